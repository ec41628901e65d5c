/*
 * Shows one shipping order's details and lets the user act on it. onCreate reads the order id from
 * the intent, binds the views in initLayout, then getData posts the encrypted id; its callback
 * passes the loaded bean to setLayout, which fills the views and keeps the bean in detailBean.
 * Taps are handled in onClick; for "再来一单", getRule fetches pricing for the order's region and
 * setOrderData packs the old order plus that pricing into a Bundle for EnsureOrderActivity.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.EnsureOrderData;
import com.qs10000.jls.bean.OrderDetailBean;
import com.qs10000.jls.bean.OrderRuleBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单详情
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView tvLogisdetail;//物流详情
    private TextView tvSendAddr;//发件地址
    private TextView tvSendName;//发件人联系方式
    private TextView tvGetAddr;//收件地址
    private TextView tvGetName;//收件人联系方式
    private TextView tvItemInfo;//物品品类
    private TextView tvInfoCurr;//最新物流信息
    private ImageView ivGood;//物品图片
    private TextView tvPriceRule;//计费规则
    private TextView tvStartPrice;//起步价
    private TextView tvOverWeightFee;//超重费
    private TextView tvAllFee;//总费用
    private TextView tvCancelOrder;//取消订单
    private TextView tvAgain;//再来一单
    private TextView tvCouponFee;//优惠券费用
    private TextView tvNum;//运单号
    private RelativeLayout layoutStartPrice;//起步价
    private RelativeLayout layoutOverWigheFee;//超重费
    private RelativeLayout layoutBottom;
    /**
     * Declared but never read or written by the code here.
     */
    private List<OrderDetailBean.ListBean> lists = new ArrayList<>();
    private String orderId;
    /**
     * Null until the detail request succeeds; onClick relies on that to ignore taps made before
     * data arrives.
     */
    private OrderDetailBean detailBean;

    private TextView tvMileageFee;
    private RelativeLayout layoutMileageFee;
    private TextView tvFavorableFee;
    private RelativeLayout layoutFavorableFee;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initTitle("订单详情");

        try {
            // May be null if the starter supplied no "orderid" extra; the value is still sent,
            // encrypted, by getData.
            orderId = getIntent().getStringExtra("orderid");
            Logger.i("orderid:" + orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be bound before getData, since its callback writes into them through
        // setLayout.
        initLayout();
        getData();

    }

    private void getData() {
        // Sends the shared httpParams plus the RSA-encrypted order id as "mainOrderId"; the
        // response body is parsed into OrderDetailBean by JsonCallBack.
        OkGo.<OrderDetailBean>post(UrlConstant.ORDER_DETAIL)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .execute(new JsonCallBack<OrderDetailBean>(OrderDetailBean.class) {
                    // Holds the last parsed data on the callback object; the activity's own copy
                    // is detailBean, set in setLayout.
                    public OrderDetailBean bean;

                    @Override
                    public void onSuccess(Response<OrderDetailBean> response) {
                        Logger.i("orderDetail:" + response.body().data);
                        bean = response.body().data;
                        // A body without data is treated as failure and its msg is shown instead,
                        // so detailBean stays null.
                        if (bean == null) {
                            ToastUtils.showToast(context, response.body().msg);
                            return;
                        }
                        setLayout(bean);
                    }
                });
    }

    /**
     * Address and contact lines join two fields with a space, e.g. area "A区" and detail "1号" give
     * "A区 1号".
     */
    private void setLayout(OrderDetailBean detailBean) {
        tvSendAddr.setText(detailBean.addresserAddressArea + " " + detailBean.addresserAddressDetail);
        tvSendName.setText(detailBean.addresserName + " " + detailBean.addresserPhone);
        tvGetAddr.setText(detailBean.recipientsAddressArea + " " + detailBean.recipientsAddressDetail);
        tvGetName.setText(detailBean.recipientsName + " " + detailBean.recipientsPhone);
        tvItemInfo.setText(detailBean.goodsType);
        tvNum.setText("运单号:" + detailBean.mainOrderId);
        // Shows the first tracking entry as the latest status, so the list must hold at least one
        // entry here.
        tvInfoCurr.setText(detailBean.list.get(0).description);
        tvStartPrice.setText("" + detailBean.moneyBase);
        tvOverWeightFee.setText("" + detailBean.moneyBeyond);
        // Zero means no coupon and shows "无"; otherwise the amount gets a minus sign, e.g. 5 shows
        // "-5".
        if (detailBean.preferential == 0) {
            tvCouponFee.setText("无");
        } else {
            tvCouponFee.setText("-" + detailBean.preferential);
        }
        // Stored only after the views are partly filled; from here on onClick actions are enabled.
        this.detailBean = detailBean;

        tvAllFee.setText("" + detailBean.money);

        // Orders of type 7 or 3 hide the cancel button; both branches show the bottom bar and the
        // price-rule link.
        if (detailBean.type==7||detailBean.type==3){
            layoutBottom.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvPriceRule.setVisibility(View.VISIBLE);
        }else {
            layoutBottom.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.VISIBLE);
            tvPriceRule.setVisibility(View.VISIBLE);
        }

        //加载物品图片
        GlideApp.with(this).load(detailBean.goodsImg)
                .placeholder(R.drawable.zhanwei_icon)
                .error(R.drawable.zhanwei_icon)
                .into(ivGood);
    }

    private void initLayout() {
        tvLogisdetail = findViewById(R.id.activity_order_detail_tv_logisdetail);
        tvSendAddr = findViewById(R.id.activity_order_detail_tv_send_Addr);
        tvSendName = findViewById(R.id.activity_order_detail_tv_send_name);
        tvGetAddr = findViewById(R.id.activity_order_detail_tv_get_Addr);
        tvGetName = findViewById(R.id.activity_order_detail_tv_get_name);
        tvItemInfo = findViewById(R.id.activity_order_detail_tv_cate);
        tvInfoCurr = findViewById(R.id.activity_order_detail_tv_curr);
        ivGood = findViewById(R.id.activity_order_detail_iv_info);
        tvPriceRule = findViewById(R.id.activity_order_detail_tv_price_rule);
        tvStartPrice = findViewById(R.id.activity_order_detail_tv_startPrice);
        tvOverWeightFee = findViewById(R.id.activity_order_detail_tv_overweightFee);
        tvAllFee = findViewById(R.id.activity_order_detail_tv_allFee);
        tvCancelOrder = findViewById(R.id.activity_order_detail_tv_cancel_order);
        tvAgain = findViewById(R.id.activity_order_detail_tv_again);
        layoutStartPrice = findViewById(R.id.activity_order_detail_layout_startPrice);
        tvCouponFee = findViewById(R.id.activity_order_detail_tv_couponFee);
        layoutOverWigheFee = findViewById(R.id.activity_order_detail_layout_overweightFee);
        tvNum = findViewById(R.id.activity_order_detail_tv_num);

        //计费规则设置下划线
        SpannableStringBuilder builder = new SpanUtils()
                .append("计费规则?")
                .setUnderline()
                .create();
        tvPriceRule.setText(builder);

        layoutBottom = findViewById(R.id.activity_order_detail_layout_bottom);

        // Registers the four views whose ids onClick dispatches on.
        setOnclick(tvLogisdetail, tvCancelOrder, tvPriceRule, tvAgain);


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each order-dependent case breaks out early while detailBean is null; the price-rule case
        // needs no order data.
        switch (v.getId()) {
            case R.id.activity_order_detail_tv_logisdetail:
                if (detailBean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("mainOrderId", detailBean.mainOrderId);
                Logger.i("logis" + detailBean +","+ detailBean.list.size());
                jumpWithBundle(LogisticsDetailActivity.class, bundle);
                break;
            case R.id.activity_order_detail_tv_cancel_order:
                if (detailBean == null) {
                    break;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("cancelid", detailBean.mainOrderId);
                jumpWithBundle(OrderCancelActivity.class, bundle1);
                break;

            case R.id.activity_order_detail_tv_again:
                if (detailBean == null) {
                    break;
                }
                getRule();
                break;
            case R.id.activity_order_detail_tv_price_rule:
                Bundle bundle2 = new Bundle();
                // The rule page is opened with type 3 both in the URL query and as a separate
                // "type" extra.
                bundle2.putString("url", UrlConstant.RULE_HTML.concat("?type=3"));
                bundle2.putBoolean("isXieyi", false);
                bundle2.putBoolean("isEnsure", false);
                bundle2.putString("type", "3");
                bundle2.putString("title", "计费规则");
                jumpWithBundle(WebViewActivity.class, bundle2);
                break;
        }

    }

    /**
     * 获取运费
     */
    private void getRule() {
        // Queries pricing for the order's province, city and district; only a body with code 200
        // moves on to setOrderData, any other result does nothing visible.
        OkGo.<OrderRuleBean>post(UrlConstant.GET_RULE)
                .params(httpParams)
                .params("province", detailBean.province)
                .params("city", detailBean.city)
                .params("district", detailBean.district)
                .execute(new JsonCallBack<OrderRuleBean>(OrderRuleBean.class) {
                    @Override
                    public void onSuccess(Response<OrderRuleBean> response) {
                        if (response.body().code == 200) {
                            setOrderData(response.body().data);
                        }
                    }
                });
    }

    /**
     * 跳转到确认订单页面
     */
    private void setOrderData(OrderRuleBean data) {

        // Sender fields use keys prefixed "s" and recipient fields keys prefixed "r"; coordinates
        // are passed as strings via String.valueOf.
        Bundle bundle = new Bundle();
        bundle.putString("sName", detailBean.addresserName);
        bundle.putString("sPhone", detailBean.addresserPhone);
        bundle.putString("sAddress", detailBean.addresserAddressArea + " " + detailBean.addresserAddressDetail);
        bundle.putString("sLatitude", String.valueOf(detailBean.addresserLat));
        bundle.putString("sLongitude", String.valueOf(detailBean.addresserLng));
        bundle.putString("sAreaCode", detailBean.addresserAreaCode);
        bundle.putString("rName", detailBean.recipientsName);
        bundle.putString("rPhone", detailBean.recipientsPhone);
        bundle.putString("rAddress", detailBean.recipientsAddressArea + " " + detailBean.recipientsAddressDetail);
        bundle.putString("rLatitude", String.valueOf(detailBean.recipientsLat));
        bundle.putString("rLongitude", String.valueOf(detailBean.recipientsLng));
        bundle.putString("rAreaCode", detailBean.recipientsAreaCode);
        bundle.putString("province", detailBean.province);
        bundle.putString("city", detailBean.city);
        // The district is stored under "area", not "district".
        bundle.putString("area", detailBean.district);
        //运费信息
        bundle.putParcelable("rulebean", data);

        EnsureOrderData ensureOrderData = new EnsureOrderData();
        ensureOrderData.setHasData(true);
        // Marks the confirm page as opened from a repeated order, with goods info already filled.
        ensureOrderData.from = 1;

        ensureOrderData.hasGoodsInfo = true;
        ensureOrderData.goodsType = detailBean.goodsType;
        // Weight gets a "公斤" suffix, e.g. 3 becomes "3公斤".
        ensureOrderData.goodsWeight = detailBean.goodsWeight+"公斤";
        ensureOrderData.goodsValue = detailBean.goodsPrice;
        ensureOrderData.remark = detailBean.remarks;
        // Any orderType other than "0" marks the new order as fast; orderType must be non-null
        // here.
        ensureOrderData.isFast = !detailBean.orderType.equals("0");
        bundle.putParcelable("orderData", ensureOrderData);

        jumpWithBundle(EnsureOrderActivity.class, bundle);

    }

}
