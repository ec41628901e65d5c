/*
 * Runs the countdown on a "get code" TextView: each tick disables the view and shows the seconds
 * left, and the finish enables it again. The view comes from the three-argument constructor, and
 * its context is kept for colour lookups. Nothing runs until start is called.
 */
package com.qs10000.jls.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;

/**
 * Disables the view on every tick and re-enables it with "重新获取" when the countdown finishes.
 */
public class TimeCountUtil extends CountDownTimer {
    private TextView tv;
    private Context context;

    public TimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The context is taken from the view, so colours resolve against the screen that shows it.
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval, @NonNull TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.context = tv.getContext();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setEnabled(false);
        // Integer division floors the time: 59,400 ms shows 59s.
        tv.setText(getText(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        tv.setEnabled(true);
        tv.setText("重新获取");
    }

    /**
     * 倒计时文字,如:重新发送(59s)
     */
    private SpannableStringBuilder getText(long millisUntilFinished) {
        // Builds three spans: the bracket text in text_ad and the seconds in main_color.
        SpannableStringBuilder ssb = new SpanUtils().append("重新发送(").
                setForegroundColor(ContextCompat.getColor(context, R.color.text_ad))
                .append(String.valueOf(millisUntilFinished / 1000).concat("s")).setForegroundColor(ContextCompat.getColor(context, R.color.main_color)).
                        append(")").setForegroundColor(ContextCompat.getColor(context, R.color.text_ad))
                .create();
        return ssb;

    }
}
