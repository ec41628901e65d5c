/*
 * Shows the logistics timeline for one order. The order id arrives in the intent extra
 * mainorderId, is RSA-encrypted and posted with the inherited httpParams, and the returned entries
 * fill a RecyclerView. The list field is the adapter's backing list, so the success handler
 * changes it in place and calls notifyDataSetChanged instead of replacing the adapter. Clicking
 * the error view runs initData again.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.LogisInfoAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.LogisticsDetailBean;
import com.qs10000.jls.bean.OrderDetailBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class LogisInfoActivity extends BaseActivity {

    /**
     * Passed by reference to LogisInfoAdapter in initLayout; it must be changed in place and never
     * reassigned, or the adapter keeps showing the old list.
     */
    private List<LogisticsDetailBean.ListBean> list = new ArrayList<>();
    private RecyclerView rv;
    private LogisInfoAdapter adapter;
    private OrderDetailBean data;
    private String mainorderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logis_info);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.main_color);
        initTitle("物流详情");
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        // initData runs before initLayout, so its response handler relies on rv and adapter having
        // been assigned by the time the asynchronous reply is delivered.
        initData();
        initLayout();


    }

    private void initData() {

        showLoadingView();
        Intent intent = getIntent();
        mainorderId = intent.getStringExtra("mainorderId");
        OkGo.<LogisticsDetailBean>post(UrlConstant.LOGISTIC)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(mainorderId))
                .execute(new JsonCallBack<LogisticsDetailBean>(LogisticsDetailBean.class) {
                    @Override
                    public void onSuccess(Response<LogisticsDetailBean> response) {
                        hideErrorView();
                        // Clearing before filling means a retry from the error view replaces the
                        // earlier entries rather than appending to them.
                        list.clear();
                        if (response.body().code == 200) {
                            LogisticsDetailBean data = response.body().data;
                            // A null or empty list hides the RecyclerView and shows the
                            // empty-state icon and text; otherwise the entries are copied in and
                            // the adapter is told to redraw.
                            if (data.list != null && data.list.size() > 0) {
                                rv.setVisibility(View.VISIBLE);
                                Logger.i("bean:" + data.list);
                                list.addAll(data.list);
                                adapter.notifyDataSetChanged();
                            } else {
                                rv.setVisibility(View.GONE);
                                showErrorWithIcon(R.drawable.icon_none, "这里一片荒土啥都没有");
                            }
                        }
                        Logger.i("logisinfo:" + response.body().msg);
                    }
                });
    }

    private void initLayout() {
        rv = (RecyclerView) findViewById(R.id.activity_logis_info_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogisInfoAdapter(this, R.layout.item_logis_layout, list);
        rv.setAdapter(adapter);
    }

}
