/*
 * Two-tab pager for messages. Index 1 creates an ActiveNewFragment and any other index a
 * CommonNewFragment, and titles gives both the page count and the tab labels.
 */
package com.qs10000.jls.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.fragment.ActiveNewFragment;
import com.qs10000.jls.fragment.CommonNewFragment;

public class SenderMessageCenterAdapter extends FragmentPagerAdapter {
    private String[] titles = {"系统消息", "活动消息"};

    public SenderMessageCenterAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position, and each call
     * builds a new instance.
     */
    @Override
    public Fragment getItem(int i) {
        if (i == 1) {
            return new ActiveNewFragment();
        } else {
            return new CommonNewFragment();
        }

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
