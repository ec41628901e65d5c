/*
 * Shows a paged list of score records and lets the user pull to refresh, pull up to load more, and
 * filter by date range. The intent extra "type" picks one of two list endpoints (0 and 1), along
 * with the title, the empty-list text and whether the filter button is shown. Every request goes
 * through initData, which reads the isRefresh and isLoadMore flags set just before it to decide
 * between replacing the list, appending to it, or showing the loading view. The success and error
 * callbacks both clear those flags afterwards. The previous response in bean supplies the "num"
 * value for the next page.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.ScoreRecordRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.LevelScoreBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreRecordActivity extends BaseActivity implements SpringView.OnFreshListener {
    public RecyclerView rv;
    public SpringView sv;
    public TextView tv_no_data;
    public TextView tv_filter;
    /**
     * Read from the intent extra "type", defaulting to 0. Only 1 sends the date filter and shows
     * the filter button.
     */
    private int type;//0积分,1信用分
    /**
     * Both stay empty until the filter screen returns a result, and they are sent as
     * "setStart"/"setEnd" only when type is 1.
     */
    public String start = "";
    public String end = "";
    /**
     * Last response body. onLoadmore compares its data.sum and data.num, and initData sends
     * data.num as "num" on load-more.
     */
    public LevelScoreBean bean;
    /**
     * The adapter receives this same list object when it is created, and later updates pass it
     * again through updateDate.
     */
    private List<LevelScoreBean.ListBean> data = new ArrayList<>();
    private ScoreRecordRecyclerViewAdapter adapter;
    /**
     * The callers set one of these flags just before initData; both callbacks reset them to false
     * so the next request starts neutral.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_record);
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_score_record_back);
        ImageButton ibRight = (ImageButton) findViewById(R.id.ib_score_record_right);
        TextView tvTitle = (TextView) findViewById(R.id.tv_score_record_title);
        tv_filter = (TextView) findViewById(R.id.tv_score_record_filter);
        if (type == 1) {
            ibRight.setVisibility(View.VISIBLE);
        }
        // Retry from the error view reruns initData with whatever the flags currently hold.
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        sv = (SpringView) findViewById(R.id.sv_score_record);
        // Pulling up on the footer calls onLoadmore and pulling down calls onRefresh, through the
        // listener registered below.
        sv.setFooter(new DefaultFooter(this));
        sv.setType(SpringView.Type.FOLLOW);
        sv.setListener(this);
        rv = (RecyclerView) findViewById(R.id.rv_score_record);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        tv_no_data = (TextView) findViewById(R.id.tv_score_record_no_data);
        if (type == 0) {
            tvTitle.setText("积分记录");
            ibRight.setVisibility(View.GONE);
            tv_no_data.setText("当前暂无积分记录");
        } else {
            tvTitle.setText("信用分记录");
            ibRight.setVisibility(View.VISIBLE);
            tv_no_data.setText("当前暂无信用分记录");
        }
        setOnclick(ibBack, ibRight);
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        // Starts from the shared base httpParams and adds request-specific keys on top.
        params.put(httpParams);
        if (type == 1) {
            params.put("setStart", start);
            params.put("setEnd", end);
        }
        // The first load and refreshes show the loading view. Load-more skips it and instead sends
        // the previous response's num.
        if (!isLoadMore) {
            //非加载更多时显示loading view
            showLoadingView();
        } else {
            if (bean != null) {
                params.put("num", bean.data.num);
            }
        }
        OkGo.<LevelScoreBean>post(type == 0 ? UrlConstant.GET_LEVEL_SCORE_LIST : UrlConstant.GET_CREDIT_SCORE_LIST).params(params).execute(new JsonCallBack<LevelScoreBean>(LevelScoreBean.class) {
            @Override
            public void onSuccess(Response<LevelScoreBean> response) {
                bean = response.body();
                hideErrorView();
                // Ends the spring animation whether or not the body is usable.
                sv.onFinishFreshAndLoad();
                // A null body or status 0 counts as no data and shows the empty text.
                if (bean != null && bean.status != 0) {
                    // A refresh replaces the list; any other successful load appends the new page
                    // to it.
                    if (isRefresh) {
                        data.clear();
                    }
                    data.addAll(bean.data.list);
                    Logger.i(data.size() + "");
                    if (data.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.updateDate(data);
                        }
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        // The footer stays enabled only while sum is greater than 1, e.g. sum 1
                        // disables pull-up loading.
                        if (bean.data.sum <= 1) {
                            sv.setEnableFooter(false);
                        } else {
                            sv.setEnableFooter(true);
                        }
                        // The adapter is created on the first non-empty result and reused after
                        // that.
                        if (adapter == null) {
                            rv.setAdapter(adapter = new ScoreRecordRecyclerViewAdapter(context, data, type));
                        } else
                            adapter.updateDate(data);
                    }
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
                isRefresh = false;
                isLoadMore = false;
            }

            @Override
            public void onError(Response<LevelScoreBean> response) {
                sv.onFinishFreshAndLoad();
                NetExceptionToast.netExceptionToast(response.getException(), context);
                isRefresh = false;
                isLoadMore = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_score_record_back:
                finish();
                break;
            case R.id.ib_score_record_right:
                // Request code 19999 is matched in onActivityResult.
                jumpForResult(ScoreFilterActivity.class, Constant.SCORE_RECORD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data applies the filter. The label joins the two extras
        // with "-", so start "A" and end "B" show "筛选:  A-B".
        if (resultCode == RESULT_OK && requestCode == Constant.SCORE_RECORD && data != null) {
            tv_filter.setVisibility(View.VISIBLE);
            start = data.getStringExtra("start");
            end = data.getStringExtra("end");
            tv_filter.setText("筛选:  ".concat(start).concat("-").concat(end));
            // Runs as a refresh so the filtered results replace the current list instead of being
            // appended.
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadmore() {
        if (bean != null) {
            // Loads another page only while sum exceeds num. For example, sum 3 and num 1 loads,
            // while sum 1 and num 1 shows the "no more data" toast.
            if (bean.data.sum > bean.data.num) {
                isLoadMore = true;
                initData();
            } else {
                ToastUtils.showToast(context, "已经没有更多数据了");
                sv.onFinishFreshAndLoad();
            }
        } else {
            // No response has arrived yet, so the code only stops the footer animation.
            sv.onFinishFreshAndLoad();
        }
    }
}
