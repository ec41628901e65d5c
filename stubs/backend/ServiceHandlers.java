/*
 * Backend stand-in for the app's server (config/UrlConstant: BASE_URL + module + path), which
 * can't be had here. This file: the /service module (login and SMS, identity, WeChat link,
 * profile, real-name audit, courier settings and business state, uploads, addresses, messages,
 * start-up popups, help, feedback, level / points / credit / achievements) and the web pages.
 */
package backend;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.AUTH;
import static backend.BackendServer.NONE;
import static backend.BackendServer.OPTIONAL;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

class ServiceHandlers {

    static void register(BackendServer s) {
        Store st = s.store;

        // ---------------------------------------------------------------- session
        s.route("/service/user/code", NONE, r -> {
            String phone = st.resolvePhone(r.need("phone", "请输入手机号"));
            if (!phone.matches("1\\d{10}")) throw fail(501, "手机号格式不正确");
            String refused = s.sendSms(phone);
            if (refused != null) throw fail(500, refused);
            return ok("验证码发送成功", obj());
        });
        s.route("/service/user/login", NONE, r -> {
            String phone = r.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail(501, "手机号格式不正确");
            String bad = st.checkSms(phone, r.s("smsCode"));
            if (bad != null) throw fail(501, bad);
            int role = r.i("roleFlag", 0) == 0 ? 0 : 1;
            Store.User u = st.userByPhone(phone);
            if (u == null) u = st.newUser(phone, role);
            return login(s, u, role);
        });
        s.route("/service/user/wx_login", NONE, r -> {
            String unionid = r.need("unionid", "微信授权信息缺失");
            String phone = r.s("phone");
            Store.User u = st.userByUnionid(unionid);
            int role = r.i("roleFlag", 0) == 0 ? 0 : 1;
            if (!phone.isEmpty()) {
                Store.User byPhone = st.userByPhone(phone);
                if (u != null && byPhone != null && u != byPhone) throw fail(501, "该微信已绑定其他手机号");
                if (u == null) u = byPhone != null ? byPhone : st.newUser(phone, role);
            }
            if (u == null) throw fail(505, "该微信尚未绑定手机号");
            u.unionid = unionid;
            u.openid = r.s("openid");
            if (!r.s("wx_name").isEmpty()) u.wxName = r.s("wx_name");
            if (!r.s("wx_img").isEmpty()) u.wxImg = r.s("wx_img");
            if (u.avatar.isEmpty()) u.avatar = u.wxImg;
            return login(s, u, role);
        });
        s.route("/service/yz_wx", NONE, r -> {
            Store.User u = st.userByUnionid(r.need("unionid", "微信授权信息缺失"));
            if (u == null) throw fail(505, "该微信尚未绑定手机号");
            return ok("已绑定", obj());
        });
        s.route("/service/bd_phone", OPTIONAL, r -> {
            String phone = r.need("phone", "请输入手机号");
            String bad = st.checkSms(phone, r.s("smsCode"));
            if (bad != null) throw fail(450, bad);
            if (st.userByPhone(phone) != null) {
                Store.User u = st.userByPhone(phone);
                if (!u.unionid.isEmpty()) throw fail(450, "该手机号已绑定其他微信");
                return new BackendServer.Out(201, 1, "该手机号已注册，是否绑定微信", obj());
            }
            return ok("验证成功", obj());
        });
        s.route("/service/user/identity", AUTH, r -> {
            Store.User u = r.user;
            u.roleFlag = r.i("roleFlag", 0) != 1 && u.agreed ? 1 : 0;
            return ok("切换成功", obj("xiyiFlag", u.agreed ? "1" : "0", "roleFlag", u.roleFlag));
        });
        s.route("/service/consent", AUTH, r -> {
            if ("0".equals(r.s("agreementType"))) {
                r.user.agreed = true;
                r.user.roleFlag = 1;
            }
            return ok("已同意协议", obj());
        });

        // ---------------------------------------------------------------- profile, WeChat
        s.route("/service/check/info", AUTH, r -> {
            Store.User u = r.user;
            int delivered = 0;
            double earned = 0;
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId == u.id && so.state == Store.DELIVERED) {
                    delivered++;
                    earned += so.earnings;
                }
            }
            int rank = st.rank(u);
            return obj("integralSum", String.valueOf(st.points(u)), "flag", u.unionid.isEmpty() ? 0 : 1,
                    "orderSum", String.valueOf(delivered), "creditSum", String.valueOf(st.credit(u)),
                    "permissionsSum", String.valueOf(Store.PERMISSIONS[rank]), "money", Store.money(earned),
                    "rank", rank, "userName", u.nick, "avatarImg", u.avatar);
        });
        s.route("/service/bd_wx", AUTH, r -> {
            String unionid = r.need("unionid", "微信授权信息缺失");
            Store.User other = st.userByUnionid(unionid);
            if (other != null && other != r.user) throw fail(450, "该微信已绑定其他账号");
            r.user.unionid = unionid;
            r.user.openid = r.s("openid");
            r.user.wxName = r.s("wx_name");
            r.user.wxImg = r.s("wx_img");
            return ok("绑定成功", obj());
        });
        s.route("/service/jb_wx", AUTH, r -> {
            if (r.user.unionid.isEmpty()) throw fail(501, "尚未绑定微信");
            r.user.unionid = "";
            r.user.openid = "";
            return ok("解绑成功", obj());
        });
        s.route("/service/user/setPhone", AUTH, r -> {
            Store.User u = r.user;
            if ("0".equals(r.s("step"))) {
                String phone = r.s("phone");
                if (!phone.equals(u.phone) && !Store.masks(phone, u.phone)) throw fail(501, "手机号与当前账号不符");
                String bad = st.checkSms(u.phone, r.s("code"));
                if (bad != null) throw fail(501, bad);
                u.phoneCheckedAt = System.currentTimeMillis();
                return ok("验证成功", obj());
            }
            if (System.currentTimeMillis() - u.phoneCheckedAt > 10 * 60 * 1000L) throw fail(501, "请先验证原手机号");
            String phone = r.need("newPhone", "请输入新手机号");
            if (!phone.matches("1\\d{10}")) throw fail(501, "手机号格式不正确");
            Store.User other = st.userByPhone(phone);
            if (other != null && other != u) throw fail(501, "该手机号已被其他账号使用");
            String bad = st.checkSms(phone, r.s("newCode"));
            if (bad != null) throw fail(501, bad);
            u.phone = phone;
            u.phoneCheckedAt = 0;
            return ok("手机号修改成功", obj());
        });
        s.route("/service/user/info", AUTH, r -> {
            String nick = r.need("nick", "昵称不能为空");
            if (nick.length() > 16) throw fail(501, "昵称不能超过16个字");
            r.user.nick = nick;
            return ok("修改成功", obj());
        });
        s.route("/service/upload/avatar", AUTH, r -> {
            r.user.avatar = s.fileUrl(file(r));
            return ok("上传成功", obj("path", r.user.avatar));
        });

        // ---------------------------------------------------------------- audit, settings, business
        s.route("/service/upload/file", AUTH, r -> {
            Store.User u = r.user;
            if ("0".equals(u.auditState)) throw fail(501, "认证审核中，请耐心等待");
            if ("1".equals(u.auditState)) throw fail(501, "已通过认证");
            int slot = r.i("fileType", -1);
            if (slot < 0 || slot > 9) throw fail(501, "图片类型有误");
            String url = s.fileUrl(file(r));
            u.auditImgs.put(slot, url);
            u.reuploaded.add(slot);
            return ok("上传成功", obj("path", url));
        });
        s.route("/service/user/setAuditInfo", AUTH, r -> {
            Store.User u = r.user;
            if ("1".equals(u.auditState)) throw fail(501, "已通过认证");
            for (int i = 0; i < 3; i++) {
                if (!u.auditImgs.containsKey(i)) throw fail(501, "请上传完整的认证照片");
            }
            if ("2".equals(u.auditState)) {
                for (String n : u.responseContent.split(",")) {
                    int slot = (int) Store.d(n) - 1;
                    if (slot >= 0 && !u.reuploaded.contains(slot)) throw fail(501, "请重新上传未通过的第" + n.trim() + "张照片");
                }
            }
            u.reuploaded.clear();
            u.auditState = "0";
            u.responseContent = "";
            return ok("提交成功，请等待审核", obj());
        });
        s.route("/service/user/getAuditStatus", AUTH, r ->
                obj("auditState", r.user.auditState, "responseContent", r.user.responseContent));
        s.route("/service/user/getAuditInfo", AUTH, r -> {
            Map<Integer, String> m = r.user.auditImgs;
            return obj("cardFrontImg", s.abs(m.getOrDefault(0, "")), "cardBackImg", s.abs(m.getOrDefault(1, "")),
                    "cardImg", s.abs(m.getOrDefault(2, "")));
        });
        s.route("/service/user/getSettingUp", AUTH, r -> {
            Store.User u = r.user;
            return obj("vehicle", u.vehicle, "receivingPattern", u.receivingPattern, "setStart", u.setStart,
                    "setEnd", u.setEnd, "startLat", u.startLat, "startLng", u.startLng, "endLat", u.endLat,
                    "endLng", u.endLng, "phone", u.phone);
        });
        s.route("/service/user/settingUp", AUTH, r -> {
            Store.User u = r.user;
            String vehicle = r.s("vehicle"), mode = r.s("setVehicle");
            if (!vehicle.isEmpty() && !vehicle.matches("[0-5]")) throw fail(501, "交通工具有误");
            if (!mode.isEmpty() && !mode.matches("[01]")) throw fail(501, "接单模式有误");
            if ("1".equals(mode)) {
                boolean have = set(r, "setStartLat") && set(r, "setStartLon") && set(r, "setEndLat") && set(r, "setEndLon");
                boolean had = !u.startLat.isEmpty() && !u.endLat.isEmpty();
                if (!have && !had) throw fail(501, "请设置固定路线的起点和终点");
            }
            if (!vehicle.isEmpty()) u.vehicle = vehicle;
            if (!mode.isEmpty()) u.receivingPattern = mode;
            if (set(r, "setStartLat") && set(r, "setStartLon")) {
                u.startLat = r.s("setStartLat");
                u.startLng = r.s("setStartLon");
            }
            if (set(r, "setEndLat") && set(r, "setEndLon")) {
                u.endLat = r.s("setEndLat");
                u.endLng = r.s("setEndLon");
            }
            if (!r.s("setStart").isEmpty()) u.setStart = r.s("setStart");
            if (!r.s("setEnd").isEmpty()) u.setEnd = r.s("setEnd");
            return ok("设置成功", obj());
        });
        s.route("/service/user/checkDoBusiness", AUTH, r -> business(st, r.user));
        s.route("/service/user/doBusiness", AUTH, r -> {
            Store.User u = r.user;
            if (r.d("lat") != 0 || r.d("lng") != 0) {
                u.lat = r.d("lat");
                u.lng = r.d("lng");
            }
            long now = System.currentTimeMillis();
            if ("1".equals(r.s("doBusiness"))) {
                if ("1".equals(u.doBusiness)) u.online.add(new long[]{u.businessSince, now});
                u.doBusiness = "0";
                return ok("已停止接单", business(st, u));
            }
            if (!st.approved(u)) throw fail(501, "请先完成实名认证");
            if (u.depositTier <= 0) throw fail(501, "请先缴纳押金");
            if (!st.modeSet(u)) throw fail(501, "请先设置接单模式");
            if (!"1".equals(u.doBusiness)) u.businessSince = now;
            u.doBusiness = "1";
            return ok("已开始接单", business(st, u));
        });

        // ---------------------------------------------------------------- uploads for orders
        s.route("/service/upload/goodsImg", AUTH, r -> {
            File f = file(r);
            String sonId = r.s("sonOrderId");
            if (!sonId.isEmpty()) {
                Store.SonOrder so = CourierHandlers.held(st, r, sonId);
                if (so.state != Store.TO_PICK) throw fail(501, "订单状态已变化");
                so.pickPhoto = s.fileUrl(f);
                return ok("上传成功", obj("path", so.pickPhoto, "goodsInfoId", ""));
            }
            String id = r.s("goodsInfoId");
            if (id.isEmpty() || !st.goodsImgs.containsKey(id)) id = st.newId();
            st.goodsImgs.put(id, s.fileUrl(f));
            return ok("上传成功", obj("path", st.goodsImgs.get(id), "goodsInfoId", id));
        });
        s.route("/service/upload/jjimg", AUTH, r -> {
            Store.SonOrder so = CourierHandlers.held(st, r, r.need("sonOrderId", "订单号缺失"));
            int slot = r.i("fileType", -1);
            if (slot < 1 || slot > 3) throw fail(501, "图片序号有误");
            String url = s.fileUrl(file(r));
            so.refuseImgs.put(slot, url);
            return ok("上传成功", obj("path", url));
        });

        // ---------------------------------------------------------------- addresses
        s.route("/service/user/addressList", AUTH, r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Address a : st.addresses.values()) {
                if (a.userId != r.user.id) continue;
                Map<String, Object> m = obj("addressId", a.addressId);
                m.putAll(a.f);
                list.add(0, m);
            }
            return obj("list", list);
        });
        s.route("/service/user/setaddress", AUTH, r -> {
            String id = r.s("addressId");
            Store.Address a;
            if (id.isEmpty()) {
                a = new Store.Address();
                a.addressId = st.newId();
                a.userId = r.user.id;
            } else {
                a = st.addresses.get(id);
                if (a == null || a.userId != r.user.id) throw fail(501, "地址不存在");
            }
            r.need("addressArea", "请选择地址");
            r.need("contactName", "请填写联系人");
            if (!r.need("contactPhone", "请填写联系电话").matches("[0-9-]{7,13}")) throw fail(501, "联系电话格式不正确");
            if (r.d("lat") == 0 || r.d("lng") == 0) throw fail(501, "地址坐标有误");
            for (String k : new String[]{"addressArea", "addressDetail", "contactName", "contactPhone", "label", "lng",
                    "lat", "highPrecision", "areaCode", "province", "city", "district"}) {
                a.f.put(k, r.s(k));
            }
            st.addresses.put(a.addressId, a);
            return ok("保存成功", obj("addressId", a.addressId));
        });
        s.route("/service/user/deladdress", AUTH, r -> {
            Store.Address a = st.addresses.get(r.s("addressId"));
            if (a == null || a.userId != r.user.id) throw fail(501, "地址不存在");
            st.addresses.remove(a.addressId);
            return ok("删除成功", obj());
        });

        // ---------------------------------------------------------------- messages
        s.route("/service/message/list", AUTH, r -> {
            String type = r.s("type");
            List<Object> list = new ArrayList<>();
            for (Store.Message m : st.messages) {
                if (!st.visible(m, r.user) || (!type.isEmpty() && !type.equals(m.scope))) continue;
                list.add(0, obj("messageId", m.id, "messageTitle", m.title, "messageSubhead", m.subhead,
                        "messageImg", s.abs(m.img), "messageType", m.type, "yl1", m.readBy.contains(r.user.id) ? 1 : 0,
                        "messageTime", m.time, "yuliu1", s.abs(m.url), "sonOrderId", m.orderId,
                        "messageScope", m.scope, "phone", r.user.phone, "pushType", m.scope, "yuliu2", ""));
            }
            return obj("sum", list.size(), "num", list.size(), "pageMax", 1, "list", list);
        });
        s.route("/service/message/upd", AUTH, r -> {
            message(st, r).readBy.add(r.user.id);
            return ok("已读", obj());
        });
        s.route("/service/message/del", AUTH, r -> {
            message(st, r).deletedBy.add(r.user.id);
            return ok("删除成功", obj());
        });
        s.route("/service/message/updAll", AUTH, r -> {
            for (Store.Message m : st.messages) {
                if (st.visible(m, r.user)) m.readBy.add(r.user.id);
            }
            return ok("全部已读", obj());
        });
        s.route("/service/message/sum", AUTH, r -> {
            int n = 0;
            for (Store.Message m : st.messages) {
                if (st.visible(m, r.user) && !m.readBy.contains(r.user.id)) n++;
            }
            return obj("sum", n);
        });

        // ---------------------------------------------------------------- start-up popups
        s.route("/service/popup/check/version", OPTIONAL, r -> {
            Store.Version newest = null;
            for (Store.Version v : st.versions) {
                if (newest == null || compare(v.versionNo, newest.versionNo) > 0) newest = v;
            }
            if (newest == null) return ok("已是最新版本", obj("versionNo", r.s("versionNo"), "url", "", "info", "", "flag", 0));
            Map<String, Object> data = obj("versionNo", newest.versionNo, "url", s.abs(newest.url), "info", newest.info,
                    "flag", newest.flag);
            String mine = r.s("versionNo");
            if (mine.isEmpty() || compare(newest.versionNo, mine) <= 0) return ok("已是最新版本", data);
            boolean force = false;
            for (Store.Version v : st.versions) {
                if (v.force && compare(v.versionNo, mine) > 0) force = true;
            }
            return new BackendServer.Out(force ? 300 : 301, 1, "发现新版本 " + newest.versionNo, data);
        });
        s.route("/service/popup/check/system_message", OPTIONAL, r -> {
            int role = r.user != null ? r.user.roleFlag : -1;
            List<Object> list = new ArrayList<>();
            for (Store.Notice n : st.notices) {
                if (n.roleFlag >= 0 && role >= 0 && n.roleFlag != role) continue;
                if (r.user != null && !r.user.seenNotices.add(n.id)) continue;
                list.add(obj("info", n.info));
            }
            if (list.isEmpty()) return new BackendServer.Out(300, 1, "暂无系统消息", obj("list", list));
            return ok("系统消息", obj("list", list));
        });
        s.route("/service/popup/check/coupons", OPTIONAL, r -> {
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            String path = "/files/popup_bg.png";
            for (Store.Coupon c : st.popupCoupons) {
                long start = Store.parseDate(c.startTime, 0), end = Store.parseDate(c.failureTime, Long.MAX_VALUE - 1) + 86_399_999L;
                if (now < start || now > end) continue;
                if (r.user != null && r.user.collected.contains(c.couponId)) continue;
                if (!c.path.isEmpty()) path = c.path;
                list.add(obj("couponId", c.couponId, "couponGenre", c.couponGenre, "conditionType", c.conditionType,
                        "moneyOff", num(c.moneyOff), "discount", num(c.discount), "conditionMoney", c.threshold(),
                        "conditionKm", num(c.conditionKm), "startTime", start, "failureTime", end));
            }
            return ok(list.isEmpty() ? "暂无红包" : "红包", obj("path", s.abs(path), "list", list));
        });
        s.route("/service/popup/receive/coupon", AUTH, r -> {
            String id = r.need("couponId", "优惠券不存在");
            Store.Coupon tpl = null;
            for (Store.Coupon c : st.popupCoupons) {
                if (c.couponId.equals(id)) tpl = c;
            }
            if (tpl == null) throw fail(501, "优惠券不存在");
            if (r.user.collected.contains(id)) throw fail(501, "您已领取过该红包");
            Store.Coupon c = s.gson.fromJson(s.gson.toJson(tpl), Store.Coupon.class);
            c.couponUserId = st.newId();
            c.userId = r.user.id;
            r.user.coupons.add(c);
            r.user.collected.add(id);
            return ok("领取成功", obj("couponUserId", c.couponUserId));
        });

        // ---------------------------------------------------------------- help, rules, feedback
        s.route("/service/user/getHelpList", NONE, r -> {
            int role = r.i("roleFlag", -1), type = r.i("type", 3);
            String cond = r.s("condition");
            List<Object> list = new ArrayList<>();
            for (Store.Faq f : st.faqs) {
                if (f.roleFlag >= 0 && role >= 0 && f.roleFlag != role) continue;
                if (type != 3 && f.type != type) continue;
                if (!cond.isEmpty() && !f.title.contains(cond) && !f.content.contains(cond)) continue;
                list.add(obj("no", f.no, "title", f.title, "content", f.content));
            }
            return obj("additionDicts", list);
        });
        s.route("/service/rule/list/app", OPTIONAL, r -> {
            int role = r.i("roleFlag", -1);
            List<Object> list = new ArrayList<>();
            for (Store.RuleLink l : st.ruleLinks) {
                if (l.roleFlag >= 0 && role >= 0 && l.roleFlag != role) continue;
                list.add(obj("name", l.name, "url", s.abs(l.url).replaceFirst("^https?://", "")));
            }
            return obj("list", list);
        });
        s.route("/service/upload/problem", AUTH, r -> {
            String id = r.s("id");
            Store.Feedback f = st.feedbacks.get(id);
            if (f == null || f.userId != r.user.id || f.submitted) {
                f = new Store.Feedback();
                f.id = st.newId();
                f.userId = r.user.id;
                st.feedbacks.put(f.id, f);
            }
            int slot = r.i("type", 0);
            if (slot < 0 || slot > 2) throw fail(501, "图片序号有误");
            f.imgs[slot] = s.fileUrl(file(r));
            return ok("上传成功", obj("id", f.id));
        });
        s.route("/service/user/problemback", AUTH, r -> {
            String info = r.s("issueInfo");
            if (info.length() < 10) throw fail(501, "问题描述不能少于10个字");
            Store.Feedback f = st.feedbacks.get(r.s("id"));
            if (f == null || f.userId != r.user.id || f.submitted) {
                f = new Store.Feedback();
                f.id = st.newId();
                f.userId = r.user.id;
                st.feedbacks.put(f.id, f);
            }
            String[] flags = {r.s("img"), r.s("img2"), r.s("img3")};
            for (int i = 0; i < 3; i++) {
                if (!"1".equals(flags[i])) f.imgs[i] = "";
            }
            f.issueInfo = info;
            f.submitted = true;
            f.time = System.currentTimeMillis();
            return ok("提交成功", obj("id", f.id));
        });
        s.route("/service/user/feedbacks", AUTH, r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Feedback f : st.feedbacks.values()) {
                if (f.userId != r.user.id || !f.submitted) continue;
                list.add(0, obj("img", f.imgs[0], "img2", f.imgs[1], "img3", f.imgs[2], "issueInfo", f.issueInfo,
                        "solvingInfo", f.solvingInfo));
            }
            return obj("problems", list);
        });

        // ---------------------------------------------------------------- level, points, credit, achievements
        s.route("/service/check/integral", AUTH, r -> scores(st, r.user, st.pointRecords(r.user), st.points(r.user), true, 0, 10));
        s.route("/service/check/credit", AUTH, r -> scores(st, r.user, st.creditRecords(r.user), st.credit(r.user), false, 0, 10));
        s.route("/service/integral/list", AUTH, r -> {
            List<Store.Score> all = st.pointRecords(r.user);
            return scores(st, r.user, all, all.size(), true, Math.max(0, r.i("num", 0)), 10);
        });
        s.route("/service/credit/list", AUTH, r -> {
            List<Store.Score> all = st.creditRecords(r.user);
            long from = Store.parseDate(r.s("setStart"), 0), to = Store.parseDate(r.s("setEnd"), -1);
            to = to < 0 ? Long.MAX_VALUE : to + 86_400_000L;
            for (Iterator<Store.Score> it = all.iterator(); it.hasNext(); ) {
                Store.Score sc = it.next();
                if (sc.time < from || sc.time >= to) it.remove();
            }
            return scores(st, r.user, all, all.size(), false, Math.max(0, r.i("num", 0)), 10);
        });
        s.route("/service/achievements", AUTH, r -> {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long today = c.getTimeInMillis();
            int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
            long monday = today - dow * 86_400_000L;
            long from, to;
            switch (r.i("type", 0)) {
                case 1: from = monday; to = Long.MAX_VALUE; break;
                case 2: from = monday - 7 * 86_400_000L; to = monday; break;
                default: from = today - 86_400_000L; to = today;
            }
            Store.User u = r.user;
            int done = 0;
            double money = 0, km = 0;
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId == u.id && so.state == Store.DELIVERED && so.delivered >= from && so.delivered < to) {
                    done++;
                    money += so.earnings;
                    km += so.km;
                }
            }
            long online = 0, now = System.currentTimeMillis();
            List<long[]> spans = new ArrayList<>(u.online);
            if ("1".equals(u.doBusiness)) spans.add(new long[]{u.businessSince, now});
            for (long[] sp : spans) online += Math.max(0, Math.min(sp[1], Math.min(to, now)) - Math.max(sp[0], from));
            return obj("startTime", (int) (online / 60_000L), "doneSum", String.valueOf(done),
                    "money", String.format("%.1f", money), "distanceSum", num(Math.round(km * 10) / 10.0)); // "0" when none: the app shows "--" for it
        });
    }

    // ------------------------------------------------------------------ helpers

    static Object login(BackendServer s, Store.User u, int role) {
        if (u.token != null) s.store.tokens.remove(u.token);
        u.token = s.newToken();
        s.store.tokens.put(u.token, u.id);
        u.roleFlag = role;
        Map<String, Object> data = obj("userId", String.valueOf(u.id), "userToken", u.token, "userNick", u.nick,
                "avatarImg", u.avatar, "roleFlag", role, "sendAgreeId", u.agreed ? "1" : "");
        if (role == 1 && !u.agreed) return new BackendServer.Out(506, 1, "请先同意接力人协议", data);
        return ok("登录成功", data);
    }

    static Map<String, Object> business(Store st, Store.User u) {
        return obj("doBusiness", u.doBusiness, "auditState", u.auditState, "yajinFlag", u.depositTier > 0 ? "1" : "0",
                "responseContent", st.modeSet(u) ? "1" : "0");
    }

    static File file(BackendServer.Req r) {
        File f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (f == null) throw fail(501, "请选择图片");
        return f;
    }

    private static boolean set(BackendServer.Req r, String k) {
        return Store.d(r.s(k)) != 0;
    }

    private static Store.Message message(Store st, BackendServer.Req r) {
        int id = r.i("messageId", -1);
        for (Store.Message m : st.messages) {
            if (m.id == id && st.visible(m, r.user)) return m;
        }
        throw fail(501, "消息不存在");
    }

    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Compares dotted version texts numerically part by part ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? part(x[i]) : 0, q = i < y.length ? part(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long part(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static Map<String, Object> scores(Store st, Store.User u, List<Store.Score> all, int sum, boolean points,
                                              int from, int size) {
        List<Object> list = new ArrayList<>();
        int rank = st.rank(u);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Store.Score sc = all.get(i);
            list.add(obj("yl1", sc.yl1, "yl2", sc.yl2, points ? "integralFlag" : "creditFlag", sc.flag,
                    "updataDate", sc.time, "rank", rank));
        }
        return obj("num", from + list.size(), "sum", sum, "list", list);
    }

    // ------------------------------------------------------------------ web pages

    static boolean isPage(String path) {
        return path.equals("/service/agreement/fjr") || path.equals("/service/agreement/jlr") || path.equals("/service/yqhy");
    }

    static String page(BackendServer s, BackendServer.Req r) {
        Store st = s.store;
        if (r.path.equals("/service/yqhy")) {
            Store.User u = st.users.get(BackendServer.parseLong(r.s("userId")));
            String who = u == null ? "" : u.nick;
            String body = "<h2>邀请好友</h2><p>" + esc(who) + " 邀请你一起使用接力送</p>" + st.inviteHtml
                    + "<p>邀请人编号：" + esc(r.s("userId")) + "</p>"
                    + "<button id=\"share_session\" onclick=\"window.AndroidWebView.jlsWXSceneSession(0)\">分享给微信好友</button> "
                    + "<button id=\"share_timeline\" onclick=\"window.AndroidWebView.jlsWXSceneSession(1)\">分享到朋友圈</button>";
            return html("邀请好友", body);
        }
        String side = r.path.endsWith("/fjr") ? "fjr" : "jlr";
        Map<String, String> m = st.pages.get(side);
        String text = m == null ? null : m.get(r.s("type").isEmpty() ? "0" : r.s("type"));
        return text == null ? null : html(side.equals("fjr") ? "发件人规则" : "接力人规则", text);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
