/*
 * Backend stand-in for the app's server (config/UrlConstant: BASE_URL + module + path), which
 * can't be had here. This file: the /sorder module (courier side): legs offered on the
 * courier's route, the grab, lists and detail, pickup checked by the sender's code or, at a
 * station, by its QR and the package code (then the photo and ORDER_RECEIVER start the delivery),
 * handover at a station (which offers the next leg) or delivery by code (the leg's earnings into
 * the balance), transfer, refusal, history.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.AUTH;
import static backend.BackendServer.NONE;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

class CourierHandlers {

    /** How far (km) an order's sender may be from a courier taking orders on any route. */
    static final double ANY_ROUTE_KM = 30;
    /** How far (km) an order's ends may be from the ends of a courier's fixed route. */
    static final double FIXED_ROUTE_KM = 5;
    /** How far (km) a courier may be from a station when he hands a leg over there. */
    static final double HANDOVER_KM = 1;

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("/sorder/order/search", AUTH, r -> {
            Store.User u = r.user;
            double[] pos = position(r);
            Map<String, Object> data = gate(st, u);
            List<Map<String, Object>> list = new ArrayList<>();
            if (st.workable(u) && st.modeSet(u)) {
                for (Store.SonOrder so : st.sons.values()) {
                    Store.MainOrder o = st.orders.get(so.mainId);
                    Map<String, String> f = st.legFields(o, so);
                    if (so.state != Store.OFFERED || !OrderHandlers.isPaid(o) || o.userId == u.id
                            || so.transferredBy.contains(u.id) || !onRoute(u, f, pos)) continue;
                    Map<String, Object> m = common(o, f, so);
                    m.put("addresserName", f.get("addresserName"));
                    m.put("addresserPhone", f.get("addresserPhone"));
                    m.put("recipientsName", f.get("recipientsName"));
                    m.put("recipientsPhone", f.get("recipientsPhone"));
                    m.put("orderKm", so.km);
                    m.put("distance", Store.r2(Store.km(pos[0], pos[1], d(f, "addresserLat"), d(f, "addresserLng"))));
                    m.put("yzEarnings", 0);
                    m.put("antipateFetchTime", o.fetchTime);
                    m.put("antipateArriveTime", o.arriveTime);
                    list.add(m);
                }
            }
            int type = r.i("type", 1);
            Comparator<Map<String, Object>> by = type == 2
                    ? Comparator.comparingLong(m -> (Long) m.get("antipateFetchTime"))
                    : type == 3 ? Comparator.comparingDouble(m -> -(Double) m.get("deliverymanEarnings"))
                    : Comparator.comparingDouble(m -> (Double) m.get("distance"));
            list.sort(by);
            data.put("list", list);
            return data;
        });

        s.route("/sorder/order/receive", AUTH, r -> {
            Store.User u = r.user;
            Store.SonOrder so = st.sons.get(r.need("sonOrderId", "订单号缺失"));
            if (so == null) throw fail(501, "订单不存在");
            if (!st.approved(u)) throw fail(501, "请先完成实名认证");
            if (u.depositTier <= 0) throw fail(501, "请先缴纳押金");
            if (!"1".equals(u.doBusiness)) throw fail(501, "请先开启营业");
            Store.MainOrder o = st.orders.get(so.mainId);
            if (so.state != Store.OFFERED || !OrderHandlers.isPaid(o)) throw fail(502, "手慢了，订单已被抢");
            if (o.userId == u.id || so.transferredBy.contains(u.id)) throw fail(501, "不能接此订单");
            int busy = 0;
            for (Store.SonOrder x : st.sons.values()) {
                if (x.courierId == u.id && (x.state == Store.TO_PICK || x.state == Store.DELIVERING)) busy++;
            }
            if (busy >= Store.PERMISSIONS[st.rank(u)]) throw fail(501, "同时配送的订单已达上限");
            so.courierId = u.id;
            so.state = Store.TO_PICK;
            so.grabbed = System.currentTimeMillis();
            so.qrChecked = false;
            so.pickPhoto = "";
            so.atStation = false;
            if (so.yzNo == 1) o.state = Store.M_GRABBED;
            st.event(o, "接力人 " + u.nick + " 已接单，联系电话@" + u.phone + "@，正在赶来取件", u.phone);
            st.message(o.userId, "接力人已接单", "订单 " + o.id + " 已由接力人 " + u.nick + " 接单，正在赶来取件", o.id);
            st.message(u.id, "抢单成功", "您已接下订单 " + o.id + "，请尽快到 " + st.legFields(o, so).get("addresserAddressArea") + " 取件", o.id);
            return ok("抢单成功", obj("sonOrderId", so.id));
        });

        s.route("/sorder/order/lists", AUTH, r -> {
            Store.User u = r.user;
            double[] pos = position(r);
            int type = r.i("type", 1);
            Map<String, Object> data = gate(st, u);
            List<Object> list = new ArrayList<>();
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId != u.id || so.hiddenForCourier) continue;
                boolean in = type == 1 ? so.state == Store.TO_PICK : type == 2 ? so.state == Store.DELIVERING
                        : so.state == Store.REFUSED || so.state == Store.REJECTED;
                if (!in) continue;
                Store.MainOrder o = st.orders.get(so.mainId);
                Map<String, String> f = st.legFields(o, so);
                Map<String, Object> m = common(o, f, so);
                m.put("mainOrderId", o.id);
                m.put("orderStatus", String.valueOf(so.state));
                m.put("startDis", Store.r2(Store.km(pos[0], pos[1], d(f, "addresserLat"), d(f, "addresserLng"))));
                m.put("endDis", Store.r2(Store.km(pos[0], pos[1], d(f, "recipientsLat"), d(f, "recipientsLng"))));
                m.put("orderDesc", so.issueType.isEmpty() ? "" : so.issueType + (so.issueInfo.isEmpty() ? "" : "：" + so.issueInfo));
                m.put("occurrenceTime", so.issueTime == 0 ? "" : Store.fmt(so.issueTime, "yyyy-MM-dd HH:mm"));
                m.put("yzNo", so.yzNo);
                list.add(0, m);
            }
            data.put("list", list);
            return data;
        });

        s.route("/sorder/order/infomation", AUTH, r -> {
            Store.User u = r.user;
            double[] pos = position(r);
            Store.SonOrder so = st.sons.get(r.need("sonOrderId", "订单号缺失"));
            if (so == null || (so.courierId != u.id && so.state != Store.OFFERED)) throw fail(501, "订单不存在");
            Store.MainOrder o = st.orders.get(so.mainId);
            Map<String, String> f = st.legFields(o, so);
            Map<String, Object> m = common(o, f, so);
            m.put("mainOrderId", o.id);
            m.put("orderStatus", so.state);
            m.put("yzNo", so.yzNo);
            m.put("yzSum", so.yzSum);
            List<Double> start = new ArrayList<>(), end = new ArrayList<>();
            start.add(d(f, "addresserLat"));
            start.add(d(f, "addresserLng"));
            end.add(d(f, "recipientsLat"));
            end.add(d(f, "recipientsLng"));
            m.put("startLoc", start);
            m.put("endLoc", end);
            m.put("startDis", Store.r2(Store.km(pos[0], pos[1], start.get(0), start.get(1))));
            m.put("endDis", Store.r2(Store.km(pos[0], pos[1], end.get(0), end.get(1))));
            m.put("addresserName", f.get("addresserName"));
            // the screen shows and dials addresserPhone in both phases: the phone of the place the leg heads for
            m.put("addresserPhone", f.get(so.state == Store.DELIVERING ? "recipientsPhone" : "addresserPhone"));
            m.put("recipientsName", f.get("recipientsName"));
            m.put("recipientsPhone", f.get("recipientsPhone"));
            m.put("antipateFetchTime", o.fetchTime);
            m.put("antipateArriveTime", o.arriveTime);
            m.put("goodsPrice", o.f.get("goodsPrice"));
            m.put("goodsImg", o.goodsImg);
            m.put("remark", o.f.get("remarks"));
            m.put("yzEarnings", 0);
            m.put("orderKm", so.km);
            m.put("supportValueFlag", (int) d(o.f, "supportValueFlag"));
            m.put("supportValueMoney", (int) d(o.f, "supportValueMoney"));
            m.put("startingPrice", o.moneyBase);
            m.put("moneyKm", o.priceKm);
            m.put("moneyBeyond", o.moneyBeyond);
            m.put("discounts", o.preferential);
            m.put("preferential", o.money);
            return m;
        });

        s.route("/sorder/order/zhuandan", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            if (so.state != Store.TO_PICK) throw fail(501, "已取件的订单不能转单");
            Store.User u = r.user;
            long monday = mondayMillis();
            u.transfers.removeIf(t -> t < monday);
            if (u.transfers.size() >= Store.WEEKLY_TRANSFERS) throw fail(505, "本周转单次数已用尽");
            u.transfers.add(System.currentTimeMillis());
            so.transferredBy.add(u.id);
            so.courierId = 0;
            so.state = Store.OFFERED;
            so.offered = System.currentTimeMillis();
            Store.MainOrder o = st.orders.get(so.mainId);
            if (so.yzNo == 1) o.state = Store.M_PAID;
            st.event(o, "接力人已转单，正在为您重新派单", "");
            return ok("转单成功，本周还可转单 " + (Store.WEEKLY_TRANSFERS - u.transfers.size()) + " 次", obj());
        });

        s.route("/sorder/order/ewmlist", AUTH, r -> {
            // the scanner shows remark1 only
            Store.User station = st.users.get(BackendServer.parseLong(r.s("yzUserId")));
            if (station == null || station.roleFlag != Store.STATION) throw shown("不是驿站二维码");
            double lat = r.d("lat"), lng = r.d("lng"), latt = r.d("latt"), lngt = r.d("lngt");
            if (lat != 0 && latt != 0 && Store.km(lat, lng, latt, lngt) > HANDOVER_KM) throw shown("距离交接点过远，请到达后再扫码");
            ArrayList<Object> list = new ArrayList<>();
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId != r.user.id || so.state != Store.TO_PICK || so.fromStation != station.id) continue;
                so.atStation = true;
                Store.MainOrder o = st.orders.get(so.mainId);
                list.add(obj("mainOrderId", o.id, "sonOrderId", so.id, "antipateArriveTimes",
                        Store.fmt(o.arriveTime, "MM-dd HH:mm"), "orderStatus", String.valueOf(so.state),
                        "deliverymanEarning", String.valueOf(so.earnings), "goodsImg", o.goodsImg, "bgmFlag", ""));
            }
            if (list.isEmpty()) throw shown("此处没有您待取的包裹");
            return ok("共 " + list.size() + " 件待取", obj("orderSonDTOs", list));
        });

        s.route("/sorder/order/qjewm", AUTH, r -> {
            String code = r.need("mainOrderId", "包裹码无效");
            String sonId = r.s("sonOrderId");
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId == r.user.id && so.state == Store.TO_PICK && so.mainId.equals(code)
                        && (sonId.isEmpty() || sonId.equals("null") || sonId.equals(so.id))) {
                    if (!so.atStation) throw fail(501, "请先扫描驿站二维码");
                    so.qrChecked = true;
                    return ok("包裹码正确", obj("sonOrderId", so.id, "mainOrderId", so.mainId));
                }
            }
            throw fail(501, "包裹码与订单不符");
        });

        s.route("/sorder/order/receiving", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            if (so.state != Store.TO_PICK) throw fail(501, "订单状态已变化");
            if (!r.s("mainOrderId").isEmpty() && !r.s("mainOrderId").equals(so.mainId)) throw fail(501, "订单号不符");
            if (!so.qrChecked) throw fail(501, "请先扫描包裹码");
            if (so.pickPhoto.isEmpty()) throw fail(501, "请先拍摄货物照片");
            pickedUp(st, so, r.user);
            return ok("取件成功", obj());
        });

        s.route("/sorder/order/qjm", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            if (so.state != Store.TO_PICK) throw fail(501, "订单状态已变化");
            Store.MainOrder o = st.orders.get(so.mainId);
            if (!r.s("mainOrderId").isEmpty() && !r.s("mainOrderId").equals(o.id)) throw fail(501, "订单号不符");
            if (so.fromStation != 0) throw fail(501, "请到驿站扫码取件");
            if (!o.pickupCode.equalsIgnoreCase(r.s("code"))) throw fail(501, "取件码错误");
            so.qrChecked = true;
            return ok("取件码正确", obj("sonOrderId", so.id, "mainOrderId", o.id));
        });

        s.route("/sorder/order/sending", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            double[] pos = position(r);
            if (so.state != Store.DELIVERING) throw fail(501, "订单不在配送中");
            Store.MainOrder o = st.orders.get(so.mainId);
            Store.User station = st.users.get(so.toStation);
            if (station == null) {
                st.event(o, "接力人已到达收件地址，请收件人出示收件码", "");
                return ok("已到达收件地址", obj());
            }
            // stands in for the station's own app scanning the courier's handover QR
            if (Store.km(pos[0], pos[1], station.lat, station.lng) > HANDOVER_KM) throw fail(501, "距离" + station.nick + "过远，请到达后再交接");
            delivered(st, so, r.user, station.nick);
            Store.SonOrder next = st.sons.get(o.legs.get(o.legs.indexOf(so.id) + 1));
            next.state = Store.OFFERED;
            next.offered = System.currentTimeMillis();
            o.sonId = next.id;
            st.event(o, "包裹已送达" + station.nick + "，驿站电话@" + station.phone + "@，正在等待下一位接力人", station.phone);
            st.message(o.userId, "包裹已到驿站", "订单 " + o.id + " 已送达" + station.nick + "，正在等待下一位接力人", o.id);
            BackendServer.log("order " + o.id + ": handed over at " + station.nick + ", package code " + o.id);
            return ok("已交接至" + station.nick + "，收益 " + Store.money(so.earnings) + " 元已到账", obj("money", so.earnings));
        });

        s.route("/sorder/order/sdsjr", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            if (so.state != Store.DELIVERING) throw fail(501, "订单不在配送中");
            Store.MainOrder o = st.orders.get(so.mainId);
            if (!r.s("mainOrderId").isEmpty() && !r.s("mainOrderId").equals(o.id)) throw fail(501, "订单号不符");
            if (so.toStation != 0) throw fail(501, "请送达驿站交接");
            if (!o.deliveryCode.equalsIgnoreCase(r.s("code"))) throw fail(501, "收件码错误");
            delivered(st, so, r.user, "");
            o.state = Store.M_DONE;
            st.event(o, "订单已送达，感谢使用", "");
            st.message(o.userId, "订单已送达", "订单 " + o.id + " 已送达收件人", o.id);
            return ok("送达成功，收益 " + Store.money(so.earnings) + " 元已到账", obj("money", so.earnings));
        });

        s.route("/sorder/order/JJinfo", NONE, r -> {
            List<Object> list = new ArrayList<>();
            for (String info : st.refuseReasons.getOrDefault(r.s("type").isEmpty() ? "0" : r.s("type"), new ArrayList<>())) {
                list.add(obj("info", info));
            }
            return obj("jlrjjdtos", list);
        });

        s.route("/sorder/order/cannotsend", AUTH, r -> refuse(st, r, Store.REFUSED));
        s.route("/sorder/order/sjrrejection", AUTH, r -> refuse(st, r, Store.REJECTED));

        s.route("/sorder/order/sjraccomplish", AUTH, r -> {
            double gross = 0;
            List<Object> list = new ArrayList<>();
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId != r.user.id || so.state != Store.DELIVERED) continue;
                gross += so.earnings;
                if (so.hiddenForCourier) continue;
                Map<String, String> f = st.legFields(st.orders.get(so.mainId), so);
                list.add(0, obj("sonorderId", so.id, "money", so.earnings, "date", Store.fmt(so.delivered, "yyyy-MM-dd HH:mm"),
                        "info", f.get("addresserAddressArea") + " → " + f.get("recipientsAddressArea"), "status", "已完成"));
            }
            return obj("grossEarnings", Store.money(gross), "orderDTOS", list);
        });

        s.route("/sorder/order/sjrdelaccomplish", AUTH, r -> {
            Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
            if (so.state != Store.DELIVERED) throw fail(501, "只能删除已完成的订单");
            so.hiddenForCourier = true;
            return ok("删除成功", obj());
        });
    }

    // ------------------------------------------------------------------ helpers

    private static BackendServer.Out shown(String msg) {
        BackendServer.Out o = fail(501, msg);
        o.remark1 = msg;
        return o;
    }

    static Store.SonOrder held(Store st, BackendServer.Req r, String sonId) {
        Store.SonOrder so = st.sons.get(sonId);
        if (so == null || so.courierId != r.user.id) throw fail(501, "订单不存在");
        return so;
    }

    private static void pickedUp(Store st, Store.SonOrder so, Store.User u) {
        Store.MainOrder o = st.orders.get(so.mainId);
        so.state = Store.DELIVERING;
        so.picked = System.currentTimeMillis();
        o.state = Store.M_DELIVERING;
        st.event(o, "接力人 " + u.nick + " 已取件，正在配送，联系电话@" + u.phone + "@", u.phone);
        st.message(o.userId, "接力人已取件", "订单 " + o.id + " 已取件，正在配送中", o.id);
        st.message(u.id, "取件成功", "订单 " + o.id + " 已取件，请送往 " + st.legFields(o, so).get("recipientsAddressArea"), o.id);
    }

    /** The leg is delivered (to the recipient, or to a station): its earnings go into the courier's balance. */
    private static void delivered(Store st, Store.SonOrder so, Store.User u, String where) {
        so.state = Store.DELIVERED;
        so.delivered = System.currentTimeMillis();
        u.balance = Store.r2(u.balance + so.earnings);
        st.bill(u, so.earnings, 1, 0, 2, so.mainId);
        st.message(u.id, "订单已送达", "订单 " + so.mainId + " 已送达" + where + "，收益 " + Store.money(so.earnings) + " 元已到账", so.mainId);
    }

    private static Object refuse(Store st, BackendServer.Req r, int state) {
        Store.SonOrder so = held(st, r, r.need("sonOrderId", "订单号缺失"));
        if (so.state != Store.TO_PICK && so.state != Store.DELIVERING) throw fail(501, "订单状态已变化");
        so.issueType = r.need("issueType", "请选择原因");
        so.issueInfo = r.s("issueInfo");
        so.issueTime = System.currentTimeMillis();
        so.state = state;
        Store.MainOrder o = st.orders.get(so.mainId);
        o.state = Store.M_ABNORMAL;
        String text = (state == Store.REFUSED ? "接力人无法配送：" : "收件异常：") + so.issueType;
        st.event(o, text + "，订单异常，请联系客服或取消订单", "");
        st.message(o.userId, "订单异常", "订单 " + o.id + " " + text, o.id);
        st.message(r.user.id, "异常已提交", "订单 " + o.id + " " + text + "，等待平台处理", o.id);
        return ok("已提交", obj());
    }

    /** Gate fields every courier list carries. */
    private static Map<String, Object> gate(Store st, Store.User u) {
        return obj("auditState", u.auditState, "responseContent", st.modeSet(u) ? "1" : "0",
                "failReason", "2".equals(u.auditState) ? u.responseContent : "",
                "yajinFlag", u.depositTier > 0 ? "1" : "0", "doBusiness", u.doBusiness);
    }

    /** The courier's position from the request (kept as the latest), else the last known; 510 if none. */
    private static double[] position(BackendServer.Req r) {
        double lat = r.d("lat"), lng = r.d("lng");
        if (lat != 0 || lng != 0) {
            r.user.lat = lat;
            r.user.lng = lng;
        }
        if (r.user.lat == 0 && r.user.lng == 0) throw fail(510, "定位信号弱，请稍后重试");
        return new double[]{r.user.lat, r.user.lng};
    }

    private static boolean onRoute(Store.User u, Map<String, String> f, double[] pos) {
        if ("1".equals(u.receivingPattern)) {
            return Store.km(Store.d(u.startLat), Store.d(u.startLng), d(f, "addresserLat"), d(f, "addresserLng")) <= FIXED_ROUTE_KM
                    && Store.km(Store.d(u.endLat), Store.d(u.endLng), d(f, "recipientsLat"), d(f, "recipientsLng")) <= FIXED_ROUTE_KM;
        }
        return Store.km(pos[0], pos[1], d(f, "addresserLat"), d(f, "addresserLng")) <= ANY_ROUTE_KM;
    }

    private static Map<String, Object> common(Store.MainOrder o, Map<String, String> f, Store.SonOrder so) {
        return obj("sonOrderId", so.id,
                "shipAddress", f.get("addresserAddressArea"), "shipAddressDetail", f.get("addresserAddressDetail"),
                "shippingAddress", f.get("recipientsAddressArea"), "shippingAddressDetail", f.get("recipientsAddressDetail"),
                "goodsType", f.get("goodsType"), "goodsWeight", (int) Store.d(f.get("goodsWeight")),
                "deliverymanEarnings", so.earnings,
                "antipateFetchTimes", Store.fmt(o.fetchTime, "MM-dd HH:mm"),
                "antipateArriveTimes", Store.fmt(o.arriveTime, "MM-dd HH:mm"));
    }

    private static double d(Map<String, String> f, String k) {
        return Store.d(f.get(k));
    }

    static long mondayMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        int dow = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        return c.getTimeInMillis() - dow * 86_400_000L;
    }
}
