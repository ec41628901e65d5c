/*
 * Handles phone-number sign-in with an SMS code, plus a WeChat sign-in path, for the host
 * RegisterActivity. initView wires the views, the 60-second resend countdown and the clickable
 * agreement text. onClick checks the input, then calls getVerification or login, or sends a WeChat
 * authorization request. login and WXLogin both post RSA-encrypted fields and hand the response to
 * handleData, which stores the session in SPUtils, sets a push alias, routes by roleFlag and
 * finishes the host activity. bt_login's text acts as the busy marker: login sets it to a "logging
 * in" label, and login's failure paths set it back to "登录".
 */
package com.qs10000.jls.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.activity.WXBindPhoneActivity;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.LoginInfoBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录的fragment
 * <p>
 * 1. 界面显示,倒计时获取验证码,登录请求.
 */

public class RegisterFragment extends BaseFragment {
    /**
     * Its text is switched to "登录中…" just before login and set back to "登录" by login's failure
     * branches and by handleData.
     */
    public Button bt_login;
    /**
     * Created in initView and bound to the get-code TextView. getVerification starts it and
     * onDestroy cancels it.
     */
    private TimeCountUtil timeCountUtil;
    private EditText et_login_phone;
    /**
     * Cast from getActivity in initView, so this fragment must be hosted by RegisterActivity.
     * handleData finishes it after a status-1 response that carries data.
     */
    private RegisterActivity registerActivity;
    private EditText et_login_code;
    /**
     * Span for the agreement link. updateDrawState is left empty so the span applies no default
     * link styling; underline and colour come from the SpanUtils chain in initView.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            //不显示下划线
        }

        @Override
        public void onClick(View view) {
            // Opens the registration agreement page with a type=0 query and isEnsure false, titled
            // "用户注册协议".
            Bundle bundle1 = new Bundle();
            bundle1.putString("url", UrlConstant.RULE_HTML + "?type=0");
            bundle1.putString("type", "0");
            bundle1.putBoolean("isEnsure", false);
            bundle1.putString("title", "用户注册协议");
            jumpToActivityWithBundle(WebViewActivity.class, bundle1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_new;
    }

    @Override
    protected void initView(View view) {
        registerActivity = (RegisterActivity) getActivity();
        et_login_phone = (EditText) view.findViewById(R.id.et_login_phone);
        et_login_code = (EditText) view.findViewById(R.id.et_login_code);
        TextView tv_login_get_code = (TextView) view.findViewById(R.id.tv_login_get_code);
        bt_login = (Button) view.findViewById(R.id.bt_login);
        // 60000 ms total with a 1000 ms tick gives sixty one-second steps on tv_login_get_code.
        timeCountUtil = new TimeCountUtil(60000, 1000, tv_login_get_code);

        ImageView iv_login_weixin = (ImageView) view.findViewById(R.id.iv_login_weixin);
        // Sends clicks on these three views to onClick below, which switches on their ids.
        setOnclick(tv_login_get_code, bt_login, iv_login_weixin);

        //登录协议
        TextView tv_login_agreement = (TextView) view.findViewById(R.id.tv_login_agreement);
        tv_login_agreement.setMovementMethod(LinkMovementMethod.getInstance());         //不设置点击事件没有反应
        tv_login_agreement.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent)); //设置点击文字背景颜色透明
        // Builds a grey prefix followed by the underlined, coloured, clickable agreement title.
        // appendLine ends the text with a line break.
        tv_login_agreement.setText(new SpanUtils()
                .append("点击登录,即表示已阅读并同意").setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                .appendLine("《用户注册协议》").setClickSpan(clickableSpan).setUnderline().setForegroundColor(ContextCompat.getColor(context, R.color.text_9e4)).create());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_get_code:
                //请求验证码
                if (!MatchUtils.isMobileNO(et_login_phone.getText().toString().trim())) {
                    ToastUtils.showToast(context, "请输入格式正确的手机号");
                } else {
                    getVerification();
                }
                break;
            case R.id.iv_login_weixin:
                //第三方微信登陆
                final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);    // 将该app注册到微信
                wxapi.registerApp("YOUR_WX_APP_ID");

                // The authorization request is only sent when WeChat is installed. Otherwise a
                // toast asks the user to install it.
                if (wxapi.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for the user's profile scope, and the state string is
                    // echoed back with the authorization response.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_login";
                    wxapi.sendReq(req); // request
                } else {
                    ToastUtils.showToast(context, "尚未安装微信,请安装微信后重试");
                }
                break;
            case R.id.bt_login:
                //登录
                if (!MatchUtils.isMobileNO(et_login_phone.getText().toString().trim())) {
                    ToastUtils.showToast(context, "请输入格式正确的手机号");
                } else if (et_login_code.getText().toString().trim().length() != 6) {
                    ToastUtils.showToast(context, "请输入正确的验证码");
                } else {
                    // The busy label is set before the request, and login's error callback or
                    // handleData set it back.
                    bt_login.setText("登录中…");
                    login();
                }
                break;
        }
    }

    private void login() {
        // Logs roleFlag both from the static DataUtil field and from SPUtils, since the stored
        // value is the one sent below.
        Logger.i("DataUtil roleFLag =" + DataUtil.roleFlag + "sp roleFlag:" + SPUtils.getRoleFlag(context));
        KeyboardUtils.hideSoftInput(getActivity());

        // Phone, IP address, SMS code and MAC address are each RSA-encrypted. loginSource, the
        // phone model and roleFlag are sent as they are.
        OkGo.<LoginInfoBean>post(UrlConstant.REGISTER)
                .params("phone", RSAUtils.encryptData(et_login_phone.getText().toString().trim()))
                .params("loginIp", RSAUtils.encryptData(NetworkUtils.getIPAddress(true)))
                .params("smsCode", RSAUtils.encryptData(et_login_code.getText().toString().trim()))
                .params("registerDeviceMac", RSAUtils.encryptData(PhoneInfoUtil.getAddressMAC(context)))
                .params("loginSource", platform)
                .params("loginPhoneType", PhoneInfoUtil.getSystemModel())
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .execute(new JsonCallBack<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onSuccess(Response<LoginInfoBean> response) {
                        handleData(response);

                    }

                    @Override
                    public void onError(Response<LoginInfoBean> response) {
                        // Shows the network error and puts the button label back so the user can
                        // retry.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        bt_login.setText("登录");
                    }
                });
    }

    /**
     * Posts the stored WeChat unionid and openid, each defaulting to an empty string when absent,
     * before encryption. Code 200 continues with WXLogin and 505 opens WXBindPhoneActivity. Any
     * other code, a null body or an error only leaves a toast or nothing.
     */
    public void verifyWX() {
        OkGo.<BaseBean>post(UrlConstant.VERIFY_WX)
                .params("unionid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("unionid", "")))
                .params("openid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("openid", "")))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {

                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean baseBean = response.body();
                        if (baseBean != null) {
                            if (baseBean.code == 200) {
                                WXLogin();
                            } else if (baseBean.code == 505) {
                                jumpToActivity(WXBindPhoneActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    private void WXLogin() {
        // Sends an empty phone value and takes the WeChat ids, nickname and avatar URL from user
        // settings. The success path shares handleData with login.
        OkGo.<LoginInfoBean>post(UrlConstant.WX_REGISTER)
                .params("phone", "")
                .params("unionid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("unionid", "")))
                .params("openid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("openid", "")))
                .params("wx_name", RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_nickname", "")))
                .params("wx_img", RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_headimgurl", "")))
                .params("loginIp", RSAUtils.encryptData(NetworkUtils.getIPAddress(true)))
                .params("registerDeviceMac", RSAUtils.encryptData(PhoneInfoUtil.getAddressMAC(context)))
                .params("loginSource", platform)
                .params("loginPhoneType", PhoneInfoUtil.getSystemModel())
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .execute(new JsonCallBack<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onSuccess(Response<LoginInfoBean> response) {
                        handleData(response);
                    }

                    @Override
                    public void onError(Response<LoginInfoBean> response) {
                        // Unlike login's error path, this one leaves the button label untouched,
                        // because WXLogin never changed it.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * Shared response handler for login and WXLogin. A null body resets the label and returns.
     * Status 1 with data stores the session. Status 1 without data, or any other status, resets
     * the label and shows msg.
     */
    private void handleData(Response<LoginInfoBean> response) {
        LoginInfoBean bean = response.body();
        if (bean == null) {
            bt_login.setText("登录");
            return;
        }
        if (bean.status == 1) {
            if (bean != null) {
                if (bean.data != null) {
                    SPUtils.setToken(bean.data.userToken, context);
                    SPUtils.setUserID(bean.data.userId, context);
                    // The phone is read from the input field, so on the WeChat path it is whatever
                    // the field holds, possibly empty.
                    SPUtils.setPhone(et_login_phone.getText().toString().trim(), context);
                    // A new session turns the voice, goods-code, fetch-order and arrive
                    // confirmation settings on.
                    SPUtils.setVoice(true, context);
                    SPUtils.setGoodsCodeStatus(true, context);
                    SPUtils.setConfirmFetchOrderStatus(true, context);
                    SPUtils.setConfirmArriveStatus(true, context);
                    setAlias(et_login_phone.getText().toString().trim());   //设置别名，以便实现推送
                    SPUtils.userSetting(context).edit().putString("nick", bean.data.userNick).apply();
                    SPUtils.userSetting(context).edit().putString("avatarImg", bean.data.avatarImg).apply();
                    // roleFlag 0 stores 0 and opens MainActivity. roleFlag 1 looks at the response
                    // code: 200 stores 1 and opens Main2Activity, and 506 opens the sender
                    // agreement page.
                    if (bean.data.roleFlag == 0) {
                        Logger.i("roleFlag =0");
                        SPUtils.setRoleFlag(0, context);
                        jumpToActivity(MainActivity.class);
                    } else if (bean.data.roleFlag == 1) {
                        Logger.i("roleFlag =1" + response.body().code);
                        if (response.body().code == 200) {
                            SPUtils.setRoleFlag(1, context);
                            jumpToActivity(Main2Activity.class);
                        } else if (response.body().code == 506) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", UrlConstant.SENDER_RULE_HTML + "?type=0");
                            bundle.putString("type", "0");
                            bundle.putString("title", "接力人协议");
                            jumpToActivityWithBundle(WebViewActivity.class, bundle);
                        }
                    }
                    // Runs for every status-1 response with data, whatever roleFlag and code were,
                    // so the host activity closes in each of those cases.
                    registerActivity.finish();
                } else {
                    bt_login.setText("登录");
                    // An empty msg resets the button without any toast.
                    if (!TextUtils.isEmpty(bean.msg)) {
                        ToastUtils.showToast(context, bean.msg);
                    }
                }
            }
        } else {
            // A status other than 1 restores the login button and shows msg.
            bt_login.setText("登录");
            ToastUtils.showToast(context, response.body().msg);
        }
    }

    private void setAlias(String phone) {
        // Uses the phone number as the JPush alias, with 1 as the operation sequence number.
        JPushInterface.setAlias(context, 1, phone);
    }

    private void getVerification() {
        // The countdown starts before the request is sent, so it runs even when sending fails.
        timeCountUtil.start();
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION)
                .params("phone", RSAUtils.encryptData(et_login_phone.getText().toString().trim()))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean baseBean = response.body();
                        // Code 500 is checked first and shows a "requested too often" toast.
                        // Otherwise only status 1 gives the success toast and moves focus to the
                        // code field. Other responses are silent.
                        if (baseBean != null && baseBean.code == 500) {
                            ToastUtils.showToast(context, "请求验证码频繁，请稍后重试");
                            return;
                        }
                        if (baseBean != null) {
                            if (baseBean.status == 1) {
                                ToastUtils.showToast(context, "验证码发送成功");
                                et_login_code.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        ToastUtils.showToast(context, "验证码发送失败");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking on a TextView after the fragment is
        // gone.
        timeCountUtil.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This log runs for every result. The state changes below need request code 1009 together
        // with RESULT_OK.
        Logger.i("协议同意");
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            SPUtils.setRoleFlag(1, context);
            // Stores roleFlag 1, removes the temporary activity tracked by BaseApplication, then
            // opens Main2Activity.
            BaseApplication.instance.removeTempActivity();
            jumpToActivity(Main2Activity.class);
        }

    }
}
