/*
 * Lets the user cancel the order whose id arrives in the "cancelid" intent extra. "Cancel now"
 * opens a confirmation popup, and confirming it posts the encrypted id to the cancel endpoint. On
 * success the cancel-success screen opens with the returned data. "Think again" just closes this
 * screen. The rule link opens the cancellation rules in WebViewActivity.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.CancelOrderBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;

/**
 * 取消订单
 */

public class OrderCancelActivity extends BaseActivity {


    private TextView tvCancel;
    private TextView tvThink;
    private TextView tvRule;
    private RelativeLayout layoutParent;
    private PopupWindow popupWindow;
    private String mainOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        initTitle("取消订单");
        getData();
        initView();


    }

    private void getData() {
        // Read once in onCreate and used only by cancelOrder; it stays null when the intent has no
        // "cancelid" extra.
        mainOrderId = getIntent().getStringExtra("cancelid");
    }

    private void initView() {

        tvCancel = (TextView) findViewById(R.id.activity_tv_cancel_now);
        tvThink = (TextView) findViewById(R.id.activity_tv_think_order);
        tvRule = (TextView) findViewById(R.id.activity_order_cancel_rule);
        layoutParent = (RelativeLayout) findViewById(R.id.activity_order_layout_root);

        // The rule text is underlined so it reads as a link; tapping it is handled in onClick.
        SpannableStringBuilder style = new SpanUtils()
                .append("订单取消规则?")
                .setUnderline()
                .create();
        tvRule.setText(style);
        setOnclick(tvCancel, tvThink, tvRule);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        switch (v.getId()) {
            case R.id.activity_tv_cancel_now:
                // Only type 2 is ever passed from this class, so the plain "cancel order?" popup
                // is the one shown.
                showPop(2);
                break;
            case R.id.activity_tv_think_order:
                finish();
                break;
            case R.id.activity_order_cancel_rule:

                Bundle bundle = new Bundle();
                // "?type=2" is added to the rules URL, and the bundle also carries type "2", a
                // title and both flags set to false for WebViewActivity.
                bundle.putString("url", UrlConstant.RULE_HTML.concat("?type=2"));
                bundle.putBoolean("isXieyi", false);
                bundle.putBoolean("isEnsure", false);
                bundle.putString("type", "2");
                bundle.putString("title", "订单取消规则");
                jumpWithBundle(WebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * Builds a new popup anchored to tvRule on each call; types 1 and 2 differ only in the title
     * text. Other values of type show nothing.
     */
    private void showPop(int type) {
        // The listeners below capture this local, so it must not be reassigned.
        NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();

        if (type == 1) {
            popupWindowUtils.createType1(tvRule, 0, "派送中",
                    "",
                    "确认取消",
                    "我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindowUtils.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                            popupWindowUtils.dismiss();
                        }
                    });
        } else if (type == 2) {
            popupWindowUtils.createType1(tvRule, 0,
                    "是否取消订单", "", "确认取消", "我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindowUtils.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // cancelOrder only queues the asynchronous request, so the popup is
                            // dismissed right away and the result arrives later.
                            cancelOrder();
                            popupWindowUtils.dismiss();
                        }
                    });
        }
    }

    private void cancelOrder() {
        // The shared httpParams are sent first, then the RSA-encrypted order id.
        OkGo.<CancelOrderBean>post(UrlConstant.ORDER_CANCEL)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(mainOrderId))
                .execute(new JsonCallBack<CancelOrderBean>(CancelOrderBean.class) {
                    @Override
                    public void onSuccess(Response<CancelOrderBean> response) {
                        // Code 200 means the order was cancelled; any other code only shows the
                        // server's msg.
                        if (response.body().code == 200) {
                            CancelOrderBean bean = response.body().data;
                            ToastUtils.showToast(context, response.body().msg);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("cancelsuc", bean);
                            // The returned data is passed as the serializable "cancelsuc" extra;
                            // this screen is not finished, so it stays on the back stack.
                            jumpWithBundle(CancelSucActivity.class, bundle);
                        } else {
                            ToastUtils.showToast(context, response.body().msg);
                        }

                    }
                });
    }
}
