/*
 * Extends the zxing capture fragment to reach three views in its layout: the viewfinder overlay, a
 * hint text and a title text. setFindViewVisible shows or hides all three together, and setText
 * switches the two texts between a station-code mode and a parcel-code mode. Both setters do
 * nothing until onCreateView has found the views.
 */
package com.qs10000.jls.fragment;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.view.ViewfinderView;

public class CustomCaptureFragment extends CaptureFragment {
    private ViewfinderView viewfinderView;
    public TextView tv;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // If super returns null, the view fields stay null and both setters skip their work.
        if (v!=null){
            viewfinderView = (ViewfinderView) v.findViewById(R.id.viewfinder_view);
            tv = (TextView) v.findViewById(R.id.tv_capture_hint);
            tv_title= (TextView) v.findViewById(R.id.tv_capture_title);
            Logger.i("shenmegui");
        }
        return v;
    }
    public TextView tv_title;
    public void setFindViewVisible(boolean flag) {
        // Only viewfinderView is checked here, so tv and tv_title must have been found whenever it
        // was.
        if (viewfinderView != null) {
            if (flag) {
                viewfinderView.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                viewfinderView.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }
        }

    }

    /**
     * type 0 sets the station-code texts and type 1 the parcel-code texts. Any other value leaves
     * both texts unchanged.
     */
    public void setText(@IntRange(from = 0,to = 1)int type){
        Logger.i("shenmegui");
        if (tv!=null && tv_title!=null){
            if (type==0){
                tv_title.setText("请扫驿站二维码");
                tv.setText("将手机对准驿站二维码，即可自动扫描");
            }else if (type==1){
                tv_title.setText("请扫包裹码");
                tv.setText("将手机对准包裹二维码，即可自动扫描");
            }
        }
    }
}
