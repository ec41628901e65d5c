/*
 * Shows the user's achievement pages in a ViewPager fed by MyAchievementFragmentAdapter, with a
 * SlidingTabLayout bound to it as the tab strip; all setup happens once in initView.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyAchievementFragmentAdapter;
import com.qs10000.jls.base.BaseActivity;

/**
 * description：用户成就activity
 */
public class MyAchievementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_achievement);
        initView();
    }

    /** 初始化控件 **/
    private void initView() {

        // 设置标题
        initTitle("我的成就");
        // 隐藏标题下的阴影线条
        findViewById(R.id.view_line).setVisibility(View.GONE);

        // 初始化控件
        SlidingTabLayout stlMyAchievement = (SlidingTabLayout) findViewById(R.id.stl_my_achievement);
        // The pager gets its adapter before setViewPager because the tab strip builds its tabs
        // from that adapter. onPageSelected(0) then marks the first tab as current.
        ViewPager vpMyAchievement = (ViewPager) findViewById(R.id.vp_my_achievement);

        // 初始化viewpager
        vpMyAchievement.setAdapter(new MyAchievementFragmentAdapter(getSupportFragmentManager()));
        // 设置预加载页面数量
        vpMyAchievement.setOffscreenPageLimit(2);

        // 绑定viewpager
        stlMyAchievement.setViewPager(vpMyAchievement);
        // 初始化选中第一个页面
        stlMyAchievement.onPageSelected(0);

    }

}
