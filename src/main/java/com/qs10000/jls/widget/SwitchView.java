/*
 * Draws an on/off switch whose look follows a fraction from 0 (off) to 1 (on). The track colour
 * blends from grey to blue and the white thumb slides along it. A click only reports the requested
 * change to the listener. The state changes only when the caller answers with setState, which
 * jumps, or toggleSwitch, which slides the fraction over 200 ms. Both set state at once, so
 * getState and the next click see the new state even while the slide is running.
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

/**
 * 开关按钮: a rounded track with a round thumb. A click does not flip it: it asks the
 * OnStateChangedListener (toggleToOn when it is off, toggleToOff when it is on), and the caller
 * then sets the state with setState (at once) or toggleSwitch (with a short slide). A disabled
 * switch ignores clicks.
 */
public class SwitchView extends View implements View.OnClickListener {

    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 2;

    private static final int COLOR_ON = Color.parseColor("#2C9AFF");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    /**
     * Starts off with fraction 0, so the first draw matches.
     */
    private int state = STATE_SWITCH_OFF;
    /** Thumb position, 0 at the off end and 1 at the on end. */
    private float fraction;
    private ValueAnimator animator;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @return STATE_SWITCH_ON (2) or STATE_SWITCH_OFF (1)
     */
    public int getState() {
        return state;
    }

    /** Sets the state at once. */
    public void setState(boolean on) {
        // A running slide is cancelled first; otherwise its later frames would overwrite the
        // fraction set here.
        if (animator != null) {
            animator.cancel();
        }
        state = on ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
        fraction = on ? 1f : 0f;
        invalidate();
    }

    /** Sets the state, sliding the thumb over. */
    public void toggleSwitch(boolean on) {
        if (animator != null) {
            animator.cancel();
        }
        state = on ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
        // The slide starts from the thumb's current position, so reversing mid-slide carries on
        // from there instead of jumping to an end.
        animator = ValueAnimator.ofFloat(fraction, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, so such a switch never changes through clicks.
        if (!isEnabled() || listener == null) {
            return;
        }
        if (state == STATE_SWITCH_ON) {
            listener.toggleToOff();
        } else {
            listener.toggleToOn();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50×30dp. resolveSize keeps this for wrap_content, caps it under an at-most
        // limit and gives way to an exact size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the height makes the track pill-shaped and makes the thumb as tall as
        // the track, less the inset.
        float radius = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb is inset by 8% of the height. E.g. a height of 90 gives a radius of 45 and a
        // thumb radius of 37.8.
        float inset = h * 0.08f;
        // The thumb centre travels w - h, from left + radius to left + w - radius. E.g. w 150, h
        // 90 and fraction 0.5 put it 30 past its start.
        float cx = left + radius + (w - h) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }

    /**
     * Interpolates each channel linearly, truncating toward zero, and returns an opaque colour.
     * E.g. red going from 229 to 44 at 0.5 gives 229 - 92.5 = 136.5, which becomes 136.
     */
    private static int blend(int from, int to, float f) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.rgb(r, g, b);
    }
}
