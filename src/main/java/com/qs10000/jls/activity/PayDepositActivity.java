/*
 * Lets a user pay a first deposit, upgrade it to a higher tier or ask for it back. initData and
 * initView read the launch intent (cashflag for the current tier, yue for the balance), then
 * setMoneytv preselects the next tier, the amount and a payment way. onClick keeps three pieces of
 * shared state in step: cashtype (tier), money (amount actually charged) and the flags isAli,
 * isWeixin and isYue. The done button runs payDepositTrue, which creates an order and then either
 * finishes at once for balance, starts Alipay on a worker thread that answers through mPayHandler,
 * or hands off to WeChat, whose result onResume reads. Both third-party paths confirm through
 * getPayStatus using the saved payId before the screen sets result 2334 and finishes.
 */
package com.qs10000.jls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.OrderPrePayBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.pay.AuthResult;
import com.qs10000.jls.pay.PayResult;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.TempDataUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayDepositActivity extends BaseActivity {


    private TextView tvmoney100;//100元按钮1
    private TextView tvmoney300;//300元按钮2
    private TextView tvmoney500;//500元按钮3
    private TextView tvmoney1000; //1000元按钮4

    private TextView tvMode;//充值或补交按钮提示
    private TextView tvdepositTip;//充值对应的标题
    private TextView tvdepositTip1;//充值对应的提示内容
    /**
     * Hint text that setYue shows in place of the balance check icon when the balance is below the
     * amount to pay.
     */
    private TextView tvYue;
    private Button btnpay; //充值按钮
    /**
     * Done button for payDepositTrue. While a request is pending it reads "支付处理中..." and is
     * disabled, and each failure path below sets "去支付" back and re-enables it.
     */
    private TextView tvPay;
    private TextView tvBackDeposit; //退押金按钮

    private ImageView ivWeixin, ivAli, ivYue; //支付方式的选中图标
    /**
     * Rows tapped to choose a payment way; setYue makes layoutyue unclickable when the balance is
     * too small.
     */
    private RelativeLayout layoutWeixin, layoutAli , layoutyue;

    /**
     * Read from the intent with default 0. 0 is a first deposit; 1 to 3 mark an existing tier to
     * upgrade from; 4 is the top tier with nothing left to pay.
     */
    private int cashflag = 0;//知道跳转的页面
    /**
     * After setYue or a row tap, exactly one of isAli, isWeixin and isYue is true. The payment
     * methods test them in the order Ali, Weixin, Yue.
     */
    private boolean isAli = false;
    private boolean isWeixin = false;
    private int cashtype = 0; //cashtype 为充值类型  type 1,2,3,4代表着充值金额  5 代表 当前是最大充值根据
    private boolean isYue = false;
    /**
     * Balance from the intent, default 0. setYue compares it against the whole-yuan amount.
     */
    private double yue;
    /**
     * Amount sent (encrypted) to the server. When upgrading it holds the difference, not the tier;
     * for example cashflag 2 with the 1000 button gives "700". onClick parses it with
     * Integer.parseInt, so it must stay a plain integer string.
     */
    private String money;
    /**
     * Empty until an Alipay or WeChat order reply supplies it. getPayStatus sends it to look the
     * payment up.
     */
    private String payId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        // initData must run before initView, because initView and setMoneytv branch on cashflag
        // and setYue reads yue, and both values are read in initData.
        initData();
        initView();

    }

    private void initData() {
        // Missing extras give cashflag 0 and yue 0, which leads to the first-deposit screen with
        // the balance option available only for a zero amount.
        cashflag = getIntent().getIntExtra("cashflag", 0);
        yue = getIntent().getDoubleExtra("yue", 0);
        // Both branches open the same rules page; only the screen title differs.
        if (cashflag == 0) {//进的是充值界面
            initTitle("交纳押金", "押金规则", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=5"));
                    bundle.putBoolean("isEnsure", false);
                    bundle.putBoolean("isXieyi", false);
                    bundle.putString("title", "押金规则");
                    jumpWithBundle(WebViewActivity.class, bundle);
                }
            });
        } else {// 进的是补交界面
            initTitle("升级押金", "押金规则", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=5"));
                    bundle.putBoolean("isEnsure", false);
                    bundle.putBoolean("isXieyi", false);
                    bundle.putString("title", "押金规则");
                    jumpWithBundle(WebViewActivity.class, bundle);
                }
            });
        }
    }

    private void initView() {
        tvmoney100 = findViewById(R.id.tv_deposit_money1);
        tvmoney300 = findViewById(R.id.tv_deposit_money2);
        tvmoney500 = findViewById(R.id.tv_deposit_money3);
        tvmoney1000 = findViewById(R.id.tv_deposit_money4);
        tvPay = findViewById(R.id.activity_deposit_tv_done);
        tvBackDeposit = findViewById(R.id.activity_deposit_tv_back);
        tvdepositTip = findViewById(R.id.activity_pay_deposit_tv_tip1);
        tvdepositTip1 = findViewById(R.id.activity_pay_deposit_tv_tip2);
        tvMode = findViewById(R.id.activity_deposit_tv_mode);


        layoutWeixin = findViewById(R.id.activity_deposit_layout_weixin);
        layoutAli = findViewById(R.id.activity_deposit_layout_ali);
        layoutyue = findViewById(R.id.activity_deposit_layout_yue);
        ivWeixin = findViewById(R.id.activity_withdrawl_rb_weixin);
        ivAli = findViewById(R.id.activity_withdrawl_rb_ali);
        ivYue = findViewById(R.id.activity_withdrawl_rb_yue);
        tvYue = findViewById(R.id.activity_deposit_pay_tv_yue);

        btnpay = findViewById(R.id.activity_pay_jia);

        // The refund link makes sense only when a deposit already exists. INVISIBLE hides it but
        // keeps its space in the layout.
        if (cashflag == 0) {
            tvBackDeposit.setVisibility(View.INVISIBLE);
            tvdepositTip.setText(getResources().getString(R.string.paydeposit));
            tvdepositTip1.setText(getResources().getString(R.string.paydepositTip));
        } else {
            tvBackDeposit.setVisibility(View.VISIBLE);
            tvdepositTip1.setText(getResources().getString(R.string.upgradedepositTip));
            tvdepositTip.setText(getResources().getString(R.string.upgradedeposit));
        }
        // Each of these ten views has a matching case in onClick below.
        setOnclick(tvmoney100, tvmoney300, tvmoney500, tvmoney1000, tvPay, tvBackDeposit, layoutAli, layoutWeixin,layoutyue,btnpay);
        // Needs every view found above, since it styles the amount buttons and the payment rows.
        setMoneytv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat reports back only through this shared value when the user returns to the screen.
        // Success is not trusted locally: getPayStatus asks the server. A user cancel restores the
        // button without a toast.
        switch (TempDataUtil.WX_PAY_RESULT) {
            case BaseResp.ErrCode.ERR_OK:
                getPayStatus();// 拿到订单状态
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.showToast(context, "支付失败");
                tvPay.setText("去支付");
                tvPay.setEnabled(true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                tvPay.setText("去支付");
                tvPay.setEnabled(true);
                break;
        }
        // Reset to a value the switch does not handle, so a later resume (for example, coming back
        // from the rules page) repeats nothing unless a new result has been written.
        TempDataUtil.WX_PAY_RESULT = 10000;
    }

    /**
     * 设置4个金额按钮  点击过几个以后就不能再点那几个
     */
    private void setMoneytv() {
        Logger.i("cashflag:" + cashflag);
        // Clears every highlight and lock first; each case then highlights one tier and locks the
        // lower ones. Done in the other order, the reset's setClickable(true) would undo the
        // locks.
        initalMoneytv();
        switch (cashflag) {
            // The charge is the step from the current tier to the next one. Flag 1 goes 100 to 300
            // and charges 200; flag 2 goes 300 to 500 and charges 200; flag 3 goes 500 to 1000 and
            // charges 500.
            case 0://表示当前就是充值页面
                tvmoney100.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney100.setTextColor(getResources().getColor(R.color.white));
                settvParams(0);
                cashtype = 1;
                money = "100";
                setYue(100);
                break;
            case 1://表示当前是第一次补交
                settvUnsel(tvmoney100);
                tvmoney300.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney300.setTextColor(getResources().getColor(R.color.white));
                settvParams(1);
                SpannableStringBuilder builder = new SpanUtils().append("补交:")
                        .setForegroundColor(getResources().getColor(R.color.text_26))
                        .append(" ￥200元")
                        .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                        .create();
                tvMode.setText(builder);
                cashtype = 2;
                money = "200";
                setYue(200);
                break;
            case 2://表示当前的补交时第二次
                settvUnsel(tvmoney100, tvmoney300);
                tvmoney500.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney500.setTextColor(getResources().getColor(R.color.white));
                settvParams(2);
                SpannableStringBuilder builder2 = new SpanUtils().append("补交:")
                        .setForegroundColor(getResources().getColor(R.color.text_26))
                        .append(" ￥200元")
                        .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                        .create();
                tvMode.setText(builder2);
                cashtype = 3;

                money = "200";
                setYue(200);
                break;
            case 3://补交第三次
                settvUnsel(tvmoney100, tvmoney300,tvmoney500);
                Logger.i("可点击：" + tvmoney300.isClickable() + ",500" + tvmoney500.isClickable() + ",100" + tvmoney100.isClickable());
                tvmoney1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney1000.setTextColor(getResources().getColor(R.color.white));
                settvParams(3);
                SpannableStringBuilder builder3 = new SpanUtils().append("补交:")
                        .setForegroundColor(getResources().getColor(R.color.text_26))
                        .append(" ￥500元")
                        .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                        .create();
                tvMode.setText(builder3);
                cashtype = 4;
                money = "500";
                setYue(500);
                break;
            case 4://当前已经是最大级别的押金等级  不用再充值
                // cashtype 5 is the guard both payment branches in onClick check, so no order can
                // start from the top tier. setYue(0) still runs to set a consistent payment-way
                // state.
                settvUnsel(tvmoney100, tvmoney300, tvmoney500, tvmoney1000);
                tvPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pay_unsel));
                tvPay.setClickable(false);
                money = "0";
                cashtype = 5;
                tvMode.setText("当前已经是最高押金等级");
                setYue(0);
                break;


        }
    }

    /**
     * 判断是否有足够的余额缴纳押金
     * @param i
     */
    private void setYue(int i) {
        Logger.i("i:" + 100);
        // Whole-yuan threshold check. With yue 150.5 and i 200 the else branch runs: the balance
        // row is disabled, its icon is replaced by the hint, and WeChat becomes the chosen way.
        // Each call overrides whatever way the user had picked, so changing tier resets the
        // choice.
        if (yue >= i) {
            layoutyue.setClickable(true);
            tvYue.setVisibility(View.GONE);
            ivYue.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.choose).into(ivYue);
            Glide.with(context).load(R.drawable.nochoose).into(ivAli);
            Glide.with(context).load(R.drawable.nochoose).into(ivWeixin);
            isYue = true;
            isAli = false;
            isWeixin = false;
        } else {
            tvYue.setVisibility(View.VISIBLE);
            ivYue.setVisibility(View.GONE);
            layoutyue.setClickable(false);
            Glide.with(context).load(R.drawable.choose).into(ivWeixin);
            Glide.with(context).load(R.drawable.nochoose).into(ivAli);
            isYue = false;
            isWeixin = true;
            isAli = false;
        }
    }

    /**
     * 该方法用来给选中的tv设置对应的margin值和padding值
     *
     * @param i
     */
    private void settvParams(int i) {
        // Index 0 to 3 maps to the 100, 300, 500 and 1000 buttons. The chosen one gets 15dp side
        // margins instead of the 20dp set by initalMoneytv, plus a -10dp top padding. Any other
        // index changes nothing.
        switch (i) {
            case 0: //给tv100 设置params
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvmoney100.getLayoutParams();
                params.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
                tvmoney100.setPadding(0, DensityUtil.dip2px(PayDepositActivity.this, -10), 0, 0);
                break;
            case 1://给tv300 设置params
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvmoney300.getLayoutParams();
                params1.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
                tvmoney300.setPadding(0, DensityUtil.dip2px(PayDepositActivity.this, -10), 0, 0);
                break;
            case 2://给tv500 设置params
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvmoney500.getLayoutParams();
                params2.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
                tvmoney500.setPadding(0, DensityUtil.dip2px(PayDepositActivity.this, -10), 0, 0);
                break;
            case 3://给tv1000 设置params
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tvmoney1000.getLayoutParams();
                params3.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15), 0);
                tvmoney1000.setPadding(0, DensityUtil.dip2px(PayDepositActivity.this, -10), 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 该方法修改4个金额tv对应的背景色和字体颜色，以便设置选中
     */
    private void initalMoneytv() {
        // Restores all four buttons to the unselected look, clickable, with zero padding and 20dp
        // side margins. This undoes any earlier settvParams or settvUnsel before a new choice is
        // applied.
        tvmoney100.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_deposit_money));
        tvmoney300.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_deposit_money));
        tvmoney500.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_deposit_money));
        tvmoney1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_deposit_money));
        tvmoney100.setTextColor(getResources().getColor(R.color.text_4f));
        tvmoney300.setTextColor(getResources().getColor(R.color.text_4f));
        tvmoney500.setTextColor(getResources().getColor(R.color.text_4f));
        tvmoney1000.setTextColor(getResources().getColor(R.color.text_4f));

        //先回复成可点击状态
        tvmoney100.setClickable(true);
        tvmoney300.setClickable(true);
        tvmoney500.setClickable(true);
        tvmoney1000.setClickable(true);

        tvmoney100.setPadding(0, 0, 0, 0);
        tvmoney300.setPadding(0, 0, 0, 0);
        tvmoney500.setPadding(0, 0, 0, 0);
        tvmoney1000.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvmoney100.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvmoney300.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tvmoney500.getLayoutParams();
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tvmoney1000.getLayoutParams();
        params1.setMargins(DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20), 0);
        params2.setMargins(DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20), 0);
        params3.setMargins(DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20), 0);
        params4.setMargins(DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20), 0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // No cashflag branch here. When cashflag is above 0, setMoneytv has already locked
            // this button with settvUnsel.
            case R.id.tv_deposit_money1:
                initalMoneytv();
                tvmoney100.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney100.setTextColor(getResources().getColor(R.color.white));
                settvParams(0);
                cashtype = 1;
                money = "100";
                setYue(100);
                break;
            case R.id.tv_deposit_money2:
                initalMoneytv();
                // The full tier price is set first and then replaced by the difference when
                // upgrading from 100, giving 300 - 100 = 200. With cashflag 0 it stays "300". The
                // parse below then uses whichever value ended up here.
                money = "300";
                //修改tvMode的显示内容为补交200元
                if (cashflag == 1) {
                    settvUnsel(tvmoney100);//变成不可点击状态
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥200元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    tvMode.setText(builder);
                    money = "200";
                    setYue(200);
                }

                tvmoney300.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney300.setTextColor(getResources().getColor(R.color.white));
                settvParams(1);
                cashtype = 2;
                setYue(Integer.parseInt(money)); // the amount charged: the difference when upgrading
                break;
            case R.id.tv_deposit_money3:
                initalMoneytv();
                // Flag 1 gives 500 - 100 = 400 and flag 2 gives 500 - 300 = 200; every other flag
                // keeps the full "500".
                money = "500";
                //修改tvMode显示内容为需补交的差额
                if (cashflag == 1) {
                    settvUnsel(tvmoney100);//变为不可点击状态
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥400元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    tvMode.setText(builder);
                    money = "400";
                    setYue(400);
                } else if (cashflag == 2) {
                    settvUnsel(tvmoney100, tvmoney300);//变成不可点击状态
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥200元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    money = "200";
                    tvMode.setText(builder);
                    setYue(200);
                }
                tvmoney500.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney500.setTextColor(getResources().getColor(R.color.white));
                settvParams(2);
                cashtype = 3;
                setYue(Integer.parseInt(money)); // the amount charged: the difference when upgrading
                break;
            case R.id.tv_deposit_money4:
                initalMoneytv();

                // Flag 1 gives 1000 - 100 = 900, flag 2 gives 1000 - 300 = 700, flag 3 gives 1000
                // - 500 = 500, and flag 0 keeps "1000".
                money = "1000";
                //修改tvMode显示内容为需补交的差额
                if (cashflag == 1) {
                    settvUnsel(tvmoney100);//变为不可点击
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥900元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    money = "900";
                    tvMode.setText(builder);
                    setYue(900);
                } else if (cashflag == 2) {//变为不可点击
                    settvUnsel(tvmoney100, tvmoney300);
                    money = "700";
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥700元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    setYue(700);
                    tvMode.setText(builder);
                } else if (cashflag == 3) {//变为不可点击
                    settvUnsel(tvmoney100, tvmoney300, tvmoney500);
                    money = "500";
                    SpannableStringBuilder builder = new SpanUtils().append("补交:")
                            .setForegroundColor(getResources().getColor(R.color.text_26))
                            .append(" ￥500元")
                            .setForegroundColor(getResources().getColor(R.color.color_ff6253))
                            .create();
                    setYue(500);
                    tvMode.setText(builder);
                }
                tvmoney1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_choose));
                tvmoney1000.setTextColor(getResources().getColor(R.color.white));
                settvParams(3);
                cashtype = 4;
                setYue(Integer.parseInt(money)); // the amount charged: the difference when upgrading
                break;
            // The button is disabled before the request, so repeated taps cannot send a second
            // order while one is pending. Each failure path re-enables it.
            case R.id.activity_deposit_tv_done:
                if (cashtype != 5) {
                    tvPay.setText("支付处理中...");
                    tvPay.setEnabled(false);
                    payDepositTrue();//支付成功以后，打开微信和支付宝已经调用getpaystauts
                }
                break;
            // Posts to a separate endpoint through payDeposit, which finishes on status 1 with no
            // Alipay or WeChat step and leaves tvPay untouched.
            case R.id.activity_pay_jia://点击充值按钮后
                if (cashtype != 5) {
                    payDeposit();
                }
                break;
            case R.id.activity_deposit_tv_back://点击“退押金跳对话框”
                backDeposit();

                break;
            // The three row cases keep the flags mutually exclusive and swap the icons to match.
            // The balance row can only be reached while setYue left it clickable.
            case R.id.activity_deposit_layout_weixin:
                Glide.with(context).load(R.drawable.choose).into(ivWeixin);
                Glide.with(context).load(R.drawable.nochoose).into(ivAli);
                Glide.with(context).load(R.drawable.nochoose).into(ivYue);
                isAli = false;
                isWeixin = true;
                isYue = false;
                break;
            case R.id.activity_deposit_layout_ali:
                Glide.with(context).load(R.drawable.choose).into(ivAli);
                Glide.with(context).load(R.drawable.nochoose).into(ivWeixin);
                Glide.with(context).load(R.drawable.nochoose).into(ivYue);
                isAli = true;
                isWeixin = false;
                isYue = false;
                break;
            case R.id.activity_deposit_layout_yue:
                Glide.with(context).load(R.drawable.choose).into(ivYue);
                Glide.with(context).load(R.drawable.nochoose).into(ivAli);
                Glide.with(context).load(R.drawable.nochoose).into(ivWeixin);
                isYue = true;
                isAli = false;
                isWeixin = false;
                break;
        }

    }

    /**
     * 提交押金订单，并按选择的支付方式发起支付
     */
    private void payDepositTrue() {
        // Way codes: 0 Alipay, 1 WeChat, 2 balance. If no flag is set, an empty string is sent and
        // none of the reply branches below match it.
        String cashWay = "";
        if (isAli) {
            cashWay = "0";
        } else if (isWeixin) {
            cashWay = "1";
        } else if (isYue) {
            cashWay = "2";
        }
        // The reply goes to the way chosen when the request was sent.
        final String way = cashWay;
        // httpParams is inherited from BaseActivity and carries the shared request fields. money
        // is encrypted with RSAUtils, and type is cashtype 1 to 4.
        OkGo.<OrderPrePayBean>post(UrlConstant.SENDER_DEPOSIT)
                .params(httpParams)
                .params("refundsMode", cashWay)//充值方式0支付宝1微信2余额
                .params("money", RSAUtils.encryptData(money))//充值金额
                .params("type", cashtype)//类型 1 100  2 300 3 500 4 1000
                .execute(new JsonCallBack<OrderPrePayBean>(OrderPrePayBean.class) {
                    @Override
                    public void onSuccess(Response<OrderPrePayBean> response) {
                        OrderPrePayBean data = response.body();
                        if (data != null) {
                            if(data.status==1){
                                // A balance payment is already complete on the server, so the
                                // screen closes at once. Alipay gets the signed order string and
                                // WeChat gets the whole bean. payId is kept for getPayStatus,
                                // which the Alipay handler or onResume calls once the payment app
                                // returns.
                                if(way.equals("2")){
                                    setResult(2334);
                                    finish();
                                }else if(way.equals("0")){
                                    payali(data.data.sign);
                                    payId = data.data.payId;
                                }else if(way.equals("1")){
                                    WXPay(data.data);
                                    payId = data.data.payId;
                                }
                            }else {
                                ToastUtils.showToast(context, "系统繁忙，请稍后再试");
                                tvPay.setText("去支付");
                                tvPay.setEnabled(true);
                            }
                        } else {
                            // A null body counts as failure and only restores the button.
                            tvPay.setText("去支付");
                            tvPay.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Response<OrderPrePayBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        tvPay.setText("去支付");
                        tvPay.setEnabled(true);
                    }
                });


    }

    /**
     * 该方法通过拿到的payid查询支付状态  status==1 时 finish
     */
    private void getPayStatus() {
        // Asks the server whether payment payId went through, using the fixed mode "YJ". Only
        // status 1 closes the screen; any other reply or a null body leaves it open as it is.
        OkGo.<BaseBean>post(UrlConstant.SENDER_GET_MONEY_RESULT)
                .params(httpParams)
                .params("refundsMode", "YJ")
                .params("payId", payId)//payId
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean result = response.body();
                        if (result != null) {
                            if (result.status == 1) {
                                setResult(2334);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });

    }

    /**
     * 刚进去时点击退押金按钮
     */
    private void backDeposit() {
        // Anchored on tvPay. Confirming calls returndeposit and then dismisses; the other button
        // only dismisses.
        NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
        popupWindowUtils.createType1(tvPay, 1, "退押金", "确认要退回押金吗？押金退回，将不再享有接单权限", "再想想", "确认退回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returndeposit();
                popupWindowUtils.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils.dismiss();
            }
        });
    }

    private void returndeposit() {
        Logger.i("退押金");
        // Shows the server message in both outcomes but closes the screen only on status 1. No
        // onError override here, so failures get only JsonCallBack's default handling.
        OkGo.<BaseBean>post(UrlConstant.RETURNDEPOSIT)
                .params(httpParams)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                        if (response.body().status == 1) {
                            com.blankj.utilcode.util.ToastUtils.showShort(response.body().msg);
                            setResult(2334);
                            finish();
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort(response.body().msg);
                        }
                    }
                });
    }


    /**
     * 充值的时候调用的方法
     */
    private void payDeposit() {
        Logger.i("充值金额： money " + money);
        // Same way mapping as payDepositTrue, including sending an empty string when no flag is
        // set.
        String cashWay = "";
        if (isAli) {
            cashWay = "0";
        } else if (isWeixin) {
            cashWay = "1";
        } else if (isYue) {
            cashWay = "2";
        }
        Logger.i("cashway:" + cashWay);
        OkGo.<BaseBean>post(UrlConstant.PAY_YAJIN)
                .params(httpParams)
                .params("refundsMode", cashWay)//0支付宝 1微信 2余额
                .params("money", RSAUtils.encryptData(money))
                .params("type", cashtype)//1 100  2 300 3 500 4 1000
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body().status == 1) {
                            com.blankj.utilcode.util.ToastUtils.showShort(response.body().msg);
                            setResult(2334);
                            finish();
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort(response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Message.what codes that mPayHandler switches on. The Alipay worker thread in payali sends
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // On success the server is still asked through getPayStatus before the screen
                    // closes. Any other status restores the button so the user can retry.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        getPayStatus();// 拿到订单状态
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        tvPay.setText("去支付");
                        tvPay.setEnabled(true);
                    }

                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success needs both status "9000" and result code "200"; either toast
                    // includes the auth code.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 在该处调用支付宝支付功能
     *
     * @param orderStr
     */
    private void payali(String orderStr) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs off the main thread. Its
        // result map goes to mPayHandler as SDK_PAY_FLAG so the UI is updated on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayDepositActivity.this);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付的时候
     *
     * @param data
     */
    private void WXPay(OrderPrePayBean data) {
        // The app is registered before sendReq, which opens WeChat with the prepay fields copied
        // from the order bean (package1 goes into packageValue). The outcome comes back later
        // through onResume.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.package1;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        api.sendReq(req);
    }

    /**
     * 将传入的tv变成不可点击状态
     *
     * @param textViews
     */
    private void settvUnsel(TextView... textViews) {
        // Locks each given button with the greyed drawable. It must be called after initalMoneytv,
        // which makes every button clickable again; an empty argument list does nothing.
        for (TextView tv : textViews) {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_deposit_money_unsel));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setClickable(false);
        }

    }


}
