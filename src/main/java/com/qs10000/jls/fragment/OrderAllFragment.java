/*
 * Shows every order (orderStatus 1) in a pull-to-refresh list and carries out the actions that the
 * adapter reports for each row. The datas list is shared with MyOrderItemAdapter, and initData
 * clears and refills it in place. Action type 0 opens cancellation, 1 opens details, 2 fetches
 * region rules and then opens EnsureOrderActivity with the old order's data, and 3 deletes the
 * order. After a successful delete the row is removed, and a full reload runs once the list is
 * empty.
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
 * Fragment-全部
 */
public class OrderAllFragment extends BaseFragment  implements SpringView.OnFreshListener, OnOrderItemListener {
    private RecyclerView    recyclerView;
    private SpringView      spv;
    /**
     * This is the same list object the adapter holds. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<OrderListBean.ListBean>  datas   = new ArrayList<>();
    private MyOrderItemAdapter adapter;
    @Override
    protected void initView(View view) {
     
        initErrorView(view, new OnErrorListener() {
			
			@Override
			public void onClick() {
				initData();
				
			}
		});
        
        spv = (SpringView) view.findViewById(R.id.myorder_spv);
        spv.setType(SpringView.Type.FOLLOW);
        // A pull-down on the SpringView calls onRefresh, which reloads the list.
        spv.setListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_order_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this as the item listener routes row taps to onClick(position, type).
        adapter = new MyOrderItemAdapter(context,
                R.layout.layout_order_fragment, datas,this);
        recyclerView.setAdapter(adapter);
        initData();
    }
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    }

    private void initData() {
    	showErrorLayout();
        // Old rows are cleared before the request, so the list stays empty if the request fails.
        datas.clear();
        adapter.notifyDataSetChanged();
        OkGo.<OrderListBean>post(UrlConstant.ORDER_LIST).params(httpParams)
                .params("orderStatus", 1)
                .execute(new JsonCallBack<OrderListBean>(OrderListBean.class) {
                    @Override
                    public void onSuccess(Response<OrderListBean> response) {
                    	hideNoDataView();
                        // The refresh indicator is finished on both success and error, so a pull
                        // never stays stuck open.
                        spv.onFinishFreshAndLoad();
                        // A null data object and an empty or missing list both lead to the no-data
                        // view.
                        if (response.body().data != null) {
                            if (response.body().data.list != null
                                    && response.body().data.list.size() != 0) {
                                Logger.i("orderAll:" +String .valueOf(response.body().data));
                                OrderListBean data = response.body().data;
                                datas.addAll(data.list);
                                adapter.notifyDataSetChanged();
                                
                            } else {
                                showNoDataView(R.drawable.icon_none,getResources().getString(R.string.none_tip));
                            }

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
        // The position indexes datas, so it must match the row the adapter is showing.
        if (type == 0) {// 取消订单
            Logger.i("当前位置::" + position + ",orderid" + datas.get(position)
                    .mainOrderId);
            Bundle bundle = new Bundle();
            bundle.putString("cancelid", datas.get(position)
                    .mainOrderId);
            jumpToActivityWithBundle(OrderCancelActivity.class, bundle);
        } else if (type == 1) {// 查看订单
            Bundle bundle = new Bundle();
            bundle.putString("orderid", datas.get(position)
                    .mainOrderId);
            Logger.i("订单号:" + datas.get(position)
                    .mainOrderId);
            jumpToActivityWithBundle(OrderDetailActivity.class, bundle);
        } else if (type == 2) {// 再来一单
        	// Cancel, view and delete use the row's mainOrderId, while reorder needs the whole
        	// row.
        	getRule(position);
        } else if (type == 3) {// 删除
            delOrder(position);
        }

    }
    
    private void getRule(final int position) {
        // The row object is captured before the request, so the reorder uses this order even if
        // the list changes before the reply.
        final OrderListBean.ListBean item = datas.get(position);
		OkGo.<OrderRuleBean>post(UrlConstant.GET_RULE).params(httpParams)
				.params("province", item.province)
				.params("city", item.city)
				.params("district", item.district)
				.execute(new JsonCallBack<OrderRuleBean>(OrderRuleBean.class) {
					@Override
					public void onSuccess(Response<OrderRuleBean> response) {
						// Any code other than 200 does nothing and shows no message.
						if (response.body().code == 200) {
							OrderRuleBean data = response.body().data;
							setOrderData(item,data);
						}

					}
				});
	}

    private void delOrder(final int position) {
    	showErrorLayout();
        // The row is kept as an object rather than an index, and the mainOrderId is sent through
        // RSAUtils.encryptData.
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
                        if (response.body().code == 200) {
                            // The order captured when delete was tapped is removed only when the
                            // server returns code 200.
                            datas.remove(item);
                            adapter.notifyDataSetChanged();
                            // Deleting the last row triggers a reload, and that reload shows the
                            // no-data view when the server returns nothing.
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
    
    /**
     * Copies the old order into a Bundle for EnsureOrderActivity: sender fields under "s" keys,
     * recipient fields under "r" keys, the region, and the rule bean from getRule.
     */
    private void setOrderData(OrderListBean.ListBean data2, OrderRuleBean body){
    	Bundle bundle = new Bundle();
    	bundle.putString("sName", data2.addresserName);
        bundle.putString("sPhone", data2.addresserPhone);
        // Area and detail are joined with one space, so area "A" and detail "B 5" become "A B 5".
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
        // The district is stored under the key "area", not "district".
        bundle.putString("area", data2.district);
        bundle.putParcelable("rulebean", body);

        EnsureOrderData orderData = new EnsureOrderData();
        orderData.setHasData(true);
        orderData.from = 1;
        orderData.hasGoodsInfo=true;
        orderData.goodsType=data2.goodsType;
        // The weight gets the unit appended, so 5 becomes "5公斤".
        orderData.goodsWeight=data2.goodsWeight+"公斤";
        orderData.goodsValue=data2.goodsPrice;
        orderData.remark=data2.remarks;
        // Any orderType other than "0" marks the order as fast. This call needs orderType to be
        // non-null.
        orderData.isFast=!data2.orderType.equals("0");
        bundle.putParcelable("orderData", orderData);
        
        jumpToActivityWithBundle(EnsureOrderActivity.class, bundle);
    }
}
