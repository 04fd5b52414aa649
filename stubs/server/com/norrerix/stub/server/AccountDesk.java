// Part of the stand-in for the app's REST server: accounts, deposit and balance, orders and their payment
// notices, packages, coupons, gift cards, messages, feedback, ads, the update check's XML files and images.
package com.norrerix.stub.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.norrerix.stub.server.StandInServer.Endpoint;
import static com.norrerix.stub.server.StandInServer.Raw;
import static com.norrerix.stub.server.StandInServer.Refusal;
import static com.norrerix.stub.server.Store.Account;
import static com.norrerix.stub.server.Store.Order;
import static com.norrerix.stub.server.Store.Pass;

final class AccountDesk {
    private static final Pattern QUICK_LOGIN = Pattern.compile("quicklogin-(\\d{5,15})");
    private final Store s;

    AccountDesk(Store store) {
        s = store;
    }

    void register(Map<String, Endpoint> e) {
        e.put("sms/sendAuthCode.do", this::sendAuthCode);
        e.put("user/login.do", this::login);
        e.put("user/oneLogin.do", this::oneLogin);
        e.put("user/getByUserId.do", r -> user(s.user(r)));
        e.put("user/nameAuth.do", this::nameAuth);
        e.put("adAccountDeposit/getByLocation.do", r -> deposit(s.userOrNull(r)));
        e.put("returnDeposit/apply.do", this::returnDeposit);
        e.put("userAccountLog/queryPage.do", this::transactions);
        e.put("account/getPhone.do", r -> s.seed.get("phone"));
        e.put("rechargeConfig/getByAccountId.do", r -> s.seed.get("rechargeConfigs"));
        e.put("zhifubaoPay/createOrder.do", r -> alipay(chargeOrder(r, "alipay")));
        e.put("weixinPay/createOrder_app.do", r -> wechat(chargeOrder(r, "wechat")));
        e.put("rideCard/queryPage.do", r -> page(s.list("rideCards"), r));
        e.put("memberFee/findMemberFee.do", r -> page(s.list("memberFees"), r));
        e.put("vipCard/queryPage.do", r -> page(s.list("vipCards"), r));
        e.put("zhifubaoPay/createOrder_rideCard.do", r -> alipay(packageOrder(r, "rideCard", "alipay")));
        e.put("weixinPay/createRideCardOrder_app.do", r -> wechat(packageOrder(r, "rideCard", "wechat")));
        e.put("zhifubaoPay/createOrder_vip.do", r -> alipay(packageOrder(r, "vip", "alipay")));
        e.put("weixinPay/createVipOrder_app.do", r -> wechat(packageOrder(r, "vip", "wechat")));
        e.put("zhifubaoPay/createOrder_memberFee.do", r -> alipay(packageOrder(r, "memberFee", "alipay")));
        e.put("weixinPay/createMemberOrder_app.do", r -> wechat(packageOrder(r, "memberFee", "wechat")));
        e.put("zhifubaoPay/notify.do", this::paymentNotice);
        e.put("rideCardUser/queryPage.do", r -> page(passes(s.user(r), "rideCard", this::rideCardRecord), r));
        e.put("vipCard/userVipPage.do", r -> page(passes(s.user(r), "vip", this::vipRecord), r));
        e.put("memberFee/findHistory.do", r -> page(passes(s.user(r), "memberFee", this::memberFeeRecord), r));
        e.put("couponUser/getByLocation.do", this::coupons);
        e.put("giftCard/query.do", r -> s.user(r).giftCards);
        e.put("giftCard/exchange.do", this::exchangeGiftCard);
        e.put("adAccount/getByLocation.do", this::ads);
        e.put("userMsg/queryPage.do", this::messages);
        e.put("userMsg/getNotRead.do", r -> s.user(r).messages.stream().filter(m -> m.state == 0 && ofType(m, r.integer("msgType"))).count());
        e.put("userMsg/read.do", this::readMessage);
        e.put("suggestion/add.do", this::suggestion);
        e.put("machineFault/add.do", this::fault);
        e.put("version/android/version_app.xml", r -> versionXml());
        e.put("version/android/Explain_app.xml", r -> explainXml());
        e.put("version/android/v_<version>.apk", this::updatePackage);
        e.put("image/getByImageId.do", this::image);
    }

    // ---- accounts

    private Object sendAuthCode(Request r) {
        String phone = r.text("phone");
        if (phone == null || !phone.matches("\\d{5,15}")) throw new Refusal(-20001, "Enter a phone number");
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.authCodes.put(phone, code);
        s.log("auth code for " + phone + ": " + code + " (sent by text message)");
        return null;
    }

