/*
 * Shows the user's orders awaiting pickup in a pull-to-refresh list or, when orders cannot be
 * taken yet, a single status panel whose button leads to the next step. initData posts the
 * order-list request with the stored coordinates and type 1. Its success handler works through a
 * fixed order of checks from the reply: audit state, responseContent, yajinFlag, doBusiness, and
 * only then the list itself. Reloads come from tab visibility, pull-to-refresh, the error view's
 * retry, the business broadcast and a successful openDoor call. datas1 is shared by the reply
 * handler, the adapter and the item click listener, which reads entries by position.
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
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.GoodsCodeActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.PosterPocketActivity;
import com.qs10000.jls.activity.RefuseOrderActivity;
import com.qs10000.jls.activity.ScanQRCodeActivity;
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
 * Implements the receiver's status callback so the broadcast registered in initView can trigger
 * reloads through onBusinessChange.
 */
public class UnPickFragment extends BaseFragment implements IsBusinessBroadCastReceiver.IsBusinessStatus {
    private SpringView spv;
    private RecyclerView grabRv;
    /**
     * Rows behind adapter1. initData clears it before each request and refills it from a
     * successful reply's list, and listener1 indexes into it by adapter position.
     */
    private List<SenderOrderBean.ListBean> datas1 = new ArrayList<>();
    private GrabOrderPickAdapter adapter1;

    /**
     * Status panel shown instead of the list whenever orders cannot be taken yet. Each such branch
     * sets its image and hint again and either sets or hides the button.
     */
    private RelativeLayout grab_rl_status;
    private ImageView ivstatus;
    private TextView tvStatus;
    private Button btnStatuse;


    private RelativeLayout layoutList;

    /**
     * Bottom bar for batch station pickup. Its click target layoutClick opens the scanner through
     * onClick.
     */
    private LinearLayout layoutBottom;
    private ImageView ivBottom;

    private TextView tvBottom;

    private LinearLayout layoutClick;


    /**
     * Both are built in initView, and the receiver is unregistered in onDestroy.
     */
    private IntentFilter intentfilter;
    private IsBusinessBroadCastReceiver isBusinessReceiver;

    /**
     * flag 0 opens the refuse screen with the child order id and from=2. flag 1 starts pickup,
     * using the goods-code screen when the entry's yzNo is 1 and the QR scanner otherwise. Any
     * other flag is ignored.
     */
    private OnOrderItemListener listener1 = new OnOrderItemListener() {
        @Override
        public void onClick(int position, int flag) {
            //0：拒单
            if (flag == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("orderid", datas1.get(position).sonOrderId);
                bundle.putInt("from", 2);
                jumpToActivityWithBundle(RefuseOrderActivity.class, bundle);
            } else if (flag == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("sonOrderId", datas1.get(position).sonOrderId);
                bundle.putString("mainOrderId", datas1.get(position).mainOrderId);

                // Example: an entry with yzNo 1 sends sonOrderId, mainOrderId and isTake=true to
                // GoodsCodeActivity. Any other yzNo sends the same two ids plus type=0 to
                // ScanQRCodeActivity.
                if (datas1.get(position).yzNo == 1) {
                    bundle.putBoolean("isTake", true);
                    jumpToActivityWithBundle(GoodsCodeActivity.class, bundle);
                } else {
                    bundle.putInt("type", 0);
                    jumpToActivityWithBundle(ScanQRCodeActivity.class, bundle);
                }

            }
        }
    };

    /**
     * Reloads the list whenever a non-null status is reported; a null status does nothing.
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
     * Set when the server answers code 510 and cleared on code 200. The error view's retry reads
     * it to ask the activity for a new location before reloading.
     */
    private boolean isNolocate = false;
    /**
     * Guard for setUserVisibleHint: it stays 0 until initView has looked up every view, so an
     * early visibility callback cannot reach initData while the views are still null.
     */
    private int flag = 0;

