// Stand-in for the mirror cloud API (part of the server stand-in, see AppServer): the v2/... paths
// of MirrorAPIService with the {code, message, result} envelope, and the statistics pages
// /tongji/*.html. Accounts are AccountServer's; signed calls are checked against the account's
// token pair (HmacSHA1 over the form fields before "hmac"). Devices are bound by the key in their
// QR code; trips and events are kept per device (imei) and the day records, month and overall
// totals and the car's position are worked out from the trips.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.AccountServer.Account;

import static standin.AppServer.fail;
import static standin.AppServer.ids;
import static standin.AppServer.map;
import static standin.AppServer.ok;

public class MirrorServer {
    /** A mirror device; key is the text of its QR code, userId its owner (0: not bound). */
    public static class Device {
        public int id = ids.incrementAndGet(), productType, userId;
        public String imei, name, password = "", p2pid = "", serverString = "", appParam = "", ipcParam = "";
        public boolean online = true;
        public transient String key;

        public Device(String key, String imei, String name, int productType) {
            this.key = key;
            this.imei = imei;
            this.name = name;
            this.productType = productType;
        }
    }

    /** A sampled point of a trip. */
    public static class Point {
        public long time;
        public String type;
        public float speed;
        public double latitude, longitude;

        public Point(long time, double latitude, double longitude, float speed) {
            this.time = time;
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = speed;
        }
    }

    /** One trip of a device; distance in km, times in minutes, speeds in km/h. */
    public static class Trip {
        public long id = ids.incrementAndGet(), beginTime, endTime, hot;
        public String imei, beginAddress = "", endAddress = "", description = "";
        public float distance, travelTime, idleTime, avgSpeed, hstSpeed, rpm, travelConsumption, idleConsumption, avgConsumption;
        public int accelerate, decelerate, CARTimes, LDWTimes, MANTimes, adas;
        public List<Point> pointList = new ArrayList<>(), eventList = new ArrayList<>();

        public Trip(String imei, long beginTime, long endTime, float distance) {
            this.imei = imei;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.distance = distance;
            this.travelTime = (endTime - beginTime) / 60000f;
            this.avgSpeed = travelTime > 0 ? distance / (travelTime / 60) : 0;
        }
    }

    /** An event a device reported (e.g. a collision); state 0 unread, 1 read. */
    public static class Event {
        public String id = String.valueOf(ids.incrementAndGet()), imei, speed = "0", device = "", longitude = "0", latitude = "0", gravity = "0";
        public long time;
        public int state;

        public Event(String imei, long time) {
            this.imei = imei;
            this.time = time;
        }
    }

    public static final Map<String, Device> devices = new LinkedHashMap<>();   // imei -> device
    public static final List<Trip> trips = new ArrayList<>();
    public static final List<Event> events = new ArrayList<>();

    public static Device addDevice(Device d) {
        devices.put(d.imei, d);
        return d;
    }

