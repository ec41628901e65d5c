/*
 * Lets the user choose a vehicle type and either an any-route or a fixed-route mode, then posts
 * those choices to the server. onCreate binds the views, preloads a fixed route from the launching
 * intent when both endpoints are present, and builds the six-entry vehicle list. The coordinate,
 * address, vmode and position fields are shared state: the popup, the intent and onActivityResult
 * write them, and startOrder reads them. initView must run before initIntent, which writes to the
 * views, and initdata must run before showPop, which hands the list to the adapter.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyVehicleAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.VehicleBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置接单模式
 */
public class SetOrderModeActivity extends BaseActivity {
    private RelativeLayout layoutVehicle, layoutRoute;
    private TextView tvVehicle, tvRoute, tvRouteStart, tvRouteEnd;
    private RelativeLayout layoutRouteStart, layoutRouteEnd;
    private LinearLayout layoutFixed;
    private TextView tvStart;
    private ImageView ivVehicle;
    private PopupWindow popupWindow;
    private RecyclerView gv;
    /**
     * These stay 0.0 until a route arrives, and they keep their last values if the mode later
     * switches back to any route.
     */
    private double startLat, startLng, endLat, endLng;
    private String startAddr, endAddr;
    private PoiItem item, itemStart, itemEnd;
    private List<VehicleBean> lists;
    private MyVehicleAdapter adapter;
    /**
     * Index into tvs, ivs and ivchooses, so it must stay within 0..5. startOrder sends it as
     * "vehicle".
     */
    private int position = 0;
    /**
     * The three arrays are parallel by index: initdata pairs tvs with ivs for the grid, and
     * setLayout pairs tvs with ivchooses for the chosen vehicle.
     */
    private String[] tvs = {"电动车", "大踏板电动车", "摩托车", "三轮车", "小轿车", "小货车"};
    private int[] ivs = {R.drawable.electrombile, R.drawable.bigelectrombile, R.drawable.motobike, R.drawable.tricycle,
            R.drawable.car, R.drawable.van};
    private int[] ivchooses = {R.drawable.choose_electrombile, R.drawable.choose_bigelectrombile,
            R.drawable.choose_motobike, R.drawable.choose_tricycle, R.drawable.choose_car, R.drawable.choose_van};
    private String vtype = "0";
    /**
     * Sent as "setVehicle" by startOrder.
     */
    private String vmode = "0";//0 默认，1 固定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_order_mode);
        initTitle("设置接单模式");
        initView();
        initIntent();

