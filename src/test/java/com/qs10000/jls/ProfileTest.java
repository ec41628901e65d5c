/*
 * Drives the app under Robolectric through the Phone helper against its in-process backend, to
 * check profile editing, courier settings, changing the bound phone, real-name authentication, and
 * the level, credit and achievement screens. Phone clicks views by id name, types, taps texts and
 * reads screens and toasts. Each test builds a fresh Phone, may load extra seed users into
 * Phone.backend(), logs in with a phone and a role flag, then launches and navigates. Assertions
 * read both the screens and the preferences stored through SPUtils. Private helpers at the end run
 * an order through the backend's endpoints, walk a view tree for texts and drive the date picker's
 * wheels.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.AuthenticationPassActivity;
import com.qs10000.jls.activity.AuthenticationStatusActivity;
import com.qs10000.jls.activity.BindPhoneActivity;
import com.qs10000.jls.activity.CreditScoreActivity;
import com.qs10000.jls.activity.LevelAndScoreActivity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.MyAchievementActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.activity.ScoreFilterActivity;
import com.qs10000.jls.activity.ScoreRecordActivity;
import com.qs10000.jls.activity.SenderLevelActivity;
import com.qs10000.jls.activity.SenderSettingActivity;
import com.qs10000.jls.activity.SetOrderRouteActivity;
import com.qs10000.jls.activity.UpdateUserInfoActivity;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Profile, courier settings, bound phone, real-name authentication, level and credit. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The Robolectric application, used to read the preferences the screens write and the
     * broadcasts the app sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** I1: a new avatar and nickname show on the home drawer; WeChat binding ends at "not installed". */
    @Test
    public void avatarAndNicknameReachTheDrawer() {
        // Role flag 0 logs in as a customer, and launch() opens the home screen, whose drawer
        // holds the user_edit row.
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("user_edit").top(UpdateUserInfoActivity.class);
        // This account starts with no linked WeChat, so the row offers to bind.
        assertEquals("去绑定", p.text("tv_bind_phone_wx"));
        // Tapping the avatar uploads an image. The stored avatarImg must then point under the
        // backend's /files/ path, which shows the screen keeps the server's URL and not a local
        // path.
        p.click("activity_update_userInfo_iv");
        assertEquals("上传成功", p.lastToast());
        String avatar = SPUtils.userSetting(app).getString("avatarImg", "");
        assertTrue(avatar, avatar.startsWith(Phone.backend().baseUrl() + "/files/"));
        // No WeChat app is installed under Robolectric, so binding ends at this toast.
        p.click("rl_header_bind_weixin");
        assertEquals("尚未安装微信,请安装微信后重试", p.lastToast());
        // Saving returns to MainActivity, whose drawer must already show the new name without a
        // relaunch.
        p.type("activity_update_userInfo_tv_name", "小王新昵称").click("bt_user_info_save");
        p.top(MainActivity.class);
        assertEquals("修改成功", p.lastToast());
        assertEquals("小王新昵称", p.text("activity_tv_user_name"));
    }

    /** A linked WeChat is unlinked from the row, and stays so. */
    @Test
    public void linkedWeChatIsUnlinked() {
        Phone p = new Phone();
        // The seeded user carries a unionid, which the profile screen shows as a linked WeChat
        // with an unlink label.
        Phone.backend().loadSeed(new StringReader("{users:[{phone:'13800000008', roleFlag:0, unionid:'wx-union-8'}]}"));
        p.loggedIn("13800000008", 0).launch().click("user_edit");
        assertEquals("解绑微信", p.text("tv_bind_phone_wx"));
        p.click("rl_header_bind_weixin");
        assertEquals("解绑成功", p.lastToast());
        // Reopening the screen reloads the profile, so the unlinked state must outlast the row's
        // own label change.
        p.back().click("user_edit");
        assertEquals("去绑定", p.text("tv_bind_phone_wx"));
    }

    /** Voice, vehicle and a fixed route are saved and shown again; log out ends the session. */
    @Test
    public void courierSettingsAreSavedAndLogOutEndsTheSession() {
        // Role flag 1 logs in as a courier and opens the courier home screen.
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        // The voice setting's current value is kept so the toggle can be checked without assuming
        // which way it starts.
        boolean voice = SPUtils.getVoice(app);
        p.click("activity_main2_layout_setup").top(SenderSettingActivity.class);
        // The phone is shown masked, with the middle four digits replaced by stars: 13800000002
        // becomes 138****0002.
        assertEquals("138****0002", p.text("tv_sender_order_detail_phone"));
        p.click("sv_sender_setting_voice");
        assertNotEquals(voice, SPUtils.getVoice(app));
        // Row 4 of the vehicle grid is the one labelled 小轿车.
        p.click("rl_sender_setting_vehicle").row("grv", 4);
        assertEquals("小轿车", p.text("tv_sender_setting_vehicle"));
        p.click("rl_sender_setting_mode").top(SetOrderRouteActivity.class);
        // A fixed route confirmed with no start is refused by a toast and stays on the route
        // screen.
        p.click("rl_set_order_route_fixed").click("bt_set_order_route_confirm");
        assertEquals("请选择起点", p.lastToast());
        // Start and end come from rows 1 and 2 of the location list; they show again later as 保俶北路
        // and 黄龙时代广场.
        p.click("rl_set_order_route_start").row("activity_locate_rv", 1);
        p.click("rl_set_order_route_end").row("activity_locate_rv", 2);
        p.click("bt_set_order_route_confirm").top(SenderSettingActivity.class);
        assertEquals("固定路线", p.text("tv_sender_setting_mode"));
        // Saving closes the settings screen. Reopening it below checks that vehicle, mode and
        // route come back from what was saved.
        p.tap("保存");
        assertEquals("信息修改成功", p.lastToast());
        assertFalse(p.has(SenderSettingActivity.class));

        p.click("activity_main2_layout_setup");
        assertEquals("小轿车", p.text("tv_sender_setting_vehicle"));
        assertEquals("固定路线", p.text("tv_sender_setting_mode"));
        assertEquals("保俶北路", p.text("tv_sender_setting_start"));
        assertEquals("黄龙时代广场", p.text("tv_sender_setting_end"));
        // A start picked from the settings screen itself replaces the route's start at once; row 0
        // is 西湖国际科技大厦.
        p.click("rl_sender_setting_start").row("activity_locate_rv", 0).top(SenderSettingActivity.class);
        assertEquals("西湖国际科技大厦", p.text("tv_sender_setting_start"));
        // Log out needs the popup's confirmation; it lands on the register screen and empties the
        // stored token.
        p.click("bt_sender_setting").click("tv_popup_ensure").top(RegisterActivity.class);
        assertEquals("", SPUtils.getToken(app));
    }

    /** The bound phone changes in two SMS steps; the new phone is stored and made the push alias. */
    @Test
    public void boundPhoneChangesInTwoSteps() {
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        // Step 1 proves ownership of the current phone with an SMS code, and step 2 sends a code
        // to the new phone and binds it. The codes are read from the backend's last SMS to each
        // number.
        p.click("activity_main2_layout_setup").click("rl_sender_setting_phone").top(BindPhoneActivity.class);
        assertEquals("138****0002", p.text("tv_bind_phone"));
        p.click("rl_bind_modify").click("tv_verification_step_1");
        assertEquals("验证码发送成功", p.lastToast());
        p.type("et_verification_step_1", Phone.backend().lastSms("13800000002")).click("bt_save_step_1");
        p.type("et_phone_step_2", "13900000099").click("tv_verification_step_2");
        p.type("et_verification_step_2", Phone.backend().lastSms("13900000099")).click("bt_verification_step_2");
        assertEquals("手机号修改成功", p.lastToast());
        p.top(SenderSettingActivity.class);
        assertEquals("139****0099", p.text("tv_sender_order_detail_phone"));
        assertEquals("13900000099", SPUtils.getPhone(app));
        // The push alias change is seen as the last broadcast the app sent, whose alias extra must
        // be the new phone.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("13900000099", sent.get(sent.size() - 1).getStringExtra(JPushInterface.EXTRA_ALIAS));
    }

    /** A wrong SMS code keeps each step where it is; the old phone's code is no good for the new one. */
    @Test
    public void wrongCodesAtEachStep() {
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        p.click("activity_main2_layout_setup").click("rl_sender_setting_phone").click("rl_bind_modify");
        // A three-digit code fails the format check, with its own toast.
        p.type("et_verification_step_1", "123").click("bt_save_step_1");
        assertEquals("请输入格式正确的验证码", p.lastToast());
        p.click("tv_verification_step_1");
        String code = Phone.backend().lastSms("13800000002");
        // The wrong code is chosen so it never equals the real one: 000000, or 111111 when the
        // real code is 000000.
        p.type("et_verification_step_1", code.equals("000000") ? "111111" : "000000").click("bt_save_step_1");
        // A refused code leaves step 1's input on screen.
        assertTrue(p.view("et_verification_step_1").isShown());
        p.type("et_verification_step_1", code).click("bt_save_step_1");
        assertTrue(p.view("et_phone_step_2").isShown());

        p.type("et_phone_step_2", "13900000099").click("tv_verification_step_2");
        // The code sent to the old phone is refused for the new one.
        p.type("et_verification_step_2", code).click("bt_verification_step_2");
        assertEquals("验证码错误", p.lastToast());
        // The customer's phone from the first test belongs to another account, so it is refused
        // even with its own valid code.
        p.type("et_phone_step_2", "13800000001").click("tv_verification_step_2");
        p.type("et_verification_step_2", Phone.backend().lastSms("13800000001")).click("bt_verification_step_2");
        assertEquals("该手机号已被其他账号使用", p.lastToast());
        // After the refusal the screen stays on binding, and the stored phone is still the old
        // one.
        p.top(BindPhoneActivity.class);
        assertEquals("13800000002", SPUtils.getPhone(app));
    }

    /** A new courier uploads the three photos and is in review; the seed's passed and refused ones. */
    @Test
    public void authenticationGoesToReview() {
        Phone p = new Phone();
        // This courier has agreed but has no audit state, so he has never applied.
        Phone.backend().loadSeed(new StringReader("{users:[{phone:'13800000009', roleFlag:1, agreed:true}]}"));
        p.loggedIn("13800000009", 1).launch();
        p.click("activity_main2_user_identi").top(AuthenticationStatusActivity.class);
        assertEquals("您还未实名认证，实名认证后才可接单", p.text("tv_authentication_status_hint"));
        p.click("bt_authentication_status").top(AuthenticationActivity.class);
        // Each of the three slots, by adapter position, takes a photo when tapped.
        p.click("iv_item_rv_authentication", 0);
        p.click("iv_item_rv_authentication", 1);
        p.click("iv_item_rv_authentication", 2);
        p.click("bt_authentication").top(AuthenticationStatusActivity.class);
        assertEquals("您的实名认证信息，预计2小时内审核成功", p.text("tv_authentication_status_hint"));
        // Going home and opening the entry again reads the state afresh; it must still be in
        // review.
        p.back().click("activity_main2_user_identi");
        assertEquals("您的实名认证信息，预计2小时内审核成功", p.text("tv_authentication_status_hint"));

    }

    /** Seeded approval: the passed screen shows the three photos the server holds. */
    @Test
    public void passedAuditShowsThePhotos() {
        // This seeded courier is already approved, so the identity entry opens the passed screen.
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        p.click("activity_main2_user_identi").top(AuthenticationPassActivity.class);
        assertEquals("审核通过", p.text("tv_base_title"));
        // The list holds one item for each photo the server has: three.
        assertEquals(3, ((RecyclerView) p.view("rv_authentication")).getAdapter().getItemCount());
        p.click("bt_authentication");
        assertFalse(p.has(AuthenticationPassActivity.class));
    }

    /** I4, seeded refusal "1,3": only the refused photos are asked for again, then it is in review. */
    @Test
    public void refusedAuditSendsTheRefusedPhotosAgain() {
        // This seeded courier's refusal names photos 1 and 3, so the fail screen lists only those
        // two slots.
        Phone p = new Phone().loggedIn("13800000004", 1).launch();
        p.click("activity_main2_user_identi");
        assertEquals("您的实名认证审核失败，请点击查看详情", p.text("tv_authentication_status_hint"));
        p.click("bt_authentication_status").top(AuthenticationFailActivity.class);
        assertEquals(2, ((RecyclerView) p.view("rv_authentication")).getAdapter().getItemCount()); // items 1 and 3
        p.click("iv_item_rv_authentication", 1); // item 3, the hand-held photo
        p.click("bt_authentication");
        // Filling only photo 3 is not enough; submitting still asks for the front photo at
        // position 0.
        assertEquals("请上传身份证正面照片", p.lastToast());
        p.click("iv_item_rv_authentication", 0);
        p.click("bt_authentication").top(AuthenticationStatusActivity.class);
        assertEquals("您的实名认证信息，预计2小时内审核成功", p.text("tv_authentication_status_hint"));
    }

    /** Submitting asks for each missing photo in turn. */
    @Test
    public void missingPhotoSlots() {
        Phone p = new Phone();
        Phone.backend().loadSeed(new StringReader("{users:[{phone:'13800000009', roleFlag:1, agreed:true}]}"));
        p.loggedIn("13800000009", 1).launch().click("activity_main2_user_identi").click("bt_authentication_status");
        // Submitting checks the slots in order (front, back, hand-held) and reports the first
        // empty one.
        p.click("bt_authentication");
        assertEquals("请上传身份证正面照片", p.lastToast());
        p.click("iv_item_rv_authentication", 0);
        p.click("bt_authentication");
        assertEquals("请上传身份证反面照片", p.lastToast());
        p.click("iv_item_rv_authentication", 1);
        p.click("bt_authentication");
        assertEquals("请上传手持身份证照片", p.lastToast());
        // Before the last photo is added, a refused submit leaves the screen where it is.
        p.top(AuthenticationActivity.class);
        p.click("iv_item_rv_authentication", 2);
        p.click("bt_authentication").top(AuthenticationStatusActivity.class);
    }

    /** A delivered order shows in the level, points, credit and achievement figures. */
    @Test
    public void levelCreditAndAchievementsShowDeliveredOrders() throws Exception {
        // The login is made without launching, so deliver can use the Phone's courier session
        // before any screen opens.
        Phone p = new Phone().loggedIn("13800000002", 1);
        deliver(p);
        // The avatar on the courier home opens the level screen.
        p.launch().click("activity_iv_user").top(SenderLevelActivity.class);
        assertEquals("1", p.text("tv_sender_level_num"));
        // 12.80 is the courier's earnings for the one delivered order.
        assertEquals("12.80", p.text("tv_sender_level_money"));
        assertEquals("102", p.text("tv_sender_level_score"));
        p.click("rl_sender_level").top(LevelAndScoreActivity.class);
        assertEquals("60/100", p.text("tv_level_score_progress")); // the seed's 50 and 10 for the order
        p.click("tv_level_score_learn_more").top(ScoreRecordActivity.class);
        // The two score records match the two parts of the 60 points.
        assertEquals(2, ((RecyclerView) p.view("rv_score_record")).getAdapter().getItemCount());
        p.back().back().click("rl_sender_level_score").top(CreditScoreActivity.class);
        assertEquals("102", p.text("tv_credit_score_num"));
        p.back().click("tv_sender_level_learn_more").top(MyAchievementActivity.class);
        List<String> figures = new ArrayList<>();
        // The achievement pages sit in a pager. Its whole view tree is walked, so the texts of
        // every page are collected in layout order.
        collectTexts(p.view("vp_my_achievement"), "tv_item_my_achievement_content", figures);
        // yesterday, this week, last week: opening hours, orders, income, distance
        assertEquals("[--, --, --, --, --, 1单, 12.8元, 3.5公里, --, --, --, --]", figures.toString());
    }

    /**
     * Depth-first walk. A TextView whose id matches idName adds its text, with the id resolved at
     * run time from the app's package. Other views are searched only when they are groups. Out
     * therefore follows layout order.
     */
    private static void collectTexts(View v, String idName, List<String> out) {
        if (v instanceof TextView && v.getId() == v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName())) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), idName, out);
            }
        }
    }

    /** The credit records between the filter's dates; no start date is refused. */
    @Test
    public void creditFilterDates() {
        // Dates are relative to today. Old is 20 days back and recent is 3 days back (−20 + 17);
        // both are written as yyyy-MM-dd by %tF.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -20);
        String old = String.format("%tF", c);
        c.add(Calendar.DAY_OF_MONTH, 17);
        String recent = String.format("%tF", c);
        Phone p = new Phone();
        // Two credit records are seeded. The recent one, 3 days back, is the record that later
        // shows as -5.
        Phone.backend().loadSeed(new StringReader("{users:[{phone:'13800000009', roleFlag:1, agreed:true, auditState:'1',"
                + " credits:[{yl1:0, yl2:2, flag:1, date:'" + old + "'}, {yl1:1, yl2:5, flag:0, date:'" + recent + "'}]}]}"));
        p.loggedIn("13800000009", 1).launch().click("activity_iv_user").click("rl_sender_level_score");
        p.click("tv_credit_score_learn_more").top(ScoreRecordActivity.class);
        assertEquals(2, ((RecyclerView) p.view("rv_score_record")).getAdapter().getItemCount());
        p.click("ib_score_record_right").top(ScoreFilterActivity.class);
        // A query with no start date is refused.
        p.click("bt_score_filter_query");
        assertEquals("请选择开始日期", p.lastToast());
        // The start is 10 days back, so of the two records only the one 3 days back lies between
        // start and today.
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        p.click("rl_score_filter_start");
        pick(p, c);
        // The picked start shows in 年月日 form, with a two-digit month and day.
        assertEquals(String.format("%tY年%<tm月%<td日", c), p.text("tv_score_filter_start"));
        Calendar before = (Calendar) c.clone();
        // An end one day before the start is refused and leaves the end unset. The query then runs
        // to today, as the filter label shows.
        before.add(Calendar.DAY_OF_MONTH, -1);
        p.click("rl_score_filter_end");
        pick(p, before);
        assertEquals("结束日期不能小于开始日期", p.lastToast());
        p.click("bt_score_filter_query").top(ScoreRecordActivity.class);
        assertEquals(String.format("筛选:  %tY年%<tm月%<td日-%tY年%<tm月%<td日", c, Calendar.getInstance()),
                p.text("tv_score_record_filter"));
        // Only the recent record passes the filter.
        assertEquals(1, ((RecyclerView) p.view("rv_score_record")).getAdapter().getItemCount());
        assertEquals("-5", textOfFirstRow(p));
    }

    /** One order of the customer 13800000001 that the courier logged in on the phone delivers, through the backend's endpoints. */
    private static void deliver(Phone p) {
        // The customer places a paid order for the recipient; order holds the ids that the later
        // steps take.
        String[] order = Phone.Api.login(Phone.CUSTOMER, 0).placePaid("13900000009");
        // ofPhone gives an API client with the courier session held by the Phone.
        Phone.Api courier = Phone.Api.ofPhone();
        // Grab, pick-up and delivery run in this order, each on the state the one before leaves,
        // and the delivery carries the recipient's phone.
        courier.grab(order);
        courier.pickUp(order);
        courier.deliver(order, "13900000009");
    }


    /** Sets the date picker's wheels to the day and confirms, as a finger would. */
    private static void pick(Phone p, Calendar day) {
        // Wheels 0, 1 and 2 are year, month and day. Calendar months start at 0, so one is added:
        // MONTH 2 sets the month wheel to 3.
        p.wheel(0, String.valueOf(day.get(Calendar.YEAR))).wheel(1, String.valueOf(day.get(Calendar.MONTH) + 1))
                .wheel(2, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).tap("确定");
    }

    /**
     * Reads the score text of the record list's first row, which Phone.rowView gets from the
     * list's adapter.
     */
    private static String textOfFirstRow(Phone p) {
        return ((TextView) Phone.rowView((RecyclerView) p.view("rv_score_record"), 0)
                .findViewById(R.id.tv_item_level_score_num)).getText().toString();
    }
}