    static Object route(AppServer.Req r, String path) throws Exception {
        if (path.startsWith("tongji/")) return page(r, path.substring(7).replace(".html", ""));
        if (!path.startsWith("v2/")) return null;
        path = path.substring(3);
        Account a = r.get("userid") == null ? null : AccountServer.byId(Long.parseLong(r.get("userid")));
        if (r.get("hmac") != null && !r.get("hmac").equals(hmac(r, key(r, a)))) return fail("-2", "bad signature");
        switch (path) {
            case "users/login": {
                Account u = AccountServer.byName(r.get("email") != null ? r.get("email") : r.get("mobile"));
                if (u == null) return fail("-59997", "account not found");
                if (!u.password.equals(r.get("password"))) return fail("-59999", "wrong password");
                return ok(u.carUser());
            }
            case "users/third_login": return ok(AccountServer.third(r).carUser());
            case "users/val_code": return AccountServer.route(r, "user/val_code");
            case "users/sms_code": return AccountServer.route(r, "user/sms_val_code");
            case "users/register_mobile": return AccountServer.route(r, "user/register_mobile");
            case "users/register_email": return AccountServer.route(r, "user/reg_email");
            case "users/reset_pwd_request": return AccountServer.route(r, "user/reset_pwd_request");
            case "users/reset_pwd": return AccountServer.route(r, "user/reset_pwd");
            case "users/resend_email": {
                Account u = AccountServer.byName(r.get("email"));
                if (u == null || !u.password.equals(r.get("password"))) return fail("-59997", "account not found");
                AccountServer.codes.put(u.email, AccountServer.digits(6));
                return ok(null);
            }
            case "devices/password": {
                Device d = devices.get(r.get("imei"));
                return d == null ? fail("-1", "no such device") : ok(map("password", d.password));
            }
        }
        if (a == null) return fail("50105", "no such user");
        switch (path) {
            case "users/check": return ok(null);
            case "users/info": return ok(a.carUser());
            case "users/update":
                if (!r.get("name").isEmpty()) a.name = r.get("name");
                if (!r.get("img").isEmpty()) a.icon = r.get("img");
                return ok(a.carUser());
            case "users/img_url": {
                String urlId = String.valueOf(ids.incrementAndGet()), key = "avatar/" + urlId + ".jpg";
                AccountServer.avatarUrls.put(urlId, key);
                return ok(map("url", "http://cdn.media.example/upload/" + key, "urlId", urlId));
            }
            case "users/password":
                if (!a.password.equals(r.get("password"))) return fail("-59999", "wrong password");
                a.password = r.get("new_password");
                return ok(map());
            case "devices/list": {
                List<Device> list = new ArrayList<>();
                for (Device d : devices.values()) if (d.userId == a.userId) list.add(d);
                return ok(list);
            }
            case "devices/bind":
                for (Device d : devices.values())
                    if (d.key != null && d.key.equals(r.get("key"))) {
                        if (d.userId != 0 && d.userId != a.userId) return fail("-3", "bound to another user");
                        d.userId = (int) a.userId;
                        a.curDeviceImei = d.imei;
                        return ok(d);
                    }
                return fail("-1", "no such device");
        }
        Device d = devices.get(r.get("imei"));
        if (path.startsWith("events/") && r.get("eventid") != null) {
            for (Event e : new ArrayList<>(events)) {
                Device owner = devices.get(e.imei);
                if (!e.id.equals(r.get("eventid")) || owner == null || owner.userId != a.userId) continue;
                if (path.equals("events/delete")) events.remove(e);
                else e.state = 1;
                return ok(null);
            }
            return fail("-1", "no such event");
        }
        if (d == null || d.userId != a.userId) return fail("-1", "no such device");
        List<Trip> mine = trips(d.imei, r.get("startDate"), r.get("endDate"));
        switch (path) {
            case "devices/rename":
                d.name = r.get("name");
                return ok(null);
            case "devices/delete":
                d.userId = 0;
                if (d.imei.equals(a.curDeviceImei)) a.curDeviceImei = "";
                return ok(null);
            case "strokes": {
                Map<String, Object> reply = ok(mine);
                reply.putAll(totals(mine));
                return reply;
            }
            case "records/day": return ok(days(mine));
            case "drive/info": {
                String id = r.get("id");
                for (int i = mine.size() - 1; i >= 0; i--)
                    if ("true".equals(r.get("isLast")) || id == null || id.isEmpty() || id.equals(String.valueOf(mine.get(i).id))) return ok(mine.get(i));
                return ok(map());
            }
            case "drive/total": return ok(totals(mine));
            case "cars/condition": {
                for (int i = mine.size() - 1; i >= 0; i--) {
                    List<Point> p = mine.get(i).pointList;
                    if (!p.isEmpty()) return ok(map("latitude", p.get(p.size() - 1).latitude, "longitude", p.get(p.size() - 1).longitude));
                }
                return fail("-1", "no position");
            }
            case "events/list": {
                List<Event> list = new ArrayList<>();
                for (Event e : events) if (e.imei.equals(d.imei)) list.add(0, e);
                int from = Math.min(list.size(), r.num("type", 0) * 20);
                return ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20))));
            }
            case "events/date": {
                List<String> dates = new ArrayList<>();
                String start = r.get("startMonth"), end = r.get("endMonth");
                for (Event e : events) {
                    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.time));
                    if (e.imei.equals(d.imei) && !dates.contains(day) && (start == null || day.compareTo(start) >= 0)
                            && (end == null || day.substring(0, 7).compareTo(end) <= 0)) dates.add(day);
                }
                return ok(dates);
            }
        }
        return null;
    }

    /** The device's trips that begin in [start, end] (milliseconds; null for no bound), oldest first. */
    static List<Trip> trips(String imei, String start, String end) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips)
            if (t.imei.equals(imei) && (start == null || t.beginTime >= Long.parseLong(start)) && (end == null || t.beginTime <= Long.parseLong(end))) list.add(t);
        list.sort((x, y) -> Long.compare(x.beginTime, y.beginTime));
        return list;
    }

    static Map<String, Object> totals(List<Trip> list) {
        float distance = 0, minutes = 0;
        for (Trip t : list) {
            distance += t.distance;
            minutes += t.travelTime;
        }
        return map("totalDistance", distance, "sumTravelTime", String.valueOf(minutes), "count", list.size());
    }

    /** One record a day (date yyyyMMdd): sums of distance, time and warnings, speeds, mean consumption. */
    static List<Map<String, Object>> days(List<Trip> list) {
        Map<String, List<Trip>> byDay = new LinkedHashMap<>();
        for (Trip t : list) byDay.computeIfAbsent(new SimpleDateFormat("yyyyMMdd").format(new Date(t.beginTime)), k -> new ArrayList<>()).add(t);
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map.Entry<String, List<Trip>> e : byDay.entrySet()) {
            float distance = 0, time = 0, max = 0, fuel = 0;
            int adas = 0, acc = 0, dec = 0;
            for (Trip t : e.getValue()) {
                distance += t.distance;
                time += t.travelTime;
                max = Math.max(max, t.hstSpeed);
                fuel += t.avgConsumption / e.getValue().size();
                adas += t.adas;
                acc += t.accelerate;
                dec += t.decelerate;
            }
            days.add(map("date", e.getKey(), "distance", distance, "travelTime", time, "avgSpeed", time > 0 ? distance / (time / 60) : 0,
                    "hstSpeed", max, "avgConsumption", fuel, "adas", adas, "accelerate", acc, "decelerate", dec));
        }
        return days;
    }

    /** The signing key: the account's token pair, the device owner's for a call without user, or "<account>&client_code". */
    static String key(AppServer.Req r, Account a) {
        if (r.get("client_code") != null) return (r.get("mobile") != null ? r.get("mobile") : r.get("email")) + "&" + r.get("client_code");
        if (a == null && devices.get(r.get("imei")) != null) a = AccountServer.byId(devices.get(r.get("imei")).userId);
        return a == null ? "null&null" : a.token + "&" + a.tokenSecret;
    }

    static String hmac(AppServer.Req r, String key) throws Exception {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (e.getKey().equals("hmac")) break;
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The statistics pages (chekuang, tongji, yue, track) for ?userid=&imei=: the device's figures as plain HTML. */
    static String page(AppServer.Req r, String name) {
        Device d = devices.get(r.get("imei"));
        if (d == null || !String.valueOf(d.userId).equals(r.get("userid"))) return "<html><body><p>No data</p></body></html>";
        List<Trip> all = trips(d.imei, null, null);
        Map<String, Object> t = totals(all);
        StringBuilder s = new StringBuilder("<html><head><title>" + name + "</title></head><body><h1>" + d.name + "</h1>");
        s.append("<p>trips: ").append(all.size()).append(", km: ").append(t.get("totalDistance")).append(", minutes: ").append(t.get("sumTravelTime")).append("</p>");
        if (name.equals("track") && !all.isEmpty())
            for (Point p : all.get(all.size() - 1).pointList) s.append("<p>").append(p.latitude).append(',').append(p.longitude).append("</p>");
        return s.append("</body></html>").toString();
    }
}