        initdata();
    }

    /**
     * Wrapped in try so that any failure while reading the extras leaves the default any-route
     * state. When only one endpoint is present, the fixed box is hidden and vmode stays "0".
     */
    private void initIntent() {
        Logger.i("initIntent:" + (getIntent() == null));

        try {
            itemStart = getIntent().getParcelableExtra("itemStart");
            itemEnd = getIntent().getParcelableExtra("itemEnd");
            if (itemStart != null && itemEnd != null) {
                tvRoute.setText("固定路线");
                //固定路线
                vmode = "1";
                layoutFixed.setVisibility(View.VISIBLE);

                Logger.i("oredermode onResume 返回的地址：1" + itemStart.getTitle() + ",," + itemEnd.getTitle());
                // The coordinate and address fields that startOrder() sends are filled here as
                // well as the visible titles.
                startLat = itemStart.getLatLonPoint().getLatitude();
                endLat = itemEnd.getLatLonPoint().getLatitude();
                startLng = itemStart.getLatLonPoint().getLongitude();
                endLng = itemEnd.getLatLonPoint().getLongitude();
                startAddr = itemStart.getTitle();
                endAddr = itemEnd.getTitle();
                setFixed();

            } else {
                layoutFixed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop bound of 6 matches the length of each array, so index i always has a label and an
     * icon.
     */
    private void initdata() {
        lists = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            VehicleBean vehicleBean = new VehicleBean(tvs[i], ivs[i]);
            lists.add(vehicleBean);
        }
    }


    private void initView() {
        layoutVehicle = (RelativeLayout) findViewById(R.id.activity_set_order_mode_layout_vehicle);
        ivVehicle = (ImageView) findViewById(R.id.activity_set_order_mode_iv_vehicle);
        tvVehicle = (TextView) findViewById(R.id.activity_set_order_mode_tv_vehicle);

        layoutRoute = (RelativeLayout) findViewById(R.id.activity_set_order_mode_layout_route);
        tvRoute = (TextView) findViewById(R.id.activity_set_order_mode_tv_route);

        tvStart = (TextView) findViewById(R.id.activity_set_order_mode_tv_start);
        layoutFixed = (LinearLayout) findViewById(R.id.activity_set_order_mode_layout_fixed_route_info);
        layoutRouteStart = (RelativeLayout) findViewById(R.id.activity_set_order_mode_layout_route_start);
        layoutRouteEnd = (RelativeLayout) findViewById(R.id.activity_set_order_mode_layout_route_end);
        tvRouteStart = (TextView) findViewById(R.id.activity_set_order_mode_tv_route_start);
        tvRouteEnd = (TextView) findViewById(R.id.activity_set_order_mode_tv_route_end);
        // These five views are the ones the switch in onClick handles by id.
        setOnclick(layoutRoute, layoutVehicle, tvStart, layoutRouteStart, layoutRouteEnd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.activity_set_order_mode_layout_route:
                //跳转选择路线
                if (tvRoute.getText().toString().equals("任意路线")) {
                    // Request code 4000 is never checked on return, because onActivityResult
                    // branches on the result code alone.
                    jumpForResult(SetOrderRouteActivity.class, 4000);
                } else if (tvRoute.getText().toString().equals("固定路线") && !tvRouteStart.getText().toString().isEmpty() && !tvRouteEnd.getText().toString().isEmpty()) {

                    Bundle bundle = new Bundle();
                    bundle.putString("type", "fixed");
                    bundle.putParcelable("itemstart", itemStart);
                    bundle.putParcelable("itemend", itemEnd);
                    jumpForResultWithBundle(SetOrderRouteActivity.class, 4000, bundle);
                }

                break;
            case R.id.activity_set_order_mode_layout_vehicle:
                showPop();
                break;
            case R.id.activity_set_order_mode_tv_start:
                startOrder();
                break;
            case R.id.activity_set_order_mode_layout_route_start:
                //选择起始地
                Bundle bundleform = new Bundle();
                bundleform.putString("from", "routemodeStart");
                jumpForResultWithBundle(LocaAddressActivity.class, 1023, bundleform);

                break;
            case R.id.activity_set_order_mode_layout_route_end:
                //选择结束地
                Bundle bundleform1 = new Bundle();
                bundleform1.putString("from", "routemodeEnd");
                jumpForResultWithBundle(LocaAddressActivity.class, 1025, bundleform1);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the shared httpParams plus the vehicle index, the mode, both coordinate pairs and both
     * titles. The addresses are null if no route was ever set. The server message is toasted
     * whatever the outcome, and only code 200 closes the screen.
     */
    private void startOrder() {
        Logger.i("startAdd:" + startAddr + ",endAdd" + endAddr);

        OkGo.<BaseBean>post(UrlConstant.SET_USER_SETTING)
                .params(httpParams)
                .params("vehicle", position)
                .params("setVehicle", vmode)
                .params("setStartLon", startLng)
                .params("setStartLat", startLat)
                .params("setEndLon", endLng)
                .params("setEndLat", endLat)
                .params("setStart", startAddr)
                .params("setEnd", endAddr)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        ToastUtils.showToast(context, response.body().msg);
                        if (response.body().code == 200) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Each call builds a new full-screen popup and adapter over the same list. The adapter's
     * initial highlight comes from position, so the grid reopens on the last choice.
     */
    private void showPop() {
        View view = View.inflate(context, R.layout.layout_vehicle_pop, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Setting the popup focusable and giving it a background drawable lets touches outside it
        // and the back key dismiss it.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // layoutFixed serves only as the anchor that supplies a window token; the popup itself is
        // centred on screen.
        popupWindow.showAtLocation(layoutFixed, Gravity.CENTER, 0, 0);

        gv = (RecyclerView) view.findViewById(R.id.grv);
        adapter = new MyVehicleAdapter(this, R.layout.item_gv_vehicle_layout, lists, this);
        adapter.setChoose(position);
        adapter.setListener(new OnVehiclerListener() {
            @Override
            public void onsuc(int p) {
                Logger.i("--" + p);
                position = p;
                SPUtils.getInstance().put("vehicleType", p);
                com.qs10000.jls.utils.SPUtils.userSetting(context).edit().putInt("vehicleType", p).apply();
                setLayout(position);
                popupWindow.dismiss();
            }
        });
        // Three columns lay the six vehicles out as two rows.
        gv.setLayoutManager(new GridLayoutManager(this, 3));
        gv.setAdapter(adapter);

    }

    /**
     * Only logs here; the route state is changed in onActivityResult, not on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Logger.i("isAny" + DataUtil.isAny);
    }

    /**
     * Acts only when DataUtil.isAny is true. Otherwise a 2331 result leaves the label, vmode and
     * the fixed box as they were.
     */
    private void setRoute() {
        if (DataUtil.isAny) {
            tvRoute.setText("任意路线");
            vmode = "0";
            layoutFixed.setVisibility(View.GONE);
        }
    }

    /**
     * Callers check first that itemStart and itemEnd are non-null.
     */
    private void setFixed() {
        tvRouteStart.setText(itemStart.getTitle());
        tvRouteEnd.setText(itemEnd.getTitle());
    }

    /**
     * For example, position 4 shows choose_car and the fifth label in tvs.
     */
    private void setLayout(int position) {
        ivVehicle.setImageResource(ivchooses[position]);
        tvVehicle.setText(tvs[position]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result code 4401 carries a fixed route with both endpoints. Coordinates and titles are
        // copied into the fields that startOrder() posts, so the request reflects a route
        // picked here or re-picked below.
        if (resultCode == 4401) {
            Logger.i(" Setorder Mode  onActivityResult:");
            itemStart = data.getParcelableExtra("itemStart");
            itemEnd = data.getParcelableExtra("itemEnd");
            // When either item is missing, only the fixed box is hidden; tvRoute and vmode keep
            // their earlier values.
            if (itemStart != null && itemEnd != null) {
                tvRoute.setText("固定路线");
                //固定路线
                vmode = "1";
                layoutFixed.setVisibility(View.VISIBLE);

                Logger.i("oredermode onResume 返回的地址：1" + itemStart.getTitle() + ",," + itemEnd.getTitle());

                startLat = itemStart.getLatLonPoint().getLatitude();
                endLat = itemEnd.getLatLonPoint().getLatitude();
                startLng = itemStart.getLatLonPoint().getLongitude();
                endLng = itemEnd.getLatLonPoint().getLongitude();
                Logger.i("startLat:" + startLat + "lng:" + startLng + ",endLat" + endLat + "endlng" + endLng);

                startAddr = itemStart.getTitle();
                endAddr = itemEnd.getTitle();

                setFixed();
            } else {
                layoutFixed.setVisibility(View.GONE);
            }
        } else if (resultCode == 3201) {
            item = data.getParcelableExtra("item");
            Logger.i("item  重选:" + item.getTitle() + "," + item.getLatLonPoint().getLongitude());

            startLat = item.getLatLonPoint().getLatitude();
            startLng = item.getLatLonPoint().getLongitude();

            startAddr = item.getTitle();

            tvRouteStart.setText(item.getTitle());
        } else if (resultCode == 5201) {
            item = data.getParcelableExtra("item");
            Logger.i("item  重选:" + item.getTitle() + "," + item.getLatLonPoint().getLongitude());
            endLat = item.getLatLonPoint().getLatitude();
            endLng = item.getLatLonPoint().getLongitude();

            endAddr = item.getTitle();

            tvRouteEnd.setText(item.getTitle());

        } else if (resultCode == 2331) {
            //返回任意路线

            setRoute();
        }
    }

}