    private Object login(Request r) {
        String phone = r.text("phone"), code = r.text("authCode");
        if (phone == null) throw new Refusal(-20001, "Enter a phone number");
        if (code == null) throw new Refusal(-20002, "Enter the verification code");
        if (!s.authCodes.containsKey(phone)) throw new Refusal(-20003, "Ask for a verification code first");
        if (!s.authCodes.get(phone).equals(code)) throw new Refusal(-20004, "Wrong verification code");
        s.authCodes.remove(phone);
        return user(s.signIn(phone, r));
    }

    /** Quick login: the token the quick-login stand-in hands the app names the number, as "quicklogin-<number>". */
    private Object oneLogin(Request r) {
        // The real quick-login service hands out an opaque token, which the server exchanges with
        // the service for the number; here the number is read straight out of the token, so any
        // token of that form signs its number in.
        Matcher token = QUICK_LOGIN.matcher(String.valueOf(r.text("token")));
        if (!token.matches()) throw new Refusal(-20005, "Quick login failed, sign in with a code");
        return user(s.signIn(token.group(1), r));
    }

    private Object nameAuth(Request r) {
        Account a = s.user(r);
        if (r.text("idNO") == null) throw new Refusal(-3022, "Enter the ID number");
        if (r.text("name") == null) throw new Refusal(-3023, "Enter the name");
        a.idNO = r.text("idNO");
        a.name = r.text("name");
        a.nameAuth = true;
        return null;
    }

    private Map<String, Object> user(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", a.id);
        u.put("accountId", String.valueOf(s.num(s.area, "accountId")));
        u.put("phone", a.phone);
        u.put("token", a.token);
        u.put("name", a.name);
        u.put("idNO", a.idNO);
        u.put("nameAuth", a.nameAuth);
        u.put("money", a.balance);
        u.put("depositState", a.depositState);
        u.put("depositMoney", a.useDeposit);
        u.put("joinTime", Store.dateTime(a.joined));
        Pass vip = a.pass("vip", s.now()), card = a.pass("rideCard", s.now()), member = a.pass("memberFee", s.now());
        u.put("depositDate", member == null ? null : Store.date(member.end));
        u.put("vipDate", vip == null ? null : Store.date(vip.end));
        u.put("rideCardDate", card == null ? null : Store.date(card.end));
        return u;
    }

    /** The area's deposit terms, with the account's deposit, balance and gift-card money when signed in. */
    private Map<String, Object> deposit(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("accountId", String.valueOf(s.num(s.area, "accountId")));
        d.put("depositMoney", s.num(s.area, "depositMoney"));
        d.put("nameAuth", s.num(s.area, "nameAuth"));
        d.put("appoint", s.num(s.area, "appoint"));
        d.put("modelType", s.num(s.area, "modelType"));
        if (a != null) {
            d.put("depositStatus", a.depositState);
            d.put("useDeposit", a.useDeposit);
            d.put("actualMoney", a.balance);
            d.put("cardMoney", a.cardMoney);
            d.put("totalMoney", a.balance + a.cardMoney);
        }
        return d;
    }

    private Object returnDeposit(Request r) {
        Account a = s.user(r);
        if (a.ride != null) throw new Refusal(-3018, "Finish your ride first");
        if (a.depositState != 1 && a.depositState != 6) throw new Refusal(-3016, "No deposit to refund");
        a.depositState = 2;
        a.refundAt = s.now() + s.num(s.area, "refundMinutes") * 60_000L;
        s.log("deposit refund of user " + a.id + " applied for");
        return null;
    }

