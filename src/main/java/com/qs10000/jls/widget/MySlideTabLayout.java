package com.qs10000.jls.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 接力人首页的标签栏: a SlidingTabLayout whose single tabs can take a new title (the order counts
 * in "待抢单(3)") without rebuilding the row.
 */
public class MySlideTabLayout extends SlidingTabLayout {

    public MySlideTabLayout(Context context) {
        super(context);
    }

    public MySlideTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the page title of position from the pager's adapter again and shows it on that tab.
     */
    public void notifyDataSetChanged(int position) {
        if (viewPager == null || viewPager.getAdapter() == null || position < 0 || position >= titles.size()) {
            return;
        }
        CharSequence title = viewPager.getAdapter().getPageTitle(position);
        titles.set(position, title == null ? "" : title.toString());
        TextView tab = getTitleView(position);
        if (tab != null) {
            tab.setText(titles.get(position));
        }
        updateTabStyles();
    }
}
