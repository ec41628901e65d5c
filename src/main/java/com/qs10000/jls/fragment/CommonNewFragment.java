/*
 * Shows the user's type-0 message list in a RecyclerView whose adapter was handed the shared
 * `lists`, so every change to `lists` is followed by a notify call. initView wires a tap to
 * readNew and a long-press to showPopDel, starts the first load through initData, and registers a
 * receiver for the "com.cz10000.isReadAllNews" action whose callback reloads the whole list.
 * showPopDel asks for confirmation before delNew posts the deletion, while readNew marks one item
 * read locally after the server confirms. The receiver registered in initView is unregistered in
 * onDestroy, so those two calls stay paired.
 */
package com.qs10000.jls.fragment;

import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.CommonNewsAdapter;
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

public class CommonNewFragment extends BaseFragment implements ReadAllNewsBroadCastReceiver.IsAllNewsReadListener {
    private CommonNewsAdapter adapter;
    private RecyclerView newsRv;
    /**
     * The code only changes this list in place (clear, addAll, remove) and then notifies the
     * adapter it was given to. It never assigns a new list here.
     */
    private List<NewsBean.ListBean> lists = new ArrayList<>();
    private ReadAllNewsBroadCastReceiver isAllNewsReadBroadCastReceiver;
    private IntentFilter intentFilter;
    private TextView tvNone;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_news;
    }

    @Override
    protected void initView(View v) {
        // No action is bound to the error view's click in this fragment.
        initErrorView(v, new OnErrorListener() {
            @Override
            public void onClick() {
            }
        });
        newsRv = (RecyclerView) v.findViewById(R.id.layout_fragment_news_recy);
        newsRv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonNewsAdapter(context, R.layout.item_layout_news_no_img, lists);
        // Both listeners use the adapter's itemLongClickListener type. The first is set with
        // setOnClickListener and handles a tap. The second handles a long-press.
        adapter.setOnClickListener(new CommonNewsAdapter.itemLongClickListener() {
            @Override
            public void click(int pos) {
                readNew(pos);
            }
        });
        adapter.setOnLongClickLisetener(new CommonNewsAdapter.itemLongClickListener() {
            @Override
            public void click(int pos) {
                showPopDel(pos);
            }
        });
        newsRv.setAdapter(adapter);
        // The first load starts here. onAllNewsRead later triggers the same reload.
        initData();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.cz10000.isReadAllNews");
        isAllNewsReadBroadCastReceiver = new ReadAllNewsBroadCastReceiver();
        isAllNewsReadBroadCastReceiver.setIsAllNewsReadListener(this);
        // The receiver is registered on getActivity(), which matches the unregisterReceiver call
        // made in onDestroy.
        getActivity().registerReceiver(isAllNewsReadBroadCastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 删除消息
     */
    private void showPopDel(final int pos) {
        final NewPopupWindowUtils popupWindowUtils1 = new NewPopupWindowUtils();
        // The first listener belongs to the confirm button: it deletes, then dismisses. The second
        // only dismisses. The popup is anchored to newsRv.
        popupWindowUtils1.createType1(newsRv, 1, "删除", "确定要删除这条消息吗", "取消", "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNew(pos);
                popupWindowUtils1.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils1.dismiss();
            }
        });
    }

    /**
     * `pos` is the adapter index when the item was long-pressed. The item is read from `lists`
     * before the request is sent, and that same item is removed only once the server answers with
     * status 1.
     */
    private void delNew(final int pos) {
        // Holding the object rather than the index makes onSuccess remove it by identity. If the
        // list was reloaded in between, remove(Object) finds nothing and the list is left as it
        // is.
        final NewsBean.ListBean item = lists.get(pos);
        showErrorLayout();
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_DEL)
                .params(httpParams)
                .params("messageId", item.messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {

                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        // The layout state set by showErrorLayout is undone in both callbacks. A
                        // status other than 1 leaves the list untouched and shows no toast.
                        hideNoDataView();
                        if (response.body().status == 1) {
                            lists.remove(item);
                            adapter.notifyDataSetChanged();
                            ToastUtils.showToast(context, response.body().msg);
                            // Deleting the only remaining item takes the size from 1 to 0, and the
                            // empty-state icon and text are shown.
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
     * Tells the server the tapped message was read. On status 1 it sets yl1 to 1 on that item and
     * redraws just that row with notifyItemChanged.
     */
    private void readNew(final int pos) {
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_READ)
                .params(httpParams)
                .params("messageId", lists.get(pos).messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body().status == 1) {
                            ToastUtils.showToast(context, response.body().msg);
                            lists.get(pos).yl1 = 1;
                            adapter.notifyItemChanged(pos);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                    }
                });
    }

    private void initData() {
        showErrorLayout();
        OkGo.<NewsBean>post(UrlConstant.MESSAGE_LIST)
                .params(httpParams)
                .params("num", "")
                .params("type", "0")
                .execute(new JsonCallBack<NewsBean>(NewsBean.class) {
                    @Override
                    public void onSuccess(Response<NewsBean> response) {
                        hideNoDataView();
                        // lists is cleared before either branch, so an empty response also empties
                        // the shown list. That is why notifyDataSetChanged is called in both
                        // branches.
                        lists.clear();
                        NewsBean d = response.body().data;
                        if (d.list != null && d.list.size() > 0) {
                            lists.addAll(d.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            showNoDataView(R.drawable.icon_none, "您还没有相关消息");
                        }
                    }

                    @Override
                    public void onError(Response<NewsBean> response) {
                        super.onError(response);
                        hideNoDataView();
                        // A failed load also shows a toast built from the response's exception,
                        // which delNew and readNew do not do.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }


    /**
     * The receiver calls this when the read-all broadcast arrives. The int argument is ignored,
     * and the whole list is fetched again so each item's read state comes from the server.
     */
    @Override
    public void onAllNewsRead(int b) {
        Logger.i("一键已读 common new");
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView, using the same getActivity() target.
        getActivity().unregisterReceiver(isAllNewsReadBroadCastReceiver);
    }
}