    @Override
    protected void initView(View contextView) {
        Logger.i(":initView ");
        grab_rl_status = (RelativeLayout) contextView.findViewById(R.id.grab_rl_status);
        ivstatus = (ImageView) contextView.findViewById(R.id.iv_grab_authentication_status_img);
        tvStatus = (TextView) contextView.findViewById(R.id.tv_grab_authentication_status_hint);
        btnStatuse = (Button) contextView.findViewById(R.id.bt_grab_authentication_status);
        layoutList = (RelativeLayout) contextView.findViewById(R.id.fra_layout_list);

        layoutBottom = (LinearLayout) contextView.findViewById(R.id.fra_layout_bottom);

        // The bottom bar starts visible. Each reply branch later shows it with the list area or
        // hides it with the status panel.
        layoutBottom.setVisibility(View.VISIBLE);

        ivBottom = (ImageView) contextView.findViewById(R.id.fra_img_bottom);
        tvBottom = (TextView) contextView.findViewById(R.id.fra_text_bottom);
        layoutClick = (LinearLayout) contextView.findViewById(R.id.fra_layout_click);
        ivBottom.setImageResource(R.drawable.scan);
        tvBottom.setText("批量驿站取件");

        spv = (SpringView) contextView.findViewById(R.id.fra_grab_spv);
        spv.setType(SpringView.Type.FOLLOW);
        spv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The spring header is closed at once rather than when the reply arrives. initData
                // sends no paging parameter, so onLoadmore is left empty.
                spv.onFinishFreshAndLoad();

                initData();
            }

