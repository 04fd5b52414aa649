// Part of the stand-in for the app's REST server: the bikes and their locks (borrow, park, return, commands),
// rides and their tracks, bookings, and the places around a position (park points, fence, no-parking areas).
package com.norrerix.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrerix.stub.server.StandInServer.Endpoint;
import static com.norrerix.stub.server.StandInServer.Refusal;
import static com.norrerix.stub.server.StandInServer.Top;
import static com.norrerix.stub.server.Store.Account;
import static com.norrerix.stub.server.Store.Bike;
import static com.norrerix.stub.server.Store.Booking;
import static com.norrerix.stub.server.Store.Ride;

final class RideDesk {
    private final Store s;

    RideDesk(Store store) {
        s = store;
    }

    void register(Map<String, Endpoint> e) {
        e.put("machineStatus/getNearMachine.do", this::nearBikes);
        e.put("machineStatus/getByUserCode.do", r -> bike(bike(r.text("userCode"))));
        e.put("parkPoint/getByParkPointId.do", this::bikesInParkPoint);
        e.put("parkPoint/getNear.do", this::nearParkPoints);
        e.put("parkPoint/getPark.do", this::nearestParkPoint);
        e.put("parkPointImage/getByParkPointId.do", r -> new ArrayList<>());
        e.put("parkPoint/checkInParkPoint.do", this::checkInParkPoint);
        e.put("parkPointApply/add.do", this::applyForSite);
        e.put("prohibitArea/getByArea.do", this::nearProhibitAreas);
        e.put("geo/getInGeo.do", this::geo);
        e.put("geo/getByMachineNO.do", this::feeRule);
        e.put("dispatch/check.do", this::dispatch);
        e.put("history/query.do", this::track);
        e.put("machine/borrowBike.do", this::borrow);
        e.put("machine/getBorrowing.do", this::borrowing);
        e.put("machine/returnBike.do", this::returnBike);
        e.put("park/parkRide.do", this::park);
        e.put("park/continueRide.do", this::continueRide);
        e.put("park/getByUserId.do", this::parkInfo);
        e.put("rideLog/queryPage.do", this::rideLog);
        e.put("machine/getBleSecret.do", this::bleSecret);
        e.put("machine/checkNewParkVoice.do", r -> bike(r.text("userCode")).voice);
        e.put("machine/isMember.do", r -> bike(r.text("machineNO")).member ? 1 : 0);
        e.put("terControl/sendControl.do", this::command);
        e.put("machine/lastUse.do", r -> event(r, "last use of " + bike(r.text("machineNO")).userCode));
        e.put("machine/addNum.do", r -> event(r, "about to borrow " + bike(r.text("userCode")).userCode));
        e.put("machine/consumePush.do", r -> event(r, "event " + r.text("type") + " took " + r.text("time") + " ms"));
        e.put("machine/openApp.do", r -> event(r, "app opened"));
        e.put("appointMent/add.do", this::book);
        e.put("appointMent/getByUserId.do", r -> booking(s.user(r)));
        e.put("appointMent/del.do", this::cancelBooking);
    }

    private Bike bike(String userCode) {
        if (userCode == null) throw new Refusal(-30001, "Enter the bike number");
        Bike b = s.bikes.get(userCode);
        if (b == null) throw new Refusal(-30005, "No bike has the number " + userCode);
        return b;
    }

