/*
 * Backend stand-in for the app's server (config/UrlConstant: BASE_URL + module + path), which
 * can't be had here. This file: the /forder module (pricing rule, placing an order, splitting it
 * into legs at stations and offering them to couriers, order lists, detail, cancel with refund,
 * delete, logistics) and /timing (courier
 * positions: reported by couriers, shown around a point on the customer's map).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.BackendServer.AUTH;
import static backend.BackendServer.NONE;
import static backend.BackendServer.OPTIONAL;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

class OrderHandlers {

    /** How far (km) a station may be from the point of the route where a transfer station falls. */
    static final double STATION_KM = 1;

    static final String[] FIELDS = {"province", "city", "district", "addresserName", "addresserPhone",
            "addresserAddressArea", "addresserAddressDetail", "addresserLng", "addresserLat", "addresserAreaCode",
            "recipientsName", "recipientsPhone", "recipientsAddressArea", "recipientsAddressDetail", "recipientsLng",
            "recipientsLat", "recipientsAreaCode", "antipateFetchTime", "antipateArriveTime", "actualIntercal",
            "orderType", "goodsType", "goodsPrice", "goodsWeight", "goodsInfoId", "remarks", "supportValueFlag",
            "supportValueMoney", "couponId", "money", "moneyBase", "moneyBeyond", "orderRuleId"};

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("/forder/order/rule", OPTIONAL, r -> {
            JsonObject rule = st.rule(r.s("province"), r.s("city"));
            if (rule == null) throw fail(503, "该城市暂未开通服务");
            return rule;
        });

        s.route("/forder/order/mainOrder", AUTH, r -> {
            JsonObject rule = st.ruleById(r.i("orderRuleId", -1));
            if (rule == null) rule = st.rule(r.s("province"), r.s("city"));
            if (rule == null) throw fail(503, "该城市暂未开通服务");
            r.need("addresserName", "请填写发件人姓名");
            r.need("addresserPhone", "请填写发件人电话");
            r.need("recipientsName", "请填写收件人姓名");
            r.need("recipientsPhone", "请填写收件人电话");
            double sLat = r.d("addresserLat"), sLng = r.d("addresserLng"), eLat = r.d("recipientsLat"), eLng = r.d("recipientsLng");
            if (sLat == 0 || sLng == 0 || eLat == 0 || eLng == 0) throw fail(501, "地址坐标有误");
            int weight = r.i("goodsWeight", 1);
            if (weight <= 0) throw fail(501, "物品重量有误");
            int maxWeight = (int) Store.num(rule, "weightMax");
            if (maxWeight > 0 && weight > maxWeight) throw fail(501, "物品超过最大重量 " + maxWeight + " 公斤");
            double meters = r.d("actualIntercal");
            if (meters <= 0) meters = Store.km(sLat, sLng, eLat, eLng) * 1000;
            boolean fast = r.i("orderType", 0) == 1;

            Store.Coupon coupon = null;
            String couponId = r.s("couponId");
            if (!couponId.isEmpty()) {
                if ((int) Store.num(rule, "couponGenre") == 2) throw fail(501, "该城市暂不支持使用优惠券");
                for (Store.Coupon c : r.user.coupons) {
                    if (c.couponUserId.equals(couponId)) coupon = c;
                }
                if (coupon == null || MoneyHandlers.couponState(coupon) != 0) throw fail(501, "优惠券不可用");
            }
            double[] p = price(rule, (float) meters, weight, fast, coupon);
            if (coupon != null) {
                boolean met = coupon.conditionType == 1 ? p[3] >= Store.d(coupon.conditionMoney)
                        : coupon.conditionType != 0 || meters / 1000 >= coupon.conditionKm;
                if (!met) throw fail(501, "未满足优惠券使用条件");
            }
            String sent = r.s("money");
            if (!sent.isEmpty() && Math.abs(Store.d(sent) - p[0]) > 0.11) {
                throw fail(501, "订单金额有误（应付 " + p[0] + " 元），请重新下单");
            }

            Store.MainOrder o = new Store.MainOrder();
            o.id = st.newId();
            o.userId = r.user.id;
            for (String k : FIELDS) o.f.put(k, r.s(k));
            o.f.put("orderRuleId", Store.str(rule, "orderRuleId"));
            o.money = p[0];
            o.moneyBase = p[1];
            o.moneyBeyond = p[2];
            o.fare = p[3];
            o.priceKm = p[4];
            o.preferential = Store.r2(Math.max(0, p[3] - p[0]));
            o.couponUserId = coupon == null ? "" : coupon.couponUserId;
            o.created = System.currentTimeMillis();
            long fetch = (long) r.d("antipateFetchTime"), arrive = (long) r.d("antipateArriveTime");
            o.fetchTime = fetch <= 0 ? o.created : fetch;
            o.arriveTime = arrive <= 0 ? o.fetchTime + 3_600_000L : fetch <= 0 ? o.created + arrive : arrive;
            o.pickupCode = Store.code4();
            o.deliveryCode = Store.code4();
            o.goodsImg = st.goodsImgs.getOrDefault(r.s("goodsInfoId"), "");
            st.event(o, "订单已提交，等待支付", "");
            st.orders.put(o.id, o);
            return ok("下单成功", obj("mainOrderId", o.id, "sonorderId", ""));
        });

        s.route("/forder/order/off", AUTH, r -> {
            Store.MainOrder o = own(st, r);
            if (o.state.equals(Store.M_CANCELLED) || o.state.equals(Store.M_DONE)) throw fail(501, "订单已结束");
            if (st.rule(o.f.get("province"), o.f.get("city")) == null) throw fail(503, "此路线暂未开通");
            String path = r.s("positionArray");
            if (!path.isEmpty()) {
                try {
                    new JsonParser().parse(path).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw fail(510, "数据计算失败");
                }
            }
            Store.SonOrder so = st.sons.get(o.sonId);
            if (so == null || so.state >= Store.DELIVERED) {
                boolean any = false;
                for (Store.User u : st.users.values()) {
                    if (u.id != o.userId && st.workable(u)) any = true;
                }
                if (!any) throw fail(502, "此路线无接力人派送");
                if (so == null) {
                    so = legs(st, o, path);
                } else {
                    // the abnormal leg is offered again as a new son order on the same stretch
                    Store.SonOrder again = leg(st, o, so.fromStation, so.toStation, so.km, so.earnings, Store.OFFERED);
                    again.yzNo = so.yzNo;
                    again.yzSum = so.yzSum;
                    o.legs.set(o.legs.indexOf(so.id), again.id);
                    so = again;
                }
                o.sonId = so.id;
            }
            return ok("派单成功", obj("mainOrderId", o.id, "sonorderId", so.id));
        });

        s.route("/forder/order/jiguangjlr", AUTH, r -> {
            Store.MainOrder o = own(st, r);
            if (!isPaid(o)) throw fail(501, "订单未支付");
            int n = 0;
            for (Store.User u : st.users.values()) {
                if (u.id != o.userId && st.workable(u)) n++;
            }
            BackendServer.log("push: order " + o.id + " offered to " + n + " courier(s)");
            return ok("已通知接力人", obj("couriers", n));
        });

        s.route("/forder/order/list", AUTH, r -> {
            int which = r.i("orderStatus", 1);
            List<Object> list = new ArrayList<>();
            for (Store.MainOrder o : st.orders.values()) {
                if (o.userId != r.user.id || o.deleted) continue;
                String type = type(o);
                if (which == 2 && !type.equals("4") || which == 3 && !type.equals("7") || which == 4 && !type.equals("3")) continue;
                Map<String, Object> m = row(o);
                list.add(0, m);
            }
            return obj("list", list);
        });

        s.route("/forder/order/details", AUTH, r -> {
            Store.MainOrder o = find(st, r.s("mainOrderId"));
            if (o == null || o.userId != r.user.id) throw fail(501, "订单不存在");
            Map<String, Object> m = row(o);
            m.put("type", Integer.parseInt(type(o)));
            m.put("money", o.money);
            m.put("moneyBase", o.moneyBase);
            m.put("moneyBeyond", o.moneyBeyond);
            m.put("preferential", (int) Math.round(o.preferential));
            m.put("modeOfPayment", o.payMode);
            m.put("goodsImg", o.goodsImg);
            m.put("goodsInfoId", o.f.get("goodsInfoId"));
            List<Object> list = new ArrayList<>();
            for (int i = o.events.size() - 1; i >= 0; i--) {
                Store.Event e = o.events.get(i);
                list.add(obj("date", Store.fmt(e.time, "yyyy-MM-dd HH:mm"), "description", e.text.replace("@", "")));
            }
            m.put("list", list);
            return m;
        });

        s.route("/forder/order/cancel", AUTH, r -> cancel(st, own(st, r)));

        s.route("/forder/order/delete", AUTH, r -> {
            Store.MainOrder o = own(st, r);
            String type = type(o);
            if (!type.equals("3") && !type.equals("7")) throw fail(501, "进行中的订单不能删除");
            o.deleted = true;
            return ok("删除成功", obj());
        });

        s.route("/forder/order/logistics", AUTH, r -> {
            Store.MainOrder o = own(st, r);
            Store.SonOrder so = st.sons.get(o.sonId);
            Map<String, String> from = so == null ? o.f : st.legFields(o, so);
            double lat = Store.d(from.get("addresserLat")), lng = Store.d(from.get("addresserLng"));
            if (so != null && so.courierId != 0 && (so.state == Store.TO_PICK || so.state == Store.DELIVERING
                    || so.state == Store.REFUSED || so.state == Store.REJECTED)) {
                Store.User c = st.users.get(so.courierId);
                if (c != null && (c.lat != 0 || c.lng != 0)) {
                    lat = c.lat;
                    lng = c.lng;
                }
            } else if (o.state.equals(Store.M_DONE)) {
                lat = Store.d(o.f.get("recipientsLat"));
                lng = Store.d(o.f.get("recipientsLng"));
            }
            List<Object> list = new ArrayList<>();
            for (int i = o.events.size() - 1; i >= 0; i--) {
                Store.Event e = o.events.get(i);
                list.add(obj("date", Store.fmt(e.time, "yyyy-MM-dd HH:mm"), "info", e.text, "info1", e.phone));
            }
            return obj("startLat", o.f.get("addresserLat"), "startLng", o.f.get("addresserLng"),
                    "lat", String.valueOf(lat), "lng", String.valueOf(lng),
                    "endLat", o.f.get("recipientsLat"), "endLng", o.f.get("recipientsLng"), "list", list);
        });

        // ---------------------------------------------------------------- /timing
        s.route("/timing/add", NONE, r -> {
            double lat = r.d("lat"), lng = r.d("lng");
            List<Object> list = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (!st.workable(u) || (u.lat == 0 && u.lng == 0)) continue;
                if (Store.km(lat, lng, u.lat, u.lng) <= 5) list.add(obj("lat", u.lat, "lng", u.lng));
            }
            return obj("list", list);
        });
        s.route("/timing/reload/address", AUTH, r -> {
            double lat = r.d("lat"), lng = r.d("lon");
            if (lat != 0 || lng != 0) {
                r.user.lat = lat;
                r.user.lng = lng;
            }
            return ok("位置已更新", obj());
        });
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The app's price formula (EnsureOrderActivity) on the server's own rule:
     * {total, base, over, fare without coupon, km surcharge}.
     */
    static double[] price(JsonObject rule, float distance, int weight, boolean fast, Store.Coupon coupon) {
        String flag = Store.str(rule, "raiseAPriceFlag");
        int fixation = 0;
        double ratio = 1;
        if (flag.equals("1")) fixation = (int) Store.num(rule, "fixation");
        else if (flag.equals("2")) ratio = Store.num(rule, "ratio");
        double base = (fast ? Store.num(rule, "moneyBaseUrgent") : Store.num(rule, "moneyBase"))
                + stations(rule, distance, fast) * Store.num(rule, "transferStationMoney");
        double km;
        if (distance > (int) Store.num(rule, "fixationKm") * 1000) {
            km = (distance / 1000 - (fast ? (int) Store.num(rule, "fixationKmUrgent") : (int) Store.num(rule, "fixationKm")))
                    * (fast ? Store.num(rule, "urgentKmMoney") : Store.num(rule, "baseKmMoney"));
        } else {
            km = 0;
        }
        km = new BigDecimal(km).setScale(2, RoundingMode.HALF_UP).doubleValue();
        int weightBase = (int) Store.num(rule, "weightBase");
        double kg = weight > weightBase ? (weight - weightBase) * Store.num(rule, "weightMoney") : 0;
        double over = Math.max(km, kg);
        double fare = (over + base + fixation) * ratio;
        double fixed = 0, disc = 1;
        if (coupon != null) {
            if (coupon.couponGenre == 0) fixed = coupon.moneyOff;
            else disc = coupon.discount;
        }
        double total = Math.max(0, (fare - fixed) * disc);
        total = new BigDecimal(total).setScale(1, RoundingMode.HALF_UP).doubleValue();
        return new double[]{total, Store.r2(base), Store.r2(over), Store.r2(fare), km};
    }

    /** Transfer stations a route needs by the price rule: one at each baseKm (urgentKm when fast) before its end. */
    static int stations(JsonObject rule, float distance, boolean fast) {
        int baseKm = (int) Store.num(rule, "baseKm"), urgentKm = (int) Store.num(rule, "urgentKm");
        return distance > baseKm * 1000 ? (int) (Math.ceil((distance / 1000) / (fast ? urgentKm : baseKm)) - 1) : 0;
    }

    /**
     * Splits a dispatched order into legs at the seeded stations nearest the points along its route
     * where the price rule puts its transfer stations; a point with no station within STATION_KM is
     * passed over. Each leg gets its share of the courier earnings by its length; the first is offered.
     */
    static Store.SonOrder legs(Store st, Store.MainOrder o, String path) {
        JsonObject rule = st.ruleById((int) Store.d(o.f.get("orderRuleId")));
        if (rule == null) rule = st.rule(o.f.get("province"), o.f.get("city"));
        float meters = (float) Store.d(o.f.get("actualIntercal"));
        boolean fast = "1".equals(o.f.get("orderType"));
        List<double[]> ends = new ArrayList<>();
        ends.add(new double[]{Store.d(o.f.get("addresserLat")), Store.d(o.f.get("addresserLng"))});
        ends.add(new double[]{Store.d(o.f.get("recipientsLat")), Store.d(o.f.get("recipientsLng"))});
        List<double[]> line = route(path, ends.get(0), ends.get(1), meters);
        List<Store.User> stops = new ArrayList<>();
        for (int k = 1; k <= stations(rule, meters, fast); k++) {
            double[] p = pointAt(line, k * 1000.0 * (int) Store.num(rule, fast ? "urgentKm" : "baseKm"));
            Store.User best = null;
            for (Store.User u : st.users.values()) {
                if (u.roleFlag == Store.STATION && !stops.contains(u) && Store.km(p[0], p[1], u.lat, u.lng) <= STATION_KM
                        && (best == null || Store.km(p[0], p[1], u.lat, u.lng) < Store.km(p[0], p[1], best.lat, best.lng))) {
                    best = u;
                }
            }
            if (best != null) {
                stops.add(best);
                ends.add(ends.size() - 1, new double[]{best.lat, best.lng});
            }
        }
        double straight = 0, total = Math.round(o.fare * Store.COURIER_SHARE * 10) / 10.0, given = 0;
        for (int i = 1; i < ends.size(); i++) straight += Store.km(ends.get(i - 1)[0], ends.get(i - 1)[1], ends.get(i)[0], ends.get(i)[1]);
        for (int i = 0; i <= stops.size(); i++) {
            double share = straight == 0 ? 1 : Store.km(ends.get(i)[0], ends.get(i)[1], ends.get(i + 1)[0], ends.get(i + 1)[1]) / straight;
            double earnings = i == stops.size() ? Store.r2(total - given) : Math.round(total * share * 10) / 10.0;
            given += earnings;
            Store.SonOrder so = leg(st, o, i == 0 ? 0 : stops.get(i - 1).id, i == stops.size() ? 0 : stops.get(i).id,
                    Store.r2(meters / 1000 * share), earnings, i == 0 ? Store.OFFERED : Store.WAITING);
            so.yzNo = i == 0 ? 1 : i == stops.size() ? 0 : i + 1;
            so.yzSum = stops.size();
            o.legs.add(so.id);
        }
        if (!stops.isEmpty()) {
            BackendServer.log("order " + o.id + ": " + o.legs.size() + " legs, via "
                    + stops.stream().map(u -> u.nick).collect(Collectors.joining(", ")));
        }
        return st.sons.get(o.legs.get(0));
    }

    private static Store.SonOrder leg(Store st, Store.MainOrder o, long from, long to, double km, double earnings, int state) {
        Store.SonOrder so = new Store.SonOrder();
        so.id = st.newId();
        so.mainId = o.id;
        so.fromStation = from;
        so.toStation = to;
        so.km = km;
        so.earnings = earnings;
        so.state = state;
        so.offered = System.currentTimeMillis();
        st.sons.put(so.id, so);
        return so;
    }

    /** The route as points {lat, lng, meters from its start}: the drive steps sent at dispatch, else the straight line. */
    private static List<double[]> route(String path, double[] from, double[] to, double meters) {
        List<double[]> line = new ArrayList<>();
        try {
            double at = 0;
            for (JsonElement e : new JsonParser().parse(path).getAsJsonObject().getAsJsonArray("steps")) {
                JsonArray pts = e.getAsJsonObject().getAsJsonArray("points");
                double[] km = new double[pts.size()];
                double straight = 0;
                for (int i = 1; i < pts.size(); i++) {
                    JsonObject a = pts.get(i - 1).getAsJsonObject(), b = pts.get(i).getAsJsonObject();
                    km[i] = Store.km(Store.num(a, "lat"), Store.num(a, "lon"), Store.num(b, "lat"), Store.num(b, "lon"));
                    straight += km[i];
                }
                for (int i = 0; i < pts.size(); i++) {
                    if (straight > 0) at += Store.num(e.getAsJsonObject(), "meter") * km[i] / straight;
                    JsonObject p = pts.get(i).getAsJsonObject();
                    line.add(new double[]{Store.num(p, "lat"), Store.num(p, "lon"), at});
                }
            }
        } catch (RuntimeException e) {
            line.clear();
        }
        if (line.size() < 2) {
            line.clear();
            line.add(new double[]{from[0], from[1], 0});
            line.add(new double[]{to[0], to[1], meters});
        }
        return line;
    }

    /** The point x meters along the route (its last point past the end). */
    private static double[] pointAt(List<double[]> line, double x) {
        for (int i = 1; i < line.size(); i++) {
            double[] a = line.get(i - 1), b = line.get(i);
            if (x <= b[2] || i == line.size() - 1) {
                double t = b[2] > a[2] ? Math.max(0, Math.min(1, (x - a[2]) / (b[2] - a[2]))) : 1;
                return new double[]{a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
            }
        }
        return line.get(0);
    }

    static boolean isPaid(Store.MainOrder o) {
        return o.payMode >= 0;
    }

    /** Order state as the app's lists show it: "4" in progress, "3" cancelled, "7" done. */
    static String type(Store.MainOrder o) {
        if (o.state.equals(Store.M_CANCELLED)) return "3";
        if (o.state.equals(Store.M_DONE)) return "7";
        return "4";
    }

    static Store.MainOrder find(Store st, String id) {
        Store.MainOrder o = st.orders.get(id);
        if (o == null && st.sons.containsKey(id)) o = st.orders.get(st.sons.get(id).mainId);
        return o;
    }

    static Store.MainOrder own(Store st, BackendServer.Req r) {
        Store.MainOrder o = find(st, r.need("mainOrderId", "订单号缺失"));
        if (o == null || o.userId != r.user.id) throw fail(501, "订单不存在");
        return o;
    }

    static Map<String, Object> row(Store.MainOrder o) {
        Map<String, Object> m = obj("mainOrderId", o.id);
        for (String k : new String[]{"recipientsAddressDetail", "recipientsAreaCode", "recipientsAddressArea", "province",
                "city", "district", "recipientsPhone", "recipientsName", "addresserName", "addresserPhone",
                "addresserAddressDetail", "addresserAddressArea", "addresserAreaCode", "goodsType", "goodsPrice",
                "remarks"}) {
            m.put(k, o.f.get(k));
        }
        m.put("recipientsLng", Store.d(o.f.get("recipientsLng")));
        m.put("recipientsLat", Store.d(o.f.get("recipientsLat")));
        m.put("addresserLng", Store.d(o.f.get("addresserLng")));
        m.put("addresserLat", Store.d(o.f.get("addresserLat")));
        m.put("goodsWeight", String.valueOf((int) Store.d(o.f.get("goodsWeight"))));
        m.put("type", type(o));
        m.put("orderType", "1".equals(o.f.get("orderType")) ? "1" : "0");
        m.put("logisticsDetails", o.events.isEmpty() ? "" : o.events.get(o.events.size() - 1).text.replace("@", ""));
        return m;
    }

    /**
     * Cancels with a refund to the balance by the order's state: unpaid nothing to refund; paid and
     * not yet grabbed (or abnormal) full refund; grabbed and not picked up: 20% of the payment
     * (at least 2 yuan, at most the payment) is deducted and paid to the courier; picked up, done
     * or cancelled cannot be cancelled.
     */
    static Object cancel(Store st, Store.MainOrder o) {
        Store.SonOrder so = st.sons.get(o.sonId);
        if (o.state.equals(Store.M_CANCELLED)) throw fail(501, "订单已取消");
        if (o.state.equals(Store.M_DONE)) throw fail(501, "订单已完成，不能取消");
        if (o.state.equals(Store.M_DELIVERING)) throw fail(501, "订单配送中，不能取消");
        Store.User u = st.users.get(o.userId);
        double refund = 0, minus = 0;
        if (isPaid(o)) {
            if (o.state.equals(Store.M_GRABBED) && so != null && so.state == Store.TO_PICK) {
                minus = Math.min(o.money, Math.max(2, Math.round(o.money * 2) / 10.0));
                Store.User c = st.users.get(so.courierId);
                if (c != null && minus > 0) {
                    c.balance = Store.r2(c.balance + minus);
                    st.bill(c, minus, 1, 3, 2, o.id);
                }
            }
            refund = Store.r2(o.money - minus);
            if (refund > 0) {
                u.balance = Store.r2(u.balance + refund);
                st.bill(u, refund, 1, 4, 2, o.id);
            }
            if (minus == 0) {
                for (Store.Coupon c : u.coupons) {
                    if (c.couponUserId.equals(o.couponUserId)) c.used = false;
                }
            }
        }
        o.state = Store.M_CANCELLED;
        for (String id : o.legs) {
            Store.SonOrder leg = st.sons.get(id);
            if (leg.state < Store.DELIVERED || leg.state == Store.WAITING) leg.state = Store.CANCELLED;
        }
        String text = refund > 0 ? "订单已取消，退款 " + Store.money(refund) + " 元已退回余额" : "订单已取消";
        st.event(o, text, "");
        st.message(o.userId, "订单已取消", text, o.id);
        if (so != null && so.courierId != 0 && so.state == Store.CANCELLED) {
            st.message(so.courierId, "订单已取消", "订单 " + o.id + " 已被发件人取消" + (minus > 0 ? "，补偿 " + Store.money(minus) + " 元已到账" : ""), o.id);
        }
        return ok("取消成功", obj("money", Store.money(refund), "moneyMinus", Store.money(minus), "type", minus > 0 ? "1" : "0"));
    }

    /** Marks the order paid, uses the coupon, writes the dispatch message and sends the codes. */
    static void paid(Store st, Store.MainOrder o, int mode) {
        o.payMode = mode;
        o.state = Store.M_PAID;
        Store.User u = st.users.get(o.userId);
        for (Store.Coupon c : u.coupons) {
            if (c.couponUserId.equals(o.couponUserId)) {
                c.used = true;
                c.useTime = System.currentTimeMillis();
            }
        }
        st.event(o, "订单已支付，正在为您派单", "");
        st.message(o.userId, "订单已派发", "订单 " + o.id + " 已支付，正在为您寻找接力人。取件码 " + o.pickupCode
                + "，请在接力人上门取件时出示；收件码已短信发送给收件人。", o.id);
        st.texts.put(o.f.get("addresserPhone"), "订单 " + o.id + " 取件码 " + o.pickupCode);
        st.texts.put(o.f.get("recipientsPhone"), "订单 " + o.id + " 收件码 " + o.deliveryCode);
        BackendServer.log("order " + o.id + ": pickup code " + o.pickupCode + " texted to sender " + o.f.get("addresserPhone"));
        BackendServer.log("order " + o.id + ": delivery code " + o.deliveryCode + " texted to recipient " + o.f.get("recipientsPhone"));
    }
}
