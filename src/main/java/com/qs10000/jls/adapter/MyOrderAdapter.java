/*
 * Order-list pager whose four tabs follow the titles: 1 in progress, 2 done, 3 cancelled, and 0 or
 * any other position the all-orders fragment. Each getItem call returns a fresh fragment, and
 * FragmentPagerAdapter keeps it, asking again only for positions it does not yet hold.
 */
package com.qs10000.jls.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.fragment.OrderAllFragment;
import com.qs10000.jls.fragment.OrderCancelFragment;
import com.qs10000.jls.fragment.OrderDoneFragment;
import com.qs10000.jls.fragment.OrderInFragment;

public class MyOrderAdapter extends FragmentPagerAdapter {
    public String[] titles={"全部","进行中","已完成","已取消"};
    public MyOrderAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i==1){
            return new OrderInFragment();
        }else if (i==2){
            return new OrderDoneFragment();
        }else if (i==3){
            return new OrderCancelFragment();
        }else {
            return new OrderAllFragment();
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
