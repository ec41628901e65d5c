/*
 * Two-tab help pager: position 1 gives RuleFragment, and every other position gives FAQFragment.
 * getItem builds a new fragment on each call, and FragmentPagerAdapter calls it only when its
 * FragmentManager holds no fragment for that position yet.
 */
package com.qs10000.jls.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.fragment.FAQFragment;
import com.qs10000.jls.fragment.RuleFragment;

public class MyHelpFragmentAdapter extends FragmentPagerAdapter {
    public String[] titles = {"常见问题", "规则说明"};
    private BaseFragment fragment;

    public MyHelpFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 1) {
            return new RuleFragment();
        } else {
            return new FAQFragment();
        }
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
