/*
 * Hosts the phone-binding flow in the single container fl_bind_phone. It requires a non-empty
 * "phone" extra. It starts with BindPhoneFragment through switchFragment, which hides the current
 * fragment and adds or shows the target, optionally pushing it onto the back stack. currentFrg
 * tracks the visible fragment and is read again from the fragment manager after each back press.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.blankj.utilcode.util.FragmentUtils;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.fragment.BindPhoneFragment;
import com.qs10000.jls.utils.ToastUtils;

/**
 * 绑定手机号码
 */

public class BindPhoneActivity extends BaseActivity {
    private Fragment currentFrg;
    private BindPhoneFragment bindPhoneFragment;
    /**
     * Taken from the "phone" intent extra. An empty value closes the screen.
     */
    public String phone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone);
        FragmentUtils.dispatchBackPress(getSupportFragmentManager());

        phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, "手机号格式有误");
            // finish() does not return from onCreate, so the fragment below is still created and
            // added.
            finish();
        }


        if (null == bindPhoneFragment) {
            bindPhoneFragment = new BindPhoneFragment();
        }
        switchFragment(bindPhoneFragment, false);

    }

    /**
     * 切换Fragment
     */
    public void switchFragment(Fragment targetFrg, boolean isStacked) {
        // Switching to the fragment already shown does nothing.
        if (currentFrg != targetFrg) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment that is not yet added is added into the container, and the current one is
            // hidden rather than removed, so it keeps its state. An already-added fragment is only
            // shown, and isStacked is then ignored.
            if (!targetFrg.isAdded()) {
                if (currentFrg != null) {
                    // With isStacked, a back press pops this add and the hidden previous fragment
                    // shows again.
                    if (isStacked) {
                        transaction
                                .hide(currentFrg)
                                .add(R.id.fl_bind_phone, targetFrg)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        transaction
                                .hide(currentFrg)
                                .add(R.id.fl_bind_phone, targetFrg)
                                .commit();
                    }
                } else {
                    if (isStacked) {
                        transaction
                                .add(R.id.fl_bind_phone, targetFrg)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        transaction
                                .add(R.id.fl_bind_phone, targetFrg)
                                .commit();
                    }
                }
            } else {
                if (currentFrg != null) {
                    transaction.hide(currentFrg).show(targetFrg).commit();
                } else {
                    transaction.show(targetFrg).commit();
                }
            }
            currentFrg = targetFrg;
            Logger.i(currentFrg.getClass().getName());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press may have popped a fragment. Reading the top fragment again keeps
        // currentFrg in line, so the next switch hides the right one.
        currentFrg = FragmentUtils.getTop(getSupportFragmentManager());
    }
}
