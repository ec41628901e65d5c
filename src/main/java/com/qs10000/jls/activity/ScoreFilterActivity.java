/*
 * Lets the user choose a start and an end date for the score record filter, then returns them to
 * the calling activity as formatted strings. The end date defaults to today, and the start shows
 * placeholder text until one is chosen. Each pick is checked against the other field by parsing
 * its displayed text back with the same "yyyy年MM月dd日" format, so the two text views hold all the
 * state. Query returns RESULT_OK with start and end extras, and refuses while the start is still
 * the placeholder.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScoreFilterActivity extends BaseActivity {

    /**
     * The text of these views is both what the user sees and the values compared in showTimePick
     * and returned by onClick.
     */
    public TextView tv_start,tv_end;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_filter);
        initView();
    }

    private void initView() {
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_base_title);

        tv_title.setText("信用分记录");

        RelativeLayout rl_start = (RelativeLayout) findViewById(R.id.rl_score_filter_start);
        tv_start = (TextView) findViewById(R.id.tv_score_filter_start);
        tv_end = (TextView) findViewById(R.id.tv_score_filter_end);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
        // Presetting the end to today means the start check in showTimePick can always parse it.
        tv_end.setText(sdf.format(new Date().getTime()));
        tv_end.setTextColor(ContextCompat.getColor(context,R.color.text_4f));
        RelativeLayout rl_end = (RelativeLayout) findViewById(R.id.rl_score_filter_end);
        Button bt_query = (Button) findViewById(R.id.bt_score_filter_query);

        setOnclick(ib_back, rl_start, rl_end, bt_query);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_score_filter_query:
                // The start counts as unchosen while its text still contains "开始日期", since a
                // picked date never does.
                if (tv_start.getText().toString().contains("开始日期")) {
                    ToastUtils.showToast(context, "请选择开始日期");
                } else {
                    // The intent serves only as result data; setResult hands the two formatted
                    // strings to whichever activity started this one for a result.
                    Intent intent = new Intent(this,ScoreRecordActivity.class);
                    intent.putExtra("start",tv_start.getText().toString());
                    intent.putExtra("end",tv_end.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.rl_score_filter_end:
                showTimePick(false);
                break;
            case R.id.rl_score_filter_start:
                showTimePick(true);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * 选择时间
     */
    private void showTimePick(final boolean isStart) {
        // The picker range runs from a fixed earliest day up to today; the start picker opens at
        // that earliest day and the end picker opens at today.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 5, 1);
        Calendar endDate = Calendar.getInstance();
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
                if (isStart) {
                    try {
                        // tv_end always holds a parsable date from initView. A start after the end
                        // is refused with a toast and the old text is kept.
                        Date date1 = sdf.parse(tv_end.getText().toString());
                        if (date.getTime() > date1.getTime()) {
                            ToastUtils.showToast(context,"开始日期不能大于结束日期");
                        } else {
                            tv_start.setText(sdf.format(date.getTime()));
                            tv_start.setTextColor(ContextCompat.getColor(context,R.color.text_4f));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // While the start is still the placeholder, parsing throws, and the catch
                        // below sets the end date without any check. For example, choosing an end
                        // before any start is accepted directly.
                        Date date1 = sdf.parse(tv_start.getText().toString());
                        if (date.getTime() < date1.getTime()) {
                            ToastUtils.showToast(context,"结束日期不能小于开始日期");
                        } else {
                            tv_end.setText(sdf.format(date.getTime()));
                            tv_end.setTextColor(ContextCompat.getColor(context,R.color.text_4f));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        tv_end.setText(sdf.format(date.getTime()));
                        tv_end.setTextColor(ContextCompat.getColor(context,R.color.text_4f));
                    }
                }
            }
        }).
                setDate(isStart ? startDate:endDate)
                .setRangDate(startDate, endDate)
                // wheel text size
                .setContentTextSize(18)
                // center textview color
                .setTextColorCenter(ContextCompat.getColor(context,R.color.text_26))
                // out textview color
                .setTextColorOut(ContextCompat.getColor(context,R.color.text_ad))
                .setTitleText(isStart ? "开始日期" : "结束日期")
                .setTitleColor(ContextCompat.getColor(context,R.color.text_4f))
                .setTitleSize(20)
                .setTitleBgColor(ContextCompat.getColor(context,R.color.bg_f345))
                // cancel textView color
                .setCancelColor(ContextCompat.getColor(context, R.color.text_4f))
                .setSubCalSize(15)
                .setSubmitColor(ContextCompat.getColor(context,R.color.main_color))
                .setDividerColor(ContextCompat.getColor(context,R.color.line_d6))
                .setLineSpacingMultiplier(2.0f)
                .build()
                .show();
    }
}
