/*
 * Shows full-screen centered confirm dialogs from the pop_base layout, or a feedback hint from
 * pop_feedback. For create, the chained setters first store the title, content, button texts,
 * listeners and color resource ids in fields. create then reads them into the freshly inflated
 * view. createHintWindow takes its values as arguments instead. Each call replaces the held
 * window, which dismiss and isShowing act on.
 */
package com.qs10000.jls.utils;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qs10000.jls.R;

@SuppressWarnings("All")
public class PopupWindowUtil {
    private PopupWindowUtil pwu;

    private PopupWindow popupWindow;

    private View.OnClickListener cancel;

    private View.OnClickListener ensure;

    private String cancel_text;

    private String ensure_text;

    private String title;

    private String content;


    /**
     * The three color fields hold color resource ids, not ARGB values, because create resolves
     * them through the context's resources. Left at 0 they name no resource, so set all three
     * before create.
     */
    private int cancel_color;

    private int ensure_color;

    private int content_color;

    public PopupWindowUtil() {
    }


    public void create(View v) {
        View popView = View.inflate(v.getContext(), R.layout
                .pop_base, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // Focusable plus a background drawable lets Back and outside touches dismiss the window.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // The window is shown before its views are filled; the stored field values are applied
        // right after.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        ((TextView) popView.findViewById(R.id.tv_pop_title)).setText(title);
        TextView tv_pop_content = (TextView) popView.findViewById(R.id
                .tv_pop_content);
        tv_pop_content.setText(content);
        // ContextCompat.getColor here and Resources.getColor for the ensure button both turn the
        // stored resource id into a color.
        tv_pop_content.setTextColor(ContextCompat.getColor(v.getContext(), content_color));
        TextView tv_pop_cancel = (TextView) popView.findViewById(R.id
                .tv_pop_cancel);
        tv_pop_cancel.setText(cancel_text);
        tv_pop_cancel.setTextColor(ContextCompat.getColor(v.getContext(), cancel_color));
        tv_pop_cancel.setOnClickListener(cancel);
        TextView tv_pop_ensure = (TextView) popView.findViewById(R.id
                .tv_pop_ensure);
        tv_pop_ensure.setText(ensure_text);
        tv_pop_ensure.setOnClickListener(ensure);
        tv_pop_ensure.setTextColor(v.getContext().getResources().getColor(ensure_color));
    }

    /**
     * All values come from the parameters, so anything stored through the setters is ignored. The
     * cancel and ensure listeners are not used.
     */
    public void createHintWindow(View v,String title,String hint,String feedback,View.OnClickListener onClickListener) {
        View popView = View.inflate(v.getContext(), R.layout
                .pop_feedback, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        TextView pop_feedback_button = (TextView) popView.findViewById(R.id
                .tv_pop_feedback);
        pop_feedback_button.setText(feedback);
        pop_feedback_button.setOnClickListener(onClickListener);
        ((TextView) popView.findViewById(R.id.tv_pop_content)).setText(hint);
        ((TextView) popView.findViewById(R.id.tv_pop_title)).setText(title);
    }


    /**
     * Each setter stores one value and returns this so calls chain, e.g. new
     * PopupWindowUtil().setTitle(t).setContent(c).create(v); the values persist across later
     * create calls.
     */
    public PopupWindowUtil setTitle(String title) {
        this.title = title;
        return this;
    }


    public PopupWindowUtil setContent(String content) {
        this.content = content;
        return this;
    }

    public PopupWindowUtil setContentColor(int color) {
        this.content_color = color;
        return this;
    }


    public PopupWindowUtil setCancelText(String cancel_text) {
        this.cancel_text = cancel_text;
        return this;
    }

    public PopupWindowUtil setCancelColor(int color) {
        this.cancel_color = color;
        return this;
    }


    public PopupWindowUtil setEnsureText(String ensure_text) {
        this.ensure_text = ensure_text;
        return this;
    }


    public PopupWindowUtil setCancelListener(View.OnClickListener cancel) {
        this.cancel = cancel;
        return this;
    }


    public PopupWindowUtil setEnsureListener(View.OnClickListener ensure) {
        this.ensure = ensure;
        return this;
    }

    public PopupWindowUtil setEnsureTextColor(int color) {
        this.ensure_color = color;
        return this;
    }


    public void dismiss() {
        // Needs a prior create or createHintWindow, since popupWindow is unset until then.
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        // False before any window has been created, and false once the last one is dismissed.
        return popupWindow != null && popupWindow.isShowing();
    }
}
