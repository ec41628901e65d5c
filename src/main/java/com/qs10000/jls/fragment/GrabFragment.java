/*
 * Shows the courier's list of orders waiting to be grabbed and lets the user grab one, change the
 * sort order, or act on whatever account state blocks grabbing. initData is the hub: it empties
 * the list, posts the saved position and a sort type to the server, and on code 200 picks one
 * screen from the reply's audit state, order-mode, deposit and business flags, falling back to the
 * order list itself; code 510 marks the location as missing. Reloads come from pull-to-refresh,
 * the refresh bar, the sort popup, the host activity's search callback, a business-status
 * broadcast, results from the authentication screens, and the page becoming visible after its
 * views exist. receiveOrder and openDoor each post a single action and then navigate or reload
 * based on the reply. The host activity is cast to Main2Activity throughout, so the fragment only
 * works inside that activity.
 */
package com.qs10000.jls.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.Interface.SearchListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.AuthenticationActivity;
import com.qs10000.jls.activity.AuthenticationFailActivity;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.PosterPocketActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.activity.SenderOrderDetailActivity;
import com.qs10000.jls.activity.SetOrderModeActivity;
import com.qs10000.jls.adapter.GrabOrderAdapter;
import com.qs10000.jls.adapter.GrabOrderPickAdapter;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.BusinessBean;
import com.qs10000.jls.bean.SenderOrderBean;
import com.qs10000.jls.bean.SenderWaitOrderBean;
import com.qs10000.jls.broadcastreceiver.IsBusinessBroadCastReceiver;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.map.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description： 抢单
 */

