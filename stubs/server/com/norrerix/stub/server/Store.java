// Part of the stand-in for the app's REST server: its in-memory state (accounts, bikes, rides, orders, passes,
// messages), the seed it starts from, and the rules the answers are computed by (fees, places, distances).
package com.norrerix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import static com.norrerix.stub.server.StandInServer.Refusal;

final class Store {
    /** The exact text the app's ErrHandler.isUnLoginError matches to start a new login. */
    static final String PLEASE_LOG_IN = "请先登录";
    private static final int[] PERIOD_DAYS = {1, 7, 30, 90, 182, 365};

    final JsonObject seed, area, fee, fence;
    final String baseUrl;
    final Consumer<String> log;
    final Random random = new Random();
    long clockOffset;
    private int nextId = 1;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> authCodes = new HashMap<>();
    final Map<String, Bike> bikes = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, JsonObject> giftCards = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    /** What the app reports and nothing reads back: suggestions, faults, site applications, events. */
    final List<Map<String, Object>> reports = new ArrayList<>();

    Store(Path seedFile, Consumer<String> log, String baseUrl) {
        try {
            seed = StandInServer.GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.log = log;
        this.baseUrl = baseUrl;
        area = seed.getAsJsonObject("area");
        fee = seed.getAsJsonObject("fee");
        fence = seed.getAsJsonObject("fence");
        for (JsonElement b : seed.getAsJsonArray("bikes")) {
            Bike bike = new Bike(b.getAsJsonObject(), now());
            bikes.put(bike.userCode, bike);
        }
        for (JsonElement g : seed.getAsJsonArray("giftCards")) giftCards.put(g.getAsJsonObject().get("cardNO").getAsString(), g.getAsJsonObject());
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** An amount in the server's units (fen) as the app shows it, e.g. 150 as 1.50. */
    static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    int id() {
        return nextId++;
    }

    int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String idKey, Integer id) {
        for (JsonObject o : list(key)) if (id != null && num(o, idKey) == id) return o;
        throw new Refusal(-101, "No such item: " + idKey + " " + id);
    }

    // ---- accounts

    /** The account the request's token names, or else its session cookie; refused when neither is known. */
    Account user(Request r) {
        String token = r.text("token");
        for (Account a : accounts.values()) {
            if (token != null ? token.equals(a.token) : r.session != null && r.session.equals(a.session)) return settle(a);
        }
        throw new Refusal(token == null && r.session == null ? -1001 : -1002, PLEASE_LOG_IN);
    }

    Account userOrNull(Request r) {
        try {
            return user(r);
        } catch (Refusal e) {
            return null;
        }
    }

    /** Signs the number in, opening its account on first use, with a new token and session cookie. */
    Account signIn(String phone, Request r) {
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account(id(), phone, now());
            accounts.put(phone, a);
            JsonObject c = seed.getAsJsonObject("coupon");
            a.coupons.add(new Coupon(id(), c, now(), now() + num(c, "validDays") * 86_400_000L));
            JsonObject m = seed.getAsJsonObject("message");
            message(a, num(m, "msgType"), m.get("title").getAsString(), m.get("content").getAsString());
            log("account " + a.id + " opened for " + phone);
        }
        a.token = UUID.randomUUID().toString();
        a.session = UUID.randomUUID().toString().replace("-", "");
        r.newSession = a.session;
        log("signed in " + phone + " (user " + a.id + ")");
        return a;
    }

    /** A deposit refund settles once the area's refund time has passed. */
    Account settle(Account a) {
        if (a.depositState == 2 && now() >= a.refundAt) {
            transaction(a, a.useDeposit, "Deposit refunded", 0);
            a.depositState = 0;
            a.useDeposit = 0;
        }
        return a;
    }

