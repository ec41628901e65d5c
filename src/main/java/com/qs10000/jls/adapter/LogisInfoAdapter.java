/*
 * Draws a logistics timeline where each row shows info and date beside a dot and a connecting
 * line. The first entry is highlighted in the main color and later entries are grey. A row's style
 * comes from the item's index in the list. Pixel margins for the dot and text are set only for
 * screens 1080 or 1440 pixels wide, read once at construction.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.LogisticsDetailBean;
import com.qs10000.jls.utils.DensityUtil;

import java.util.List;

public class LogisInfoAdapter extends BaseAdapter<LogisticsDetailBean.ListBean, BaseViewHolder> {

    /**
     * The same list the base adapter receives; convert finds each row's place in it with indexOf.
     */
    private List<LogisticsDetailBean.ListBean> lists;
    /**
     * Screen width and height in pixels; convert reads only wm.
     */
    private int wm, hm;

    public LogisInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public LogisInfoAdapter(Context context, int layoutId, List<LogisticsDetailBean.ListBean> data) {
        super(context, layoutId, data);
        this.lists = data;
        // getWm reads context, so it runs after super; the two-argument constructor never calls it
        // and leaves wm at 0, so no width-specific margins apply.
        getWm();
    }

    private void getWm() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        wm = dm.widthPixels;
        hm = dm.heightPixels;
        Logger.i("wm::" + wm);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogisticsDetailBean.ListBean item) {
        ImageView pot = holder.getImageView(R.id.item_logis_iv_point);
        TextView time = holder.getTextView(R.id.item_logis_tv_address);
        TextView date = holder.getTextView(R.id.item_logis_tv_time);
        TextView line = holder.getTextView(R.id.item_logis_iv_line);
        time.setText(item.info);
        date.setText(item.date);
        // The casts assume the dot and line sit in a FrameLayout and the text in a LinearLayout;
        // these params objects are edited in place and set back below.
        FrameLayout.LayoutParams pparams = (FrameLayout.LayoutParams) pot.getLayoutParams();
        LinearLayout.LayoutParams tparams = (LinearLayout.LayoutParams) time.getLayoutParams();
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) line.getLayoutParams();
        // First row: the line shows only if more rows follow, so a list of one entry has no line
        // (size 1 gives INVISIBLE).
        if (lists.indexOf(item) == 0) {
            pot.setImageDrawable(context.getResources().getDrawable(R.drawable.pointblue));
            time.setTextColor(context.getResources().getColor(R.color.main_color));
            date.setTextColor(context.getResources().getColor(R.color.main_color));
            if (lists.size() > 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.INVISIBLE);
            }
            lparams.setMargins(DensityUtil.dip2px(context, 8),
                    DensityUtil.dip2px(context, 17), 0, 0);
            line.setLayoutParams(lparams);
        } else if (lists.indexOf(item) == lists.size() - 1) {
            // The last row hides the line below its dot and forces the dot visible.
            line.setVisibility(View.INVISIBLE);
            pot.setVisibility(View.VISIBLE);
            pot.setImageDrawable(context.getResources().getDrawable(R.drawable.pointgrey));
            time.setTextColor(context.getResources().getColor(R.color.text_4f));
            date.setTextColor(context.getResources().getColor(R.color.text_ad));
            // Widths other than 1080 or 1440 leave the dot and text margins as the layout or
            // recycled holder had them.
            if (wm == 1080) {
                // setMargins takes raw pixels, so these values do not scale with density, unlike
                // the line margins built with dip2px.
                pparams.setMargins(12, 0, 0, 0);
                tparams.setMargins(75, -11, 0, 0);
            } else if (wm == 1440) {
                pparams.setMargins(15, 0, 0, 0);
                tparams.setMargins(88, 2, 0, 0);
            }
            //弱机型可另行判断
            lparams.setMargins(DensityUtil.dip2px(context, 8),
                    DensityUtil.dip2px(context, 10), 0, 0);
            line.setLayoutParams(lparams);
            pot.setLayoutParams(pparams);
            time.setLayoutParams(tparams);
        } else {
            // Middle rows get the same grey styling and margins as the last row, but keep the line
            // visible.
            pot.setImageDrawable(context.getResources().getDrawable(R.drawable.pointgrey));
            time.setTextColor(context.getResources().getColor(R.color.text_4f));
            date.setTextColor(context.getResources().getColor(R.color.text_ad));
            line.setVisibility(View.VISIBLE);
            if (wm == 1080) {
                pparams.setMargins(12, 0, 0, 0);
                tparams.setMargins(75, -11, 0, 0);
            } else if (wm == 1440) {
                pparams.setMargins(15, 0, 0, 0);
                tparams.setMargins(88, 2, 0, 0);
            }
            //弱机型可另行判断
            lparams.setMargins(DensityUtil.dip2px(context, 8),
                    DensityUtil.dip2px(context, 10), 0, 0);
            line.setLayoutParams(lparams);
            pot.setLayoutParams(pparams);
            time.setLayoutParams(tparams);
        }
    }
}
