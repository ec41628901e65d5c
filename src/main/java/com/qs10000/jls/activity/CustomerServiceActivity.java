/*
 * Customer service screen with fragment tabs and a way to call the service number. initView fills
 * a ViewPager from CustomerServiceFragmentAdapter and links it to a sliding tab bar. Calling has
 * two steps: callContact asks for CALL_PHONE through AndPermission and reports to the inherited
 * permissionListener. The listener passed to setPermissionSucListener in onCreate builds the call
 * intent for R.string.contact.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.CustomerServiceFragmentAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

public class CustomerServiceActivity extends BaseActivity {
    public ViewPager vp_customer_service;
    private View line;
    public boolean isSubmit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initView();
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                // ACTION_CALL dials right away without a confirm step, which is why it needs the
                // CALL_PHONE permission.
                Intent  intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + getString(R.string.contact)));
                //检查权限
                if (ActivityCompat.checkSelfPermission(CustomerServiceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                     return;
                }

                startActivity(intent);
            }
        });

    }

    private void initView() {
        initTitle("客服中心");
        View titleline = findViewById(R.id.view_line);
        titleline.setVisibility(View.GONE);
        line = findViewById(R.id.view_line);
        line.setVisibility(View.GONE);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.stl_customer_service);
        vp_customer_service = (ViewPager) findViewById(R.id.vp_customer_service);
        vp_customer_service.setAdapter(new CustomerServiceFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(vp_customer_service);
        // Called directly so the first tab shows as selected before any page change has fired.
        tabLayout.onPageSelected(0);
    }

    private void showPopupWindow() {
        final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();

        // The first listener requests permission and then dismisses the popup. The second listener
        // only dismisses it.
        popupWindow.createType1(vp_customer_service, 0, "拨打电话", getResources().getString(R.string.contact), "取消", "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callContact();
                popupWindow.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void callContact() {
        // Request code 100 tags this request. When the permission was denied earlier, the
        // library's rationale dialog is shown before the system prompt.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                }).start();
    }
}
