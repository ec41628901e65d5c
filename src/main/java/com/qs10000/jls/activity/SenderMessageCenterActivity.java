/*
 * Hosts the message center: a pager of message fragments with a sliding tab strip, a back button,
 * and a "mark all read" action on the right. The adapter built from the support fragment manager
 * supplies the pages, and the tab layout is bound to the pager. Tapping the right-hand text posts
 * the shared params to the read-all endpoint. On status 1 it sends a broadcast with action
 * "com.cz10000.isReadAllNews" so any receiver registered for that action can update itself.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.SenderMessageCenterAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;

public class SenderMessageCenterActivity extends BaseActivity{

    private ImageButton ivBack;
    private TextView tvTitle,tvRight;
    private SlidingTabLayout sltab;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_message_center);
        // initData runs before initView and does nothing here.
        initData();
        initView();
    }

    private void initView() {
        ivBack = (ImageButton)findViewById(R.id.activity_sender_message_center_tv_back);
        tvTitle = (TextView)findViewById(R.id.activity_sender_message_center_tv_title);
        tvRight = (TextView) findViewById(R.id.activity_sender_message_center_tv_right);
        sltab = (SlidingTabLayout) findViewById(R.id.activity_sender_message_center_sltab);
        vp = (ViewPager) findViewById(R.id.activity_sender_message_center_vp);

        tvTitle.setText("消息中心");

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("一键已读");
        SenderMessageCenterAdapter adapter = new SenderMessageCenterAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // Binds the tabs to the pager; onPageSelected(0) marks the first tab as selected on start.
        sltab.setViewPager(vp);
        sltab.onPageSelected(0);

        setOnclick(tvRight,ivBack);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are matched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_sender_message_center_tv_back:
                finish();
                break;
            case R.id.activity_sender_message_center_tv_right:
                readAll();
                break;
        }
    }

    private void readAll() {
        // A body with status 1 triggers the broadcast. Any other status shows the server's msg as
        // a toast.
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_READ_ALL).params(httpParams).execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                if (response.body().status == 1) {
                    // The intent is kept in a field and carries the extra "info" set to "readAll"
                    // for receivers.
                    intent = new Intent();
                    intent.setAction("com.cz10000.isReadAllNews");
                    intent.putExtra("info", "readAll");
                    sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(context,response.body().msg);
                }
            }

            @Override
            public void onError(Response<BaseBean> response) {
                super.onError(response);
                // Runs the callback's base error handling before showing the network error toast.
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    private Intent intent;
    private void initData() {


    }
}
