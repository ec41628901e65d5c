/*
 * Hosts a draggable bottom panel, a ScrollView, over a map and title views, and moves it
 * vertically with a ViewDragHelper between an upper stop MIN_TOP and a lowest stop MIN_BOTTOM.
 * Pixel sizes come from init and onSizeChanged; MIN_BOTTOM and TOTAL_HEIGHT stay zero until
 * onSizeChanged runs. Touch events go through onInterceptTouchEvent and onTouchEvent into the
 * helper. Its callback fades the title views, resizes the panel and records a drag state in type;
 * on release the panel settles at a stop picked from type, animated frame by frame by
 * computeScroll. The isTop flag, also read by the ScrollView's touch listener, decides whether a
 * drag moves the panel or scrolls its content.
 */
package com.qs10000.jls.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.qs10000.jls.R;
import com.qs10000.jls.utils.DensityUtil;

public class LogisticsDetailRelativeLayout extends RelativeLayout {

    private int MARGIN_TOP;
    private int SHADOW_HEIGHT;
    private int MIN_TOP;
    private int MIN_MIDDLE;
    private int MIN_BOTTOM;
    /**
     * Set when a drag is clamped at MIN_TOP; while true the ScrollView scrolls its own content,
     * and the panel is only captured again once that content is back at scroll position zero.
     */
    private boolean isTop = false;
    private int BOTTOM_TYPE_1;
    private int BOTTOM_TYPE_2;
    private int TOTAL_HEIGHT;
    /**
     * Drag state read on release and by getType: 0 settles at MIN_TOP, 1 at the expanded top
     * TOTAL_HEIGHT - BOTTOM_TYPE_2, and any other value at MIN_BOTTOM.
     */
    private int type = 1;
    /**
     * Panel height at its lowest stop: BOTTOM_TYPE_1 after each size change, and BOTTOM_TYPE_2
     * once the panel has grown to that height or has been expanded.
     */
    private int LOCATION_HEIGHT;
    private boolean orientation_top = true;
    private OnTypeChangeListener listener;
    public ScrollView sv;
    ViewDragHelper viewDragHelper;
    public ImageButton ib;
    public RelativeLayout rl;
    public MapView mv;
    public ImageView iv;
    public RelativeLayout rl_bottom_overlay;
    public TextView tv_expand;
    public RecyclerView rv;
    private boolean hasOverlay = false;

    public LogisticsDetailRelativeLayout(Context context) {
        super(context);
        init();
    }

