/*
 * Drives the form for binding a new phone number with an SMS code. Tapping the code text checks
 * the number's format, starts a 60-second countdown and posts the encrypted number to request a
 * code. Tapping the button checks the number and the code length, then posts both encrypted along
 * with the shared `httpParams` and `step` "1". On status 1 the host activity is finished, the
 * number is stored locally and set as the push alias. The countdown is built in `initView` and
 * cancelled in `onDestroyView`, so those two calls bracket its use.
 */
package com.qs10000.jls.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.utils.ToastUtils;

public class PhoneVerificationStep2 extends BaseFragment {
    private EditText et_phone_step_2;
    private EditText et_verification_step_2;
    private TimeCountUtil timeCountUtil;

    @Override
    protected void initView(View view) {
        setTitle2("填写验证码");
        et_phone_step_2 = (EditText) view.findViewById(R.id.et_phone_step_2);
        et_verification_step_2 = (EditText) view.findViewById(R.id.et_verification_step_2);
        TextView tv_verification_step_2 = (TextView) view.findViewById(R.id.tv_verification_step_2);
        Button bt_verification_step_2 = (Button) view.findViewById(R.id.bt_verification_step_2);
        setOnclick(tv_verification_step_2, bt_verification_step_2);

        // The countdown runs 60 000 ms in 1 000 ms ticks, tied to the send-code text view; it only
        // begins when `getVerification` runs.
        timeCountUtil = new TimeCountUtil(60000, 1000, tv_verification_step_2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_verification_step_2:
                // Both buttons run the same format check on the trimmed number, so stray spaces
                // around a valid number still pass.
                if (!MatchUtils.isMobileNO(et_phone_step_2.getText().toString().trim())) {
                    ToastUtils.showToast(context, "手机号码格式不正确");
                    return;
                } else if (et_verification_step_2.getText().toString().trim().length() < 6) {
                    ToastUtils.showToast(context, "验证码格式不正确");
                    return;
                } else {
                    changePhone();
                }
                break;
            case R.id.tv_verification_step_2:
                if (!MatchUtils.isMobileNO(et_phone_step_2.getText().toString().trim())) {
                    ToastUtils.showToast(context, "手机号码格式不正确");
                    return;
                } else {
                    getVerification();
                }
                break;
        }
    }

    private void saveAndNext() {
        getActivity().finish();
    }

    private void getVerification() {
        // The countdown starts before the request is sent and keeps running if it fails, because
        // `onError` only shows a toast.
        timeCountUtil.start();
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION)
                .params("phone", RSAUtils.encryptData(et_phone_step_2.getText().toString().trim()))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        // A null body or any status other than 1 ends silently, with no toast.
                        if (body != null && body.status == 1) {
                            ToastUtils.showToast(context, "验证码发送成功");
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        ToastUtils.showToast(context, "验证码发送失败");
                    }
                });
    }

    private void changePhone() {
        // The inherited `httpParams` are added first, then this step's own fields; the code and
        // number are each encrypted separately.
        OkGo.<BaseBean>post(UrlConstant.CHANGE_BIND_PHONE)
                .params(httpParams)
                .params("step", "1")
                .params("newCode", RSAUtils.encryptData(et_verification_step_2.getText().toString().trim()))
                .params("newPhone", RSAUtils.encryptData(et_phone_step_2.getText().toString().trim()))
                .execute(new DialogCallback<BaseBean>(BaseBean.class, getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body != null) {
                            // The server's message is shown for every reply with a body, whether
                            // or not it reports success.
                            ToastUtils.showToast(context, body.msg);
                            if (body.status == 1) {
                                // `finish()` only schedules the activity's close, so the lines
                                // below still run and can still read the phone field.
                                saveAndNext();
                                SPUtils.setPhone(et_phone_step_2.getText().toString().trim(), context);
                                JPushInterface.setAlias(context, 1, et_phone_step_2.getText().toString().trim());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // The server's msg when there is one, else a text for the kind of failure.
                        NetExceptionToast.netExceptionToast(response.getException(), context,
                                response.body() == null ? null : response.body().msg);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown started in `getVerification` so it does not keep running past the
        // view it updates.
        timeCountUtil.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verification_step_2;
    }
}
