/*
 * A RelativeLayout that lets the user drag a ScrollView sheet up and down over a map area using
 * ViewDragHelper. onFinishInflate finds the child views by id, and onSizeChanged sizes the sheet
 * to fill the space below its rest position. The layout's touch events go to the drag helper. Its
 * callback clamps the sheet between a top stop and the rest position, fades the title bar, map
 * image and button as the sheet moves, and resizes the sheet. On release it settles the sheet up
 * or down, and computeScroll animates that settle. isTop decides whether a touch on the sheet
 * scrolls its content or drags the sheet.
 */
package com.qs10000.jls.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amap.api.maps.MapView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.qs10000.jls.R;
import com.qs10000.jls.utils.DensityUtil;

public class VHDRelativeLayout extends RelativeLayout {

    public ScrollView sv;
    public RelativeLayout rl;
    public ImageButton ib;
    public ImageView iv_map;
    public EditText et;
    public MapView mv;
    ViewDragHelper dragHelper;//拖拽管理器
    private int MIN_TOP;//屏幕上方最小留白高度  45dp
    private int MIN_BOTTOM;//ScrollView最小高度
    private int MARGIN_TOP;//ScrollView顶部位置，地图显示高度
    /**
     * Subtracted from MIN_TOP so the sheet's top stop sits a few pixels above the 45dp strip.
     */
    private int SHADOW_HEIGHT;
    /**
     * Set when a drag is clamped at the top stop; cleared when the sheet is grabbed again from
     * there.
     */
    private boolean isTop = false;
    /**
     * Direction of the last drag step: true for upward or no movement. It alone picks the settle
     * target on release.
     */
    private boolean orientation_top = true;

    public VHDRelativeLayout(Context context) {
        super(context);
        init();
    }

