/*
 * Checks a long order relayed through a station. The backend splits the order into legs at a
 * station near its transfer point. The first courier delivers to the station and reports arrival,
 * and only then is the second leg offered. A second courier picks it up by scanning the station's
 * QR code and then the package. Tests mix screen steps on the Phone with direct backend calls
 * through Api; the scanner reads the image the zxing.image property names, and the location comes
 * from amap.location.
 */
package com.qs10000.jls;

import static com.qs10000.jls.Phone.COURIER;
import static com.qs10000.jls.Phone.CUSTOMER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qs10000.jls.Phone.Api;
import com.qs10000.jls.activity.ConfirmTakeOrderActivity;
import com.qs10000.jls.activity.ItemQRListActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.QuickHandoverActivity;
import com.qs10000.jls.activity.ScanQRCodeActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.utils.RSAUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A long order relayed through a station (驿站) by two couriers. */
@RunWith(RobolectricTestRunner.class)
public class RelayTest {
    /**
     * The second courier, whom platform() seeds, and the recipient, whose package code ends the
     * delivery.
     */
    private static final String SECOND = "13800000003", RECIPIENT = "13900000009";
    private static final String STATION_QR = "10005&120.1495&30.2731&057188880001"; // 黄龙驿站, as the seed's log prints it
    /** 龙翔桥 to 求是村, 4.16 km: the price rule puts one transfer station at 3 km, near 黄龙驿站. */
    private static final String[] LONG = {"addresserAddressArea", "龙翔桥", "addresserLat", "30.25803", "addresserLng", "120.16402",
            "recipientsAddressArea", "求是村", "recipientsLat", "30.27603", "recipientsLng", "120.13805",
            "actualIntercal", "4160"};

    /** A new platform with the second courier approved, his deposit paid and open for business. */
    private static Phone platform() {
        // A new Phone comes first, then the second courier is added to the seed: approved, deposit
        // tier 1, doing business, at the coordinates the tests later use for the station handover.
        Phone p = new Phone();
        CourierTest.seed("{'phone': '" + SECOND + "', 'nick': '接力人小赵', 'roleFlag': 1, 'agreed': true, 'depositTier': 1,"
                + " 'auditState': '1', 'receivingPattern': '0', 'doBusiness': '1', 'lat': 30.2741, 'lng': 120.1551}");
        return p;
    }

    /** Holds a QR code of the text before the scanner's camera (zxing.image). */
    private static void camera(String text) throws Exception {
        // Each call writes a new temp image and points the property at it, so the next scan reads
        // the new code.
        File f = File.createTempFile("qrcode", ".png");
        StartApp.qr(f.getPath(), text);
        System.setProperty("zxing.image", f.getPath());
    }

    @After
    public void settingsBack() {
        // Both properties are cleared after each test, so a later test's scanner and location
        // never read this test's values.
        System.clearProperty("zxing.image");
        System.clearProperty("amap.location");
    }

    private static JsonObject data(JsonObject answer) {
        // Api.ok checks the answer; the payload used is its data object.
        return Api.ok(answer).getAsJsonObject("data");
    }

    private static JsonArray offered(Api courier) {
        // Orders offered to the courier for a grab, queried at the station's coordinates with type
        // 1.
        return data(courier.call(UrlConstant.WAIT_GET_ORDER, "lat", "30.2741", "lng", "120.1551", "type", "1")).getAsJsonArray("list");
    }

    /** The courier of leg 1 reports his arrival at the station from where he stands. */
    private static JsonObject handOver(Api first, String[] order, String lat, String lng) {
        // The leg's id is sent encrypted with RSAUtils, together with the reported position.
        return first.call(UrlConstant.ORDER_ARRIVED, "sonOrderId", RSAUtils.encryptData(order[1]), "lat", lat, "lng", lng);
    }

    @Test
    public void aLongOrderIsSplitAtTheStationAndRelayedByTwoCouriers() throws Exception {
        Phone p = platform();
        Api customer = Api.login(CUSTOMER, 0);
        // order[0] is the main order id and order[1] the first leg's id.
        String[] order = customer.placePaid(RECIPIENT, LONG);
        p.loggedIn(COURIER, 1).launch().top(Main2Activity.class);
        // The first leg ends at the station, shown as its delivery address.
        assertEquals("黄龙驿站", p.text("item_sender_order_pending_tv_address_send"));
        p.click("tv_item_tv_order_pending_book").click("tv_sender_order_detail_book");
        // Pick-up from the customer is confirmed with the customer's package code.
        p.type("et_goods_code", Api.code(CUSTOMER));
        CourierTest.confirmTake(p);
        assertEquals("送达驿站", p.text("tv_sender_order_detail_book"));
        p.click("tv_sender_order_detail_book").top(QuickHandoverActivity.class);
        // Arrival completes leg 1 and credits its earnings, 9.10, at once.
        assertEquals("已交接至黄龙驿站，收益 9.10 元已到账", p.lastToast());
        String query = RSAUtils.encryptData(order[0]);
        assertEquals(4, data(customer.call(UrlConstant.ORDER_DETAIL, "mainOrderId", query)).get("type").getAsInt());

        // Both screens are left and the second courier logs in on the same Phone.
        p.back().back().loggedIn(SECOND, 1).launch().top(Main2Activity.class);
        p.click("tv_item_tv_order_pending_book");
        assertEquals("驿站取件", p.text("tv_sender_order_detail_book"));
        // The scanner sees the station's QR code first, then the package's code, which is the main
        // order id.
        camera(STATION_QR);
        p.click("tv_sender_order_detail_book").top(ScanQRCodeActivity.class);
        assertEquals("扫码成功", p.text("tv_pop_title"));
        camera(order[0]);
        // The wait gives the second scan time before the take is confirmed.
        p.waitFor(600);
        CourierTest.confirmTake(p);
        p.tap("配送中(0)").click("layout_item_rv_order");
        assertEquals("送达收件人", p.text("tv_sender_order_detail_book"));
        p.click("tv_sender_order_detail_book").type("et_goods_code", Api.code(RECIPIENT));
        assertEquals("送达成功", p.lastToast());
        p.click("activity_main2_layout_order_his");
        assertEquals("4.80", p.text("item_header_his_tv_money"));

        // After the final delivery the main order's type reads 7, and tracking lists both
        // pick-ups, the station arrival and the delivery.
        assertEquals(7, data(customer.call(UrlConstant.ORDER_DETAIL, "mainOrderId", query)).get("type").getAsInt());
        String tracking = data(customer.call(UrlConstant.LOGISTIC, "mainOrderId", query)).get("list").toString();
        for (String step : new String[]{"接力人老李 已取件", "包裹已送达黄龙驿站", "接力人小赵 已取件", "订单已送达"}) {
            assertTrue(tracking, tracking.contains(step));
        }
    }

