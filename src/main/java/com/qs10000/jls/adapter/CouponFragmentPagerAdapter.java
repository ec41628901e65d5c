/*
 * Supplies the coupon screen's ViewPager with a fresh CouponListFragment per tab, whose only
 * argument is the tab index. getCount and getPageTitle both read titles, so its length fixes the
 * number of tabs and the range of indexes that getItem and getPageTitle receive.
 */
package com.qs10000.jls.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.fragment.CouponListFragment;

/**
 * 优惠券界面的ViewPager的adapter: one CouponListFragment per coupon state, the tab index given
 * as its "position" argument (0 可使用, 1 已使用, 2 已过期).
 */
public class CouponFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"可使用", "已使用", "已过期"};

    public CouponFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        // A fourth title would create a fourth tab, and this tab would send position 3 to
        // CouponListFragment.
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
