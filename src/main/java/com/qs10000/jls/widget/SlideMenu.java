/*
 * Horizontal drawer built on a HorizontalScrollView whose child LinearLayout holds a menu panel
 * and a content panel. The menu is as wide as the screen less 100dp, and the content is one screen
 * wide. After layout the view scrolls by the menu width so the content fills the screen. Opening
 * scrolls back to x 0 and shows a helper TextView, and closing hides that view and scrolls back.
 * On finger-up, a rightward drag decides between open and closed, and toggle, openMenu and
 * closeMenu can also be called directly.
 */
package com.qs10000.jls.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

public class SlideMenu extends HorizontalScrollView {
	private ViewGroup mMenu = null;
	private int mScreenWidth;
	/**
	 * 100dp in pixels: the strip of content still visible beside the open menu.
	 */
	private int mMenuRightPadding;
	private int mMenuWidth;

	private int mHalfMenuWidth;
	private boolean isMove=false;
	private float downX,downY;
	private boolean once;
	public boolean isOpen;
	private boolean canMove=false;
	private ViewGroup content=null;
	private TextView tempView;
    public ViewGroup getContent() {
		return content;
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		mScreenWidth = outMetrics.widthPixels;

		mMenuRightPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
						.getDisplayMetrics());

	}

	public SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public SlideMenu(Context context) {
		this(context, null, 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the panels only on the first measure pass, before the base class measures with the
		// new widths.
		if (!once) {

			LinearLayout wrapper = (LinearLayout) getChildAt(0);

			mMenu = (ViewGroup) wrapper.getChildAt(0);
			content = (ViewGroup) wrapper.getChildAt(1);

			mMenuWidth = mScreenWidth - mMenuRightPadding;
			mHalfMenuWidth = mMenuWidth / 2;
			Logger.i("slidemenu : width::menu" + mMenuWidth + ",,content::" + mScreenWidth);
			mMenu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void setMove(boolean move) {
		isMove = move;
	}

	public void setTempView(TextView tempView) {
		this.tempView = tempView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {

			// Scrolling by the menu width pushes the menu off the left edge, so the view starts
			// closed.
			this.scrollTo(mMenuWidth, 0);
			once = true;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {


		// Never intercepting lets children take touches first; this view handles only the touches
		// they leave unconsumed.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			float moveX = x - downX;
			float moveY = y - downY;
			Logger.i("open menu 滑动："+moveX);
			// A leftward net drag falls through to the base scroll handling, and a rightward one
			// snaps open or shut. Example: a 1080 px screen at density 3 gives a 780 px menu with
			// half 390, so releasing at scrollX 300 opens the menu.
			if(moveX<0){
				isMove=false;
				
				break;
			}
			isMove=true;
			int scrollX = getScrollX();
			Logger.i("open menu："+" scrollx"+scrollX);
			if (scrollX < mHalfMenuWidth) {
				openMenu();
				isOpen = true;
			} else {
				closeMenu();
				isOpen = false;
			}
			// Returning true stops the base class from also handling this UP event.
			return true;

		}
		return super.onTouchEvent(ev);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void openMenu() {
		if (isOpen) {
			return;
		}else {
			smoothScrollTo(0, 0);
			// tempView must be set through setTempView before the menu is first opened.
			tempView.setVisibility(View.VISIBLE);
			isOpen = true;
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void closeMenu() {
		// Scrolls back even when the menu counts as closed, so a short drag snaps shut.
		smoothScrollTo(mMenuWidth, 0);
		if (isOpen) {
			isOpen = false;
			tempView.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Logger.i("onscrollChanged");
		float scale = l * 1.0f / mMenuWidth;
		float rightSCale = 1 - 0.3f * scale;
		Logger.i("scale==" + scale + "," + rightSCale);

	}

}
