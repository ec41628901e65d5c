/*
 * 接单路线: the courier chooses 任意路线 (any route) or 固定路线 (a fixed route from a start to an
 * end point, each picked on LocaAddressActivity with from "routeStart"/"routeEnd", answered with
 * 2221/2222 and the PoiItem "item"). Opened with type "fixed" the screen starts from the route in
 * "itemstart"/"itemend"; "setting" marks SenderSettingActivity as the caller.
 * 确定 returns: any route -> DataUtil.isAny = true and result 2331 (SetOrderModeActivity) or 4401
 * with isAny true (SenderSettingActivity); fixed route -> DataUtil.isAny = false and 4401 with
 * itemStart, itemEnd and isAny false.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.ToastUtils;

public class SetOrderRouteActivity extends BaseActivity {

    /**
     * The request codes only start the picker. onActivityResult decides by result code alone, so
     * the picker's 2221 or 2222 answer decides which end is filled.
     */
    private static final int REQUEST_START = 2201;
    private static final int REQUEST_END = 2202;
    private static final int RESULT_START = 2221;
    private static final int RESULT_END = 2222;
    /**
     * Used both for a fixed route and for an any route chosen from SenderSettingActivity. That
     * caller tells the two apart only by the "isAny" extra.
     */
    private static final int RESULT_FIXED = 4401;
    private static final int RESULT_ANY = 2331;

    private ImageView iv_any, iv_fixed;
    private LinearLayout ll_fixed;
    private TextView tv_start, tv_end;
    private PoiItem itemStart, itemEnd;
    /**
     * Defaults to any route. Only type "fixed" starts the screen with the fixed layout shown.
     */
    private boolean isAny = true;
    private boolean isSetting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_order_route);
        initTitle("接单路线");
        iv_any = (ImageView) findViewById(R.id.iv_set_order_route_any);
        iv_fixed = (ImageView) findViewById(R.id.iv_set_order_route_fixed);
        ll_fixed = (LinearLayout) findViewById(R.id.ll_set_order_route_fixed);
        tv_start = (TextView) findViewById(R.id.tv_set_order_route_start);
        tv_end = (TextView) findViewById(R.id.tv_set_order_route_end);
        setOnclick(findViewById(R.id.rl_set_order_route_any), findViewById(R.id.rl_set_order_route_fixed),
                findViewById(R.id.rl_set_order_route_start), findViewById(R.id.rl_set_order_route_end),
                findViewById(R.id.bt_set_order_route_confirm));

        isSetting = getIntent().getBooleanExtra("setting", false);
        // If "fixed" arrives without the parcelables, both ends stay null, and confirm asks for a
        // start and then an end.
        if ("fixed".equals(getIntent().getStringExtra("type"))) {
            isAny = false;
            itemStart = getIntent().getParcelableExtra("itemstart");
            itemEnd = getIntent().getParcelableExtra("itemend");
        }
        showRoute();
    }

    /**
     * Redraws everything from isAny, itemStart and itemEnd. It runs after every change of state,
     * so the view and the fields never drift apart.
     */
    private void showRoute() {
        iv_any.setImageResource(isAny ? R.drawable.choose : R.drawable.no_choose);
        iv_fixed.setImageResource(isAny ? R.drawable.no_choose : R.drawable.choose);
        ll_fixed.setVisibility(isAny ? View.GONE : View.VISIBLE);
        // An end that has not been chosen shows as an empty line rather than an old title.
        tv_start.setText(itemStart != null ? itemStart.getTitle() : "");
        tv_end.setText(itemEnd != null ? itemEnd.getTitle() : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_order_route_any:
                isAny = true;
                showRoute();
                break;
            case R.id.rl_set_order_route_fixed:
                isAny = false;
                showRoute();
                break;
            case R.id.rl_set_order_route_start:
                pickAddress("routeStart", REQUEST_START);
                break;
            case R.id.rl_set_order_route_end:
                pickAddress("routeEnd", REQUEST_END);
                break;
            case R.id.bt_set_order_route_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * The map picker needs the location permission; without it the permission is asked and the
     * user taps again.
     */
    private void pickAddress(String from, int requestCode) {
        if (isPermissionLocation()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            jumpForResultWithBundle(LocaAddressActivity.class, requestCode, bundle);
        } else {
            requestLocationPermission();
        }
    }

    private void confirm() {
        Intent data = new Intent();
        // Any start or end already picked is ignored and not returned.
        if (isAny) {
            // The static flag is set before finish, so screens that read DataUtil.isAny see the
            // choice even without reading the result.
            DataUtil.isAny = true;
            data.putExtra("isAny", true);
            setResult(isSetting ? RESULT_FIXED : RESULT_ANY, data);
            finish();
        } else if (itemStart == null) {
            ToastUtils.showToast(context, "请选择起点");
        } else if (itemEnd == null) {
            ToastUtils.showToast(context, "请选择终点");
        } else {
            DataUtil.isAny = false;
            data.putExtra("itemStart", itemStart);
            data.putExtra("itemEnd", itemEnd);
            data.putExtra("isAny", false);
            // Returned whether or not isSetting is true. Only the any-route case depends on the
            // caller.
            setResult(RESULT_FIXED, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves both ends as they were.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_START) {
            itemStart = data.getParcelableExtra("item");
            showRoute();
        } else if (resultCode == RESULT_END) {
            itemEnd = data.getParcelableExtra("item");
            showRoute();
        }
    }
}
