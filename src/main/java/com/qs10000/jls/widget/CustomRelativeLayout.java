package com.qs10000.jls.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content pane of the two home screens (activity_main_layout_content). Their drawer listeners
 * move it by hand with layout(...) so the content follows the drawer's right edge; beyond that it
 * is a plain RelativeLayout.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
