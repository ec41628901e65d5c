/*
 * Shows the rule entries fetched from the server and opens a tapped entry in WebViewActivity.
 * initView registers with HelpCenterActivity as search listener 1, binds RuleInfoAdapter to list
 * and calls initData. onSuc only records the search key and type. searchKey either reloads the
 * rules or posts an FAQ query, splitting results into parallel groups and childs lists. flag
 * records which request failed last, so the error view's retry knows what to do.
 */
package com.qs10000.jls.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.Interface.SearchListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.HelpCenterActivity;
import com.qs10000.jls.activity.WebViewActivity;
import com.qs10000.jls.adapter.RuleInfoAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.FAQBean;
import com.qs10000.jls.bean.RuleInfoBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则说明列表,点击条目在网页中打开对应规则.
 */
public class RuleFragment extends BaseFragment implements SearchListener {
    private RecyclerView rv;
    private RuleInfoAdapter adapter;

    /**
     * Search state filled by searchKey: entry i of groups and childs is the title and content of
     * datas entry i.
     */
    private List<FAQBean.AdditionDictsBean> datas = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<String> childs = new ArrayList<>();
    private LinearLayout layout_null;
    private ExpandableListView elv;

    /**
     * Backing list shared with the adapter. The click callback indexes into it by the reported
     * position.
     */
    private List<RuleInfoBean.ListBean> list = new ArrayList<>();

    /**
     * 0 means no failure yet, 1 means initData failed and 2 means the FAQ search failed. Retry
     * reruns initData only for 1; for 2 it just logs key and stype.
     */
    private int flag = 0;
    private String key;
    private int stype = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rule_fragment;
    }

    @Override
    protected void initView(View view) {
        ((HelpCenterActivity) getActivity()).setOnSearchListener(this, 1);
        adapter = new RuleInfoAdapter(context, R.layout.layout_rule_info_item, list);
        rv = (RecyclerView) view.findViewById(R.id.fragment_layout_rule_rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnVehicleListener(new OnVehiclerListener() {
            @Override
            public void onsuc(int id) {
                Bundle bundle = new Bundle();
                // The scheme is added here, so the url field is read as a bare host-and-path.
                bundle.putString("url","http://"+list.get(id).url);
                bundle.putBoolean("isXieyi", false);
                bundle.putBoolean("isEnsure", false);
                bundle.putString("type", "2");
                bundle.putString("title", list.get(id).name);
                jumpToActivityWithBundle(WebViewActivity.class, bundle);
            }
        });
        rv.setAdapter(adapter);
        layout_null = (LinearLayout) view.findViewById(R.id.fragment_layout_null_tip);

        // Retry handler for the error view, dispatching on flag.
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {
                if (flag == 1) {
                    initData();
                } else if (flag == 2) {
                    Logger.i(key + "---" + stype);
                }
            }
        });
        initData();
    }

    private void initData() {
        // Calls showErrorLayout before posting and hideNoDataView in both callbacks.
        showErrorLayout();
        OkGo.<RuleInfoBean>post(UrlConstant.GET_RULE_INFORMATION)
                .params(httpParams)
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .execute(new JsonCallBack<RuleInfoBean>(RuleInfoBean.class) {
                    @Override
                    public void onSuccess(Response<RuleInfoBean> response) {
                        hideNoDataView();
                        // Code 200 appends the returned entries to list and refreshes the adapter.
                        // Any other code shows the server msg.
                        if (response.body().code == 200) {
                            RuleInfoBean ruleInfoBean = response.body().data;
                            list.addAll(ruleInfoBean.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<RuleInfoBean> response) {
                        super.onError(response);
                        hideNoDataView();
                        // Marks initData as the failed request so retry calls it again.
                        flag = 1;
                        showNetworkError();
                    }

                });
    }


    @Override
    public void onSuc(String key, int stype) {
        Logger.i("rule::" + key + "," + stype);
        this.key = key;
        this.stype = stype;
    }

    private void searchKey(final String key, int stype) {
        // An empty or null key shows the list view, hides the empty tip and reloads the rules
        // instead of searching.
        if (TextUtils.isEmpty(key) || key.equals("") || key == null) {
            layout_null.setVisibility(View.GONE);
            elv.setVisibility(View.VISIBLE);
            initData();
        } else {
            // The lists are cleared before the request and again on success, so a reply never
            // mixes with earlier results.
            datas.clear();
            groups.clear();
            childs.clear();
            Logger.i("s:" + key + ",,type:" + stype);
            showErrorLayout();
            OkGo.<FAQBean>post(UrlConstant.GETFAQ)
                    .params("type", stype)
                    .params("condition", key)
                    .execute(new JsonCallBack<FAQBean>(FAQBean.class) {
                        @Override
                        public void onSuccess(Response<FAQBean> response) {
                            datas.clear();
                            groups.clear();
                            childs.clear();
                            hideNoDataView();
                            FAQBean faqBean = response.body().data;
                            // datas is replaced by the response's own list. Zero entries show the
                            // empty tip; otherwise titles and contents are copied by index.
                            datas = faqBean.additionDicts;
                            Logger.i("rule" + datas.size());
                            if (datas.size() == 0) {
                                layout_null.setVisibility(View.VISIBLE);
                                elv.setVisibility(View.GONE);
                            } else {
                                layout_null.setVisibility(View.GONE);
                                elv.setVisibility(View.VISIBLE);
                                for (int i = 0; i < datas.size(); i++) {
                                    groups.add(datas.get(i).title);
                                    childs.add(datas.get(i).content);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }


                        @Override
                        public void onError(Response<FAQBean> response) {
                            super.onError(response);
                            hideNoDataView();
                            // Marks the search as the failed request. Retry then only logs key and
                            // stype.
                            flag = 2;
                            showNetworkError();
                        }
                    });
        }
    }
}
