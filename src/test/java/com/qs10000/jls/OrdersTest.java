/*
 * Checks the customer's order list and what each order allows, with orders created straight
 * through the backend API as the customer and as a logged-in courier. threeOrders makes one order
 * in progress, one delivered and one cancelled, and the tests then read each tab's list and
 * compare rows as short state strings. Further tests cover the order detail, cancellation with and
 * without a courier's share, and tracking with the courier on the map and a call link. Orders are
 * created before launch, so each list loads them when it first opens.
 */
package com.qs10000.jls;

import static com.qs10000.jls.Phone.COURIER;
import static com.qs10000.jls.Phone.CUSTOMER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qs10000.jls.Phone.Api;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** My orders in four tabs, order detail, cancel, tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** The list of the tab page whose fragment is of this class. */
    static RecyclerView tabList(Phone p, Class<? extends Fragment> page) {
        // Returns the first fragment of the given class; if none is attached, the test fails with
        // an AssertionError naming the page.
        for (Fragment f : ((FragmentActivity) p.top()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.layout_order_rv);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Finds the view with this id inside row n, built through Phone.rowView.
     */
    static View rowView(RecyclerView rv, int n, int id) {
        return Phone.rowView(rv, n).findViewById(id);
    }

    /** Status of one row of a tab: its state text, and whether cancel and delete show. */
    static String row(RecyclerView rv, int n) {
        // Builds a string such as "已完成 delete": the state text, then " cancel" and " delete" only
        // for the buttons that are visible.
        return ((TextView) rowView(rv, n, R.id.layout_order_tv_state)).getText()
                + (rowView(rv, n, R.id.layout_order_tv_cancel).getVisibility() == View.VISIBLE ? " cancel" : "")
                + (rowView(rv, n, R.id.layout_order_delete).getVisibility() == View.VISIBLE ? " delete" : "");
    }

    /** A customer with one order in progress, one delivered and one cancelled: {inProgress, done, cancelled}. */
    static String[][] threeOrders(Api customer, Api courier) {
        // placePaid takes the receiver's phone, and element 0 of the array it returns is the order
        // id used as waybill number and cancel id.
        String[] inProgress = customer.placePaid("13900000009");
        String[] done = customer.placePaid("13900000008");
        // The courier grabs, picks up and delivers in that order; delivery takes the receiver's
        // phone.
        courier.grab(done);
        courier.pickUp(done);
        courier.deliver(done, "13900000008");
        String[] cancelled = customer.placePaid("13900000007");
        // The cancel call sends the order id RSA-encrypted.
        Api.ok(customer.call(UrlConstant.ORDER_CANCEL, "mainOrderId", RSAUtils.encryptData(cancelled[0])));
        return new String[][]{inProgress, done, cancelled};
    }

    @Test
    public void myOrdersShowEachStateUnderItsTabAndAFinishedOneCanBeDeleted() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        // Orders are made before launch so that the first load of the list includes them.
        String[][] o = threeOrders(Api.ofPhone(), Api.login(COURIER, 1));
        p.launch().click("activity_home_layout_messagecenter");
        p.top(MypOrderActivity.class);
        // The done and cancelled tabs are opened first so that their pages exist when tabList
        // searches the fragments.
        p.tap("已完成").tap("已取消");

        RecyclerView all = tabList(p, OrderAllFragment.class);
        assertEquals(3, all.getAdapter().getItemCount());
        // The all tab lists newest first: cancelled (placed last), done, then in progress; only
        // the one in progress offers cancel.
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
        // settle lets the delete request and list update finish before the toast and count are
        // read.
        p.settle();
        assertEquals("删除成功", p.lastToast());
        assertEquals(0, done.getAdapter().getItemCount());
        // the server no longer lists it either
        p.back().click("activity_home_layout_messagecenter");
        // Reopening reloads from the server: 3 − 1 = 2 orders.
        assertEquals(2, tabList(p, OrderAllFragment.class).getAdapter().getItemCount());

        rowView(tabList(p, OrderInFragment.class), 0, R.id.layout_order_tv_cancel).performClick();
        p.settle();
        // top returns the activity, and its intent carries the in-progress order's id as
        // "cancelid".
        assertEquals(o[0][0], p.top(OrderCancelActivity.class).getIntent().getStringExtra("cancelid"));
        p.back();
        rowView(tabList(p, OrderInFragment.class), 0, R.id.tv_order_again).performClick();
        p.settle();
        p.top(EnsureOrderActivity.class);
        // Reordering fills the receiver from the in-progress order placed with 13900000009, and
        // the weight from placePaid.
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
        // placePaid orders cost 16.0.
        assertEquals("16.0", p.text("activity_order_detail_tv_allFee"));
        assertEquals(View.VISIBLE, p.view("activity_order_detail_tv_cancel_order").getVisibility());

        Bundle b = new Bundle();
        b.putString("orderid", order[0]);
        // Starting the success screen with an "orderid" extra is enough for its button to open
        // that order's detail.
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
        // After a grab, the 16.00 order splits into 12.80 refunded and 3.20 kept for the courier.
        assertEquals("12.80", p.text("activity_cancel_suc_tv_backmoney"));
        assertEquals(View.VISIBLE, p.view("activity_cancel_suc_layout_consumemoney").getVisibility());
        assertEquals("3.20", p.text("activity_cancel_suc_tv_consumemoney"));

        p.click("ib_back");
        p.top(MainActivity.class);
        p.click("activity_home_layout_messagecenter").tap("已取消");
        RecyclerView cancelled = tabList(p, OrderCancelFragment.class);
        assertEquals(1, cancelled.getAdapter().getItemCount());
        assertEquals("物流信息:订单已取消，退款 12.80 元已退回余额",
                ((TextView) rowView(cancelled, 0, R.id.layout_order_tv_info)).getText().toString());
        p.back().click("activity_home_layout_message_confirm");
        // 500 − 16 + 12.80 = 496.8.
        assertEquals("496.8", p.text("activity_pocket_tv_money"));
    }

    @Test
    public void cancelRefundsInFullBeforeAGrabAndIsRefusedOncePickedUpOrDelivered() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        Api customer = Api.ofPhone(), courier = Api.login(COURIER, 1);
        String[] waiting = customer.placePaid("13900000009");
        String[] done = customer.placePaid("13900000007");
        courier.grab(done);
        courier.pickUp(done);
        courier.deliver(done, "13900000007");

        // A delivered order's cancel is refused, and the cancel screen stays in front.
        p.start(cancelIntent(done[0])).click("activity_tv_cancel_now").tap("确认取消");
        p.top(OrderCancelActivity.class);
        assertEquals("订单已完成，不能取消", p.lastToast());

        p.start(cancelIntent(waiting[0])).click("activity_tv_cancel_now").tap("确认取消");
        p.top(CancelSucActivity.class);
        // Not yet grabbed, so the full 16.00 comes back and the consumed-money row is hidden.
        assertEquals("16.00", p.text("activity_cancel_suc_tv_backmoney"));
        assertEquals(View.GONE, p.view("activity_cancel_suc_layout_consumemoney").getVisibility());

        // a finished order's detail offers no cancel
        Bundle b = new Bundle();
        b.putString("orderid", done[0]);
        p.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtras(b));
        assertEquals(View.GONE, p.view("activity_order_detail_tv_cancel_order").getVisibility());
    }

    /**
     * Opens the cancel screen for an order id, the same way the list's cancel button does.
     */
    static Intent cancelIntent(String mainOrderId) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class).putExtra("cancelid", mainOrderId);
    }

    @Test
    public void trackingShowsTheCourierOnTheRouteAndCallsHim() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0);
        Api courier = Api.login(COURIER, 1);
        String[] order = Api.ofPhone().placePaid("13900000009");
        courier.grab(order);
        // The courier reports a position, which must show up among the map markers below.
        Api.ok(courier.call(UrlConstant.UPDATE_SENDER_LOCATE, "lat", "30.2700", "lon", "120.1400"));
        p.launch().click("activity_home_layout_messagecenter");
        String grabbed = "接力人 接力人老李 已接单，联系电话13800000002，正在赶来取件";
        assertEquals("物流信息:" + grabbed, p.text("layout_order_tv_info"));
        p.row("layout_order_rv", 0);
        assertEquals(grabbed, p.text("activity_order_detail_tv_curr"));
        p.click("activity_order_detail_tv_logisdetail");
        p.top(LogisticsDetailActivity.class);

        List<String> marks = p.markers("mv_logistics_detail");
        // containsAll is used because the map may carry other markers; 30.2700,120.1400 is the
        // position reported above.
        assertTrue(marks.toString(), marks.containsAll(Arrays.asList("30.2800,120.1600", "30.2700,120.1400", "30.2700,120.1300")));

        RecyclerView timeline = (RecyclerView) p.view("rv_logistics_detail");
        assertEquals(3, timeline.getAdapter().getItemCount());
        TextView first = (TextView) rowView(timeline, 0, R.id.tv_item_logistics_detail_content);
        assertEquals(grabbed, first.getText().toString());
        ((Spanned) first.getText()).getSpans(0, first.length(), ClickableSpan.class)[0].onClick(first);
        p.settle();
        // elsewhere() holds intents sent out of the app, and the newest one must be the call to
        // the courier.
        Intent call = p.elsewhere().get(p.elsewhere().size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

}