            @Override
            public void onLoadmore() {
            }
        });
        spv.setHeader(new DefaultHeader(context));
        grabRv = (RecyclerView) contextView.findViewById(R.id.grab_rv);
        grabRv.setLayoutManager(new LinearLayoutManager(context));

        grabRv.setLayoutManager(new LinearLayoutManager(context));
        // adapter1 is built over datas1, which initData refills before calling
        // notifyDataSetChanged.
        adapter1 = new GrabOrderPickAdapter(context, R.layout.item_sender_order_pickup, datas1, 1);
        adapter1.setOnListener(listener1);
        grabRv.setAdapter(adapter1);
        initErrorView(contextView, new OnErrorListener() {
            @Override
            public void onClick() {
                // After a 510 reply, the retry first asks Main2Activity to locate again, and the
                // cast requires that activity as host. initData then sends whatever coordinates
                // DataUtil holds.
                if (isNolocate){
                    ((Main2Activity)getActivity()).getLocate();
                }
                initData();
            }
        });

        // Listens on the host activity for the com.cz10000.isbusiness action. The receiver
        // forwards to onBusinessChange through the status callback set on it.
        intentfilter = new IntentFilter();
        intentfilter.addAction("com.cz10000.isbusiness");
        isBusinessReceiver = new IsBusinessBroadCastReceiver();
        isBusinessReceiver.setIsBusinessStatus(this);
        getActivity().registerReceiver(isBusinessReceiver,intentfilter);

        setOnclick(layoutClick);
        // flag turns 1 only now that all views exist. If the tab is already visible, load here,
        // because a visibility callback that came earlier was skipped while flag was 0.
        flag = 1;
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_grab_layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("unpick frgament setUserVisibleHint " + isVisibleToUser);
        // Loading happens when the tab becomes visible rather than in onResume, so the pager does
        // not fire requests for hidden tabs. flag stays 0 until initView has run, which then loads
        // a tab that is already visible.
        if (isVisibleToUser && flag != 0) {
            initData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Hides the list and empties datas1, then requests the order list. On code 200 the reply's
     * fields are checked in a fixed order, and the first one that blocks order taking decides what
     * the status panel shows. Only a user who passes every check gets the list or the empty view.
     * Code 510 shows the empty view with a location toast. Any other code only hides the no-data
     * view, leaving grabRv hidden from the start of this method.
     */
    private void initData() {
        grabRv.setVisibility(View.GONE);
        // Wrapped so that an exception from showErrorLayout does not stop the request from being
        // sent.
        try {
            showErrorLayout();
        }catch (Exception e){
            e.printStackTrace();
        }

        datas1.clear();
        OkGo.<SenderOrderBean>post(UrlConstant.GET_ORDER_LIST)//
                .params(httpParams)
                .params("lat",  DataUtil.senderLat)
                .params("lng",  DataUtil.senderLng)
                .params("type", 1)
                .execute(new JsonCallBack<SenderOrderBean>(SenderOrderBean.class) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<SenderOrderBean> response) {
                        // A reply after the fragment has left its activity has no screen to fill.
                        if (!isAdded()) {
                            return;
                        }
                        // Cleared on every reply so an earlier empty-state view does not stay over
                        // whatever this branch shows.
                        hideNoDataView();
                        if (response.body().code == 200) {
                            isNolocate = false;
                            final SenderOrderBean senderOrder = response.body().data;
                            // Audit state "3": the button starts the authentication screen for a
                            // result with request code 111. auditState is compared as a string,
                            // and any value other than "0" to "3" leaves the views as they were.
                            if (senderOrder.auditState.equals("3")) {
                                grab_rl_status.setVisibility(View.VISIBLE);
                                grabRv.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                              layoutBottom.setVisibility(View.GONE);

                                ivstatus.setImageResource(R.drawable.go_review);
                                tvStatus.setText(R.string.grab_tip4);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setText(R.string.grab_ok4);
                                btnStatuse.setVisibility(View.VISIBLE);
                                btnStatuse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpToActivityForResult(AuthenticationActivity.class,111);
                                    }
                                });


                            } else if (senderOrder.auditState.equals("0")) {
                                // Audit state "0": only the image and hint show and the button is
                                // hidden, so this panel offers no action.
                                grabRv.setVisibility(View.GONE);
                                grab_rl_status.setVisibility(View.VISIBLE);
                                layoutBottom.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.review_ing);
                                tvStatus.setText(R.string.grab_tip5);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setVisibility(View.GONE);

                            } else if (senderOrder.auditState.equals("2")) {
                                // Audit state "2": the button passes the reply's failReason to the
                                // failure screen. senderOrder is final so the click listener can
                                // capture it.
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
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason",senderOrder.failReason);
                                        jumpToActivityWithBundle(AuthenticationFailActivity.class,bundle);
                                    }
                                });

                            } else if (senderOrder.auditState.equals("1")) {
                                // Audit state "1" goes through three more checks in order.
                                // responseContent "0" leads to setting an order mode, then
                                // yajinFlag "0" leads to the payment screen, then doBusiness "0"
                                // leads to openDoor.
                                if (senderOrder.responseContent.equals("0")) {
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
                                        public void onClick(View v) {
                                            jumpToActivity(SetOrderModeActivity.class);
                                        }
                                    });


                                } else {
                                    if (senderOrder.yajinFlag.equals("0")) {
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
                                            public void onClick(View v) {
                                                jumpToActivity(PosterPocketActivity.class);
                                            }
                                        });
                                    } else {
                                        // Business not open: the title of tab 1 is set to a count
                                        // of 0, and the button calls openDoor, which reloads this
                                        // tab on success.
                                        if (senderOrder.doBusiness.equals("0")) {
                                            Logger.i("加载未开启营业。");
                                            grabRv.setVisibility(View.GONE);
                                            grab_rl_status.setVisibility(View.VISIBLE);
                                            layoutBottom.setVisibility(View.GONE);

                                            layoutList.setVisibility(View.GONE);
                                            ivstatus.setImageResource(R.drawable.kaiqi_icon);
                                            tvStatus.setText(R.string.grab_tip7);
                                            tvStatus.setVisibility(View.VISIBLE);

                                            ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(1,"待取件(0)");

                                            btnStatuse.setText(R.string.grab_ok5);
                                            btnStatuse.setVisibility(View.VISIBLE);
                                            btnStatuse.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    openDoor();
                                                }
                                            });
                                        } else {
                                                // Every check passed and entries exist: datas1 is
                                                // replaced by the reply's list and the tab title
                                                // shows its size, so three entries give 待取件(3).
                                                // grabRv is made visible only after the adapter has
                                                // been notified.
                                                if (senderOrder.list != null && !senderOrder.list.isEmpty()&&senderOrder.list.size() > 0) {
                                                    btnStatuse.setVisibility(View.GONE);
                                                    layoutBottom.setVisibility(View.VISIBLE);

                                                    layoutList.setVisibility(View.VISIBLE);
                                                    tvStatus.setVisibility(View.GONE);
                                                    grab_rl_status.setVisibility(View.GONE);
                                                    Logger.i("加载list");
                                                    if (datas1.size()>0) {
                                                        datas1.clear();
                                                    }
                                                    datas1.addAll(senderOrder.list);
                                                    ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(1,"待取件("+datas1.size()+")");
                                                    Logger.i("datas::"+ datas1.size()+",,"+datas1.toString());
                                                    adapter1.notifyDataSetChanged();
                                                    grabRv.setVisibility(View.VISIBLE);

                                                } else {
                                                    // Empty list: the list area and bottom bar stay
                                                    // visible, the no-data view shows the none_tip text,
                                                    // and the title count is reset to 0.
                                                    layoutBottom.setVisibility(View.VISIBLE);
                                                    grab_rl_status.setVisibility(View.GONE);

                                                    layoutList.setVisibility(View.VISIBLE);
                                                    ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(1,"待取件(0)");

                                                    showNoDataView(R.drawable.icon_no_order,getResources().getString(R.string.none_tip));


                                                }
                                        }
                                    }
                                }
                            }


                        }else if (response.body().code == 510) {
                            // Code 510 is handled as a weak-location reply. isNolocate makes the
                            // error view's retry relocate first, the empty view is shown, and a
                            // toast warns the user.
                            isNolocate = true;
                            layoutBottom.setVisibility(View.VISIBLE);
                            layoutList.setVisibility(View.VISIBLE);

                            ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(1,"待取件(0)");

                            showNoDataView(R.drawable.icon_no_order,getResources().getString(R.string.none_tip));
                            ToastUtils.showToast(context,"检测您的定位信号太弱，可能无法正常抢单，请更换其他位置尝试");
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<SenderOrderBean> response) {
                        // The super call runs first so the callback's own error handling is kept.
                        // grabRv stays hidden from initData, and NetExceptionToast reports the
                        // response's exception.
                        super.onError(response);
                        hideNoDataView();
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });

    }

    /**
     * super.onClick runs first for any clicks the base class handles. fra_layout_click, registered
     * in initView through setOnclick, opens the scanner with type 0, the same extra listener1
     * sends for entries whose yzNo is not 1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fra_layout_click:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                jumpToActivityWithBundle(ScanQRCodeActivity.class, bundle);
                break;
        }
    }

    /**
     * Sends the current DataUtil.isBusiness value with the coordinates to the business endpoint.
     * On code 200 the returned doBusiness replaces DataUtil.isBusiness, this tab reloads, and the
     * inherited businessListener gets the new status. Any other code shows the server's msg as a
     * toast.
     */
    private void openDoor() {
        Logger.i("当前值："+ DataUtil.senderLng + "," + DataUtil.senderLat + "," + DataUtil.isBusiness);
        OkGo.<BusinessBean>post(UrlConstant.SENDER_DOBUSINESS)//
                .params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("doBusiness",  DataUtil.isBusiness)
                .execute(new JsonCallBack<BusinessBean>(BusinessBean.class) {
                    @Override
                    public void onSuccess(Response<BusinessBean> businessBean) {
                        Logger.i("openDoor 0" + String.valueOf(businessBean.body()));
                        if (businessBean.body().code == 200) {

                            BusinessBean bean = businessBean.body().data;
                             // Stored before initData, so the reload and any later openDoor call
                             // use the value the server returned rather than the one that was
                             // sent.
                             DataUtil.isBusiness = bean.doBusiness;
                            initData();
                            businessListener.isBusiness(bean.doBusiness);
                        } else {
                            ToastUtils.showToast(context,businessBean.body().msg);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BusinessBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }


                });

    }

    /**
     * Called by the broadcast receiver. Only status 0 or 1 triggers a reload; other values are
     * ignored.
     */
    @Override
    public void onBusinessChange(int status) {
        if(status == 0 || status == 1){
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView, and both use the host activity.
        getActivity().unregisterReceiver(isBusinessReceiver);
    }
}
