/*
 * Loads an order list of type 3 for the current coordinates in DataUtil. Depending on the account
 * state in the reply, it shows that list, an empty placeholder, or a status panel with one action
 * button. initData is the only loader. It runs on pull-to-refresh, on error-view retry, whenever
 * the page becomes visible, when the business broadcast reports state 0 or 1, and after openDoor
 * succeeds. Each reply sets the visibility of grab_rl_status, layoutList and grabRv, and most
 * branches report a row count to Main2Activity's title listener at index 3. The receiver
 * registered in initView stays registered until onDestroy.
 */
package com.qs10000.jls.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.PosterPocketActivity;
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
 * Implements the business-status callback so the IsBusinessBroadCastReceiver created in initView
 * can call onBusinessChange on this fragment.
 */
public class AbnormalFragment extends BaseFragment implements IsBusinessBroadCastReceiver.IsBusinessStatus {

    private SpringView spv;
    private RecyclerView grabRv;
    private GrabOrderPickAdapter adapter1;
    /**
     * adapter1 holds this same instance, so it is emptied and refilled in place rather than
     * replaced; the adapter sees new rows only after notifyDataSetChanged in the list branch.
     */
    private List<SenderOrderBean.ListBean> datas1 = new ArrayList<>();
    private RelativeLayout grab_rl_status;
    private ImageView ivstatus;
    private TextView tvStatus;
    private Button btnStatuse;
    private IntentFilter intentfilter;
    private IsBusinessBroadCastReceiver isBusinessReceiver;
    private RelativeLayout layoutList;

