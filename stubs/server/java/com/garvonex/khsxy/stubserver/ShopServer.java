// Stands in for the shop's server behind ServerApi.api_prefix, keeping users, orders and payments in memory.
package com.garvonex.khsxy.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {

    static class User {
        int id;
        String phone;
        BigDecimal balance;
        List<Address> addresses = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<String[]> history = new ArrayList<>(); // time, note, change, balance after
        List<Order> orders = new ArrayList<>();
    }

    static class Address {
        int id;
        String realname, sex, sex_text, phone, city, district, detail;
    }

    static class Coupon {
        int id, amount, start;
        String type;
        long from, to;
        boolean used;
    }

    static class Order {
        String id, time, items, from, to, gettime, backtime, remark;
        BigDecimal goods, discount, fee, total;
        boolean paid;
    }

    private static final long DAY = 24L * 3600 * 1000;
    private final HttpServer http;
    private final JsonObject cat;
    private final String key; // signs the payment strings of this instance
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int seq = 1000;

    private ShopServer() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("catalogue.json");
        if (in == null) throw new IOException("catalogue.json not on the classpath");
        cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        key = hex(16);
        // The server listens only on the loopback address, on a port the system picks. Callers
        // must therefore start() it and then read the address back through prefix().
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
    }

    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        s.http.start();
        return s;
    }

    public String prefix() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Requests run one at a time on this lock. Every account, session, order and payment lives
     * only in the maps above, so stop() or a new process starts from an empty shop.
     */
    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        User u = sessions.get(cookie(ex, "sid"));
        if (path.startsWith("img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", image(path.substring(4, path.length() - 4)));
            return;
        }
        String html = path.startsWith("Pages/") && cat.getAsJsonObject("pages").has(path.substring(6))
                ? topicPage(path.substring(6), p) : path.equals("Order/get_my_list") ? ordersPage(p, pageUser(p, u))
                : path.equals("Wallet/history") ? historyPage(pageUser(p, u)) : null;
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", utf8(html));
            return;
        }
        JsonObject r = api(ex, path, p, u);
        if (r == null) send(ex, 404, "text/plain", utf8("not found"));
        else send(ex, 200, "application/json; charset=utf-8", utf8(r.toString()));
    }

    private JsonObject api(HttpExchange ex, String path, Map<String, String> p, User u) throws Exception {
        switch (path) {
            case "Pub/init": {
                JsonObject d = new JsonObject();
                d.addProperty("splash_bg", abs(str(cat, "splash")));
                d.addProperty("official_contact_phone", str(cat, "contact_phone"));
                d.addProperty("official_contact_qq", str(cat, "contact_qq"));
                return reply(0, "ok", d);
            }
            case "Pub/checkupdate": {
                JsonObject d = cat.getAsJsonObject("version").deepCopy();
                d.addProperty("url", abs(str(d, "url")));
                return reply(0, "ok", d);
            }
            case "Pub/get_gallerys": {
                JsonArray a = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("gallerys")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!str(g, "tag").equals(p.get("tag"))) continue;
                    JsonObject o = pick(g, "id", "title");
                    o.addProperty("link", abs(str(g, "link")));
                    a.add(o);
                }
                return reply(0, "ok", a);
            }
            case "Category/get_list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("categories")) a.add(pick(e.getAsJsonObject(), "id", "name"));
                return reply(0, "ok", a);
            }
            case "Goods/get_list_by_cateid": {
                JsonArray a = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("categories")) {
                    if (!e.getAsJsonObject().get("id").getAsString().equals(p.get("cate_id"))) continue;
                    for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                        a.add(pick(g.getAsJsonObject(), "id", "name", "price"));
                    }
                }
                return reply(0, "ok", a);
            }
            case "Wallet/get_amount_list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("charge_amounts")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("amount", e.getAsString());
                    o.addProperty("text", "充" + e.getAsString() + "元");
                    a.add(o);
                }
                return reply(0, "ok", a);
            }
            case "Pub/sendsms": {
                String m = p.get("mobile");
                if (m == null || !m.matches("1\\d{10}")) return reply(1, "手机号码不正确", null);
                StringBuilder c = new StringBuilder();
                for (int n = 4 + rnd.nextInt(3); n > 0; n--) c.append(rnd.nextInt(10));
                codes.put(m, c.toString());
                // No text message leaves this server. The code is only printed to standard output
                // and kept in codes, where lastCode returns it until login consumes it.
                System.out.println("SMS to " + m + ": " + c);
                return reply(0, "发送成功", null);
            }
            case "user/login": {
                String phone = p.get("phone"), code = codes.get(phone);
                if (code == null || !code.equals(p.get("sms_code"))) return reply(1, "验证码错误", null);
                codes.remove(phone);
                User nu = byPhone.get(phone);
                if (nu == null) nu = newUser(phone);
                String sid = hex(16);
                sessions.put(sid, nu);
                ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
                JsonObject d = new JsonObject();
                d.addProperty("user_id", String.valueOf(nu.id));
                return reply(0, "登录成功", d);
            }
        }
        if (!path.matches("(user/logout|User|Address|Order|Jbpay|Pay|Wxpay|Coupon)(/.*)?")) return null;
        if (u == null) {
            JsonObject r = reply(2, "请先登录", null);
            if (path.startsWith("Wxpay/")) {
                r.addProperty("retcode", -1);
                r.addProperty("retmsg", "请先登录");
            }
            return r;
        }
        switch (path) {
            case "user/logout":
                sessions.remove(cookie(ex, "sid"));
                ex.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Max-Age=0");
                return reply(0, "退出成功", null);
            case "User/getMyWalletInfo": {
                int n = 0;
                for (Coupon c : u.coupons) if (usable(c)) n++;
                JsonObject d = new JsonObject();
                d.addProperty("balance", money(u.balance));
                d.addProperty("coupon_count", String.valueOf(n));
                return reply(0, "ok", d);
            }
            case "Address/get_list":
                return reply(0, "ok", new Gson().toJsonTree(u.addresses));
            case "Address/add": {
                Address ad = new Address();
                ad.realname = p.get("realname");
                ad.phone = p.get("phone");
                ad.city = p.get("city");
                ad.district = p.get("district");
                ad.detail = p.get("detail");
                ad.sex = "male".equals(p.get("sex")) ? "male" : "female";
                ad.sex_text = "male".equals(ad.sex) ? "先生" : "女士";
                for (String s : new String[]{ad.realname, ad.phone, ad.city, ad.district, ad.detail}) {
                    if (s == null || s.trim().isEmpty()) return reply(1, "请完善地址信息", null);
                }
                ad.id = ++seq;
                u.addresses.add(ad);
                JsonObject d = new JsonObject();
                d.addProperty("address_id", String.valueOf(ad.id));
                return reply(0, "添加成功", d);
            }
            case "Address/delete": {
                Address ad = address(u, p.get("address_id"));
                if (ad == null) return reply(1, "地址不存在", null);
                u.addresses.remove(ad);
                return reply(0, "删除成功", null);
            }
            case "Order/add":
                return addOrder(u, p);
            case "Order/get_pay_detail": {
                Order o = order(u, p.get("order_id"));
                if (o == null) return reply(1, "订单不存在", null);
                JsonObject d = new JsonObject();
                d.addProperty("order_id", o.id);
                d.addProperty("goods_price", money(o.goods));
                d.addProperty("coupon_amount", money(o.discount));
                d.addProperty("fee", money(o.fee));
                d.addProperty("final_price", money(o.total));
                d.addProperty("status_text", o.paid ? "已支付" : "待支付");
                return reply(0, "ok", d);
            }
            case "Jbpay/wash_order": {
                Order o = order(u, p.get("orderid"));
                if (o == null) return reply(1, "订单不存在", null);
                if (o.paid) return reply(1, "订单已支付", null);
                if (u.balance.compareTo(o.total) < 0) return reply(1, "余额不足", null);
                // Only this wallet path ever sets paid or moves a balance down for an order.
                // Nothing in this server receives a payment result from Alipay or WeChat Pay, so
                // orders paid that way stay 待支付, and wallet charges never raise the balance.
                o.paid = true;
                change(u, o.total.negate(), "支付订单 " + o.id);
                return reply(0, "支付成功", null);
            }
            case "Pay/get_alipay_sign": {
                Order o = order(u, p.get("order_id"));
                if (o == null) return reply(1, "订单不存在", null);
                if (o.paid) return reply(1, "订单已支付", null);
                return signReply(alipay(o.id, o.total, "洗衣订单 " + o.id));
            }
            case "Pay/get_wallet_charge_alipay_sign": {
                BigDecimal a = chargeAmount(p.get("amount"));
                if (a == null) return reply(1, "充值金额不正确", null);
                return signReply(alipay("C" + tradeNo(), a, "钱包充值 " + money(a) + "元"));
            }
            case "Wxpay/dopay": {
                Order o = order(u, p.get("orderid"));
                if (o == null || o.paid) return wxError(o == null ? "订单不存在" : "订单已支付");
                return wxpay();
            }
            case "Wxpay/dopay_charge_wallet":
                return chargeAmount(p.get("amount")) == null ? wxError("充值金额不正确") : wxpay();
            case "Coupon/get_my_list":
            case "Coupon/get_my_usable_list": {
                boolean all = path.endsWith("get_my_list");
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                JsonArray a = new JsonArray();
                for (Coupon c : u.coupons) {
                    if (!all && !usable(c)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.id);
                    o.addProperty("amount", c.amount);
                    o.addProperty("start", c.start);
                    o.addProperty("status_text", c.used ? "已使用" : usable(c) ? "未使用" : "已过期");
                    o.addProperty("type_text", c.type);
                    o.addProperty("start_time_text", f.format(new Date(c.from)));
                    o.addProperty("end_time_text", f.format(new Date(c.to)));
                    a.add(o);
                }
                return reply(0, "ok", a);
            }
        }
        return null;
    }

    private JsonObject addOrder(User u, Map<String, String> p) {
        int goods = 0;
        StringBuilder names = new StringBuilder();
        try {
            JsonArray items = JsonParser.parseString(p.get("content")).getAsJsonArray();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = good(it.get("good_id").getAsInt());
                int num = it.get("num").getAsInt();
                if (g == null) return reply(1, "商品不存在", null);
                if (num < 1) continue; // a basket row brought down to 0 stays in the app's table
                goods += g.get("price").getAsInt() * num;
                names.append(names.length() > 0 ? "，" : "").append(str(g, "name")).append(" × ").append(num);
            }
        } catch (RuntimeException e) {
            return reply(1, "请选择商品", null);
        }
        if (goods == 0) return reply(1, "请选择商品", null);
        Address from = address(u, p.get("from_address_id")), to = address(u, p.get("to_address_id"));
        if (from == null) return reply(1, "请选择取件地址", null);
        if (to == null) return reply(1, "请选择送件地址", null);
        Coupon used = null;
        for (Coupon c : u.coupons) {
            if (String.valueOf(c.id).equals(p.get("coupon_id")) && usable(c) && goods >= c.start) used = c;
        }
        int discount = used == null ? 0 : Math.min(used.amount, goods);
        int fee = goods - discount >= cat.get("free_fee_from").getAsInt() ? 0 : cat.get("fee").getAsInt();
        if (used != null) used.used = true;
        Order o = new Order();
        o.id = tradeNo();
        o.time = now();
        o.items = names.toString();
        o.from = addressText(from);
        o.to = addressText(to);
        o.gettime = p.get("gettime");
        o.backtime = p.get("backtime");
        o.remark = p.get("remark");
        o.goods = new BigDecimal(goods);
        o.discount = new BigDecimal(discount);
        o.fee = new BigDecimal(fee);
        o.total = new BigDecimal(goods - discount + fee);
        orders.put(o.id, o);
        u.orders.add(0, o);
        JsonObject r = reply(0, "下单成功", null);
        r.getAsJsonObject("data").addProperty("orderid", o.id);
        r.addProperty("orderid", o.id);
        return r;
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = ++seq;
        u.phone = phone;
        u.balance = BigDecimal.ZERO;
        byPhone.put(phone, u);
        long t = System.currentTimeMillis();
        for (JsonElement e : cat.getAsJsonArray("starter_coupons")) {
            JsonObject s = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = ++seq;
            c.amount = s.get("amount").getAsInt();
            c.start = s.get("start").getAsInt();
            c.type = str(s, "type");
            c.from = t;
            c.to = t + s.get("days").getAsInt() * DAY;
            u.coupons.add(c);
        }
        BigDecimal b = cat.get("start_balance").getAsBigDecimal();
        if (b.signum() > 0) change(u, b, "新用户赠送");
        return u;
    }

    private void change(User u, BigDecimal amount, String note) {
        u.balance = u.balance.add(amount);
        u.history.add(0, new String[]{now(), note, (amount.signum() > 0 ? "+" : "") + money(amount), money(u.balance)});
    }

    private boolean usable(Coupon c) {
        return !c.used && System.currentTimeMillis() <= c.to;
    }

    private JsonObject good(int id) {
        for (JsonElement e : cat.getAsJsonArray("categories")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The named fields of a catalogue entry, plus its image as an absolute URL. */
    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k));
        o.addProperty("image_fullurl", abs(str(src, "image")));
        return o;
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    private static String addressText(Address a) {
        return a.realname + a.sex_text + " " + a.phone + " " + a.city + a.district + a.detail;
    }

    private Order order(User u, String id) {
        Order o = orders.get(id);
        return o != null && u.orders.contains(o) ? o : null;
    }

    private BigDecimal chargeAmount(String s) {
        for (JsonElement e : cat.getAsJsonArray("charge_amounts")) {
            if (e.getAsString().equals(s)) return e.getAsBigDecimal();
        }
        return null;
    }

    /** An app-payment order string: the sorted fields, then a SHA-256 over them with this instance's key. */
    private String alipay(String tradeNo, BigDecimal amount, String subject) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", money(amount));
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String s = "app_id=" + str(cat, "alipay_app_id") + "&biz_content=" + biz + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
        // sign_type claims RSA2, but this sign is a hex SHA-256 digest of the string with this
        // instance's key appended. Alipay's RSA2 scheme uses an RSA signature with SHA-256, so
        // only this server could check this sign, and it changes with every new instance.
        return s + "&sign=" + sha256(s + key);
    }

    private JsonObject signReply(String sign) {
        JsonObject r = reply(0, "ok", null);
        r.getAsJsonObject("data").addProperty("sign", sign);
        return r;
    }

    private JsonObject wxpay() throws Exception {
        JsonObject r = reply(0, "ok", null);
        // The prepayid is random hex, not one issued by WeChat Pay's unified order call. The sign
        // below is a plain SHA-256 over the fields, then key= and the instance key, uppercased,
        // whereas WeChat Pay signs with MD5 or HMAC-SHA256.
        String[][] f = {{"appid", str(cat, "wx_app_id")}, {"noncestr", hex(16)}, {"package", "Sign=WXPay"},
                {"partnerid", str(cat, "wx_partner_id")}, {"prepayid", "wx" + hex(14)},
                {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}};
        StringBuilder s = new StringBuilder();
        for (String[] kv : f) {
            r.addProperty(kv[0], kv[1]);
            s.append(kv[0]).append('=').append(kv[1]).append('&');
        }
        r.addProperty("sign", sha256(s + "key=" + key).toUpperCase());
        return r;
    }

    private JsonObject wxError(String msg) {
        JsonObject r = reply(1, msg, null);
        r.addProperty("retcode", -1);
        r.addProperty("retmsg", msg);
        return r;
    }

    private String topicPage(String name, Map<String, String> p) {
        JsonArray t = cat.getAsJsonObject("pages").getAsJsonArray(name);
        StringBuilder b = new StringBuilder("<p>").append(esc(t.get(1).getAsString())).append("</p>");
        if (name.equals("prices")) {
            for (JsonElement e : cat.getAsJsonArray("categories")) {
                b.append("<h2>").append(str(e.getAsJsonObject(), "name")).append("</h2><ul>");
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                    b.append("<li>").append(str(g.getAsJsonObject(), "name")).append(" ￥")
                            .append(g.getAsJsonObject().get("price").getAsInt()).append("</li>");
                }
                b.append("</ul>");
            }
        } else if (name.equals("contact")) {
            b.append("<p>客服电话：").append(str(cat, "contact_phone")).append("</p><p>客服QQ：")
                    .append(str(cat, "contact_qq")).append("</p>");
        } else if (name.equals("invite") && p.get("user_id") != null && !p.get("user_id").isEmpty()) {
            b.append("<p>您的邀请码：").append(esc(p.get("user_id"))).append("</p>");
        }
        return page(t.get(0).getAsString(), b.toString());
    }

    /** The user that a page's user_id names (the WebView carries no session), else the session's. */
    private User pageUser(Map<String, String> p, User u) {
        for (User x : byPhone.values()) if (String.valueOf(x.id).equals(p.get("user_id"))) u = x;
        return u;
    }

    private String ordersPage(Map<String, String> p, User u) {
        String[] tabs = {"全部订单", "待取衣", "清洗中", "待送衣", "待评价"};
        int tab = 1;
        try {
            tab = Math.max(1, Math.min(5, Integer.parseInt(p.get("tab"))));
        } catch (RuntimeException e) {
            // no tab: all orders
        }
        if (u == null) return page("我的订单", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder("<h2>").append(tabs[tab - 1]).append("</h2>");
        int n = 0;
        for (Order o : u.orders) {
            // Orders here are only ever unpaid or paid, and both wait for pickup, so tabs 3 to 5
            // always show 暂无订单.
            if (tab > 2) break; // only unpaid and paid orders here: both wait for pickup
            n++;
            b.append("<div><h3>订单 ").append(o.id).append("（").append(o.paid ? "已支付，待取衣" : "待支付")
                    .append("）</h3><p>下单时间：").append(o.time).append("</p><p>").append(o.items)
                    .append("</p><p>衣物 ￥").append(money(o.goods)).append("，优惠 ￥").append(money(o.discount))
                    .append("，运费 ￥").append(money(o.fee)).append("，合计 ￥").append(money(o.total))
                    .append("</p><p>取件：").append(esc(o.from)).append(" ").append(esc(o.backtime))
                    .append("</p><p>送件：").append(esc(o.to)).append(" ").append(esc(o.gettime))
                    .append("</p><p>备注：").append(esc(o.remark)).append("</p></div>");
        }
        if (n == 0) b.append("<p>暂无订单</p>");
        return page("我的订单", b.toString());
    }

    private String historyPage(User u) {
        if (u == null) return page("钱包明细", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder("<p>当前余额：￥").append(money(u.balance)).append("</p><table>");
        b.append("<tr><th>时间</th><th>说明</th><th>金额</th><th>余额</th></tr>");
        for (String[] h : u.history) {
            b.append("<tr><td>").append(h[0]).append("</td><td>").append(h[1]).append("</td><td>").append(h[2])
                    .append("</td><td>").append(h[3]).append("</td></tr>");
        }
        if (u.history.isEmpty()) b.append("<tr><td colspan=\"4\">暂无记录</td></tr>");
        return page("钱包明细", b.append("</table>").toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A solid-colour placeholder whose colour comes from the name's hash. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png != null) return png;
        boolean wide = name.startsWith("banner") || name.startsWith("act"), tall = name.equals("splash");
        int w = wide ? 640 : tall ? 360 : 160, h = wide ? 240 : tall ? 640 : 160;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    private JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    private String abs(String rel) {
        return "0".equals(rel) ? rel : prefix() + rel;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String tradeNo() {
        String id;
        do {
            id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + rnd.nextInt(9000));
        } while (orders.containsKey(id));
        return id;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String sha256(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(utf8(s)));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) {
            for (String h : hs) {
                for (String c : h.split(";")) {
                    String t = c.trim();
                    if (t.startsWith(name + "=")) return t.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
