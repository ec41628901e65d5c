/*
 * Shows the courier's orders that still await delivery (list type 2) or, when the account cannot
 * take orders yet, a status panel with one action button. Every refresh goes through initData: it
 * clears datas1, posts the courier's position, and on a 200 reply either fills datas1 or picks a
 * panel by testing auditState, then responseContent, yajinFlag and doBusiness in that order.
 * Refreshes come from becoming visible, pull-to-refresh, the error view's retry, the
 * business-status broadcast and a successful openDoor. Tapping an item's arrive action opens a
 * goods-code or confirm-arrive screen depending on yzNo. The bottom bar opens batch handover only
 * while hasOrders is true.
 */
package com.qs10000.jls.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.ConfirmArriveActivity;
import com.qs10000.jls.activity.GoodsCodeActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.PosterPocketActivity;
import com.qs10000.jls.activity.QuickHandoverActivity;
import com.qs10000.jls.activity.SetOrderModeActivity;
import com.qs10000.jls.adapter.GrabOrderPickAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.BusinessBean;
import com.qs10000.jls.bean.SenderOrderBean;
import com.qs10000.jls.broadcastreceiver.IsBusinessBroadCastReceiver;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待送达订单
 */

public class UnArriveFragment extends BaseFragment implements IsBusinessBroadCastReceiver.IsBusinessStatus {

    // 以下是状态布局包含的数据
    private RelativeLayout grab_rl_status;
    private ImageView ivstatus;
    private TextView tvStatus;
    private Button btnStatuse;
    /**
     * Built over datas1 in initView; every change to datas1 in this class is followed by
     * notifyDataSetChanged.
     */
    private GrabOrderPickAdapter adapter1;
    private RelativeLayout layoutList;
    private LinearLayout layoutBottom;
    private ImageView ivBottom;
    private TextView tvBottom;
    private LinearLayout layoutClick;
    private SpringView spv;
    private RecyclerView grabRv;
    /**
     * Orders shown by the list. listener1 reads it by the position it is given, so it must hold
     * the same rows the adapter shows.
     */
    private List<SenderOrderBean.ListBean> datas1 = new ArrayList<>();
    /**
     * Only type 2 is acted on; every other type is ignored. The position is used directly as an
     * index into datas1.
     */
    private OnOrderItemListener listener1 = new OnOrderItemListener() {

        @Override
        public void onClick(int position, int type) {
            //点击到达送餐地点
            if (type == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("sonOrderId", datas1.get(position).sonOrderId);
                bundle.putString("mainOrderId", datas1.get(position).mainOrderId);
                // yzNo decides the screen: 0 opens GoodsCodeActivity with isTake false, and any
                // other value (for example 1) opens ConfirmArriveActivity. Both screens get the
                // same two order ids.
                if (datas1.get(position).yzNo == 0) {
                    bundle.putBoolean("isTake", false);
                    jumpToActivityWithBundle(GoodsCodeActivity.class, bundle);
                } else {
                    jumpToActivityWithBundle(ConfirmArriveActivity.class, bundle);
                }
            }
        }
    };
    /**
     * Set true only after a 200 reply with a non-empty list, and false on an empty list or a 510
     * reply; the status-panel branches leave it unchanged.
     */
    private boolean hasOrders = false;
    /**
     * True after a 510 reply and false after a 200 reply. When it is true, the error view's retry
     * asks the activity for a new location before reloading.
     */
    private boolean isNolocate = false;

    @Override
    protected void initView(View view) {
        grab_rl_status = view.findViewById(R.id.grab_rl_status);
        ivstatus = view.findViewById(R.id.iv_grab_authentication_status_img);
        tvStatus = view.findViewById(R.id.tv_grab_authentication_status_hint);
        btnStatuse = view.findViewById(R.id.bt_grab_authentication_status);

        layoutList = view.findViewById(R.id.fra_layout_list);
        layoutBottom = view.findViewById(R.id.fra_layout_bottom);
        // Shown from the start, but every status-panel branch in initData hides it again.
        layoutBottom.setVisibility(View.VISIBLE);
        ivBottom = view.findViewById(R.id.fra_img_bottom);
        tvBottom = view.findViewById(R.id.fra_text_bottom);
        layoutClick = view.findViewById(R.id.fra_layout_click);
        ivBottom.setImageResource(R.drawable.icon_quick_qr);
        tvBottom.setText("批量交接");

        spv = view.findViewById(R.id.fra_grab_spv);
        // FOLLOW makes the header move along with the pull.
        spv.setType(SpringView.Type.FOLLOW);
        spv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The spring header is released at once, before the reload starts; initData's
                // showErrorLayout call takes over as the loading indicator.
                spv.onFinishFreshAndLoad();
                initData();
            }