    private OnBusinessListener listenerBusiness = new OnBusinessListener() {
        @Override
        public void isBusiness(String isBusini) {
            if (isBusini != null) {
                initData();
            }
        }
    };
    /**
     * Set to true by a code 510 reply and read by the error-view retry. Nothing in this class sets
     * it back to false, so after one 510 reply every later retry also asks Main2Activity for a
     * location.
     */
    private boolean isNolocate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.item_grab_layout;
    }

    @Override
    protected void initView(View view) {
        grab_rl_status = view.findViewById(R.id.grab_rl_status);
        ivstatus = view.findViewById(R.id.iv_grab_authentication_status_img);
        tvStatus = view.findViewById(R.id.tv_grab_authentication_status_hint);
        btnStatuse = view.findViewById(R.id.bt_grab_authentication_status);
        layoutList = (RelativeLayout) view.findViewById(R.id.fra_layout_list);

        spv = view.findViewById(R.id.fra_grab_spv);
        spv.setType(SpringView.Type.FOLLOW);
        // Refresh closes the spring header at once with onFinishFreshAndLoad and then reloads, so
        // the header does not wait for the reply; load-more does nothing, so there is no paging.
        spv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                spv.onFinishFreshAndLoad();
                initData();
            }

            @Override
            public void onLoadmore() {
            }
        });
        spv.setHeader(new DefaultHeader(context));
        grabRv = (RecyclerView) view.findViewById(R.id.grab_rv);
        grabRv.setLayoutManager(new LinearLayoutManager(context));
        grabRv.setLayoutManager(new LinearLayoutManager(context));
        // Passes 3 as the last argument, the same value initData sends as the request's type.
        adapter1 = new GrabOrderPickAdapter(context, R.layout.item_sender_order_abnormal, datas1, 3);
        grabRv.setAdapter(adapter1);
        // On retry, a location is requested from Main2Activity first, but only if the last reply
        // was code 510; the list is then reloaded in every case.
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {
                if (isNolocate) {
                    ((Main2Activity) getActivity()).getLocate();
                }
                initData();
            }
        });

        // The receiver listens for the action "com.cz10000.isbusiness" and is registered on the
        // host activity; its callback lands in onBusinessChange, and onDestroy must unregister it
        // from the same activity.
        intentfilter = new IntentFilter();
        intentfilter.addAction("com.cz10000.isbusiness");

        isBusinessReceiver = new IsBusinessBroadCastReceiver();

        isBusinessReceiver.setIsBusinessStatus(AbnormalFragment.this);
        getActivity().registerReceiver(isBusinessReceiver, intentfilter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager calls this when the page is shown or hidden; only the shown case reloads, so
        // returning to this page fetches fresh data.
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("abnormal frgament setUserVisibleHint " + isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // Hides the list and empties datas1 before the request, so a reply that takes a status
        // branch leaves no stale rows behind it.
        grabRv.setVisibility(View.GONE);
        showErrorLayout();
        datas1.clear();
        // Sends the inherited httpParams plus the current lat/lng and type 3; JsonCallBack parses
        // the reply into SenderOrderBean.
        OkGo.<SenderOrderBean>post(UrlConstant.GET_ORDER_LIST)
                .params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("type", 3)
                .execute(new JsonCallBack<SenderOrderBean>(SenderOrderBean.class) {
                    @Override
                    public void onSuccess(Response<SenderOrderBean> response) {
                        // A reply after the fragment has left its activity has no screen to fill.
                        if (!isAdded()) {
                            return;
                        }
                        hideNoDataView();
                        Logger.i("订单列表:i 异常单" + response.body().msg);
                        // Only codes 200 and 510 change the screen; any other code leaves it as
                        // hideNoDataView left it.
                        if (response.body().code == 200) {
                            final SenderOrderBean senderOrder = response.body().data;
                            // auditState is matched against "3", "0", "2" and "1" in turn; any
                            // other value changes nothing here.
                            if (senderOrder.auditState.equals("3")) {
//                                    认证未通过，去认证
                                grab_rl_status.setVisibility(View.VISIBLE);
                                grabRv.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.go_review);
                                tvStatus.setText(R.string.grab_tip4);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setText(R.string.grab_ok4);
                                btnStatuse.setVisibility(View.VISIBLE);
                                btnStatuse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
//                                            去认证
                                        jumpToActivityForResult(AuthenticationActivity.class, 111);
                                    }
                                });
                            } else if (senderOrder.auditState.equals("0")) {
//                                    审核中
                                grabRv.setVisibility(View.GONE);
                                // Same panel with a hint image and text but no button, so the user
                                // has nothing to tap in this state.
                                layoutList.setVisibility(View.GONE);
                                grab_rl_status.setVisibility(View.VISIBLE);
                                ivstatus.setImageResource(R.drawable.review_ing);
                                tvStatus.setText(R.string.grab_tip5);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setVisibility(View.GONE);
                            } else if (senderOrder.auditState.equals("2")) {
//                                    审核失败
                                grab_rl_status.setVisibility(View.VISIBLE);
                                grabRv.setVisibility(View.GONE);
                                layoutList.setVisibility(View.GONE);
                                ivstatus.setImageResource(R.drawable.fail_icon);
                                tvStatus.setText(R.string.grab_tip3);
                                tvStatus.setVisibility(View.VISIBLE);
                                btnStatuse.setText(R.string.grab_ok3);
                                btnStatuse.setVisibility(View.VISIBLE);
                                btnStatuse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
//                                            去查看
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason", senderOrder.failReason);
                                        jumpToActivityWithBundle(AuthenticationFailActivity.class, bundle);
                                    }
                                });
                            } else if (senderOrder.auditState.equals("1")) {
//                                    审核通过
                                if (senderOrder.responseContent.equals("0")) {
                                    // Inside auditState "1", the checks run in a fixed order:
                                    // responseContent "0", then yajinFlag "0", then doBusiness
                                    // "0", then the list. For example, responseContent "2",
                                    // yajinFlag "1", doBusiness "1" and four rows reach the list
                                    // branch.
                                    grabRv.setVisibility(View.GONE);
                                    grab_rl_status.setVisibility(View.VISIBLE);
                                    layoutList.setVisibility(View.GONE);
                                    ivstatus.setImageResource(R.drawable.renzheng_icon);
                                    tvStatus.setText(R.string.grab_tip1);
                                    tvStatus.setVisibility(View.VISIBLE);
                                    btnStatuse.setText(R.string.grab_ok1);
                                    btnStatuse.setVisibility(View.VISIBLE);
                                    btnStatuse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
//                                            去设置接单模式
                                            jumpToActivity(SetOrderModeActivity.class);
                                        }
                                    });
                                } else {
                                    // This branch is reached only when responseContent is not "0";
                                    // its button opens PosterPocketActivity.
                                    if (senderOrder.yajinFlag.equals("0")) {
                                        grabRv.setVisibility(View.GONE);
                                        grab_rl_status.setVisibility(View.VISIBLE);
                                        layoutList.setVisibility(View.GONE);
                                        ivstatus.setImageResource(R.drawable.topay);
                                        tvStatus.setText(R.string.grab_tip2);
                                        tvStatus.setVisibility(View.VISIBLE);
                                        btnStatuse.setText(R.string.grab_ok2);
                                        btnStatuse.setVisibility(View.VISIBLE);
                                        btnStatuse.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
//                                   去交押金
                                                jumpToActivity(PosterPocketActivity.class);
                                            }
                                        });
                                    } else if (senderOrder.doBusiness.equals("0")) {
//                                            未启动营业状态
                                        Logger.i("加载未开启营业。");
                                        // Resets the tab title to a count of 0, and its button
                                        // calls openDoor, which reloads this page on success.
                                        grabRv.setVisibility(View.GONE);
                                        grab_rl_status.setVisibility(View.VISIBLE);
                                        layoutList.setVisibility(View.GONE);
                                        ivstatus.setImageResource(R.drawable.kaiqi_icon);
                                        tvStatus.setText(R.string.grab_tip7);
                                        tvStatus.setVisibility(View.VISIBLE);
                                        ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(3, "异常单(0)");
                                        btnStatuse.setText(R.string.grab_ok5);
                                        btnStatuse.setVisibility(View.VISIBLE);
                                        btnStatuse.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openDoor();
                                            }
                                        });
                                    } else if (senderOrder.list != null && !senderOrder.list.isEmpty()) {
//                                            列表
                                        datas1.clear();
                                        // datas1 is cleared again before addAll, so rows are never
                                        // doubled even if two replies arrive in turn.
                                        btnStatuse.setVisibility(View.GONE);
                                        layoutList.setVisibility(View.VISIBLE);
                                        tvStatus.setVisibility(View.GONE);
                                        grab_rl_status.setVisibility(View.GONE);
                                        Logger.i("加载list");
                                        // The title count comes from datas1 after refilling; for
                                        // example, four rows give "异常单(4)" at title index 3.
                                        datas1.addAll(senderOrder.list);
                                        ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(3, "异常单(" + datas1.size() + ")");
                                        Logger.i("datas::" + datas1.size() + ",," + datas1.toString());
                                        adapter1.notifyDataSetChanged();
                                        // The RecyclerView is shown only after the adapter is
                                        // notified, so it draws the new rows at once.
                                        grabRv.setVisibility(View.VISIBLE);
                                    } else {
//                                            暂无数据
                                        layoutList.setVisibility(View.VISIBLE);
                                        // Reached when the list is null or empty; the list area
                                        // stays visible but shows the no-data view and a count of
                                        // 0.
                                        grab_rl_status.setVisibility(View.GONE);
                                        ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(3, "异常单(0)");
                                        showNoDataView(R.drawable.icon_no_order, getResources().getString(R.string.none_tip));
                                    }
                                }
                            }
                        } else if (response.body().code == 510) {//坐标异常
                            // Code 510 marks the position as unusable for the next retry, shows an
                            // empty list with a count of 0, and shows a toast.
                            isNolocate = true;
                            layoutList.setVisibility(View.VISIBLE);
                            ((Main2Activity) getActivity()).getHomeTitleChangeListener().changeTitle(3, "异常单(0)");
                            showNoDataView(R.drawable.icon_no_order, getResources().getString(R.string.none_tip));
                            ToastUtils.showToast(context, "检测您的定位信号太弱，可能无法正常抢单，请更换其他位置尝试");
                        }
                    }

                    @Override
                    public void onError(Response<SenderOrderBean> response) {
                        super.onError(response);
                        // On failure the no-data view is hidden and a toast chosen from the
                        // exception is shown; datas1 stays empty from the start of initData.
                        hideNoDataView();
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * Sends the current DataUtil.isBusiness as doBusiness with the coordinates. A code 200 reply
     * replaces DataUtil.isBusiness with the server's value, reloads this page and forwards that
     * value to the inherited businessListener; any other code shows the server's msg.
     */
    private void openDoor() {
        Logger.i("当前值：" + DataUtil.senderLng + "," + DataUtil.senderLat + "," + DataUtil.isBusiness);
        OkGo.<BusinessBean>post(UrlConstant.SENDER_DOBUSINESS)
                .params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("doBusiness", DataUtil.isBusiness)
                .execute(new JsonCallBack<BusinessBean>(BusinessBean.class) {

                    @Override
                    public void onSuccess(Response<BusinessBean> response) {
                        Logger.i("openDoor 0" + response.body());
                        if (response.body().code == 200) {
                            BusinessBean business = response.body().data;
                            // Storing the server's value in shared DataUtil means the next
                            // openDoor call sends the state the server last confirmed.
                            DataUtil.isBusiness = business.doBusiness;
                            initData();

                            businessListener.isBusiness(business.doBusiness);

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


    @Override
    public void onBusinessChange(int i) {
        // Only states 0 and 1 trigger a reload; for example, i == 2 is ignored.
        if (i == 0 || i == 1) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; both use getActivity(), so the host
        // must still be attached here.
        getActivity().unregisterReceiver(isBusinessReceiver);
    }

}
