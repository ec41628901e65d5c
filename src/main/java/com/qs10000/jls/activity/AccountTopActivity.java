/*
 * Lets the user top up their balance. The amount comes from a six-cell grid or from a typed field,
 * and the payment method is toggled between two images. The confirm button posts a charge request,
 * and the reply starts either an Alipay payment on a worker thread or a WeChat payment request.
 * Alipay results come back through mPayHandler on the main thread. The WeChat outcome is read from
 * the static TempDataUtil.WX_PAY_RESULT in onResume. Both success paths call getPayStatus, which
 * closes the screen once the server confirms the stored payId.
 */
package com.qs10000.jls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.TempDataUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.widget.ClearableEditTextWithIcon;
import com.qs10000.jls.widget.SpacingItemDecoration;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户充值
 * 充值完直接返回
 */
public class AccountTopActivity extends BaseActivity {

    private RecyclerView rv;
    private accountAdapter adapter;
    private List<String> lists;
    private ClearableEditTextWithIcon etMoney;
    private ImageView ivWeixin, ivZhifubao;
    private TextView tvOK;
    private TextView tvAccountRule;
    /**
     * "1" selects WeChat and "0" Alipay. It is sent as refundsMode, and the value at request time
     * also decides which SDK the charge reply is passed to.
     */
    private String zhifuWay = "1";
    /**
     * Must equal the msg.what that PayAli sends, or mPayHandler ignores the result in its default
     * branch.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付标志
    private static final int SDK_AUTH_FLAG = 2;//支付宝认证标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_top);
        initTitle("账户充值");
        getData();
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Case 0 is treated like a successful payment and confirmed with the server. -1 shows a
        // failure toast and re-enables the button. -2 and any other value only re-enable the
        // button.
        switch (TempDataUtil.WX_PAY_RESULT) {
            case BaseResp.ErrCode.ERR_OK:
                getPayStatus();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.showToast(context, "支付失败");
                tvOK.setText("确认充值");
                tvOK.setEnabled(true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                tvOK.setText("确认充值");
                tvOK.setEnabled(true);
                break;
            default:
                tvOK.setText("确认充值");
                tvOK.setEnabled(true);
                break;
        }
        // 10000 matches none of the cases, so resetting here keeps the next resume from acting on
        // the same result twice. That resume falls into default and only restores the button.
        TempDataUtil.WX_PAY_RESULT = 10000;
    }

    /**
     * Preset grid amount, starting at the first cell's "10", so confirming without touching the
     * grid or field charges 10.
     */
    private String accMoney = "10";

    /**
     * These are display labels only; the charged amounts come from setAccountMoney. Both must keep
     * the same order and length, and clearOther assumes exactly six entries.
     */
    private void getData() {
        lists = new ArrayList<>();
        lists.add("10元");
        lists.add("20元");
        lists.add("30元");
        lists.add("50元");
        lists.add("100元");
        lists.add("200元");
    }

    /**
     * Typed amount, non-null only while the field has text. While set it overrides accMoney in
     * getOrderInfo.
     */
    private String accetMoney;

    /**
     * 初始化
     */

    private void initLayout() {
        rv = (RecyclerView) findViewById(R.id.activity_account_top_rv);
        etMoney = (ClearableEditTextWithIcon) findViewById(R.id.activity_account_top_et_money);
        ivWeixin = (ImageView) findViewById(R.id.activity_account_top_weixin_choose);
        ivZhifubao = (ImageView) findViewById(R.id.activity_account_top_iv_zhifubao_choose);
        tvOK = (TextView) findViewById(R.id.activity_account_top_tv_ok);
        tvAccountRule = (TextView) findViewById(R.id.activity_account_account_rule);
        // LinkMovementMethod is what lets the ClickableSpan in this text receive taps. The
        // transparent highlight color hides the flash a tapped span would otherwise show.
        tvAccountRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvAccountRule.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Two segments: the first is plain colored text, and only the second carries clickSpan, an
        // underline and the main color.
        SpannableStringBuilder spannableString_1 = new SpanUtils()
                .append("充值即同意").setForegroundColor(ContextCompat.getColor(context, R.color.text_ad))
                .append("《充值协议》")
                .setClickSpan(clickSpan)
                .setUnderline()
                .setForegroundColor(ContextCompat.getColor(context, R.color.main_color))
                .create();
        tvAccountRule.setText(spannableString_1);

        adapter = new accountAdapter();
        // Four columns, so the six amounts wrap into two rows of four and two.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // A zero change duration skips the default change animation when cells are updated.
        rv.getItemAnimator().setChangeDuration(0);
        rv.addItemDecoration(new SpacingItemDecoration(context, 75, 4));
        rv.setAdapter(adapter);
        // A cell tap only updates accMoney. A non-empty typed amount still takes precedence when
        // the order is placed.
        adapter.setOnAccountListener(new OnaccountListenr() {
            @Override
            public void onclick(int position) {
                Logger.i("position::" + position);
                setAccountMoney(position);
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i("s" + s);
                // TextUtils.isEmpty checks only length, so a field holding just spaces still
                // counts as a typed amount.
                if (!TextUtils.isEmpty(s)) {
                    isEtMoney = true;
                    accetMoney = s.toString();
                } else {
                    isEtMoney = false;
                    accetMoney = null;
                }
            }
        });
        setOnclick(ivWeixin, ivZhifubao, tvOK);
    }