    private Map<String, Object> bike(Bike b) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("machineId", b.machineId);
        j.put("userCode", b.userCode);
        j.put("lon", b.lon);
        j.put("lat", b.lat);
        j.put("lonC", b.lon);
        j.put("latC", b.lat);
        j.put("posDt", Store.dateTime(b.posAt));
        j.put("batDt", Store.dateTime(b.batAt));
        j.put("soc", String.valueOf(b.soc));
        j.put("socPercent", b.soc);
        j.put("surplusMileage", String.format("%.1f", b.soc * s.num(s.area, "rangeKm") / 100.0));
        j.put("isBorrow", b.rider != null ? 1 : 0);
        j.put("generation", b.generation);
        return j;
    }

    /** The position a request gives, or else the fallback; refused (lon, lat required) when there is neither. */
    private double[] at(Request r, double[] fallback) {
        Double lon = r.number("lo") != null ? r.number("lo") : r.number("lon"), lat = r.number("la") != null ? r.number("la") : r.number("lat");
        if (lon != null && lat != null) return new double[]{lon, lat};
        if (fallback != null) return fallback;
        throw new Refusal(lon == null ? -2001 : -2002, "The position is unknown");
    }

    private int radius(Request r) {
        Integer radius = r.integer("radius");
        if (radius == null) throw new Refusal(-2003, "The radius is missing");
        return radius;
    }

    /** Free bikes within the radius; a bike booked by someone else is not shown. */
    private Object nearBikes(Request r) {
        double[] p = at(r, null);
        int radius = radius(r);
        Account a = s.userOrNull(r);
        List<Object> list = new ArrayList<>();
        for (Bike b : s.bikes.values()) {
            Booking booked = bookingOf(b);
            if (b.rider == null && (booked == null || a != null && a.booking == booked)
                    && Store.distance(p[0], p[1], b.lon, b.lat) <= radius) list.add(bike(b));
        }
        return list;
    }

    private Object bikesInParkPoint(Request r) {
        JsonObject point = s.find("parkPoints", "parkPointId", r.integer("parkPointId"));
        List<Object> list = new ArrayList<>();
        for (Bike b : s.bikes.values()) if (b.rider == null && s.inParkPoint(point, b.lon, b.lat)) list.add(bike(b));
        return list;
    }

    private JsonObject parkPoint(JsonObject seedPoint) {
        JsonObject j = Store.place(seedPoint);
        int free = 0;
        for (Bike b : s.bikes.values()) if (b.rider == null && bookingOf(b) == null && s.inParkPoint(seedPoint, b.lon, b.lat)) free++;
        j.addProperty("canBorrowNum", free);
        return j;
    }

    private Object nearParkPoints(Request r) {
        double[] p = at(r, null);
        int radius = radius(r);
        List<Object> list = new ArrayList<>();
        for (JsonObject point : s.list("parkPoints")) {
            if (Store.distance(p[0], p[1], point.get("lo").getAsDouble(), point.get("la").getAsDouble()) <= radius) list.add(parkPoint(point));
        }
        return list;
    }

    private Object nearestParkPoint(Request r) {
        double[] p = at(r, null);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject point : s.list("parkPoints")) {
            double d = Store.distance(p[0], p[1], point.get("lo").getAsDouble(), point.get("la").getAsDouble());
            if (d < best) {
                best = d;
                nearest = point;
            }
        }
        return nearest == null ? null : parkPoint(nearest);
    }

    private Object checkInParkPoint(Request r) {
        s.user(r);
        Bike b = bike(r.text("machineNO"));
        double[] p = at(r, new double[]{b.lon, b.lat});
        return s.parkPointAt(p[0], p[1]) != null;
    }

    private Object applyForSite(Request r) {
        Account a = s.user(r);
        double[] p = at(r, null);
        if (r.text("applyReason") == null) throw new Refusal(-110001, "Give a reason");
        Map<String, Object> report = new LinkedHashMap<>(r.fields);
        report.remove("token");
        report.put("kind", "park point application");
        report.put("userId", a.id);
        s.reports.add(report);
        s.log("park point asked for at " + p[0] + "," + p[1] + " by user " + a.id + ": " + r.text("applyReason"));
        return null;
    }

    private Object nearProhibitAreas(Request r) {
        double[] p = at(r, null);
        int radius = radius(r);
        List<Object> list = new ArrayList<>();
        for (JsonObject area : s.list("prohibitAreas")) {
            if (Store.distance(p[0], p[1], area.get("lo").getAsDouble(), area.get("la").getAsDouble()) <= radius) list.add(Store.place(area));
        }
        return list;
    }

    /** The service area's fence, unless the position given lies outside it: then a geo naming no fence (geoId 0). */
    private Object geo(Request r) {
        double[] p = at(r, new double[]{Double.NaN, Double.NaN});
        return Double.isNaN(p[0]) || s.inFence(p[0], p[1]) ? s.fence : new JsonObject();
    }

    /** The fee rule and fence of the bike's area, as top-level adAccountFee and geo. */
    private Object feeRule(Request r) {
        bike(r.text("machineNO"));
        Top top = StandInServer.envelope(1, null, null, null);
        top.put("adAccountFee", s.fee);
        top.put("geo", s.fence);
        return top;
    }

    private Object dispatch(Request r) {
        Account a = s.user(r);
        if (a.ride == null) throw new Refusal(-3006, "You have no ride");
        double[] p = at(r, last(a.ride));
        follow(a.ride, p);
        int type = s.dispatchType(p[0], p[1]);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", type);
        d.put("money", type == 3 ? s.num(s.fee, "areaMoney") : type == 4 ? s.num(s.fee, "parkPointMoney") : 0);
        return d;
    }

    /** The track points of the account's rides on that bike between startTime and endTime. */
    private Object track(Request r) {
        Account a = s.user(r);
        String from = r.text("startTime"), to = r.text("endTime");
        if (from == null) throw new Refusal(-2004, "The start time is missing");
        if (to == null) throw new Refusal(-2005, "The end time is missing");
        List<Object> list = new ArrayList<>();
        List<Ride> rides = new ArrayList<>(a.rides);
        if (a.ride != null) rides.add(a.ride);
        for (Ride ride : rides) {
            if (!String.valueOf(ride.bike.machineId).equals(r.text("machineId"))) continue;
            for (double[] t : ride.track) {
                String time = Store.dateTime((long) t[2]);
                if (time.compareTo(from) < 0 || time.compareTo(to) > 0) continue;
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("lonC", t[0]);
                point.put("latC", t[1]);
                list.add(point);
            }
        }
        return list;
    }

    // ---- riding

    /** Starts a ride, or refuses with the code the app's unlock steps route on. */
    private Object borrow(Request r) {
        Account a = s.user(r);
        Bike b = bike(r.text("userCode"));
        long now = s.now();
        if (a.ride != null) throw new Refusal(-3018, "You have a ride in progress");
        if (b.rider != null) throw new Refusal(-3001, "This bike is in use");
        Booking booked = bookingOf(b);
        if (booked != null && a.booking != booked) throw new Refusal(-100002, "This bike is booked");
        if (a.balance < 0) throw new Refusal(-3039, "Pay what you owe first", (int) a.balance);
        if (s.num(s.area, "nameAuth") != 0 && !a.nameAuth) throw new Refusal(-3024, "Verify your name first");
        if (s.needsDeposit(a) && a.depositState == 0) throw new Refusal(-3002, "Pay the deposit first");
        if (s.needsDeposit(a) && a.depositState == 2) throw new Refusal(-3003, "Your deposit is being refunded");
        if (s.needsDeposit(a) && a.depositState == 6) throw new Refusal(-3014, "Your deposit is not enough");
        if (b.member && a.pass("memberFee", now) == null) throw new Refusal(-3048, "This bike is for members");
        Store.Pass card = a.pass("rideCard", now);
        boolean covered = card != null && card.usedOn(now) < s.num(card.item, "maxRide");
        long base = s.num(s.fee, "rechargeBase");
        if (!covered && !a.recharged && base > 0 && a.balance < base) {
            throw new Refusal(-3049, "Top up before your first ride", (int) (base - a.balance));
        }
        if (!covered && a.balance < s.num(s.fee, "baseTimeFee")) throw new Refusal(-3004, "Your balance is too low");
        if (!b.online && !r.flag("ble")) throw new Refusal(-100, "The lock did not answer");
        a.ride = new Ride(s.id(), b, now);
        b.rider = a;
        a.booking = null;
        s.log("bike " + b.userCode + " unlocked" + (r.flag("ble") ? " over Bluetooth" : "") + " for user " + a.id);
        return "R" + a.ride.id;
    }

    private Object borrowing(Request r) {
        Account a = s.user(r);
        Top top = StandInServer.envelope(1, a.ride == null ? null : ride(a, a.ride), null, null);
        top.put("arrearage", Math.max(0, -a.balance));
        return top;
    }

    private Map<String, Object> ride(Account a, Ride ride) {
        boolean open = ride.end == 0;
        Store.Fee fee = open ? s.fee(a, ride, s.now(), 1, false) : null;
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userId", String.valueOf(a.id));
        j.put("accountId", String.valueOf(s.num(s.area, "accountId")));
        j.put("machineId", String.valueOf(ride.bike.machineId));
        j.put("userCode", ride.bike.userCode);
        j.put("generation", ride.bike.generation);
        j.put("startTime", Store.dateTime(ride.start));
        j.put("endTime", open ? null : Store.dateTime(ride.end));
        j.put("stopTime", (ride.pausedMs + (ride.pauseStart > 0 ? s.now() - ride.pauseStart : 0)) / 60_000);
        j.put("money", open ? fee.money : ride.fee);
        j.put("remark", open ? fee.remark : ride.remark);
        j.put("mileage", open ? mileage(ride) : ride.mileage);
        return j;
    }

    private Object returnBike(Request r) {
        Account a = s.user(r);
        Ride ride = a.ride;
        if (ride == null) throw new Refusal(-3006, "You have no ride");
        if (ride.pauseStart > 0) throw new Refusal(-3034, "Your bike is parked for a while: continue the ride first");
        boolean ble = r.flag("ble");
        if (!ride.bike.online && !ble) throw new Refusal(-100, "The lock did not answer");
        double[] p = at(r, last(ride));
        follow(ride, p);
        int where = s.dispatchType(p[0], p[1]);
        Integer accepted = r.integer("dispatchType");
        int charged = where == 3 || where == 4 ? where : 1;
        if (!ble && where != 1 && (where != 2 || s.parkPointAt(p[0], p[1]) == null)) {
            if (s.num(s.area, "modelType") == 1 && s.inProhibitArea(p[0], p[1])) throw new Refusal(-60003, "Move out of the no-parking area");
            if (where == 2 || accepted == null || accepted != where) throw new Refusal(-3008, "Park at a station");
        }
        long fee = s.fee(a, ride, s.now(), charged, false).money;
        if (!ble && a.balance < fee) {
            ride.pendingReturn = new double[]{p[0], p[1], charged};
            throw new Refusal(-3004, "Your balance is too low to pay this ride", (int) (fee - a.balance));
        }
        return (int) endRide(s, a, p[0], p[1], charged);
    }

    /** Ends the account's ride where the bike is left, charging its fee; returns the fee. */
    static long endRide(Store s, Account a, double lon, double lat, int dispatchType) {
        Ride ride = a.ride;
        ride.end = s.now();
        ride.track.add(new double[]{lon, lat, ride.end});
        Store.Fee fee = s.fee(a, ride, ride.end, dispatchType, true);
        ride.fee = fee.money;
        ride.remark = fee.remark;
        ride.mileage = mileage(ride);
        a.balance -= fee.money;
        s.transaction(a, fee.money, "Ride " + ride.bike.userCode, 0);
        Bike b = ride.bike;
        b.moveTo(lon, lat, ride.end);
        b.soc = (int) Math.max(0, b.soc - (ride.end - ride.start) / 300_000);
        b.batAt = ride.end;
        b.rider = null;
        a.rides.add(0, ride);
        a.ride = null;
        s.message(a, 2, "Ride ended", "Bike " + b.userCode + ", " + (ride.end - ride.start + 59_999) / 60_000 + " min, fee "
                + String.format("%d.%02d", fee.money / 100, Math.abs(fee.money % 100)));
        s.log("bike " + b.userCode + " locked and returned by user " + a.id + ", fee " + fee.money + " (" + fee.remark + ")");
        return fee.money;
    }

    private Object park(Request r) {
        Account a = s.user(r);
        Ride ride = a.ride;
        if (ride == null) throw new Refusal(-3007, "You have no ride");
        if (ride.pauseStart > 0) throw new Refusal(-3030, "Your bike is parked already");
        double[] p = last(ride);
        if (!s.inFence(p[0], p[1])) throw new Refusal(-3046, "You cannot park outside the service area");
        if (!ride.bike.online && !r.flag("ble")) throw new Refusal(-100, "The lock did not answer");
        ride.pauseStart = s.now();
        s.log("bike " + ride.bike.userCode + " parked for a while by user " + a.id);
        return null;
    }

    private Object continueRide(Request r) {
        Account a = s.user(r);
        Ride ride = a.ride;
        if (ride == null) throw new Refusal(-3007, "You have no ride");
        if (ride.pauseStart == 0) throw new Refusal(-3011, "Your bike is not parked");
        if (!ride.bike.online && !r.flag("ble")) throw new Refusal(-100, "The lock did not answer");
        ride.parks.add(new long[]{ride.pauseStart, s.now()});
        ride.pausedMs += s.now() - ride.pauseStart;
        ride.pauseStart = 0;
        s.log("bike " + ride.bike.userCode + " unlocked again for user " + a.id);
        return null;
    }

    /** The running park record, or no data when the ride is not parked. */
    private Object parkInfo(Request r) {
        Account a = s.user(r);
        if (a.ride == null || a.ride.pauseStart == 0) return null;
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("accountId", s.num(s.area, "accountId"));
        j.put("userId", a.id);
        j.put("machineId", a.ride.bike.machineId);
        j.put("startTime", Store.dateTime(a.ride.pauseStart));
        j.put("money", 0);
        j.put("remark", "Parked " + a.ride.parks.size() + " time(s) before on this ride");
        return j;
    }

    private Object rideLog(Request r) {
        Account a = s.user(r);
        List<Object> list = new ArrayList<>();
        for (Ride ride : a.rides) list.add(ride(a, ride));
        return AccountDesk.page(list, r);
    }

    private Object bleSecret(Request r) {
        Account a = s.user(r);
        Bike b = bike(r.text("userCode"));
        if (b.rider != null && b.rider != a) throw new Refusal(-3001, "This bike is in use");
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("machineNO", b.machineNO);
        j.put("userCode", b.userCode);
        j.put("secret", b.secret);
        return j;
    }

    /** A command to the bike: paramName 9 sounds it (find the bike), 8 has it report its position. */
    private Object command(Request r) {
        Account a = s.user(r);
        Bike b = bike(r.text("machineNO"));
        if (r.text("controlType") == null) throw new Refusal(-50001, "The command type is missing");
        String param = r.text("paramName");
        if (param == null) throw new Refusal(-50002, "The command is missing");
        if (!b.online) throw new Refusal(-50004, "The bike did not answer");
        if (param.equals("8")) {
            b.posAt = s.now();
            if (a.ride != null && a.ride.bike == b) follow(a.ride, last(a.ride));
        }
        s.log("bike " + b.userCode + " told " + r.text("controlType") + " " + param + (param.equals("9") ? " (sounds)" : param.equals("8") ? " (reports its position)" : ""));
        return "C" + s.id();
    }

    /** Keeps an event the app reports; a position it carries during a ride goes on the track. */
    private Object event(Request r, String what) {
        Account a = s.userOrNull(r);
        if (a != null && a.ride != null) follow(a.ride, at(r, last(a.ride)));
        Map<String, Object> report = new LinkedHashMap<>(r.fields);
        report.remove("token");
        report.put("kind", what);
        report.put("userId", a == null ? null : a.id);
        s.reports.add(report);
        return null;
    }

    private static double[] last(Ride ride) {
        double[] t = ride.track.get(ride.track.size() - 1);
        return new double[]{t[0], t[1]};
    }

    /** The bike goes where its rider reports being. */
    private void follow(Ride ride, double[] p) {
        double[] l = last(ride);
        if (l[0] != p[0] || l[1] != p[1]) ride.track.add(new double[]{p[0], p[1], s.now()});
        ride.bike.moveTo(p[0], p[1], s.now());
    }

    /** Kilometres along the track, to two decimals. */
    private static double mileage(Ride ride) {
        double m = 0;
        for (int i = 1; i < ride.track.size(); i++) {
            double[] a = ride.track.get(i - 1), b = ride.track.get(i);
            m += Store.distance(a[0], a[1], b[0], b[1]);
        }
        return Math.round(m / 10) / 100.0;
    }

    // ---- bookings

    private Booking bookingOf(Bike b) {
        for (Account a : s.accounts.values()) {
            if (a.booking != null && a.booking.over(s.now())) a.booking = null;
            if (a.booking != null && a.booking.bike == b) return a.booking;
        }
        return null;
    }

    private Object book(Request r) {
        Account a = s.user(r);
        Bike b = bike(r.text("userCode"));
        if (s.num(s.area, "appoint") == 0) throw new Refusal(-3015, "Bookings are not offered here");
        if (a.ride != null) throw new Refusal(-100006, "You are riding");
        if (booking(a) != null) throw new Refusal(-100005, "You have booked a bike already");
        if (b.rider != null) throw new Refusal(-3001, "This bike is in use");
        if (bookingOf(b) != null) throw new Refusal(-100002, "This bike is booked");
        a.booking = new Booking(b, s.now(), s.num(s.area, "bookingMinutes"));
        s.log("bike " + b.userCode + " booked by user " + a.id);
        return null;
    }

    /** The account's booking with its start and length, or no data when there is none. */
    private Object booking(Account a) {
        if (a.booking != null && a.booking.over(s.now())) a.booking = null;
        if (a.booking == null) return null;
        Bike b = a.booking.bike;
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("accountId", s.num(s.area, "accountId"));
        j.put("userId", a.id);
        j.put("machineId", b.machineId);
        j.put("userCode", b.userCode);
        j.put("appointmentTime", a.booking.at);
        j.put("time", a.booking.minutes);
        j.put("socPercent", b.soc);
        j.put("surplusMileage", bike(b).get("surplusMileage"));
        return j;
    }

    private Object cancelBooking(Request r) {
        Account a = s.user(r);
        if (booking(a) == null) throw new Refusal(-100001, "You have no booking");
        a.booking = null;
        return null;
    }
}
