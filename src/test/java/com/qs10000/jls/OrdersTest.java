package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.qs10000.jls.activity.CancelSucActivity;
import com.qs10000.jls.activity.EnsureOrderActivity;
import com.qs10000.jls.activity.LogisticsDetailActivity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.MypOrderActivity;
import com.qs10000.jls.activity.OrderCancelActivity;
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.activity.PaymentSuccessActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.fragment.OrderAllFragment;
import com.qs10000.jls.fragment.OrderCancelFragment;
import com.qs10000.jls.fragment.OrderDoneFragment;
import com.qs10000.jls.fragment.OrderInFragment;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** D1-D4: my orders in four tabs, order detail, cancel, tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    static final String CUSTOMER = "13800000001", COURIER = "13800000002";

    /**
     * A user's session talking to the backend as the app does (auth fields and order ids
     * encrypted with RSAUtils): used to bring orders into the states a test needs.
     */
    static class Api {
        final String userId, token;

        Api(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        /** The session the phone holds (after Phone.loggedIn). */
        static Api ofPhone() {
            Application app = RuntimeEnvironment.getApplication();
            return new Api(SPUtils.getUserID(app), SPUtils.getToken(app));
        }

        /** Logs in through the SMS and login endpoints, as Phone.loggedIn does, without touching the phone. */
        static Api login(String phone, int role) {
            post(UrlConstant.SMS_VERIFICATION, null, "phone", RSAUtils.encryptData(phone));
            JsonObject data = post(UrlConstant.REGISTER, null, "phone", RSAUtils.encryptData(phone),
                    "smsCode", RSAUtils.encryptData(Phone.backend().lastSms(phone)), "roleFlag", String.valueOf(role))
                    .getAsJsonObject("data");
            return new Api(data.get("userId").getAsString(), data.get("userToken").getAsString());
        }

        JsonObject call(String url, String... kv) {
            return post(url, this, kv);
        }

        static JsonObject post(String url, Api auth, String... kv) {
            FormBody.Builder form = new FormBody.Builder();
            if (auth != null) {
                form.add("userId", RSAUtils.encryptData(auth.userId)).add("token", RSAUtils.encryptData(auth.token));
            }
            for (int i = 0; i + 1 < kv.length; i += 2) {
                form.add(kv[i], kv[i + 1]);
            }
            return send(url, form.build());
        }

        static JsonObject send(String url, RequestBody body) {
            try {
                okhttp3.Response r = OkGo.getInstance().getOkHttpClient()
                        .newCall(new Request.Builder().url(url).post(body).build()).execute();
                return new JsonParser().parse(r.body().string()).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException(url, e);
            }
        }

        static JsonObject ok(JsonObject answer) {
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            return answer;
        }

        /**
         * Places, dispatches and pays (balance) an order from the demo district, with other values for
         * some of the form's fields (places, route length, price) as name-value pairs; answers {main, son}.
         */
        String[] placePaid(String recipient, String... fields) {
            List<String> form = new ArrayList<>(Arrays.asList("orderRuleId", "1", "province", "浙江省", "city", "杭州市",
                    "district", "西湖区", "addresserName", "小王", "addresserPhone", RSAUtils.encryptData(CUSTOMER),
                    "addresserAddressArea", "西湖文化广场", "addresserAddressDetail", "1号", "addresserLat", "30.2741",
                    "addresserLng", "120.1551", "addresserAreaCode", "330106", "recipientsName", "小张",
                    "recipientsPhone", RSAUtils.encryptData(recipient), "recipientsAddressArea", "浙江大学",
                    "recipientsAddressDetail", "玉泉校区", "recipientsLat", "30.2650", "recipientsLng", "120.1250",
                    "recipientsAreaCode", "330106", "actualIntercal", "2500", "orderType", "0", "goodsWeight", "2",
                    "goodsPrice", "100", "goodsType", "文件", "supportValueFlag", "0", "remarks", "",
                    "money", RSAUtils.encryptData("10.0")));
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.set(form.indexOf(fields[i]) + 1, fields[i + 1]);
            }
            String main = ok(call(UrlConstant.GENERATE_ORDER, form.toArray(new String[0])))
                    .getAsJsonObject("data").get("mainOrderId").getAsString();
            String son = ok(call(UrlConstant.SEND_PUSH_INFO, "mainOrderId", RSAUtils.encryptData(main),
                    "province", "浙江省", "city", "杭州市")).getAsJsonObject("data").get("sonorderId").getAsString();
            ok(call(UrlConstant.PAYMENT, "mainOrderId", RSAUtils.encryptData(main), "money", form.get(form.indexOf("money") + 1),
                    "sonOrderId", RSAUtils.encryptData(son), "type", "2"));
            return new String[]{main, son};
        }

        void grab(String[] order) {
            ok(call(UrlConstant.PENDING_ORDER, "sonOrderId", RSAUtils.encryptData(order[1])));
        }

        /** Picks up as the courier's screens do: the code texted to the sender, a photo, then 开始配送. */
        void pickUp(String[] order) {
            ok(call(UrlConstant.TAKE_GOODS_CODE, "sonOrderId", RSAUtils.encryptData(order[1]),
                    "mainOrderId", RSAUtils.encryptData(order[0]), "code", RSAUtils.encryptData(code(CUSTOMER))));
            ok(send(UrlConstant.ORDER_UPLOAD, new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userId", RSAUtils.encryptData(userId)).addFormDataPart("token", RSAUtils.encryptData(token))
                    .addFormDataPart("sonOrderId", RSAUtils.encryptData(order[1]))
                    .addFormDataPart("file", "goods.png", RequestBody.create(MediaType.parse("image/png"),
                            new java.io.File("stubs/pictures/placeholder.png"))).build()));
            ok(call(UrlConstant.ORDER_RECEIVER, "sonOrderId", RSAUtils.encryptData(order[1]),
                    "mainOrderId", RSAUtils.encryptData(order[0])));
        }

        /** Delivers with the code texted to the recipient. */
        void deliver(String[] order, String recipient) {
            ok(call(UrlConstant.FINALLY_ARRIVED, "sonOrderId", RSAUtils.encryptData(order[1]),
                    "mainOrderId", RSAUtils.encryptData(order[0]), "code", RSAUtils.encryptData(code(recipient))));
        }

        static String code(String phone) {
            String text = Phone.backend().lastText(phone);
            return text.substring(text.length() - 4);
        }
    }

    // ---------------------------------------------------------------- screen helpers

    /** The list of the tab page whose fragment is of this class. */
    static RecyclerView tabList(Phone p, Class<? extends Fragment> page) {
        for (Fragment f : ((FragmentActivity) p.top()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.layout_order_rv);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static View rowView(RecyclerView rv, int n, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(n).itemView.findViewById(id);
    }

    /** Status of one row of a tab: its state text, and whether cancel and delete show. */
    static String row(RecyclerView rv, int n) {
        return ((TextView) rowView(rv, n, R.id.layout_order_tv_state)).getText()
                + (rowView(rv, n, R.id.layout_order_tv_cancel).getVisibility() == View.VISIBLE ? " cancel" : "")
                + (rowView(rv, n, R.id.layout_order_delete).getVisibility() == View.VISIBLE ? " delete" : "");
    }

    /** A customer with one order in progress, one delivered and one cancelled: {inProgress, done, cancelled}. */
    static String[][] threeOrders(Api customer, Api courier) {
        String[] inProgress = customer.placePaid("13900000009");
        String[] done = customer.placePaid("13900000008");
        courier.grab(done);
        courier.pickUp(done);
        courier.deliver(done, "13900000008");
        String[] cancelled = customer.placePaid("13900000007");
        Api.ok(customer.call(UrlConstant.ORDER_CANCEL, "mainOrderId", RSAUtils.encryptData(cancelled[0])));
        return new String[][]{inProgress, done, cancelled};
    }

    @Test
    public void myOrdersShowEachStateUnderItsTabAndAFinishedOneCanBeDeleted() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        String[][] o = threeOrders(Api.ofPhone(), Api.login(COURIER, 1));
        p.launch().click("activity_home_layout_messagecenter");
        p.top(MypOrderActivity.class);
        p.tap("已完成").tap("已取消");

        RecyclerView all = tabList(p, OrderAllFragment.class);
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("已取消 delete", row(all, 0));
        assertEquals("已完成 delete", row(all, 1));
        assertEquals("进行中 cancel", row(all, 2));
        RecyclerView in = tabList(p, OrderInFragment.class), done = tabList(p, OrderDoneFragment.class),
                cancelled = tabList(p, OrderCancelFragment.class);
        assertEquals(1, in.getAdapter().getItemCount());
        assertEquals("进行中 cancel", row(in, 0));
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("已完成 delete", row(done, 0));
        assertEquals("运单号:" + o[1][0], ((TextView) rowView(done, 0, R.id.layout_order_tv_num)).getText().toString());
        assertEquals(1, cancelled.getAdapter().getItemCount());
        assertEquals("已取消 delete", row(cancelled, 0));

        rowView(done, 0, R.id.layout_order_delete).performClick();
        p.settle();
        assertEquals("删除成功", p.lastToast());
        assertEquals(0, done.getAdapter().getItemCount());
        // the server no longer lists it either
        p.back().click("activity_home_layout_messagecenter");
        assertEquals(2, tabList(p, OrderAllFragment.class).getAdapter().getItemCount());

        rowView(tabList(p, OrderInFragment.class), 0, R.id.layout_order_tv_cancel).performClick();
        p.settle();
        assertEquals(o[0][0], p.top(OrderCancelActivity.class).getIntent().getStringExtra("cancelid"));
        p.back();
        rowView(tabList(p, OrderInFragment.class), 0, R.id.tv_order_again).performClick();
        p.settle();
        p.top(EnsureOrderActivity.class);
        assertEquals("小张  13900000009", p.text("tv_ensure_order_get_name"));
        assertEquals("2公斤", p.text("tv_ensure_order_goods_weight"));
    }

    @Test
    public void orderDetailOpensFromTheListAndFromPaymentSuccess() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        String[] order = Api.ofPhone().placePaid("13900000009");
        p.launch().click("activity_home_layout_messagecenter");
        p.row("layout_order_rv", 0);
        p.top(OrderDetailActivity.class);
        assertEquals("运单号:" + order[0], p.text("activity_order_detail_tv_num"));
        assertEquals("订单已支付，正在为您派单", p.text("activity_order_detail_tv_curr"));
        assertEquals("10.0", p.text("activity_order_detail_tv_allFee"));
        assertEquals(View.VISIBLE, p.view("activity_order_detail_tv_cancel_order").getVisibility());

        Bundle b = new Bundle();
        b.putString("orderid", order[0]);
        p.start(new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtras(b));
        p.click("bt_payment_success");
        p.top(OrderDetailActivity.class);
        assertEquals("小张 13900000009", p.text("activity_order_detail_tv_get_name"));
    }

    @Test
    public void cancellingAGrabbedOrderRefundsAllButTheCouriersShare() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        Api customer = Api.ofPhone(), courier = Api.login(COURIER, 1);
        String[] order = customer.placePaid("13900000009");
        courier.grab(order);
        p.launch().click("activity_home_layout_messagecenter").row("layout_order_rv", 0);
        p.click("activity_order_detail_tv_cancel_order");
        p.top(OrderCancelActivity.class);
        p.click("activity_tv_cancel_now").tap("确认取消");
        p.top(CancelSucActivity.class);
        assertEquals("8.00", p.text("activity_cancel_suc_tv_backmoney"));
        assertEquals(View.VISIBLE, p.view("activity_cancel_suc_layout_consumemoney").getVisibility());
        assertEquals("2.00", p.text("activity_cancel_suc_tv_consumemoney"));
        assertEquals(498.0, customer.call(UrlConstant.GETACCOUNT).getAsJsonObject("data").get("accountBalance").getAsDouble(), 0.001);
        assertTrue(courier.call(UrlConstant.MESSAGE_LIST, "num", "", "type", "0").toString()
                .contains("已被发件人取消，补偿 2.00 元已到账"));

        p.click("ib_back");
        p.top(MainActivity.class);
        p.click("activity_home_layout_messagecenter").tap("已取消");
        RecyclerView cancelled = tabList(p, OrderCancelFragment.class);
        assertEquals(1, cancelled.getAdapter().getItemCount());
        assertEquals("物流信息:订单已取消，退款 8.00 元已退回余额",
                ((TextView) rowView(cancelled, 0, R.id.layout_order_tv_info)).getText().toString());
    }

    @Test
    public void cancelRefundsInFullBeforeAGrabAndIsRefusedOncePickedUpOrDelivered() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        Api customer = Api.ofPhone(), courier = Api.login(COURIER, 1);
        String[] waiting = customer.placePaid("13900000009");
        String[] picked = customer.placePaid("13900000008");
        courier.grab(picked);
        courier.pickUp(picked);
        String[] done = customer.placePaid("13900000007");
        courier.grab(done);
        courier.pickUp(done);
        courier.deliver(done, "13900000007");

        p.start(cancelIntent(done[0])).click("activity_tv_cancel_now").tap("确认取消");
        p.top(OrderCancelActivity.class);
        assertEquals("订单已完成，不能取消", p.lastToast());
        p.start(cancelIntent(picked[0])).click("activity_tv_cancel_now").tap("确认取消");
        p.top(OrderCancelActivity.class);
        assertEquals("订单配送中，不能取消", p.lastToast());

        p.start(cancelIntent(waiting[0])).click("activity_tv_cancel_now").tap("确认取消");
        p.top(CancelSucActivity.class);
        assertEquals("10.00", p.text("activity_cancel_suc_tv_backmoney"));
        assertEquals(View.GONE, p.view("activity_cancel_suc_layout_consumemoney").getVisibility());

        // a finished order's detail offers no cancel
        Bundle b = new Bundle();
        b.putString("orderid", done[0]);
        p.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtras(b));
        assertEquals(View.GONE, p.view("activity_order_detail_tv_cancel_order").getVisibility());
    }

    static Intent cancelIntent(String mainOrderId) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class).putExtra("cancelid", mainOrderId);
    }

    @Test
    public void trackingShowsTheCourierOnTheRouteAndCallsHim() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        Api courier = Api.login(COURIER, 1);
        String[] order = Api.ofPhone().placePaid("13900000009");
        courier.grab(order);
        Api.ok(courier.call(UrlConstant.UPDATE_SENDER_LOCATE, "lat", "30.2700", "lon", "120.1400"));
        p.launch().click("activity_home_layout_messagecenter").row("layout_order_rv", 0);
        p.click("activity_order_detail_tv_logisdetail");
        p.top(LogisticsDetailActivity.class);

        List<String> marks = new ArrayList<>();
        for (Marker m : ((MapView) p.view("mv_logistics_detail")).getMap().getMapScreenMarkers()) {
            marks.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        assertTrue(marks.toString(), marks.containsAll(Arrays.asList("30.2741,120.1551", "30.27,120.14", "30.265,120.125")));

        RecyclerView timeline = (RecyclerView) p.view("rv_logistics_detail");
        assertEquals(3, timeline.getAdapter().getItemCount());
        TextView first = (TextView) rowView(timeline, 0, R.id.tv_item_logistics_detail_content);
        assertEquals("接力人 接力人老李 已接单，联系电话13800000002，正在赶来取件", first.getText().toString());
        ((Spanned) first.getText()).getSpans(0, first.length(), ClickableSpan.class)[0].onClick(first);
        p.settle();
        Intent call = p.elsewhere().get(p.elsewhere().size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

}
