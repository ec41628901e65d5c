/*
 * Completes a WeChat sign-in by tying it to a phone number. The user requests an SMS code, which
 * starts a 60-second countdown on the send control, then submits phone and code to WX_BIND_PHONE.
 * A success reply, or confirming in the popup shown when the number is already registered, leads
 * to WXLogin. WXLogin posts the saved WeChat identifiers and device details to WX_REGISTER.
 * handleData then stores the session, sets the push alias and routes by role before closing this
 * screen and the registration screen.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.LoginInfoBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.utils.ToastUtils;

public class WXBindPhoneActivity extends BaseActivity {

    private EditText et_phone_step_2;
    private EditText et_verification_step_2;
    public TextView tv_error_hint;
    private TimeCountUtil timeCountUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind_phone);
        initTitle("绑定手机号");
        et_phone_step_2 = (EditText) findViewById(R.id.et_phone_step_2);
        et_verification_step_2 = (EditText) findViewById(R.id.et_verification_step_2);
        TextView tv_verification_step_2 = (TextView) findViewById(R.id.tv_verification_step_2);
        Button bt_verification_step_2 = (Button) findViewById(R.id.bt_verification_step_2);
        tv_error_hint = (TextView) findViewById(R.id.tv_bind_phone_error_hint);
        setOnclick(tv_verification_step_2,bt_verification_step_2);
        // Counts down 60000 ms in 1000 ms ticks on the send-code text view; it is started in
        // getVerification and cancelled in onDestroy.
        timeCountUtil = new TimeCountUtil(60000, 1000, tv_verification_step_2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_verification_step_2:
                // Submission needs a valid mobile number and at least 6 characters of trimmed
                // code; longer codes pass this check.
                if (!MatchUtils.isMobileNO(et_phone_step_2.getText().toString().trim())) {
                    ToastUtils.showToast(context, "手机号码格式不正确");
                } else if (et_verification_step_2.getText().toString().trim().length() < 6) {
                    ToastUtils.showToast(context, "验证码格式不正确");
                } else {
                    bindPhone();
                }
                break;
            case R.id.tv_verification_step_2:
                if (!MatchUtils.isMobileNO(et_phone_step_2.getText().toString().trim())) {
                    ToastUtils.showToast(context, "手机号码格式不正确");
                } else {
                    getVerification();
                }
                break;
        }
    }

    private void saveAndNext() {
        finish();
    }

    private void getVerification() {
        // The countdown starts before the request is sent, so it runs even if sending the code
        // fails.
        timeCountUtil.start();
        // Only the encrypted phone is posted, without the shared base params.
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION)
                .params("phone", RSAUtils.encryptData(et_phone_step_2.getText().toString().trim()))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body != null) {
                            if (body.status == 1) {
                                ToastUtils.showToast(context, "验证码发送成功");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        ToastUtils.showToast(context, "验证码发送失败");

                    }
                });
    }
    /**
     * Sends the encrypted code and phone with the base params; the reply code picks the next step.
     */
    private void bindPhone(){
        OkGo.<BaseBean>post(UrlConstant.WX_BIND_PHONE).params(httpParams)
                .params("smsCode", RSAUtils.encryptData(et_verification_step_2.getText().toString().trim()))
                .params("phone", RSAUtils.encryptData(et_phone_step_2.getText().toString().trim()))
                .execute(new DialogCallback<BaseBean>(BaseBean.class,this) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body!=null){
                            // 200 logs in at once; 201 asks whether to bind the existing number;
                            // 450 shows the message inline under the form; any other code shows it
                            // as a toast.
                            if (body.code==200){//绑定成功
                                WXLogin();
                            }else if (body.code==201){//该手机号已注册
                                showPopupWindow(body.msg);
                            }else if (body.code==450){
                                tv_error_hint.setVisibility(View.VISIBLE);
                                tv_error_hint.setText(body.msg);
                            }else {
                                ToastUtils.showToast(context,body.msg);
                            }
                        }
                    }

                    // Only a failure whose parsed body has a message shows a toast; other failures
                    // stay silent.
                    @Override
                    public void onError(Response<BaseBean> response) {
                        if (response.body()!=null && !TextUtils.isEmpty(response.body().msg)) {
                            NetExceptionToast.netExceptionToast(response.getException(), context, response.body().msg);
                        }
                    }
                });
    }

    private void showPopupWindow(String msg){
        final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
        // The popup is anchored to the phone field; the first listener passed logs in with
        // WXLogin, the second only dismisses.
        popupWindow.createType1(et_phone_step_2,0,"","此手机号已注册，是否与当前微信绑定？","取消","绑定"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WXLogin();
                        popupWindow.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
    }
    /**
     * Each identifier is RSA-encrypted, and the WeChat values come from preferences saved during
     * the WeChat auth step; loginSource, phone model and roleFlag are sent as plain values.
     */
    private void WXLogin(){
        OkGo.<LoginInfoBean>post(UrlConstant.WX_REGISTER)
                .params("phone", RSAUtils.encryptData(et_phone_step_2.getText().toString().trim()))
                .params("unionid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("unionid","")))
                .params("openid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("openid","")))
                .params("wx_name",RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_nickname","")))
                .params("wx_img",RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_headimgurl","")))
                .params("loginIp", RSAUtils.encryptData(NetworkUtils.getIPAddress(true)))
                .params("registerDeviceMac", RSAUtils.encryptData(PhoneInfoUtil.getAddressMAC(context)))
                .params("loginSource", platform)
                .params("loginPhoneType", PhoneInfoUtil.getSystemModel())
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .execute(new DialogCallback<LoginInfoBean>(LoginInfoBean.class, this) {
                    @Override
                    public void onSuccess(Response<LoginInfoBean> response) {
                        handleData(response);
                    }

                    @Override
                    public void onError(Response<LoginInfoBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }
    /**
     * Stores the session and per-user defaults, then routes by the role in the reply.
     */
    private void handleData(Response<LoginInfoBean> response) {
        LoginInfoBean body = response.body();
        if (response.body().status == 1) {
            if (body != null) {
                if (body.data != null) {
                    SPUtils.setToken(body.data.userToken, context);
                    SPUtils.setUserID(body.data.userId, context);
                    SPUtils.setPhone(et_phone_step_2.getText().toString().trim(), context);
                    SPUtils.setVoice(true, context);
                    SPUtils.setGoodsCodeStatus(true, context);
                    SPUtils.setConfirmFetchOrderStatus(true, context);
                    SPUtils.setConfirmArriveStatus(true, context);
                    setAlias(et_phone_step_2.getText().toString().trim());
                    //保存极光推送别名
                    JPushInterface.setAlias(context, 1, et_phone_step_2.getText().toString().trim());
                    SPUtils.userSetting(context).edit().putString("nick", body.data.userNick).apply();
                    SPUtils.userSetting(context).edit().putString("avatarImg", body.data.avatarImg).apply();
                    // Role 0 is saved and opens MainActivity.
                    if (body.data.roleFlag == 0) {
                        Logger.i("roleFlag =0");
                        SPUtils.setRoleFlag(0, context);
                        jumpTo(MainActivity.class);
                    } else if (body.data.roleFlag == 1) {
                        Logger.i("roleFlag =1"+response.body().code);
                        //接力人
                        if (response.body().code == 200) {
                            // Role 1 with code 200 is saved and opens Main2Activity; with 506 the
                            // role is not saved and the agreement page opens in WebViewActivity
                            // with type 0.
                            SPUtils.setRoleFlag(1, context);
                            jumpTo(Main2Activity.class);
                        } else if (response.body().code == 506) {
                            //跳转到协议页面
                            Bundle bundle = new Bundle();
                            bundle.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=0"));
                            bundle.putString("type", "0");
                            bundle.putString("title", "接力人协议");
                            jumpWithBundle(WebViewActivity.class, bundle);
                        }
                    }
                    // This screen and RegisterActivity are closed after any successful reply with
                    // data, including a role that opened no screen.
                    finish();
                    ActivityUtils.finishActivity(RegisterActivity.class);
                } else {
                    if (!TextUtils.isEmpty(body.msg)) {
                        ToastUtils.showToast(context, body.msg);
                    }
                }
            }
        } else {
            // A non-success status shows the server message and keeps the form open.
            ToastUtils.showToast(context, response.body().msg);
        }
    }

    private void setAlias(String alias) {
        JPushInterface.setAlias(context, 1, alias);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops countdown ticks from reaching the text view after the screen is gone.
        timeCountUtil.cancel();
    }
}
