// Stand-in for the app's unavailable backend: in-memory state and the API endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * In this stub, every account, item, goods record, code and session lives in memory for as long as
 * the process runs, and the lock on call makes requests run one at a time. SMS, payment and the
 * update download are all simulated in-process.
 */
final class Store {
    static final class Fail extends RuntimeException {
        final int status;
        final JsonElement result;
        Fail(int status, String msg) { this(status, msg, new JsonPrimitive("")); }
        Fail(int status, String msg, JsonElement result) { super(msg); this.status = status; this.result = result; }
    }
    static final class User { int id, sex = 1, vipLevel, vipExp; String mobile, pwd = "", device = "", nick = "", birthday = "", portrait = "", jpush = "", push = "", token; }
    static final class Item { int id, user, house; String kind, name, img = ""; }
    static final class Img { int id, goods, user; String key, created; }
    static final class Goods { int id, user; long created; JsonObject fields = new JsonObject(); List<Img> imgs = new ArrayList<>(); }
    static final class Code { String key, mobile, code; long expires; boolean used; }

    static final String[] TIER = {"vip_visitor", "vip_silver", "vip_gold", "vip_platinum"}, TIER_CN = {"访客", "白银会员", "黄金会员", "白金会员"};
    static final int[] LEVEL = {0, 10, 20, 30}, HOUSES = {1, 3, 10, 99999}, GOODS = {50, 500, 2000, 99999}, OFFSETS = {0, 1, 3, 7, 30}, DAYS = {30, 90, 180, 365};
    static final String[] PERIOD = {"1_month", "3_months", "6_months", "1_year"};
    static final String[][] PRICE = {{"0.00", "0.00", "0.00", "0.00"}, {"6.00", "16.00", "30.00", "58.00"}, {"12.00", "33.00", "62.00", "118.00"}, {"18.00", "50.00", "95.00", "178.00"}};
    static final String[] INTS = {"quantity", "buy_time", "expiration_time", "is_overdue_reminder", "warranty_time", "is_warranty_reminder", "custom_remind_time"};
    static final String[] STRS = {"name", "unit", "price", "model", "capacity", "remarks", "custom_remind_matter"};
    static final String[] KINDS = {"house", "sp", "type", "brand", "from"}, REF = {"house_id", "storage_point_id", "type_id", "brand_id", "from_id"},
            REF_NAME = {"house", "storage_point", "type", "brand", "from"};
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    static final String UPDATE_PATH = "/download/update.apk", VERSION_NAME = "v1.1.0";
    static final int VERSION_CODE = 2;

    final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    final PaymentGateway gateway = new PaymentGateway();
    final byte[] update = updatePackage();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> ended = new HashSet<>();
    private final Map<Integer, Item> items = new TreeMap<>();
    private final Map<Integer, Goods> goods = new TreeMap<>();
    private final List<Code> codes = new ArrayList<>();
    private int seq = 1000;
    private String base = "";
    private long skew;

