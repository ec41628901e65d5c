/*
 * Runs a cash-withdrawal screen. The balance comes from an intent extra, and a server call
 * pre-fills the bank, name and account. The user then picks a bank from a resource-backed picker,
 * requests an SMS code and submits. onCreate sets up an error retry and calls initView, which
 * binds the views, installs the input filters, starts the pre-fill request and sends clicks to
 * onClick. getMoney checks the fields in a fixed order before posting. On a success status it
 * returns a result to the caller and opens a success screen. The shared allMoney field, read once
 * in initView, feeds both the fill-all shortcut and the upper-limit check.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.HistoryInfoBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.MoneyValueInputFilter;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.TimeCountUtil;
import com.qs10000.jls.widget.ClearableEditTextWithIcon;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: WithdrawActivity
 * @Description: 提现
 */
public class WithdrawActivity extends BaseActivity {

    private TextView tvBanlanceShow, tvMoneyPath;
    private EditText etWithDrawlMoney, etName, etVc;
    private TextView tvAllMoney, tvGetVc, tvWithDraw;
    private ClearableEditTextWithIcon etAccount;
    private ImageView ivAli, ivWeixin;

    /**
     * Balance open for withdrawal, read from the "money" extra in initView. If the extra is
     * missing it stays 0, and then any amount of 10 or more fails the balance check in getMoney.
     */
    private double allMoney = 0;

