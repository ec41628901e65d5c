/*
 * Shows the app version on an about screen. Both version views start from the inherited
 * versionName. A POST to the version-update endpoint then replaces the second view with the
 * server's versionNo, which can differ from the installed one.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.VersionUpdateBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity {

    private TextView tvVersion;
    private RelativeLayout layoutRule;
    private RelativeLayout layoutAgree;
    public TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于");
        initView();
    }

    private void initView() {
        tvVersion = (TextView) findViewById(R.id.activity_about_tv_title);
        tvVersion.setText("当前版本 V" + versionName);

        tv_version = (TextView) findViewById(R.id.tv_about_version);
        tv_version.setText(versionName);
        // The request starts only after tv_version is bound, because its callback writes into that
        // view.
        getVersion();
    }

    private void getVersion() {
        OkGo.<VersionUpdateBean>post(UrlConstant.VERSION_UPDATE)
                .params(httpParams).execute(new JsonCallBack<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            public void onSuccess(Response<VersionUpdateBean> response) {
                VersionUpdateBean bean = response.body();
                // A null body or missing data leaves the local versionName showing, so a failed
                // lookup never blanks the view.
                if (bean != null && bean.data != null) {
                    tv_version.setText(bean.data.versionNo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
