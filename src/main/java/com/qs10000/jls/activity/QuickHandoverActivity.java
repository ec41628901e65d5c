/*
 * Shows the rider's avatar and nickname together with a QR code that encodes the user id, the
 * current position and a timestamp. onCreate asks for location permission, starts a single
 * high-accuracy location request and binds the views. The position arrives later on the listener,
 * which builds the QR bitmap. The title's menu icon opens a full-screen popup whose save entry
 * writes a snapshot of the content layout into the public DCIM folder. A guide overlay stays
 * visible until its button is tapped, and that choice is kept through SPUtils.
 */
package com.qs10000.jls.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QuickHandoverActivity extends BaseActivity {
    /**
     * Created in getLocation and released in onDestroy; onDestroy relies on getLocation having run
     * in onCreate.
     */
    AMapLocationClient locationClient = null;
    private RelativeLayout layoutLead;
    private TextView tvKnown;
    private ImageView ivLead;

    /**
     * Dim layer shown while the popup is open and hidden again by the popup's dismiss listener.
     */
    public View view_overlay;
    /**
     * Serves both as the popup's anchor and as the area captured into the saved image.
     */
    public LinearLayout ll_quick_handover_content;
    public ImageView iv_quick_handover_qr;

    /**
     * Both start empty and change only on a successful location result; a failure leaves the
     * previous values in place.
     */
    private String latitude = "";
    private String longitude = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_handover);
        requestLocationPermission();
        // getLocation runs before initView, but its callback writes to iv_quick_handover_qr. That
        // field must therefore be assigned before the first position is delivered, and the
        // callback comes later, not inside this call.
        getLocation();
        initView();
    }

    private void initView() {
        layoutLead = (RelativeLayout) findViewById(R.id.laout_help_lead);
        ivLead = (ImageView) findViewById(R.id.layout_help_lead_goods_code_iv_guide);
        tvKnown = (TextView) findViewById(R.id.layout_help_lead_goods_code_tv_known);
        ivLead.setImageResource(R.mipmap.helplead_pagethree);

        // The stored flag decides whether the guide appears. Tapping the known button hides it and
        // stores false, so it is not shown again on later visits.
        if (SPUtils.getConfirmArriveStatus(context)) {
            layoutLead.setVisibility(View.VISIBLE);
            tvKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutLead.setVisibility(View.GONE);
                    SPUtils.setConfirmArriveStatus(false, context);
                }
            });
        } else {
            layoutLead.setVisibility(View.GONE);
        }

        initTitle("快速交接", R.drawable.title_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        ll_quick_handover_content = (LinearLayout) findViewById(R.id.ll_quick_handover_content);
        ImageView iv_quick_handover_avatar = (ImageView) findViewById(R.id.iv_quick_handover_avatar);
        // An empty stored url falls back to the default drawable without starting a load.
        String url = SPUtils.commonSetting(context).getString("avatarImg", "");
        if (TextUtils.isEmpty(url)) {
            iv_quick_handover_avatar.setImageResource(R.drawable.touxiang);
        } else {
            // Both the disk and memory caches are skipped, so a new avatar under the same url is
            // always fetched again. The corners are rounded by 7.5 dp converted to pixels.
            GlideApp.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new RoundedCorners(DensityUtil.dip2px(context, 7.5f)))
                    .placeholder(R.drawable.touxiang)
                    .into(iv_quick_handover_avatar);
        }

        TextView tv_quick_handover_nick = (TextView) findViewById(R.id.tv_quick_handover_nick);
        // A missing nickname shows as empty text.
        tv_quick_handover_nick.setText(SPUtils.userSetting(context).getString("nick", ""));
        iv_quick_handover_qr = (ImageView) findViewById(R.id.iv_quick_handover_QR);
        view_overlay = findViewById(R.id.view_overlay);
    }

    private void showPopupWindow() {
        View contentView = View.inflate(this, R.layout.pop_quick_handover, null);
        // MATCH_PARENT in both directions makes the popup cover the screen. rl_pop_quick_handover
        // is its background, so a tap there closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画样式
        popupWindow.setAnimationStyle(R.style.pop_Y_translate);
        //设置popupWindow的显示位置，此处是在中间显示
        popupWindow.showAtLocation(ll_quick_handover_content, Gravity.CENTER, 0, 0);

        // Every close path ends in dismiss, so the dismiss listener below always hides this
        // overlay again.
        view_overlay.setVisibility(View.VISIBLE);

        RelativeLayout rl_pop_quick_handover = (RelativeLayout) contentView.findViewById(R.id.rl_pop_quick_handover);
        rl_pop_quick_handover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_pop_quick_handover_save = (TextView) contentView.findViewById(R.id.tv_pop_quick_handover_save);
        tv_pop_quick_handover_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken before dismiss. It captures only
                // ll_quick_handover_content, not the popup window.
                saveLayoutToBitmap();
                popupWindow.dismiss();
            }
        });

        TextView tv_pop_quick_handover_cancel = (TextView) contentView.findViewById(R.id.tv_pop_quick_handover_cancel);
        tv_pop_quick_handover_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_overlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 保存布局截图  （生成的是一整个布局的图片）
     */
    private void saveLayoutToBitmap() {
        // Saves into the shared DCIM folder under a fixed name, so each save replaces the previous
        // image.
        String SystemDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // 允许当前窗口保存缓存信息
        ll_quick_handover_content.setDrawingCacheEnabled(true);
        // The drawing cache must be enabled and built before getDrawingCache returns the layout's
        // pixels.
        ll_quick_handover_content.buildDrawingCache();
        // 获得缓存的Bitmap
        Bitmap bmp = ll_quick_handover_content.getDrawingCache();
        File file = new File(SystemDir, "骑手二维码.png");
        FileOutputStream out;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 释放缓存，节约资源
        ll_quick_handover_content.setDrawingCacheEnabled(false);
        // The cache is released and bmp is recycled right after writing, so bmp must not be used
        // after this point.
        ll_quick_handover_content.destroyDrawingCache();

        // 回收Bitmap对象
        bmp.recycle();
        if (saved && file.exists()) {
            ToastUtils.showToast(context, "保存二维码图片成功");
        } else {
            ToastUtils.showToast(context, "保存失败,请重试");
        }
    }

    private void getLocation() {
        //声明定位回调监听器
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored silently. A non-zero error code shows a toast and
                // logs the code and its info text.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        latitude = String.valueOf(aMapLocation.getLatitude());
                        longitude = String.valueOf(aMapLocation.getLongitude());

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date date = new Date(System.currentTimeMillis());

                        // Fields are joined by & in the order user id, longitude, latitude, time,
                        // so longitude comes before latitude. For example, user 42 at 116.4, 39.9
                        // gives "42&116.4&39.9&" followed by the yyyy-MM-dd HH:mm:ss time.
                        String qrStr = SPUtils.getUserID(context) + "&"
                                + longitude + "&"
                                + latitude + "&"
                                + df.format(date);

                        // The QR image is square, 225 dp per side converted to pixels, and the
                        // last createImage argument is null.
                        int qrSize = DensityUtil.dip2px(context, 225);
                        Bitmap qrBitmap = CodeUtils.createImage(qrStr, qrSize, qrSize, null);
                        iv_quick_handover_qr.setImageBitmap(qrBitmap);
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        ToastUtils.showToast(context, "获取定位信息失败,请稍后重试");
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in getLocation, after super.onDestroy.
        locationClient.onDestroy();
    }
}