    public LogisticsDetailRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LogisticsDetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogisticsDetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        MIN_TOP = DensityUtil.dip2px(getContext(), 50);
        MARGIN_TOP = DensityUtil.dip2px(getContext(), 200);
        SHADOW_HEIGHT = DensityUtil.dip2px(getContext(), 5);
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // At the top, a drag is captured only when the list is scrolled to its start, so
                // pulling down on it moves the panel; capturing clears isTop. Views other than the
                // ScrollView are never captured.
                if (isTop && sv.getScrollY() == 0 && child instanceof ScrollView) {
                    isTop = false;
                    return true;
                }
                if (isTop || !(child instanceof ScrollView)) {
                    return false;
                }
                return true;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child instanceof ScrollView) {
                    // Keeps the panel between MIN_TOP and MIN_BOTTOM. Reaching above MIN_TOP marks
                    // it as fully raised.
                    if (top > MIN_BOTTOM) {
                        top = MIN_BOTTOM;
                    } else if (top < MIN_TOP) {
                        isTop = true;
                        top = MIN_TOP;
                    }
                }
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                if (child instanceof ScrollView) {
                    // A non-zero range lets the helper treat vertical motion over the ScrollView
                    // as a drag.
                    return getMeasuredHeight() - child.getMeasuredHeight();
                }
                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (changedView instanceof ScrollView) {
                    // Fades in as the panel rises. With MIN_TOP = 150 px and MARGIN_TOP = 600 px,
                    // top = 600 gives alpha 0 and top = 150 gives alpha 1.
                    rl.setAlpha(1 - ((float) (top - MIN_TOP) / (MARGIN_TOP - MIN_TOP)));
                    iv.setAlpha(1 - ((float) (top - MIN_TOP) / (MARGIN_TOP - MIN_TOP)));
                    // The button has its own ramp, offset by half of MIN_TOP. With the same
                    // numbers, top = 225 gives 0 and top = 600 gives 375 / 450 ≈ 0.83. That equals
                    // the threshold below, so from MARGIN_TOP downward it is set fully opaque.
                    ib.setAlpha((float)(top - MIN_TOP*1.5) / (MARGIN_TOP - MIN_TOP));
                    if(ib.getAlpha()>=(float)(MARGIN_TOP-MIN_TOP*1.5)/(MARGIN_TOP - MIN_TOP)){
                        ib.setAlpha(1);
                    }
                    // For upward moves (dy <= 0), type is picked from the panel's top. Above
                    // TOTAL_HEIGHT - BOTTOM_TYPE_2 it is 0. Strictly between the two collapsed
                    // tops it is 1. Otherwise the previous value stays.
                    if (dy <= 0) {
                        orientation_top = true;
                        if (top < TOTAL_HEIGHT - BOTTOM_TYPE_2) {
                            type = 0;
                        } else if (top > (TOTAL_HEIGHT - BOTTOM_TYPE_2) && top < (TOTAL_HEIGHT - BOTTOM_TYPE_1)) {
                            type = 1;
                        }
                        // Any upward drag drops the overlay that holds the expand button.
                        removeView(rl_bottom_overlay);
                    } else {
                        orientation_top = false;
                        // Both branches give 2, so a downward move sets type 2 unless top is at
                        // most MIN_TOP or exactly MARGIN_TOP.
                        if (top > MIN_TOP && top < MARGIN_TOP) {
                            type = 2;
                        } else if (top > MARGIN_TOP) {
                            type = 2;
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
                    // Grows the panel by as much as it rises (dy of -10 adds 10 px), so its bottom
                    // stays at the parent's bottom.
                    layoutParams.height = layoutParams.height - dy;
                    // Once the panel is at least BOTTOM_TYPE_2 tall, the lowest stop is raised to
                    // match the expanded height.
                    if (layoutParams.height >= BOTTOM_TYPE_2) {
                        LOCATION_HEIGHT = BOTTOM_TYPE_2;
                        MIN_BOTTOM = TOTAL_HEIGHT - LOCATION_HEIGHT;
                    }
                    // While moving down, the panel never shrinks below its current lowest-stop
                    // height.
                    if (type == 2 && layoutParams.height < LOCATION_HEIGHT) {
                        layoutParams.height = LOCATION_HEIGHT;
                    }
                    sv.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild instanceof ScrollView) {
                    // Settling only starts the animation. The invalidate below drives
                    // computeScroll, which keeps stepping until the panel arrives. Type 1 also
                    // reports state 3 to the listener.
                    if (type == 0) {
                        viewDragHelper.settleCapturedViewAt(0, MIN_TOP);
                    } else if (type == 1) {
                        if (listener != null) {
                            listener.onTypeChange(3);
                        }
                        viewDragHelper.settleCapturedViewAt(0, TOTAL_HEIGHT - BOTTOM_TYPE_2);
                    } else {
                        viewDragHelper.settleCapturedViewAt(0, MIN_BOTTOM);
                    }
                    invalidate();
                }
            }
        });
    }

    /**
     * Types 0 and 1 show the back icon and type 2 shows the close icon; any other value leaves the
     * icon as it is.
     */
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
        }
    }

    public void setType() {
        // Animates only the panel's height from the collapsed to the expanded size, with the
        // animator's default duration; its position is not changed here.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(BOTTOM_TYPE_1, BOTTOM_TYPE_2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
                layoutParams.height = value;
                sv.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    public int getType() {
        return type;
    }

    public void setOnTypeChangeListener(OnTypeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTypeChangeListener {
        void onTypeChange(int type);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation by one frame and asks for another draw until the helper
        // reports it has finished.
        if (viewDragHelper.continueSettling(true))
            invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // the whole drag.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sv = (ScrollView) findViewById(R.id.sv_logistics_detail);
        sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes touches while the panel is not at the top, so the list content scrolls
                // only when the panel is fully raised.
                return !isTop;
            }
        });
        ib = (ImageButton) findViewById(R.id.ib_logistics_detail);
        rl = (RelativeLayout) findViewById(R.id.rl_guide_title);
        // The title bar and the image start transparent and fade in only through drag position
        // changes.
        rl.setAlpha(0);
        mv = (MapView) findViewById(R.id.mv_logistics_detail);
        iv = (ImageView) findViewById(R.id.iv_logistics_detail);
        iv.setAlpha(0);
        rl_bottom_overlay = (RelativeLayout) findViewById(R.id.rl_logistics_detail_bottom_overlay);
        tv_expand = (TextView) findViewById(R.id.tv_item_logistics_detail_expand);
        tv_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands without a drag. The height is animated, the overlay removed and the
                // lowest stop moved to the expanded height, and the listener gets state 3.
                setType();
                removeView(rl_bottom_overlay);
                LOCATION_HEIGHT = BOTTOM_TYPE_2;
                MIN_BOTTOM = getHeight() - LOCATION_HEIGHT;
                if (listener != null) {
                    listener.onTypeChange(3);
                }
            }
        });
        rv = (RecyclerView) findViewById(R.id.rv_logistics_detail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on each measure, once the collapsed height is known, until the list first measures
        // taller than the collapsed height.
        // From then on the overlay with the expand button is configured and not revisited.
        if(!hasOverlay && BOTTOM_TYPE_1 > 0){
            // A list that fits in the collapsed height leaves the overlay invisible and the expand
            // button gone. hasOverlay stays false, so this is checked again on the next measure.
            if(rv.getMeasuredHeight()<=BOTTOM_TYPE_1){
                hasOverlay = false;
                rl_bottom_overlay.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl_bottom_overlay.getLayoutParams();
                layoutParams.height = BOTTOM_TYPE_1;
                rl_bottom_overlay.setLayoutParams(layoutParams);
                tv_expand.setVisibility(GONE);
            }else{
                hasOverlay = true;
                rl_bottom_overlay.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl_bottom_overlay.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(getContext(), 50);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, R.id.rl_logistics_detail);
                rl_bottom_overlay.setLayoutParams(layoutParams);
                tv_expand.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resets the panel to collapsed on each size change. At 3x density with a 1920 px height,
        // BOTTOM_TYPE_1 = 480, BOTTOM_TYPE_2 = 750 and MIN_BOTTOM = 1440.
        BOTTOM_TYPE_1 = DensityUtil.dip2px(getContext(), 160);
        BOTTOM_TYPE_2 = DensityUtil.dip2px(getContext(), 250);
        LOCATION_HEIGHT = BOTTOM_TYPE_1;
        MIN_MIDDLE = getHeight() - MARGIN_TOP;
        MIN_BOTTOM = getHeight() - LOCATION_HEIGHT;
        TOTAL_HEIGHT = getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
        layoutParams.height = LOCATION_HEIGHT;
        sv.setLayoutParams(layoutParams);
    }
}
