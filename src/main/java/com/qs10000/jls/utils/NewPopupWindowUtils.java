/*
 * Builds and shows full-screen, centered, dialog-style popups over a given view. createType1 and
 * createType2 both go through initView, which inflates the popup_common layout, shows it and
 * caches its child views in fields. The create methods then fill those views with text, a logo and
 * listeners. createType3 inflates the pop_hint layout and caches none of its views. Only the most
 * recent popup is held, so dismiss, isShowing and setTextLeft act on that one alone.
 */
package com.qs10000.jls.utils;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;

@SuppressWarnings("All")
public class NewPopupWindowUtils {
    /**
     * Replaced by each create call without dismissing the window it held before.
     */
    private PopupWindow popupWindow;

    //type1弹出窗的控件
    private TextView tv_popup_content;
    /**
     * These views are looked up by initView from popup_common. They stay null until the first
     * createType1 or createType2, and createType3 does not update them.
     */
    private TextView tv_popup_title;
    private ImageView iv_popup_logo;
    private LinearLayout ll_popup_button;
    private TextView tv_popup_cancel;
    private TextView tv_popup_ensure;
    //type2弹出窗的控件
    private TextView tv_popup_single_ensure;


    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getPopupView() {
        return popView;
    }

    /**
     * Root of the latest inflated popup, set by all three create methods; through getPopupView
     * callers can find further child views.
     */
    public View popView;

    /**
     * @param title        标题
     * @param content      主要内容
     * @param cancelText   取消按钮文字
     * @param ensureText   确认按钮文字
     * @param ensureALisn  确认按钮监听器
     * @param cancelALisn  取消按钮监听器
     * @param logoType 图片
     */
    public void createType1(View view, @IntRange(from = 0, to = 1) int logoType, String title, String content, String cancelText,
                            String ensureText, View.OnClickListener ensureALisn, View.OnClickListener cancelALisn) {
        // Every call builds a new popup; only the tag "can not Back" changes how it is built.
        Object tag = view.getTag();
        // A missing tag is treated like any tag other than "can not Back": Back can dismiss the
        // popup.
        if (tag == null)
            initView(view, true);
        else {
            if ("can not Back".equals(tag)) {
                initView(view, false);
            } else {
                initView(view, true);
            }
        }
        tv_popup_title.setText(title);
        tv_popup_content.setText(content);
        // A logoType other than 0 or 1 leaves the layout's default image; @IntRange is only a lint
        // check, not a runtime one.
        if (logoType == 0) {
            iv_popup_logo.setImageResource(R.drawable.popup_icon);
        } else if (logoType == 1) {
            iv_popup_logo.setImageResource(R.drawable.popup_iconsecond);
        }
        tv_popup_cancel.setText(cancelText);
        tv_popup_cancel.setOnClickListener(cancelALisn);
        tv_popup_ensure.setText(ensureText);
        tv_popup_ensure.setOnClickListener(ensureALisn);
        // Type1 uses the two-button row, so the single confirm button is hidden.
        tv_popup_single_ensure.setVisibility(View.GONE);
    }


    /**
     * @param title        标题
     * @param content      主要内容
     * @param ensureText   确认按钮文字
     * @param ensureALisn  确认按钮监听器
     * @param logoType 图片
     */
    public void createType2(View view, @IntRange(from = 0, to = 1) int logoType, String title, String content, String ensureText, View.OnClickListener ensureALisn) {
        // Unlike createType1, this ignores the view's tag, so Back can always dismiss the popup.
        initView(view, true);
        // Replaces the two-button row with the single confirm button shown below.
        ll_popup_button.setVisibility(View.GONE);
        tv_popup_title.setText(title);
        tv_popup_content.setText(content);
        if (logoType == 0) {
            iv_popup_logo.setImageResource(R.drawable.popup_icon);
        } else if (logoType == 1) {
            iv_popup_logo.setImageResource(R.drawable.popup_iconsecond);
        }
        tv_popup_single_ensure.setVisibility(View.VISIBLE);
        tv_popup_single_ensure.setText(ensureText);
        tv_popup_single_ensure.setOnClickListener(ensureALisn);
    }

    /**
     * @param title        标题
     * @param content      主要内容
     * @param ensureALisn  按钮监听器
     */
    public void createType3(View view, String title, String content, View.OnClickListener ensureALisn) {
        // No child view is cached here, so setTextLeft and the type1 fields still point at any
        // earlier popup_common popup.
        popView = LayoutInflater.from(view.getContext()).inflate(R.layout.pop_hint, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        ((TextView) popView.findViewById(R.id.tv_pop_hint_title)).setText(title);
        ((TextView) popView.findViewById(R.id.tv_pop_hint_content)).setText(content);
        ((TextView) popView.findViewById(R.id.tv_pop_hint_ensure)).setOnClickListener(ensureALisn);
    }

    /**
     * @param view       Activity或Fragment的根View
     * @param canBack    点击返回键能否dismiss()
     */


    private void initView(View view, boolean canBack) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped and the
        // MATCH_PARENT window size decides its size.
        popView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_common, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A focusable PopupWindow with a background drawable is dismissed by Back and by touches
        // outside it.
        if (canBack) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            // Non-dismissable mode on API 24 and above takes the window's focus away and gives it
            // to the content view, so the key listener receives Back. These steps run before
            // showing; API 23 and below repeats them after showAtLocation.
            if (Build.VERSION.SDK_INT > 23) {
                popupWindow.setBackgroundDrawable(null);
                popView.setFocusable(true);
                popView.setFocusableInTouchMode(true);
                popupWindow.setFocusable(false);
                popView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only Back key-down is consumed, by returning true; every other key and
                        // action returns false and passes on.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            //这里面实现了点击返回键会执行的代码，不退出Activity
                            Logger.i("why");
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // This complements the check above. Below API 24 the same focus and key setup is applied
        // only after the window is shown, and the background is left unset rather than set to
        // null.
        if (Build.VERSION.SDK_INT < 24) {
            if (!canBack) {
                popView.setFocusable(true);
                popView.setFocusableInTouchMode(true);
                popupWindow.setFocusable(false);
                popView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            //这里面实现了点击返回键会执行的代码，不退出Activity
                            Logger.i("why");
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        // These fields are read by the create methods and setTextLeft, and each later initView
        // overwrites them.
        tv_popup_title = (TextView) popView.findViewById(R.id.tv_popup_title);
        tv_popup_content = (TextView) popView.findViewById(R.id.tv_popup_content);
        tv_popup_single_ensure = (TextView) popView.findViewById(R.id.tv_popup_single_ensure);
        ll_popup_button = (LinearLayout) popView.findViewById(R.id.ll_popup_button);
        tv_popup_cancel = (TextView) popView.findViewById(R.id.tv_popup_cancel);
        tv_popup_ensure = (TextView) popView.findViewById(R.id.tv_popup_ensure);
        iv_popup_logo = (ImageView) popView.findViewById(R.id.iv_popup_logo);
    }


    public void dismiss() {
        // Does nothing if no popup has been created yet.
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Call after createType1 or createType2; before either it does nothing, and after createType3
     * it changes the earlier popup_common popup, not the hint.
     */
    public void setTextLeft() {
        if (tv_popup_content != null)
            tv_popup_content.setGravity(Gravity.START);
    }
}
