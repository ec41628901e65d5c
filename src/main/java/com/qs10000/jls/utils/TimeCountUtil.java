package com.qs10000.jls.utils;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;

/**
 * 获取验证码倒计时: disables the view on every tick and re-enables it with "重新获取" when the
 * countdown finishes.
 */
public class TimeCountUtil extends CountDownTimer {
    private TextView tv;

    public TimeCountUtil(long millisInFuture, long countDownInterval, @NonNull TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setEnabled(false);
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
        int grey = ContextCompat.getColor(tv.getContext(), R.color.text_ad);
        return new SpanUtils().append("重新发送(").setForegroundColor(grey)
                .append(String.valueOf(millisUntilFinished / 1000).concat("s"))
                .setForegroundColor(ContextCompat.getColor(tv.getContext(), R.color.main_color))
                .append(")").setForegroundColor(grey)
                .create();
    }
}
