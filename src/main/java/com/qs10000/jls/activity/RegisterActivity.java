/*
 * Shows a RegisterFragment in fl_register, and when this activity is relaunched with is_wx_login
 * set to true, asks the fragment to run its WeChat verification.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    private RegisterFragment rf;
    private Fragment currentFrg;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Reuse the fragment restored by the fragment manager; make a new one only if there is none.
        rf = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.fl_register);
        if (rf == null){
            rf = new RegisterFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_register,rf)
                    .commit();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent!=null){

            // Defaults to false, so intents without the flag do nothing.
            boolean b = intent.getBooleanExtra("is_wx_login", false);

            if (b) {
                // rf was set in onCreate, which runs before any onNewIntent on this instance.
                rf.verifyWX();
                return;
            }

        }


    }
}
