package com.qs10000.jls;

import com.qs10000.jls.utils.VersionUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void exploreCustomer() {
        VersionUpdateUtil.getInstance().isFirst = true;
        Phone p = new Phone().loggedIn(OrdersTest.CUSTOMER, 0);
        p.launch();
        p.click("tv_main_help_guide");
        System.out.println(p.describe());
        p.click("tv_pop_hint_ensure");
        System.out.println(p.describe());
        p.click("tv_item_pop_collect");
        System.out.println(p.describe());
    }

    @Test
    public void exploreCourier() {
        VersionUpdateUtil.getInstance().isFirst = true;
        Phone p = new Phone().loggedIn(OrdersTest.COURIER, 1);
        p.launch();
        System.out.println(p.describe());
        p.click("tv_pop_hint_ensure");
        p.broadcast(StartApp.push("5", "1 2"));
        System.out.println(p.describe());
        p.back();
        p.broadcast(StartApp.push("110", ""));
        System.out.println(p.describe());
    }
}
