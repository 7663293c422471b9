// Stand-in for the app's unavailable backend: payment gateway; every order stays unpaid until a test calls BackendServer.markPaid.
package backend;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In this stub, orders live only in memory and are never signed or sent to a payment service, so
 * status can only answer 9000 or 6001, read from the paid flag.
 */
final class PaymentGateway {
    static final class Order {
        final int user, level, days;
        boolean paid;
        Order(int user, int level, int days) { this.user = user; this.level = level; this.days = days; }
    }

    private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=([^&]+)");
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();

    String create(int user, String amount, String subject, int level, int days) {
        String no = System.currentTimeMillis() + String.format("%06d", seq.incrementAndGet());
        orders.put(no, new Order(user, level, days));
        return "out_trade_no=" + no + "&total_amount=" + amount + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8);
    }

    /** Returns the order when this call is the one that marks it paid, else null. */
    synchronized Order markPaid(String no) {
        Order o = no == null ? null : orders.get(no);
        if (o == null || o.paid) return null;
        o.paid = true;
        return o;
    }

    /** The answer the app-side payment stand-in gets for an order string: 9000 paid, 6001 otherwise. */
    synchronized String status(String query) {
        String q = query == null ? "" : query;
        try { q = URLDecoder.decode(q, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
        Matcher m = TRADE_NO.matcher(q);
        Order o = m.find() ? orders.get(m.group(1)) : null;
        return "{\"resultStatus\":\"" + (o != null && o.paid ? "9000" : "6001") + "\"}";
    }
}