    synchronized JsonElement call(String path, String token, JsonObject b, String base) {
        this.base = base;
        switch (path) {
            case "/getCode": return getCode(b);
            case "/registerByCode": return register(b);
            case "/loginByCode": { User u = byMobile(s(b, "mobile")); if (u == null) throw new Fail(101152, "账号不存在，请先注册"); checkCode(b); return login(u, b); }
            case "/loginByPwd": { User u = byMobile(s(b, "mobile")); if (u == null || u.pwd.isEmpty() || !u.pwd.equals(s(b, "password"))) throw new Fail(101151, "账号不存在或密码错误"); return login(u, b); }
            case "/forgetPwd": return forgetPwd(b);
            case "/getVipRule": return vipRules();
            case "/getAdvanceDaysRule": return new JsonPrimitive(advanceRule());
            case "/checkUpdate": return versionInfo();
        }
        User u = auth(token);
        switch (path) {
            case "/logout": sessions.remove(token); u.token = null; return new JsonPrimitive("");
            case "/deleteUserInfo": return deleteUser(u);
            case "/getUserInfo": return userJson(u);
            case "/updateUserInfo": u.sex = n(b, "sex"); u.nick = s(b, "nick_name"); u.birthday = "0".equals(s(b, "birthday")) ? "" : s(b, "birthday"); u.portrait = s(b, "portrait_object_key"); return userJson(u);
            case "/setPwd": u.pwd = need(s(b, "pwd"), "密码不能为空"); return new JsonPrimitive("");
            case "/modifyPwd": if (u.pwd.isEmpty() || !u.pwd.equals(s(b, "old_pwd"))) throw new Fail(101151, "原密码错误"); u.pwd = need(s(b, "new_pwd"), "密码不能为空"); return new JsonPrimitive("");
            case "/saveManufacturerPushInfo": u.push = s(b, "manufacturer_push_info"); return new JsonPrimitive("");
            case "/allHouses": return list(u, "house").stream().map(i -> row(i, g -> true)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
            case "/createHouse": if (list(u, "house").size() >= HOUSES[tier(u)]) throw new Fail(101302, "住宅数量已达上限"); return row(create(u, "house", 0, s(b, "name"), ""), g -> true);
            case "/createStoragePoint": { Item h = own(u, "house", n(b, "house_id")); if (h == null) throw new Fail(101200, "住宅不存在"); return row(create(u, "sp", h.id, s(b, "name"), s(b, "img_object_key")), g -> true); }
            case "/createType": return row(create(u, "type", 0, s(b, "name"), s(b, "img_object_key")), g -> true);
            case "/createBrand": return row(create(u, "brand", 0, s(b, "name"), ""), g -> true);
            case "/createFrom": return row(create(u, "from", 0, s(b, "name"), ""), g -> true);
            case "/modifyHouse": return modify(u, "house", b);
            case "/modifyStoragePoint": return modify(u, "sp", b);
            case "/modifyType": return modify(u, "type", b);
            case "/modifyBrand": return modify(u, "brand", b);
            case "/modifyFrom": return modify(u, "from", b);
            case "/deleteHouse": return deleteItem(u, "house", b);
            case "/deleteStoragePoint": return deleteItem(u, "sp", b);
            case "/deleteType": return deleteItem(u, "type", b);
            case "/deleteBrand": return deleteItem(u, "brand", b);
            case "/deleteFrom": return deleteItem(u, "from", b);
            case "/getSPFromHouse": { Item h = house(u, b); if (h == null) throw new Fail(101200, "住宅不存在"); return page(list(u, "sp").stream().filter(i -> i.house == h.id).map(i -> row(i, g -> true)), b); }
            case "/getTypesFromUser": { Item h = house(u, b); int hid = h == null ? -1 : h.id; return page(list(u, "type").stream().map(i -> row(i, g -> gi(g, "house_id") == hid)), b); }
            case "/allTypes": return page(list(u, "type").stream().map(i -> row(i, g -> true)), b);
            case "/allBrands": return page(list(u, "brand").stream().map(i -> row(i, g -> true)), b);
            case "/allFroms": return page(list(u, "from").stream().map(i -> row(i, g -> true)), b);
            case "/homePage": return homePage(u, b);
            case "/createGoods": return createGoods(u, b);
            case "/updateGoods": return updateGoods(u, b);
            case "/goodsDetail": return goodsJson(u, found(u, b));
            case "/deleteGoods": { Goods g = found(u, b); goods.remove(g.id); return dels(keys(List.of(g))); }
            case "/deleteMultipleGoods": { List<Goods> gs = ids(s(b, "goods_ids_str"), "-").stream().map(x -> own(u, id(x))).filter(Objects::nonNull).collect(Collectors.toList()); gs.forEach(g -> goods.remove(g.id)); return dels(keys(gs)); }
            case "/imageGoodsBindToOtherGoods": return bindImages(u, b);
            case "/cancelOrCollect": { Goods g = found(u, b); g.fields.addProperty("is_collect", n(b, "is_collect") == 1 ? 1 : 0); return new JsonPrimitive(""); }
            case "/moveMultipleGoodsToSP": { Item sp = own(u, "sp", n(b, "to_storage_point_id")); if (sp == null) throw new Fail(101400, "存放点不存在"); moveGoods(u, b, "storage_point_id", sp.id).forEach(g -> g.fields.addProperty("house_id", sp.house)); return new JsonPrimitive(""); }
            case "/moveMultipleGoodsToType": { int t = n(b, "to_type_id"); if (t != 0 && own(u, "type", t) == null) throw new Fail(101400, "分类不存在"); moveGoods(u, b, "type_id", t); return new JsonPrimitive(""); }
            case "/getGoodsByHouse": { Item h = house(u, b); int hid = h == null ? -1 : h.id; return goodsPage(u, g -> gi(g, "house_id") == hid, order(b), b); }
            case "/getSPGoods": { int sp = n(b, "storage_point_id"); return goodsPage(u, g -> gi(g, "storage_point_id") == sp, null, b); }
            case "/getGoodsByHouseAndType": { Item h = own(u, "house", id(s(b, "house_id"))); int t = n(b, "type_id"); return goodsPage(u, g -> gi(g, "type_id") == t && (h == null || gi(g, "house_id") == h.id), null, b); }
            case "/getGoodsByType": { int t = n(b, "type_id"); return goodsPage(u, g -> gi(g, "type_id") == t, null, b); }
            case "/getGoodsByBrand": { int t = n(b, "brand_id"); return goodsPage(u, g -> gi(g, "brand_id") == t, null, b); }
            case "/getGoodsByFrom": { int t = n(b, "from_id"); return goodsPage(u, g -> gi(g, "from_id") == t, null, b); }
            case "/listCollect": return goodsPage(u, g -> gi(g, "is_collect") == 1, null, b);
            case "/searchGoods": { String k = s(b, "keyword").trim().toLowerCase(Locale.ROOT); return goodsPage(u, g -> gs(g, "name").toLowerCase(Locale.ROOT).contains(k), null, b); }
            case "/statistics": return statistics(u);
            case "/statisticsFilter": { Predicate<Goods> p = filter(s(b, "filter_condition")); return goodsPage(u, p == null ? g -> false : p, null, b); }
            case "/getGoodsBalance": { JsonObject o = new JsonObject(); o.addProperty("balance", Math.max(0, GOODS[tier(u)] - mine(u).size())); return o; }
            case "/alipay": return new JsonPrimitive(alipay(u, b));
            default: throw new Fail(101404, "接口不存在");
        }
    }

    // ---- accounts, codes, sessions
    private JsonElement getCode(JsonObject b) {
        String mobile = s(b, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(101400, "手机号格式不正确");
        Code c = new Code();
        c.mobile = mobile; c.code = String.format("%06d", rnd.nextInt(1_000_000)); c.key = hex(16); c.expires = now() + 300;
        codes.add(c);
        // In this stub, no SMS is sent: the code is printed and kept in outbox, so a test can read
        // it back.
        String line = "SMS to " + mobile + ": code " + c.code;
        outbox.add(line);
        System.out.println(line);
        JsonObject o = new JsonObject();
        o.addProperty("verification_info_key", c.key);
        return o;
    }

    private void checkCode(JsonObject b) {
        String key = s(b, "verification_info_key"), mobile = s(b, "mobile");
        Code c = null;
        for (Code x : codes) if (x.mobile.equals(mobile) && (key.isEmpty() || key.equals("null") || x.key.equals(key))) c = x;
        if (c == null || c.used || c.expires < now() || !c.code.equals(s(b, "code"))) throw new Fail(101152, "验证码错误或已过期");
        c.used = true;
    }

    private JsonElement register(JsonObject b) {
        if (byMobile(s(b, "mobile")) != null) throw new Fail(101152, "该手机号已注册");
        checkCode(b);
        User u = new User();
        u.id = ++seq; u.mobile = s(b, "mobile");
        users.put(u.id, u);
        create(u, "house", 0, "我的家", "");
        return login(u, b);
    }

    private JsonElement forgetPwd(JsonObject b) {
        User u = byMobile(s(b, "mobile"));
        if (u == null) throw new Fail(101152, "账号不存在");
        String pwd = need(s(b, "pwd"), "密码不能为空");
        checkCode(b);
        u.pwd = pwd;
        return new JsonPrimitive("");
    }

    private JsonElement login(User u, JsonObject b) {
        if (u.token != null && sessions.remove(u.token) != null) ended.add(u.token);
        u.token = hex(16);
        sessions.put(u.token, u.id);
        u.device = s(b, "device_id"); u.jpush = s(b, "jpush_registration_id");
        return userJson(u);
    }

    private User auth(String token) {
        Integer id = token == null ? null : sessions.get(token);
        if (id != null) return users.get(id);
        if (token != null && ended.contains(token)) throw new Fail(101150, "Token不存在（该账号已在别处登陆）");
        throw new Fail(101100, "用户未登录");
    }

    private User byMobile(String m) { return users.values().stream().filter(u -> u.mobile.equals(m)).findFirst().orElse(null); }

    synchronized String pushInfo(String mobile) { User u = byMobile(mobile); return u == null ? null : u.push; }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        List<Item> hs = list(u, "house");
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("first_house_id", hs.isEmpty() ? 0 : hs.get(0).id);
        o.addProperty("mobile", u.mobile);
        o.addProperty("have_pwd", !u.pwd.isEmpty());
        o.addProperty("token", u.token);
        o.addProperty("device_id", u.device);
        o.addProperty("nick_name", u.nick);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("portrait", url(u.portrait));
        o.addProperty("portrait_object_key", u.portrait);
        o.addProperty("vip_level", u.vipLevel);
        o.addProperty("vip_expiration_time", u.vipExp);
        o.addProperty("jpush_registration_id", u.jpush);
        return o;
    }

    private JsonElement deleteUser(User u) {
        List<Goods> gs = mine(u);
        List<String> keys = keys(gs);
        gs.forEach(g -> goods.remove(g.id));
        for (Item i : new ArrayList<>(items.values())) if (i.user == u.id) { items.remove(i.id); keys.add(i.img); }
        keys.add(u.portrait);
        users.remove(u.id);
        sessions.values().removeIf(id -> id == u.id);
        return dels(keys);
    }

    // ---- VIP, payment, rules, update
    private int tier(User u) {
        int level = u.vipExp >= now() ? u.vipLevel : 0;
        for (int i = LEVEL.length - 1; i > 0; i--) if (level >= LEVEL[i]) return i;
        return 0;
    }

    private JsonObject limit(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_quantity_toplimit", GOODS[tier(u)]);
        o.addProperty("total_goods_num", mine(u).size());
        o.addProperty("vip_expiration_time", u.vipExp);
        o.addProperty("vip_level", u.vipLevel);
        return o;
    }

    private JsonArray vipRules() {
        JsonArray a = new JsonArray();
        for (int t = 0; t < TIER.length; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", TIER[t]);
            o.addProperty("vip_level", LEVEL[t]);
            o.addProperty("house_quantity_toplimit", HOUSES[t]);
            o.addProperty("goods_quantity_toplimit", GOODS[t]);
            for (int k = 0; k < OFFSETS.length; k++) o.addProperty("advance_reminder_" + OFFSETS[k] + "_day", k < 2 + t ? 1 : 0);
            for (int p = 0; p < PERIOD.length; p++) { o.addProperty("price_" + PERIOD[p], PRICE[t][p]); o.addProperty("days_" + PERIOD[p], DAYS[p]); }
            o.addProperty("conversion_rules", t != 1 ? "" : "1. 会员自支付成功起生效，续费在当前到期时间上顺延\\n2. 会员到期后按" + TIER_CN[0] + "规则计算：住宅上限" + HOUSES[0]
                    + "个，物品上限" + GOODS[0] + "个\\n3. 物品数量超出上限时，只能编辑最近添加的上限数量以内的物品");
            a.add(o);
        }
        return a;
    }

    private String advanceRule() {
        StringBuilder sb = new StringBuilder("提前提醒可设置的天数：");
        for (int t = 0; t < TIER.length; t++) {
            sb.append("\\n").append(TIER_CN[t]).append("：");
            for (int k = 0; k < 2 + t; k++) sb.append(k == 0 ? "" : "、").append(OFFSETS[k] == 0 ? "当天" : "提前" + OFFSETS[k] + "天");
        }
        return sb.append("\\n会员过期后按").append(TIER_CN[0]).append("计算").toString();
    }

    private JsonObject versionInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("downurl", base + UPDATE_PATH);
        o.addProperty("size", update.length);
        o.addProperty("versionCode", VERSION_CODE);
        o.addProperty("versionName", VERSION_NAME);
        o.addProperty("isForceUpdate", 0);
        o.addProperty("updateLog", "版本" + VERSION_NAME + "\\n安装包大小" + update.length + "字节");
        return o;
    }

