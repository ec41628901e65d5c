/*
 * Shows the delivery-confirmation screen for one order, built from three intent extras: an image
 * URL, mainOrderId and sonOrderId. initView loads the goods image through Glide, prints the
 * package code and draws a QR code that encodes both order ids. When mainOrderId is missing, the
 * screen closes with a toast before any view is touched.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ConfirmArriveActivity extends BaseActivity {
    private PopupWindow popupWindow;
    private RelativeLayout layoutLead;
    private TextView tvKnown;
    private ImageView ivLead;
    private ImageView ivErweiMa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_arrive);
        initView();
        initTitle("确认送达");
    }

    private void initView() {
        String img = getIntent().getStringExtra("img");
        String mainOrderId = getIntent().getStringExtra("mainOrderId");
        String sonOrderId = getIntent().getStringExtra("sonOrderId");
        // The check stops the method at return after finish(), so no image, text or QR code is
        // built for an empty or absent mainOrderId.
        if (TextUtils.isEmpty(mainOrderId)) {
            ToastUtils.showToast(context, "订单信息有误");
            finish();
            return;
        }

        ivErweiMa = (ImageView) findViewById(R.id.activity_confirm_arrive_iv);
        ImageView iv_img = findViewById(R.id.activity_confirm_arrive_iv_good);
        // The placeholder drawable shows while the image loads. It also stays when img is null or
        // the load fails.
        GlideApp.with(ConfirmArriveActivity.this)
                .load(img).placeholder(R.drawable.zhanwei_icon)
                .into(iv_img);
        TextView tv_packagenum = findViewById(R.id.activity_confirm_arrive_tv_packagenum);
        tv_packagenum.setText("包裹码: " + mainOrderId);
        setOnclick(ivErweiMa);
        // 180 dp is turned into pixels through DensityUtil and used for both width and height, so
        // the QR bitmap is square.
        int with = DensityUtil.dip2px(context, 180);
        // The two ids are joined with "&". For example, mainOrderId "A1" and sonOrderId "B2" give
        // "A1&B2". A missing sonOrderId is joined by Java string concatenation as the text null.
        String content = mainOrderId + "&" + sonOrderId;
        ivErweiMa.setImageBitmap(CodeUtils.createImage(content, with, with, null));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_confirm_arrive_iv:
                break;
        }
    }

    private void showPop() {
        final NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
        popupWindowUtils.createType2(ivErweiMa, 1, "确认送达", "此单费用将存入您的钱包", "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils.dismiss();
            }
        });
    }
}