    @Test
    public void aRouteWithNoStationNearItsTransferPointStaysOneLeg() {
        // A new Phone is built only for a fresh platform; this test needs no second courier.
        new Phone();
        // 3.5 km: the price rule charges one transfer station, whose point lies 1.5 km from 黄龙驿站
        String[] order = Api.login(CUSTOMER, 0).placePaid(RECIPIENT);
        JsonObject leg = data(Api.login(COURIER, 1).call(UrlConstant.SENDER_ORDER_DETAIL,
                "sonOrderId", RSAUtils.encryptData(order[1]), "lat", "30.2741", "lng", "120.1551"));
        // The leg reports yzNo 1 and yzSum 0, ships straight to the recipient's address and earns
        // the whole 12.8.
        assertEquals("1 0 黄龙体育中心 12.8", leg.get("yzNo") + " " + leg.get("yzSum") + " "
                + leg.get("shippingAddress").getAsString() + " " + leg.get("deliverymanEarnings"));
    }

    @Test
    public void legTwoIsOfferedOnlyOnceLegOneIsHandedOverAtTheStation() {
        platform();
        String[] order = Api.login(CUSTOMER, 0).placePaid(RECIPIENT, LONG);
        Api first = Api.login(COURIER, 1), second = Api.login(SECOND, 1);
        first.grab(order);
        first.pickUp(order);
        // Before the handover, leg 2 is not offered.
        assertEquals(0, offered(second).size());
        // A report from far from the station is refused and leaves the offers unchanged.
        assertEquals("距离黄龙驿站过远，请到达后再交接", handOver(first, order, "30.2900", "120.1200").get("msg").getAsString());
        assertEquals(0, offered(second).size());
        // From the station's coordinates the handover succeeds, and then exactly one leg is
        // offered, starting at the station.
        Api.ok(handOver(first, order, "30.2741", "120.1551"));
        JsonArray legs = offered(second);
        assertEquals(1, legs.size());
        assertEquals("黄龙驿站", legs.get(0).getAsJsonObject().get("shipAddress").getAsString());
    }

    @Test
    public void theScanRefusesAnotherStationAndThePackageCodeBeforeTheStation() throws Exception {
        Phone p = platform();
        String[] order = Api.login(CUSTOMER, 0).placePaid(RECIPIENT, LONG);
        Api first = Api.login(COURIER, 1);
        first.grab(order);
        first.pickUp(order);
        Api.ok(handOver(first, order, "30.2741", "120.1551"));
        p.loggedIn(SECOND, 1);
        Api second = Api.ofPhone();
        // The second leg's id comes from the offer list and is paired with the main order id in
        // the shape grab expects.
        second.grab(new String[]{order[0], offered(second).get(0).getAsJsonObject().get("sonOrderId").getAsString()});
        p.launch().tap("待取件(0)");
        // at 古荡驿站, with its QR: the leg waits at 黄龙驿站
        System.setProperty("amap.location", "30.2830,120.1270");
        camera("10006&120.127&30.283&057188880002");
        p.tap("批量驿站取件").top(ScanQRCodeActivity.class);
        assertEquals("此处没有您待取的包裹", p.lastToast());
        // The package code typed without a station scan first is refused.
        p.click("tv_scan_code_input").type("et_manual_input", order[0]).click("tv_scan_code_ensure");
        assertEquals("请先扫描驿站二维码", p.lastToast());
        // With the location cleared and the right station's code scanned, the list shows the one
        // waiting package.
        System.clearProperty("amap.location");
        camera(STATION_QR);
        p.back().tap("批量驿站取件").top(ItemQRListActivity.class);
        assertEquals("取件列表(1)", p.text("tv_base_title"));
        camera(order[0]);
        // Scanning the package code from the list opens the take-order confirmation.
        p.click("tv_item_rv_ongoing_receive").top(ConfirmTakeOrderActivity.class);
    }
}
