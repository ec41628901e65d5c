/*
 * Shows the user's level and score. It posts the shared httpParams to the level-score endpoint,
 * and on success sorts the returned sum into one of five tiers by comparing it with the thresholds
 * in R.array.level_score. That tier index then picks entries from parallel resource arrays to
 * style the card, icons, progress bar, floating hint bubble and hint text. The same response fills
 * the score record list. The title link opens the level rules in WebViewActivity, and "learn more"
 * opens ScoreRecordActivity.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.ScoreRecordRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.LevelScoreBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;

/**
 * 等级与积分界面
 */

public class LevelAndScoreActivity extends BaseActivity {

    /**
     * These views are bound in initView and read later by setData and the response callback, so
     * initView must run before any data is applied.
     */
    public TextView tv_level;
    public ImageView iv_diamond;
    public RelativeLayout rl_card, rl_progress;
    public ImageView iv_icon_left, iv_icon_right;
    public ProgressBar pb;
    public TextView tv_pb_hint, tv_score_hint, tv_window;
    public RecyclerView rv;
    public TextView tv_no_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_score);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ImageButton ib_back = findViewById(R.id.ib_level_score_back);
        TextView tv_level_score_title_right = findViewById(R.id.tv_level_score_title_right);
        rl_card = (RelativeLayout) findViewById(R.id.rl_level_score_card);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_level_score_progress);
        tv_level = (TextView) findViewById(R.id.tv_level_score_level);
        iv_diamond = (ImageView) findViewById(R.id.iv_level_score_diamond);
        iv_icon_left = (ImageView) findViewById(R.id.iv_level_icon_left);
        pb = (ProgressBar) findViewById(R.id.pb_level_score);
        tv_window = (TextView) findViewById(R.id.tv_sender_level_window);
        //设置进度条移动手动部分的margin值
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_window.getLayoutParams();
        // Moves the bubble right by progress/max of a 200 dp track; for example, progress 30 of
        // max 100 adds the pixel width of 60 dp. This uses the bar's values before any data
        // arrives, and setData later adds its own offset on top of this margin.
        layoutParams.leftMargin = layoutParams.leftMargin + (int) (((float) pb.getProgress() / (float) pb.getMax()) * DensityUtil.dip2px(context, 200));
        tv_window.setLayoutParams(layoutParams);
        tv_pb_hint = (TextView) findViewById(R.id.tv_level_score_progress);
        iv_icon_right = (ImageView) findViewById(R.id.iv_level_icon_right);
        tv_score_hint = (TextView) findViewById(R.id.tv_level_score_hint);
        TextView tv_score_record = findViewById(R.id.tv_level_score_record);
        tv_score_record.setText(getSpanText());
        TextView tv_learn_more = findViewById(R.id.tv_level_score_learn_more);
        rv = (RecyclerView) findViewById(R.id.rv_level_score);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        tv_no_data = (TextView) findViewById(R.id.tv_level_score_no_data);
        //点击事件
        setOnclick(ib_back, tv_level_score_title_right, tv_learn_more);
        //请求数据
        initData();
    }

    /**
     * 请求数据
     */
    private void initData() {
        OkGo.<LevelScoreBean>post(UrlConstant.GET_LEVEL_SCORE)
                .params(httpParams)
                .execute(new JsonCallBack<LevelScoreBean>(LevelScoreBean.class) {
                    @Override
                    public void onSuccess(Response<LevelScoreBean> response) {
                        LevelScoreBean bean = response.body();
                        // Only a non-null bean with a non-zero status counts as data; its data
                        // field is cast to LevelScoreBean to read the sum and the record list.
                        // Otherwise the list is hidden and the no-data text shown.
                        if (bean != null && bean.status != 0) {
                            setData(bean.data.sum);
                            rv.setAdapter(new ScoreRecordRecyclerViewAdapter(context, bean.data.list, 0));
                        } else {
                            rv.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<LevelScoreBean> response) {
                        // A network failure only shows a toast; the views keep their initial
                        // state.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * 根据数据设置界面
     * @param sum 当前积分
     */
    private void setData(int sum) {
        // All arrays are indexed by level. levels, icons_d, icons_r, backgrounds and
        // levelsTextColor need five entries, while levelTextColor, progressBackground and
        // TextBackground have four and are only read when level is below 4. levels and icons_d are
        // also read at level + 1.
        String[] levels = getResources().getStringArray(R.array.sender_level);
        int[] icons_d = new int[]{R.drawable.iron2, R.drawable.copper2, R.drawable.silver2, R.drawable.gold2, R.drawable.diamonds2};
        int[] icons_r = new int[]{R.drawable.iron3, R.drawable.copper3, R.drawable.silver3, R.drawable.gold3, R.drawable.diamonds3};
        int[] backgrounds = new int[]{R.drawable.jianxi_bg, R.drawable.qingtong_bg, R.drawable.baiyin_bg, R.drawable.hangjin_bg, R.drawable.zuanshi_bg};
        int[] scores = getResources().getIntArray(R.array.level_score);
        int[] levelsTextColor = new int[]{R.color.text_d8, R.color.text_c9b, R.color.text_aed, R.color.text_0ca, R.color.text_aff};
        int[] levelTextColor = new int[]{R.color.text_63, R.color.text_330, R.color.text_466, R.color.text_648};
        int[] progressBackground = new int[]{R.drawable.progress_score_probation, R.drawable.progress_score_copper, R.drawable.progress_score_silver, R.drawable.progress_score_gold};
        int[] TextBackground = new int[]{R.drawable.mypoints_jianxi, R.drawable.mypoints_qingtong, R.drawable.mypoints_baiyin, R.drawable.mypoints_huangjin};
        int level;    //0,1,2,3,4
        // Each threshold is an exclusive upper bound: with thresholds 100 and 300, a sum of 99
        // gives level 0, 150 gives level 1 and 300 moves on to the next check.
        if (sum < scores[0]) {
            level = 0;
        } else if (sum < scores[1]) {
            level = 1;
        } else if (sum < scores[2]) {
            level = 2;
        } else if (sum < scores[3]) {
            level = 3;
        } else {
            level = 4;
        }

        tv_level.setText(levels[level]);
        tv_level.setTextColor(getResColor(levelsTextColor[level]));
        //设置背景
        rl_card.setBackgroundResource(backgrounds[level]);
        //设置钻石等级
        if (level != 4) {
            //设置左侧当前等级图标
            iv_icon_left.setImageResource(icons_r[level]);
            //显示水滴
            tv_window.setTextColor(getResColor(levelTextColor[level]));
            // Formats the current sum into the bubble text.
            tv_window.setText(String.format(getResources().getString(R.string.level_score_windowHint), sum));
            tv_window.setBackgroundResource(TextBackground[level]);
            //设置右侧下一等级图标
            iv_icon_right.setImageResource(icons_d[level + 1]);
            pb.setProgressDrawable(ContextCompat.getDrawable(context,progressBackground[level]));
            //进度值
            if (level == 0) {
                // Level 0 runs from zero to the first threshold. Higher levels measure only the
                // span since the previous threshold: with thresholds 100 and 300 and a sum of 150,
                // max is 200 and progress is 50.
                pb.setMax(scores[level]);
                pb.setProgress(sum);
            } else {
                pb.setMax(scores[level] - scores[level - 1]);
                pb.setProgress(sum - scores[level - 1]);
            }
            //设置水滴的margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_window.getLayoutParams();
            // Using the example above, 50/200 of 200 dp adds 50 dp, added on top of the margin
            // already shifted in initView.
            layoutParams.leftMargin = layoutParams.leftMargin + (int) (((float) pb.getProgress() / (float) pb.getMax()) * DensityUtil.dip2px(context, 200));
            tv_window.setLayoutParams(layoutParams);
            //分子分母
            tv_pb_hint.setText(String.valueOf(sum).concat("/").concat(String.valueOf(scores[level])));
            //提示
            tv_score_hint.setText(String.format(getResources().getString(R.string.level_score_hint), scores[level] - sum, levels[level + 1]));
            tv_score_hint.setTextColor(getResColor(levelsTextColor[level]));
        } else {
            //满级
            rl_progress.setVisibility(View.GONE);
            // At the top level there is no next threshold, so the progress area is hidden, the
            // diamond is shown and the hint shows only the sum.
            iv_diamond.setVisibility(View.VISIBLE);
            tv_score_hint.setText(String.format(getResources().getString(R.string.level_score_hint_2), sum));
            tv_score_hint.setTextColor(getResColor(levelsTextColor[level]));
        }
    }

    /**
     * 获取文本
     */
    private CharSequence getSpanText() {
        // Two segments in different colors: the label and the "(近三天)" suffix.
        return new SpanUtils()
                .append("积分记录")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_4f))
                .append("(近三天)")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_ad))
                .create();
    }

    /**
     * View color setters need a resolved color value, not a resource id, so ids are turned into
     * colors here.
     */
    private int getResColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_level_score_back:
                finish();
                break;
            case R.id.tv_level_score_title_right:
                Bundle bundle = new Bundle();
                // The rules page gets type=6 both as a query parameter in the URL and as a
                // separate "type" extra.
                bundle.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=6"));
                bundle.putString("type", "6");
                bundle.putBoolean("isEnsure", false);
                bundle.putString("title", "等级说明");
                bundle.putBoolean("isXieyi", false);
                jumpWithBundle(WebViewActivity.class, bundle);
                break;
            case R.id.tv_level_score_learn_more:
                Bundle bundle1 = new Bundle();
                // Opens the full score record screen with type 0.
                bundle1.putInt("type", 0);
                jumpWithBundle(ScoreRecordActivity.class, bundle1);
                break;
        }
    }
}
