/*
 * Shows the wallet: the account balance and deposit are fetched from the server, and two rows open
 * the deposit and withdrawal screens with the cached balance. initData fills the views and the
 * cached fields when the reply arrives. onActivityResult calls it again when either child screen
 * returns one of its agreed result codes, so figures changed there are reloaded.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.othershe.nicedialog.NiceDialog;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.AccountBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.StatusBarUtil;

public class PosterPocketActivity extends BaseActivity {

    private TextView tvMoney, tvDeposit;

    private RelativeLayout layout_deposit, layout_withdraw;
    private boolean isWeixin = true, isAli = false;

    private NiceDialog dialogBackMoney = NiceDialog.init();
    private NiceDialog dialogCash = NiceDialog.init();
    /**
     * Cached from the last account reply. Both stay 0 until a reply arrives, so tapping a row
     * earlier passes 0 to the next screen.
     */
    private int cashflag = 0;
    private double yue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_pocket);
        initView();
    }

    private void initView() {
        initTitle("我的钱包", "交易明细", PosterPocketActivity.this);
        //5.0及以上全屏显示，标题栏下移状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setWindowFullScreen(this);
            BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.rl_guide_title));
        } else {
            StatusBarUtil.setWindowStatusBarColor(this, R.color.main_color);
        }
        // The request is started before the TextViews are looked up. The callback runs on the main
        // thread only after initView returns, so the views are set by then.
        initData();
        tvMoney = (TextView) findViewById(R.id.activity_pocket_tv_money);
        tvDeposit = (TextView) findViewById(R.id.activity_pocket_tv_deposit);
        layout_deposit = (RelativeLayout) findViewById(R.id.activity_pocket2_layout_withdraw);
        layout_withdraw = (RelativeLayout) findViewById(R.id.activity_pocket2_layout_deposit);
        setOnclick(layout_deposit, layout_withdraw);
    }

    private void initData() {
        OkGo.<AccountBean>post(UrlConstant.GETACCOUNT)
                .params(httpParams)
                .execute(new JsonCallBack<AccountBean>(AccountBean.class) {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        NetExceptionToast.tokenExceptionToast(response.body(), context);
                        // Only code 200 updates the screen; any other reply leaves the previous
                        // figures in place.
                        if (response.body().code == 200) {
                            AccountBean bean = response.body().data;
                            setdata(bean);
                        }
                    }

                    @Override
                    public void onError(Response<AccountBean> response) {
                        super.onError(response);
                    }
                });
    }

    private void setdata(AccountBean bean) {
        // Concatenating a double shows Java's default form: 12.5 shows as "12.5", and 10 shows as
        // "10.0".
        tvMoney.setText(bean.accountBalance + "");
        yue = bean.accountBalance;
        tvDeposit.setText(bean.money);
        cashflag = bean.cashDepositFlag;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The deposit screen gets the cash deposit flag and the balance under "yue", with
            // request code 2333.
            case R.id.activity_pocket2_layout_deposit:
                Bundle bundle = new Bundle();
                bundle.putInt("cashflag", cashflag);
                bundle.putDouble("yue", yue);
                jumpForResultWithBundle(PayDepositActivity.class, 2333, bundle);
                break;
            // The withdrawal screen gets the balance under the key "money", with request code
            // 22342.
            case R.id.activity_pocket2_layout_withdraw:

                Bundle bundle2 = new Bundle();
                bundle2.putDouble("money", yue);
                jumpForResultWithBundle(WithdrawActivity.class, Constant.WITHDRAW_SUC_REQUEST, bundle2);
                break;
            case R.id.tv_base_title_right://交易明细
                jumpTo(MyBillActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("resultCode 返回值:" + resultCode);
        // Only the result code is checked, not the request code. Result 2334 or 22343 reloads the
        // account, and any other result, including a cancelled one, leaves the cached figures
        // unchanged.
        if (resultCode == 2334||resultCode == Constant.WITHDRAW_SUC_RESULT){
            initData();
        }
    }
}
