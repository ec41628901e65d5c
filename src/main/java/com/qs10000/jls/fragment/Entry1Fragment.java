/*
 * Shows one guide page. The "item" argument 0 picks guide_1, 1 picks guide_2, and any other value
 * keeps the layout's own image. Its button stores isFirst=false in the user settings, opens
 * ChooseFlagActivity and finishes the host activity.
 */
package com.qs10000.jls.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.activity.ChooseFlagActivity;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.utils.SPUtils;

public class Entry1Fragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.item_fragment_entry1;
    }

    @Override
    protected void initView(View v) {
        ImageView iv = (ImageView) v.findViewById(R.id.entry1_iv);
        TextView btn_entry1 = (TextView) v.findViewById(R.id.btn_entry1);
        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments bundle.
        int i = getArguments().getInt("item", 0);
        if (i == 0) {
            iv.setImageResource(R.mipmap.guide_1);
        } else if (i == 1) {
            iv.setImageResource(R.mipmap.guide_2);
        }
        btn_entry1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the flag asynchronously, so the next activity starts without
                // waiting for the disk write.
                SPUtils.userSetting(context).edit().putBoolean("isFirst", false).apply();
                jumpToActivity(ChooseFlagActivity.class);
                getActivity().finish();
            }
        });
    }
}
