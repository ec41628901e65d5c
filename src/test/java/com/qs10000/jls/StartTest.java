package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.qs10000.jls.activity.ChooseFlagActivity;
import com.qs10000.jls.activity.GuideActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide, the role choice, later starts by the stored role, and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guideLeadsToRoleChoiceAndTheChosenHome() {
        Phone p = new Phone().launch();
        p.top(GuideActivity.class);
        p.click("btn_entry1");
        p.top(ChooseFlagActivity.class);
        assertFalse(SPUtils.userSetting(app).getBoolean("isFirst", true));
        p.click("activity_choose_flag_tv_user").click("activity_choose_flag_tv_ok");
        p.top(MainActivity.class);
        assertEquals(0, SPUtils.getRoleFlag(app));
    }

    @Test
    public void laterStartsOpenTheStoredRolesHome() {
        SPUtils.userSetting(app).edit().putBoolean("isFirst", false).apply();
        SPUtils.setRoleFlag(0, app);
        new Phone().launch().top(MainActivity.class);
        new Phone().loggedIn("13800000002", 1).launch().top(Main2Activity.class);
    }

    @Test
    public void backTwiceLeavesEitherHome() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch().back();
        assertEquals("再按一次退出程序", p.lastToast());
        assertFalse(p.top(MainActivity.class).isFinishing());
        assertFalse(p.back().has(MainActivity.class));
        p = new Phone().loggedIn("13800000002", 1).launch().back();
        assertEquals("再按一次退出程序", p.lastToast());
        assertFalse(p.top(Main2Activity.class).isFinishing());
        assertFalse(p.back().has(Main2Activity.class));
    }
}
