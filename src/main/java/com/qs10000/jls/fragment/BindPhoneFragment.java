/*
 * Shows the phone number held by the host BindPhoneActivity; tapping the row asks that activity to
 * switch to a PhoneVerificationStep1 page.
 */
package com.qs10000.jls.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.activity.BindPhoneActivity;
import com.qs10000.jls.base.BaseFragment;

public class BindPhoneFragment extends BaseFragment {


    private BindPhoneActivity bpa;
    /**
     * Created on the first tap and reused on later taps, so switchFragment always receives the
     * same instance.
     */
    private PhoneVerificationStep1 step1Fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initView(View view) {
        setTitle2("绑定手机");
        // The cast requires the host to be BindPhoneActivity; any other host throws
        // ClassCastException here.
        bpa = (BindPhoneActivity) getActivity();
        RelativeLayout rlBind = view.findViewById(R.id.rl_bind_modify);
        TextView tvPhone = view.findViewById(R.id.tv_bind_phone);
        tvPhone.setText(bpa.phone);
        rlBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step1Fragment == null) {
                    step1Fragment = new PhoneVerificationStep1();
                }
                bpa.switchFragment(step1Fragment, true);
            }
        });

    }
}
