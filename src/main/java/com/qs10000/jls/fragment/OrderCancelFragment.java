/*
 * Shows cancelled orders (orderStatus 4) in a pull-to-refresh list and handles the row actions
 * delete, reorder and view details. The datas list is shared with MyOrderItemAdapter, and initData
 * clears and refills it in place. Reorder fetches pricing rules for the order's province, city and
 * district before opening EnsureOrderActivity. Delete sends the encrypted mainOrderId, removes the
 * row on code 200 and reloads when the list becomes empty.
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
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.adapter.MyOrderItemAdapter;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.EnsureOrderData;
import com.qs10000.jls.bean.OrderListBean;
import com.qs10000.jls.bean.OrderRuleBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment-已取消
 */
public class OrderCancelFragment extends BaseFragment implements SpringView.OnFreshListener, OnOrderItemListener {

    private RecyclerView    recyclerView;
    /**
     * This is the adapter's own list. It is only cleared and refilled, so the adapter and this
     * fragment never disagree about which list they use.
     */
    private List<OrderListBean.ListBean>  datas   = new ArrayList<>();
    private MyOrderItemAdapter adapter;
    private SpringView spv;


    @Override
    protected void initView(View view) {

        initErrorView(view, new OnErrorListener() {
			
			@Override
			public void onClick() {
				initData();;
				
			}
		});

        spv = (SpringView) view.findViewById(R.id.myorder_spv);
        spv.setType(SpringView.Type.FOLLOW);
        // A pull-down calls onRefresh, which runs initData again.
        spv.setListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_order_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyOrderItemAdapter(context,
                R.layout.layout_order_fragment, datas,this);
        recyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        showErrorLayout();
        // Old rows are cleared before the request, so a failed load leaves the list empty.
        datas.clear();
        adapter.notifyDataSetChanged();
        OkGo.<OrderListBean>post(UrlConstant.ORDER_LIST).params(httpParams)
                .params("orderStatus", 4)
                .execute(new JsonCallBack<OrderListBean>(OrderListBean.class) {
                    @Override
                    public void onSuccess(Response<OrderListBean> response) {
                    	hideNoDataView();
                        // The refresh indicator is finished in both callbacks so that a pull
                        // always ends.
                        spv.onFinishFreshAndLoad();
                        // A missing data object, a missing list and an empty list all show the
                        // same no-data view.
                        if (response.body().data != null
                                && response.body().data.list != null
                                && response.body().data.list.size() != 0) {
                            OrderListBean data = response.body().data;
                            Logger.i("orderCancel:" + response.body().data + ",," + data.list.size());
                            datas.addAll(data.list);
                            adapter.notifyDataSetChanged();
                            
                        } else {
                            showNoDataView(R.drawable.icon_none,getResources().getString(R.string.none_tip));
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

    @Override
    public void onLoadmore() {

    }

    @Override
    public void onClick(int position, int type) {
        // Type 0 (cancel) is not handled here, so that action and any unknown type are ignored.
        if (type == 3) {// 删除
            delOrder(position);
        } else if (type == 2) {// 再来一单
            getRule(position);
        } else if (type == 1) {//查看订单
            Bundle bundle = new Bundle();
            bundle.putString("orderid", datas.get(position)
                    .mainOrderId);
            jumpToActivityWithBundle(OrderDetailActivity.class, bundle);
        }
    }

    private void getRule(final int position) {
        // The row is captured before the request, so the reorder uses this order even if the list
        // changes before the reply.
        final OrderListBean.ListBean item = datas.get(position);
		OkGo.<OrderRuleBean>post(UrlConstant.GET_RULE).params(httpParams)
				.params("province", item.province)
				.params("city", item.city)
				.params("district", item.district)
				.execute(new JsonCallBack<OrderRuleBean>(OrderRuleBean.class) {
					@Override
					public void onSuccess(Response<OrderRuleBean> response) {
						// Only code 200 continues to the order screen. Other codes do nothing and
						// show no message.
						if (response.body().code == 200) {
							OrderRuleBean data = response.body().data;
							setOrderData(item,data);
						}

					}
				});
	}

    /**
     * Builds the EnsureOrderActivity Bundle: the sender under "s" keys, the recipient under "r"
     * keys, the district under "area", and the rule bean under "rulebean".
     */
    private void setOrderData(OrderListBean.ListBean data2, OrderRuleBean body){
    	Bundle bundle = new Bundle();
    	bundle.putString("sName", data2.addresserName);
        bundle.putString("sPhone", data2.addresserPhone);
        bundle.putString("sAddress", data2.addresserAddressArea+" "+data2.addresserAddressDetail);
        bundle.putString("sLatitude", String.valueOf(data2.addresserLat));
        bundle.putString("sLongitude", String.valueOf(data2.addresserLng));
        bundle.putString("sAreaCode", data2.addresserAreaCode);

        bundle.putString("rName", data2.recipientsName);
        bundle.putString("rPhone", data2.recipientsPhone);
        bundle.putString("rAddress", data2.recipientsAddressArea+" "+data2.recipientsAddressDetail);
        bundle.putString("rLatitude", String.valueOf(data2.recipientsLat));
        bundle.putString("rLongitude", String.valueOf(data2.recipientsLng));
        bundle.putString("rAreaCode", data2.recipientsAreaCode);

        bundle.putString("province", data2.province);
        bundle.putString("city", data2.city);
        bundle.putString("area", data2.district);
        bundle.putParcelable("rulebean", body);

        EnsureOrderData orderData = new EnsureOrderData();
        orderData.setHasData(true);
        orderData.from = 1;
        orderData.hasGoodsInfo=true;
        orderData.goodsType=data2.goodsType;
        // A weight of 3 becomes "3公斤", and goodsValue takes goodsPrice unchanged.
        orderData.goodsWeight=data2.goodsWeight+"公斤";
        orderData.goodsValue=data2.goodsPrice;
        orderData.remark=data2.remarks;
        // Any orderType other than "0" counts as fast, and orderType must not be null here.
        orderData.isFast=!data2.orderType.equals("0");
        bundle.putParcelable("orderData", orderData);
        
        jumpToActivityWithBundle(EnsureOrderActivity.class, bundle);
    }

    private void delOrder(final int position) {
    	showErrorLayout();
        // The row is kept as an object rather than an index, and its mainOrderId is encrypted with
        // RSAUtils before sending.
        final OrderListBean.ListBean item = datas.get(position);
        OkGo.<BaseBean>post(UrlConstant.DEL_ORDER).params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(item
                        .mainOrderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                    	hideNoDataView();
                        Logger.i("msg:" + response.body().msg);
                        ToastUtils.showToast(context, response.body().msg);
                        // The server message is shown as a toast whatever the code, but the row is
                        // removed only on 200.
                        if (response.body().code == 200) {
                            datas.remove(item);
                            adapter.notifyDataSetChanged();
                            // Once the last row is gone, a reload runs so that initData can show
                            // the no-data view.
                            if (datas.size() == 0) {
                                initData();

                            }
                        }

                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                        hideNoDataView();
                    }
                });

    }

}
