package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;

/** E1..E14: the courier's work status, grab, pickup, delivery, refusal, history and order mode. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String customerId, customerToken;

    /** An order the customer placed, offered and paid, with the codes the backend texted. */
    static class Order {
        String mainOrderId, sonOrderId, pickupCode, deliveryCode;
    }

    /**
     * The customer 13800000001 places an order through the backend's own endpoints, as the ordering
     * screens post them (GENERATE_ORDER, SEND_PUSH_INFO, PAYMENT from the balance). The codes are
     * read from the backend's log, which stands in for the texts to sender and recipient.
     */
    private Order customerOrders(Phone p) throws Exception {
        if (customerId == null) {
            String[] courier = {SPUtils.getUserID(app), SPUtils.getToken(app), SPUtils.getPhone(app)};
            int role = SPUtils.getRoleFlag(app);
            p.loggedIn("13800000001", 0);
            customerId = SPUtils.getUserID(app);
            customerToken = SPUtils.getToken(app);
            if (courier[0] != null && !courier[0].isEmpty()) {
                SPUtils.setUserID(courier[0], app);
                SPUtils.setToken(courier[1], app);
                SPUtils.setPhone(courier[2], app);
                SPUtils.setRoleFlag(role, app);
            }
        }
        String uid = RSAUtils.encryptData(customerId);
        String token = RSAUtils.encryptData(customerToken);
        Order o = new Order();
        o.mainOrderId = post(UrlConstant.GENERATE_ORDER, new FormBody.Builder()
                .add("userId", uid).add("token", token).add("orderRuleId", "1")
                .add("province", "浙江省").add("city", "杭州市").add("district", "西湖区")
                .add("addresserName", "小王").add("addresserPhone", RSAUtils.encryptData("13800000001"))
                .add("addresserAddressArea", "西湖文化广场").add("addresserAddressDetail", "1号")
                .add("addresserLng", "120.1600").add("addresserLat", "30.2800").add("addresserAreaCode", "330106")
                .add("recipientsName", "小张").add("recipientsPhone", RSAUtils.encryptData("13900000009"))
                .add("recipientsAddressArea", "黄龙体育中心").add("recipientsAddressDetail", "2号")
                .add("recipientsLng", "120.1300").add("recipientsLat", "30.2700").add("recipientsAreaCode", "330106")
                .add("antipateFetchTime", "0").add("antipateArriveTime", "3000000").add("actualIntercal", "3500")
                .add("orderType", "0").add("goodsWeight", "2").add("goodsPrice", "100元以下").add("goodsType", "文件")
                .add("goodsInfoId", "").add("remarks", "").add("supportValueFlag", "0")
                .add("supportValueMoney", RSAUtils.encryptData("0")).add("couponId", ""))
                .getAsJsonObject("data").get("mainOrderId").getAsString();
        o.sonOrderId = post(UrlConstant.SEND_PUSH_INFO, new FormBody.Builder()
                .add("userId", uid).add("token", token).add("mainOrderId", RSAUtils.encryptData(o.mainOrderId))
                .add("positionArray", "").add("province", "浙江省").add("city", "杭州市"))
                .getAsJsonObject("data").get("sonorderId").getAsString();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            JsonObject paid = post(UrlConstant.PAYMENT, new FormBody.Builder()
                    .add("userId", uid).add("token", token).add("mainOrderId", RSAUtils.encryptData(o.mainOrderId))
                    .add("money", RSAUtils.encryptData("0")).add("sonOrderId", RSAUtils.encryptData(o.sonOrderId))
                    .add("type", "2"));
            assertEquals(paid.toString(), 1, paid.get("status").getAsInt());
        } finally {
            System.setOut(out);
        }
        String text = log.toString("UTF-8");
        out.print(text);
        o.pickupCode = code(text, "pickup");
        o.deliveryCode = code(text, "delivery");
        return o;
    }

    private static String code(String log, String which) {
        Matcher m = Pattern.compile(which + " code (\\w+)").matcher(log);
        assertTrue(log, m.find());
        return m.group(1);
    }

    private static JsonObject post(String url, FormBody.Builder form) throws Exception {
        okhttp3.Response r = OkGo.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
        return new JsonParser().parse(r.body().string()).getAsJsonObject();
    }

    /** Loads extra accounts, or new states of the seed's ones, as the platform's staff would. */
    private static void seed(String users) {
        Phone.backend().loadSeed(new java.io.StringReader("{\"users\": [" + users.replace('\'', '"') + "]}"));
    }

    /** Swipes the courier home's pager to tab n (0 grab, 1 to pick up, 2 delivering, 3 abnormal). */
    private static void tab(Phone p, int n) {
        ((android.support.v4.view.ViewPager) p.view("activity_main2_vp")).setCurrentItem(n);
        p.settle();
    }

    private void step(Phone p, String what) {
        System.out.println("### " + what + "\n" + p.describe());
    }

    @Test
    public void explore() throws Exception {
        Phone p = new Phone();
        seed("{'phone': '13800000002', 'nick': '接力人老李', 'roleFlag': 1, 'agreed': true, 'balance': 200,"
                + " 'depositTier': 2, 'auditState': '1', 'lat': 30.2741, 'lng': 120.1551}");
        p.loggedIn("13800000002", 1).launch();
        p.top(Main2Activity.class);
        step(p, "home");
        p.click("bt_grab_authentication_status");
        step(p, "gate");
        p.click("activity_set_order_mode_layout_vehicle");
        step(p, "vehicle pop");
        p.row("grv", 1);
        step(p, "vehicle chosen");
        p.click("activity_set_order_mode_layout_route");
        step(p, "route");
        p.click("rl_set_order_route_any").click("bt_set_order_route_confirm");
        step(p, "route back");
        p.click("activity_set_order_mode_tv_start");
        step(p, "mode set");
        tab(p, 1);
        tab(p, 0);
        step(p, "reloaded");
        p.click("bt_grab_authentication_status");
        step(p, "business opened");
        Order o = customerOrders(p);
        p.click("fra_grab_layout_fresh");
        step(p, "refreshed");
        p.click("tv_item_tv_order_pending_book");
        step(p, "grabbed");
        p.click("tv_sender_order_detail_book");
        step(p, "code screen");
        p.type("et_goods_code", o.pickupCode);
        step(p, "code typed");
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) p.view("rv_confirm_take_order");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) p.row("rv_confirm_take_order", i);
        p.click("iv_confirm_take_order_img");
        step(p, "photo");
        p.click("activity_confirm_take_order_tv_start_order");
        step(p, "started");
        p.click("tv_sender_order_detail_book");
        step(p, "arrived");
        p.type("et_goods_code", o.deliveryCode);
        step(p, "delivered");
        p.click("activity_main2_layout_order_his");
        step(p, "history");
    }
}
