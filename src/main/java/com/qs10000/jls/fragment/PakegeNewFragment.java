/*
 * Inflates layout_fragment_news and, when the view is set up, builds an in-memory list of ten
 * entries, each the string literal "i".
 */
package com.qs10000.jls.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyNewsAdapter;
import com.qs10000.jls.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PakegeNewFragment extends BaseFragment {
    private RecyclerView recy;
    private List<String> pnews;
    private MyNewsAdapter adapter;

    private TextView tvNone;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_news;
    }

    @Override
    protected void initView(View view) {
        initData();
    }

    private void initData() {
        // A new list is created on every call, so repeated calls replace the list rather than grow
        // it.
        pnews = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            pnews.add("i");
        }
    }
}
