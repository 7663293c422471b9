// Stand-in for the app's unavailable backend: one local HTTP server for the API, STS, OSS bucket, pages, update file and payment gateway.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8", BUCKET = "/item-management";
    private static final Pattern KEY = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL);
    private static final long[] CRC = new long[256];
    static {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            CRC[i] = c;
        }
    }

    private final Store store = new Store();
    /**
     * Uploaded objects and their content types live only in these in-memory maps, so they are lost
     * when the process stops, unlike Alibaba Cloud OSS, which keeps stored objects until they are
     * deleted.
     */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public List<String> outbox() { synchronized (store.outbox) { return new ArrayList<>(store.outbox); } }
    public void markPaid(String outTradeNo) { store.markPaid(outTradeNo); }
    public void advanceClock(long seconds) { store.advanceClock(seconds); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public String lastCode(String mobile) {
        List<String> lines = outbox();
        String prefix = "SMS to " + mobile + ": code ";
        for (int i = lines.size() - 1; i >= 0; i--) if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length());
        return null;
    }

    /** What the user's last /saveManufacturerPushInfo stored ("" before any). */
    public String pushInfo(String mobile) { return store.pushInfo(mobile); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host"), method = ex.getRequestMethod(), query = ex.getRequestURI().getRawQuery();
            String key = path.equals(BUCKET) || path.startsWith(BUCKET + "/") ? path.substring(BUCKET.length()).replaceFirst("^/", "") : null;
            // The SDK drops the bucket segment when it does not take the endpoint host for an IP address.
            if (key == null && (method.equals("PUT") || method.equals("DELETE") || method.equals("POST") && path.equals("/") && query != null && query.startsWith("delete")
                    || method.equals("GET") && objects.containsKey(path.substring(1)))) key = path.substring(1);
            if (path.equals("/getSts")) send(ex, 200, JSON, sts());
            else if (key != null) oss(ex, key);
            else if (path.startsWith("/static/protocol/") && path.endsWith("UserProtocol.html")) page(ex, "用户协议");
            else if (path.startsWith("/static/protocol/") && path.endsWith("PrivacyPolicy.html")) page(ex, "隐私政策");
            else if (path.equals("/gateway/pay")) send(ex, 200, JSON, store.gateway.status(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            else if (path.equals(Store.UPDATE_PATH)) send(ex, 200, "application/vnd.android.package-archive", store.update);
            else api(ex, path, host == null || host.isEmpty() ? baseUrl() : "http://" + host);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String base) throws IOException {
        JsonObject body = new JsonObject(), env = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        } catch (RuntimeException ignored) { }
        try {
            env.add("result", store.call(path, ex.getRequestHeaders().getFirst("Authorization"), body, base));
            env.addProperty("status", 100);
            env.addProperty("msg", "success");
        } catch (Store.Fail f) {
            env.add("result", f.result);
            env.addProperty("status", f.status);
            env.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("result", "");
            env.addProperty("status", 101500);
            env.addProperty("msg", "服务器错误");
        }
        send(ex, 200, JSON, GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] sts() {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        // The key ID, secret and token are random hex that oss() never checks later, so an OSS
        // request is served whatever credentials it was signed with.
        o.addProperty("AccessKeyId", "STS." + hex(12));
        o.addProperty("AccessKeySecret", hex(20));
        o.addProperty("SecurityToken", hex(48));
        o.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private void page(HttpExchange ex, String title) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Placeholder page served by the local stand-in backend.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * No request signature is checked here, while Alibaba Cloud OSS answers a request whose
     * signature does not match with a 403 SignatureDoesNotMatch error.
     */
    private void oss(HttpExchange ex, String key) throws IOException {
        String method = ex.getRequestMethod(), query = ex.getRequestURI().getRawQuery();
        ex.getResponseHeaders().set("x-oss-request-id", hex(12).toUpperCase());
        if (method.equals("POST") && query != null && query.startsWith("delete")) {
            String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean quiet = xml.contains("<Quiet>true</Quiet>");
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeleteResult>\n");
            for (Matcher k = KEY.matcher(xml); k.find(); ) {
                String name = k.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
                objects.remove(name);
                types.remove(name);
                if (!quiet) out.append("<Deleted>\n<Key>").append(k.group(1)).append("</Key>\n</Deleted>\n");
            }
            send(ex, 200, "application/xml", out.append("</DeleteResult>\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (key.isEmpty()) {
            ossError(ex, 400, "InvalidArgument", "An object key is required.", key);
        } else if (method.equals("PUT")) {
            byte[] data = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objects.put(key, data);
            types.put(key, type == null || type.isEmpty() ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("ETag", etag(data));
            ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET")) {
            byte[] data = objects.get(key);
            if (data == null) { ossError(ex, 404, "NoSuchKey", "The specified key does not exist.", key); return; }
            ex.getResponseHeaders().set("ETag", etag(data));
            send(ex, 200, types.getOrDefault(key, "application/octet-stream"), data);
        } else if (method.equals("DELETE")) {
            objects.remove(key);
            types.remove(key);
            send(ex, 204, null, new byte[0]);
        } else {
            ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", key);
        }
    }

    private void ossError(HttpExchange ex, int code, String error, String msg, String key) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n<Code>" + error + "</Code>\n<Message>" + msg + "</Message>\n<RequestId>"
                + ex.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId>\n<HostId>127.0.0.1</HostId>\n<Key>"
                + key.replace("&", "&amp;").replace("<", "&lt;") + "</Key>\n</Error>\n";
        send(ex, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    static long crc64(byte[] data) {
        long c = -1;
        for (byte b : data) c = CRC[(int) ((c ^ b) & 0xff)] ^ (c >>> 8);
        return ~c;
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] r = new byte[bytes];
        rnd.nextBytes(r);
        StringBuilder sb = new StringBuilder();
        for (byte b : r) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        int smtp = args.length > 1 ? Integer.parseInt(args[1]) : 3025;
        GreenMail mail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        System.out.println("Backend on " + server.baseUrl() + ", SMTP on 127.0.0.1:" + smtp);
        for (int seen = 0; ; ) {
            mail.waitForIncomingEmail(1000, seen + 1);
            MimeMessage[] got = mail.getReceivedMessages();
            for (; seen < got.length; seen++) {
                MimeMessage msg = got[seen];
                List<String> files = new ArrayList<>();
                attachments(msg, files);
                Address[] to = msg.getAllRecipients();
                System.out.println("MAIL subject=" + msg.getSubject() + " from=" + Arrays.toString(msg.getFrom()) + " to="
                        + Arrays.toString(to == null ? new Address[0] : to) + " attachments=" + files);
            }
        }
    }

    private static void attachments(Part p, List<String> out) throws Exception {
        if (p.getFileName() != null) out.add(MimeUtility.decodeText(p.getFileName()));
        if (p.getContent() instanceof Multipart) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) attachments(mp.getBodyPart(i), out);
        }
    }
}
