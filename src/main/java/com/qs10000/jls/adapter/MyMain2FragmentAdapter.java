/*
 * Main order pager with four pages chosen by position, 0 to 3, each a BaseFragment that gets the
 * shared OnBusinessListener. The page count and titles come from the lists passed in, not from the
 * titles array, so lists needs four entries in the same order as the positions in getItem.
 */
package com.qs10000.jls.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.fragment.AbnormalFragment;
import com.qs10000.jls.fragment.GrabFragment;
import com.qs10000.jls.fragment.UnArriveFragment;
import com.qs10000.jls.fragment.UnPickFragment;

import java.util.List;

public class MyMain2FragmentAdapter extends FragmentPagerAdapter {
    public  String[] titles = {"待抢单","待取件","配送中","异常单"};
    private BaseFragment fragment;
    private Bundle bundle=new Bundle();
    private OnBusinessListener listener;
    private List<String> lists;
    private String reason;
    public MyMain2FragmentAdapter(FragmentManager fm,OnBusinessListener listener,List<String> lists) {
        super(fm);
        this.listener=listener;
        this.lists=lists;
    }

    @Override
    public Fragment getItem(int i) {
        Logger.i(" Myadapter posi:" + i);
        // The fragment field is overwritten on every call, so it only refers to the fragment made
        // last.
        if (i==1){
            fragment = new UnPickFragment();
        }else if (i==2){
            fragment = new UnArriveFragment();
        }else if (i==3){
            fragment=new AbnormalFragment();
        }else if (i==0){
            fragment=new GrabFragment();
        }
        // The listener is set before the fragment is returned, so every page reports through the
        // same OnBusinessListener.
        fragment.setOnBusinessListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lists.get(position);
    }
}
