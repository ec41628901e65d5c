/*
 * Shows a message list fetched from MESSAGE_LIST with type "1" and lets the user delete or read
 * single entries. initView wires the adapter's long-press to a confirm popup that calls delNew,
 * and its tap to readNew. It then loads once and registers a receiver for
 * "com.cz10000.isReadAllNews", whose callback reloads the list. lists is the adapter's backing
 * list, so each change is made in place and followed by a notify call.
 */
package com.qs10000.jls.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.adapter.ActiveNewsAdapter;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.NewsBean;
import com.qs10000.jls.broadcastreceiver.ReadAllNewsBroadCastReceiver;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveNewFragment extends BaseFragment implements ReadAllNewsBroadCastReceiver.IsAllNewsReadListener {

    private RecyclerView rv;
    /**
     * Shared with adapter by reference; it is never reassigned, only cleared, filled and trimmed.
     */
    private List<NewsBean.ListBean> lists = new ArrayList<>();
    private ActiveNewsAdapter adapter;
    private TextView tvNone;
    private ReadAllNewsBroadCastReceiver isAllNewsReadBroadCastReceiver;
    private IntentFilter intentFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_news;
    }

    @Override
    protected void initView(View view) {
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        rv = (RecyclerView) view.findViewById(R.id.layout_fragment_news_recy);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ActiveNewsAdapter(context, R.layout.item_layout_news_have_img, lists);
        // A long-press opens the delete confirmation for that position.
        adapter.setItemLongClickListener(new ActiveNewsAdapter.ItemLongClickListener() {
            @Override
            public void click(int position) {
                showPopDel(position);
            }
        });
        // A tap uses the same ItemLongClickListener type but is routed to readNew.
        adapter.setOnClickListenr(new ActiveNewsAdapter.ItemLongClickListener() {
            @Override
            public void click(int position) {
                readNew(position);
            }
        });
        rv.setAdapter(adapter);
        // The first load runs before the receiver is registered, so a broadcast can only cause
        // reloads after this one.
        initData();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.cz10000.isReadAllNews");
        isAllNewsReadBroadCastReceiver = new ReadAllNewsBroadCastReceiver();
        isAllNewsReadBroadCastReceiver.setIsAllNewsReadListener(this);
        getActivity().registerReceiver(isAllNewsReadBroadCastReceiver, intentFilter);
    }

    /**
     * The popup is anchored to rv. The first listener deletes and then dismisses; the second only
     * dismisses.
     */
    private void showPopDel(final int position) {
        final NewPopupWindowUtils popup = new NewPopupWindowUtils();
        popup.createType1(rv, 1, "删除", "确定要删除这条消息吗", "取消", "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNew(position);
                popup.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * The messageId is looked up by position when the request is sent. That row is removed only
     * after the server confirms.
     */
    private void delNew(final int p) {
        showErrorLayout();
        // Removal uses this captured bean rather than index p: remove(item) drops the first
        // element equal to it, so rows that shift before the reply do not cause a neighbour to be
        // deleted.
        final NewsBean.ListBean item = lists.get(p);
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_DEL)
                .params(httpParams)
                .params("messageId", lists.get(p).messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        hideNoDataView();
                        // Only status 1 counts as deleted; any other status leaves the list
                        // unchanged and shows no toast.
                        if (response.body().status == 1) {
                            lists.remove(item);
                            adapter.notifyDataSetChanged();
                            ToastUtils.showToast(context, response.body().msg);
                            // Deleting the last row, for example going from one row to zero,
                            // switches to the placeholder.
                            if (lists.size() <= 0) {
                                showNoDataView(R.drawable.icon_none, "您还没有相关消息");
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
     * The position p is used twice: for the messageId in the request, and again in the callback to
     * mark and open that row.
     */
    private void readNew(final int p) {
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_READ)
                .params(httpParams)
                .params("messageId", lists.get(p).messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body().status == 1) {
                            // Marks the row by setting yl1 to 1 and redraws just that row; it then
                            // opens WebViewActivity with the row's yuliu1 as "url" and both flags
                            // false.
                            lists.get(p).yl1 = 1;
                            adapter.notifyItemChanged(p);
                            ToastUtils.showToast(context, response.body().msg);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", lists.get(p).yuliu1);
                            bundle.putBoolean("isXieyi", false);
                            bundle.putBoolean("isEnsure", false);
                            jumpToActivityWithBundle(WebViewActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // A failed read shows nothing extra here and does not open the page.
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        showErrorLayout();
        // Sends an empty num and type "1" with the inherited httpParams.
        OkGo.<NewsBean>post(UrlConstant.MESSAGE_LIST)
                .params(httpParams)
                .params("num", "")
                .params("type", "1")
                .execute(new JsonCallBack<NewsBean>(NewsBean.class) {
                    @Override
                    public void onSuccess(Response<NewsBean> response) {
                        // Rows are cleared only on success, so a failed reload keeps the previous
                        // rows on screen.
                        lists.clear();
                        hideNoDataView();
                        NewsBean newsBean = response.body().data;
                        if (newsBean.list != null && newsBean.list.size() > 0) {
                            lists.addAll(newsBean.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Notifies even when the reply is empty, so rows from an earlier load
                            // disappear before the placeholder appears.
                            adapter.notifyDataSetChanged();
                            showNoDataView(R.drawable.icon_none, "您还没有相关消息");
                        }
                    }

                    @Override
                    public void onError(Response<NewsBean> response) {
                        super.onError(response);
                        hideNoDataView();
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    @Override
    public void onAllNewsRead(int isAllNewsRead) {
        Logger.i("一键已读 activeNews");
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView on the same host activity.
        getActivity().unregisterReceiver(isAllNewsReadBroadCastReceiver);
    }
}
