/*
 * Drives a login screen: initView binds the views and a 60-second countdown on the get-code label,
 * and onClick routes each tap by view id. Tapping get-code starts the countdown and sends a code
 * request. Tapping login first checks the phone with MatchUtils.isMobileNO and that the trimmed
 * code has exactly six characters, then hides the keyboard and posts a login request whose result
 * stores the user's roleFlag through SPUtils. The visitor button posts an RSA-encrypted value and
 * logs the reply, and onDestroy cancels the countdown.
 */
package com.qs10000.jls.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.UserInfo;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.utils.ToastUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_login_phone;
    private EditText et_login_code;
    /**
     * Countdown built in initView with 60000 ms total and 1000 ms ticks on the get-code label;
     * onClick starts it and onDestroy cancels it.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        ImageButton ib_login_close = (ImageButton) findViewById(R.id.ib_login_close);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        TextView tv_login_get_code = (TextView) findViewById(R.id.tv_login_get_code);
        Button bt_login = (Button) findViewById(R.id.bt_login);
        Button bt_login_register = (Button) findViewById(R.id.bt_login_visitor);
        TextView tv_login_agreement = (TextView) findViewById(R.id.tv_login_agreement);

        timeCountUtil = new TimeCountUtil(60000, 1000, tv_login_get_code);

        // Every clickable view is registered in one call, and all of them land in onClick; the
        // visitor button is looked up by id bt_login_visitor though held in a variable named
        // bt_login_register.
        setOnclick(ib_login_close, tv_login_get_code, bt_login, bt_login_register, tv_login_agreement);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_login_close) {
            finish();
        } else if (i == R.id.tv_login_get_code) {
            // The countdown starts before the request is sent and does not depend on its result,
            // so it runs its full minute even when getVerification fails.
            timeCountUtil.start();
            getVerification();
        } else if (i == R.id.bt_login) {
            // The checks run in order and stop at the first failure: a bad phone shows only the
            // phone toast, while a valid phone with a 5-character code reaches the second check
            // and is rejected because 5 != 6.
            if (!MatchUtils.isMobileNO(et_login_phone.getText().toString().trim())) {
                ToastUtils.showToast(context, "请输入格式正确的手机号");
            } else if (et_login_code.getText().toString().trim().length() != 6) {
                ToastUtils.showToast(context, "请输入正确的验证码");
            } else {
                // The keyboard is hidden only when both checks pass; a rejected form keeps it
                // open.
                hideSoftInput();
                login();
            }
        } else if (i == R.id.bt_login_visitor) {
            hideSoftInput();
            visitorLogin();
        }
    }

    /**
     * 游客登录
     */
    private void visitorLogin() {
        // The fixed string is replaced by its RSAUtils.encryptData output before posting; any
        // exception from encryption or request setup is caught below and only printed, so the user
        // sees nothing.
        String data = "ASSASSIN";
        try {
            data = RSAUtils.encryptData(data);
            Logger.d(data);
            OkGo.post("http://192.168.199.116:8081/service/test/")
                    //可以添加多个参数
                    .params("test",data)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only success is handled here; the body is logged and no screen state
                            // changes.
                            Logger.d(response.body());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册登录
     */
    private void login() {
            // DialogCallback gets this activity along with UserInfo.class; on success the roleFlag
            // from the parsed body is saved through SPUtils, and on error NetExceptionToast turns
            // the exception into a message.
            OkGo.<UserInfo>post(UrlConstant.REGISTER)
                    .params("loginType", 0)
                    .params("phone", RSAUtils.encryptData(et_login_phone.getText().toString().trim()))
                    .params("smsCode", RSAUtils.encryptData(et_login_code.getText().toString().trim()))

                    .execute(new DialogCallback<UserInfo>(UserInfo.class, this){
                        @Override
                        public void onSuccess(Response<UserInfo> response) {
                            UserInfo userInfo = response.body();

                            SPUtils.setRoleFlag(userInfo.roleFlag,context);

                        }

                        @Override
                        public void onError(Response<UserInfo> response) {

                            NetExceptionToast.netExceptionToast(response.getException(),context);
                        }
                    });


    }

    /**
     * 获取短信验证码
     */
    public void getVerification() {
        OkGo.post("www.baidu.com")
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    // The success handler is empty, so a delivered BaseBean is ignored and only
                    // failures reach the user as a toast.
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }
                });
    }

    private void hideSoftInput() {
        // getSystemService may return null, hence the check; the phone field's window token
        // identifies this activity's window to the input manager.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (null != manager) {
            manager.hideSoftInputFromWindow(this.et_login_phone.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking after the activity is destroyed.
        timeCountUtil.cancel();
    }
}
