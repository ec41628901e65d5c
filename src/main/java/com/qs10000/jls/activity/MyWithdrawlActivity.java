/*
 * Runs a withdrawal form that sends part of the user's balance to a WeChat or Alipay account after
 * an SMS code check. The available balance comes from the launching intent's "money" extra. The
 * isWeixin/isAli flags, set by the two destination rows in onClick, decide the "type" value that
 * getMoney posts. getMoney checks the inputs locally before it posts. On success it returns
 * WITHDRAW_SUC_RESULT to the caller and opens the success screen with the amount, account and way.
 * getVc starts the resend countdown and asks the server to text a code to the phone number stored
 * in SPUtils.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.MoneyValueInputFilter;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.widget.ClearableEditTextWithIcon;

/**
 * 我的提现界面
 */

public class MyWithdrawlActivity extends BaseActivity {
    private ImageView ivWeixin;
    private ImageView ivAli;
    private RelativeLayout layoutWeixin;
    private RelativeLayout layoutAli;
    private ClearableEditTextWithIcon etAccount;
    private EditText etName;
    private EditText etWithDrawlMoney;
    private TextView tvAllMoney;
    private TextView tvGetVc;
    private EditText etVc;
    private TimeCountUtil timeCountUtil;
    private TextView tvWithDraw;
    /**
     * The two flags always change together in onClick, so exactly one is true; WeChat is the
     * default selection.
     */
    private boolean isWeixin = true;
    private boolean isAli = false;
    /**
     * Upper limit for a withdrawal; showAllmoney also uses it to fill the amount field.
     */
    private double allMoney = 0;
    private TextView tvBanlanceShow;
    private TextView tvMoneyPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdrawl);
        initTitle("提现");
        initView();
    }

    private void initView() {
        // getDoubleExtra returns 0 when the extra is missing, and then every amount fails the
        // "greater than balance" check in getMoney.
        allMoney = getIntent().getDoubleExtra("money", 0);
        ivWeixin = (ImageView) findViewById(R.id.activity_withdrawl_rb_weixin);
        ivAli = (ImageView) findViewById(R.id.activity_withdrawl_rb_ali);
        etAccount = (ClearableEditTextWithIcon) findViewById(R.id.activity_withdrawl_et_account);
        etName = (EditText) findViewById(R.id.activity_withdrawl_et_name);
        etName.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        etWithDrawlMoney = (EditText) findViewById(R.id.activity_withdrawl_et_money);
        etWithDrawlMoney.setFilters(new InputFilter[]{new MoneyValueInputFilter().setDigits(1)});
        tvAllMoney = (TextView) findViewById(R.id.activity_withdrawl_tv_allMoney);
        tvGetVc = (TextView) findViewById(R.id.activity_withdrawl_tv_getVc);
        etVc = (EditText) findViewById(R.id.activity_withdrawl_et_vc);
        tvWithDraw = (TextView) findViewById(R.id.activity_withdrawl_tv_getMoney);
        // 60-second countdown that ticks each second and is bound to the get-code button; getVc
        // starts it.
        timeCountUtil = new TimeCountUtil(60 * 1000, 1000, tvGetVc);
        tvMoneyPath = (TextView) findViewById(R.id.activity_withdraw_tv_money_path);
        layoutAli = (RelativeLayout) findViewById(R.id.activity_withdraw_layout_ali);
        layoutWeixin = (RelativeLayout) findViewById(R.id.activity_withdraw_layout_weixin);
        // The double is concatenated directly, so a balance of 50 shows as "50.0" in the hint.
        etWithDrawlMoney.setHint("本次最多可转出" + allMoney + "元");

        setOnclick(tvAllMoney, ivAli, ivWeixin, tvGetVc, tvWithDraw, layoutAli, layoutWeixin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_withdrawl_tv_allMoney:
                showAllmoney();
                break;
            case R.id.activity_withdrawl_tv_getMoney:
                getMoney();
                break;
            case R.id.activity_withdrawl_tv_getVc:
                getVc();
                break;
            // The WeChat and Alipay cases mirror each other: they swap the choose/nochoose icons,
            // flip both flags and relabel the account prompt.
            case R.id.activity_withdraw_layout_weixin:
                Glide.with(context).load(R.drawable.choose).into(ivWeixin);
                Glide.with(context).load(R.drawable.nochoose).into(ivAli);
                isWeixin = true;
                isAli = false;
                tvMoneyPath.setText("提现到微信账号:");
                break;
            case R.id.activity_withdraw_layout_ali:
                Glide.with(context).load(R.drawable.choose).into(ivAli);
                Glide.with(context).load(R.drawable.nochoose).into(ivWeixin);
                isAli = true;
                isWeixin = false;
                tvMoneyPath.setText("提现到支付宝账号:");
                break;
        }
    }

    private void showAllmoney() {
        // Java's double-to-string conversion is used, so 100 becomes "100.0" and 120.5 stays
        // "120.5"; getMoney parses this text back with Double.valueOf.
        etWithDrawlMoney.setText(allMoney + "");
    }

    private void getMoney() {
        // Checks run in order (name, account, amount, code) and stop at the first empty field with
        // a toast.
        final String name = etName.getText().toString().trim();
        final String account = etAccount.getText().toString().trim();
        final String money = etWithDrawlMoney.getText().toString().trim();
        String vc = etVc.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入您的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort("请输入您的账户号");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入您要提现的金额");
            return;
        }
        if (TextUtils.isEmpty(vc)) {
            ToastUtils.showShort("请输入您收到的验证码");
            return;
        }
        // Example with a balance of 50: "9.5" is rejected here, "60" is rejected by the next
        // check, and "10" through "50" pass both.
        if (Double.valueOf(money) < 10) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "提现金额不能小于10元");
            return;
        }
        if (Double.valueOf(money) > allMoney) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "提现金额不能大于余额");
            return;
        }
        // Disabled only once validation passes, so a second tap can't post twice while the request
        // runs; both callbacks enable it again.
        tvWithDraw.setEnabled(false);
        // "0" means Alipay and "1" means WeChat; the value stays empty only if both flags are
        // false, which the click handlers never produce.
        String cashWay = "";
        if (isAli) {
            cashWay = "0";
        } else if (isWeixin) {
            cashWay = "1";
        }
        // The anonymous callback needs a final copy of the value to put in the success bundle.
        final String finalCashWay = cashWay;
        // The shared httpParams go first; among the form fields only the amount is RSA-encrypted,
        // and the name, account and code are sent as typed.
        OkGo.<BaseBean>post(UrlConstant.WITHDRAW_CASH)
                .params(httpParams)
                .params("money", RSAUtils.encryptData(money))
                .params("type", cashWay)
                .params("ip", PhoneInfoUtil.getIPAddress(context))
                .params("name", name)
                .params("payId", account)
                .params("smsCode", vc)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {


                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        tvWithDraw.setEnabled(true);
                        BaseBean baseBean = response.body();
                        if (baseBean != null) {
                            // Status 1 means success; any other status shows the server's msg, and
                            // a null body only re-enables the button.
                            if (baseBean.status == 1) {
                                com.qs10000.jls.utils.ToastUtils.showToast(context, "提现成功");
                                // The result is set before finish() so the calling screen receives
                                // it; the success screen is started afterwards with the same
                                // values that were posted.
                                setResult(Constant.WITHDRAW_SUC_RESULT);
                                finish();
                                Bundle bundle = new Bundle();
                                bundle.putString("money", money);
                                bundle.putString("account", account);
                                bundle.putString("cashWay", finalCashWay);
                                jumpWithBundle(MyWithDrawSucActivity.class,bundle);

                            } else {
                                com.qs10000.jls.utils.ToastUtils.showToast(context, baseBean.msg);
                            }
                        }

                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        tvWithDraw.setEnabled(true);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    private void getVc() {
        // The countdown starts before the request, so it runs even when sending the code fails.
        timeCountUtil.start();
        String phone = SPUtils.getPhone(context);
        Logger.i("tester" + phone);
        // Every parameter, including the fixed type, size and template code, is RSA-encrypted
        // before posting.
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION).
                params("phone", RSAUtils.encryptData(phone))
                .params("type", RSAUtils.encryptData("1"))
                .params("size", RSAUtils.encryptData("6"))
                .params("smsCode", RSAUtils.encryptData("SMS_105030002"))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {


                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean baseBean = response.body();
                        // Only status 1 produces a toast; other statuses fail silently here, while
                        // network errors show the failure toast.
                        if (baseBean != null) {
                            if (baseBean.status == 1) {
                                com.qs10000.jls.utils.ToastUtils.showToast(context, "验证码发送成功");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        com.qs10000.jls.utils.ToastUtils.showToast(context, "验证码发送失败");
                    }
                });
    }
}
