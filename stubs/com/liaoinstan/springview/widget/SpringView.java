/*
 * Stand-in for liaoinstan's SpringView (library not served here): a FrameLayout holding one
 * scrolling child. Pulling down when the child is at its top, or up when it is at its bottom,
 * moves the child (and the header/footer) with the finger; releasing past the threshold calls
 * OnFreshListener.onRefresh / onLoadmore and holds the view open until onFinishFreshAndLoad.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public enum Type {FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private static final int IDLE = 0;
    private static final int DRAGGING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    private OnFreshListener listener;
    private Type type = Type.FOLLOW;
    private View header;
    private View footer;
    private View content;
    private boolean enableFooter = true;
    private final int touchSlop;
    private final int defaultThreshold;
    private int state = IDLE;
    private float startY;
    private float offset;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * The type is stored but never read, so it changes nothing here: moveTo always translates
     * every child together, whereas in the library the type decides how header and content move
     * during a pull.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Any View is accepted and is only translated; unlike the library's header type, it receives
     * no callbacks about pull distance or refresh state, so its text never changes.
     */
    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(enableFooter ? VISIBLE : GONE);
    }

    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
        if (footer != null) {
            footer.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /** Ends a refresh or a load-more and springs the content back. */
    public void onFinishFreshAndLoad() {
        state = IDLE;
        // The content jumps straight back by translation, with no spring-back animation as the
        // library gives; release does the same when it settles at a threshold or at zero.
        moveTo(0);
    }

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    private int headerThreshold() {
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultThreshold;
    }

    private int footerThreshold() {
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultThreshold;
    }

    private boolean canPullDown() {
        View c = content();
        return c != null && !c.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View c = content();
        return enableFooter && c != null && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    startY = ev.getY();
                    state = DRAGGING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - startY) / 2;
                if (state != DRAGGING) {
                    if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                        state = DRAGGING;
                    } else {
                        return true;
                    }
                }
                // A drag that started downwards stays a pull-down, and the same for upwards.
                if (offset > 0 && dy < 0 || offset < 0 && dy > 0) {
                    dy = 0;
                }
                moveTo(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (state != DRAGGING) {
            return;
        }
        if (offset >= headerThreshold()) {
            state = REFRESHING;
            moveTo(headerThreshold());
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset <= -footerThreshold()) {
            state = LOADING;
            moveTo(-footerThreshold());
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            state = IDLE;
            moveTo(0);
        }
    }

    private void moveTo(float y) {
        offset = y;
        // Type.FOLLOW: the content and the header/footer move together.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
    }
}