            @Override
            public void onLoadmore() {

            }
        });
        spv.setHeader(new DefaultHeader(context));
        grabRv = view.findViewById(R.id.grab_rv);
        grabRv.setLayoutManager(new LinearLayoutManager(context));
        grabRv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same type value 2 that initData sends as "type" and that listener1
        // checks.
        adapter1 = new GrabOrderPickAdapter(context, R.layout.item_sender_order_pickup, datas1, 2);

        adapter1.setOnListener(listener1);
        grabRv.setAdapter(adapter1);
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {
                // The reload does not wait for getLocate; it posts whatever DataUtil.senderLat and
                // senderLng hold at that moment.
                if (isNolocate) {
                    ((Main2Activity) getActivity()).getLocate();
                }
                initData();
            }
        });

        // The receiver is registered on the activity, not the fragment, so onDestroyView has to
        // unregister it. Broadcasts with this action reach onBusinessChange.
        intentfilter = new IntentFilter();
        intentfilter.addAction("com.cz10000.isbusiness");
        isBusinessReceiver = new IsBusinessBroadCastReceiver();
        isBusinessReceiver.setIsBusinessStatus(this);
        getActivity().registerReceiver(isBusinessReceiver, intentfilter);
        setOnclick(layoutClick);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("unarrive frgament setUserVisibleHint " + isVisibleToUser);
        // This can run before initView. initData's null check on adapter1 covers that case.
        if (isVisibleToUser) {
            initData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each refresh clears datas1 before the request returns, so the list is empty until the
     * response arrives. The adapter is notified right after the clear, so a call that fails or
     * returns a code other than 200 or 510 leaves the adapter showing the empty list.
     */
    private void initData() {
        // The loading state is shown before the request. Both callbacks call hideNoDataView, so
        // any reply or error clears it.
        showErrorLayout();//加载转圈
        datas1.clear();
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        // Posts the shared httpParams plus the courier's latitude and longitude from DataUtil and
        // type 2.
        OkGo.<SenderOrderBean>post(UrlConstant.GET_ORDER_LIST).params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("type", 2)
                .execute(new JsonCallBack<SenderOrderBean>(SenderOrderBean.class) {
                    @Override
                    public void onSuccess(Response<SenderOrderBean> response) {
                        // A reply after the fragment has left its activity has no screen to fill.
                        if (!isAdded()) {
                            return;
                        }
                        Logger.i("订单列表:i 待送达：" + response.body().msg);
                        hideNoDataView();
                        // Only codes 200 and 510 change the screen. Any other code only hides the
                        // no-data view, so the list stays empty after the clear in initData.
                        if (response.body().code == 200) {
                            isNolocate = false;
                            final SenderOrderBean bean = response.body().data;
                            Logger.i("bean status:" + bean.auditState + "，" + bean.responseContent + "," + bean.yajinFlag + "," + bean.doBusiness);
                            //信息审核状态：0审核中1审核通过2驳回3未申报
                            if (bean.auditState.equals("3")) {
                                // Each status branch hides the list, the list layout and the
                                // bottom bar, then fills the panel. Setting a new click listener
                                // replaces the one left by an earlier reply.
                                grab_rl_status.setVisibility(View.VISIBLE);
                                grabRv.setVisibility(View.GONE);
                                layoutBottom.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.go_review);
                                tvStatus.setText(R.string.grab_tip4);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setText(R.string.grab_ok4);
                                btnStatuse.setVisibility(View.VISIBLE);
                                btnStatuse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the authentication screen for a result with
                                        // request code 111.
                                        jumpToActivityForResult(AuthenticationActivity.class, 111);
                                    }
                                });
                            } else if (bean.auditState.equals("0")) {
                                // While the review is pending, no button is shown, so the panel
                                // offers no action.
                                grabRv.setVisibility(View.GONE);
                                grab_rl_status.setVisibility(View.VISIBLE);
                                layoutBottom.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.review_ing);
                                tvStatus.setText(R.string.grab_tip5);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setVisibility(View.GONE);
                            } else if (bean.auditState.equals("2")) {
                                grab_rl_status.setVisibility(View.VISIBLE);
                                grabRv.setVisibility(View.GONE);
                                layoutBottom.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.fail_icon);
                                tvStatus.setText(R.string.grab_tip3);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setText(R.string.grab_ok3);
                                btnStatuse.setVisibility(View.VISIBLE);
                                btnStatuse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // bean is final, so the click passes failReason from the
                                        // reply that built this panel.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason", bean.failReason);
                                        jumpToActivityWithBundle(AuthenticationFailActivity.class, bundle);
                                    }
                                });
                            } else if (bean.auditState.equals("1")) {//认证通过
                                // With auditState "1", the panel for a missing order mode takes
                                // priority over the deposit and business checks.
                                if (bean.responseContent.equals("0")) {//未设置接单模式
                                    grabRv.setVisibility(View.GONE);
                                    grab_rl_status.setVisibility(View.VISIBLE);
                                    layoutBottom.setVisibility(View.GONE);
                                    layoutList.setVisibility(View.GONE);
                                    ivstatus.setImageResource(R.drawable.renzheng_icon);
                                    tvStatus.setText(R.string.grab_tip1);
                                    tvStatus.setVisibility(View.VISIBLE);
                                    btnStatuse.setText(R.string.grab_ok1);
                                    btnStatuse.setVisibility(View.VISIBLE);
                                    btnStatuse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            jumpToActivity(SetOrderModeActivity.class);
                                        }
                                    });
                                } else if (bean.yajinFlag.equals("0")) {//未支付押金
                                    grabRv.setVisibility(View.GONE);
                                    grab_rl_status.setVisibility(View.VISIBLE);
                                    layoutBottom.setVisibility(View.GONE);
                                    layoutList.setVisibility(View.GONE);
                                    ivstatus.setImageResource(R.drawable.topay);
                                    tvStatus.setText(R.string.grab_tip2);
                                    tvStatus.setVisibility(View.VISIBLE);
                                    btnStatuse.setText(R.string.grab_ok2);
                                    btnStatuse.setVisibility(View.VISIBLE);
                                    btnStatuse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The deposit panel's button opens
                                            // PosterPocketActivity.
                                            jumpToActivity(PosterPocketActivity.class);
                                        }
                                    });
                                } else if (bean.doBusiness.equals("0")) {//未开启营业
                                    // This branch runs only when the order mode is set and the
                                    // deposit is paid but business is not open.
                                    Logger.i("加载未开启营业。");
                                    grabRv.setVisibility(View.GONE);
                                    grab_rl_status.setVisibility(View.VISIBLE);
                                    layoutBottom.setVisibility(View.GONE);
                                    layoutList.setVisibility(View.GONE);
                                    ivstatus.setImageResource(R.drawable.kaiqi_icon);
                                    tvStatus.setText(R.string.grab_tip7);
                                    tvStatus.setVisibility(View.VISIBLE);
                                    ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(2, "配送中(" + 0 + ")");
                                    btnStatuse.setText(R.string.grab_ok5);
                                    btnStatuse.setVisibility(View.VISIBLE);
                                    btnStatuse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // openDoor reloads this list on success, so the panel
                                            // is replaced by whatever the next reply shows.
                                            openDoor();
                                        }
                                    });
                                } else if (bean.list == null || bean.list.isEmpty() || bean.list.size() <= 0) {//暂无订单
                                    layoutBottom.setVisibility(View.VISIBLE);
                                    grab_rl_status.setVisibility(View.GONE);
                                    layoutList.setVisibility(View.VISIBLE);
                                    // hasOrders is true only when orders were loaded, and it
                                    // gates the batch handover button.
                                    hasOrders = false;
                                    ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(2, "配送中(" + 0 + ")");
                                    // The no-data view uses the shared "none" tip string.
                                    showNoDataView(R.drawable.icon_no_order, getResources().getString(R.string.none_tip));
                                } else {
                                    // datas1 is cleared again here. If two refreshes overlap, each
                                    // reply replaces the list instead of appending to it, and the
                                    // last reply wins.
                                    datas1.clear();
                                    btnStatuse.setVisibility(View.GONE);
                                    layoutBottom.setVisibility(View.VISIBLE);
                                    layoutList.setVisibility(View.VISIBLE);
                                    tvStatus.setVisibility(View.GONE);
                                    grab_rl_status.setVisibility(View.GONE);
                                    Logger.i("加载list");
                                    datas1.addAll(bean.list);
                                    hasOrders = true;
                                    ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(2, "配送中(" + datas1.size() + ")");
                                    Logger.i("datas::" + datas1.size() + ",," + datas1.toString());
                                    adapter1.notifyDataSetChanged();
                                    // The list is made visible only after the adapter is notified,
                                    // because a status branch in an earlier reply may have hidden
                                    // it.
                                    grabRv.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (response.body().code == 510) {
                            isNolocate = true;
                            layoutBottom.setVisibility(View.VISIBLE);
                            layoutList.setVisibility(View.VISIBLE);
                            hasOrders = false;
                            ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(2, "配送中(" + 0 + ")");
                            showNoDataView(R.drawable.icon_no_order, getResources().getString(R.string.none_tip));
                            ToastUtils.showToast(context, "检测您的定位信号太弱，可能无法正常抢单，请更换其他位置尝试");
                        }
                    }

                    @Override
                    public void onError(Response<SenderOrderBean> response) {
                        // On failure the list stays empty from the clear in initData, and only a
                        // network-error toast explains why.
                        super.onError(response);
                        hideNoDataView();
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // layoutClick was registered through setOnclick in initView. The handover screen opens
        // only when the last successful load returned orders; otherwise a toast explains there is
        // nothing to hand over.
        if (view.getId() == R.id.fra_layout_click) {
            if (hasOrders)
                jumpToActivity(QuickHandoverActivity.class);
            else {
                ToastUtils.showToast(context, "暂无待交接订单，不可操作");
            }
        }
    }

    /**
     * Reloads on any non-null status value; a null status is ignored.
     */
    private OnBusinessListener listenerBusiness = new OnBusinessListener() {
        @Override
        public void isBusiness(String status) {
            if (status != null) {
                initData();

            }
        }
    };

    /**
     * Sends the current DataUtil.isBusiness as doBusiness. On 200 it stores the returned
     * doBusiness back into DataUtil.isBusiness, reloads this list, and passes the new value to
     * businessListener. Any other code shows the server's msg.
     */
    private void openDoor() {
        Logger.i("当前值：" + DataUtil.senderLng + "," + DataUtil.senderLat + "," + DataUtil.isBusiness);
        OkGo.<BusinessBean>post(UrlConstant.SENDER_DOBUSINESS).params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("doBusiness", DataUtil.isBusiness)
                .execute(new JsonCallBack<BusinessBean>(BusinessBean.class) {
                    @Override
                    public void onSuccess(Response<BusinessBean> response) {
                        Logger.i("openDoor 0" + String.valueOf(response.body()));
                        if (response.body().code == 200) {
                            BusinessBean data = response.body().data;
                            // DataUtil.isBusiness is updated before initData runs, so the shared
                            // value already holds the server's reply when the reload starts.
                            DataUtil.isBusiness = data.doBusiness;
                            initData();
                            businessListener.isBusiness(data.doBusiness);
                        } else {
                            ToastUtils.showToast(context, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<BusinessBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }


    private IsBusinessBroadCastReceiver isBusinessReceiver;
    private IntentFilter intentfilter;

    /**
     * Reached through the receiver registered in initView. Only statuses 0 and 1 reload the list;
     * any other value is ignored.
     */
    @Override
    public void onBusinessChange(int status) {
        if (status == 0 || status == 1)
            initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in initView. It uses getActivity() at this point in
        // the fragment's lifecycle.
        getActivity().unregisterReceiver(isBusinessReceiver);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id that initView looks up, including the status
        // panel, the list, the bottom bar and the spring view.
        return R.layout.item_grab_layout;
    }


}
