/*
 * Gives each item in a grid of spanCount columns only a left offset, derived from the screen
 * width, the dp gap and the item's column.
 */
package com.qs10000.jls.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.qs10000.jls.utils.DensityUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    protected int spanCount;

    private int perItemSpace;

    public SpacingItemDecoration(Context context, int spaceDp, int spanCount) {
        int px = DensityUtil.dip2px(context, spaceDp);
        this.spanCount = spanCount;
        // Example: a 1080 px screen, a 30 px gap and 3 columns give (1080 - 90) / 4 = 247, then /
        // 3 = 82 px.
        perItemSpace = (ScreenUtils.getScreenWidth() - spanCount * px) / (spanCount + 1) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 82 px, column 0 gets 246, column 1 gets 164 and column 2 gets 82.
        outRect.left = (spanCount - position % spanCount) * perItemSpace;
    }
}
