/*
 * Guide page with one button that does the same as Entry1Fragment's: it saves isFirst=false, opens
 * ChooseFlagActivity and finishes the host activity.
 */
package com.qs10000.jls.fragment;

import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.activity.ChooseFlagActivity;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.utils.SPUtils;

public class EntryFragment extends BaseFragment {
    private TextView tv;

    @Override
    protected int getLayoutId() {
        return R.layout.item_fragment_entry;
    }

    @Override
    protected void initView(View v) {
        tv = (TextView) v.findViewById(R.id.btn_entry);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.userSetting(context).edit().putBoolean("isFirst", false).apply();
                jumpToActivity(ChooseFlagActivity.class);
                getActivity().finish();
            }
        });
    }
}
