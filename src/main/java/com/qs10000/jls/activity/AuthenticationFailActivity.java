/*
 * Reuses the ID-photo upload screen from AuthenticationActivity for a user whose audit was
 * rejected. It hides the hint panel and relabels the title and button. The "reason" extra is a
 * comma-separated list of 1-based item numbers. It is parsed into 0-based indices in fail, which
 * are handed to the adapter so those slots are marked. On submit, every failed slot must already
 * appear in uploadedTypes before submitAudit runs, and the activity returns RESULT_OK to its
 * caller once the audit is accepted.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.UserImgBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核失败
 */

public class AuthenticationFailActivity extends AuthenticationActivity {
    /**
     * Zero-based indices of the rejected items. It is allocated only when a usable reason arrives,
     * so it stays null on the path that finishes early.
     */
    public List<Integer> fail;//审核失败的数据
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout llHint = (LinearLayout) findViewById(R.id.ll_authentication_info_hint);
        llHint.setVisibility(View.GONE);

        titleView.setText("实名认证");
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        String s = getIntent().getStringExtra("reason");
        // The literal string "null" is treated like a missing extra. With no parsable reason there
        // is nothing to mark, so the screen closes after a toast.
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            ToastUtils.showToast(context, "无法获取审核失败原因");
            finish();
        } else {
            Logger.i("fail reason" + s);
            fail = new ArrayList<>();
            // fail must be filled before it is passed to the adapter, because the adapter receives
            // this same list.
            convertIntToArray(s);
            adapter.setFailPosition(fail);
        }
    }

    /**
     * 提交上传数据
     */
    private void submitData() {
        // Each slot (0 front, 1 back, 2 handheld) is required only if it failed. The checks run in
        // that order and stop at the first gap. Example: fail=[1,2] and uploadedTypes=[2] gives
        // the back-photo toast, and nothing is submitted.
        if (!uploadedTypes.contains(0) && fail.contains(0)) {
            ToastUtils.showToast(context, "请上传身份证正面照片");
            return;
        } else if (!uploadedTypes.contains(1) && fail.contains(1)) {
            ToastUtils.showToast(context, "请上传身份证反面照片");
            return;
        } else if (!uploadedTypes.contains(2) && fail.contains(2)) {
            ToastUtils.showToast(context, "请上传手持身份证照片");
            return;
        }
        // submitAudit returns RESULT_OK, which tells the status screen to switch its layout to
        // in-review, once the audit response reports success.
        submitAudit();
    }

    /**
     * 查询用户矫正图片信息
     */
    private void getUserInfo() {
        OkGo.<UserImgBean>post(UrlConstant.GET_AUDIT_INFO)//
                .params(httpParams)//
                .execute(new JsonCallBack<UserImgBean>(UserImgBean.class) {
                    @Override
                    public void onSuccess(Response<UserImgBean> response) {
                        UserImgBean bean = response.body();
                        if (null != bean && null != bean.data) {
                            // Keys 0, 1 and 2 follow the same slot order as submitData. Empty URLs
                            // are left out, so the adapter only gets slots that have an image.
                            SparseArray<String> array = new SparseArray<>();
                            if(!TextUtils.isEmpty(bean.data.cardFrontImg)){
                                array.put(0,bean.data.cardFrontImg);
                            }
                            if(!TextUtils.isEmpty(bean.data.cardBackImg)){
                                array.put(1,bean.data.cardBackImg);
                            }
                            if(!TextUtils.isEmpty(bean.data.cardImg)){
                                array.put(2,bean.data.cardImg);
                            }
                            if (null != adapter) {
                                adapter.changeData(array);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<UserImgBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }
                });
    }
    /**
     * 获取审核失败项目
     * @param reason 原因
     */
    public void convertIntToArray(String reason){
        // Example: "1, 3" splits into "1" and " 3", which are trimmed, parsed and decremented to
        // [0, 2]. An empty or non-numeric token, as in "1,,3", makes parseInt throw
        // NumberFormatException, which is not caught here.
        String[] fails = reason.split(",");
        for (String s : fails) {
            if (null!=s){
                s=s.trim();
                int i = Integer.parseInt(s);
                // Pre-decrement turns the server's 1-based item number into the adapter's 0-based
                // slot.
                fail.add(--i);
            }
        }
    }
}
