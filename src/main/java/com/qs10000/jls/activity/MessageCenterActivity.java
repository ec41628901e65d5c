/*
 * Shows the user's messages in a list and lets them mark all as read, mark one as read and open
 * what it points to, or delete one after a confirmation popup. initView builds the adapter over
 * the shared mDatas list, sends taps to readNews and sends long presses to showPopDel, which calls
 * delNew on confirm. initData posts the shared httpParams to MESSAGE_LIST and refills mDatas, and
 * readAllNews calls it again to reload after a bulk read. Every row action reads mDatas at the
 * adapter position, so the list and the adapter must stay in step.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.ItmNewsAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.NewsBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {

    private RecyclerView rvnews;
    private ItmNewsAdapter adapter;

    /**
     * Owned here and handed by reference to ItmNewsAdapter. It is only changed in place, by clear,
     * addAll, remove or a field update, each followed by a notify call, so the adapter always sees
     * the current rows.
     */
    private List<NewsBean.ListBean> mDatas = new ArrayList<>();
    private TabLayout.Tab commonNew;
    private TabLayout.Tab activeNew;
    private TabLayout.Tab packageNew;
    private TabLayout tab;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initTitle("消息中心", "一键已读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //一键已读
                readAllNews();
            }
        });
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        // initView runs first so the adapter exists before any list response arrives and calls
        // notifyDataSetChanged on it.
        initView();
        initData();
    }

    /**
     * On status 1 the whole list is fetched again through initData rather than patched row by row.
     * Any other status shows the server's msg as a toast, and transport errors go to
     * NetExceptionToast.
     */
    private void readAllNews() {
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_READ_ALL)//
                .params(httpParams)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body().status == 1) {
                            initData();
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

    private void initData() {
        showLoadingView();
        OkGo.<NewsBean>post(UrlConstant.MESSAGE_LIST)//
                .params(httpParams)
                .params("num", "")
                .params("type", "")
                .execute(new JsonCallBack<NewsBean>(NewsBean.class) {
                    @Override
                    public void onSuccess(Response<NewsBean> response) {
                        // Clearing before adding makes a reload replace rows instead of appending
                        // them: with 3 rows shown and 3 returned after a bulk read, the list holds
                        // 3, not 6.
                        mDatas.clear();
                        hideErrorView();
                        NewsBean body = response.body().data;
                        // A null list and an empty list both end in the empty-state icon and text,
                        // with mDatas already cleared.
                        if (body.list != null && body.list.size() > 0) {
                            mDatas.addAll(body.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            showErrorWithIcon(R.drawable.icon_none, "您还没有相关消息");
                        }


                    }

                    @Override
                    public void onError(Response<NewsBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    private void initView() {
        rvnews = (RecyclerView) findViewById(R.id.activity_message_cengter_rv);
        rvnews.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItmNewsAdapter(this, R.layout.item_layoout_news_user_message, mDatas);
        rvnews.setAdapter(adapter);
        adapter.setOnClickListener(new ItmNewsAdapter.OnItemLongClickListener() {
            @Override
            public void click(int pos, boolean isSystemMeasage) {
                //已读某条新闻并且跳转相关页面
                readNews(pos, isSystemMeasage);
            }
        });
        adapter.setOnItemLongListener(new ItmNewsAdapter.OnItemLongClickListener() {
            @Override
            public void click(int pos, boolean isSystemMessage) {
                //删除某条新闻
                showPopDel(pos);

            }
        });
    }

    /**
     * Builds a confirm/cancel popup anchored to the list. Both buttons dismiss it, and only the
     * confirm button first deletes the row at pos.
     */
    private void showPopDel(int pos) {
        NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
        String content = "确定要删除这条消息吗";
        String cancel = "取消";
        String confirm = "删除";
        // The final alias lets the anonymous listeners below dismiss the same popup instance they
        // were created with.
        final NewPopupWindowUtils finalPopupWindowUtils = popupWindowUtils;
        popupWindowUtils.createType1(rvnews, 1, "删除", content, cancel, confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认删除
                delNew(pos);
                finalPopupWindowUtils.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; the list is not requested again here, so the rows reflect the last initData
        // or local edits.
        Logger.i("重回页面，消息已读，请求消息列表");
    }

    /**
     * The messageId is read from mDatas at pos when the request is built. On status 1 the same
     * index is removed locally and the server msg is shown, with no reload. Removing the last row,
     * for example deleting pos 0 of a one-row list, leaves size 0 and shows the empty state. Other
     * statuses change nothing.
     */
    private void delNew(int pos) {
        showLoadingView();
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_DEL)
                .params(httpParams)
                .params("messageId", mDatas.get(pos).messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        hideErrorView();
                        if (response.body().status == 1) {
                            // pos is an int, so this is List.remove(int) and removes by index, not
                            // by object.
                            mDatas.remove(pos);
                            adapter.notifyDataSetChanged();
                            ToastUtils.showToast(context, response.body().msg);
                            if (mDatas.size() <= 0) {
                                showErrorWithIcon(R.drawable.icon_none, "您还没有相关消息");
                            }
                        }
                    }
                });
    }

    /**
     * Marks one message read on the server and only then acts: it sets yl1 to 1 on that row,
     * redraws just that row with notifyItemChanged, and opens a page. System messages open
     * WebViewActivity with the row's yuliu1 as the url; others open OrderDetailActivity with
     * sonOrderId as orderid. A non-1 status or an error leaves the row and the screen unchanged.
     */
    private void readNews(final int pos, boolean isSystemMessage) {
        OkGo.<BaseBean>post(UrlConstant.MESSAGE_READ)
                .params(httpParams)
                .params("messageId", mDatas.get(pos).messageId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        if (response.body().status == 1) {
                            ToastUtils.showToast(context, response.body().msg);
                            mDatas.get(pos).yl1 = 1;
                            adapter.notifyItemChanged(pos);
                            if (isSystemMessage) {
                                //跳转详情
                                Bundle bundle = new Bundle();
                                bundle.putString("url", mDatas.get(pos).yuliu1);
                                bundle.putBoolean("isXieyi", false);
                                bundle.putBoolean("isEnsure", false);
                                jumpWithBundle(WebViewActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", mDatas.get(pos).sonOrderId);
                                jumpWithBundle(OrderDetailActivity.class, bundle);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        super.onError(response);
                    }
                });
    }


}
