/*
 * Implements a bottom sheet over a map. A ScrollView child is dragged vertically with
 * ViewDragHelper between three stops: near the top edge, MARGIN_TOP below the top, and a low stop
 * that leaves only the location strip and the bottom bar showing. The stop positions come from dp
 * constants in init, the measured height of the location view in onMeasure and the layout height
 * in onSizeChanged, so they only hold after the first layout pass. While the sheet moves, the drag
 * callback fades the title bar and the back button, changes the ScrollView's height, picks the
 * next stop from the drag direction and moves the button row. On release the sheet settles at that
 * stop and the stop number goes to an optional listener. Once the sheet reaches the top it is
 * locked, and the ScrollView then scrolls its own content until that content is back at scroll
 * position zero.
 */
package com.qs10000.jls.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amap.api.maps.MapView;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.utils.DensityUtil;

public class OrderDetailRelativeLayout extends RelativeLayout {
    /*  触边的上端  */
    private int MIN_TOP;
    /*  中间状态时滚动区域的高度  */
    private int MIN_MIDDLE;
    /*  地图高度  */
    private int MARGIN_TOP;
    /*  布局下端  */
    private int BOTTOM_HEIGHT;
    /*  地理位置高度  */
    private int LOCATION_HEIGHT;
    /* 滚动区域可拖到的最低位置  */
    private int MIN_BOTTOM;
    /* 阴影高度  */
    private int SHADOW_HEIGHT;
    /* 隐藏标志  */
    private boolean isTop = false;
    /* 滑动方向  */
    private boolean orientation_top = true;

    /**
     * Full height of this layout, saved in onSizeChanged and used as the lower bound of the type-1
     * check when dragging up.
     */
    private int TOTAL_HEIGHT;
    /* 拖拽辅助  */
    ViewDragHelper dragHelper;

    /* 内部布局  */
    public ScrollView sv;
    /**
     * These views are found by ID in onFinishInflate, so they are null until inflation finishes,
     * and the drag callbacks need them to exist.
     */
    public ImageButton ib;
    public MapView mv;
    public RelativeLayout rl;
    public RelativeLayout rl_button, rl_post;

    /**
     * Called from onViewReleased with the type of the stop the sheet is settling to.
     */
    public interface OnTypeChangeListener {
        void onTypeChange(int type);
    }

    public OrderDetailRelativeLayout(Context context) {
        super(context);
        init();
    }

