/*
 * Shows the approved ID photos read-only on the AuthenticationActivity layout. It hides the hint,
 * turns the button into "完成" that simply closes, and empties onclickItem so photo slots ignore
 * taps. The photos are fetched once in onCreate. The error listener, registered before that first
 * request, fetches them again when the user taps the base error view.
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
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.UserImgBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;

/**
 * 已经审核通过
 */

public class AuthenticationPassActivity extends AuthenticationActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first fetch, so a failure in that very first request can already
        // be retried from the error view.
        setErrorListener(new BaseActivity.OnErrorListener() {
            @Override
            public void onClick() {
                getUserInfo();
            }
        });
        LinearLayout llHint = (LinearLayout) findViewById(R.id.ll_authentication_info_hint);
        llHint.setVisibility(View.GONE);
        titleView.setText("审核通过");
        submitButton.setText("完成");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getUserInfo();
    }

    //通过的不需要点击事件
    @Override
    public void onclickItem(View view, int position, int type) {

    }


    /**
     * 查询用户矫正图片信息
     */
    private void getUserInfo() {
        // The loading view covers the screen until a callback runs. onSuccess clears it with
        // hideErrorView, and onError swaps it for the retryable error view.
        showLoadingView();
        OkGo.<UserImgBean>post(UrlConstant.GET_AUDIT_INFO)//
                .params(httpParams)//
                .execute(new JsonCallBack<UserImgBean>(UserImgBean.class) {
                    @Override
                    public void onSuccess(Response<UserImgBean> response) {
                        hideErrorView();
                        UserImgBean bean = response.body();
                        if (null != bean && null != bean.data) {
                            // Slot 0 is the front, 1 the back and 2 the handheld photo. Example:
                            // if only cardImg is non-empty, the adapter gets a single entry at key
                            // 2 and the other slots stay as they were.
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
                            // A null adapter means the response is dropped without an error.
                            if (null != adapter) {
                                adapter.changeData(array);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<UserImgBean> response) {
                        showErrorView();
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }
                });
    }
}
