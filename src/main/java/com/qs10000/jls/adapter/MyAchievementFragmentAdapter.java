/*
 * Supplies a three-page ViewPager whose pages are all MyAchievementFragment instances, told apart
 * only by the "type" argument, which equals the page position. Each fragment is cached in the
 * SparseArray, so a repeated getItem for the same position returns the same object instead of a
 * new one.
 */
package com.qs10000.jls.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.qs10000.jls.fragment.MyAchievementFragment;

/**
 * 我的业绩界面的ViewPager的adapter
 */

public class MyAchievementFragmentAdapter extends FragmentPagerAdapter {

    /** 标题 */
    private String[] title = {"昨天", "本周", "上周"};
    /** 各个tab的fragment对象的集合 */
    private SparseArray<Fragment> array = new SparseArray<>();

    public MyAchievementFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        /** 优化，需要显示哪个fragment时候，才初始化哪个fragment。之前拿不到对象则创建一个。然后将其保存起来 */
        if (array.get(position, null) == null) {
            MyAchievementFragment fragment = new MyAchievementFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            fragment.setArguments(bundle);
            array.put(position, fragment);
        }
        return array.get(position);
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

}
