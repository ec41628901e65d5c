/*
 * Shows help-center FAQ entries in an ExpandableListView. Titles are the groups and contents the
 * children, held in two parallel lists given to the adapter. initView registers this fragment with
 * HelpCenterActivity as search listener 0, then initData loads type 3 for the current role. onSuc
 * stores the search key and type and calls searchKey, which reloads everything for an empty key
 * and otherwise posts the condition. flag records which request failed last (1 = initData, 2 =
 * searchKey), so the error view's click retries that request with the stored key and stype.
 */
package com.qs10000.jls.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.SearchListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.HelpCenterActivity;
import com.qs10000.jls.adapter.MyExpanableAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.FAQBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends BaseFragment implements SearchListener {
    private ExpandableListView elv;
    private MyExpanableAdapter adapter;
    //key
    private List<String> groups = new ArrayList<>();
    //vals，个数与key一致
    private List<String> childs = new ArrayList<>();
    private SearchListener listener;
    //数据源
    private List<FAQBean.AdditionDictsBean> datas = new ArrayList<>();
    private LinearLayout layout_null;
    /**
     * 0 until a request fails. Then it is 1 for initData or 2 for searchKey, and it selects what
     * the error-view click retries.
     */
    private int flag = 0;
    private String key;
    private int stype = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_faq_fragment;
    }

    @Override
    protected void initView(View v) {
        ((HelpCenterActivity) getActivity()).setOnSearchListener(this, 0);
        layout_null = (LinearLayout) v.findViewById(R.id.fragment_layout_null_tip);
        elv = (ExpandableListView) v.findViewById(R.id.fragment_layout_help_lv);
        // Removing the group indicator and the dividers leaves the rows' look to the adapter's
        // item layouts.
        elv.setGroupIndicator(null);
        elv.setDivider(null);
        adapter = new MyExpanableAdapter(getContext(), groups, childs);
        elv.setAdapter(adapter);
        initErrorView(v, new BaseFragment.OnErrorListener() {
            @Override
            public void onClick() {
                // With flag still 0, a click does nothing.
                if (flag == 1) {
                    initData();
                } else if (flag == 2) {
                    Logger.i(key + "---" + stype);
                    searchKey(key, stype);
                }
            }
        });
        initData();
    }

    private void initData() {
        showErrorLayout();
        OkGo.<FAQBean>post(UrlConstant.GETFAQ)
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .params("type", 3)
                .execute(new JsonCallBack<FAQBean>(FAQBean.class) {
                    @Override
                    public void onSuccess(Response<FAQBean> response) {
                        // The three lists are cleared together so that index i in groups and
                        // childs keeps holding the title and content of the same entry.
                        datas.clear();
                        groups.clear();
                        childs.clear();
                        hideNoDataView();
                        FAQBean d = response.body().data;
                        Logger.i("faq" + d.additionDicts.toString() + "," + d.additionDicts.size());
                        // datas now refers to the response's list, so the next clear() acts on
                        // that list.
                        datas = d.additionDicts;
                        // For example, 3 entries give groups and childs 3 items each, in response
                        // order.
                        for (int i = 0; i < datas.size(); i++) {
                            groups.add(datas.get(i).title);
                            childs.add(datas.get(i).content);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<FAQBean> response) {
                        super.onError(response);
                        hideNoDataView();
                        // Marks initData as the request to retry from the error view.
                        flag = 1;
                        showNetworkError();
                    }
                });
    }

    @Override
    public void onSuc(String key, int stype) {
        Logger.i("faq:搜索::" + key + "。。" + stype);
        this.key = key;
        this.stype = stype;
        // key and stype are stored before searching so a retry after a failure repeats the same
        // search.
        searchKey(key, stype);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void searchKey(String cond, int stype) {
        // TextUtils.isEmpty already covers both null and "". An empty key shows the list again and
        // reloads the full type-3 set, so clearing a search returns to all entries.
        if (TextUtils.isEmpty(cond) || cond.equals("") || cond == null) {
            layout_null.setVisibility(View.GONE);
            elv.setVisibility(View.VISIBLE);
            initData();
        } else {
            showErrorLayout();
            Logger.i("faq :type" + stype);
            // The search sends the caller's stype instead of initData's fixed 3, plus the
            // condition text.
            OkGo.<FAQBean>post(UrlConstant.GETFAQ)
                    .params("type", stype)
                    .params("roleFlag", SPUtils.getRoleFlag(context))
                    .params("condition", cond)
                    .execute(new JsonCallBack<FAQBean>(FAQBean.class) {
                        @Override
                        public void onSuccess(Response<FAQBean> response) {
                            datas.clear();
                            groups.clear();
                            childs.clear();
                            hideNoDataView();
                            FAQBean d = response.body().data;
                            datas = d.additionDicts;
                            Logger.i("faq" + datas.size());
                            // With zero results, the adapter is still notified after the clears so
                            // it shows nothing, and the empty tip takes the list's place.
                            if (datas.size() == 0) {
                                adapter.notifyDataSetChanged();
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
                            // Marks searchKey as the request to retry. The retry uses the key and
                            // stype saved in onSuc.
                            flag = 2;
                            showNetworkError();
                        }
                    });
        }
    }
}
