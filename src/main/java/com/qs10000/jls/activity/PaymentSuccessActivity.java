/*
 * Confirms a payment and forwards the extras this screen was started with to the order detail
 * screen.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

public class PaymentSuccessActivity extends BaseActivity {

    /**
     * The extras arrive from getIntent() and are passed on unchanged by the confirm button.
     */
    public Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        bundle = getIntent().getExtras();
        initView();
    }

    private void initView() {
        initTitles("支付成功", R.drawable.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen also calls removeTempActivity and then opens MainActivity
                // instead of returning to the previous screen.
                finish();
                BaseApplication.instance.removeTempActivity();
                jumpTo(MainActivity.class);

            }
        });

        Button bt_payment_success = (Button) findViewById(R.id.bt_payment_success);
        setOnclick(bt_payment_success);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_payment_success) {
            // Opens OrderDetailActivity with the same extras and finishes this screen.
            jumpWithBundleAndFinish(OrderDetailActivity.class,bundle);
        }
    }
}