    /**
     * Countdown tied to the get-code button. It is built in initView, so initView must run before
     * getVc can start it.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Holds the chosen bank name. The pre-fill response or the picker sets it, and getMoney sends
     * it as yName. An empty value blocks submission.
     */
    public TextView tv_withdraw_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initTitle("提现");
        // Retrying from the error view repeats only the pre-fill request, not the view setup.
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                getHistoryInfo();
            }
        });
        initView();
    }

    /**
     * Posts the shared httpParams to the history endpoint. On code 200 with non-null data it fills
     * the bank, name and account fields. A null body, another code or null data leaves the fields
     * untouched. Both callbacks hide the error view, so a failure shows up only as a toast.
     */
    private void getHistoryInfo() {
        showLoadingView();
        OkGo.<HistoryInfoBean>post(UrlConstant.HISTORY_INFO).params(httpParams).execute(new JsonCallBack<HistoryInfoBean>(HistoryInfoBean.class) {
            @Override
            public void onSuccess(Response<HistoryInfoBean> response) {
                HistoryInfoBean bean = response.body();
                hideErrorView();
                if (bean != null) {
                    if (bean.code == 200) {
                        if (bean.data != null) {
                            tv_withdraw_bank.setText(bean.data.yName);
                            etName.setText(bean.data.name);
                            etAccount.setText(bean.data.code1);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<HistoryInfoBean> response) {
                NetExceptionToast.netExceptionToast(response.getException(), context);
                hideErrorView();
            }
        });
    }


    private void initView() {

        // Defaults to 0 when the caller passes no "money" extra.
        allMoney = getIntent().getDoubleExtra("money", 0);
        etAccount = (ClearableEditTextWithIcon) findViewById(R.id.activity_withdrawl_et_account);
        etName = (EditText) findViewById(R.id.activity_withdrawl_et_name);
        InputFilter[] filters = {new ExpressionInputFilter()};
        etName.setFilters(filters);
        tv_withdraw_bank = findViewById(R.id.tv_withdraw_bank);

        etWithDrawlMoney = (EditText) findViewById(R.id.activity_withdrawl_et_money);
        InputFilter[] money_filters = {new MoneyValueInputFilter().setDigits(1)};
        etWithDrawlMoney.setFilters(money_filters);

        tvAllMoney = (TextView) findViewById(R.id.activity_withdrawl_tv_allMoney);
        tvGetVc = (TextView) findViewById(R.id.activity_withdrawl_tv_getVc);
        etVc = (EditText) findViewById(R.id.activity_withdrawl_et_vc);
        tvWithDraw = (TextView) findViewById(R.id.activity_withdrawl_tv_getMoney);

        // 60000 ms in total with a tick every 1000 ms, driving the text of tvGetVc.
        timeCountUtil = new TimeCountUtil(60000, 1000, tvGetVc);
        tvMoneyPath = (TextView) findViewById(R.id.activity_withdraw_tv_money_path);//到账提示

        LinearLayout bank_layout = findViewById(R.id.activity_withdrawl_bank);

        // The double is joined straight into the hint, so a balance of 50 shows as "50.0".
        etWithDrawlMoney.setHint("本次最多可转出" + allMoney + "元");

        // onClick below tells these four views apart by their ids.
        setOnclick(tvAllMoney, tvGetVc, tvWithDraw, bank_layout);
        // The pre-fill request runs last, after every view it writes to has been bound.
        getHistoryInfo();
    }

    /**
     * Both are reassigned each time bankPickView runs.
     */
    public OptionsPickerView pvOptions;
    public List<String> options1Items;

    /**
     * Builds a new options picker on every tap of the bank row, using a custom layout. Its back
     * button only dismisses. Its right title button calls returnData, which fires the select
     * listener, and then dismisses. options1Items is assigned after build but before show, so it
     * is set before any selection can reach the listener.
     */
    private void bankPickView() {
        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_withdraw_bank.setText(options1Items.get(options1));

            }
        }).setLayoutRes(R.layout.pickerview_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView ib_back = v.findViewById(R.id.ib_back);
                final TextView tv_base_title_right = v.findViewById(R.id.tv_base_title_right);

                ib_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvOptions.dismiss();
                    }
                });

                tv_base_title_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        }).setContentTextSize(18)//设置选项文字大小
                .setTextColorCenter(ContextCompat.getColor(context, R.color.text_26))//设置选中项文字颜色
                .setTextColorOut(ContextCompat.getColor(context, R.color.text_ad))//设置非选中项文字颜色
                .setDividerColor(ContextCompat.getColor(context, R.color.line_d6))
                .setLineSpacingMultiplier(2.0F)
                .setOutSideCancelable(true)//点击外部可取消
                .build();
        // Arrays.asList returns a fixed-size list backed by the resource array. The selected index
        // is looked up in this list.
        options1Items = Arrays.asList(getResources().getStringArray(R.array.withdraw_bank));
        pvOptions.setPicker(options1Items);//一级选择器

        pvOptions.show();
    }

    /**
     * Base-class click handling runs first. The title-right id is matched here but does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_withdrawl_tv_allMoney:
                showAllMoney();
                break;

            case R.id.activity_withdrawl_tv_getVc:
                getVc();
                break;

            case R.id.activity_withdrawl_tv_getMoney:
                getMoney();
                break;

            case R.id.tv_base_title_right:
                break;

            case R.id.activity_withdrawl_bank:
                // Hides the soft keyboard before the picker opens.
                KeyboardUtils.hideSoftInput(this);
                bankPickView();
                break;

            default:
                break;
        }

    }

    /**
     * Copies the balance as text, so 50.0 becomes "50.0". The amount still has to pass the checks
     * in getMoney.
     */
    private void showAllMoney() {

        etWithDrawlMoney.setText(allMoney + "");

    }

    /**
     * Reads each field trimmed and checks them in this order: name, bank, account, amount, code.
     * It then checks a minimum of 10 and a maximum of allMoney, stopping at the first failure with
     * a toast. For example, with allMoney at 50, "9.5" fails the minimum, "60" fails the balance
     * check, and "20" is posted.
     */
    private void getMoney() {
        final String realName = etName.getText().toString().trim();
        final String account = etAccount.getText().toString().trim();
        final String money = etWithDrawlMoney.getText().toString().trim();
        final String smsCode = etVc.getText().toString().trim();
        String bankName = tv_withdraw_bank.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showShort("请输入您的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "请选择银行");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort("请输入您的卡号");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入您要提现的金额");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort("请输入您收到的验证码");
            return;
        }
        if (Double.valueOf(money) < 10) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "提现金额不能小于10元");
            return;
        }

        if (Double.valueOf(money) > allMoney) {

            com.qs10000.jls.utils.ToastUtils.showToast(context, "提现金额不能大于余额");
            return;
        }

        // Disabled before sending so repeated taps cannot post again while the request is open.
        // Both callbacks enable it again.
        tvWithDraw.setEnabled(false);
        // Only the amount goes through RSAUtils.encryptData. Name, account, bank and code are sent
        // as plain form values alongside the shared httpParams, and type is fixed at "0".
        OkGo.<BaseBean>post(UrlConstant.WITHDRAW_CASH)
                .params(httpParams)
                .params("money", RSAUtils.encryptData(money))
                .params("type", "0")
                .params("ip", PhoneInfoUtil.getIPAddress(context))
                .params("name", realName)
                .params("payId", account)
                .params("yName", bankName)
                .params("smsCode", smsCode).execute(new DialogCallback<BaseBean>(BaseBean.class, WithdrawActivity.this) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                tvWithDraw.setEnabled(true);
                BaseBean bean = response.body();
                if (bean != null) {
                    // Status 1 means success. Any other status shows the server's msg. A null body
                    // does nothing beyond the button being enabled again above.
                    if (bean.status == 1) {
                        com.qs10000.jls.utils.ToastUtils.showToast(context, "提现成功");
                        // Sets the result code the caller reads, closes this screen and opens the
                        // success screen. That screen gets the amount, the account and a cashWay
                        // of "0", the same as the type sent.
                        setResult(Constant.WITHDRAW_SUC_RESULT);
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("money", money);
                        bundle.putString("account", account);
                        bundle.putString("cashWay", "0");
                        jumpWithBundle(MyWithDrawSucActivity.class, bundle);

                    } else {
                        com.qs10000.jls.utils.ToastUtils.showToast(context, bean.msg);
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


    /**
     * Starts the countdown before the request, so the button counts down even if the send fails.
     * The stored phone and the three fixed values are each encrypted with RSAUtils. A success
     * toast appears only for status 1, other statuses stay silent, and network errors show a
     * failure toast.
     */
    private void getVc() {
        timeCountUtil.start();
        String phone = SPUtils.getPhone(context);
        Logger.i("doudou" + phone);
        OkGo.<BaseBean>post(UrlConstant.SMS_VERIFICATION)
                .params("phone", RSAUtils.encryptData(phone))
                .params("type", RSAUtils.encryptData("1"))
                .params("size", RSAUtils.encryptData("6"))
                .params("smsCode", RSAUtils.encryptData("SMS_105030002"))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {


                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        if (bean != null) {
                            if (bean.status == 1) {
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