    /**
     * The update is a small zip with a single text entry, not an installable package, so the size
     * and updateLog fields only report the byte count of that zip.
     */
    private static byte[] updatePackage() {
        try (ByteArrayOutputStream bo = new ByteArrayOutputStream(); ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("placeholder.txt"));
            z.write(("Placeholder update package " + VERSION_NAME + " (versionCode " + VERSION_CODE + ")\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.finish();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String alipay(User u, JsonObject b) {
        String subject = s(b, "subject"), amount = s(b, "total_amount");
        String[] parts = subject.split("-");
        int level = parts.length < 3 ? -1 : n(parts[parts.length - 2]), days = parts.length < 3 ? -1 : n(parts[parts.length - 1]);
        for (int t = 1; t < TIER.length; t++)
            for (int p = 0; p < PERIOD.length; p++)
                if (LEVEL[t] == level && DAYS[p] == days && decimal(amount) != null && decimal(amount).compareTo(new BigDecimal(PRICE[t][p])) == 0)
                    return gateway.create(u.id, amount, subject, level, days);
        throw new Fail(101400, "订单信息不正确");
    }

    /** Test hook: moves this backend's clock (not the device's) forward. */
    synchronized void advanceClock(long seconds) { skew += seconds; }

    synchronized void markPaid(String outTradeNo) {
        PaymentGateway.Order o = gateway.markPaid(outTradeNo);
        User u = o == null ? null : users.get(o.user);
        if (u == null) return;
        u.vipLevel = o.level;
        u.vipExp = (int) (Math.max(now(), u.vipExp) + o.days * 86400L);
    }

    // ---- houses, storage points, types, brands, sources
    private List<Item> list(User u, String kind) {
        return items.values().stream().filter(i -> i.user == u.id && i.kind.equals(kind)).collect(Collectors.toList());
    }

    private Item own(User u, String kind, Integer id) {
        Item i = id == null ? null : items.get(id);
        return i != null && i.user == u.id && i.kind.equals(kind) ? i : null;
    }

    private Item house(User u, JsonObject b) {
        Integer id = id(s(b, "house_id"));
        if (id != null && id != 0) return own(u, "house", id);
        List<Item> hs = list(u, "house");
        return hs.isEmpty() ? null : hs.get(0);
    }

    private Item create(User u, String kind, int house, String name, String img) {
        Item i = new Item();
        i.id = ++seq; i.user = u.id; i.kind = kind; i.house = house; i.name = need(name.trim(), "名称不能为空"); i.img = img;
        items.put(i.id, i);
        return i;
    }

    private JsonElement modify(User u, String kind, JsonObject b) {
        Item i = own(u, kind, n(b, REF[kindIndex(kind)]));
        if (i == null) throw new Fail(kind.equals("house") ? 101200 : 101400, "数据不存在");
        i.name = need(s(b, "name").trim(), "名称不能为空");
        if (b.has("img_object_key")) i.img = s(b, "img_object_key");
        return row(i, g -> true);
    }

    private JsonElement deleteItem(User u, String kind, JsonObject b) {
        Item i = own(u, kind, n(b, REF[kindIndex(kind)]));
        if (i == null) throw new Fail(kind.equals("house") ? 101200 : 101400, "数据不存在");
        items.remove(i.id);
        List<String> keys = new ArrayList<>(List.of(i.img));
        if (kind.equals("house")) for (Item sp : list(u, "sp")) if (sp.house == i.id) { items.remove(sp.id); keys.add(sp.img); }
        String ref = REF[kindIndex(kind)];
        List<Goods> hit = mine(u).stream().filter(g -> gi(g, ref) == i.id).collect(Collectors.toList());
        if (kind.equals("house") || kind.equals("sp")) { hit.forEach(g -> goods.remove(g.id)); keys.addAll(keys(hit)); }
        else hit.forEach(g -> g.fields.addProperty(ref, 0));
        return dels(keys);
    }

    private JsonObject row(Item i, Predicate<Goods> scope) {
        JsonObject o = new JsonObject();
        List<Goods> in = mine(users.get(i.user)).stream().filter(g -> gi(g, REF[kindIndex(i.kind)]) == i.id && scope.test(g)).collect(Collectors.toList());
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        if (i.kind.equals("sp")) o.addProperty("house_id", String.valueOf(i.house));
        o.addProperty("img_object_key", i.img);
        o.addProperty("img_url", url(i.img));
        o.addProperty("goods_quantity", String.valueOf(in.size()));
        o.addProperty("total_price", total(in));
        return o;
    }

    private JsonObject homePage(User u, JsonObject b) {
        Item h = house(u, b);
        JsonObject o = new JsonObject();
        o.add("house_name", h == null ? JsonNull.INSTANCE : new JsonPrimitive(h.name));
        o.addProperty("goods_num", h == null ? 0 : (int) mine(u).stream().filter(g -> gi(g, "house_id") == h.id).count());
        o.addProperty("storage_point_num", h == null ? 0 : (int) list(u, "sp").stream().filter(i -> i.house == h.id).count());
        o.addProperty("type_num", h == null ? 0 : list(u, "type").size());
        return o;
    }

    // ---- goods
    private List<Goods> mine(User u) { return goods.values().stream().filter(g -> g.user == u.id).collect(Collectors.toList()); }

    private Goods own(User u, Integer id) { Goods g = id == null ? null : goods.get(id); return g != null && g.user == u.id ? g : null; }

    private Goods found(User u, JsonObject b) {
        Goods g = own(u, id(s(b, "goods_id")));
        if (g == null) throw new Fail(101400, "物品不存在");
        return g;
    }

    private boolean editable(User u, Goods g) {
        List<Goods> gs = mine(u);
        return gs.size() - gs.indexOf(g) <= GOODS[tier(u)];
    }

    private JsonElement createGoods(User u, JsonObject b) {
        int count = mine(u).size();
        if (count >= GOODS[tier(u)]) throw new Fail(101300, "物品数量已达上限", limit(u));
        List<String> keys = ids(s(b, "keys_str"), ",", true);
        if (keys.size() > 3) throw new Fail(101400, "最多3张图片");
        Goods g = new Goods();
        g.id = ++seq; g.user = u.id; g.created = System.currentTimeMillis();
        fill(u, g, b);
        g.fields.addProperty("is_collect", n(b, "is_collect") == 1 ? 1 : 0);
        keys.forEach(k -> addImg(g, k));
        goods.put(g.id, g);
        JsonObject o = new JsonObject();
        o.add("goods", goodsJson(u, g));
        o.addProperty("totalGoodsNum", count + 1);
        return o;
    }

    private JsonElement updateGoods(User u, JsonObject b) {
        Goods g = found(u, b);
        if (!editable(u, g)) throw new Fail(101301, "只能编辑最近添加的" + GOODS[tier(u)] + "个物品", limit(u));
        Set<Integer> drop = new HashSet<>();
        for (String id : ids(s(b, "delete_img_ids"), ",")) if (id(id) != null) drop.add(id(id));
        List<String> add = ids(s(b, "update_img_keys"), ",", true);
        if (g.imgs.stream().filter(i -> !drop.contains(i.id)).count() + add.size() > 3) throw new Fail(101400, "最多3张图片");
        fill(u, g, b);
        g.imgs.removeIf(i -> drop.contains(i.id));
        add.forEach(k -> addImg(g, k));
        return goodsJson(u, g);
    }

    private void fill(User u, Goods g, JsonObject b) {
        String name = need(s(b, "name").trim(), "物品名称不能为空");
        Item sp = own(u, "sp", n(b, "storage_point_id"));
        if (sp == null) throw new Fail(101400, "存放点不存在");
        for (String k : STRS) g.fields.addProperty(k, s(b, k));
        g.fields.addProperty("name", name);
        g.fields.addProperty("price", decimal(s(b, "price")) == null ? "0" : s(b, "price").trim());
        for (String k : INTS) g.fields.addProperty(k, n(b, k));
        if (!b.has("quantity")) g.fields.addProperty("quantity", 1);
        for (String p : new String[]{"expiration", "warranty", "custom"}) for (int d : OFFSETS) g.fields.addProperty(p + "_advance_days_" + d, n(b, p + "_advance_days_" + d) == 1 ? 1 : 0);
        g.fields.addProperty("house_id", sp.house);
        g.fields.addProperty("storage_point_id", sp.id);
        for (int k = 2; k < KINDS.length; k++) g.fields.addProperty(REF[k], own(u, KINDS[k], n(b, REF[k])) == null ? 0 : n(b, REF[k]));
        g.fields.addProperty("update_time", TS.format(Instant.now()));
    }

    private void addImg(Goods g, String key) {
        Img i = new Img();
        i.id = ++seq; i.goods = g.id; i.user = g.user; i.key = key; i.created = TS.format(Instant.now());
        g.imgs.add(i);
    }

    private JsonElement bindImages(User u, JsonObject b) {
        Goods g = found(u, b);
        List<Img> src = new ArrayList<>();
        for (String id : ids(s(b, "need_copy_img_ids"), "-"))
            mine(u).stream().flatMap(x -> x.imgs.stream()).filter(i -> id.equals(String.valueOf(i.id))).findFirst().ifPresent(src::add);
        if (g.imgs.size() + src.size() > 3) throw new Fail(101400, "最多3张图片");
        src.forEach(i -> addImg(g, i.key));
        return goodsJson(u, g);
    }

    private List<Goods> moveGoods(User u, JsonObject b, String field, int value) {
        List<Goods> gs = ids(s(b, "goods_ids_str"), "-").stream().map(x -> own(u, id(x))).filter(Objects::nonNull).collect(Collectors.toList());
        gs.forEach(g -> g.fields.addProperty(field, value));
        return gs;
    }

    private JsonArray imgs(Goods g) {
        JsonArray a = new JsonArray();
        for (Img i : g.imgs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            o.addProperty("goods_id", i.goods);
            o.addProperty("user_id", String.valueOf(i.user));
            o.addProperty("img_object_key", i.key);
            o.addProperty("img_url", url(i.key));
            o.addProperty("create_time", i.created);
            o.addProperty("update_time", i.created);
            o.addProperty("delete_time", "");
            a.add(o);
        }
        return a;
    }

    private JsonObject goodsJson(User u, Goods g) {
        JsonObject o = g.fields.deepCopy();
        o.addProperty("id", g.id);
        o.addProperty("user_id", String.valueOf(g.user));
        for (int k = 0; k < KINDS.length; k++) { Item i = own(u, KINDS[k], gi(g, REF[k])); o.addProperty(REF_NAME[k], i == null ? "" : i.name); }
        o.addProperty("is_editable", editable(u, g) ? 1 : 0);
        o.addProperty("create_time", TS.format(Instant.ofEpochMilli(g.created)));
        o.add("all_imgs", imgs(g));
        return o;
    }

    private JsonObject goodsRow(Goods g) {
        JsonObject o = new JsonObject();
        long t0 = midnight();
        o.addProperty("id", g.id);
        o.addProperty("name", gs(g, "name"));
        o.addProperty("price", gs(g, "price"));
        o.addProperty("quantity", gi(g, "quantity"));
        for (String p : new String[]{"expiration_time", "warranty_time", "custom_remind_time"}) o.addProperty(p, gi(g, p));
        o.addProperty("deviation_expiration", dev(t0, gi(g, "expiration_time")));
        o.addProperty("deviation_warranty", dev(t0, gi(g, "warranty_time")));
        o.addProperty("deviation_custom", dev(t0, gi(g, "custom_remind_time")));
        o.add("all_imgs", imgs(g));
        return o;
    }

    private static Comparator<Goods> order(JsonObject b) {
        Comparator<Goods> c = s(b, "order_name").equals("create_time") ? Comparator.<Goods>comparingLong(g -> g.created).thenComparingInt(g -> g.id) : Comparator.<Goods>comparingInt(g -> g.id);
        return s(b, "order").equals("asc") ? c : c.reversed();
    }

    private JsonObject goodsPage(User u, Predicate<Goods> p, Comparator<Goods> order, JsonObject b) {
        return page(mine(u).stream().filter(p).sorted(order != null ? order : Comparator.<Goods>comparingInt(g -> g.id).reversed()).map(this::goodsRow), b);
    }

    // ---- statistics
    private static Predicate<Goods> filter(String c) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filter_condition_(warranty_|custom_)?(expired|expires_today|expired_within_3_days)").matcher(c);
        if (!m.matches()) return null;
        String field = m.group(1) == null ? "expiration_time" : m.group(1).equals("warranty_") ? "warranty_time" : "custom_remind_time", w = m.group(2);
        return g -> {
            long t = gi(g, field), t0 = midnight();
            if (t <= 0) return false;
            return w.equals("expired") ? t < t0 : w.equals("expires_today") ? t >= t0 && t < t0 + 86400 : t >= t0 + 86400 && t < t0 + 4 * 86400;
        };
    }

    private JsonObject statistics(User u) {
        List<Goods> gs = mine(u);
        JsonObject o = new JsonObject();
        String[] kinds = {"", "warranty_", "custom_"}, win = {"expired", "expires_today", "expired_within_3_days"}, out = {"expired_num", "expired_today_num", "expired_within_3days_num"};
        for (String k : kinds) for (int w = 0; w < win.length; w++) o.addProperty(k + out[w], gs.stream().filter(filter("filter_condition_" + k + win[w])).count());
        o.addProperty("goods_num", String.valueOf(gs.size()));
        o.addProperty("total_price", total(gs));
        o.addProperty("type_num", String.valueOf(list(u, "type").size()));
        o.add("types", list(u, "type").stream().map(i -> row(i, g -> true)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
        return o;
    }

    // ---- helpers
    private JsonObject dels(Collection<String> keys) {
        JsonArray a = new JsonArray();
        for (String k : new LinkedHashSet<>(keys)) if (k != null && !k.isEmpty() && !referenced(k)) a.add(k);
        JsonObject o = new JsonObject();
        o.add("needDels", a);
        return o;
    }

    private boolean referenced(String k) {
        return goods.values().stream().anyMatch(g -> g.imgs.stream().anyMatch(i -> i.key.equals(k)))
                || items.values().stream().anyMatch(i -> i.img.equals(k)) || users.values().stream().anyMatch(u -> u.portrait.equals(k));
    }

    private static List<String> keys(List<Goods> gs) { return gs.stream().flatMap(g -> g.imgs.stream()).map(i -> i.key).collect(Collectors.toList()); }

    private static JsonObject page(java.util.stream.Stream<JsonObject> rows, JsonObject b) {
        List<JsonObject> all = rows.collect(Collectors.toList());
        int no = Math.max(1, n(b, "page_no")), size = n(b, "page_size") > 0 ? n(b, "page_size") : 10;
        JsonArray data = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), (long) no * size); i++) data.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", String.valueOf(no));
        o.add("data", data);
        o.addProperty("last_page", String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
        o.addProperty("per_page", String.valueOf(size));
        o.addProperty("total", String.valueOf(all.size()));
        return o;
    }

    private static String total(List<Goods> gs) {
        BigDecimal t = BigDecimal.ZERO;
        for (Goods g : gs) t = t.add(new BigDecimal(gs(g, "price")).multiply(BigDecimal.valueOf(gi(g, "quantity"))));
        return t.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String url(String key) {
        if (key == null || key.isEmpty()) return "";
        return base + "/item-management/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
    }

    private static String dev(long t0, long t) { return t <= 0 ? "" : String.valueOf(Math.floorDiv(t0 - t, 86400)); }
    private long now() { return System.currentTimeMillis() / 1000 + skew; }
    private static long midnight() { return LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond(); }
    private static int kindIndex(String kind) { return Arrays.asList(KINDS).indexOf(kind); }
    private static int gi(Goods g, String k) { return g.fields.has(k) ? g.fields.get(k).getAsInt() : 0; }
    private static String gs(Goods g, String k) { return g.fields.has(k) ? g.fields.get(k).getAsString() : ""; }
    private static String need(String v, String msg) { if (v.isEmpty()) throw new Fail(101400, msg); return v; }
    private static BigDecimal decimal(String v) { try { return new BigDecimal(v.trim()); } catch (RuntimeException e) { return null; } }
    private static Integer id(String v) { BigDecimal d = decimal(v); return d == null ? null : d.intValue(); }
    private static int n(String v) { Integer i = id(v); return i == null ? 0 : i; }
    private static int n(JsonObject b, String k) { return n(s(b, k)); }
    private static String s(JsonObject b, String k) { JsonElement e = b.get(k); return e == null || !e.isJsonPrimitive() ? "" : e.getAsString(); }
    private static List<String> ids(String v, String sep) { return ids(v, sep, false); }
    private static List<String> ids(String v, String sep, boolean raw) {
        return Arrays.stream(v.split(java.util.regex.Pattern.quote(sep))).map(String::trim).filter(x -> !x.isEmpty() && (raw || id(x) != null)).collect(Collectors.toList());
    }
    private String hex(int bytes) { byte[] r = new byte[bytes]; rnd.nextBytes(r); StringBuilder sb = new StringBuilder(); for (byte x : r) sb.append(String.format("%02x", x)); return sb.toString(); }
}
