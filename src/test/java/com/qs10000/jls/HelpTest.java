/*
 * Robolectric tests drive the app through a Phone helper to check the help centre's FAQ search,
 * the rule and agreement web pages, customer service feedback with its image viewer, the About
 * version and the invite page. Each test builds its own Phone, usually logged in with a number and
 * a role flag, launches it and asserts on views looked up by id name. For web screens, page
 * re-fetches the URL the WebView last loaded, so content checks cover what the backend serves, not
 * what was rendered.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.qs10000.jls.activity.AboutActivity;
import com.qs10000.jls.activity.CustomerServiceActivity;
import com.qs10000.jls.activity.HelpCenterActivity;
import com.qs10000.jls.activity.ImageViewPagerActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.MypOrderActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

import okhttp3.Request;

/** Help centre, customer service feedback (and the image viewer), about, rule pages, invite. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /** The page the web screen loaded, fetched from the backend as its WebView would. */
    private static String page(Phone p) throws Exception {
        // Robolectric's WebView shadow only records the last loaded URL, so the helper fetches it
        // synchronously with OkGo's OkHttp client; the URL is the assertion message, so a non-200
        // status names the failing page.
        String url = shadowOf((WebView) p.view("webview")).getLastLoadedUrl();
        okhttp3.Response r = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        assertEquals(url, 200, r.code());
        return r.body().string();
    }

    private static int faqCount(Phone p) {
        // One adapter group per question, as getGroup(0) returning a question shows, so a search's
        // effect appears as a change in this count.
        return ((ExpandableListView) p.view("fragment_layout_help_lv")).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void helpCentreSearchesTheFaqAndOpensARule() throws Exception {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.top(MainActivity.class);
        // Here the id activity_home_layout_invite opens the help centre; before any search both
        // FAQ entries are listed.
        p.click("activity_home_layout_invite").top(HelpCenterActivity.class);
        assertEquals(2, faqCount(p));
        p.type("et_help_center_search", "取消").click("tv_help_center_search");
        assertEquals(1, faqCount(p));
        assertEquals("如何取消订单？", ((ExpandableListView) p.view("fragment_layout_help_lv")).getExpandableListAdapter().getGroup(0));
        // The rule link is tapped by its visible text, and the web screen must take that text as
        // its title.
        p.tap("订单取消规则").top(WebViewActivity.class);
        assertEquals("订单取消规则", p.text("tv_web_title"));
        // A rule page is read-only: the confirm button stays hidden, unlike the courier agreement
        // in LoginTest, which is accepted through tv_ensure.
        assertEquals(View.GONE, p.view("tv_ensure").getVisibility());
        assertTrue(page(p).contains("<h3>订单取消规则</h3>"));
    }

    @Test
    public void emptySearchReloadsTheFullList() {
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        p.top(Main2Activity.class);
        p.click("activity_main2_layout_help_center").top(HelpCenterActivity.class);
        assertEquals(2, faqCount(p));
        // A query with no match shows the empty tip; an empty query afterwards must hide the tip
        // and bring back both entries, so an empty search is not a search for nothing.
        p.type("et_help_center_search", "没有这个问题").click("tv_help_center_search");
        assertEquals(View.VISIBLE, p.view("fragment_layout_null_tip").getVisibility());
        p.type("et_help_center_search", "").click("tv_help_center_search");
        assertEquals(View.GONE, p.view("fragment_layout_null_tip").getVisibility());
        assertEquals(2, faqCount(p));
    }

    @Test
    public void feedbackWithAnImageIsFoundUnderMyFeedback() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.top(MainActivity.class);
        p.click("activity_home_layout_messagecenter").top(MypOrderActivity.class);
        p.click("iv_base_title_right").top(CustomerServiceActivity.class);
        // One click on the image slot is expected to leave two items in the problem grid; the
        // viewer's 1/1 at the end confirms exactly one image was stored with the feedback.
        p.click("iv_item_rv_problem_img");
        assertEquals(2, ((RecyclerView) p.view("rv_problem_feedback")).getAdapter().getItemCount());
        // This text is 15 characters with its comma, enough to clear the 10-character minimum
        // tested below.
        p.type("et_fragment_problem_feedback", "接力人取件太慢了，等了一个小时").click("bt_problem_feedback");
        assertEquals("提交成功", p.text("tv_popup_title"));
        p.click("tv_popup_single_ensure");
        // Confirming the success popup moves the pager to page 1, where My Feedback lists the new
        // entry.
        assertEquals(1, ((CustomerServiceActivity) p.top()).vp_customer_service.getCurrentItem());
        assertEquals(1, ((RecyclerView) p.view("rv_my_feedback")).getAdapter().getItemCount());
        assertEquals("接力人取件太慢了，等了一个小时", p.text("tv_item_rv_feedback_problem"));
        p.click("iv_item_rv_feedback_1").top(ImageViewPagerActivity.class);
        assertEquals("1/1", p.text("tv_index"));
    }

    @Test
    public void feedbackUnderTenCharactersIsRefused() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("activity_home_layout_messagecenter").click("iv_base_title_right").top(CustomerServiceActivity.class);
        // This text has 9 characters, one short of 10, so submitting it must be refused with a
        // toast.
        p.type("et_fragment_problem_feedback", "取件太慢了等了很久").click("bt_problem_feedback");
        assertEquals("反馈内容不能少于10个字", p.lastToast());
        // Reopening customer service shows an empty My Feedback list, so the refused text was not
        // stored.
        p.back().click("iv_base_title_right");
        assertEquals(0, ((RecyclerView) p.view("rv_my_feedback")).getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsTheServersVersion() {
        Phone p = new Phone().loggedIn("13800000002", 1).launch();
        p.top(Main2Activity.class);
        // The seed is loaded after launch, so the 1.2 shown must come from a request made when
        // About opens, not from start-up.
        Phone.backend().loadSeed(new StringReader(
                "{\"versions\": [{\"versionNo\": \"1.2\", \"url\": \"/files/jls-1.2.apk\", \"info\": \"修复问题\", \"flag\": 2}]}"));
        p.click("activity_main2_layout_about").top(AboutActivity.class);
        assertEquals("1.2", p.text("tv_about_version"));
    }

    @Test
    public void registrationAgreementIsTheBackendsPage() throws Exception {
        Phone p = new Phone().launch();
        p.click("btn_entry1").click("activity_choose_flag_tv_sender").click("activity_choose_flag_tv_ok");
        TextView agreement = (TextView) p.view("tv_login_agreement");
        Spanned text = (Spanned) agreement.getText();
        // The agreement link is a ClickableSpan inside the label's text, with no id of its own, so
        // the first span's onClick is called directly and pending work is then settled.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        p.settle().top(WebViewActivity.class);
        assertEquals("用户注册协议", p.text("tv_web_title"));
        assertEquals(View.GONE, p.view("tv_ensure").getVisibility());
        assertTrue(page(p).contains("<h3>用户注册协议</h3>"));
        p.click("ib_close").top(RegisterActivity.class);
    }

    @Test
    public void inviteFriendsPageSharesUntilWeChatIsMissing() throws Exception {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("activity_home_layout_setup").top(WebViewActivity.class);
        assertEquals(View.GONE, p.view("tv_ensure").getVisibility());
        String html = page(p);
        assertTrue(html.contains("发件人小王 邀请你一起使用接力送"));
        assertTrue(html.contains("AndroidWebView.jlsWXSceneSession(0)"));
        // The object registered as the AndroidWebView JavaScript interface is called by
        // reflection, as the page's script would call it; setAccessible lets the call through even
        // if the bridge class is not public.
        Object bridge = shadowOf((WebView) p.view("webview")).getJavascriptInterface("AndroidWebView");
        java.lang.reflect.Method share = bridge.getClass().getMethod("jlsWXSceneSession", int.class);
        share.setAccessible(true);
        share.invoke(bridge, 0);
        p.settle();
        // WeChat is absent on the test device, so the share ends in a toast asking to install it.
        assertEquals("请安装微信后重试", p.lastToast());
    }
}
