/*
 * Handles the first step of changing the bound phone number. It sends an SMS code to the number
 * held by the host BindPhoneActivity, sends the typed code to the server, and on success switches
 * the host to a PhoneVerificationStep2. Tapping the code link starts a 60-second countdown on that
 * link before requesting the SMS, and onDestroyView cancels the countdown. The save button first
 * requires at least six trimmed characters, then posts step "0" with the RSA-encrypted phone and
 * code.
 */
package com.qs10000.jls.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.BindPhoneActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.utils.ToastUtils;

public class PhoneVerificationStep1 extends BaseFragment {

    private TextView tv_verification_step_1;
    private Button bt_save_step_1;
    private EditText et_verification_step_1;
    /**
     * The host activity; its phone field feeds the prompt text and both requests.
     */
    private BindPhoneActivity bpa;

    /**
     * Created lazily on the first success and reused afterwards, so later successes switch to the
     * same instance.
     */
    private PhoneVerificationStep2 step2Fragment;

    private TimeCountUtil timeCountUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verification_step_1;
    }

    @Override
    protected void initView(View view) {
        setTitle2("填写验证码");
        // The cast throws ClassCastException unless the host is a BindPhoneActivity.
        bpa = (BindPhoneActivity) getActivity();
        tv_verification_step_1 = view.findViewById(R.id.tv_verification_phone_step_1);
        // bpa.phone must be set before this view is built, since String.concat throws on null.
        tv_verification_step_1.setText("请输入".concat(bpa.phone).concat("收到的短信验证码"));
        et_verification_step_1 = view.findViewById(R.id.et_verification_step_1);
        TextView tv_verification = view.findViewById(R.id.tv_verification_step_1);
        bt_save_step_1 = view.findViewById(R.id.bt_save_step_1);
        setOnclick(bt_save_step_1, tv_verification);
        // The countdown runs for 60000 ms in 1000 ms steps, which is 60 seconds, and drives the
        // code link.
        timeCountUtil = new TimeCountUtil(60000, 1000, tv_verification);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_step_1:
                // Input shorter than six characters after trimming is rejected here: "12345"
                // stops, while "123456" and "1234567" go on to the server.
                if(et_verification_step_1.getText().toString().trim().length()<6){
                    ToastUtils.showToast(context,"请输入格式正确的验证码");
                    return;
                }
                changePhone();
                break;
            case R.id.tv_verification_step_1:
                getVerification();
                break;
        }
    }

    private void saveAndNext() {
        if (step2Fragment == null)
            step2Fragment = new PhoneVerificationStep2();
        // Switches the host activity to the cached second-step fragment.
        bpa.switchFragment(step2Fragment, true);
    }

    private void getVerification() {
        // The countdown starts before the request and nothing here stops it on failure, so the
        // user waits the full 60 seconds either way.
        timeCountUtil.start();
        // Unlike changePhone, this request sends no shared httpParams, only the encrypted phone.
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION)
                .params("phone", RSAUtils.encryptData(bpa.phone))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean res = response.body();
                        // A code of 500 is treated as too many requests; this check skips a null
                        // body.
                        if (res != null && res.code == 500) {
                            ToastUtils.showToast(context, "请求验证码频繁，请稍后重试");
                            return;
                        }
                        // A status of 1 means the code was sent; any other status shows nothing.
                        if (res != null && res.status == 1) {
                            ToastUtils.showToast(context, "验证码发送成功");
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // Any transport or parsing error gets the same failure toast.
                        ToastUtils.showToast(context,"验证码发送失败");
                    }
                });
    }

    private void changePhone() {
        // The keyboard is hidden before the request's dialog appears.
        KeyboardUtils.hideSoftInput(bt_save_step_1);
        OkGo.<BaseBean>post(UrlConstant.CHANGE_BIND_PHONE).params(httpParams)
                .params("step", "0")
                .params("phone", RSAUtils.encryptData(bpa.phone))
                .params("code", RSAUtils.encryptData(et_verification_step_1.getText().toString().trim()))
                .execute(new DialogCallback<BaseBean>(BaseBean.class,getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean res = response.body();
                        // Only status 1 moves to step two; any other status leaves the user on
                        // this screen with no message.
                        if (res != null && res.status == 1)
                            saveAndNext();
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // The server's msg when there is one, else a text for the kind of failure.
                        NetExceptionToast.netExceptionToast(response.getException(),context,
                                response.body()==null?null:response.body().msg);

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps the timer from updating the link after the view is gone.
        timeCountUtil.cancel();//页面销毁时停止倒计时
    }

}
