/*
 * Backend stand-in for the app's server (config/UrlConstant: BASE_URL + module + path), which
 * can't be had here. This file: the in-memory data (users, addresses, orders, bills, coupons,
 * messages, texts from the seed) and the small rules shared by the handler files.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    // son order states
    static final int OFFERED = 0, TO_PICK = 1, DELIVERING = 2, DELIVERED = 3, CANCELLED = 4,
            REFUSED = 5, REJECTED = 6, WAITING = 7; // WAITING: a relay leg not yet offered, its package not at its station
    /** roleFlag of a station (驿站) account: set up by the platform's staff, where legs of a relayed order meet. */
    static final int STATION = 2;
    // main order states
    static final String M_CREATED = "created", M_PAID = "paid", M_GRABBED = "grabbed",
            M_DELIVERING = "delivering", M_DONE = "done", M_CANCELLED = "cancelled", M_ABNORMAL = "abnormal";
    /** Share of the fare (before coupons) paid to the courier who delivers. */
    static final double COURIER_SHARE = 0.8;
    static final double[] DEPOSIT_TIERS = {0, 100, 300, 500, 1000};
    static final int[] LEVEL_SCORES = {100, 300, 600, 1000};
    static final int[] PERMISSIONS = {3, 5, 8, 10, 15};
    static final int WEEKLY_TRANSFERS = 3;

    static class Sms {
        String code;
        long time;
        boolean used;
    }

    static class Score {
        int yl1;          // 0 系统加分, 1 普通订单, 2 鲜花/蛋糕, 3 转接订单
        int yl2;          // points
        int flag = 1;     // 1 "+", 0 "-"
        String date;      // seed: yyyy-MM-dd
        long time;
    }

    static class Coupon {
        String couponId = "";
        int couponGenre;          // 0 cash, 1 discount
        double moneyOff;
        double discount = 1;
        int conditionType;        // 0 km, 1 money, other new users
        String conditionMoney = "0";
        double conditionKm;
        String startTime = "";    // yyyy-MM-dd
        String failureTime = "";  // yyyy-MM-dd
        String remark = "";
        String path = "";         // popup background (popup coupons only)
        // per-user copy
        String couponUserId;
        long userId;
        boolean used;
        long useTime;

        /** The threshold as the app shows it from conditionMoney: kilometres for a distance coupon. */
        String threshold() {
            return conditionType == 0 ? BigDecimal.valueOf(conditionKm).stripTrailingZeros().toPlainString() : conditionMoney;
        }
    }

    static class User {
        long id;
        String phone = "";
        String nick = "";
        String avatar = "";
        int roleFlag;
        boolean agreed;
        double balance;
        int depositTier;
        double deposit;
        String auditState = "3";
        String responseContent = "";
        Map<Integer, String> auditImgs = new HashMap<>();
        Set<Integer> reuploaded = new HashSet<>();
        String vehicle = "";
        String receivingPattern = "";
        String setStart = "", setEnd = "", startLat = "", startLng = "", endLat = "", endLng = "";
        String doBusiness = "0";
        double lat, lng;
        String unionid = "", openid = "", wxName = "", wxImg = "";
        String token;
        List<Coupon> coupons = new ArrayList<>();
        List<Score> points = new ArrayList<>();
        List<Score> credits = new ArrayList<>();
        String withdrawName = "", withdrawBank = "", withdrawCard = "";
        List<Long> transfers = new ArrayList<>();
        List<long[]> online = new ArrayList<>();
        long businessSince;
        long phoneCheckedAt;
        Set<Integer> seenNotices = new HashSet<>();
        Set<String> collected = new HashSet<>();
    }

    static class Address {
        String addressId;
        long userId;
        Map<String, String> f = new LinkedHashMap<>();
    }

    static class Event {
        long time;
        String text;
        String phone = "";
    }

    static class MainOrder {
        String id;
        long userId;
        Map<String, String> f = new LinkedHashMap<>();
        double money, moneyBase, moneyBeyond, priceKm, fare, preferential;
        String state = M_CREATED;
        int payMode = -1;
        long created;
        long fetchTime, arriveTime;
        String pickupCode, deliveryCode;
        String couponUserId = "";
        String goodsImg = "";
        boolean deleted;
        String sonId = "";          // the leg under way
        List<String> legs = new ArrayList<>();
        List<Event> events = new ArrayList<>();
    }

    static class SonOrder {
        String id;
        String mainId;
        long courierId;
        int state = OFFERED;
        double earnings;
        double km;
        long offered, grabbed, picked, delivered;
        String pickPhoto = "";
        boolean qrChecked;
        String issueType = "", issueInfo = "";
        long issueTime;
        Map<Integer, String> refuseImgs = new HashMap<>();
        Set<Long> transferredBy = new HashSet<>();
        boolean hiddenForCourier;
        int yzNo = 1, yzSum;        // 1 the first leg, 0 the last of a relay, 2.. between; yzSum the stations
        long fromStation, toStation; // 0: the order's sender / recipient
        boolean atStation;          // the courier scanned the station where the leg starts
    }

    static class Bill {
        long id;
        long userId;
        double money;
        int dealCategory;   // 1 income, 0 expense
        int dealType;       // 0 发件, 1 小费, 2 罚款, 3 奖励, 4 退款, 5 充值, 6 提现 (the customer's words)
        int senderType = -1; // the courier's word where it differs: 4 提现, 5 充值押金, 6 退押金
        int dealStatus = 1; // 0 申请中, 1 成功
        int dealMode = 2;   // 0 Alipay, 1 WeChat, 2 balance, 3 bank card (withdrawal)
        long time;
        String singleNumber = "";
    }

    static class Message {
        int id;
        long userId;          // 0 = every user (of roleFlag, -1 = all roles)
        int roleFlag = -1;
        String title = "", subhead = "", img = "", url = "", scope = "0", orderId = "";
        int type;             // 0 text, 1 image
        long time;
        Set<Long> readBy = new HashSet<>();
        Set<Long> deletedBy = new HashSet<>();
    }

    static class Notice {
        int id;
        String info = "";
        int roleFlag = -1;
    }

    static class Version {
        String versionNo = "1.0";
        String url = "";
        String info = "";
        int flag;
        boolean force;
    }

    static class Faq {
        int no;
        String title = "", content = "";
        int roleFlag = -1;
        int type = 1;
    }

    static class RuleLink {
        String name = "", url = "";
        int roleFlag = -1;
    }

    static class Feedback {
        String id;
        long userId;
        String[] imgs = {"", "", ""};
        String issueInfo = "";
        String solvingInfo = "";
        boolean submitted;
        long time;
    }

    static class Payment {
        String payId;
        long userId;
        String kind;     // CZ top-up, YJ deposit, DD order
        double money;
        int tier;
        String orderId = "";
        boolean paid;    // never set: nothing is paid through Alipay / WeChat here
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Long> lastSmsRequest = new HashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final List<JsonObject> rules = new ArrayList<>();
    final Map<String, MainOrder> orders = new LinkedHashMap<>();
    final Map<String, SonOrder> sons = new LinkedHashMap<>();
    final Map<String, String> goodsImgs = new HashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Version> versions = new ArrayList<>();
    final List<Coupon> popupCoupons = new ArrayList<>();
    final List<Faq> faqs = new ArrayList<>();
    final List<RuleLink> ruleLinks = new ArrayList<>();
    final Map<String, Map<String, String>> pages = new HashMap<>();
    final Map<String, List<String>> refuseReasons = new HashMap<>();
    final Map<String, Feedback> feedbacks = new LinkedHashMap<>();
    final Map<String, Payment> payments = new HashMap<>();
    /** The last text message sent to each phone (order codes), as the phone would hold it. */
    final Map<String, String> texts = new HashMap<>();

    long nextUserId = 10001;
    long nextId = 1;
    int nextMessageId = 1;
    String inviteHtml = "";

    /** Forgets everything held (BackendServer.reset loads the seed again). */
    void clear() {
        for (Map<?, ?> m : Arrays.asList(users, tokens, sms, lastSmsRequest, addresses, orders, sons, goodsImgs,
                pages, refuseReasons, feedbacks, payments, texts)) {
            m.clear();
        }
        for (List<?> l : Arrays.asList(rules, bills, messages, notices, versions, popupCoupons, faqs, ruleLinks)) {
            l.clear();
        }
        nextUserId = 10001;
        nextId = 1;
        nextMessageId = 1;
        inviteHtml = "";
    }

    synchronized String newId() {
        return String.valueOf(System.currentTimeMillis() % 100000000L * 100 + (nextId++ % 100));
    }

    // ---- users ----

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    User userByUnionid(String unionid) {
        if (unionid == null || unionid.isEmpty()) return null;
        for (User u : users.values()) {
            if (unionid.equals(u.unionid)) return u;
        }
        return null;
    }

    User newUser(String phone, int roleFlag) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.roleFlag = roleFlag;
        u.nick = phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** Resolves a masked number like 138****0001 to the one user's phone that fits it. */
    String resolvePhone(String phone) {
        if (phone == null || !phone.contains("*")) return phone;
        String found = null;
        for (User u : users.values()) {
            if (masks(phone, u.phone)) {
                if (found != null) return phone;
                found = u.phone;
            }
        }
        return found == null ? phone : found;
    }

    static boolean masks(String masked, String phone) {
        if (masked.length() != phone.length()) return false;
        for (int i = 0; i < masked.length(); i++) {
            char c = masked.charAt(i);
            if (c != '*' && c != phone.charAt(i)) return false;
        }
        return true;
    }

    /** Checks a code sent to the phone within 5 minutes; the code is used up when it matches. */
    String checkSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || code == null || code.isEmpty()) return "请先获取验证码";
        if (s.used) return "验证码已使用，请重新获取";
        if (System.currentTimeMillis() - s.time > 5 * 60 * 1000L) return "验证码已过期，请重新获取";
        if (!s.code.equals(code.trim())) return "验证码错误";
        s.used = true;
        return null;
    }

    boolean approved(User u) {
        return "1".equals(u.auditState);
    }

    boolean modeSet(User u) {
        return !u.receivingPattern.isEmpty();
    }

    boolean workable(User u) {
        return approved(u) && u.depositTier > 0 && "1".equals(u.doBusiness);
    }

    // ---- points, credit, level ----

    List<Score> pointRecords(User u) {
        List<Score> list = new ArrayList<>(u.points);
        for (SonOrder s : sons.values()) {
            if (s.courierId == u.id && s.state == DELIVERED) {
                Score sc = new Score();
                sc.yl1 = 1;
                sc.yl2 = 10;
                sc.time = s.delivered;
                list.add(sc);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    List<Score> creditRecords(User u) {
        List<Score> list = new ArrayList<>(u.credits);
        for (SonOrder s : sons.values()) {
            if (s.courierId == u.id && s.state == REFUSED) {
                Score sc = new Score();
                sc.yl1 = 1;
                sc.yl2 = 5;
                sc.flag = 0;
                sc.time = s.issueTime;
                list.add(sc);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    static int total(List<Score> list, int base) {
        int sum = base;
        for (Score s : list) sum += s.flag == 1 ? s.yl2 : -s.yl2;
        return sum;
    }

    int points(User u) {
        return Math.max(0, total(pointRecords(u), 0));
    }

    int credit(User u) {
        return total(creditRecords(u), 100);
    }

    int rank(User u) {
        int p = points(u);
        int r = 0;
        while (r < LEVEL_SCORES.length && p >= LEVEL_SCORES[r]) r++;
        return r;
    }

    // ---- money ----

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    Bill bill(User u, double money, int category, int type, int mode, String number) {
        Bill b = new Bill();
        b.id = nextId++;
        b.userId = u.id;
        b.money = r2(money);
        b.dealCategory = category;
        b.dealType = type;
        b.dealMode = mode;
        b.time = System.currentTimeMillis();
        b.singleNumber = number == null ? "" : number;
        bills.add(b);
        return b;
    }

    // ---- messages ----

    Message message(long userId, String title, String subhead, String orderId) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = userId;
        m.title = title;
        m.subhead = subhead;
        m.orderId = orderId == null ? "" : orderId;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    boolean visible(Message m, User u) {
        if (m.deletedBy.contains(u.id)) return false;
        if (m.userId != 0) return m.userId == u.id;
        return m.roleFlag < 0 || m.roleFlag == u.roleFlag;
    }

    // ---- orders ----

    /** The order's fields as one leg sees them: a station stands in for the sender or the recipient at its ends. */
    Map<String, String> legFields(MainOrder o, SonOrder so) {
        Map<String, String> f = new LinkedHashMap<>(o.f);
        for (String side : new String[]{"addresser", "recipients"}) {
            User s = users.get(side.equals("addresser") ? so.fromStation : so.toStation);
            if (s == null) continue;
            f.put(side + "Name", s.nick);
            f.put(side + "Phone", s.phone);
            f.put(side + "AddressArea", s.nick);
            f.put(side + "AddressDetail", "");
            f.put(side + "Lat", String.valueOf(s.lat));
            f.put(side + "Lng", String.valueOf(s.lng));
        }
        return f;
    }

    /** The text of the QR code a station's own app shows: id&lng&lat&phone. */
    static String stationQr(User s) {
        return s.id + "&" + s.lng + "&" + s.lat + "&" + s.phone;
    }

    void event(MainOrder o, String text, String phone) {
        Event e = new Event();
        e.time = System.currentTimeMillis();
        e.text = text;
        e.phone = phone == null ? "" : phone;
        o.events.add(e);
    }

    JsonObject rule(String province, String city) {
        for (JsonObject r : rules) {
            if (str(r, "province").equals(province) && str(r, "city").equals(city)) return r;
        }
        return null;
    }

    JsonObject ruleById(int id) {
        for (JsonObject r : rules) {
            if (r.has("orderRuleId") && r.get("orderRuleId").getAsInt() == id) return r;
        }
        return null;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static double num(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String code4() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append((int) (Math.random() * 10));
        return b.toString();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double d(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static long parseDate(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日"}) {
            try {
                return new SimpleDateFormat(p).parse(s).getTime();
            } catch (Exception ignored) {
            }
        }
        return def;
    }
}