    public VHDRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VHDRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VHDRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Converts the dp sizes to pixels; MIN_BOTTOM is set later, in onSizeChanged, once the
        // height is known.
        MIN_TOP = DensityUtil.dip2px(getContext(), 45.0f);
        MARGIN_TOP = DensityUtil.dip2px(getContext(), 200.0f);
        SHADOW_HEIGHT = DensityUtil.dip2px(getContext(), 5.0f);
        dragHelper = ViewDragHelper.create(VHDRelativeLayout.this, 1.0f, new ViewDragHelper.Callback() {
            //这个方法决定我们这个人ChildView要不要（响应）拖拽
            //child:当前被拖拽的view
            //pointerId:多指触摸id
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Pulling focus onto the sheet takes it from the remark field, whose focus
                // listener then hides the keyboard.
                sv.requestFocusFromTouch();
                et.setCursorVisible(false);
                // At the top, the sheet is only grabbed when its content is scrolled to the start,
                // so a downward swipe first scrolls the content back. Other children are never
                // captured.
                if (isTop && sv.getScrollY() == 0 && child instanceof ScrollView) {
                    isTop = false;
                    return true;
                } else if (!isTop && child instanceof ScrollView) {
                    return true;
                }
                return false;
            }

            //拖拽到上方定位是最近的地方
            //top:ChildView即将拖拽到的位置
            //dy:位置变化量
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child instanceof ScrollView) {
                    // MARGIN_TOP, the rest position, is the lowest allowed top.
                    if (top > MARGIN_TOP) {//下方定位时
                        top = MARGIN_TOP;
                    } else if (top < MIN_TOP) {//拖拽到上方时
                        isTop = true;
                        top = MIN_TOP - SHADOW_HEIGHT;
                    }
                }
                return top;
            }

            //决定child的拖拽范围
            @Override
            public int getViewVerticalDragRange(View child) {
                // Other children get a range of 0, so only the sheet moves vertically.
                if (child instanceof ScrollView) {
                    return getMeasuredHeight() - child.getMeasuredHeight();
                } else {
                    return 0;//禁止滑动
                }
            }

            //当child位置改变的时候执行,一般在这里面执行“指示器跟随手指滑动”之类的操作
            //left:ChildView最新的left
            //top:ChildView最新的top
            //dx:本次水平移动的距离
            //dy:本次垂直移动的距离
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (changedView instanceof ScrollView) {
                    // The title bar and map image fade in as the sheet rises: alpha is 0 at
                    // MARGIN_TOP and 1 at MIN_TOP.
                    rl.setAlpha(1.0f - (float) (top - MIN_TOP) / (MARGIN_TOP - MIN_TOP));
                    // The button fades out as the sheet rises. Example at density 1 (200 and 45
                    // px): at rest, (200 - 67.5) / 155 ≈ 0.855, and it reaches 0 at a top of 67.5.
                    ib.setAlpha((float) (top - MIN_TOP * 1.5) / (MARGIN_TOP - MIN_TOP));
                    iv_map.setAlpha(1.0f - (float) (top - MIN_TOP) / (MARGIN_TOP - MIN_TOP));
                    // 0.855 is exactly this threshold, so at rest the button is forced fully
                    // opaque.
                    if (ib.getAlpha() >= (float) (MARGIN_TOP - MIN_TOP * 1.5) / (MARGIN_TOP - MIN_TOP)) {
                        ib.setAlpha(1.0f);
                    }
                    if (dy <= 0) {
                        orientation_top = true;
                    } else {
                        orientation_top = false;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sv.getLayoutParams();
                    // Moving up (negative dy) grows the sheet by the same amount, so its bottom
                    // stays at the layout's bottom; it never shrinks below MIN_BOTTOM.
                    params.height = params.height - dy;
                    if (params.height < MIN_BOTTOM) {
                        params.height = MIN_BOTTOM;
                    }
                    sv.setLayoutParams(params);
                }
            }

            //手指抬起的时候执行,我们需要在这里决定view最终要停留的位置
            //xvel：在x方向上的速度
            //yvel：在y方向上的速度
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild instanceof ScrollView) {
                    // Velocity is ignored; only the last movement direction decides between the
                    // top stop and the rest position.
                    if (orientation_top) {
                        dragHelper.settleCapturedViewAt(0, MIN_TOP - SHADOW_HEIGHT);
                    } else {
                        dragHelper.settleCapturedViewAt(0, MARGIN_TOP);
                    }
                    // Starts the redraw loop in which computeScroll advances the settle animation.
                    invalidate();
                }
            }
        });
    }

    /**
     * 重写该方法时调用invalidate()，使每次滑动都会产生滑动效果
     */
    @Override
    public void computeScroll() {
        // Each frame moves the sheet one step and redraws until the settle finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of the gesture coming here after the down event.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * 获取资源文件中子控件的对象
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sv = (ScrollView) findViewById(R.id.sv_ensure_order);
        //作用是让scrollView先于子控件获取焦点
        sv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv.setFocusable(true);
        sv.setFocusableInTouchMode(true);
        // Consuming the touch while not at the top stops the ScrollView from scrolling its
        // content; at the top it scrolls normally.
        sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                if (isTop) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        ib = (ImageButton) findViewById(R.id.ib_ensure_order);
        rl = (RelativeLayout) findViewById(R.id.rl_guide_title);
        // Title bar and map image start invisible, matching the sheet at its rest position.
        rl.setAlpha(0);
        iv_map = (ImageView) findViewById(R.id.iv_ensure_order_map);
        iv_map.setAlpha(0);
        et = (EditText) findViewById(R.id.et_ensure_order_remark);
        et.setCursorVisible(false);
        // The cursor only shows while the field has focus; losing focus hides the soft keyboard.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et.setCursorVisible(true);
                } else {
                    KeyboardUtils.hideSoftInput(VHDRelativeLayout.this);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //ScrollView最小高度 = 控件总高度 - ScrollView顶部位置
        MIN_BOTTOM = getHeight() - MARGIN_TOP;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sv.getLayoutParams();
        params.height = MIN_BOTTOM;
        sv.setLayoutParams(params);
    }
}
