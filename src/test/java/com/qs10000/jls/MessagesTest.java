/*
 * Robolectric tests cover the customer and courier message centres, the start-up popups, the
 * version check with its download and install, and how push broadcasts are handled. Most tests
 * first create messages through backend calls, where a customer Api places a paid order and a
 * courier Api grabs it, and only then launch the phone. Helpers turn app state into values to
 * assert on: page finds a fragment's list, unread asks the backend for its count, installed
 * resolves the file behind the last install intent, and spoken returns the text given to the
 * speech engine.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qs10000.jls.Phone.Api;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MessageCenterActivity;
import com.qs10000.jls.activity.MyBillActivity;
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.activity.SenderMessageCenterActivity;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.fragment.ActiveNewFragment;
import com.qs10000.jls.fragment.CommonNewFragment;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Messages and start-up popups, the version check, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static RecyclerView page(Phone p, Class<? extends Fragment> clz) {
        // Takes the first fragment of the given class in the top activity and returns its news
        // list; if none is attached the test fails naming the class.
        for (Fragment f : ((FragmentActivity) p.top()).getSupportFragmentManager().getFragments()) {
            if (clz.isInstance(f)) {
                return f.getView().findViewById(R.id.layout_fragment_news_recy);
            }
        }
        throw new AssertionError("no page " + clz.getSimpleName());
    }

    static String title(RecyclerView rv, int n, int id) {
        return ((TextView) OrdersTest.rowView(rv, n, id)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void customerReadsOpensDeletesAndReadsAllMessages() {
        Phone p = new Phone().loggedIn(Phone.CUSTOMER, 0);
        Api customer = Api.ofPhone();
        // The order is placed through the phone's own account and grabbed before launch, so the
        // message centre opens with the resulting notices already there.
        String[] order = customer.placePaid("13900000009");
        Api.login(Phone.COURIER, 1).grab(order);
        p.launch().click("activity_main_iv_message");
        p.top(MessageCenterActivity.class);
        RecyclerView rv = (RecyclerView) p.view("activity_message_cengter_rv");
        // the courier's plain notice 系统通知 is not among them: each row opens its order or page
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("接力人已接单", title(rv, 0, R.id.item_layout_news_user_img_tv_title));
        assertEquals("订单已派发", title(rv, 1, R.id.item_layout_news_user_img_tv_title));
        assertEquals("新人有礼", title(rv, 2, R.id.item_layout_news_user_img_tv_title));

        // Row 0 belongs to the grabbed order and must open a detail showing the waybill number
        // returned as order[0].
        p.click("item_layout_news_user_img_layout_content", 0);
        p.top(OrderDetailActivity.class);
        assertEquals("运单号:" + order[0], p.text("activity_order_detail_tv_num"));
        p.back();

        p.click("item_layout_news_user_img_layout_content", 2);
        assertTrue(p.top(WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/service/agreement/fjr?type=3"));
        p.back();

        // With rows 0 and 2 opened, one message is still unread on the server; the title bar's
        // right action must bring the count to 0.
        assertEquals(1, unread(customer));
        p.click("tv_base_title_right");
        assertEquals(0, unread(customer));

        // Deleting row 1 takes the list from 3 rows to 2.
        p.longPress("item_layout_news_user_img_layout_content", 1).click("tv_popup_ensure");
        assertEquals("删除成功", p.lastToast());
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    static int unread(Api api) {
        return api.call(UrlConstant.MESSAGE_UNREAD_SUM).getAsJsonObject("data").get("sum").getAsInt();
    }

    @Test
    public void courierSeesOrderMessagesAndTheBadgeFallsAsHeReads() {
        Phone p = new Phone().loggedIn(Phone.COURIER, 1);
        String[] order = Api.login(Phone.CUSTOMER, 0).placePaid("13900000009");
        Api.ofPhone().grab(order);
        // A courier launch first shows a notice popup, dismissed here, before the badge shows the
        // order's 3 unread messages.
        p.launch().click("tv_pop_hint_ensure");
        p.top(Main2Activity.class);
        assertEquals("3", p.text("activity_home_tv_unread"));

        p.click("activity_home_ib_scan");
        p.top(SenderMessageCenterActivity.class);
        RecyclerView system = page(p, CommonNewFragment.class), active = page(p, ActiveNewFragment.class);
        // The badge's 3 is the two system rows plus one activity row; reading the first system row
        // lowers it to 2.
        assertEquals(2, system.getAdapter().getItemCount());
        assertEquals("抢单成功", title(system, 0, R.id.item_layout_news_no_img_tv_title));
        assertEquals(1, active.getAdapter().getItemCount());
        p.click("item_layout_news_no_img_layout_content", 0);
        assertEquals("已读", p.lastToast());
        p.back();
        assertEquals("2", p.text("activity_home_tv_unread"));

        p.click("activity_home_ib_scan");
        system = page(p, CommonNewFragment.class);
        // Deleting the second system row leaves 1; the right-hand title action then keeps the
        // activity list at 1 row yet the badge disappears, so it marks messages read without
        // removing them.
        p.longPress("item_layout_news_no_img_layout_content", 1).click("tv_popup_ensure");
        assertEquals("删除成功", p.lastToast());
        assertEquals(1, system.getAdapter().getItemCount());
        p.click("activity_sender_message_center_tv_right");
        assertEquals(1, page(p, ActiveNewFragment.class).getAdapter().getItemCount());
        p.back();
        assertEquals(View.GONE, p.view("activity_home_tv_unread").getVisibility());
    }

    @Test
    public void startUpShowsNoticesThenTheRedPacketWhoseCouponIsCollectedOnce() {
        Phone p = new Phone().loggedIn(Phone.CUSTOMER, 0);
        // Start-up runs in order: the guide is dismissed, the service notice shows, and confirming
        // it brings up the red packet popup.
        p.launch().click("tv_main_help_guide");
        assertEquals("杭州市西湖区接力送服务已开通，欢迎使用！", p.text("tv_pop_hint_content"));
        p.click("tv_pop_hint_ensure");
        assertEquals("满8元减3元", p.text("tv_item_pop_content1"));
        p.click("tv_item_pop_collect");
        assertEquals("领取成功", p.lastToast());
        // After collecting, the collect button is hidden, so the coupon cannot be collected a
        // second time.
        assertEquals(View.GONE, p.view("tv_item_pop_collect").getVisibility());
    }

    private void newerVersion(boolean force) {
        // The force flag is concatenated as a JSON literal, "force": true or "force": false, which
        // picks the forced or optional update path.
        Phone.backend().loadSeed(new StringReader("{\"versions\": [{\"versionNo\": \"1.1\", \"url\": \"/files/jls-1.1.apk\","
                + " \"info\": \"修复若干问题\", \"flag\": 2, \"force\": " + force + "}]}"));
    }

    private static File installed(Phone p) {
        // The last intent sent outside the app must be an apk install view through the app's file
        // provider; only a leading /files/ is stripped from its path, so /files/jls.apk resolves
        // to jls.apk under getFilesDir().
        Intent install = p.elsewhere().get(p.elsewhere().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.qs10000.jls.fileprovider", install.getData().getAuthority());
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), install.getData().getPath().replaceFirst("^/files/", ""));
    }

    @Test
    public void anOptionalUpdateDownloadsAndInstallsFromTheNotification() throws Exception {
        Phone p = new Phone().loggedIn(Phone.COURIER, 1);
        newerVersion(false);
        p.launch();
        assertEquals("有新版本更新啦!", p.text("tv_popup_title"));
        assertEquals("修复若干问题", p.text("tv_popup_content"));
        assertEquals("稍后更新", p.text("tv_popup_cancel"));
        // Accepting an optional update leaves the courier on Main2Activity; the download is then
        // started from the notification.
        p.click("tv_popup_ensure");
        p.top(Main2Activity.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent of notification 666 does what tapping it would; after
        // settling, the installed file must hold exactly the version 1.1 text.
        shadowOf(nm).getNotification(666).contentIntent.send();
        p.settle();
        assertEquals("com.qs10000.jls 1.1\n", new String(Files.readAllBytes(installed(p).toPath()), StandardCharsets.UTF_8));
        // after the update popup, the notices follow
        assertEquals("杭州市西湖区接力送服务已开通，欢迎使用！", p.text("tv_pop_hint_content"));
    }

    @Test
    public void aForcedUpdateInstallsOrClosesTheApp() throws Exception {
        Phone p = new Phone().loggedIn(Phone.COURIER, 1);
        newerVersion(true);
        p.launch();
        assertEquals("有新版本更新啦!", p.text("tv_popup_title"));
        p.click("tv_popup_ensure");
        // A forced update installs right after confirming, with the progress popup still up;
        // cancelling it closes Main2Activity.
        assertEquals("com.qs10000.jls 1.1\n", new String(Files.readAllBytes(installed(p).toPath()), StandardCharsets.UTF_8));
        assertEquals("下载进度", p.text("tv_popup_progress_title"));
        p.click("tv_popup_progress_cancel");
        assertFalse(p.has(Main2Activity.class));
    }

    @Test
    public void aForcedUpdateThatCannotDownloadOffersToClose() {
        Phone p = new Phone().loggedIn(Phone.COURIER, 1);
        Phone.backend().loadSeed(new StringReader("{\"versions\": [{\"versionNo\": \"1.1\","
                + " \"url\": \"http://127.0.0.1:1/jls-1.1.apk\", \"info\": \"修复若干问题\", \"flag\": 2, \"force\": true}]}"));
        p.launch();
        p.click("tv_popup_ensure");
        assertEquals("下载失败", p.text("tv_popup_progress"));
        p.click("tv_popup_progress_cancel");
        assertFalse(p.has(Main2Activity.class));
    }

    @Test
    public void pushNotificationsOpenTheirScreens() {
        Phone p = new Phone().loggedIn(Phone.CUSTOMER, 0);
        String[] order = Api.ofPhone().placePaid("13900000009");
        p.launch();
        // The push extra joins order[1] and order[0] with a space; type 2 must open the detail for
        // waybill order[0].
        p.broadcast(StartApp.push("2", order[1] + " " + order[0]));
        p.top(OrderDetailActivity.class);
        assertEquals("运单号:" + order[0], p.text("activity_order_detail_tv_num"));
        // A type 4 push while the detail is on top adds no second detail screen, since one back
        // press leaves none; the same push from another screen does open it.
        p.broadcast(StartApp.push("4", order[1] + " " + order[0]));
        p.back();
        assertFalse(p.has(OrderDetailActivity.class));
        p.broadcast(StartApp.push("4", order[1] + " " + order[0]));
        p.top(OrderDetailActivity.class);
        p.broadcast(StartApp.push("5", ""));
        p.top(MyBillActivity.class);
        p.broadcast(StartApp.push("110", ""));
        p.top(Main2Activity.class);
    }

    /**
     * Title, alert and message share one text, and the extra JSON holds the type with empty order
     * ids; type 5 gives {"type":"5","sonOrderId":"","mainOrderId":""}.
     */
    private Intent received(String action, String type, String text) {
        Intent i = new Intent(action).setPackage(app.getPackageName());
        i.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "接力送");
        i.putExtra("cn.jpush.android.ALERT", text);
        i.putExtra("cn.jpush.android.MESSAGE", text);
        i.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"sonOrderId\":\"\",\"mainOrderId\":\"\"}");
        return i;
    }

    /** What the phone's speech engine says for the broadcast (it reports ready, then speaks). */
    private String spoken(Phone p, Intent intent) {
        // Comparing the last speech engine before and after the broadcast shows whether the
        // broadcast created one; if not, nothing was spoken and null is returned.
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        p.broadcast(intent);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null || tts == before) {
            return null;
        }
        // The engine is reported ready through the listener the app registered; only then is the
        // last spoken text read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void arrivingNotificationsAreSpokenWhenVoiceIsOnAndPushResultsAreStored() {
        Phone p = new Phone().loggedIn(Phone.COURIER, 1);
        String got = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
        // With voice on, notification types 1 and 5 are spoken and type 2 is not; a custom message
        // is spoken whatever its type, and turning voice off silences even type 1.
        assertEquals("您有新的订单", spoken(p, received(got, "1", "您有新的订单")));
        assertEquals("收益已到账", spoken(p, received(got, "5", "收益已到账")));
        assertNull(spoken(p, received(got, "2", "订单已送达")));
        assertEquals("请注意查收", spoken(p, received("cn.jpush.android.intent.MESSAGE_RECEIVED", "", "请注意查收")));
        SPUtils.setVoice(false, app);
        assertNull(spoken(p, received(got, "1", "您有新的订单")));

        p.broadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.OPERATION", "alias").putExtra("cn.jpush.android.ALIAS", "13800000002")
                .putExtra("cn.jpush.android.ERROR_CODE", 0));
        // Each default is the opposite of the expected value, so the check proves the flag was
        // written: true after the alias result with code 0, false after the tags result with code
        // 6002.
        assertTrue(SPUtils.commonSetting(app).getBoolean("hasAlias", false));
        p.broadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.OPERATION", "tags").putExtra("cn.jpush.android.ERROR_CODE", 6002));
        assertFalse(SPUtils.commonSetting(app).getBoolean("hasTags", true));
    }
}
