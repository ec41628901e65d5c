/*
 * Fetches the real-name audit state and shows one of four layouts. The response stores auditState
 * and failReason, which the status button reads later. State "2" opens AuthenticationFailActivity
 * with the reason, and "3" opens AuthenticationActivity. A RESULT_OK from either request switches
 * the screen locally to in-review without fetching again. State "1" leaves this screen for
 * AuthenticationPassActivity.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.AuditInfoBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;

/**
 * 审核状态查询
 */

public class AuthenticationStatusActivity extends BaseActivity {
    public ImageView iv_img;
    public TextView tv_hint;
    public Button bt_status;
    /**
     * Forwarded as the "reason" extra. If it stays empty, the fail screen shows a toast and closes
     * at once.
     */
    protected String failReason = "";
    /**
     * Last state string from the server. onClick branches on it, and only "2" and "3" do anything.
     */
    private String auditState="";
    /**
     * Request codes that onActivityResult matches to tell which child screen returned.
     */
    private int FAIL=2222;
    private int AUDIT=3333;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_status);
        initView();
        getAuditStatus();
    }

    private void initView(){
        initTitle("审核状态");
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                getAuditStatus();
            }
        });
        iv_img = (ImageView) findViewById(R.id.iv_authentication_status_img);
        tv_hint = (TextView) findViewById(R.id.tv_authentication_status_hint);
        bt_status = (Button) findViewById(R.id.bt_authentication_status);
        setOnclick(bt_status);
    }
    /**
     * 获取审核状态
     */
    private void getAuditStatus() {
        showLoadingView();
        OkGo.<AuditInfoBean>post(UrlConstant.GET_AUDIT_STATUS)
                .params(httpParams)
                .execute(new JsonCallBack<AuditInfoBean>(AuditInfoBean.class) {
                    @Override
                    public void onSuccess(Response<AuditInfoBean> response) {
                        AuditInfoBean body = response.body();
                        hideErrorView();
//                        状态接口  0 = 审核中 1 =审核通过 2 = 审核不通过 3 = 用户信息未填写
                        if (null != body && null != body.data && body.status == 1) {
                            // auditState is updated only together with setLayout, so the button
                            // logic always matches what is on screen.
                            if(!TextUtils.isEmpty(body.data.auditState)){
                                auditState=body.data.auditState;
                                setLayout(body.data.auditState);
                            }
                            if (!TextUtils.isEmpty(body.data.responseContent)){
                                failReason=body.data.responseContent;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<AuditInfoBean> response) {
                        showErrorView();
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }
                });
    }


    /**
     * Any value other than "0" to "3" leaves the layout untouched.
     */
    private void setLayout(String status){
        switch (status){
            case "0":
                //审核中
                iv_img.setImageResource(R.drawable.review_ing);
                tv_hint.setText("您的实名认证信息，预计2小时内审核成功");
                // The button is hidden while the audit is in review. That is why onClick has no
                // branch for "0".
                bt_status.setVisibility(View.GONE);
                break;
            case "1":
                //审核成功
                jumpAndFinish(AuthenticationPassActivity.class);
                break;
            case "2":
                //审核失败
                iv_img.setImageResource(R.drawable.fail_icon);
                tv_hint.setText("您的实名认证审核失败，请点击查看详情");
                bt_status.setText("重新审核");
                break;
            case "3":
                //未审核
                iv_img.setImageResource(R.drawable.go_review);
                tv_hint.setText("您还未实名认证，实名认证后才可接单");
                bt_status.setText("去认证");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_authentication_status){
            if ("2".equals(auditState)){
                //审核失败
                Bundle bundle=new Bundle();
                bundle.putString("reason",failReason);
                jumpForResultWithBundle(AuthenticationFailActivity.class,FAIL,bundle);
            }else if ("3".equals(auditState)){
                //去认证
                jumpForResult(AuthenticationActivity.class,AUDIT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK counts. Example: returning from the fail screen with RESULT_OK shows the
        // in-review layout and hides the button, even though auditState still holds "2".
        if (RESULT_OK == resultCode){
            if (requestCode == FAIL || requestCode == AUDIT){
                setLayout("0");
            }
        }
    }
}
