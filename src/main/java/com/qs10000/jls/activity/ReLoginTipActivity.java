/*
 * Shows a re-login notice whose text comes from the "content" extra, with a single button that
 * opens RegisterActivity and finishes this screen, so Back does not return to it. initData must
 * run before initView, which reads the content field.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

public class ReLoginTipActivity extends BaseActivity {
    private TextView tvcontent, tvok;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_login_tip);
        initData();
        initView();
    }

    private void initData() {
        content = getIntent().getStringExtra("content");
        // A missing extra leaves content null, which the TextView shows as empty text.
        Logger.i("content:" + content);
    }

    private void initView() {
        tvcontent = (TextView) findViewById(R.id.activity_relogin_popup_content);
        tvcontent.setText(content);
        tvok = (TextView) findViewById(R.id.activity_relogin_popup_cancel);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(RegisterActivity.class);
                finish();
            }
        });
    }
}
