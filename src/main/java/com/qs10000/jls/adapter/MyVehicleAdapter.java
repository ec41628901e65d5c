/*
 * Shows six vehicle-type cells in a grid and lets the user pick one of them. Each bind picks a
 * cell size from the screen dpi and caches that position's views in three maps. The cell whose
 * position equals type gets the "choose" icon, the main text color and the selected background. A
 * click restyles all six cached cells through clear, then passes the position to the listener.
 * setChoose should be called before binding and setListener before any click, and the dpi check
 * uses the activity given to the four-argument constructor.
 */
package com.qs10000.jls.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.VehicleBean;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.PhoneInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVehicleAdapter extends BaseAdapter<VehicleBean, BaseViewHolder> {

    /**
     * Unselected icons, indexed by adapter position. They run parallel to ivchooses and tvs, so a
     * position must be 0 to 5.
     */
    private int[] ivs = {R.drawable.electrombile, R.drawable.bigelectrombile
            , R.drawable.motobike, R.drawable.tricycle
            , R.drawable.car, R.drawable.van};
    /**
     * Selected icons, in the same order as ivs.
     */
    private int[] ivchooses = {R.drawable.choose_electrombile, R.drawable.choose_bigelectrombile,
            R.drawable.choose_motobike, R.drawable.choose_tricycle, R.drawable.choose_car,
            R.drawable.choose_van};
    /**
     * Views for each position, cached at bind time so clear can restyle every cell without a
     * rebind. A later bind of the same position replaces its entries.
     */
    private Map<Integer, LinearLayout> mapLayout = new HashMap<Integer, LinearLayout>();
    private Map<Integer, TextView> mapTv = new HashMap<Integer, TextView>();
    private Map<Integer, ImageView> mapIv = new HashMap<Integer, ImageView>();
    /**
     * Selected position, compared with the adapter position in bindItem. It stays 0 until
     * setChoose is called.
     */
    private int type;
    private OnVehiclerListener lisetener;

    /**
     * Only stores the value and does not notify, so the change shows at the next bind.
     */
    public void setChoose(int type) {
        this.type = type;
    }

    public void setListener(OnVehiclerListener lisetener) {
        this.lisetener = lisetener;
    }

    public MyVehicleAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Cell labels, in the same order as the icon arrays.
     */
    private String[] tvs = {"电动车", "大踏板电动车", "摩托车", "三轮车", "小轿车", "小货车"};

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, VehicleBean vehicleBean) {
        ImageView iv = baseViewHolder.getImageView(R.id.item_layout_vehicle_iv);
        TextView tv = baseViewHolder.getTextView(R.id.item_layout_vehicle_tv);

        int position = baseViewHolder.getAdapterPosition();
        LinearLayout layout1 = (LinearLayout) baseViewHolder.getView(R.id.item_layout_vehicle_root);

        mapIv.put(position, iv);
        mapTv.put(position, tv);
        mapLayout.put(position, layout1);
        final int pos = position;

        // item size depends on the screen density
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout1.getLayoutParams();
        // Example: 420 dpi gives 140x125 dp, 440 dpi gives 132x128 dp, and 560 dpi gives 120x120
        // dp.
        if (PhoneInfoUtil.getDpi(activity) <= 420) {
            params.width = DensityUtil.dip2px(context, 140);
            params.height = DensityUtil.dip2px(context, 125);
        } else if (PhoneInfoUtil.getDpi(activity) > 420 && PhoneInfoUtil.getDpi(activity) <= 480) {
            params.width = DensityUtil.dip2px(context, 132);
            params.height = DensityUtil.dip2px(context, 128);
        } else {
            params.width = DensityUtil.dip2px(context, 120);
            params.height = DensityUtil.dip2px(context, 120);
        }
        layout1.setLayoutParams(params);

        // A click does not change type, so a rebind highlights the setChoose position again unless
        // the listener calls setChoose.
        if (pos == type) {
            iv.setImageResource(ivchooses[position]);
            tv.setTextColor(context.getResources().getColor(R.color.main_color));
            layout1.setBackgroundResource(R.drawable.item_vehicle_bg);
        } else {
            layout1.setBackgroundResource(R.drawable.item_vehicle_bg_nosel);
            iv.setImageResource(ivs[position]);
            tv.setTextColor(context.getResources().getColor(R.color.text_4f));
        }
        // The listener is called without a null check, so setListener must run before a cell can
        // be clicked.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear(pos);
                Logger.i("pos:" + pos);
                lisetener.onsuc(pos);
            }
        });

        tv.setText(tvs[position]);
    }

    /**
     * Used only for the dpi lookup in bindItem.
     */
    private Activity activity;

    public MyVehicleAdapter(Context context, int layoutId, List<VehicleBean> datas, Activity activity) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    /**
     * Reads the cached views for positions 0 through 5, so all six cells must have been bound
     * first. pos gets the selected styling and every other cell gets the unselected one.
     */
    private void clear(int pos) {
        for (int i = 0; i < 6; i++) {
            if (i == pos) {
                mapLayout.get(i).setBackgroundResource(R.drawable.item_vehicle_bg);
                mapTv.get(i).setTextColor(context.getResources().getColor(R.color.main_color));
                mapIv.get(i).setImageResource(ivchooses[pos]);
            } else {
                mapLayout.get(i).setBackgroundResource(R.drawable.item_vehicle_bg_nosel);
                mapTv.get(i).setTextColor(context.getResources().getColor(R.color.text_4f));
                mapIv.get(i).setImageResource(ivs[i]);
            }
        }
    }


}
