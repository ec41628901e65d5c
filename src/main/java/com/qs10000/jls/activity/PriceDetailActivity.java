/*
 * Shows the price breakdown of a delivery order above a map of its driving route. onCreate reads
 * the sender and receiver arrays and the price figures from the launching intent, fills the
 * labels, adds a start and an end marker, then starts an asynchronous driving-route search. When
 * the search returns, the first path is drawn and the map zooms to it. The path is stored in
 * drivePath, whose distance then feeds both the banner text and the end marker's info window.
 * Every activity lifecycle call is forwarded to the MapView.
 */
package com.qs10000.jls.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.map.AMapStyleUtil;
import com.qs10000.jls.utils.map.AMapUtil;
import com.qs10000.jls.utils.map.DrivingRouteOverlay;
import com.qs10000.jls.utils.map.ToastUtil;

import java.math.BigDecimal;

public class PriceDetailActivity extends BaseActivity {

    /**
     * Taken from mapView once in onCreate; all style, marker and overlay calls go through it.
     */
    private AMap map;
    private MapView mapView;
    public Marker marker;
    public TextView tv_map_window;
    /**
     * Replaced in onCreate by the intent's "poster" array. Entries 3 and 4 must hold latitude and
     * longitude as decimal strings, so the array needs at least five elements.
     */
    private String[] poster = new String[5];
    /**
     * Replaced by the intent's "receiver" array, with the same layout as poster: index 3 is
     * latitude and index 4 is longitude.
     */
    private String[] receiver = new String[5];
    /**
     * Read as intent doubles with default 0, so a missing extra shows as zero. price_all is shown
     * raw; the other three go through double2String.
     */
    public double price_all, price_base, price_over, price_adjust;
    /**
     * Intent strings that may be null. coupon falls back to "无" when empty, and time is joined
     * into the route text after the distance.
     */
    public String distance, coupon, time;
    /**
     * Stays null until the route search returns a path; both the info window and the banner check
     * it before building text.
     */
    public DrivePath drivePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);
        requestLocationPermission();
        poster = getIntent().getStringArrayExtra("poster");
        receiver = getIntent().getStringArrayExtra("receiver");

        price_all = getIntent().getDoubleExtra("price_all", 0);
        price_base = getIntent().getDoubleExtra("price_base", 0);
        price_over = getIntent().getDoubleExtra("price_over", 0);
        price_adjust = getIntent().getDoubleExtra("price_adjust", 0);
        distance = getIntent().getStringExtra("distance");
        coupon = getIntent().getStringExtra("coupon");
        time = getIntent().getStringExtra("time");

        mapView = (MapView) findViewById(R.id.mv_price_detail);
        // mapView.onCreate must receive savedInstanceState before getMap is used, because the
        // MapView keeps its state through the forwarded lifecycle calls.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
            // The custom style path and its enable flag are applied before anything is drawn, so
            // markers and the route appear on the styled map.
            map.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
            map.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        }
        mapSetting();

        // initView runs before the search starts, so tv_map_window is already assigned when the
        // route callback calls setMapTimeInfo.
        initView();

        setStartMapMarker();
        setEndMapMarker();

        // The search starts last, after both markers exist. Its result arrives later on the
        // listener, not within onCreate.
        getRouteSearch();
    }

    private void mapSetting() {
        UiSettings uiSettings = map.getUiSettings();
        //隐藏缩放的+ -
        uiSettings.setZoomControlsEnabled(false);
        //禁止地图旋转
        uiSettings.setRotateGesturesEnabled(false);
        //禁止地图翻转
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * 设置起点位置
     */
    private void setStartMapMarker() {
        MarkerOptions options = new MarkerOptions();
        // Double.valueOf throws NumberFormatException for a non-numeric entry. For example,
        // "30.27" and "120.15" give LatLng(30.27, 120.15), with index 3 as the latitude.
        options.position(new LatLng(Double.valueOf(poster[3]), Double.valueOf(poster[4])));
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.position_post)));
        options.setFlat(true);//设置marker平贴地图效果
        // The start marker is not kept in a field; only the end marker is stored.
        map.addMarker(options);
    }

    /**
     * 设置终点位置
     */
    private void setEndMapMarker() {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(Double.valueOf(receiver[3]), Double.valueOf(receiver[4])));
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.position_get)));
        options.setFlat(true);//设置marker平贴地图效果
        // The adapter is set on the whole map, so it supplies the window for every marker on it.
        // It builds a fresh view each time and reads drivePath at that moment.
        map.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Before a route exists, the inflated label is returned unchanged. Once it exists,
                // a 3500.6 m path is cast to 3500 and passed through getFriendlyLength, then
                // "，预计", time and "前送达" are appended. Because concat rejects null, time must not
                // be null at that point.
                TextView tv_title = (TextView) LayoutInflater.from(context).inflate(R.layout.map_infowindow, null);
                if (drivePath != null) {
                    tv_title.setText("距离"
                            .concat(AMapUtil.getFriendlyLength((int) (drivePath.getDistance())))
                            .concat("，预计")
                            .concat(time)
                            .concat("前送达"));
                }
                return tv_title;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public long getInfoWindowUpdateTime() {
                return 0;
            }
        });

        // Kept in the marker field so the end marker can be reached after creation.
        marker = map.addMarker(options);
    }

    /**
     * 驾车路线查询
     */
    private void getRouteSearch() {
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                // Only status 1000 is acted on; any other code returns without a message.
                if (i == 1000) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        if (driveRouteResult.getPaths().size() > 0) {
                            // Only the first returned path is used. It is stored in drivePath
                            // before drawing so that setMapTimeInfo and the info window can read
                            // it.
                            drivePath = driveRouteResult.getPaths().get(0);
                            // The overlay is built from the start and target positions that the
                            // result itself reports, not from the intent arrays.
                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    context, map, drivePath,
                                    driveRouteResult.getStartPos(),
                                    driveRouteResult.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false); //设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true); //是否用颜色展示交通拥堵情况
                            // removeFromMap runs before addToMap, so the overlay's lines are drawn
                            // fresh each time.
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            drivingRouteOverlay.zoomToSpan(DensityUtil.dip2px(context, 85));
                            // Runs only after drivePath is set, so on this branch the banner
                            // always receives distance text.
                            setMapTimeInfo();
                        } else {
                            ToastUtil.show(context, R.string.no_result);
                        }
                    } else {
                        // A null result or a null path list shows the no-result toast; an empty
                        // list shows it in the branch above.
                        ToastUtil.show(context, R.string.no_result);
                    }
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        // Uses the same coordinates as the markers, parsed again: the route starts at poster and
        // ends at receiver.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(poster[3]), Double.parseDouble(poster[4])),
                new LatLonPoint(Double.parseDouble(receiver[3]), Double.parseDouble(receiver[4])));
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo,
                7,
                null,//经过节点
                null,//避让区域
                "");//避让道路
        // Returns at once; the route arrives later in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    private void initView() {
        initTitle("价格明细");

        TextView tv_money = (TextView) findViewById(R.id.tv_price_detail_money);
        // The total is shown raw through String.valueOf, in bold 32 dp text and the main color,
        // followed by " 元" at 12 dp. Unlike the other rows it is not rounded, so 23.456 stays
        // "23.456".
        tv_money.setText(new SpanUtils()
                .append(String.valueOf(price_all))
                .setForegroundColor(ContextCompat.getColor(context, R.color.main_color))
                .setBold()
                .setFontSize(32, true)
                .append(" 元")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                .setFontSize(12, true)
                .create());
        TextView tv_distance = (TextView) findViewById(R.id.tv_price_detail_distance);
        tv_distance.setText(distance);
        TextView tv_base = (TextView) findViewById(R.id.tv_price_detail_base);
        tv_base.setText(double2String(price_base));
        TextView tv_add = (TextView) findViewById(R.id.tv_price_detail_add);
        tv_add.setText(double2String(price_adjust));
        // tv_rule gets no text here; onClick handles its click by matching its id.
        TextView tv_rule = (TextView) findViewById(R.id.tv_price_detail_rule);
        TextView tv_over = (TextView) findViewById(R.id.tv_price_detail_over);
        tv_over.setText(double2String(price_over));
        TextView tv_coupons = (TextView) findViewById(R.id.tv_price_detail_coupon);
        // A null or empty coupon shows "无".
        tv_coupons.setText(TextUtils.isEmpty(coupon) ? "无" : coupon);
        // Kept in a field for setMapTimeInfo, which makes it visible once the route arrives.
        tv_map_window = (TextView) findViewById(R.id.tv_price_detail_map_window);

        setOnclick(tv_rule);
    }

    /**
     * Rounds the exact binary value to one decimal with HALF_UP, then appends 元. For example,
     * 12.25 gives "12.3元", 3 gives "3.0元" and 0 gives "0.0元".
     */
    private String double2String(double data) {
        return String.valueOf(new BigDecimal(data).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()).concat("元");
    }

    private void setMapTimeInfo() {
        // The banner is made visible before the null check, but its text is set only when a path
        // exists.
        tv_map_window.setVisibility(View.VISIBLE);
        //显示提示信息
        if (drivePath != null) {
            // Uses the same format as the info window: the distance truncated to whole meters,
            // then the expected time.
            tv_map_window.setText("距离".concat(AMapUtil.getFriendlyLength((int) (drivePath.getDistance())))
                    .concat("，预计")
                    .concat(time)
                    .concat("前送达"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_price_detail_rule) {
            Bundle bundle = new Bundle();
            // The url gets "?type=3" and the bundle also carries type "3", so keep the two in step
            // when changing either.
            bundle.putString("url", UrlConstant.RULE_HTML.concat("?type=3"));
            bundle.putBoolean("isXieyi", false);
            bundle.putBoolean("isEnsure", false);
            bundle.putString("type", "3");
            bundle.putString("title", "计费规则");
            jumpWithBundle(WebViewActivity.class, bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to mapView after the matching super call, which the
        // MapView needs for its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view when the activity is destroyed.
        mapView.onDestroy();
    }
}