    private Object transactions(Request r) {
        Account a = s.user(r);
        Integer type = r.integer("type");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : a.transactions) if (type == null || type.equals(t.get("type"))) list.add(t);
        return page(list, r);
    }

    // ---- orders and payment

    /** A top-up (rechargeType 3: to pay a refused return) or, with deposit=true, the deposit still owed. */
    private Order chargeOrder(Request r, String channel) {
        Account a = s.user(r);
        if (r.flag("deposit")) {
            if (a.depositState == 1) throw new Refusal(-3009, "The deposit is paid");
            if (a.depositState == 2) throw new Refusal(-3003, "The deposit is being refunded");
            return order(a, "deposit", channel, s.num(s.area, "depositMoney") - a.useDeposit, null, false);
        }
        Double money = r.number("money");
        if (money == null || money <= 0) throw new Refusal(-70001, "Enter an amount");
        Integer type = r.integer("rechargeType");
        return order(a, "recharge", channel, Math.round(money), null, type != null && type == 3);
    }

    private Order packageOrder(Request r, String kind, String channel) {
        Account a = s.user(r);
        String idKey = kind.equals("vip") ? "vipId" : kind + "Id";
        JsonObject item = s.find(kind.equals("vip") ? "vipCards" : kind + "s", idKey, r.integer(idKey));
        return order(a, kind, channel, item.get("money").getAsLong(), item, false);
    }

    private Order order(Account a, String kind, String channel, long money, JsonObject item, boolean returnCharge) {
        String no = "UQ" + Store.dateTime(s.now()).replaceAll("\\D", "") + s.id();
        Order o = new Order(no, kind, channel, a, money, item, returnCharge);
        s.orders.put(no, o);
        s.log("order " + no + " (" + kind + ", " + money + ", " + channel + ") created unpaid for user " + a.id);
        return o;
    }

    /** The order string for the Alipay SDK; its notify_url is where the payment notice must arrive. */
    private String alipay(Order o) {
        String fields = "app_id=uqbike&method=alipay.trade.app.pay&charset=utf-8"
                + "&notify_url=" + URLEncoder.encode(s.baseUrl + "zhifubaoPay/notify.do", StandardCharsets.UTF_8)
                + "&out_trade_no=" + o.no + "&subject=" + o.kind
                + "&total_amount=" + String.format("%d.%02d", o.money / 100, o.money % 100)
                + "&timestamp=" + URLEncoder.encode(Store.dateTime(s.now()), StandardCharsets.UTF_8);
        // Alipay signs the order string with the merchant's RSA key and names a sign_type; here
        // the sign is only a SHA-256 hex digest of the fields before it, and no sign_type is sent.
        return fields + "&sign=" + digest(fields);
    }

    /** The WeChat Pay fields; a payment notice for orderNO at the same notify path credits it. */
    private Map<String, String> wechat(Order o) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("orderNO", o.no);
        // WeChat Pay issues the prepay id from its unified-order call; here it is built from the
        // order number, and WeChat is never called.
        p.put("prepayid", "wx" + o.no);
        p.put("noncestr", Integer.toHexString(s.random.nextInt()));
        p.put("timestamp", String.valueOf(s.now() / 1000));
        p.put("totalFee", String.valueOf(o.money));
        p.put("wxpackage", "Sign=WXPay");
        // WeChat Pay signs the sorted key=value pairs with the merchant's key; here the sign is
        // the first 32 hex digits of a SHA-256 of the map's text, upper-cased.
        p.put("sign", digest(p.toString()).substring(0, 32).toUpperCase());
        return p;
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment notice: a form with out_trade_no and trade_status=TRADE_SUCCESS credits the order once. */
    private Object paymentNotice(Request r) {
        Order o = s.orders.get(String.valueOf(r.text("out_trade_no")));
        // Alipay signs its notices and resends them until it is answered "success"; this check
        // reads no sign field. A repeated notice for a paid order only answers "success" again,
        // because of the paid check below.
        if (o == null || !"TRADE_SUCCESS".equals(r.text("trade_status"))) return new Raw(400, "text/plain", "failure");
        if (!o.paid) credit(o);
        return new Raw("text/plain", "success");
    }

    private void credit(Order o) {
        o.paid = true;
        Account a = o.account;
        long now = s.now();
        s.log("order " + o.no + " paid: " + o.kind + " " + o.money + " for user " + a.id);
        switch (o.kind) {
            case "recharge":
                a.balance += o.money;
                a.recharged = true;
                s.transaction(a, o.money, "Recharge", 1);
                if (o.returnCharge && a.ride != null && a.ride.pendingReturn != null) {
                    double[] at = a.ride.pendingReturn;
                    RideDesk.endRide(s, a, at[0], at[1], (int) at[2]);
                }
                break;
            case "deposit":
                a.useDeposit += o.money;
                a.depositState = a.useDeposit >= s.num(s.area, "depositMoney") ? 1 : 6;
                s.transaction(a, o.money, "Deposit", 1);
                break;
            default:
                Pass last = null;
                for (Pass p : a.passes) if (p.kind.equals(o.kind) && p.end > now) last = p;
                long start = last == null ? now : last.end;
                a.passes.add(new Pass(o.kind, o.no, o.item, now, start, start + Store.periodMs(o.item.get("type").getAsInt())));
                s.transaction(a, o.money, o.item.get("name").getAsString(), 0);
        }
    }

    // ---- packages, coupons, gift cards

    private List<Object> passes(Account a, String kind, Function<Pass, Object> json) {
        List<Object> list = new ArrayList<>();
        for (int i = a.passes.size() - 1; i >= 0; i--) if (a.passes.get(i).kind.equals(kind)) list.add(json.apply(a.passes.get(i)));
        return list;
    }

    private Object rideCardRecord(Pass p) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", p.item.get("name").getAsString());
        c.put("startDate", Store.date(p.start));
        c.put("endDate", Store.date(p.end));
        c.put("useCount", p.usedOn(s.now()));
        c.put("maxRide", s.num(p.item, "maxRide"));
        c.put("timeCount", s.num(p.item, "timeCount"));
        c.put("isValid", p.start <= s.now() && s.now() < p.end);
        return c;
    }

    private Object vipRecord(Pass p) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"accountId", "vipId", "name", "type", "discount", "remark"}) v.put(key, p.item.get(key));
        v.put("userId", accountOf(p).id);
        v.put("orderNO", p.orderNo);
        v.put("buyTime", p.bought);
        v.put("payTime", Store.dateTime(p.bought));
        v.put("effectDate", Store.date(p.start));
        v.put("expireDate", Store.date(p.end));
        v.put("isValid", s.now() < p.start ? 2 : s.now() < p.end ? 1 : 0);
        v.put("memberState", s.now() < p.end ? 1 : 0);
        return v;
    }

    private Object memberFeeRecord(Pass p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberFeeName", p.item.get("name").getAsString());
        m.put("money", p.item.get("money").getAsLong());
        m.put("buyTime", Store.dateTime(p.bought));
        m.put("expireTime", Store.date(p.end - 1));
        m.put("memberState", s.now() < p.end ? 1 : 0);
        m.put("userId", accountOf(p).id);
        return m;
    }

    private Account accountOf(Pass pass) {
        return s.orders.get(pass.orderNo).account;
    }

    private Object coupons(Request r) {
        Account a = s.user(r);
        List<Object> list = new ArrayList<>();
        for (Store.Coupon c : a.coupons) {
            JsonObject j = c.template.deepCopy();
            j.remove("validDays");
            j.addProperty("couponuserId", c.id);
            j.addProperty("userId", a.id);
            j.addProperty("recTime", Store.dateTime(c.received));
            j.addProperty("endTime", Store.dateTime(c.end));
            j.addProperty("isUse", c.used ? 1 : 0);
            j.addProperty("isValid", !c.used && s.now() <= c.end ? 1 : 0);
            list.add(j);
        }
        return list;
    }

    private Object exchangeGiftCard(Request r) {
        Account a = s.user(r);
        JsonObject card = s.giftCards.get(String.valueOf(r.text("cardNO")));
        if (card == null || card.has("userId") || Store.date(s.now()).compareTo(card.get("expireDate").getAsString()) > 0) {
            throw new Refusal(-101, "This gift card cannot be exchanged");
        }
        card.addProperty("userId", a.id);
        card.addProperty("giftcardId", s.id());
        card.addProperty("useTime", Store.dateTime(s.now()));
        a.cardMoney += card.get("money").getAsLong();
        a.giftCards.add(0, card);
        s.transaction(a, card.get("money").getAsLong(), "Gift card " + card.get("cardNO").getAsString(), 1);
        return null;
    }

    // ---- content

    private Object ads(Request r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject ad : s.list("ads")) {
            String now = Store.dateTime(s.now());
            if (ad.get("startTime").getAsString().compareTo(now) > 0 || ad.get("endTime").getAsString().compareTo(now) < 0) continue;
            JsonObject j = ad.deepCopy();
            j.remove("colour");
            list.add(j);
        }
        return list;
    }

    /** A page of messages after the cursor pageNO (the last userMsgId shown), newest first; msgState 1 read, 0 or 2 unread. */
    private Object messages(Request r) {
        Account a = s.user(r);
        Integer state = r.integer("msgState"), type = r.integer("msgType"), after = r.integer("pageNO"), rows = r.integer("rowCount");
        List<Object> list = new ArrayList<>();
        for (Store.Message m : a.messages) {
            if (after != null && after > 0 && m.id >= after) continue;
            if (state != null && (state == 1) != (m.state == 1) || !ofType(m, type)) continue;
            if (rows != null && list.size() >= rows) break;
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("userMsgId", m.id);
            j.put("userId", String.valueOf(a.id));
            j.put("msgType", m.type);
            j.put("msgState", m.state);
            j.put("title", m.title);
            j.put("content", m.content);
            j.put("createTime", Store.dateTime(m.created));
            j.put("readTime", m.state == 1 ? Store.dateTime(m.readAt) : null);
            list.add(j);
        }
        return list;
    }

    private static boolean ofType(Store.Message m, Integer type) {
        return type == null || type == 0 || m.type == type;
    }

    /** Marks one message read, or all of them for userMsgId 0. */
    private Object readMessage(Request r) {
        Account a = s.user(r);
        Integer id = r.integer("userMsgId");
        for (Store.Message m : a.messages) {
            if (m.state == 0 && (id == null || id == 0 || id == m.id)) {
                m.state = 1;
                m.readAt = s.now();
            }
        }
        return null;
    }

    private Object suggestion(Request r) {
        Account a = s.user(r);
        if (r.text("title") == null) throw new Refusal(-60001, "Choose a reason");
        if (r.text("content") == null) throw new Refusal(-60002, "Describe the problem");
        report("suggestion", a, r, null);
        return null;
    }

    /** A fault report; its uploaded image is kept and served under image/getByImageId.do. */
    private Object fault(Request r) {
        Account a = s.user(r);
        if (r.text("userCode") == null) throw new Refusal(-30001, "Enter the bike number");
        if (r.text("faults") == null) throw new Refusal(-80001, "Choose the fault");
        byte[] image = r.files.get("files");
        String imageId = image == null ? null : "fault-" + s.id();
        if (image != null) s.images.put(imageId, image);
        report("fault", a, r, imageId);
        return null;
    }

    private void report(String kind, Account a, Request r, String imageId) {
        Map<String, Object> report = new LinkedHashMap<>(r.fields);
        report.remove("token");
        report.put("kind", kind);
        report.put("userId", a.id);
        report.put("time", Store.dateTime(s.now()));
        report.put("imageId", imageId);
        s.reports.add(report);
        s.log(kind + " from user " + a.id + ": " + report);
    }

    private Raw versionXml() {
        JsonObject u = s.seed.getAsJsonObject("update");
        return new Raw("text/xml;charset=UTF-8", "<update><v>" + s.num(u, "version") + "</v><u>" + s.baseUrl + packagePath()
                + "</u><f>" + s.num(u, "force") + "</f></update>");
    }

    /** Where the update package of the seed's version lies. */
    private String packagePath() {
        return "version/android/v_" + s.num(s.seed.getAsJsonObject("update"), "version") + ".apk";
    }

    /** The update package the version file names: a small placeholder file, which installs nothing. */
    private Raw updatePackage(Request r) {
        if (!r.path.equals(packagePath())) return new Raw(404, "text/plain", "no such package: " + r.path);
        return new Raw("application/vnd.android.package-archive", "Placeholder for the update package " + r.path + "\n");
    }

    private Raw explainXml() {
        StringBuilder xml = new StringBuilder("<update>");
        for (Map.Entry<String, com.google.gson.JsonElement> language : s.seed.getAsJsonObject("update").getAsJsonObject("desc").entrySet()) {
            xml.append("<language value=\"").append(escape(language.getKey())).append("\">");
            for (com.google.gson.JsonElement line : language.getValue().getAsJsonArray()) xml.append("<d>").append(escape(line.getAsString())).append("</d>");
            xml.append("</language>");
        }
        return new Raw("text/xml;charset=UTF-8", xml.append("</update>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An uploaded image, or an ad's image: a plain block of the ad's colour. */
    private Object image(Request r) {
        String id = String.valueOf(r.text("imageId"));
        byte[] stored = s.images.get(id);
        if (stored != null) return new Raw("image/png", stored);
        for (JsonObject ad : s.list("ads")) {
            if (!id.equals(ad.get("imageId").getAsString())) continue;
            BufferedImage block = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(ad.get("colour").getAsString()).getRGB();
            for (int x = 0; x < block.getWidth(); x++) for (int y = 0; y < block.getHeight(); y++) block.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(block, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Raw("image/png", png.toByteArray());
        }
        throw new Refusal(-101, "No image " + id);
    }

    /** Rows of a list by pageNO (from 1) and rowCount, as the paged queries ask. */
    static List<Object> page(List<?> all, Request r) {
        int rows = r.integer("rowCount") == null ? all.size() : Math.max(0, r.integer("rowCount"));
        int from = r.integer("pageNO") == null ? 0 : (int) Math.min(all.size(), Math.max(0, (r.integer("pageNO") - 1L) * rows));
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + rows)));
    }
}
