/*
 * Draws a 270° progress arc: a translucent white track with a white arc over it whose sweep is
 * progress divided by max, clamped to 0..1. setProgressAnimDuration drives a ValueAnimator from 0
 * to the target. Each frame goes through setProgress, which stores the value, writes it into the
 * optional TextView and invalidates the view so onDraw repaints. Starting a new animation cancels
 * the running one, so only one animator writes progress at a time.
 */
package com.qs10000.jls.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 圆弧进度条 (credit score): a grey 270° arc with a coloured arc over it for progress / max.
 * setProgressAnimDuration animates the progress from 0 and writes the running number into the
 * TextView given by setTextView.
 */
public class ArcProgressBar extends View {

    /**
     * Angles are in degrees, clockwise from three o'clock. Starting at 135° and sweeping 270°
     * leaves a 90° gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    /**
     * Nothing shown changes max, so progress is always read as a value out of 100.
     */
    private int max = 100;
    private int progress;
    private TextView textView;
    private ValueAnimator animator;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8dp converted to pixels, e.g. 24px at density 3.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#33FFFFFF"));
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setStrokeWidth(stroke);
        fgPaint.setColor(Color.WHITE);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Runs the arc and the number from 0 up to progress in duration ms.
     */
    public void setProgressAnimDuration(int progress, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation always restarts from 0. A negative target runs downward and draws as an
        // empty arc because onDraw clamps the ratio.
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The number in the TextView and the arc always show the same value, because both are set from
     * the same frame value here.
     */
    private void setProgress(int value) {
        progress = value;
        if (textView != null) {
            textView.setText(String.valueOf(value));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width because the stroke is centred on the path.
        // The round-capped line then stays inside the square.
        float half = fgPaint.getStrokeWidth() / 2;
        // Uses the largest square inside the padding, centred along the longer side. E.g. a
        // 300×200 view with no padding gives size 200, left 50 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // E.g. progress 75 of 100 gives a ratio of 0.75 and a sweep of 202.5°. Values above max
        // stay at the full 270°.
        float ratio = Math.max(0f, Math.min(1f, progress / (float) max));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, fgPaint);
    }
}
