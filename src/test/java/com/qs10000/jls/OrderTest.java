/*
 * Follows a customer through placing a delivery order on the home map, filling sender and
 * receiver, pricing on the confirm screen, and paying. It also covers the failure paths: form
 * checks, no open courier, unpaid third-party payments and a balance that is too low. The helpers
 * build on each other (customer, then toConfirm, then toPayment), and each has a variant taking a
 * Phone, so a test can load its own seed before the login. toPayment ends on the waiting screen
 * after a network event, and the caller checks which screen follows.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qs10000.jls.Phone.Api;
import com.qs10000.jls.activity.EnsureOrderActivity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.activity.PaymentModeActivity;
import com.qs10000.jls.activity.PaymentSuccessActivity;
import com.qs10000.jls.activity.PriceDetailActivity;
import com.qs10000.jls.activity.WaitForOrderActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.utils.RSAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/** The customer places a delivery order and pays for it; then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** The seed customer with a balance, logged in, on the home map. */
    private static Phone customer() {
        return customer(new Phone());
    }

    /**
     * Takes the Phone from the caller so that a seed loaded on the fresh Phone's backend is in
     * place before loggedIn and launch.
     */
    private static Phone customer(Phone phone) {
        Phone p = phone.loggedIn("13800000001", 0).launch();
        p.top(MainActivity.class);
        p.click("tv_main_help_guide");
        return p;
    }

    /**
     * Fields are typed as detail address, phone, then name, the same order the form checks them in
     * formChecksAddressPhoneAndName.
     */
    private static void fill(Phone p, String detail, String phone, String name) {
        p.type("activity_main_send_man_et_address", detail).type("activity_main_send_man_et_phone", phone)
                .type("activity_main_send_man_et_name", name);
    }

    /** Sender at the located place, receiver found by keyword search: lands on the confirm screen. */
    private static Phone toConfirm() {
        return toConfirm(new Phone());
    }

    /**
     * The sender keeps the located place and gets only a detail address; the receiver is the first
     * result of the keyword search.
     */
    private static Phone toConfirm(Phone phone) {
        Phone p = customer(phone);
        p.click("activity_main_layout_send");
        fill(p, "3号楼 101", "13900000011", "张三");
        p.click("activity_main_tv_finish");
        p.click("activity_main_layout_receive").click("activity_main_send_man_title_tv");
        p.click("activity_locate_iv_search").type("activity_key_search_et", "武林").row("activity_key_search_rv", 0);
        fill(p, "5号楼202", "13900000022", "李四");
        p.click("activity_main_tv_finish");
        p.top(EnsureOrderActivity.class);
        return p;
    }

    private static Phone toPayment() {
        return toPayment(new Phone());
    }

    private static Phone toPayment(Phone phone) {
        Phone p = toConfirm(phone);
        // Goods type, value and weight are picked before booking.
        p.click("rl_ensure_order_goods").tap("文件").tap("500元以下").tap("3公斤").click("bt_goods_info_confirm");
        p.click("tv_ensure_order_book");
        p.top(WaitForOrderActivity.class);
        // After this network event the caller finds either the payment screen or, when no courier
        // is open, the popup on the waiting screen.
        p.network();
        return p;
    }

    /** Whether a rider icon is drawn at the seed courier's reported position. */
    private static boolean riderShown(Phone p) {
        // Markers come back as "lat,lng" strings with four decimals; this one is the seed
        // courier's position.
        return p.markers("activity_main_map").contains("30.2741,120.1551");
    }

    @Test
    public void mapFindsThePlaceAndTheRidersAroundIt() {
        try {
            Phone p = customer();
            assertEquals("西湖国际科技大厦", p.text("activity_main_tv_send_title"));
            assertTrue("the open courier is drawn near the point", riderShown(p));
            // The relocate click then shows the place at these coordinates, as the next assertion
            // expects.
            System.setProperty("amap.location", "30.2731,120.1629");
            p.click("activity_main_iv_dingwei_1");
            assertEquals("武林广场", p.text("activity_main_tv_send_title"));
        } finally {
            // Cleared in finally so that later tests in the same JVM start from the default place,
            // even when an assertion fails.
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void senderAndReceiverFromSearchAndAddressBook() throws Exception {
        Phone p = customer();
        // The address book entry is created straight through the API as the logged-in phone before
        // the receiver form opens it.
        Api.ok(Api.ofPhone().call(UrlConstant.EDIT_ADDRESS, "addressArea", "武林广场", "addressDetail", "8号",
                "contactName", "王五", "contactPhone", "13900000033", "label", "公司", "lng", "120.16301", "lat", "30.27302",
                "areaCode", "330105", "province", "浙江省", "city", "杭州市", "district", "拱墅区"));
        p.click("activity_main_layout_send");
        fill(p, "3号楼 101", "13900000011", "张三");
        p.click("activity_main_tv_finish");
        // the finished sender form opens again with its whole detail address
        p.click("activity_main_layout_send");
        assertEquals("3号楼 101", p.text("activity_main_send_man_et_address"));
        p.click("activity_main_tv_finish");
        p.click("activity_main_layout_receive").click("activity_main_send_man_tv_address_book");
        p.tap("王五");
        assertEquals("武林广场", p.text("activity_main_send_man_title_tv"));
        p.click("activity_main_tv_finish");
        p.top(EnsureOrderActivity.class);
        assertEquals("西湖国际科技大厦 3号楼 101", p.text("tv_ensure_order_post_location"));
        assertEquals("武林广场 8号", p.text("tv_ensure_order_get_location"));
        assertEquals("王五  13900000033", p.text("tv_ensure_order_get_name"));
        // Only the distance prefix is compared; the assertion message prints the whole text if it
        // fails.
        assertTrue(p.text("tv_ensure_order_map_window"), p.text("tv_ensure_order_map_window").startsWith("距离999米"));
        // Default price for this route with no goods or speed chosen.
        assertEquals("共 10.0 元", p.text("tv_ensure_order_price"));
    }

    @Test
    public void goodsCouponTimeSpeedPhotoAndPriceDetail() {
        Phone p = toConfirm();
        p.click("rl_ensure_order_goods").tap("数码").tap("500-1000元").tap("8公斤").click("bt_goods_info_confirm");
        // Digital goods worth 500-1000 yuan at 8 kg raise the price from 10.0 to 16.0.
        assertEquals("共 16.0 元", p.text("tv_ensure_order_price"));
        p.click("rb_ensure_order_fast");
        // The fast option adds 5.0: 16 + 5 = 21.
        assertEquals("共 21.0 元", p.text("tv_ensure_order_price"));
        p.click("rl_ensure_order_coupon").click("tv_item_coupon_use");
        assertEquals("-¥ 5.0", p.text("tv_ensure_order_coupon_hint"));
        // The 5.0 coupon takes 21 back to 16.
        assertEquals("共 16.0 元", p.text("tv_ensure_order_price"));
        // the coupon comes back with the form after the sender is edited
        p.click("rl_ensure_order_post").click("activity_main_tv_finish");
        p.top(EnsureOrderActivity.class);
        assertEquals("-¥ 5.0", p.text("tv_ensure_order_coupon_hint"));
        assertEquals("共 16.0 元", p.text("tv_ensure_order_price"));
        p.click("rl_ensure_order_time").wheel(0, "明天").wheel(1, "10时").click("tv_base_title_right");
        assertEquals("明天10时", p.text("tv_ensure_order_get_time"));
        p.click("iv_ensure_order_img");
        assertEquals("上传图片成功", p.lastToast());
        p.click("tv_ensure_order_price_detail").top(PriceDetailActivity.class);
        // Base 15 + excess 6 − coupon 5 = 16.0 total.
        assertEquals("15.0元", p.text("tv_price_detail_base"));
        assertEquals("6.0元", p.text("tv_price_detail_over"));
        assertEquals("-¥ 5.0", p.text("tv_price_detail_coupon"));
        assertEquals("16.0 元", p.text("tv_price_detail_money"));
        p.back();
        p.click("tv_ensure_order_book").top(WaitForOrderActivity.class);
    }

    @Test
    public void submittedOrderIsDispatchedAndAsksForPayment() {
        Phone p = toPayment();
        p.top(PaymentModeActivity.class);
        // The order costs 10.0, and the seeded 500 balance can cover it, so the balance row is
        // usable and shows no warning.
        assertEquals("¥10.0", p.text("tv_payment_mode_num"));
        assertTrue(p.view("rl_payment_balance").isClickable());
        assertEquals(View.GONE, p.view("tv_payment_mode_balance").getVisibility());
    }

    @Test
    public void balancePaymentLeadsToTheOrderDetail() {
        Phone p = toPayment();
        // the network changes again while the order waits: it is dispatched once, to one payment
        p.network();
        p.click("rl_payment_balance").click("bt_pay");
        p.top(PaymentSuccessActivity.class);
        p.click("bt_payment_success").top(OrderDetailActivity.class);
        assertEquals("订单已支付，正在为您派单", p.text("activity_order_detail_tv_curr"));
        assertEquals("10.0", p.text("activity_order_detail_tv_allFee"));
        assertEquals("西湖国际科技大厦 3号楼 101", p.text("activity_order_detail_tv_send_Addr"));
        p.back().top(MainActivity.class);
        p.click("activity_main_iv_user").click("activity_home_layout_message_confirm");
        // 500 − 10 = 490.0 after paying from the balance.
        assertEquals("490.0", p.text("activity_pocket_tv_money"));
    }

    @Test
    public void orderAgainFromThePastOrderIsPreFilled() throws Exception {
        Phone p = customer();
        // Creates a past order through the API, with phones and money fields encrypted, and
        // orderType 1 is what later shows as the fast option checked.
        Api.ok(Api.ofPhone().call(UrlConstant.GENERATE_ORDER, "orderRuleId", "1", "province", "浙江省",
                "city", "杭州市", "district", "西湖区", "addresserName", "张三",
                "addresserPhone", RSAUtils.encryptData("13900000011"), "addresserAddressArea", "西湖国际科技大厦",
                "addresserAddressDetail", "3号楼101", "addresserLng", "120.1551", "addresserLat", "30.2741",
                "addresserAreaCode", "330106", "recipientsName", "李四",
                "recipientsPhone", RSAUtils.encryptData("13900000022"), "recipientsAddressArea", "武林广场",
                "recipientsAddressDetail", "5号楼202", "recipientsLng", "120.16301", "recipientsLat", "30.27302",
                "recipientsAreaCode", "330105", "antipateFetchTime", "0", "antipateArriveTime", "1920000",
                "actualIntercal", "999.75", "orderType", "1", "goodsType", "鲜花", "goodsPrice", "500元以下",
                "goodsWeight", "2", "goodsInfoId", "", "remarks", "轻拿轻放", "supportValueFlag", "0",
                "supportValueMoney", RSAUtils.encryptData("0"), "couponId", "",
                "money", RSAUtils.encryptData("15.0"), "moneyBase", RSAUtils.encryptData("15.0"),
                "moneyBeyond", RSAUtils.encryptData("0.0")));
        p.click("activity_main_iv_user").click("activity_home_layout_messagecenter");
        // Row 0 of the order list is the order just generated.
        p.row("layout_order_rv", 0).top(OrderDetailActivity.class);
        p.click("activity_order_detail_tv_again").top(EnsureOrderActivity.class);
        assertEquals("西湖国际科技大厦 3号楼101", p.text("tv_ensure_order_post_location"));
        assertEquals("李四  13900000022", p.text("tv_ensure_order_get_name"));
        assertEquals("鲜花", p.text("tv_ensure_order_goods_type"));
        assertEquals("2公斤", p.text("tv_ensure_order_goods_weight"));
        assertEquals("轻拿轻放", p.text("et_ensure_order_remark"));
        assertTrue(((android.widget.RadioButton) p.view("rb_ensure_order_fast")).isChecked());
        // The reorder keeps the stored 15.0 price.
        assertEquals("共 15.0 元", p.text("tv_ensure_order_price"));
        p.click("tv_ensure_order_book").top(WaitForOrderActivity.class);
    }

    @Test
    public void formChecksAddressPhoneAndName() {
        Phone p = customer();
        p.click("activity_main_layout_send");
        // An empty form fails on the address first; each later click fixes one field and exposes
        // the next check.
        p.click("activity_main_tv_finish");
        assertEquals("请完善地址信息", p.lastToast());
        p.type("activity_main_send_man_et_address", "3号楼101").click("activity_main_tv_finish");
        assertEquals("请完善您的电话信息", p.lastToast());
        // A five-digit number is rejected as a phone, while the eleven-digit landline below is
        // accepted.
        p.type("activity_main_send_man_et_phone", "12345").click("activity_main_tv_finish");
        assertEquals("请输入正确的联系电话", p.lastToast());
        p.type("activity_main_send_man_et_phone", "01088886666").click("activity_main_tv_finish");
        assertEquals("请完善您的姓名信息", p.lastToast());
        p.type("activity_main_send_man_et_name", "张三").click("activity_main_tv_finish");
        assertEquals("张三 01088886666", p.text("activity_main_tv_send_info"));
    }

    @Test
    public void noOpenCourierShowsThe502PopupAndNoRiders() {
        Phone p = new Phone();
        // The seed holds one courier, whose doBusiness is "0", so no open courier exists for the
        // route.
        Phone.backend().loadSeed(new StringReader("{\"users\":[{\"phone\":\"13800000002\",\"roleFlag\":1,\"agreed\":true,"
                + "\"depositTier\":2,\"auditState\":\"1\",\"doBusiness\":\"0\",\"lat\":30.2741,\"lng\":120.1551}]}"));
        p = toPayment(p);
        p.top(WaitForOrderActivity.class);
        assertEquals("抱歉，此路线无接力人派送！订单会在我的订单中保留。请持续关注平台，接力人正在赶来的路上。",
                p.text("tv_popup_content"));
        p.click("tv_popup_single_ensure").top(MainActivity.class);
        assertFalse("no rider drawn", riderShown(p));
    }

    @Test
    public void unpaidAlipayAndWechatLeaveTheOrderUnpaid() {
        Phone p = toPayment();
        p.click("rl_payment_zhifubao").click("bt_pay");
        // The Alipay failure arrives later, so the loop polls up to 100 times at 100 ms (about 10
        // s) and stops early once the toast appears.
        for (int i = 0; i < 100 && !"支付失败".equals(p.lastToast()); i++) {
            p.waitFor(100);
        }
        assertEquals("支付失败", p.lastToast());
        // After the failure the button reads "pay now" again, while the WeChat attempt below
        // leaves it processing.
        assertEquals("立即支付", p.text("bt_pay"));
        p.click("rl_payment_weixin").click("bt_pay");
        assertEquals("支付处理中...", p.text("bt_pay"));
        p.back().top(EnsureOrderActivity.class);
        // Leaving the confirm screen needs a confirmation tap.
        p.back().tap("确认结束");
        p.top(MainActivity.class);
        p.click("activity_main_iv_user").click("activity_home_layout_message_confirm");
        // Neither unpaid attempt touches the 500.0 balance.
        assertEquals("500.0", p.text("activity_pocket_tv_money"));
    }

    @Test
    public void tooLittleBalanceDisablesTheBalanceRow() {
        Phone p = new Phone();
        // A balance of 9.5 is below the 10.0 order price.
        Phone.backend().loadSeed(new StringReader("{\"users\":[{\"phone\":\"13800000001\",\"roleFlag\":0,\"balance\":9.5}]}"));
        p = toPayment(p);
        p.top(PaymentModeActivity.class);
        assertFalse(p.view("rl_payment_balance").isClickable());
        assertEquals("余额不足", p.text("tv_payment_mode_balance"));
        assertEquals(View.GONE, p.view("iv_payment_mode_balance").getVisibility());
    }
}
