/*
 * Shows the order list fetched with orderStatus 2 in a pull-to-refresh RecyclerView, built the
 * same way as the other order lists. initView binds the SpringView and the adapter to the shared
 * datas list and calls initData, which clears the list, posts ORDER_LIST and refills it or shows
 * the empty view. Row taps arrive at onClick with a type code. Type 0 opens OrderCancelActivity
 * and type 1 opens OrderDetailActivity, each with the row's mainOrderId. Type 2 fetches order
 * rules for the row's area and opens EnsureOrderActivity with a Bundle built from the row.
 */
package com.qs10000.jls.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.EnsureOrderActivity;
import com.qs10000.jls.activity.OrderCancelActivity;
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.adapter.MyOrderItemAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.EnsureOrderData;
import com.qs10000.jls.bean.OrderListBean;
import com.qs10000.jls.bean.OrderRuleBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class OrderInFragment extends BaseFragment implements SpringView.OnFreshListener, OnOrderItemListener {

    private RecyclerView recyclerView;
    private MyOrderItemAdapter adapter;
    /**
     * The adapter renders this very instance, so it is cleared and refilled but never reassigned.
     */
    private List<OrderListBean.ListBean> datas = new ArrayList<>();
    private SpringView spv;

    @Override
    protected void initView(View view) {
        // Retrying from the error view reloads everything.
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        spv = view.findViewById(R.id.myorder_spv);
        spv.setType(SpringView.Type.FOLLOW);
        spv.setListener(this);
        recyclerView = view.findViewById(R.id.layout_order_rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Passing this fragment as listener routes row taps to onClick(position, type).
        adapter = new MyOrderItemAdapter(context, R.layout.layout_order_fragment, datas, this);
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * Clears the rows and notifies before the request, so a refresh never appends to stale rows;
     * the reply then fills the list from scratch.
     */
    private void initData() {
        showErrorLayout();
        datas.clear();
        adapter.notifyDataSetChanged();
        OkGo.<OrderListBean>post(UrlConstant.ORDER_LIST)//
                .params(httpParams)
                .params("orderStatus", 2)
                .execute(new JsonCallBack<OrderListBean>(OrderListBean.class) {

                    @Override
                    public void onSuccess(Response<OrderListBean> response) {
                        hideNoDataView();
                        // The refresh animation is finished in both callbacks.
                        spv.onFinishFreshAndLoad();
                        // A null or empty list leaves datas empty and shows the empty view.
                        if (response.body().data.list == null || response.body().data.list.size() == 0) {
                            showNoDataView(R.drawable.icon_none, "这里一片荒土啥都没有");
                        } else {
                            OrderListBean orderListBean = response.body().data;
                            Logger.i("orderIn:" + response.body().data + ",," + orderListBean.list.size());
                            datas.addAll(orderListBean.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<OrderListBean> response) {
                        super.onError(response);
                        hideNoDataView();
                        spv.onFinishFreshAndLoad();
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Empty, so a pull-up loads nothing further.
     */
    @Override
    public void onLoadmore() {
    }

    @Override
    public void onClick(int position, int type) {
        // Types 0, 1 and 2 are handled here; the delete type has no branch in this list, so it is
        // ignored.
        if (type == 0) {
            //取消订单
            Logger.i("当前位置::" + position);
            Bundle bundle = new Bundle();
            // The cancel screen receives the id under "cancelid", while the detail screen below
            // receives it under "orderid".
            bundle.putString("cancelid", datas.get(position).mainOrderId);
            jumpToActivityWithBundle(OrderCancelActivity.class, bundle);
        } else if (type == 1) {
            //跳转订单详情
            Bundle bundle = new Bundle();
            bundle.putString("orderid", datas.get(position).mainOrderId);
            Logger.i("订单号:" + datas.get(position).mainOrderId);
            jumpToActivityWithBundle(OrderDetailActivity.class, bundle);
        } else if (type == 2) {
            //再来一单
            getRule(position);
        }
    }

    /**
     * 获取下单规则
     */
    private void getRule(final int position) {
        // The row is captured at tap time and handed to setOrderData when the reply arrives.
        final OrderListBean.ListBean item = datas.get(position);
        OkGo.<OrderRuleBean>post(UrlConstant.GET_RULE)//
                .params(httpParams)
                .params("province", item.province)
                .params("city", item.city)
                .params("district", item.district)
                .execute(new JsonCallBack<OrderRuleBean>(OrderRuleBean.class) {

                    @Override
                    public void onSuccess(Response<OrderRuleBean> response) {
                        // Only a reply code of 200 continues; other codes are dropped silently.
                        if (response.body().code == 200) {
                            setOrderData(item, response.body().data);
                        }
                    }

                });
    }

    /**
     * Fills the Bundle with the sender (s keys) and recipient (r keys). Each address is area plus
     * a space plus detail, for example "A B". The district goes under "area", and the rule bean
     * and the prefilled EnsureOrderData go in as parcelables.
     */
    private void setOrderData(OrderListBean.ListBean orderItem, OrderRuleBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("sName", orderItem.addresserName);
        bundle.putString("sPhone", orderItem.addresserPhone);
        bundle.putString("sAddress", orderItem.addresserAddressArea + " " + orderItem.addresserAddressDetail);
        bundle.putString("sLatitude", String.valueOf(orderItem.addresserLat));
        bundle.putString("sLongitude", String.valueOf(orderItem.addresserLng));
        bundle.putString("sAreaCode", orderItem.addresserAreaCode);
        bundle.putString("rName", orderItem.recipientsName);
        bundle.putString("rPhone", orderItem.recipientsPhone);
        bundle.putString("rAddress", orderItem.recipientsAddressArea + " " + orderItem.recipientsAddressDetail);
        bundle.putString("rLatitude", String.valueOf(orderItem.recipientsLat));
        bundle.putString("rLongitude", String.valueOf(orderItem.recipientsLng));
        bundle.putString("rAreaCode", orderItem.recipientsAreaCode);
        bundle.putString("province", orderItem.province);
        bundle.putString("city", orderItem.city);
        bundle.putString("area", orderItem.district);
        //规则数据
        bundle.putParcelable("rulebean", bean);
        //选中的参数
        EnsureOrderData orderData = new EnsureOrderData();
        orderData.setHasData(true);
        orderData.from = 1;
        orderData.hasGoodsInfo = true;
        orderData.goodsType = orderItem.goodsType;
        // A weight of 5 becomes "5公斤", with the kilogram suffix added.
        orderData.goodsWeight = orderItem.goodsWeight + "公斤";
        orderData.goodsValue = orderItem.goodsPrice;
        orderData.remark = orderItem.remarks;
        // Any orderType except "0" marks the order as fast.
        orderData.isFast = !orderItem.orderType.equals("0");
        bundle.putParcelable("orderData", orderData);
        //跳
        jumpToActivityWithBundle(EnsureOrderActivity.class, bundle);
    }

}