    private boolean isEtMoney = false;

    /**
     * Maps a grid position to the amount string sent to the server. For example, position 4 gives
     * "100", and any position outside 0 to 5 falls back to "10".
     */
    private void setAccountMoney(int position) {
        switch (position) {
            case 0:
                accMoney = "10";
                break;
            case 1:
                accMoney = "20";
                break;
            case 2:
                accMoney = "30";
                break;
            case 3:
                accMoney = "50";
                break;
            case 4:
                accMoney = "100";
                break;
            case 5:
                accMoney = "200";
                break;
            default:
                accMoney = "10";
                break;
        }
    }


    /**
     * Adapter-to-activity callback for cell taps, carrying the tapped position.
     */
    interface OnaccountListenr {
        void onclick(int position);
    }

    /**
     * 充值协议跳转页面
     */

    private ClickableSpan clickSpan = new ClickableSpan() {
        // Passes the rule page URL with type=4, a title, a type string and two false flags to
        // WebViewActivity in a Bundle.
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConstant.RULE_HTML + "?type=4");
            bundle.putBoolean("isXieyi", false);
            bundle.putBoolean("isEnsure", false);
            bundle.putString("type", "2");
            bundle.putString("title", "充值协议");
            jumpWithBundle(WebViewActivity.class, bundle);
        }

        // Leaving this empty, without calling super, stops ClickableSpan from applying its own
        // link color and underline, so the SpanUtils styling is what shows.
        public void updateDrawState(TextPaint ds) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_account_top_weixin_choose:
                zhifuWay = "1";
                ivWeixin.setImageResource(R.drawable.choose);
                ivZhifubao.setImageResource(R.drawable.no_choose);
                break;
            case R.id.activity_account_top_iv_zhifubao_choose:
                zhifuWay = "0";
                ivZhifubao.setImageResource(R.drawable.choose);
                ivWeixin.setImageResource(R.drawable.no_choose);

                break;
            case R.id.activity_account_top_tv_ok:
                // Disabling the button prevents a second charge request while one is pending. The
                // failure branches in getOrderInfo, mPayHandler and onResume restore the label and
                // re-enable it.
                tvOK.setText("支付处理中...");
                tvOK.setEnabled(false);

                getOrderInfo();


                break;
        }
    }

    /**
     * 充值下单，按所选方式调起支付宝或微信支付
     */

    private void getOrderInfo() {
        String cusAccountMoney;
        // A typed amount wins over the grid. Picking 50 and then typing 35 charges 35; clearing
        // the field afterwards falls back to 50.
        if (isEtMoney) {
            cusAccountMoney = accetMoney;
        } else {
            cusAccountMoney = accMoney;
        }

        // The amount goes out encrypted through RSAUtils, and refundsMode carries the current
        // zhifuWay.
        final String payWay = zhifuWay;
        OkGo.<OrderPrePayBean>post(UrlConstant.CHARGE)
                .params(httpParams)
                .params("refundsMode", payWay)
                .params("money", RSAUtils.encryptData(cusAccountMoney))
                .execute(new JsonCallBack<OrderPrePayBean>(OrderPrePayBean.class) {
                    @Override
                    public void onSuccess(Response<OrderPrePayBean> response) {
                        OrderPrePayBean bean = response.body();
                        // Only status 1 starts a payment, and the reply's data object supplies
                        // either the Alipay sign string or the WeChat prepay fields.
                        if (bean != null && bean.status == 1) {
                            if (payWay.equals("0")) {
                                PayAli(bean.data.sign);
                            } else {
                                WXPay(bean.data);
                            }
                            // Storing payId after PayAli starts is still in time. The Alipay
                            // result reaches mPayHandler on the main thread, which cannot run
                            // until this callback returns, and the WeChat result is read later in
                            // onResume.
                            payId = bean.data.payId;
                        } else {
                            tvOK.setText("确认充值");
                            tvOK.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Response<OrderPrePayBean> response) {
                        // A network failure puts the button back so the user can try again.
                        NetExceptionToast.netExceptionToast(response.getException(), context);

                        tvOK.setText("确认充值");
                        tvOK.setEnabled(true);
                    }
                });
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread and may touch views that the payment thread cannot.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that payV2 returned in PayAli, and PayResult reads
                    // the status string from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // A client-side success is still confirmed with the server before the
                        // screen closes.
                        getPayStatus();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        tvOK.setText("确认充值");
                        tvOK.setEnabled(true);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // AuthResult is built from the same kind of map, and the authCode is shown in
                    // the toast on both outcomes.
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
                        // A failed authorization also restores the confirm button.
                        tvOK.setText("确认充值");
                        tvOK.setEnabled(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The thread wraps the
     * result map in a SDK_PAY_FLAG message for mPayHandler.
     */
    private void PayAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountTopActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param data
     */

    private void WXPay(OrderPrePayBean data) {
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
     * Empty until a charge reply with status 1 arrives; getPayStatus sends whatever is held here.
     */
    private String payId = "";

    /**
     * Asks the server for the result of payId with refundsMode "CZ". Only status 1 finishes the
     * activity; any other status or an error keeps the screen open.
     */
    private void getPayStatus() {
        OkGo.<BaseBean>post(UrlConstant.SENDER_GET_MONEY_RESULT)
                .params(httpParams)
                .params("refundsMode", "CZ")
                .params("payId", payId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        if (bean != null && bean.status == 1) {
                            finish();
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
     * Renders the six amount cells and handles selection by keeping the bound TextView for each
     * position in map, then restyling those views directly.
     */
    class accountAdapter extends RecyclerView.Adapter<accountAdapter.myViewHolder> {

        private OnaccountListenr listenr;

        public void setOnAccountListener(OnaccountListenr listenr) {
            this.listenr = listenr;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new myViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_account_item, parent, false));
        }

        /**
         * Keyed by the position as a string, such as "3". Rebinding a position overwrites its
         * entry, so there is at most one view per position.
         */
        private Map<String, TextView> map = new HashMap<>();

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            final TextView textView = holder.tvMoney;
            map.put(position + "", textView);

            Logger.i("size：：" + map.size() + ",," + textView);
            // Position 0 starts highlighted to match accMoney's initial "10".
            if (position == 0) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_account_yes));
                textView.setTextColor(getResources().getColor(R.color.main_color));
            }
            textView.setText(lists.get(position));
            holder.tvMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cells are restyled first and the activity is notified second, so
                    // accMoney follows the highlighted cell.
                    clearOther(position);
                    listenr.onclick(position);
                }
            });
        }

        /**
         * Walks positions 0 to 5 and gives pos the selected background and main color, and every
         * other cell the unselected style. As a precondition, all six cells must have been bound
         * so that map holds a view for each.
         */
        private void clearOther(int pos) {
            Logger.i("pos:;" + pos);
            for (int i = 0; i < 6; i++) {
                TextView mTextView = map.get(i + "");
                Logger.i("textView," + mTextView + "," + (mTextView == null));

                if (i == pos) {
                    mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_account_yes));
                    mTextView.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_account_not));
                    mTextView.setTextColor(getResources().getColor(R.color.text_4f));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero while lists is null; getData fills it in onCreate before the adapter is
            // attached.
            return lists == null ? 0 : lists.size();
        }

        class myViewHolder extends RecyclerView.ViewHolder {

            private TextView tvMoney;

            public myViewHolder(View itemView) {
                super(itemView);
                tvMoney = (TextView) itemView.findViewById(R.id.layout_account_item_tv_money);
            }
        }
    }
}
