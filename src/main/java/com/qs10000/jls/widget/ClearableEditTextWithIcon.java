/*
 * Shows a clear icon as the right compound drawable while the field holds text, and empties the
 * field when a touch ends over that icon. The field registers itself as its own TextWatcher. Every
 * edit, including the clearing setText, therefore reruns updateIcon, which swaps only the right
 * slot and keeps the left, top and bottom drawables as they are.
 */
package com.qs10000.jls.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除图标的输入框: while it holds text a clear icon shows at the right end; touching the icon
 * empties the field. The other compound drawables set in the layout are kept.
 */
public class ClearableEditTextWithIcon extends AppCompatEditText implements TextWatcher {

    private Drawable clearIcon;

    public ClearableEditTextWithIcon(Context context) {
        super(context);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 20dp square. Its bounds must be set here because setCompoundDrawables draws
        // with the bounds already on the drawable.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        // Runs once at construction so that any text already present shows the icon from the
        // start.
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, only while the icon is shown (checked by identity on the right
        // slot), and only when x falls within the icon's width to the left of the right padding.
        // Every other touch goes to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Clearing the text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateIcon();
    }
}
