/*
 * Shows the user's credit score: an arc progress bar with a linked number label, a fixed list of
 * hints, and a list of recent score records loaded from the server. onCreate inflates the layout
 * and calls initView, which binds every view, registers clicks and only then calls initData, so
 * all view fields are set before the network callback uses them. Clicks on the back button and the
 * two text links are handled in onClick.
 */
package com.qs10000.jls.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.CreditScoreHintRecyclerViewAdapter;
import com.qs10000.jls.adapter.ScoreRecordRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.LevelScoreBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.widget.ArcProgressBar;

public class CreditScoreActivity extends BaseActivity {

    /**
     * Kept as fields because the asynchronous onSuccess callback reads them after initView has
     * returned.
     */
    public ArcProgressBar arcPb;
    public RecyclerView rv;
    public TextView tv_no_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_score);
        initView();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_credit_score_back);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_credit_score_title_right);
        TextView tvLearnMore = (TextView) findViewById(R.id.tv_credit_score_learn_more);
        TextView tvScoreRecord = (TextView) findViewById(R.id.tv_credit_score_record);
        tvScoreRecord.setText(getSpanText());
        arcPb = (ArcProgressBar) findViewById(R.id.pb_arc);
        TextView tv_num = (TextView) findViewById(R.id.tv_credit_score_num);
        // Hands tv_num to the arc bar; this class never sets the score number itself.
        arcPb.setTextView(tv_num);
        RecyclerView rvHint = (RecyclerView) findViewById(R.id.rv_hint);
        rvHint.setLayoutManager(new LinearLayoutManager(context));
        rvHint.setAdapter(new CreditScoreHintRecyclerViewAdapter(context));
        rvHint.addItemDecoration(new MyItemDecoration());
        rv = (RecyclerView) findViewById(R.id.rv_credit_score);
        rv.setLayoutManager(new LinearLayoutManager(context));
        tv_no_data = (TextView) findViewById(R.id.tv_credit_score_no_data);

        setOnclick(ibBack, tvTitleRight, tvLearnMore);
        initData();
    }

    private void initData() {
        // Posts the shared httpParams to the credit score endpoint; JsonCallBack parses the reply
        // into LevelScoreBean.
        OkGo.<LevelScoreBean>post(UrlConstant.GET_CREDIT_SCORE)
                .params(httpParams)
                .execute(new JsonCallBack<LevelScoreBean>(LevelScoreBean.class) {
                    @Override
                    public void onSuccess(Response<LevelScoreBean> response) {
                        LevelScoreBean body = response.body();
                        // A missing body and status 0 are both treated as no data: the record list
                        // is hidden and the empty label shown, while the arc keeps its starting
                        // state.
                        if (body == null || body.status == 0) {
                            rv.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            // Any other status builds a new adapter from body.data.list in mode 1
                            // and animates the arc to body.data.sum, with 1000 passed as the
                            // duration.
                            rv.setAdapter(new ScoreRecordRecyclerViewAdapter(context, body.data.list, 1));
                            arcPb.setProgressAnimDuration(body.data.sum, 1000);
                        }
                    }

                    @Override
                    public void onError(Response<LevelScoreBean> response) {
                        // A network failure only shows a toast, so the views keep their layout
                        // defaults.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * Each setForegroundColor applies to the span appended just before it, so the label is drawn
     * in text_4f and the bracketed suffix in text_ad.
     */
    private CharSequence getSpanText() {
        return new SpanUtils().append("信用分记录").setForegroundColor(ContextCompat.getColor(context, R.color.text_4f))
                .append("(近三天)").setForegroundColor(ContextCompat.getColor(context, R.color.text_ad)).create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_credit_score_back:
                finish();
                break;
            case R.id.tv_credit_score_title_right:
                Bundle bundle = new Bundle();
                // The rule page is chosen by the type=7 query parameter, and the same 7 is also
                // passed as a separate string extra.
                bundle.putString("url", UrlConstant.SENDER_RULE_HTML + "?type=7");
                bundle.putString("type", "7");
                bundle.putBoolean("isEnsure", false);
                bundle.putString("title", "规则说明");
                bundle.putBoolean("isXieyi", false);
                jumpWithBundle(WebViewActivity.class, bundle);
                break;
            case R.id.tv_credit_score_learn_more:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                jumpWithBundle(ScoreRecordActivity.class, bundle1);
                break;
        }
    }

    /**
     * Adds 15dp above every item except the first, so hint rows are spaced apart with no extra gap
     * at the top. A view with no adapter position (-1) also gets no offset.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) > 0)
                outRect.top = DensityUtil.dip2px(context, 15);
        }
    }
}
