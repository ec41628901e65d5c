/*
 * Robolectric tests cover logging in with an SMS code or WeChat, the switch between role flag 0
 * (MainActivity) and role flag 1 (Main2Activity), the forced return to login when the backend
 * rejects a session, and logging out. The logIn helper runs the real code flow: it requests a
 * code, reads that code back from the backend's SMS log and submits it. Results are checked on
 * screen and in the token and role flag kept by SPUtils, which some tests also write directly
 * before launch to set up a state.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.qs10000.jls.activity.ChangeIdentiActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.ReLoginTipActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.activity.SenderSettingActivity;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switching identity; logging in with an SMS code, WeChat, forced re-login, logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Asks for a code on the login screen, reads it from the backend's SMS log and logs in. */
    private static Phone logIn(Phone p, String phone) {
        // The helper needs the login screen on top, asserts the code was sent, and returns right
        // after tapping login, so each caller checks where the login leads.
        p.top(RegisterActivity.class);
        p.type("et_login_phone", phone).click("tv_login_get_code");
        assertEquals("验证码发送成功", p.lastToast());
        return p.type("et_login_code", Phone.backend().lastSms(phone)).click("bt_login");
    }

    @Test
    public void newCourierLogsInWithSmsCodeAndAgreesToTheCourierAgreement() {
        Phone p = new Phone().launch();
        p.click("btn_entry1").click("activity_choose_flag_tv_sender").click("activity_choose_flag_tv_ok");
        logIn(p, "13900000011");
        // A first courier login stops on the courier agreement; only accepting it reaches
        // Main2Activity, with the login screen closed and role flag 1 and a token stored.
        p.top(WebViewActivity.class);
        assertEquals("接力人协议", p.text("tv_web_title"));
        p.click("tv_ensure");
        p.top(Main2Activity.class);
        assertFalse(p.has(RegisterActivity.class));
        assertEquals(1, SPUtils.getRoleFlag(app));
        assertFalse(SPUtils.getToken(app).isEmpty());
    }

    @Test
    public void wrongAndMissingCodesAndBadPhonesAreRefused() {
        // Marking the first run done and the role as customer lets launch go straight to
        // MainActivity without login, skipping the entry screens other tests pass through.
        SPUtils.userSetting(app).edit().putBoolean("isFirst", false).apply();
        SPUtils.setRoleFlag(0, app);
        Phone p = new Phone().launch();
        p.top(MainActivity.class);
        p.click("activity_home_layout_about").top(RegisterActivity.class);
        // This number has one digit fewer than the one typed next, and the code request is refused
        // with a format toast.
        p.type("et_login_phone", "1380000001").click("tv_login_get_code");
        assertEquals("请输入格式正确的手机号", p.lastToast());
        p.type("et_login_phone", "13800000001").click("bt_login");
        assertEquals("请输入正确的验证码", p.lastToast());
        p.click("tv_login_get_code");
        String code = Phone.backend().lastSms("13800000001");
        // The wrong code only has to differ from the real one: a sent 000000 gives 111111, any
        // other code gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        p.type("et_login_code", wrong).click("bt_login");
        assertEquals("验证码错误", p.lastToast());
        // A wrong code leaves the user on the login screen with no token stored; the real code
        // then logs in and shows the exit entry at home.
        p.top(RegisterActivity.class);
        assertTrue(SPUtils.getToken(app).isEmpty());

        p.type("et_login_code", code).click("bt_login");
        p.top(MainActivity.class);
        assertFalse(SPUtils.getToken(app).isEmpty());
        assertEquals(View.VISIBLE, p.view("activity_home_layout_exit").getVisibility());
    }

    @Test
    public void weChatLoginEndsWhereWeChatIsMissing() {
        Phone p = new Phone().launch();
        p.click("btn_entry1").click("activity_choose_flag_tv_sender").click("activity_choose_flag_tv_ok");
        p.top(RegisterActivity.class);
        // With WeChat absent, the attempt ends in a toast and the login screen stays on top.
        p.click("iv_login_weixin");
        assertEquals("尚未安装微信,请安装微信后重试", p.lastToast());
        p.top(RegisterActivity.class);
    }

    @Test
    public void customerSwitchesToCourierThroughTheAgreement() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.top(MainActivity.class);
        p.click("activity_home_help_center").top(ChangeIdentiActivity.class);
        // The identity screen names the current role before the switch; the first switch to
        // courier must pass through the agreement.
        assertEquals("您当前的身份是\"发件人\"", p.text("activity_change_identi_tv_info"));
        p.click("activity_change_identi_tv_tip").top(WebViewActivity.class);
        assertEquals("接力人协议", p.text("tv_web_title"));
        p.click("tv_ensure").top(Main2Activity.class);
        assertEquals(1, SPUtils.getRoleFlag(app));
        // the agreement is recorded once: back to customer and again courier, without it
        p.click("activity_main2_curr_identi").click("activity_change_identi_tv_tip").top(MainActivity.class);
        assertEquals(0, SPUtils.getRoleFlag(app));
        p.click("activity_home_help_center").click("activity_change_identi_tv_tip").top(Main2Activity.class);
        assertFalse(p.has(WebViewActivity.class));
    }

    @Test
    public void anUnknownOrMissingTokenSendsTheUserBackToLogin() {
        Phone p = new Phone().loggedIn("13800000001", 0);
        // The token is replaced after loggedIn but before launch, so every request the app makes
        // carries it.
        SPUtils.setToken("0123456789abcdef0123456789abcdef", app); // a session the server no longer knows
        p.launch().top(MainActivity.class);
        // The identity switch is where the rejected session shows up: the re-login tip appears,
        // and even cancelling it leads to login with the tip closed.
        p.click("activity_home_help_center").click("activity_change_identi_tv_tip");
        p.top(ReLoginTipActivity.class);
        assertEquals("您的账号已在其他设备登录，请重新登录", p.text("activity_relogin_popup_content"));
        p.click("activity_relogin_popup_cancel").top(RegisterActivity.class);
        assertFalse(p.has(ReLoginTipActivity.class));

        // a courier who is not logged in: the home screen's requests are answered 500
        SPUtils.setToken("", app);
        SPUtils.setUserID("", app);
        SPUtils.setRoleFlag(1, app);
        p = new Phone().launch();
        p.top(RegisterActivity.class);
        // Unlike the rejected session above, here Main2Activity stays open beneath the login
        // screen.
        assertTrue(p.has(Main2Activity.class));
    }

    @Test
    public void customerAndCourierLogOut() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.top(MainActivity.class);
        assertEquals(View.VISIBLE, p.view("activity_home_layout_exit").getVisibility());
        // A customer's logout clears the token yet keeps MainActivity open with the exit entry
        // hidden; About then requires logging in again.
        p.click("activity_home_layout_exit").click("tv_popup_ensure").top(MainActivity.class);
        assertTrue(SPUtils.getToken(app).isEmpty());
        assertEquals(View.GONE, p.view("activity_home_layout_exit").getVisibility());
        p.click("activity_home_layout_about").top(RegisterActivity.class);

        p = new Phone().loggedIn("13800000002", 1).launch();

        p.top(Main2Activity.class);
        p.click("activity_main2_layout_setup").top(SenderSettingActivity.class);
        // A courier's logout from settings instead closes Main2Activity and leaves the login
        // screen on top.
        p.click("bt_sender_setting").click("tv_popup_ensure").top(RegisterActivity.class);
        assertFalse(p.has(Main2Activity.class));
        assertTrue(SPUtils.getToken(app).isEmpty());
    }
}
