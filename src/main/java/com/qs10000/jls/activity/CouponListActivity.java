/*
 * Shows coupons in a ViewPager whose pages come from CouponFragmentPagerAdapter, with a
 * SlidingTabLayout bound to the pager for tab switching. The title divider is hidden.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.CouponFragmentPagerAdapter;
import com.qs10000.jls.base.BaseActivity;

public class CouponListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
    }

    private void initView() {
        initTitle("优惠券");
        findViewById(R.id.view_line).setVisibility(View.GONE);
        SlidingTabLayout stl_coupon = (SlidingTabLayout) findViewById(R.id.stl_coupon);
        ViewPager vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);
        vp_coupon.setAdapter(new CouponFragmentPagerAdapter(getSupportFragmentManager()));
        // The adapter must be set before setViewPager, since the tab layout builds its tabs from
        // the pager's adapter.
        stl_coupon.setViewPager(vp_coupon);
        // Marks the first tab as selected right away, so the tab styling matches the initial page.
        stl_coupon.onPageSelected(0);
    }
}
