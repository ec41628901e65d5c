/*
 * Robolectric tests of the courier side, run against the backend reached through Phone and its
 * Api. A customer account places paid orders through the backend endpoints, while a courier
 * account logs in with role 1 and works through the home screen's four tabs. seed adds or
 * overwrites accounts as JSON before a test logs in. Helpers find tab fragments by class, rows by
 * index and views by id name. gate reads the status button that blocks a tab's list.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qs10000.jls.Phone.Api;
import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.ConfirmArriveActivity;
import com.qs10000.jls.activity.ConfirmTakeOrderActivity;
import com.qs10000.jls.activity.CustomerServiceActivity;
import com.qs10000.jls.activity.GoodsCodeActivity;
import com.qs10000.jls.activity.HistoryOrderActivity;
import com.qs10000.jls.activity.LocaAddressActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.PosterPocketActivity;
import com.qs10000.jls.activity.QuickHandoverActivity;
import com.qs10000.jls.activity.RefuseOrderActivity;
import com.qs10000.jls.activity.RefuseReasonActivity;
import com.qs10000.jls.activity.SenderOrderDetailActivity;
import com.qs10000.jls.activity.SetOrderModeActivity;
import com.qs10000.jls.activity.SetOrderRouteActivity;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.fragment.AbnormalFragment;
import com.qs10000.jls.fragment.GrabFragment;
import com.qs10000.jls.fragment.UnArriveFragment;
import com.qs10000.jls.fragment.UnPickFragment;
import com.qs10000.jls.utils.SPUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The courier's work status, grab, pickup, delivery, refusal, history and order mode. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    /**
     * The application's resources are used to turn id names into ids.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Logged in on the first order a test places and reused for every later order in that test.
     */
    private Api customer;

    /** An order the customer placed, offered and paid, with the codes the backend texted. */
    static class Order {
        String mainOrderId, sonOrderId, pickupCode, deliveryCode;
    }

    /**
     * The customer 13800000001 places an order through the backend's own endpoints, as the ordering
     * screens post them (Api.placePaid), with the codes texted to sender and recipient.
     */
    private Order customerOrders(Phone p) {
        return customerOrders(p, "30.2800", "120.1600", "2");
    }

    /**
     * The recipient number is fixed, so the delivery code is read for that number. ids[0] is the
     * main order id and ids[1] the sub-order id.
     */
    private Order customerOrders(Phone p, String lat, String lng, String weight) {
        if (customer == null) {
            customer = Api.login(Phone.CUSTOMER, 0);
        }
        String[] ids = customer.placePaid("13900000009", "addresserLat", lat, "addresserLng", lng, "goodsWeight", weight);
        Order o = new Order();
        o.mainOrderId = ids[0];
        o.sonOrderId = ids[1];
        o.pickupCode = Api.code(Phone.CUSTOMER);
        o.deliveryCode = Api.code("13900000009");
        return o;
    }

    /** Loads extra accounts, or new states of the seed's ones, as the platform's staff would. */
    static void seed(String users) {
        // Single quotes become double quotes so callers can write JSON inside Java strings. E.g.
        // {'phone': '1'} is loaded as {"users": [{"phone": "1"}]}.
        Phone.backend().loadSeed(new java.io.StringReader("{\"users\": [" + users.replace('\'', '"') + "]}"));
    }

    /** The courier's home after login, as the launcher opens it. */
    private Phone courier(Phone p, String phone) {
        p.loggedIn(phone, 1).launch().top(Main2Activity.class);
        return p;
    }

    /** Swipes the courier home's pager to tab n (0 grab, 1 to pick up, 2 delivering, 3 abnormal). */
    private static void tab(Phone p, int n) {
        ((ViewPager) p.view("activity_main2_vp")).setCurrentItem(n);
        p.settle();
    }

    /** The view of the courier home's tab fragment of this class. */
    private static View page(Phone p, Class<? extends Fragment> clz) {
        // Searches the top activity's support fragments by class and fails the test when none
        // matches.
        for (Fragment f : ((FragmentActivity) p.top()).getSupportFragmentManager().getFragments()) {
            if (clz.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + clz.getSimpleName());
    }

    /** A view by id name inside row n of a list. */
    private View inRow(View list, int n, String idName) {
        return Phone.rowView((RecyclerView) list, n).findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    private String textInRow(View list, int n, String idName) {
        return ((TextView) inRow(list, n, idName)).getText().toString();
    }

    /**
     * Each tab page is read through the same grab_rv id, whether it is the grab, to-pick-up or
     * abnormal page.
     */
    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.grab_rv)).getAdapter().getItemCount();
    }

    /**
     * Returns the button text only when both the status panel and the button are visible. An empty
     * result is what the tests treat as an open gate.
     */
    private static String gate(View page) {
        View button = page.findViewById(R.id.bt_grab_authentication_status);
        return page.findViewById(R.id.grab_rl_status).getVisibility() == View.VISIBLE && button.getVisibility() == View.VISIBLE
                ? ((TextView) button).getText().toString() : "";
    }

    private static void clickIn(Phone p, View v) {
        // performClick returns true only when a click listener ran, so a dead button fails here
        // before settling.
        assertTrue(v.performClick());
        p.settle();
    }

    /** The courier's balance as the wallet screen shows it. */
    private String balance(Phone p) {
        p.click("activity_main2_layout_pocket");
        p.top(PosterPocketActivity.class);
        String money = p.text("activity_pocket_tv_money");
        p.back();
        return money;
    }

    /** Grabs the first waiting order on the grab tab (the list reloaded by swiping to it). */
    private void grabFirst(Phone p) {
        // Paging away to tab 1 and back reloads the grab list, so new offers show up.
        tab(p, 1);
        tab(p, 0);
        clickIn(p, inRow(page(p, GrabFragment.class).findViewById(R.id.grab_rv), 0, "tv_item_tv_order_pending_book"));
        p.top(SenderOrderDetailActivity.class);
    }

    /** Picks up the order on its detail screen with the sender's code, the checklist and a photo. */
    private void pickUp(Phone p, Order o) {
        p.click("tv_sender_order_detail_book");
        p.top(GoodsCodeActivity.class);
        p.type("et_goods_code", o.pickupCode);
        confirmTake(p);
    }

    /** Ticks the checklist of the pickup screen, takes the photo and starts the delivery. */
    static void confirmTake(Phone p) {
        p.top(ConfirmTakeOrderActivity.class);
        // Ticks the first three rows of the checklist.
        for (int i = 0; i < 3; i++) {
            p.row("rv_confirm_take_order", i);
        }
        p.click("iv_confirm_take_order_img");
        assertEquals("上传图片成功", p.lastToast());
        p.click("activity_confirm_take_order_tv_start_order");
    }

    @Test
    public void courierSetsModeOpensGrabsPicksUpDeliversAndEarns() throws Exception {
        Phone p = new Phone();
        // This seed sets no vehicle or route, so the gate first asks for the order mode.
        seed("{'phone': '13800000002', 'nick': '接力人老李', 'roleFlag': 1, 'agreed': true, 'balance': 200,"
                + " 'depositTier': 2, 'auditState': '1', 'lat': 30.2741, 'lng': 120.1551}");
        courier(p, "13800000002");
        // the gate opens the order mode screen: vehicle, any route, start taking orders
        assertEquals("去设置接单模式", gate(page(p, GrabFragment.class)));
        p.click("bt_grab_authentication_status");
        p.top(SetOrderModeActivity.class);
        p.click("activity_set_order_mode_layout_vehicle").row("grv", 4);
        assertEquals("小轿车", p.text("activity_set_order_mode_tv_vehicle"));
        p.click("activity_set_order_mode_layout_route").top(SetOrderRouteActivity.class);
        p.click("rl_set_order_route_any").click("bt_set_order_route_confirm");
        assertEquals("任意路线", p.text("activity_set_order_mode_tv_route"));
        p.click("activity_set_order_mode_tv_start");
        p.top(Main2Activity.class);
        assertEquals("设置成功", p.lastToast());
        // the business gate, then open for business
        tab(p, 1);
        tab(p, 0);
        assertEquals("开启营业", gate(page(p, GrabFragment.class)));
        p.click("bt_grab_authentication_status");
        assertEquals("", gate(page(p, GrabFragment.class)));
        // the customer's order is offered; grab it
        Order o = customerOrders(p);
        p.click("fra_grab_layout_fresh");
        View grab = page(p, GrabFragment.class).findViewById(R.id.grab_rv);
        assertEquals("西湖文化广场1号", textInRow(grab, 0, "item_sender_order_pending_tv_address_get"));
        assertEquals("收益:12.8元", textInRow(grab, 0, "item_sender_order_pending_profit"));
        clickIn(p, inRow(grab, 0, "tv_item_tv_order_pending_book"));
        assertEquals("抢单成功", p.lastToast());
        // the detail sends the courier to the pickup code, then the photo and start
        p.top(SenderOrderDetailActivity.class);
        assertEquals("发件人取件", p.text("tv_sender_order_detail_book"));
        pickUp(p, o);
        assertEquals("取件成功", p.lastToast());
        p.top(SenderOrderDetailActivity.class);
        assertEquals("送达收件人", p.text("tv_sender_order_detail_book"));
        // delivery with the recipient's code pays the earnings
        p.click("tv_sender_order_detail_book");
        p.top(GoodsCodeActivity.class);
        p.type("et_goods_code", o.deliveryCode);
        p.top(Main2Activity.class);
        assertEquals("送达成功", p.lastToast());
        // history with the earnings; the balance holds them
        p.click("activity_main2_layout_order_his");
        p.top(HistoryOrderActivity.class);
        assertEquals("12.80", p.text("item_header_his_tv_money"));
        assertEquals("订单号: " + o.sonOrderId, textInRow(p.view("rv_order_history"), 1, "tv_item_rv_history_id"));
        p.back();
        // The seeded 200 plus the 12.80 earned.
        assertEquals("212.8", balance(p));
    }

    @Test
    public void businessSwitchClosesAndOpensEveryTab() {
        Phone p = courier(new Phone(), "13800000002");
        // With no seed in this test, the account starts open for business and the gate is empty.
        assertEquals("", gate(page(p, GrabFragment.class)));
        p.click("activity_main2_sv_business");
        assertEquals("未开工", p.text("activity_main2_tv_business"));
        assertEquals("开启营业", gate(page(p, GrabFragment.class)));
        assertEquals("开启营业", gate(page(p, UnPickFragment.class)));
        p.click("activity_main2_sv_business");
        assertEquals("接单中", p.text("activity_main2_tv_business"));
        assertEquals("", gate(page(p, GrabFragment.class)));
        // the empty lists leave no business panel behind them
        assertEquals(View.GONE, page(p, GrabFragment.class).findViewById(R.id.grab_rl_status).getVisibility());
        assertEquals(View.GONE, page(p, UnPickFragment.class).findViewById(R.id.grab_rl_status).getVisibility());
    }

    @Test
    public void listRepliesAfterTheHomeClosesAreDropped() {
        Phone p = courier(new Phone(), "13800000002");
        // every tab reloads on the business broadcast; the home is gone before the replies come
        Intent open = new Intent("com.cz10000.isbusiness").putExtra("info", "open");
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(open)) {
            r.onReceive(app, open);
        }
        p.leave().settle();
        assertFalse(p.has(Main2Activity.class));
    }

    @Test
    public void positionReportsReachTheCustomersMap() throws Exception {
        // Set only for this test and cleared in finally, so no other test in the same JVM sees it.
        System.setProperty("amap.location", "30.2600,120.1400");
        try {
            Phone p = courier(new Phone(), "13800000002");
            // Gives the courier's home 3000 ms of reporting before the customer's map is checked.
            p.waitFor(3000);
            p.loggedIn(Phone.CUSTOMER, 0).launch().top(MainActivity.class);
            assertTrue(p.markers("activity_main_map").toString(), p.markers("activity_main_map").contains("30.2600,120.1400"));
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void eachGateOpensItsScreen() {
        Phone p = new Phone();
        // Each courier call logs another account into the same Phone; every account's gate leads
        // to a different place. Here 03 goes to the wallet, 04 to the failure screen, 05 shows
        // only a hint and 06 goes to authentication.
        seed("{'phone': '13800000005', 'roleFlag': 1, 'agreed': true, 'auditState': '0'}");
        courier(p, "13800000003");
        assertEquals(app.getString(R.string.grab_ok2), gate(page(p, GrabFragment.class)));
        p.click("bt_grab_authentication_status");
        p.top(PosterPocketActivity.class);
        courier(p, "13800000004");
        p.click("bt_grab_authentication_status");
        p.top(AuthenticationFailActivity.class);
        courier(p, "13800000005");
        assertEquals("", gate(page(p, GrabFragment.class)));
        assertEquals(app.getString(R.string.grab_tip5), ((TextView) page(p, GrabFragment.class)
                .findViewById(R.id.tv_grab_authentication_status_hint)).getText().toString());
        courier(p, "13800000006");
        p.click("bt_grab_authentication_status");
        p.top(AuthenticationActivity.class);
    }

    @Test
    public void secondGrabOfAnOrderIsRefused() throws Exception {
        Phone p = new Phone();
        seed("{'phone': '13800000005', 'nick': '接力人小钱', 'roleFlag': 1, 'agreed': true, 'depositTier': 1,"
                + " 'auditState': '1', 'vehicle': '0', 'receivingPattern': '0', 'doBusiness': '1', 'lat': 30.2741, 'lng': 120.1551}");
        courier(p, "13800000002");
        Order o = customerOrders(p);
        p.click("fra_grab_layout_fresh");
        View grab = page(p, GrabFragment.class).findViewById(R.id.grab_rv);
        assertEquals(1, rows(page(p, GrabFragment.class)));
        // a tap on the row while a reload is on its way is dropped
        View book = inRow(grab, 0, "tv_item_tv_order_pending_book");
        page(p, GrabFragment.class).findViewById(R.id.fra_grab_layout_fresh).performClick();
        clickIn(p, book);
        p.top(Main2Activity.class);
        assertEquals(1, rows(page(p, GrabFragment.class)));
        // A second courier grabs the same order directly through Api. Tapping the now stale row
        // then shows the lost-order toast, and the list empties.
        Api.login("13800000005", 1).grab(new String[]{o.mainOrderId, o.sonOrderId});
        clickIn(p, inRow(grab, 0, "tv_item_tv_order_pending_book"));
        assertEquals("手慢了，订单已被抢", p.lastToast());
        p.top(Main2Activity.class);
        assertEquals(0, rows(page(p, GrabFragment.class)));
    }

    @Test
    public void grabListSortsByDistanceTimeAndAmount() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        // One order farther away and light, one near (0.13km) and heavy. The default sort puts the
        // near one first, the long-distance order moves it to row 1, and the income order puts the
        // 20kg order on top.
        customerOrders(p, "30.2900", "120.1700", "2");
        customerOrders(p, "30.2750", "120.1560", "20");
        p.click("fra_grab_layout_fresh");
        View grab = page(p, GrabFragment.class).findViewById(R.id.grab_rv);
        assertEquals("0.13km", textInRow(grab, 0, "item_sender_order_pending_tv_distance_get"));
        p.click("fra_grab_tv_condition").click("activity_main2_long_first");
        assertEquals("0.13km", textInRow(grab, 1, "item_sender_order_pending_tv_distance_get"));
        p.click("fra_grab_tv_condition").click("activity_main2_income_first");
        assertEquals("文件  20kg", textInRow(grab, 0, "item_sender_order_pending_layout_weight"));
    }

    @Test
    public void listRowsHandOnToRefusalCodeEntryAndArrival() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        Order o = customerOrders(p);
        grabFirst(p);
        p.back();
        tab(p, 1);
        View pick = page(p, UnPickFragment.class).findViewById(R.id.grab_rv);
        assertEquals("包裹码:" + o.mainOrderId, textInRow(pick, 0, "tv_item_rv_order_package_code"));
        clickIn(p, inRow(pick, 0, "tv_item_rv_order_refuse"));
        p.top(RefuseOrderActivity.class);
        p.back();
        clickIn(p, inRow(pick, 0, "tv_item_rv_order_operate"));
        p.top(GoodsCodeActivity.class);
        assertEquals("输入取件码", p.text("tv_base_title"));
        p.back();
        clickIn(p, inRow(pick, 0, "layout_item_rv_order"));
        pickUp(p, o);
        p.back();
        tab(p, 2);
        View delivering = page(p, UnArriveFragment.class).findViewById(R.id.grab_rv);
        clickIn(p, inRow(delivering, 0, "tv_item_rv_order_operate"));
        // the arrival QR holds the order's ids
        p.top(ConfirmArriveActivity.class);
        // The arrival QR decodes to the main id and the sub-order id joined by "&".
        assertEquals(o.mainOrderId + "&" + o.sonOrderId, decode(((ImageView) p.view("activity_confirm_arrive_iv")).getDrawable()));
    }

    @Test
    public void wrongPickupCodeIsRefusedAndTheOrderWaits() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        Order o = customerOrders(p);
        grabFirst(p);
        p.click("tv_sender_order_detail_book");
        // Picks a code that can never equal the real one.
        p.type("et_goods_code", o.pickupCode.equals("0000") ? "1111" : "0000");
        p.top(GoodsCodeActivity.class);
        assertEquals("取件码错误", p.lastToast());
        p.back().back();
        tab(p, 1);
        assertEquals(1, rows(page(p, UnPickFragment.class)));
    }

    @Test
    public void refusedAndRejectedOrdersLandInTheAbnormalList() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        customerOrders(p);
        Order o2 = customerOrders(p);
        grabFirst(p);
        p.back();
        grabFirst(p);
        p.back();
        // refuse the first order for my own reason from its 待取件 row; the new home opens on that tab
        tab(p, 1);
        // Row 1 is the first order grabbed, since the newer grab sits at row 0.
        clickIn(p, inRow(page(p, UnPickFragment.class).findViewById(R.id.grab_rv), 1, "tv_item_rv_order_refuse"));
        p.click("activity_refuse_order_layout_my_reason").top(RefuseReasonActivity.class);
        p.row("activity_refuse_reason_rv", 0);
        p.click("activity_refuse_reason_tv_ok").tap("确认");
        p.top(Main2Activity.class);
        assertEquals("已提交", p.lastToast());
        assertEquals(1, ((ViewPager) p.view("activity_main2_vp")).getCurrentItem());
        assertEquals(1, rows(page(p, UnPickFragment.class)));
        View pick = page(p, UnPickFragment.class).findViewById(R.id.grab_rv);
        assertEquals("包裹码:" + o2.mainOrderId, textInRow(pick, 0, "tv_item_rv_order_package_code"));
        // the recipient rejects the second order after pickup: other reason with a photo
        clickIn(p, inRow(pick, 0, "layout_item_rv_order"));
        pickUp(p, o2);
        p.click("tv_sender_order_detail_cancel").top(RefuseOrderActivity.class);
        assertEquals("无法送达", p.text("tv_base_title"));
        p.click("activity_refuse_order_layout_other_reason").top(RefuseReasonActivity.class);
        p.row("activity_refuse_reason_rv", 2);
        clickIn(p, inRow(p.view("activity_refuse_reason_rv_img"), 0, "item_upload_refuse_reason_img"));
        // Tapping the first image slot adds a photo, leaving two items in the image list.
        assertEquals(2, ((RecyclerView) p.view("activity_refuse_reason_rv_img")).getAdapter().getItemCount());
        p.click("activity_refuse_reason_tv_ok").tap("确认");
        p.top(Main2Activity.class);
        tab(p, 3);
        View abnormal = page(p, AbnormalFragment.class).findViewById(R.id.grab_rv);
        // The rejected second order sits above the refused first one.
        assertEquals(2, rows(page(p, AbnormalFragment.class)));
        assertEquals("被拒收", textInRow(abnormal, 0, "tv_item_rv_order_abnormal_status"));
        assertEquals("收件人拒收", textInRow(abnormal, 0, "tv_item_rv_order_abnormal_content"));
        assertEquals("拒接", textInRow(abnormal, 1, "tv_item_rv_order_abnormal_status"));
        assertEquals("车辆故障", textInRow(abnormal, 1, "tv_item_rv_order_abnormal_content"));
        clickIn(p, inRow(abnormal, 0, "tv_item_rv_order_abnormal_contact"));
        p.top(CustomerServiceActivity.class);
    }

    @Test
    public void transferSpendsTheWeeklyQuota() throws Exception {
        Phone p = new Phone();
        long now = System.currentTimeMillis();
        seed("{'phone': '13800000002', 'nick': '接力人老李', 'roleFlag': 1, 'agreed': true, 'balance': 200, 'depositTier': 2,"
                + " 'auditState': '1', 'vehicle': '0', 'receivingPattern': '0', 'doBusiness': '1', 'lat': 30.2741, 'lng': 120.1551,"
                + " 'transfers': [" + now + ", " + now + "]}");
        courier(p, "13800000002");
        customerOrders(p);
        customerOrders(p);
        grabFirst(p);
        p.click("tv_sender_order_detail_transfer").tap("确认");
        p.top(Main2Activity.class);
        assertEquals("转单成功，本周还可转单 0 次", p.lastToast());
        grabFirst(p);
        p.click("tv_sender_order_detail_transfer").tap("确认");
        assertEquals("本周转单次数已用尽，无法转单", p.text("tv_popup_content"));
        p.top(SenderOrderDetailActivity.class);
    }

    @Test
    public void detailOffersCallNavigationAndRules() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        customerOrders(p);
        grabFirst(p);
        p.click("tv_sender_order_detail_navigation");
        // elsewhere lists the intents that went outside the app; the last one is checked.
        // Navigation sends a geo URI, and the call sends a tel URI with the customer's number.
        assertTrue(p.elsewhere().get(p.elsewhere().size() - 1).getData().toString().startsWith("geo:30.27, 120.13?q=西湖文化广场"));
        p.click("ib_sender_order_detail_phone_icon").tap("呼叫");
        assertEquals("tel:13800000001", p.elsewhere().get(p.elsewhere().size() - 1).getData().toString());
        p.click("tv_sender_order_detail_charge_rule").top(WebViewActivity.class);
    }

    private static String decode(android.graphics.drawable.Drawable d) throws Exception {
        // Reads the bitmap's ARGB pixels, binarizes their luminance and decodes them as a QR code.
        // QRCodeReader throws if no code is found.
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void quickHandoverShowsTheCouriersQr() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        Order o = customerOrders(p);
        grabFirst(p);
        pickUp(p, o);
        p.back();
        tab(p, 2);
        clickIn(p, page(p, UnArriveFragment.class).findViewById(R.id.fra_layout_click));
        p.top(QuickHandoverActivity.class);
        String qr = decode(((ImageView) p.view("iv_quick_handover_QR")).getDrawable());
        // The QR starts with the courier's user id, then the seeded longitude and latitude.
        assertTrue(qr, qr.startsWith(SPUtils.getUserID(app) + "&120.1551&30.2741&"));
    }

    @Test
    public void historyRowIsDeletedBySwipeMenu() throws Exception {
        Phone p = courier(new Phone(), "13800000002");
        Order o = customerOrders(p);
        grabFirst(p);
        pickUp(p, o);
        p.click("tv_sender_order_detail_book").type("et_goods_code", o.deliveryCode);
        p.click("activity_main2_layout_order_his").top(HistoryOrderActivity.class);
        // Row 0 of the history list holds the earnings header, so the order is row 1.
        View menu = inRow(p.view("rv_order_history"), 1, "swipe_right");
        SwipeMenuLayout row = (SwipeMenuLayout) menu.getParent();
        // Opens the row's right menu with duration 0, and computeScroll completes the scroll right
        // away.
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        clickIn(p, ((ViewGroup) menu).getChildAt(0));
        assertEquals("确定要删除这条订单吗", p.text("tv_popup_content"));
        p.click("tv_popup_ensure");
        assertEquals("删除成功", p.lastToast());
        // Only the header row is left, and the earnings total is unchanged.
        assertEquals(1, ((RecyclerView) p.view("rv_order_history")).getAdapter().getItemCount());
        assertEquals("12.80", p.text("item_header_his_tv_money"));
    }

    @Test
    public void fixedRouteOffersOnlyOrdersAlongIt() throws Exception {
        Phone p = new Phone();
        seed("{'phone': '13800000002', 'nick': '接力人老李', 'roleFlag': 1, 'agreed': true, 'balance': 200,"
                + " 'depositTier': 2, 'auditState': '1', 'doBusiness': '1', 'lat': 30.2741, 'lng': 120.1551}");
        courier(p, "13800000002");
        p.click("bt_grab_authentication_status").click("activity_set_order_mode_layout_route");
        p.click("rl_set_order_route_fixed").click("rl_set_order_route_start").top(LocaAddressActivity.class);
        String start = textInRow(p.view("activity_locate_rv"), 0, "item_address_title");
        // Picking a place row sets it as the start, and the row's title is asserted on the mode
        // screen.
        p.row("activity_locate_rv", 0);
        p.click("rl_set_order_route_end").row("activity_locate_rv", 1);
        p.click("bt_set_order_route_confirm").top(SetOrderModeActivity.class);
        assertEquals("固定路线", p.text("activity_set_order_mode_tv_route"));
        assertEquals(start, p.text("activity_set_order_mode_tv_route_start"));
        p.click("activity_set_order_mode_layout_route_start").top(LocaAddressActivity.class);
        String again = textInRow(p.view("activity_locate_rv"), 2, "item_address_title");
        p.row("activity_locate_rv", 2);
        assertEquals(again, p.text("activity_set_order_mode_tv_route_start"));
        p.click("activity_set_order_mode_tv_start").top(Main2Activity.class);
        // An order far from the fixed route is not offered. An order at the default position,
        // placed next, is offered.
        customerOrders(p, "30.3300", "120.2200", "2");
        p.click("fra_grab_layout_fresh");
        assertEquals(0, rows(page(p, GrabFragment.class)));
        customerOrders(p);
        p.click("fra_grab_layout_fresh");
        assertEquals(1, rows(page(p, GrabFragment.class)));
    }
}
