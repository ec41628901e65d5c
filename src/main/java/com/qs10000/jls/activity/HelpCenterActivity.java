/*
 * 帮助中心: the 常见问题 (FAQFragment) and 规则说明 (RuleFragment) tabs of MyHelpFragmentAdapter under
 * a tab strip, with a search box over them. Each tab registers itself through setOnSearchListener
 * with its index; 搜索 (or the keyboard's search key) hands the keyword to the listener of the tab
 * being shown, with search type 3 - the whole help list, the type the FAQ tab loads; an empty
 * keyword makes the tab reload its full list.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.qs10000.jls.Interface.SearchListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyHelpFragmentAdapter;
import com.qs10000.jls.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity {

    /** Search type sent with the keyword: the whole help list. */
    private static final int SEARCH_TYPE = 3;

    private SearchListener[] listeners = new SearchListener[2];
    private ViewPager vp;
    private EditText etSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initTitle("帮助中心");
        etSearch = (EditText) findViewById(R.id.et_help_center_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        vp = (ViewPager) findViewById(R.id.vp_help_center);
        vp.setAdapter(new MyHelpFragmentAdapter(getSupportFragmentManager()));
        SlidingTabLayout stl = (SlidingTabLayout) findViewById(R.id.stl_help_center);
        stl.setViewPager(vp);
        setOnclick(findViewById(R.id.tv_help_center_search));
    }

    /**
     * Called by the tab fragments: index 0 the FAQ tab, 1 the rules tab.
     */
    public void setOnSearchListener(SearchListener listener, int index) {
        listeners[index] = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_help_center_search) {
            search();
        }
    }

    private void search() {
        KeyboardUtils.hideSoftInput(this);
        SearchListener listener = listeners[vp.getCurrentItem()];
        if (listener != null) {
            listener.onSuc(etSearch.getText().toString().trim(), SEARCH_TYPE);
        }
    }
}