    void transaction(Account a, long money, String remark, int type) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("accountId", num(area, "accountId"));
        t.put("money", money);
        t.put("operaTime", dateTime(now()));
        t.put("remark", remark);
        t.put("type", type);
        t.put("userId", a.id);
        a.transactions.add(0, t);
    }

    void message(Account a, int type, String title, String content) {
        Message m = new Message();
        m.id = id();
        m.type = type;
        m.title = title;
        m.content = content;
        m.created = now();
        a.messages.add(0, m);
    }

    boolean needsDeposit(Account a) {
        return num(area, "depositMoney") > 0 && a.pass("vip", now()) == null;
    }

    void log(String line) {
        log.accept(line);
    }

    /** The day count of a package's period type (day, week, month, quarter, half year, year). */
    static long periodMs(int type) {
        return PERIOD_DAYS[Math.max(0, Math.min(type, 5))] * 86_400_000L;
    }

    // ---- places

    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Whether "lng,lat;lng,lat;..." encloses the point (ray casting). */
    static boolean inPolygon(String points, double lon, double lat) {
        String[] p = points.split(";");
        boolean in = false;
        for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
            String[] a = p[i].split(","), b = p[j].split(",");
            double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]);
            double bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
            if ((ay > lat) != (by > lat) && lon < (bx - ax) * (lat - ay) / (by - ay) + ax) in = !in;
        }
        return in;
    }

    boolean inFence(double lon, double lat) {
        String points = fence.get("points").getAsString();
        if (num(fence, "geoType") == 1) return inPolygon(points, lon, lat);
        String[] c = points.split(";")[0].split(",");
        return distance(Double.parseDouble(c[0]), Double.parseDouble(c[1]), lon, lat) <= num(fence, "radius");
    }

    /** A park point holds the point within its range of its centre (type 0) or inside its outline (type 1). */
    boolean inParkPoint(JsonObject p, double lon, double lat) {
        return num(p, "parkPointType") == 1 ? inPolygon(p.get("pointsC").getAsString(), lon, lat)
                : distance(p.get("lo").getAsDouble(), p.get("la").getAsDouble(), lon, lat) <= p.get("allowRange").getAsDouble();
    }

    JsonObject parkPointAt(double lon, double lat) {
        for (JsonObject p : list("parkPoints")) if (inParkPoint(p, lon, lat)) return p;
        return null;
    }

    boolean inProhibitArea(double lon, double lat) {
        for (JsonObject p : list("prohibitAreas")) if (inPolygon(p.get("pointsC").getAsString(), lon, lat)) return true;
        return false;
    }

    /** A seed place as the app reads it, with the map coordinates (loC, laC) equal to lo, la. */
    static JsonObject place(JsonObject seedPlace) {
        JsonObject o = seedPlace.deepCopy();
        o.add("loC", o.get("lo"));
        o.add("laC", o.get("la"));
        return o;
    }

    // ---- fees

    /**
     * The fee of a ride ending at {@code end}: the fee rule on its minutes (rounded up), less what a ride
     * card, a VIP discount or a coupon covers, plus the dispatch money of where it is left. When
     * {@code settle} is set, the card ride and the coupon are used up.
     */
    Fee fee(Account a, Ride ride, long end, int dispatchType, boolean settle) {
        long minutes = (end / 1000 - ride.start / 1000 + 59) / 60; // the record's times keep whole seconds
        List<String> lines = new ArrayList<>();
        lines.add("Riding time " + minutes + " min");
        Coupon coupon = null;
        for (Coupon c : a.coupons) if (!c.used && c.end >= end) coupon = c;
        long charged = minutes;
        if (coupon != null && num(coupon.template, "couponType") == 1) charged = Math.max(0, charged - num(coupon.template, "couponTime"));
        Pass card = a.pass("rideCard", end);
        if (card != null && card.usedOn(end) >= num(card.item, "maxRide")) card = null;
        long money;
        if (card != null) {
            long over = Math.max(0, charged - num(card.item, "timeCount"));
            money = over == 0 ? 0 : (over + num(fee, "overTime") - 1) / num(fee, "overTime") * num(fee, "overTimeFee");
            lines.add("Ride card " + card.item.get("name").getAsString());
        } else if (charged <= num(fee, "freeTime")) {
            money = 0;
        } else {
            long over = Math.max(0, charged - num(fee, "baseTime"));
            money = num(fee, "baseTimeFee") + (over + num(fee, "overTime") - 1) / num(fee, "overTime") * num(fee, "overTimeFee");
            if (num(fee, "capTime") > 0) {
                money = Math.min(money, (charged + num(fee, "capTime") - 1) / num(fee, "capTime") * num(fee, "capTimeFee"));
            }
        }
        Pass vip = a.pass("vip", end);
        if (vip != null && money > 0) {
            money = Math.round(money * vip.item.get("discount").getAsDouble());
            lines.add("VIP discount " + vip.item.get("discount").getAsDouble());
        }
        boolean couponUsed = coupon != null && num(coupon.template, "couponType") == 1 && charged < minutes;
        if (coupon != null && num(coupon.template, "couponType") == 0 && money > 0) {
            lines.add("Coupon -" + yuan(Math.min(money, num(coupon.template, "couponMoney"))));
            money = Math.max(0, money - num(coupon.template, "couponMoney"));
            couponUsed = true;
        }
        if (dispatchType == 3 || dispatchType == 4) {
            long extra = num(fee, dispatchType == 3 ? "areaMoney" : "parkPointMoney");
            lines.add((dispatchType == 3 ? "Outside the service area " : "Outside a station ") + yuan(extra));
            money += extra;
        }
        if (settle && card != null) card.use(end);
        if (settle && couponUsed) coupon.used = true;
        return new Fee(money, String.join(",", lines));
    }

    /** Where a bike would be left: 1 in a station, 2 no dispatch here, 3 outside the area, 4 outside a station or in a no-parking zone. */
    int dispatchType(double lon, double lat) {
        if (num(fee, "dispatchSwitch") == 0) return 2;
        if (!inFence(lon, lat)) return 3;
        if (num(area, "modelType") == 1) return inProhibitArea(lon, lat) ? 4 : 1;
        return parkPointAt(lon, lat) != null ? 1 : 4;
    }

    static final class Fee {
        final long money;
        final String remark;

        Fee(long money, String remark) {
            this.money = money;
            this.remark = remark;
        }
    }

    // ---- the things the state is made of

    static final class Account {
        final int id;
        final String phone;
        final long joined;
        String token, session, name, idNO;
        boolean nameAuth, recharged;
        long balance, cardMoney, useDeposit, refundAt;
        int depositState;
        Ride ride;
        Booking booking;
        final List<Ride> rides = new ArrayList<>();
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<JsonObject> giftCards = new ArrayList<>();
        final List<Pass> passes = new ArrayList<>();

        Account(int id, String phone, long joined) {
            this.id = id;
            this.phone = phone;
            this.joined = joined;
        }

        /** The pass of this kind (rideCard, vip, memberFee) in force at that time, or null. */
        Pass pass(String kind, long at) {
            for (Pass p : passes) if (p.kind.equals(kind) && p.start <= at && at < p.end) return p;
            return null;
        }
    }

    static final class Bike {
        final int machineId, generation;
        final String userCode, machineNO, secret;
        final boolean online, member, voice;
        double lon, lat;
        int soc;
        long posAt, batAt;
        Account rider;

        Bike(JsonObject s, long now) {
            machineId = s.get("machineId").getAsInt();
            generation = s.get("generation").getAsInt();
            userCode = s.get("userCode").getAsString();
            machineNO = s.get("machineNO").getAsString();
            secret = s.get("secret").getAsString();
            online = s.get("online").getAsBoolean();
            member = s.get("member").getAsBoolean();
            voice = s.get("voice").getAsBoolean();
            lon = s.get("lon").getAsDouble();
            lat = s.get("lat").getAsDouble();
            soc = s.get("socPercent").getAsInt();
            posAt = batAt = now;
        }

        void moveTo(double lon, double lat, long at) {
            this.lon = lon;
            this.lat = lat;
            posAt = at;
        }
    }

    static final class Ride {
        final int id;
        final Bike bike;
        final long start;
        long end, pauseStart, pausedMs, fee;
        String remark;
        double mileage;
        /** Track points: lon, lat, time. */
        final List<double[]> track = new ArrayList<>();
        /** The park records: start, end. */
        final List<long[]> parks = new ArrayList<>();
        /** A return refused for the balance: lon, lat and dispatch type, done when a top-up to return is paid. */
        double[] pendingReturn;

        Ride(int id, Bike bike, long start) {
            this.id = id;
            this.bike = bike;
            this.start = start;
            track.add(new double[]{bike.lon, bike.lat, start});
        }
    }

    static final class Booking {
        final Bike bike;
        final long at;
        final int minutes;

        Booking(Bike bike, long at, int minutes) {
            this.bike = bike;
            this.at = at;
            this.minutes = minutes;
        }

        boolean over(long now) {
            return now >= at + minutes * 60_000L;
        }
    }

    static final class Order {
        final String no, kind, channel;
        final Account account;
        final long money;
        final JsonObject item;
        final boolean returnCharge;
        boolean paid;

        Order(String no, String kind, String channel, Account account, long money, JsonObject item, boolean returnCharge) {
            this.no = no;
            this.kind = kind;
            this.channel = channel;
            this.account = account;
            this.money = money;
            this.item = item;
            this.returnCharge = returnCharge;
        }
    }

    /** A bought ride card, VIP card or membership, in force from start to end. */
    static final class Pass {
        final String kind, orderNo;
        final JsonObject item;
        final long bought, start, end;
        private int used;
        private String usedDay;

        Pass(String kind, String orderNo, JsonObject item, long bought, long start, long end) {
            this.kind = kind;
            this.orderNo = orderNo;
            this.item = item;
            this.bought = bought;
            this.start = start;
            this.end = end;
        }

        /** The rides taken on this pass on the day of {@code at}. */
        int usedOn(long at) {
            return date(at).equals(usedDay) ? used : 0;
        }

        void use(long at) {
            used = usedOn(at) + 1;
            usedDay = date(at);
        }
    }

    static final class Coupon {
        final int id;
        final JsonObject template;
        final long received, end;
        boolean used;

        Coupon(int id, JsonObject template, long received, long end) {
            this.id = id;
            this.template = template;
            this.received = received;
            this.end = end;
        }
    }

    static final class Message {
        int id, type, state;
        String title, content;
        long created, readAt;
    }
}
