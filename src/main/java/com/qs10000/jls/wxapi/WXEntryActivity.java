/*
 * Receives the result of a WeChat authorization request, exchanges the returned code for an access
 * token, then fetches the user's nickname and avatar URL. onCreate hands the launching intent to
 * the SDK, which reports back through onResp. On success, getAccessToken requests the token,
 * starts getWXUserInfo with the token and openid it returned, and saves the token fields to the
 * user-settings preferences. getWXUserInfo saves the profile fields, finishes this activity and
 * starts a new instance of an earlier activity, flagged with is_wx_login. A failed request shows a
 * toast and finishes.
 */
package com.qs10000.jls.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.WXLoginBean;
import com.qs10000.jls.bean.WXUserInfoBean;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Context mContext;
    /**
     * True only when the SDK accepted the launching intent; it stays false if handleIntent throws,
     * so the check below also finishes the activity.
     */
    private boolean isHandle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        mContext = this;

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        try {
            // Returns false when the intent carries no SDK message.
            isHandle = api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        if (!isHandle) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any result other than ERR_OK, such as a cancelled or denied authorization, ends the
        // activity without making a network request.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        } else {
            // The cast expects an authorization response; its code is a one-time value that
            // getAccessToken exchanges for tokens.
            String code = ((SendAuth.Resp) baseResp).code;
            getAccessToken(code);
        }
    }

    private void getAccessToken(String code) {
        // The JSON reply is parsed into WXLoginBean by JsonCallBack, and onSuccess or onError runs
        // with the result.
        OkGo.<WXLoginBean>get("https://api.weixin.qq.com/sns/oauth2/access_token")
                .params("appid", "YOUR_WX_APP_ID")
                .params("secret", "YOUR_WX_APP_SECRET")
                .params("code", code)
                .params("grant_type", "authorization_code")
                .execute(new JsonCallBack<WXLoginBean>(WXLoginBean.class) {
                    @Override
                    public void onSuccess(Response<WXLoginBean> response) {
                        WXLoginBean wxLoginBean = response.body();
                        // The profile request gets the token and openid directly, so it does not
                        // wait for the preference writes below.
                        getWXUserInfo(wxLoginBean.access_token, wxLoginBean.openid);

                        // Each field is written with its own edit and apply, and apply writes to
                        // storage asynchronously.
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("access_token", wxLoginBean.access_token)
                                .apply();
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("openid", wxLoginBean.openid)
                                .apply();
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("refresh_token", wxLoginBean.refresh_token)
                                .apply();
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("unionid", wxLoginBean.unionid)
                                .apply();
                    }

                    @Override
                    public void onError(Response<WXLoginBean> response) {
                        Logger.e(response.getException(), "");
                        ToastUtils.showToast(WXEntryActivity.this, "网络请求失败");
                        finish();
                    }
                });
    }

    private void getWXUserInfo(String AccessToken, String openId) {
        OkGo.<WXUserInfoBean>get("https://api.weixin.qq.com/sns/userinfo")
                .params("access_token", AccessToken)
                .params("openid", openId)
                .execute(new JsonCallBack<WXUserInfoBean>(WXUserInfoBean.class) {
                    @Override
                    public void onSuccess(Response<WXUserInfoBean> response) {
                        WXUserInfoBean wxUserInfoBean = response.body();
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("wx_nickname", wxUserInfoBean.nickname)
                                .apply();
                        SPUtils.userSetting(mContext)
                                .edit()
                                .putString("wx_headimgurl", wxUserInfoBean.headimgurl)
                                .apply();
                        // finish does not stop this method, so the new activity below is still
                        // started from this context.
                        finish();
                        // Reopen the activity that started the WeChat login
                        Intent intent = new Intent(mContext, ActivityUtils.getActivityList().get(ActivityUtils.getActivityList().size() - 2).getClass());
                        intent.putExtra("is_wx_login", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<WXUserInfoBean> response) {
                        Logger.e(response.getException(), "");
                        ToastUtils.showToast(WXEntryActivity.this, "网络请求失败");
                        finish();
                    }
                });
    }
}