    public OrderDetailRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        MIN_TOP = DensityUtil.dip2px(getContext(), 45);
        MARGIN_TOP = DensityUtil.dip2px(getContext(), 200);
        BOTTOM_HEIGHT = MIN_TOP;
        SHADOW_HEIGHT = DensityUtil.dip2px(getContext(), 5);
        //精确地控制子view的拖拽过程
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (isTop && sv.getScrollY() == 0 && child instanceof ScrollView) {  // 已在顶部且内容滚动到顶时，重新允许拖动
                    isTop = false;
                    return true;
                }
                // While the sheet is locked at the top, the ScrollView keeps the gesture for its
                // own scrolling; clampViewPositionVertical sets the lock.
                if (isTop) return false;
                return child instanceof ScrollView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child instanceof ScrollView) {  //限制拖动的上下边界
                    // Example at density 3: MIN_TOP is 135 px and SHADOW_HEIGHT is 15 px, so any
                    // top below 135 is pinned to 120 and locks the sheet, while a top past
                    // MIN_BOTTOM just stops there.
                    if (top > MIN_BOTTOM) {
                        top = MIN_BOTTOM;
                    } else if (top < MIN_TOP) {
                        isTop = true;
                        top = MIN_TOP - SHADOW_HEIGHT;
                    }
                }
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                //返回拖拽的范围
                if (child instanceof ScrollView) {
                    // A non-zero range is what lets the helper start a vertical drag on the
                    // ScrollView; other children get 0.
                    return getMeasuredHeight() - child.getMeasuredHeight();
                }
                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (changedView instanceof ScrollView) {
                    // The title fades in as the sheet rises. With MIN_TOP 135 and MARGIN_TOP 600,
                    // top 600 gives alpha 0, top 367 gives about 0.5 and top 135 gives 1.
                    rl.setAlpha(1 - (float) (top - MIN_TOP) / (MARGIN_TOP - MIN_TOP));  //控制白色背景消逝
                    ib.setAlpha((float) (top - MIN_TOP * 1.5) / (MARGIN_TOP - MIN_TOP));
                    // The threshold is the alpha the line above gives at top == MARGIN_TOP (397.5
                    // / 465, about 0.85), so from the middle stop downward the button is fully
                    // opaque.
                    if(ib.getAlpha() >= (float)(MARGIN_TOP - MIN_TOP * 1.5) / (MARGIN_TOP - MIN_TOP)){
                        ib.setAlpha(1.0f);
                    }
                    // The target stop depends on direction. Dragging up above MARGIN_TOP aims for
                    // stop 0, and dragging down below it aims for stop 2. A top exactly equal to
                    // MARGIN_TOP leaves type unchanged. Example: moving up to top 500 gives 0, so
                    // the release settles at MIN_TOP - SHADOW_HEIGHT.
                    if (dy <= 0) {
                        orientation_top = true;
                        if (top < MARGIN_TOP) {
                            type = 0;
                        } else if (top > MARGIN_TOP && top < TOTAL_HEIGHT) {
                            type = 1;
                        }

                    } else {
                        orientation_top = false;
                        if (top > MIN_TOP - 14 && top < MARGIN_TOP) {
                            type = 1;
                        } else if (top > MARGIN_TOP) {
                            type = 2;
                        }
                    }

                    /* 按钮和底部布局设定  */

                    RelativeLayout.LayoutParams params = (LayoutParams) sv.getLayoutParams();
                    // The height changes by the opposite of the move, so rising 20 px makes the
                    // ScrollView 20 px taller; at the low stop it never shrinks below the location
                    // strip plus the bottom bar.
                    params.height -= dy;
                    if (type == 2) {
                        if (params.height < LOCATION_HEIGHT + BOTTOM_HEIGHT) {
                            params.height = LOCATION_HEIGHT + BOTTOM_HEIGHT;
                        }
                    }
                    sv.setLayoutParams(params);

                    RelativeLayout.LayoutParams bp = (LayoutParams) rl_button.getLayoutParams();
                    // Below the middle stop the button row sits above the ScrollView; otherwise an
                    // anchor of 0 clears the ABOVE rule.
                    if (top > MARGIN_TOP) {
                        bp.addRule(RelativeLayout.ABOVE, R.id.sv_sender_order_detail);
                        rl_button.setLayoutParams(bp);
                    } else {
                        bp.addRule(RelativeLayout.ABOVE, 0);
                        rl_button.setLayoutParams(bp);
                    }


                }
            }


            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild instanceof ScrollView) {

                    // Each type maps to one stop; MIN_BOTTOM is recomputed in onMeasure.
                    if (type == 0) {
                        dragHelper.settleCapturedViewAt(0, MIN_TOP - SHADOW_HEIGHT);
                    } else if (type == 1) {

                        dragHelper.settleCapturedViewAt(0, MARGIN_TOP);
                    } else if (type == 2) {
                        dragHelper.settleCapturedViewAt(0, MIN_BOTTOM);
                    }

                    // The listener hears the target stop at release, before the settle animation
                    // ends.
                    if(listener != null){
                        listener.onTypeChange(type);
                    }
                    // settleCapturedViewAt only starts the settle, and this redraw starts the
                    // computeScroll loop that carries it on.
                    invalidate();
                }
            }
        });
    }



    private OnTypeChangeListener listener;

    private void changeBackButton(int type) {
        switch (type) {
            case 0:
                ib.setImageResource(R.drawable.back);
                break;
            case 1:
                ib.setImageResource(R.drawable.back);
                break;
            case 2:
                ib.setImageResource(R.drawable.close);
                break;
            default:
                break;
        }
    }

    public void setType(){
        // Grows the ScrollView's height from 0 to the middle-state height, and sets type to 1 at
        // once rather than when the animation ends.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,MIN_MIDDLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (LayoutParams) sv.getLayoutParams();
                params.height = i;
                sv.setLayoutParams(params);
            }
        });
        valueAnimator.start();
        type = 1;
    }



    public int getType() {
        return type;
    }

    /**
     * Starts at 1 because onSizeChanged first sizes the ScrollView to the middle height.
     */
    private int type = 1;

    // type: 0 顶部, 1 中间, 2 底部
    public void setOnTypeChangeListener(OnTypeChangeListener listener) {
        this.listener = listener;
    }



    @Override
    public void computeScroll() {
        // Moves the settle one frame forward and redraws until the helper reports that it has
        // finished.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All touches go to the drag helper, which intercepts once it has captured the ScrollView
        // and the drag has passed the touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the MOVE
        // and UP events.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sv = (ScrollView) findViewById(R.id.sv_sender_order_detail);
        // Returning true consumes the event and blocks the ScrollView's own scrolling, so the
        // content scrolls only while the sheet is locked at the top.
        sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isTop;
            }
        });
        ib = (ImageButton) findViewById(R.id.ib_sender_order_detail);
        rl = (RelativeLayout) findViewById(R.id.rl_guide_title);
        // Starts transparent, which matches the alpha the drag callback gives at the middle stop.
        rl.setAlpha(0);
        rl_button = (RelativeLayout) findViewById(R.id.rl_sender_order_detail_button);
        rl_post = (RelativeLayout) findViewById(R.id.rl_sender_order_detail_post);
        mv = (MapView) findViewById(R.id.mv_sender_order_detail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.i("LOCATION_HEIGHT:" + rl_post.getMeasuredHeight());
        LOCATION_HEIGHT = rl_post.getMeasuredHeight();
        // Uses the TOTAL_HEIGHT saved by the latest onSizeChanged, which is 0 before the first
        // size change.
        MIN_BOTTOM = TOTAL_HEIGHT - LOCATION_HEIGHT - BOTTOM_HEIGHT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Puts the sheet at the middle stop by giving it all the height below MARGIN_TOP; for
        // example, a height of 1800 with MARGIN_TOP 600 gives 1200.
        MIN_MIDDLE = getHeight() - MARGIN_TOP;
        TOTAL_HEIGHT = getHeight();
        RelativeLayout.LayoutParams params = (LayoutParams) sv.getLayoutParams();
        params.height = MIN_MIDDLE;
        sv.setLayoutParams(params);
        // A bottom padding of the location strip plus the bottom bar, less 8dp, keeps the map
        // content above the area the sheet covers at its low stop.
        mv.setPadding(0, 0, 0, LOCATION_HEIGHT + BOTTOM_HEIGHT- DensityUtil.dip2px(getContext(),8));
    }


}
