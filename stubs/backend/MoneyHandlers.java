/*
 * Backend stand-in for the app's server (config/UrlConstant: BASE_URL + module + path), which
 * can't be had here. This file: the /money module: balance, coupons, order payment from the
 * balance, deposit tiers paid from the balance (upgrade pays the difference) and refunded to it,
 * withdrawal with an SMS code, bills for every movement. Alipay / WeChat pre-pay answers carry an
 * order string / prepay fields, but nothing is ever paid through them here, so their status
 * checks answer unpaid.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.AUTH;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

class MoneyHandlers {

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("/money/money/getInfo", AUTH, r -> obj("accountBalance", r.user.balance,
                "money", Store.money(r.user.deposit), "cashDepositFlag", r.user.depositTier));

        s.route("/money/money/coupon", AUTH, r -> {
            int type = r.i("type", 0);
            List<Object> list = new ArrayList<>();
            for (Store.Coupon c : r.user.coupons) {
                if (couponState(c) != type) continue;
                list.add(obj("couponUserId", c.couponUserId, "couponGenre", c.couponGenre, "moneyOff", c.moneyOff,
                        "discount", c.discount, "conditionType", c.conditionType, "conditionMoney", c.threshold(),
                        "conditionKm", c.conditionKm, "startTime", c.startTime, "failureTime", c.failureTime,
                        "remark", c.remark, "useTime", c.used ? Store.fmt(c.useTime, "yyyy-MM-dd HH:mm") : ""));
            }
            return obj("list", list);
        });

        // ---------------------------------------------------------------- order payment
        s.route("/money/order/payment", AUTH, r -> {
            Store.MainOrder o = OrderHandlers.own(st, r);
            if (OrderHandlers.isPaid(o)) throw fail(501, "订单已支付");
            if (o.state.equals(Store.M_CANCELLED)) throw fail(501, "订单已取消");
            if (o.sonId.isEmpty() || !r.s("sonOrderId").isEmpty() && !r.s("sonOrderId").equals(o.sonId)) {
                throw fail(501, "订单尚未派发");
            }
            int type = r.i("type", 2);
            if (type != 2) throw fail(501, "第三方支付未完成，请选择余额支付");
            Store.User u = r.user;
            if (u.balance < o.money) throw fail(501, "余额不足");
            u.balance = Store.r2(u.balance - o.money);
            st.bill(u, o.money, 0, 0, 2, o.id);
            OrderHandlers.paid(st, o, 2);
            return ok("支付成功", obj("mainOrderId", o.id));
        });
        s.route("/money/wxPrePaymentInfo", AUTH, r -> {
            Store.MainOrder o = payable(st, r);
            return prepay(s, newPayment(st, r.user, "DD", o.money, 0, o.id));
        });
        s.route("/money/prePaymentInfo", AUTH, r -> {
            Store.MainOrder o = payable(st, r);
            return prepay(s, newPayment(st, r.user, "DD", o.money, 0, o.id));
        });
        s.route("/money/app/getAliPayNotify", AUTH, r -> {
            Store.MainOrder o = OrderHandlers.own(st, r);
            if (OrderHandlers.isPaid(o)) return ok("支付成功", obj("mainOrderId", o.id));
            throw fail(110, "未查询到支付结果");
        });

        // ---------------------------------------------------------------- top-up
        s.route("/money/allPay/chargeCash", AUTH, r -> {
            double money = r.d("money");
            if (money <= 0 || money > 50000) throw fail(501, "充值金额有误");
            return prepay(s, newPayment(st, r.user, "CZ", Store.r2(money), 0, ""));
        });
        s.route("/money/pay/getAliPayNotify", AUTH, r -> {
            Store.Payment p = st.payments.get(r.s("payId"));
            if (p == null || p.userId != r.user.id) throw fail(501, "支付记录不存在");
            if (!p.paid) throw fail(110, "未查询到支付结果");
            return ok("支付成功", obj());
        });

        // ---------------------------------------------------------------- deposit
        s.route("/money/allpay/cashDeposit", AUTH, r -> deposit(s, r));
        s.route("/money/money/cashDeposit", AUTH, r -> {
            // this one books the payment at once (the app closes on status 1): only the balance can
            if (r.i("refundsMode", 2) != 2) throw fail(501, "充值仅支持余额支付");
            return deposit(s, r);
        });
        s.route("/money/money/returnDeposit", AUTH, r -> {
            Store.User u = r.user;
            if (u.depositTier <= 0) throw fail(501, "您尚未缴纳押金");
            for (Store.SonOrder so : st.sons.values()) {
                if (so.courierId == u.id && (so.state == Store.TO_PICK || so.state == Store.DELIVERING)) {
                    throw fail(501, "您还有未完成的订单，暂不能退押金");
                }
            }
            double back = u.deposit;
            u.balance = Store.r2(u.balance + back);
            u.deposit = 0;
            u.depositTier = 0;
            if ("1".equals(u.doBusiness)) u.online.add(new long[]{u.businessSince, System.currentTimeMillis()});
            u.doBusiness = "0";
            st.bill(u, back, 1, 4, 2, "").senderType = 6;
            return ok("押金 " + Store.money(back) + " 元已退回余额", obj());
        });

        // ---------------------------------------------------------------- withdraw
        s.route("/money/withdraw/cash/check", AUTH, r ->
                obj("name", r.user.withdrawName, "yName", r.user.withdrawBank, "code1", r.user.withdrawCard));
        s.route("/money/withdraw/cash", AUTH, r -> {
            Store.User u = r.user;
            String text = r.need("money", "请输入提现金额");
            if (!text.matches("\\d+(\\.\\d)?")) throw fail(501, "提现金额最多一位小数");
            double money = Double.parseDouble(text);
            if (money < 10) throw fail(501, "提现金额不能少于10元");
            if (money > u.balance) throw fail(501, "提现金额不能超过余额");
            String account = r.need("payId", "请填写收款账号");
            String name = r.s("name");
            String bank = r.s("yName");
            if ("0".equals(r.s("type")) && !bank.isEmpty()) {
                r.need("name", "请填写持卡人姓名");
                if (!account.matches("\\d{12,19}")) throw fail(501, "银行卡号格式不正确");
            }
            String bad = st.checkSms(u.phone, r.s("smsCode"));
            if (bad != null) throw fail(501, bad);
            u.balance = Store.r2(u.balance - money);
            Store.Bill b = st.bill(u, money, 0, 6, !bank.isEmpty() ? 3 : "1".equals(r.s("type")) ? 1 : 0, account);
            b.dealStatus = 0;
            u.withdrawName = name;
            u.withdrawBank = bank;
            u.withdrawCard = account;
            return ok("提现申请已提交", obj("money", Store.money(money)));
        });

        // ---------------------------------------------------------------- bills
        // One endpoint for both lists, whose words for dealType 4..6 differ (customer: 退款, 充值,
        // 提现; courier: 提现, 充值押金, 退押金): the codes follow the role the user is in now.
        s.route("/money/money/bill", AUTH, r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Bill b : st.bills) {
                if (b.userId != r.user.id) continue;
                int type = r.user.roleFlag != 1 ? b.dealType : b.senderType >= 0 ? b.senderType
                        : b.dealType == 6 ? 4 : b.dealType == 4 ? 0 : b.dealType;
                list.add(0, obj("money", Store.money(b.money), "dealCategory", b.dealCategory, "dealType", type,
                        "dealStatus", b.dealStatus, "dealDate", b.time, "date", Store.fmt(b.time, "yyyy-MM-dd HH:mm"),
                        "dealMode", b.dealMode, "state", String.valueOf(b.dealStatus), "refundsType", "",
                        "refundsMode", String.valueOf(b.dealMode), "singleNumber", b.singleNumber,
                        "dealNumbre", String.valueOf(b.id), "type", String.valueOf(type)));
            }
            return obj("billList", list);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** 0 usable, 1 used, 2 expired, 3 not yet valid. */
    static int couponState(Store.Coupon c) {
        if (c.used) return 1;
        long now = System.currentTimeMillis();
        if (now > Store.parseDate(c.failureTime, Long.MAX_VALUE - 86_400_000L) + 86_399_999L) return 2;
        if (now < Store.parseDate(c.startTime, 0)) return 3;
        return 0;
    }

    private static Store.MainOrder payable(Store st, BackendServer.Req r) {
        Store.MainOrder o = OrderHandlers.own(st, r);
        if (OrderHandlers.isPaid(o)) throw fail(501, "订单已支付");
        if (o.state.equals(Store.M_CANCELLED)) throw fail(501, "订单已取消");
        return o;
    }

    private static Object deposit(BackendServer s, BackendServer.Req r) {
        Store st = s.store;
        Store.User u = r.user;
        int tier = r.i("type", 0);
        if (tier < 1 || tier > 4) throw fail(501, "押金档位有误");
        if (tier <= u.depositTier) throw fail(501, "已缴纳该档押金");
        double charge = Store.DEPOSIT_TIERS[tier] - u.deposit;
        String sent = r.s("money");
        if (!sent.isEmpty() && Math.abs(Store.d(sent) - charge) > 0.001) throw fail(501, "押金金额有误，应缴 " + Store.money(charge) + " 元");
        int mode = r.i("refundsMode", 2);
        if (mode != 2) return prepay(s, newPayment(st, u, "YJ", charge, tier, ""));
        if (u.balance < charge) throw fail(501, "余额不足");
        u.balance = Store.r2(u.balance - charge);
        u.deposit = Store.DEPOSIT_TIERS[tier];
        u.depositTier = tier;
        st.bill(u, charge, 0, 5, 2, "").senderType = 5;
        return ok("押金缴纳成功", obj("payId", "", "money", Store.money(charge)));
    }

    private static Store.Payment newPayment(Store st, Store.User u, String kind, double money, int tier, String orderId) {
        Store.Payment p = new Store.Payment();
        p.payId = kind + st.newId();
        p.userId = u.id;
        p.kind = kind;
        p.money = money;
        p.tier = tier;
        p.orderId = orderId;
        st.payments.put(p.payId, p);
        return p;
    }

    /** Pre-pay answer: an Alipay order string in sign, WeChat prepay fields; payId to ask about later. */
    private static Object prepay(BackendServer s, Store.Payment p) {
        String nonce = sha(p.payId + System.nanoTime()).substring(0, 16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String biz = "{\"out_trade_no\":\"" + p.payId + "\",\"total_amount\":\"" + Store.money(p.money)
                + "\",\"subject\":\"" + (p.kind.equals("DD") ? "order " + p.orderId : p.kind) + "\"}";
        String content = "app_id=standin&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=" + s.baseUrl() + "/money/app/getAliPayNotify&timestamp=" + ts + "&version=1.0";
        String prepayid = "wx" + p.payId;
        Map<String, Object> data = obj("appid", "standin", "partnerid", "standin", "prepayid", prepayid,
                "package1", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "payId", p.payId);
        // Alipay's app payment expects this order string to carry a sign_type and an RSA signature
        // made with the merchant's private key over the sorted, URL-encoded parameters. This stub
        // adds no sign_type, leaves biz_content unencoded and signs with a bare SHA-256 hex digest
        // of the string, so nothing built here would pass Alipay's check.
        data.put("sign", content + "&sign=" + sha(content));
        return ok("预支付信息", data);
    }

    private static String sha(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
