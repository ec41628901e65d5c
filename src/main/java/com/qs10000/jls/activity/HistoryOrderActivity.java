/*
 * Shows a list of past orders that can be refreshed by pulling down and deleted by swiping, with a
 * header row showing gross earnings. initView wires the views and the adapter first. initData then
 * posts the shared httpParams and, on success, clears and refills list in place. A pull-down
 * refresh, the error view's retry and a successful delete all reload through initData. Swiping a
 * row shows one delete action, which opens a confirmation popup and, if confirmed, posts that
 * row's encrypted sonorderId.
 */
package com.qs10000.jls.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.OrderHistoryRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.OrderHisBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;

/**
 * Implementing SpringView.OnFreshListener is how the pull gestures reach onRefresh and onLoadmore.
 */
public class HistoryOrderActivity extends BaseActivity implements SpringView.OnFreshListener {
    private SpringView sv_order_history;

    private TextView tvMoney;

    /**
     * Handed to the adapter when it is built. initData clears and refills this same instance and
     * never replaces it, then calls notifyDataSetChanged.
     */
    private ArrayList<OrderHisBean.OrderDTOSBean> list = new ArrayList<>();
    private OrderHistoryRecyclerViewAdapter adapter;
    private int cur_page = 1, max_page = 0;
    public SwipeMenuRecyclerView smrv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // The error view's retry button re-runs the whole load, including the loading view.
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        // initView must run before initData, because the success callback uses sv_order_history,
        // tvMoney and adapter.
        initView();
        initData();
    }

    private void initData() {
        showLoadingView();
        // Only the inherited httpParams are sent, so every call fetches the same full list;
        // nothing here adds a page number.
        PostRequest<OrderHisBean> builder = OkGo.<OrderHisBean>post(UrlConstant.ORDER_HIS_SENDER).params(httpParams);
        builder.execute(new JsonCallBack<OrderHisBean>(OrderHisBean.class) {
            @Override
            public void onSuccess(Response<OrderHisBean> response) {
                hideErrorView();
                // Ends both the refresh and load-more animations, so the pull-down spinner stops
                // whether or not data came back.
                sv_order_history.onFinishFreshAndLoad();
                // The list is cleared before the emptiness check, so an empty reply leaves list
                // empty and goes to the empty-state view.
                list.clear();
                if (response.body().data.orderDTOS.size() != 0 && !response.body().data.orderDTOS.isEmpty()) {
                    list.addAll(response.body().data.orderDTOS);
                    Logger.i("历史订单数据 size:" + list.size() + "," + list.toString());
                    // A null grossEarnings shows as "--" instead of leaving the previous amount in
                    // the header.
                    if (response.body().data.grossEarnings == null) {
                        tvMoney.setText("--");
                    } else {
                        tvMoney.setText(response.body().data.grossEarnings);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    showErrorWithIcon(R.drawable.icon_none, "这里一片荒土啥都没有");
                }
            }

            @Override
            public void onError(Response<OrderHisBean> response) {
                // After the parent callback, any leftover error view is hidden and then shown
                // again as the generic error screen, whose retry calls initData.
                super.onError(response);
                sv_order_history.onFinishFreshAndLoad();
                hideErrorView();
                showErrorView();
            }
        });
    }

    private void initView() {
        initTitle("历史订单", R.drawable.customservice, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(CustomerServiceActivity.class);
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        View view = new View(context);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.color.bg_f345);

        // tvMoney belongs to this inflated header, which only becomes visible once addHeaderView
        // attaches it below.
        View item_header = LayoutInflater.from(this).inflate(R.layout.item_header_his_layout, smrv, false);
        tvMoney = item_header.findViewById(R.id.item_header_his_tv_money);

        sv_order_history = findViewById(R.id.sv_order_history);
        sv_order_history.setHeader(new DefaultHeader(this));
        sv_order_history.setFooter(new DefaultFooter(this));
        // FOLLOW makes the header and footer move along with the list content while it is pulled.
        sv_order_history.setType(SpringView.Type.FOLLOW);
        sv_order_history.setListener(this);

        smrv = findViewById(R.id.rv_order_history);

        smrv.addHeaderView(item_header);

        // The creator and the click listener must both be set: the creator builds the delete
        // button, the listener reacts to it.
        smrv.setSwipeMenuCreator(swipeMenuCreator);
        smrv.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        smrv.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.bg_f345), 2, DensityUtil.dip2px(context, 10)));
        smrv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderHistoryRecyclerViewAdapter(this, list);
        smrv.setAdapter(adapter);
    }

    /**
     * Runs for each row and gives it a single delete item on the right-hand menu, dp_80 wide and
     * as tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_80);
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(R.color.bg_a31)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so the row slides back before the confirmation popup
            // appears.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Direction -1 together with menu index 0 selects the single delete item that
            // swipeMenuCreator placed on the right-hand menu. Any other combination is ignored.
            if (direction == -1 && menuPosition == 0) {
                showPopupWindow(adapterPosition);
            }
        }
    };

    /**
     * Builds a two-button confirmation popup anchored on smrv. Only the confirm button calls
     * deleteItem, and both buttons dismiss it.
     */
    private void showPopupWindow(final int position) {
        final NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
        popupWindowUtils.createType1(smrv, 0, "删除", "确定要删除这条订单吗", "取消", "删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(position);
                popupWindowUtils.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowUtils.dismiss();
            }
        });
    }

    /**
     * Reads the row's sonorderId from list at the given position and sends it, encrypted by
     * RSAUtils, as sonOrderId together with the shared httpParams.
     */
    private void deleteItem(int position) {
        Logger.i("删除项 订单id:" + list.get(position).sonorderId);
        String orderId = list.get(position).sonorderId;
        PostRequest<BaseBean> builder = OkGo.<BaseBean>post(UrlConstant.ORDER_HIS_SENDER_DEL)
                .params(httpParams)
                .params("sonOrderId", RSAUtils.encryptData(orderId));
        builder.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                // Code 200 reloads the whole list through initData. Any other code only shows the
                // server message, and list stays as it was.
                if (response.body().code == 200) {
                    initData();
                    ToastUtils.showToast(context,response.body().msg);
                } else {
                    ToastUtils.showToast(context,response.body().msg);
                }
            }
        });
    }

    /**
     * Inflates a separate copy of the earnings header and hands it to the adapter itself, instead
     * of to smrv.
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(context).inflate(R.layout.item_header_his_layout, view, false);
        adapter.setHeaderView(header);
    }

    /**
     * A pull-down refresh simply repeats the full load.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadmore() {
        sv_order_history.onFinishFreshAndLoad();
    }
}
