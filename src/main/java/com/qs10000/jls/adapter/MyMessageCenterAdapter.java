/*
 * Message-center pager with three tabs: position 1 builds CommonNewFragment, position 2
 * ActiveNewFragment, and position 0 or any other value PakegeNewFragment. The titles and the count
 * both come from the titles array, so adding a tab means extending both that array and getItem.
 */
package com.qs10000.jls.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.fragment.ActiveNewFragment;
import com.qs10000.jls.fragment.CommonNewFragment;
import com.qs10000.jls.fragment.PakegeNewFragment;

public class MyMessageCenterAdapter extends FragmentPagerAdapter {
    public String[] titles = {"包裹消息", "系统消息","活动消息"};

    public MyMessageCenterAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i==1){
            return new CommonNewFragment();
        }else if (i==2){
            return new ActiveNewFragment();
        }else {
            return new PakegeNewFragment();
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
