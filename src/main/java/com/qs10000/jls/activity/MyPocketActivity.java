/*
 * Wallet screen that shows the account balance from GETACCOUNT and routes taps to coupons,
 * recharge and withdrawal, with the title's right action opening transaction details. getAccount
 * runs in onCreate and again in every onResume, and each successful reply updates both the balance
 * text and the balance field. The withdraw entry hands that field to WithdrawActivity, so it only
 * opens once a balance has been loaded.
 */
package com.qs10000.jls.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.AccountBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.StatusBarUtil;

public class MyPocketActivity extends BaseActivity {

    //标题相关
    private View line;
    private ImageButton ivBack;
    private TextView tvTitle;
    private TextView tvRiht;

    //余额相关
    private TextView tvMoney;

    //优惠券
    private RelativeLayout layout_coupons;
    //提现
    private RelativeLayout layout_withdraw;

    //个人余额
    private Double balance;

    private RelativeLayout layout_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pocket);
        initTitle("我的钱包", "交易明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转明细
                jumpTo(TransactionDetailActivity.class);

            }
        });
        initView();
        getAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the shown balance and the amount passed to
        // the withdraw screen follow the latest server reply.
        getAccount();
    }

    /**
     * Only a status 1 reply changes anything. Otherwise the text and balance keep their previous
     * values, and balance stays null if no reply has succeeded. The text uses Java's default
     * number formatting, so a balance of 100 shows as 100.0.
     */
    private void getAccount() {
        OkGo.<AccountBean>post(UrlConstant.GETACCOUNT)
                .params(httpParams)
                .execute(new JsonCallBack<AccountBean>(AccountBean.class) {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        if (response.body().status == 1) {
                            AccountBean accountBean = response.body().data;
                            Logger.i("账户信息:" + accountBean.accountBalance + ",," + accountBean.cashDepositFlag);
                            tvMoney.setText(accountBean.accountBalance + "");
                            balance = accountBean.accountBalance;

                        }
                    }
                });
    }


    private void initView() {

        //判断系统版本用来动态设置statusbar（状态栏）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //            设置全屏，显示状态栏底部延伸到底部
            StatusBarUtil.setWindowFullScreen(this);
            View view = findViewById(R.id.rl_guide_title);
            BarUtils.addMarginTopEqualStatusBarHeight(view);
        } else {
            //            设置状态栏颜色
            StatusBarUtil.setWindowStatusBarColor(this, R.color.main_color);
        }
        // Restyles the shared title views: the shadow line is hidden, and the back icon and title
        // texts are switched to white variants.
        line = findViewById(R.id.view_line);
        line.setVisibility(View.GONE);

        ivBack = (ImageButton) findViewById(R.id.ib_back);
        ivBack.setImageResource(R.drawable.ico_back);
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvRiht = (TextView) findViewById(R.id.tv_base_title_right);
        tvRiht.setTextColor(getResources().getColor(R.color.white));

        tvMoney = (TextView) findViewById(R.id.activity_pocket_tv_money);
        layout_coupons = (RelativeLayout) findViewById(R.id.activity_pocket_layout_coupons);
        TextView tv_pocket_recharge = (TextView) findViewById(R.id.tv_pocket_recharge);
        layout_withdraw = (RelativeLayout) findViewById(R.id.activity_pocket_layout_withdraw);

        // The three views are handled in onClick below, which switches on their view ids.
        setOnclick(layout_coupons, tv_pocket_recharge, layout_withdraw);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pocket_layout_coupons:
                jumpTo(CouponListActivity.class);
                break;
            case R.id.tv_pocket_recharge:
                jumpTo(AccountTopActivity.class);
                break;
            case R.id.activity_pocket_layout_withdraw:
                // A null balance means getAccount has not succeeded yet, and the tap is ignored.
                // Otherwise the balance goes to WithdrawActivity as money, and that activity is
                // started for a result.
                if (balance != null) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("money", balance);
                    jumpForResultWithBundle(WithdrawActivity.class, Constant.WITHDRAW_SUC_REQUEST, bundle);
                }
                break;
        }

    }

    private boolean isinitStatusBar() {
        return true;
    }

}