public class GrabFragment extends BaseFragment implements SearchListener {
    private SpringView spv;
    private RecyclerView grabRv;
    private GrabOrderAdapter adapter;
    private GrabOrderPickAdapter adapter1;
    private RelativeLayout grab_rl_status;
    private ImageView ivstatus;
    private TextView tvStatus;
    private Button btnStatuse;
    private IntentFilter intentfilter;
    private IsBusinessBroadCastReceiver isBusinessReceiver;
    private IsBusinessBroadCastReceiver.IsBusinessStatus isBusinessStatus;
    private PopupWindow popupWindow;
    private RelativeLayout layoutList;
    private LinearLayout layoutBottom, layoutFresh;
    private TextView tvCondition;
    /**
     * The current sort order sent as the request's type. Pull-to-refresh, the refresh bar, a 502
     * grab reply, onActivityResult and the popup reuse it, while several other reloads pass 1
     * without changing it. So after such a reload the list can be distance-sorted while this field
     * still holds 2 or 3.
     */
    private int type = 1;  //筛选条件
    private List<String> lists = new ArrayList<>();
    /**
     * Rows shown by GrabOrderAdapter; initView passes this list to the adapter once, and initData
     * changes this same list in place and then calls notifyDataSetChanged instead of building a
     * new list.
     */
    private List<SenderWaitOrderBean.ListBean> datas = new ArrayList<>();
    private List<SenderOrderBean.ListBean> datas1 = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.item_grab_layout;
    }


    private OnBusinessListener listenerBusiness = new OnBusinessListener() {
        @Override
        public void isBusiness(String status) {
            if (status != null) {
                Logger.i("isbusiness status  change" + status);
                initData(1);    //刷新数据
            }
        }
    };

    /**
     * flag stays 0 until initView has run, so a visibility change before the views and adapter
     * exist does not reach initData, which touches both; afterwards each time the page becomes
     * visible the list is reloaded sorted by distance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("grab fragment setUserVisibleHint : userVisibleHint " + isVisibleToUser);
        if (isVisibleToUser && flag != 0) {
            initData(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("onResume 回调");
    }

    //抢单
    private OnVehiclerListener listener = new OnVehiclerListener() {
        @Override
        public void onsuc(int position) {
            receiveOrder(position);
        }
    };

    //抢单
    private void receiveOrder(int position) {
        if (!isLogin()) {
            jumpToActivity(RegisterActivity.class);
            return;
        }
        // The position indexes datas, which initData clears at the start of each reload; the
        // adapter drops a click on a row that the reload has already removed.
        final String sonOrderId = datas.get(position).sonOrderId;
        // The order id is encrypted with RSAUtils before it is posted with the shared httpParams;
        // the plain id stays in the final local so the success branch can hand it to the detail
        // screen.
        PostRequest<BaseBean> request = OkGo.<BaseBean>post(UrlConstant.PENDING_ORDER)
                .params(httpParams)
                .params("sonOrderId", RSAUtils.encryptData(sonOrderId));
        request.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                // Code 200 opens the order detail with the grabbed id. Code 502 shows the server
                // message and reloads with the current sort order. Any other code only shows the
                // message.
                if (response.body().code == 200) {
                    ToastUtil.show(context, response.body().msg);   //订单详情
                    Bundle bundle = new Bundle();
                    bundle.putString("sonOrderId", sonOrderId);
                    jumpToActivity(SenderOrderDetailActivity.class, bundle);
                } else if (response.body().code == 502) {
                    ToastUtils.showToast(context, response.body().msg);
                    initData(type);
                } else {
                    ToastUtils.showToast(context, response.body().msg);
                }
            }

            @Override
            public void onError(Response<BaseBean> response) {
                super.onError(response);
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    private OnOrderItemListener listener1 = new OnOrderItemListener() {
        @Override
        public void onClick(int position, int type) {
            if (type == 0) {//拒收按钮

                ToastUtil.show(context, "拒收" + position);
            } else if (type == 1) {//取件按钮
                ToastUtil.show(context, "取件" + position);
            }
        }
    };
    /**
     * 0 until the first initView, then 1. It gates both the initial load below and
     * setUserVisibleHint. It is a field, so if the view is built again with flag already 1,
     * initView does not load by itself.
     */
    private int flag = 0;

    //审核状态：0待审核，1审核成功，2审核失败，3未实名认证
    @Override
    protected void initView(View view) {
        Logger.i("grab fragment initView :type" + type + ",flag " + flag);

        grab_rl_status = (RelativeLayout) view.findViewById(R.id.grab_rl_status);

        ivstatus = (ImageView) view.findViewById(R.id.iv_grab_authentication_status_img);
        tvStatus = (TextView) view.findViewById(R.id.tv_grab_authentication_status_hint);
        btnStatuse = (Button) view.findViewById(R.id.bt_grab_authentication_status);

        layoutList = (RelativeLayout) view.findViewById(R.id.fra_layout_list);

        layoutBottom = view.findViewById(R.id.fra_grab_layout_bottom);

        tvCondition = view.findViewById(R.id.fra_grab_tv_condition);

        layoutFresh = view.findViewById(R.id.fra_grab_layout_fresh);

        spv = view.findViewById(R.id.fra_grab_spv);
        // Refresh handling: the header is closed before initData is called, so it does not wait
        // for the reply; load-more does nothing.
        spv.setType(SpringView.Type.FOLLOW);
        spv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                spv.onFinishFreshAndLoad();
                initData(type);
            }

            @Override
            public void onLoadmore() {

            }
        });
        spv.setHeader(new DefaultHeader(context));


        grabRv = (RecyclerView) view.findViewById(R.id.grab_rv);
        grabRv.setLayoutManager(new LinearLayoutManager(context));

        // Built once per view with the datas list and the grab listener; later loads only refill
        // datas and notify this adapter.
        adapter = new GrabOrderAdapter(context, R.layout.item_sender_layout_order_pending, datas);
        adapter.setListener(listener);
        grabRv.setAdapter(adapter);

        // Retry from the error view: if the last reply was code 510, the host activity is asked to
        // locate again before the list reloads sorted by distance.
        initErrorView(view, new BaseFragment.OnErrorListener() {
            @Override
            public void onClick() {
                if (isNoLocate) {
                    ((Main2Activity) getActivity()).getLocate();    //重新获取位置
                }
                initData(1); //刷新数据
            }
        });

        ((Main2Activity) getActivity()).setSearchListener(this);
        //营业状态广播
        isBusinessStatus = new IsBusinessBroadCastReceiver.IsBusinessStatus() {
            @Override
            public void onBusinessChange(int status) {
                Logger.i("type：  grab  status:" + status);
                // Only business status 0 or 1 triggers a reload; any other value is ignored.
                if (status == 0 || status == 1) {
                    initData(1);    //刷新数据
                }
            }
        };
        // Listens on the activity for the com.cz10000.isbusiness action; onDestroy unregisters the
        // same receiver from the activity.
        intentfilter = new IntentFilter();
        intentfilter.addAction("com.cz10000.isbusiness");
        isBusinessReceiver = new IsBusinessBroadCastReceiver();
        isBusinessReceiver.setIsBusinessStatus(isBusinessStatus);
        getActivity().registerReceiver(isBusinessReceiver, intentfilter);

        // First build only: set flag so later visibility changes may reload, then load sorted by
        // distance.
        if (flag == 0) {
            flag = 1;
            initData(1);
        }
        // onClick below switches on the ids of these four views.
        setOnclick(layoutFresh, tvCondition, tvStatus, ivstatus);

    }


    //待抢单   type 1 距离升序，type 2 时间升序 ，type 3 金额 价格
    private boolean isNoLocate = false;   //true 表示未定位到位置，false 表示已定位到位置

    /**
     * stype is sent as the server's type parameter (1 distance, 2 time, 3 amount) and never
     * written back to the type field.
     */
    private void initData(final int stype) {
        Logger.i("grab fragment initData: 请求抢单列表 ");

        // The list is emptied before the request is sent, and the adapter is told at once, so on a
        // failed request or a non-200 code no stale row stays until the next successful load.
        datas.clear();
        adapter.notifyDataSetChanged();
        showErrorLayout();
        // The saved latitude and longitude are copied into DataUtil's static fields, which
        // openDoor also posts, so its request uses the position from the latest load.
        DataUtil.senderLat = SPUtils.getInstance().getFloat("senderlat");
        DataUtil.senderLng = SPUtils.getInstance().getFloat("senderlng");
        Logger.i("待抢单：grab：" + DataUtil.senderLat + ",," + DataUtil.senderLng);

        PostRequest<SenderWaitOrderBean> request = OkGo.<SenderWaitOrderBean>post(UrlConstant.WAIT_GET_ORDER)
                .params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("type", stype);              //1 根据距离
        request.execute(new JsonCallBack<SenderWaitOrderBean>(SenderWaitOrderBean.class) {
            @Override
            public void onSuccess(Response<SenderWaitOrderBean> response) {
                // A reply after the fragment has left its activity has no screen to fill.
                if (!isAdded()) {
                    return;
                }
                Logger.i("待抢单::" + response.body().msg);
                hideNoDataView();   //隐藏错误view
                // Checks run in a fixed order. The audit state comes first, and only state 1 goes
                // on to order mode, deposit and business status, and only then to the list.
                // Example: auditState 1, responseContent 1, yajinFlag 0 shows the deposit screen
                // even when the reply carries orders. An auditState outside 0 to 3 changes no
                // view, so the screen keeps the previous layout with an empty list.
                if (response.body().code == 200) {
                    isNoLocate = false;
                    final SenderWaitOrderBean bean = response.body().data;
                    Logger.i("bean status:" + bean.auditState + "，" + bean.responseContent + "," + bean.yajinFlag +","+bean.doBusiness);
                    // State 3: the status panel replaces the list and its button opens the
                    // real-name authentication screen.
                    if (bean.auditState.equals("3")) {
                        grab_rl_status.setVisibility(View.VISIBLE);
                        grabRv.setVisibility(View.GONE);
                        layoutBottom.setVisibility(View.GONE);       //布局底部
                        layoutList.setVisibility(View.GONE);
                        ivstatus.setImageResource(R.drawable.go_review);
                        tvStatus.setText(R.string.grab_tip4);
                        tvStatus.setVisibility(View.VISIBLE);
                        btnStatuse.setText(R.string.grab_ok4);
                        btnStatuse.setVisibility(View.VISIBLE);
                        btnStatuse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Request code 111; onActivityResult reloads on RESULT_OK without
                                // checking the code.
                                jumpToActivityForResult(AuthenticationActivity.class,111);   //实名认证Activity
                            }
                        });
                    } else if (bean.auditState.equals("0")) {
                        grabRv.setVisibility(View.GONE);
                        layoutBottom.setVisibility(View.GONE);       //布局底部
                        layoutList.setVisibility(View.GONE);
                        grab_rl_status.setVisibility(View.VISIBLE);
                        ivstatus.setImageResource(R.drawable.review_ing);
                        tvStatus.setText(R.string.grab_tip5);
                        tvStatus.setVisibility(View.VISIBLE);
                        btnStatuse.setVisibility(View.GONE);
                    } else if (bean.auditState.equals("2")) {
                        grab_rl_status.setVisibility(View.VISIBLE);
                        grabRv.setVisibility(View.GONE);
                        layoutBottom.setVisibility(View.GONE);       //布局底部
                        layoutList.setVisibility(View.GONE);
                        ivstatus.setImageResource(R.drawable.fail_icon);
                        tvStatus.setText(R.string.grab_tip3);
                        tvStatus.setVisibility(View.VISIBLE);
                        btnStatuse.setText(R.string.grab_ok3);
                        btnStatuse.setVisibility(View.VISIBLE);
                        btnStatuse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {  //跳转失败页面
                                Bundle bundle = new Bundle();
                                bundle.putString("reason",bean.failReason);  //不通过原因
                                // Request code 1110, handled by the same RESULT_OK reload in
                                // onActivityResult.
                                jumpToActivityForResultWithBundle(AuthenticationFailActivity.class,1110,bundle);// 失败Activity
                            }
                        });
                    } else if (bean.auditState.equals("1")) {
                        // Approved but responseContent 0: the button leads to the order-mode
                        // settings screen.
                        if (bean.responseContent.equals("0")) {
                            grabRv.setVisibility(View.GONE);
                            grab_rl_status.setVisibility(View.VISIBLE);
                            layoutBottom.setVisibility(View.GONE);       //布局底部
                            layoutList.setVisibility(View.GONE);
                            ivstatus.setImageResource(R.drawable.renzheng_icon);    //实名认证
                            tvStatus.setText(R.string.grab_tip1);
                            tvStatus.setVisibility(View.VISIBLE);
                            btnStatuse.setText(R.string.grab_ok1);
                            btnStatuse.setVisibility(View.VISIBLE);
                            btnStatuse.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    jumpToActivity(SetOrderModeActivity.class);     //接单模式
                                }
                            });
                        } else if (bean.yajinFlag.equals("0")) {
                            grabRv.setVisibility(View.GONE);
                            grab_rl_status.setVisibility(View.VISIBLE);
                            layoutBottom.setVisibility(View.GONE);       //布局底部
                            layoutList.setVisibility(View.GONE);
                            ivstatus.setImageResource(R.drawable.topay);//缴纳押金
                            tvStatus.setText(R.string.grab_tip2);
                            tvStatus.setVisibility(View.VISIBLE);
                            btnStatuse.setText(R.string.grab_ok2);
                            btnStatuse.setVisibility(View.VISIBLE);
                            btnStatuse.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //跳转到我的钱包Activity
                                    jumpToActivity(PosterPocketActivity.class);
                                }
                            });
                        } else  if (bean.doBusiness.equals("0")){ //未开启营业
                            Logger.i("加载未开启营业。");
                            grabRv.setVisibility(View.GONE);
                            grab_rl_status.setVisibility(View.VISIBLE);
                            layoutBottom.setVisibility(View.GONE);       //布局底部
                            layoutList.setVisibility(View.GONE);
                            ivstatus.setImageResource(R.drawable.kaiqi_icon);
                            tvStatus.setText(R.string.grab_tip7);
                            tvStatus.setVisibility(View.VISIBLE);
                            ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(0,"待抢单(0)");
                            btnStatuse.setText(R.string.grab_ok5);
                            btnStatuse.setVisibility(View.VISIBLE);
                            btnStatuse.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openDoor();   //开门营业
                                }
                            });

                        } else if (bean.list == null || bean.list.isEmpty() || bean.list.size()<=0 ) {     //无待抢单
                            btnStatuse.setVisibility(View.GONE);
                            grab_rl_status.setVisibility(View.GONE);
                            layoutBottom.setVisibility(View.VISIBLE);       //布局底部
                            layoutList.setVisibility(View.VISIBLE);
                            showNoDataView(R.drawable.icon_no_order,getResources().getString(R.string.none_tip));
                            ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(0,"待抢单(0)");
                        } else {
                            // Cleared again right before filling. If two loads overlap, the later
                            // reply then replaces the rows instead of appending to the earlier
                            // reply's rows.
                            datas.clear();
                            btnStatuse.setVisibility(View.GONE);
                            tvStatus.setVisibility(View.GONE);
                            layoutBottom.setVisibility(View.VISIBLE);       //布局底部
                            layoutList.setVisibility(View.VISIBLE);
                            grab_rl_status.setVisibility(View.GONE);
                            Logger.i("加载list");
                           datas.addAll(bean.list);
                            ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(0,"待抢单("+datas.size()+")");
                            Logger.i("datas::" + datas.size() + ",," + datas.toString());
                            adapter.notifyDataSetChanged();
                            grabRv.setVisibility(View.VISIBLE);
                            // Scrolls to the top so a newly sorted list starts at its first row.
                            grabRv.scrollToPosition(0);
                        }
                    }
                } else if (response.body().code == 510) {
                    isNoLocate = true;
                    showNoDataView(R.drawable.icon_no_order,getResources().getString(R.string.none_tip));   //错误view无数据加载页面
                    ((Main2Activity)getActivity()).getHomeTitleChangeListener().changeTitle(0,"待抢单(0)");
                    ToastUtils.showToast(context, "检测您的定位信号太弱，可能无法正常抢单，请更换其他位置尝试");
                }
            }

            @Override
            public void onError(Response<SenderWaitOrderBean> response) {
                super.onError(response);
                hideNoDataView();
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    /**
     * Posts the current position and DataUtil.isBusiness. On 200 the returned doBusiness value is
     * stored before initData runs, so later requests use the new value; the list is reloaded
     * sorted by distance and businessListener receives the same value. Other codes only show the
     * server message.
     */
    private void openDoor() { //开门营业
        Logger.i("当前值："+DataUtil.senderLng +","+DataUtil.senderLat +","+DataUtil.isBusiness);
        PostRequest<BusinessBean> request = OkGo.<BusinessBean>post(UrlConstant.SENDER_DOBUSINESS)
                .params(httpParams)
                .params("lat",DataUtil.senderLat)
                .params("lng",DataUtil.senderLng)
                .params("doBusiness",DataUtil.isBusiness);

        request.execute(new JsonCallBack<BusinessBean>(BusinessBean.class) {
            @Override
            public void onSuccess(Response<BusinessBean> response) {
                Logger.i("openDoor 0"+String.valueOf(response.body()));
                if (response.body().code == 200) {
                    BusinessBean bean = response.body().data;
                    DataUtil.isBusiness = bean.doBusiness;
                    initData(1);
                    businessListener.isBusiness(bean.doBusiness);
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

    private void getOrderList(int orderType) {//请求订单列表
        PostRequest<SenderOrderBean> request = OkGo.<SenderOrderBean>post(UrlConstant.GET_ORDER_LIST)
                .params(httpParams)
                .params("lat", DataUtil.senderLat)
                .params("lng", DataUtil.senderLng)
                .params("type", 1);
        request.execute(new JsonCallBack<SenderOrderBean>(SenderOrderBean.class) {
            @Override
            public void onSuccess(Response<SenderOrderBean> response) {
                Logger.i("订单列表:i" + response.body().msg);
                SenderOrderBean bean = response.body().data;
                if (bean.list != null) {
                    datas1.addAll(bean.list);
                    Logger.i("datas::" + datas.size() + ",," + datas.toString());
                    adapter1 = new GrabOrderPickAdapter(context, R.layout.item_sender_order_pickup, datas1, type);
                    adapter1.setOnListener(listener1);
                    grabRv.setAdapter(adapter1);
                }

            }
        });
    }

    /**
     * The refresh bar reloads with the stored sort order, while the status image and hint reload
     * sorted by distance without changing it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fra_grab_layout_fresh:
                initData(type);
                break;
            case R.id.fra_grab_tv_condition:
                showPop();
                break;
            case R.id.iv_grab_authentication_status_img:
                initData(1);
                break;
            case R.id.tv_grab_authentication_status_hint:
                initData(1);

        }
    }


    /**
     * A full-screen popup anchored on the condition text. Tapping the outer root dismisses it.
     */
    private void showPop() {
        View view = View.inflate(context, R.layout.layout_grab_bg, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 设置动画
        popupWindow.showAtLocation(tvCondition, Gravity.CENTER, 0, 0);

        RelativeLayout layoutRoot = (RelativeLayout) view.findViewById(R.id.activity_grab_pop_layout_root);//root view
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.activity_grab_layout_root);
        // Setting even a null listener makes the inner panel clickable. Taps on it are then
        // consumed and do not reach the root's dismiss listener.
        layout.setOnClickListener(null);

        LinearLayout tvQingdan = (LinearLayout) view.findViewById(R.id.activity_main2_short_first);  //距离
        LinearLayout tvZaidan = (LinearLayout) view.findViewById(R.id.activity_main2_long_first);  //时间
        LinearLayout tvGengduo = (LinearLayout) view.findViewById(R.id.activity_main2_income_first);   //金额

        // Each option stores its sort type before reloading, so later refreshes and the 502 grab
        // reply reuse it.
        tvQingdan.setOnClickListener(new View.OnClickListener() {   //距离升序
            @Override
            public void onClick(View v) {
                type = 1;
                initData(type);
                popupWindow.dismiss();
            }
        });
        tvZaidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                initData(type);
                popupWindow.dismiss();
            }
        });
        tvGengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                initData(type);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onSuc(String content, int type) {  //从main2Activity获取筛选条件type
        this.type = type;
        Logger.i("筛选 type:" + type + "," + this.type);
        initData(this.type);
    }


    @Override
    public void onDestroy() {
        // Undoes the receiver registration from initView; getActivity must still return the host
        // here for the call to reach the same activity.
        super.onDestroy();
        getActivity().unregisterReceiver(isBusinessReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //刷新用户实名认证状态
            Logger.i("审核完成 type："+type+"，");
            initData(type);
        }
    }
}
