/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (only AndroidX builds are served, which do not take
 * android.support.v4.view.ViewPager): a horizontally scrolling row of TextViews, one per page of
 * the bound ViewPager. The selected tab has its own colour; clicking a tab selects its page, and page
 * changes update the row and call the OnTabSelectListener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * This stub uses fixed tab colours and draws no indicator, whereas FlycoTabLayout reads its
     * selected and unselected text colours from its tl_ attributes and draws an indicator under
     * the selected tab.
     */
    protected static final int SELECTED_COLOR = 0xFFFF7E00;
    protected static final int UNSELECTED_COLOR = 0xFF666666;

    protected final LinearLayout tabsContainer;
    protected ViewPager viewPager;
    protected final List<String> titles = new ArrayList<>();
    protected int currentTab;
    protected OnTabSelectListener listener;
    /** Horizontal padding of each tab, in dp. */
    protected float tabPadding = 10;
    /** Text size of the tabs, in sp. */
    protected float textSize = 14;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds the pager; the tab titles are the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's current page titles. */
    public void notifyDataSetChanged() {
        titles.clear();
        // A pager without an adapter leaves this row with no tabs, whereas FlycoTabLayout's
        // setViewPager throws IllegalStateException for a null adapter.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                titles.add(title == null ? "" : title.toString());
            }
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            tabsContainer.addView(createTab(i));
        }
        updateTabStyles();
    }

    protected TextView createTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(titles.get(position));
        tab.setGravity(Gravity.CENTER);
        // Every tab here takes an equal weight, whereas FlycoTabLayout gives tabs weight only when
        // tl_tab_space_equal is set.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    /** Applies padding, size and the selected/unselected colour to every tab. */
    protected void updateTabStyles() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = getTitleView(i);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setSelected(i == currentTab);
        }
        View selected = tabsContainer.getChildAt(currentTab);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    protected TextView getTitleView(int tab) {
        return (TextView) tabsContainer.getChildAt(tab);
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTabPadding(float tabPaddingDp) {
        tabPadding = tabPaddingDp;
        updateTabStyles();
    }

    public void setTextsize(float textSizeSp) {
        textSize = textSizeSp;
        updateTabStyles();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    /**
     * This is empty in this stub, so the row only moves once a page is selected, whereas
     * FlycoTabLayout scrolls the row and moves its indicator here while a page is being swiped.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
