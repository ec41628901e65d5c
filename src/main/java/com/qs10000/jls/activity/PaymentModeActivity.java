/*
 * Lets the user pay an order by WeChat, Alipay or account balance, then reports the outcome to the
 * calling screen with setResult and finishes. onCreate reads the price and order ids from the
 * intent and asks the server for the account balance; if the balance is too low, the balance row
 * is switched off. Tapping a row sets type, and pay4Order reads type to choose the route. Balance
 * payment settles in a single request. Alipay runs PayTask on a worker thread and hands its result
 * to mHandler. WeChat's result comes back through the shared TempDataUtil.WX_PAY_RESULT field,
 * which onResume reads. Both third-party routes end in getPayStatus, which asks the server whether
 * the order is really paid.
 */
package com.qs10000.jls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.AccountBean;
import com.qs10000.jls.bean.OrderPrePayBean;
import com.qs10000.jls.bean.PayInfoBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.pay.AuthResult;
import com.qs10000.jls.pay.PayResult;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.TempDataUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class PaymentModeActivity extends BaseActivity {

    /**
     * Both come from intent extras. price stays a string because it is sent encrypted to the
     * server, but it must also parse as a number for the balance comparison in getAccount.
     */
    public String price;
    public String orderId;

    private Button bt_pay_jia;
    public Button bt_pay;

    private ImageView iv_weixin;
    private ImageView iv_zhifubao;
    private ImageView iv_balance;

    private TextView tv_balance;

    public RelativeLayout rl_payment_balance;

    /**
     * Selected payment route: 0 Alipay, 1 WeChat, 2 balance. It starts at 1, so tapping pay before
     * choosing a row goes to WeChat.
     */
    private int type = 1;
    /**
     * Sent only with the PAYMENT requests in payJia and the balance branch of pay4Order.
     */
    private String sonOrderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mode);
        price = getIntent().getStringExtra("price");
        orderId = getIntent().getStringExtra("orderId");
        sonOrderId = getIntent().getStringExtra("sonOrderId");
        Logger.i(price + "---" + orderId);
        Logger.i(" paymentActivity sonorderId:" + sonOrderId);
        /*
         * 获取账户余额
         * */
        getAccount();
        // getAccount is started before the views are bound. This is workable because OkGo delivers
        // its callback on the main thread, which cannot happen until onCreate has returned.
        initView();
    }

    private void initView() {
        initTitle("支付方式");
        // Goes through back() so the caller still gets a result with isSuccess false and tagged
        // requests are cancelled.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        TextView tv_price = (TextView) findViewById(R.id.tv_payment_mode_num);
        // Requires the price extra, because String.concat throws on null. For example, price
        // "12.50" displays as ¥12.50.
        tv_price.setText("¥".concat(price));

        iv_weixin = (ImageView) findViewById(R.id.iv_payment_mode_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_payment_mode_zhifubao);
        iv_balance = (ImageView) findViewById(R.id.iv_payment_mode_balance);
        tv_balance = (TextView) findViewById(R.id.tv_payment_mode_balance);

        rl_payment_balance = (RelativeLayout) findViewById(R.id.rl_payment_balance);
        RelativeLayout rl_payment_weixin = (RelativeLayout) findViewById(R.id.rl_payment_weixin);
        RelativeLayout rl_payment_zhifubao = (RelativeLayout) findViewById(R.id.rl_payment_zhifubao);

        bt_pay = (Button) findViewById(R.id.bt_pay);
        bt_pay_jia = (Button) findViewById(R.id.bt_pay_jia);
        // onClick below dispatches on the ids of these five views.
        setOnclick(rl_payment_balance, rl_payment_weixin, rl_payment_zhifubao, bt_pay, bt_pay_jia);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WX_PAY_RESULT is a static field shared with the WeChat callback. It is read on every
        // resume, including the first one after onCreate, so it must hold a value that matches no
        // case unless a WeChat payment has just returned.
        switch (TempDataUtil.WX_PAY_RESULT) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                bt_pay.setText("立即支付");
                bt_pay.setEnabled(true);
                break;
            case BaseResp.ErrCode.ERR_OK:
                /*
                 * 说明支付完成，但是结果不一定正确，需要到后台查询
                 * */
                getPayStatus(true);
                break;
            // -1 is handled as a failed payment: it shows a toast and restores the pay button.
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.showToast(context, "支付失败");
                bt_pay.setText("立即支付");
                bt_pay.setEnabled(true);
                break;
            default:
                break;
        }
        // 10000 matches none of the cases above. Resetting to it stops a later resume, such as
        // coming back from another screen, from replaying the same result and querying or toasting
        // again.
        TempDataUtil.WX_PAY_RESULT = 10000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pay:
                MobclickAgent.onEvent(this, "payOrder");
                bt_pay.setText("支付处理中...");
                // The button stays disabled while a payment is in flight, which blocks a second
                // submission. Each failure path in the callbacks sets it back to "立即支付" and
                // enabled.
                bt_pay.setEnabled(false);
                pay4Order();
                break;
            case R.id.rl_payment_weixin:
                type = 1;
                iv_weixin.setImageResource(R.drawable.choose);
                iv_zhifubao.setImageResource(R.drawable.no_choose);
                iv_balance.setImageResource(R.drawable.no_choose);
                break;
            case R.id.rl_payment_zhifubao:
                type = 0;
                iv_zhifubao.setImageResource(R.drawable.choose);
                iv_weixin.setImageResource(R.drawable.no_choose);
                iv_balance.setImageResource(R.drawable.no_choose);
                break;
            case R.id.rl_payment_balance:
                type = 2;
                iv_balance.setImageResource(R.drawable.choose);
                iv_zhifubao.setImageResource(R.drawable.no_choose);
                iv_weixin.setImageResource(R.drawable.no_choose);
                break;
            // Unlike bt_pay, this sends the PAYMENT request with whatever type is selected and
            // never changes the pay button's text or enabled state.
            case R.id.bt_pay_jia:
                payJia();
                break;
        }
    }

    /**
     * 查询支付状态，微信和支付宝共用此接口；
     * 首次查询返回110时再查询一次
     */
    private void getPayStatus(boolean isSelfCall) {
        // Query flow: status 1 returns RESULT_OK with isSuccess true and finishes. Any other
        // status with code 110 triggers one more query with isSelfCall false. Example: first reply
        // code 110, then getPayStatus(false); if that reply is also 110, the pay button is
        // restored, so at most two queries run.
        OkGo
                .<BaseBean>post(UrlConstant.PAY_STATUS_ALI)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {

                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        // A null body means no answer could be read, so the user gets the pay
                        // button back to try again.
                        if (bean == null) {
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                            return;
                        }
                        if (bean.status == 1) {

                            Intent intent = new Intent(context,
                                    WaitForOrderActivity.class);
                            intent.putExtra("isSuccess", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            if (bean.code == 110) {
                                if (isSelfCall) {
                                    getPayStatus(false);
                                    return;
                                }
                            }
                            ToastUtils.showToast(context, "支付失败");
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                        // Network errors toast here and restore the pay button.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        bt_pay.setText("立即支付");
                        bt_pay.setEnabled(true);
                    }
                });
    }

    private void payJia() {
        OkGo.<BaseBean>post(UrlConstant.PAYMENT)
                .tag(this)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .params("money", RSAUtils.encryptData(price))
                .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                .params("type", type)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        if (bean != null) {
                            // On success the server is notified through invokeAfterPaySuccess,
                            // then the activity reports success and finishes.
                            if (bean.status == 1) {
                                invokeAfterPaySuccess();
                                Logger.i("支付成功");
                                Intent intent = new Intent(context,
                                        WaitForOrderActivity.class);
                                intent.putExtra("isSuccess", true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            } else {
                                ToastUtils.showToast(context, bean.msg);
                                NetExceptionToast.tokenExceptionToast(bean,
                                        context);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /*
     * 按所选方式支付订单：0 支付宝，1 微信，2 余额
     * */
    private void pay4Order() {

        // Each route re-enables bt_pay itself on failure. Only the balance route also restores it
        // after a reply.
        if (type == 0) {
            getaliInfo();
        } else if (type == 1) {
            prePayWithWX();
        } else if (type == 2) {
            // A balance payment settles server-side in one request: the ids and money are
            // RSA-encrypted, while type (2) is sent in plain form.
            OkGo.<BaseBean>post(UrlConstant.PAYMENT)
                    .tag(this)
                    .params(httpParams)
                    .params("mainOrderId", RSAUtils.encryptData(orderId))
                    .params("money", RSAUtils.encryptData(price))
                    .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                    .params("type", type)
                    .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            BaseBean bean = response.body();
                            if (bean != null) {
                                if (bean.status == 1) {
                                    invokeAfterPaySuccess();
                                    Logger.i("支付成功");
                                    Intent intent = new Intent(context,
                                            WaitForOrderActivity.class);
                                    intent.putExtra("isSuccess", true);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();

                                } else {
                                    ToastUtils.showToast(context, bean.msg);
                                    NetExceptionToast.tokenExceptionToast(bean,
                                            context);
                                }
                            }
                            // Runs after every reply, including success. finish() has only been
                            // requested at that point, so restoring the button keeps the screen
                            // usable until it closes.
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                        }

                        @Override
                        public void onError(Response<BaseBean> response) {
                            NetExceptionToast.netExceptionToast(response.getException(), context);
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 获取微信预支付信息，成功后调起微信支付
     */
    private void prePayWithWX() {
        // Fetches the signed WeChat prepay parameters for this order and amount. Only a reply with
        // status 1 leads on to WXPay.
        OkGo.<OrderPrePayBean>post(UrlConstant.GET_WX_PREPAY_INFO)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .params("money", RSAUtils.encryptData(price))
                .execute(new JsonCallBack<OrderPrePayBean>(OrderPrePayBean.class) {
                    @Override
                    public void onSuccess(Response<OrderPrePayBean> response) {
                        OrderPrePayBean bean = response.body();
                        if (bean != null && bean.status == 1) {
                            WXPay(bean.data);
                        } else {
                            ToastUtils.showToast(context, "支付失败");
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Response<OrderPrePayBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        bt_pay.setText("立即支付");
                        bt_pay.setEnabled(true);
                    }
                });

    }

    /**
     * Copies the server-supplied prepay fields into a PayReq and hands it to the WeChat app. The
     * outcome is not returned here; onResume picks it up from TempDataUtil.WX_PAY_RESULT when this
     * screen comes back to the foreground.
     */
    private void WXPay(OrderPrePayBean bean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        msgApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = bean.appid;
        request.partnerId = bean.partnerid;
        request.prepayId = bean.prepayid;
        // The bean stores this as package1 because package is a reserved word in Java and cannot
        // be a field name.
        request.packageValue = bean.package1;
        request.nonceStr = bean.noncestr;
        request.timeStamp = bean.timestamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }

    /**
     * Fetches the signed Alipay order string for this order and amount and passes it to payali.
     */
    private void getaliInfo() {
        Logger.i("order_price:" + price);
        OkGo.<PayInfoBean>post(UrlConstant.PAY_INFO_ALI)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .params("money", RSAUtils.encryptData(price))
                .execute(new JsonCallBack<PayInfoBean>(PayInfoBean.class) {
                    @Override
                    public void onSuccess(Response<PayInfoBean> response) {
                        if (response.body() == null || response.body().data == null) {
                            ToastUtils.showToast(context, "支付失败");
                            bt_pay.setText("立即支付");
                            bt_pay.setEnabled(true);
                            return;
                        }
                        Logger.i("ali response：" + response.body().toString());
                        // The sign field of data holds the complete order string that
                        // PayTask.payV2 expects, not just a signature.
                        PayInfoBean bean = response.body().data;
                        String sign = bean.sign;
                        payali(sign);
                    }

                    @Override
                    public void onError(Response<PayInfoBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        bt_pay.setText("立即支付");
                        bt_pay.setEnabled(true);
                    }
                });
    }

    /*
     * 支付成功后通知服务端
     * */
    private void invokeAfterPaySuccess() {
        // The server is told about the success and the reply is ignored. The request has no tag,
        // so cancelTag(this) in back() does not cancel it.
        OkGo.<BaseBean>post(UrlConstant.PAY_SUCCESS_INVOKE)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                    }
                });
    }

    private void cancelOrder() {

        OkGo.<BaseBean>post(UrlConstant.ORDER_CANCEL)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {

                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        if (bean != null) {
                            NetExceptionToast.tokenExceptionToast(bean,
                                    context);
                            showPop();
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /*
     * 提示点击取消
     * */
    private void showPop() {
        final NewPopupWindowUtils popup = new NewPopupWindowUtils();
        popup.createType1(
                iv_weixin,
                0,
                "取消订单",//标题
                "后退将取消订单，订单会在我的订单中保存，是否取消？",//内容
                "继续发单",
                "确认结束",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.instance.removeTempActivity();
                        finish();//关闭当前页面
                        popup.dismiss();//关闭popupwindow
                        jumpTo(MainActivity.class);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                });

    }

    /*获取账户余额
     * */
    private void getAccount() {
        // Switches off balance payment when the balance is below the price. For example, a balance
        // of 30.0 with price "45.5" gives 30.0 < 45.5, so the balance row is disabled and the
        // message is shown.
        OkGo.<AccountBean>post(UrlConstant.GETACCOUNT)
                .params(httpParams)
                .execute(new JsonCallBack<AccountBean>(AccountBean.class) {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        if (response.body().status == 1) {
                            AccountBean bean = response.body().data;
                            if (bean != null) {
                                Double yue = bean.accountBalance;
                                // Double.valueOf(price) throws NumberFormatException if the price
                                // extra is not numeric.
                                if (Double.valueOf(yue) < Double.valueOf(price)) {
                                    // A view that is not clickable does not perform clicks, so
                                    // tapping the row no longer reaches onClick. Because the row
                                    // is disabled, type cannot become 2.
                                    rl_payment_balance.setClickable(false);
                                    iv_balance.setVisibility(View.GONE);
                                    tv_balance.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Always sets RESULT_OK, with isSuccess false telling the caller the payment did not complete.
     * cancelTag stops only the tagged requests, namely the PAYMENT calls in payJia and pay4Order.
     */
    private void back() {
        Intent intent = new Intent(context,
                WaitForOrderActivity.class);
        intent.putExtra("isSuccess", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onBackPressed() {
        Logger.i("返回取消订单");
        back();
    }

    /**
     * Values of Message.what that handleMessage switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Logger.i("resultStatus:" + resultStatus);
                    // Even a 9000 status only starts a server query. The screen closes only when
                    // getPayStatus sees status 1.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getPayStatus(true);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PaymentModeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        bt_pay.setText("立即支付");
                        bt_pay.setEnabled(true);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PaymentModeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PaymentModeActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        bt_pay.setText("立即支付");
                        bt_pay.setEnabled(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * returns to the UI thread as an SDK_PAY_FLAG message to mHandler.
     */
    private void payali(final String sign) {
        Logger.i("signinfo:" + sign);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentModeActivity.this);
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The map travels as msg.obj and is cast back to Map<String, String> in
                // handleMessage.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
