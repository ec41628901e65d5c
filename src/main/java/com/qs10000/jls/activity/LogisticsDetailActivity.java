/*
 * Shows one order's delivery on an AMap map above a contact list. initView hands the saved state
 * to the MapView, applies the custom style and gesture settings, wires the layout and
 * RecyclerView, and then calls initData. When the response has status 1, initData parses the
 * start, current and end coordinates, requests a driving route through the current point and
 * places three markers. Tapping a list item stores its phone number and requests CALL_PHONE
 * through AndPermission, and the success listener registered in onCreate places the call. The
 * MapView receives each lifecycle call through onResume, onPause and onDestroy.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnItemClickWithDataListener;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.LogisticsDetailRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.LogisticsDetailBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.map.AMapStyleUtil;
import com.qs10000.jls.utils.map.DrivingRouteOverlay;
import com.qs10000.jls.utils.map.ToastUtil;
import com.qs10000.jls.widget.LogisticsDetailRelativeLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDetailActivity extends BaseActivity implements OnItemClickWithDataListener, LogisticsDetailRelativeLayout.OnTypeChangeListener {

    public  RecyclerView                   rv;
    private MapView                        mv;
    public  LogisticsDetailRelativeLayout  rl;
    /**
     * Holds the most recently built route overlay and is replaced on every successful driving
     * search.
     */
    public  DrivingRouteOverlay drivingRouteOverlay;
    //高德地图
    private AMap           map;

    //mainOrderId
    private String mainOrderId = "";
    //类型选择

    private int         type  = 2;
    /**
     * Set by onclickItem before callContact and read later by the permission success listener, so
     * the call always goes to the last item tapped.
     */
    private String      phone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);
        // The extra key here is mainOrderId; if the extra is absent this becomes null and replaces
        // the empty-string default.
        mainOrderId = getIntent().getStringExtra("mainOrderId");
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri
                        .parse("tel:" + phone));
                // ACTION_CALL needs CALL_PHONE at the moment startActivity runs, so the grant is
                // checked again here and the call is silently dropped if it is missing.
                if (ActivityCompat.checkSelfPermission(LogisticsDetailActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        initView(savedInstanceState);
    }

    private void initView(@Nullable Bundle savedInstanceState) {

        //地图
        mv = (MapView) findViewById(R.id.mv_logistics_detail);
        // The MapView must get the saved state in onCreate before getMap is used; the matching
        // resume, pause and destroy forwards are further down.
        mv.onCreate(savedInstanceState);

        //判断地图是否为空
        if (map == null) {
            map = mv.getMap();
            map.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
            map.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        }
        // mapSetting dereferences map, so it has to come after getMap.
        mapSetting();
        initTitle("物流详情");
        rl = (LogisticsDetailRelativeLayout) findViewById(R.id.rl_logistics_detail);
        rl.setOnTypeChangeListener(this);
        rv = (RecyclerView) findViewById(R.id.rv_logistics_detail);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling and focus stops the list from handling its own scroll and
        // from taking focus when it is laid out.
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
        ImageButton ib_logistics_detail = (ImageButton) findViewById(R.id.ib_logistics_detail);


        setOnclick(ib_logistics_detail);

        // initData comes last because its success path uses map and rv, and through the route
        // callback also rl.
        initData();
    }

    private void initData() {
        OkGo.<LogisticsDetailBean>post(UrlConstant.LOGISTIC)
                .params(httpParams)
                .params("mainOrderId",RSAUtils.encryptData(mainOrderId))
                .execute(new JsonCallBack<LogisticsDetailBean>(LogisticsDetailBean.class) {
                    @Override
                    public void onSuccess(Response<LogisticsDetailBean> response) {
                        LogisticsDetailBean bean = response.body();
                        // A null body is ignored; status 1 is the success case, and any other
                        // status shows the server's msg as a toast.
                        if (bean != null) {
                            if (bean.status == 1) {
                                // Coordinates arrive as strings, for example "30.5" becomes 30.5;
                                // Double.parseDouble throws NumberFormatException on non-numeric
                                // text and NullPointerException on null, which would end this
                                // handler before any route or marker is drawn.
                                double startLat = Double.parseDouble(bean.data.startLat);
                                double startLng = Double.parseDouble(bean.data.startLng);
                                double lat = Double.parseDouble(bean.data.lat);
                                double lng = Double.parseDouble(bean.data.lng);
                                double endLat = Double.parseDouble(bean.data.endLat);
                                // The route search that follows replies asynchronously, so the
                                // three markers show up before the route line does.
                                double endLng = Double.parseDouble(bean.data.endLng);
                                //根据起点、中点、终点获取路线
                                getRouteSearch(startLat, startLng, lat, lng, endLat, endLng);
                                //设置起点marker
                                setStartMapMarker(startLat, startLng);
                                //设置中点marker
                                setMiddleMapMarker(lat, lng);
                                //设置终点marker
                                setEndMapMarker(endLat, endLng);

                                // A new adapter is built for each response around bean.data.list,
                                // and this activity becomes its item listener, which feeds
                                // onclickItem.
                                LogisticsDetailRecyclerViewAdapter adapter = new LogisticsDetailRecyclerViewAdapter(
                                        context, bean.data.list);
                                rv.setAdapter(adapter);
                                adapter.setOnItemClickListener(LogisticsDetailActivity.this);
                            } else {
                                ToastUtils.showToast(context, bean.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LogisticsDetailBean> response) {
                        // Network or parsing failures end here as a toast from NetExceptionToast.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * 地图设置
     */
    private void mapSetting() {
        // Zoom buttons, rotation and tilt are turned off; the other gestures keep their defaults.
        UiSettings uiSettings = map.getUiSettings();
        // 默认true 设置缩放按钮是否显示
        uiSettings.setZoomControlsEnabled(false);
        // 默认true
        uiSettings.setRotateGesturesEnabled(false);
        // 默认true
        uiSettings.setTiltGesturesEnabled(false);


    }

    /**
     *  根据起点、中点、终点获取路线
     */
    private void getRouteSearch(double startLat, double startLng, double lat, double lng, double endLat, double endLng) {
        // Each call creates a new RouteSearch and listener, and only the driving callback does
        // anything.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // A route is drawn only when errorCode equals CODE_AMAP_SUCCESS and at least one
                // path exists; any other error code shows no message.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first returned path is drawn.
                            final DrivePath drivePath = result.getPaths().get(0);
                            drivingRouteOverlay = new DrivingRouteOverlay(
                                    context, map, drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况，默认true
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            // The call gets the layout's width, its height minus 250 dp in pixels,
                            // and 100 dp in pixels; for example, if rl is 1080 by 1920 px and
                            // DensityUtil.dip2px gives 750 for 250 dp, the height passed is 1170.
                            drivingRouteOverlay.zoomToAdjust(rl.getWidth(), rl.getHeight()-DensityUtil.dip2px(context,250),DensityUtil.dip2px(context,100));
                        } else if (result.getPaths().size() == 0) {
                            ToastUtil.show(context, R.string.no_result);
                        }

                    } else {
                        // A null result or a null path list shows the no-result message.
                        ToastUtil.show(context, R.string.no_result);
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });

        // The rider's current position is the only waypoint, so the driving route runs from the
        // start, through the current point, to the end.
        List<LatLonPoint> throughPointList = new ArrayList<>();
        LatLonPoint throughLatLonPoint = new LatLonPoint(lat, lng);
        throughPointList.add(throughLatLonPoint);
        //构造 FromAndTo 对象
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLat, startLng), new LatLonPoint(endLat, endLng));
        //构造 DriveRouteQuery 对象，封装了起点、终点、以及途经点
        RouteSearch.DriveRouteQuery driveRouteQuery =
                new RouteSearch.DriveRouteQuery(fromAndTo, 7, throughPointList, null, "");
        //异步路径规划驾车模式查询
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * Start marker with the position_post icon; all three marker methods differ only in their
     * icon, and each marker is flat and cannot be dragged.
     */
    private void setStartMapMarker(double startLat, double startLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(startLat, startLng));
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.position_post)));
        // 将Marker设置为贴地显示，可以双指下拉地图查看效果
        markerOption.setFlat(true);//设置marker平贴地图效果
        map.addMarker(markerOption);
    }

    /**
     * End marker with the position_get icon.
     */
    private void setEndMapMarker(double endLat, double endLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(endLat, endLng));
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.position_get)));
        // 将Marker设置为贴地显示，可以双指下拉地图查看效果
        markerOption.setFlat(true);//设置marker平贴地图效果
        map.addMarker(markerOption);
    }

    /**
     * Receives the rider's current position from initData and draws it with rider_icon.
     */
    private void setMiddleMapMarker(double riderLat, double riderLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(riderLat, riderLng));
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.rider_icon)));
        // 将Marker设置为贴地显示，可以双指下拉地图查看效果
        markerOption.setFlat(true);//设置marker平贴地图效果
        map.addMarker(markerOption);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_logistics_detail) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs each of these forwards to mirror the activity's lifecycle; onDestroy
        // here lets it release its resources.
        mv.onDestroy();
    }


    @Override
    public void onclickItem(View view, int position, Object object) {
        // The adapter's payload is cast to String, so any other type throws ClassCastException;
        // phone is stored before callContact so that the success listener sees it.
        phone = (String) object;
        callContact();
        Logger.i(phone);
    }

    private void callContact() {
        // Requests CALL_PHONE with request code 100 and sends the result to the inherited
        // permissionListener; when a rationale is due, the library's stock dialog is shown first.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                //权限回调
                .callback(permissionListener)
                //权限自定义提示框
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int i, final Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    /**
     * Type changes from rl arrive here but are ignored.
     */
    @Override
    public void onTypeChange(int changeType) {
    }

}
