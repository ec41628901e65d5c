/*
 * Shows one courier order on a map with its details and actions. onCreate sets up the map, binds
 * the views and asks for location permission. After that the map's location callback supplies the
 * courier's coordinates, and a fix taken while isDraw is false requests the order detail. A good
 * response fills the views, places the pickup and destination markers, and starts an asynchronous
 * route search; the resulting overlay is kept in routeOverlay so onTypeChange can re-zoom it
 * later. The shared fields bean, my_lat/my_lng, isDraw and permission_tag link these steps, and
 * the click handlers branch on orderStatus and yzNo to choose the next screen.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SpanUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.SenderOrderDetailBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.map.AMapStyleUtil;
import com.qs10000.jls.utils.map.DrivingRouteOverlay;
import com.qs10000.jls.utils.map.RideRouteOverlay;
import com.qs10000.jls.utils.map.RouteOverlay;
import com.qs10000.jls.utils.map.ToastUtil;
import com.qs10000.jls.widget.OrderDetailRelativeLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：投递员订单详情
 */
public class SenderOrderDetailActivity extends BaseActivity implements OrderDetailRelativeLayout.OnTypeChangeListener {
    public TextView tv_icon;//图标
    public TextView tv_location;//地址
    public TextView tv_location_detail;//详细地址
    public TextView tv_distance;//距离
    private TextView tv_transfer;//转单
    public TextView tv_pickup_time;//取件时间
    public TextView tv_sender_time;//承诺送达时间
    public TextView tv_phone_hint;//电话提示词
    public TextView tv_phone;//电话号码
    public TextView tv_goods_type;//物品类型
    public TextView tv_goods_value;//物品价值
    public TextView tv_goods_weight;//物品重量
    public TextView tv_remark;//备注
    public TextView tv_price;//投递员收益
    public TextView tv_book;
    public TextView tv_cancel;
    public ImageView iv_img;//物品图片
    /**
     * Cleared and refilled on each image click, so it only ever carries the single goods image to
     * the viewer.
     */
    private ArrayList<String> img_path = new ArrayList<>();//图片列表
    private MapView mv;//地图布局
    private AMap map;
    public String orderId;//上一级传过来的订单id
    public SenderOrderDetailBean bean;//订单详情实体类
    /**
     * 10dp converted to pixels in onCreate and passed as the margin to every zoomToAdjust call.
     */
    public int padding;
    /**
     * Last position from the map's location listener, zero before the first fix; used as the route
     * start and sent with the detail and arrival requests.
     */
    private double my_lat, my_lng;
    /**
     * Stays null until a drive or ride search succeeds; onTypeChange skips re-zooming while it is
     * null.
     */
    private RouteOverlay routeOverlay;// 当前加载的路线图层
    /**
     * Cleared before each search, so it holds exactly one waypoint per query.
     */
    private List<LatLonPoint> location_point = new ArrayList<>();//途径点列表
    /**
     * Set true when a route search starts and reset by init; while it is false, every location fix
     * requests the order detail again unless a request is still running.
     */
    private boolean isDraw = false;
    private boolean isRequesting = false;
    public OrderDetailRelativeLayout odrl;
    public TextView tv_insured_content;
    public TextView tv_startingPrice;
    public TextView tv_moneyKm;
    public TextView tv_moneyBeyond;
    public TextView tv_discounts;
    public TextView tv_total_price;
    /**
     * Last layout type reported by onTypeChange, starting at 1; compared with the next type to
     * decide how to zoom, and moveMapToCenterInType1 only offsets the camera while it is 1.
     */
    private int type = 1;
    /**
     * Tells the shared permission-success listener whether the grant was for a phone call (true)
     * or for location (false).
     */
    public boolean permission_tag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_order_detail);
        orderId = getIntent().getStringExtra("sonOrderId");
        mv = (MapView) findViewById(R.id.mv_sender_order_detail);
        // The MapView must receive onCreate with the saved state before getMap is used below.
        mv.onCreate(savedInstanceState);

        // The map is fetched and given the custom style only once, while the field is still empty.
        if (map == null) {
            map = mv.getMap();
            //设置高德地图样式
            map.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
            //启用自定义样式
            map.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        }
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToast(context, "缺少订单信息");
            finish();
            return;
        }
        padding = DensityUtil.dip2px(context, 10);
        // Order matters: mapSetting needs the map assigned above, and initView must bind the views
        // and register the permission listener before init asks for permission.
        mapSetting();
        initView();
        init();
    }

    private void init() {
        // Resets both flags, so the next permission success starts location rather than a call,
        // and the next location fix loads the order.
        permission_tag = false;
        isDraw = false;
        // Because permission_tag is now false, the success listener registered in initView
        // responds by calling showMyLocation.
        requestLocationPermission();
    }

    /**
     * 复用页面时以新传入的订单id重新加载
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries extras replaces orderId; init then reruns, so the next
        // location fix loads the new order.
        if (intent.getExtras() != null) {
            orderId = intent.getExtras().getString("sonOrderId");
            map.clear();
            routeOverlay = null;
            init();
        }
    }

    /**
     * 设置中间标记点信息
     */
    private void setMiddleMapMarker() {
        MarkerOptions markerOptions = new MarkerOptions();
        // Index 0 of startLoc is used as latitude and index 1 as longitude, matching the
        // LatLng(latitude, longitude) argument order. It reads the field bean, so it must run
        // after a detail response has been stored.
        markerOptions.position(new LatLng(bean.startLoc.get(0), bean.startLoc.get(1)));// 设置marker的位置
        markerOptions.draggable(false);// 是否允许拖拽
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sender_position_post)));
        markerOptions.setFlat(true);// 将Marker设置为贴地显示，可以双指下拉看效果，默认为false
        map.addMarker(markerOptions);
    }

    /**
     * 设置终点标记信息
     */
    private void setEndMapMarker() {
        MarkerOptions markerOptions1 = new MarkerOptions();
        // Uses endLoc with the same index order as the pickup marker; it is called right after
        // setMiddleMapMarker in the detail success callback.
        markerOptions1.position(new LatLng(bean.endLoc.get(0), bean.endLoc.get(1)));// 设置marker的位置
        markerOptions1.draggable(false);// 是否允许拖拽
        markerOptions1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.sender_position_get)));
        markerOptions1.setFlat(true);// 将Marker设置为贴地显示，可以双指下拉看效果
        map.addMarker(markerOptions1);
    }

    /**
     * 获取路径规划
     */
    private void getRouteSearch() {
        // Set before the asynchronous search starts, so location fixes that arrive from now on no
        // longer reload the order detail.
        isDraw = true;
        RouteSearch routeSearch = new RouteSearch(this);
        // Only the drive and ride callbacks do anything, because those are the only two queries
        // this method issues.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                // Only this result code is handled; any other code leaves the map unchanged and
                // shows no message.
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first path returned is drawn.
                            DrivePath drivePath = result.getPaths().get(0);
                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    context, map, drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            // Fits the route into the layout's width and a 180dp-high area with
                            // padding; onTypeChange reuses the same arguments when the layout
                            // leaves type 2.
                            drivingRouteOverlay.zoomToAdjust(odrl.getWidth(), DensityUtil.dip2px(context, 180), padding);
                            // Stored so later layout type changes can re-zoom this route.
                            routeOverlay = drivingRouteOverlay;
                        } else {
                            ToastUtil.show(context, R.string.no_result);
                        }
                    } else {
                        ToastUtil.show(context, R.string.no_result);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            final RidePath ridePath = result.getPaths()
                                    .get(0);
                            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                                    context, map, ridePath,
                                    result.getStartPos(),
                                    result.getTargetPos());
                            rideRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            rideRouteOverlay.removeFromMap();
                            rideRouteOverlay.addToMap();
                            // Uses the same fitting arguments as the drive overlay, so both route
                            // kinds respond to onTypeChange in the same way.
                            rideRouteOverlay.zoomToAdjust(odrl.getWidth(), DensityUtil.dip2px(context, 180), padding);
                            routeOverlay = rideRouteOverlay;

                        } else {
                            ToastUtil.show(context, R.string.no_result);
                        }

                    } else {
                        ToastUtil.show(context, R.string.no_result);
                    }
                }
            }
        });
        //起点为经纬度
        LatLonPoint start_point = new LatLonPoint(my_lat, my_lng);
        //终点为经纬度
        LatLonPoint end_point = new LatLonPoint(bean.endLoc.get(0), bean.endLoc.get(1));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start_point, end_point);
        LatLonPoint middle_point;
        //为从发件人取件
        if (bean.orderStatus == 1) {
            middle_point = new LatLonPoint(bean.startLoc.get(0), bean.startLoc.get(1));
        } else {
            //为从自己位置送到收件人
            middle_point = new LatLonPoint(my_lat, my_lng);
        }
        // Cleared first so waypoints from an earlier search do not pile up when onNewIntent
        // reloads.
        location_point.clear();
        location_point.add(middle_point);
        // vehicleType falls back to 5 when nothing is saved, so a missing setting gives a drive
        // query; a saved value of 3 or less gives a ride query.
        if (SPUtils.userSetting(context).getInt("vehicleType", 5) > 3) {
            // Only the drive query receives location_point as waypoints.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 7, location_point, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        } else {
            // The ride query is built from the start and end only; the waypoint list plays no part
            // in it.
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
            routeSearch.calculateRideRouteAsyn(query);
        }
    }

    /**
     * 显示当前位置信息
     */
    private void showMyLocation() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // The map reports a new position every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_position));
        // The accuracy circle's stroke and fill are transparent, so only the custom icon appears.
        myLocationStyle.strokeColor(ContextCompat.getColor(context, R.color.transparent));
        myLocationStyle.radiusFillColor(ContextCompat.getColor(context, R.color.transparent));
        // 设置定位蓝点的Style
        map.setMyLocationStyle(myLocationStyle);
        // 设置默认定位按钮是否显示
        map.setMyLocationEnabled(true);
        //设置定位监听
        map.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location != null) {
                    my_lng = location.getLongitude();
                    my_lat = location.getLatitude();
                    if (!isDraw && !isRequesting) {
                        getOrderDetail();
                    }
                } else {
                    ToastUtils.showToast(context, "定位失败");
                }
            }
        });
    }

    /**
     * @Fuction 地图设置
     */
    private void mapSetting() {
        // The built-in zoom controls are hidden; zooming is driven by bt_enlarge and bt_narrow in
        // onClick instead.
        UiSettings uiSettings = map.getUiSettings();
        //设置地图上的控件(放大缩小)是否显示
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);//不可旋转
        uiSettings.setTiltGesturesEnabled(false);//不可倾斜
    }

    /**
     * @Fuction 请求订单详情
     */
    private void getOrderDetail() {
        // Combines the shared httpParams with the current coordinates and the order id encrypted
        // by RSAUtils.encryptData.
        PostRequest request = OkGo.post(UrlConstant.SENDER_ORDER_DETAIL).params(httpParams).
                params("lat", my_lat).params("lng", my_lng).
                params("sonOrderId", RSAUtils.encryptData(orderId));
        isRequesting = true;
        request.execute(new JsonCallBack<SenderOrderDetailBean>(SenderOrderDetailBean.class) {
            @Override
            public void onSuccess(Response<SenderOrderDetailBean> response) {
                isRequesting = false;
                // This local variable is the response wrapper and hides the field; only its data
                // part is stored in the field.
                SenderOrderDetailBean bean = response.body();
                if (bean != null) {
                    if (bean.data != null) {
                        SenderOrderDetailActivity.this.bean = bean.data;
                        // setValue, the marker methods and getRouteSearch all read the field bean,
                        // so they must run after the assignment above.
                        setValue();
                        setMiddleMapMarker();
                        setEndMapMarker();
                        getRouteSearch();
                    } else {
                        // A body without data closes the screen, because every later step needs
                        // the order.
                        ToastUtils.showToast(context, "数据信息有误,请重试");
                        finish();
                    }
                } else {
                    ToastUtils.showToast(context, "数据信息有误,请重试");
                    finish();
                }
            }

            @Override
            public void onError(Response<SenderOrderDetailBean> response) {
                // On a network error only a toast is shown. isDraw stays false, so the next
                // location fix repeats the request.
                isRequesting = false;
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    /**
     * @Fuction 给控件赋值
     */
    private void setValue() {
        // Pickup phase: shows the sender address, startDis and the expected pickup time, and makes
        // the transfer button visible. yzNo 1 labels the contact as the sender; any other value
        // labels it as the station.
        if (bean.orderStatus == 1) {
            tv_icon.setText("取");
            tv_icon.setBackgroundResource(R.drawable.circle_eff_20dp);
            tv_location.setText(bean.shipAddress);
            tv_location_detail.setText(bean.shipAddressDetail);
            tv_distance.setText("距离我".concat(String.valueOf(bean.startDis)).concat("km"));
            tv_distance.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            tv_pickup_time.setText(bean.antipateFetchTimes);
            tv_cancel.setText("拒收");
            if (bean.yzNo == 1) {
                tv_phone_hint.setText("发件人电话");
                tv_book.setText("发件人取件");
            } else {
                tv_phone_hint.setText("驿站电话");
                tv_book.setText("驿站取件");
            }
            tv_transfer.setVisibility(View.VISIBLE);
        } else if (bean.orderStatus == 2) {
            tv_icon.setText("送");
            tv_icon.setBackgroundResource(R.drawable.circle_f3d_20dp);
            tv_location.setText(bean.shippingAddress);
            tv_location_detail.setText(bean.shippingAddressDetail);
            tv_distance.setText("距离我".concat(String.valueOf(bean.endDis)).concat("km"));
            tv_distance.setTextColor(ContextCompat.getColor(context, R.color.color_ff9e27));
            tv_pickup_time.setText("已取件");
            tv_cancel.setText("无法送达");
            if (bean.yzNo == 0 || (bean.yzNo == 1 && bean.yzSum == 0)) {
                tv_phone_hint.setText("收件人电话");
                tv_book.setText("送达收件人");
            } else {
                tv_phone_hint.setText("驿站电话");
                tv_book.setText("送达驿站");
            }
            tv_transfer.setVisibility(View.GONE);
        }
        tv_sender_time.setText(bean.antipateArriveTimes);
        tv_goods_type.setText(bean.goodsType);
        tv_goods_value.setText(bean.goodsPrice);
        tv_goods_weight.setText(String.valueOf(bean.goodsWeight).concat("公斤"));
        // The phone shown, and later dialled, is always addresserPhone, whatever the phase.
        tv_phone.setText(bean.addresserPhone);

        tv_startingPrice.setText(String.valueOf(bean.startingPrice));
        tv_moneyKm.setText(String.valueOf(bean.moneyKm));
        tv_moneyBeyond.setText(String.valueOf(bean.moneyBeyond));
        // Compared exactly against 0.0; for example, a discount of 5.0 is shown as "-5.0".
        if (0.0 == bean.discounts) {
            tv_discounts.setText("无");
        } else {
            tv_discounts.setText("-".concat(String.valueOf(bean.discounts)));
        }
        tv_total_price.setText(String.valueOf(bean.preferential));

        // A supportValueFlag of 0 shows the no-insurance text; any other value shows
        // supportValueMoney.
        if (bean.supportValueFlag == 0) {
            tv_insured_content.setText("无保价");
        } else {
            tv_insured_content.setText(bean.supportValueMoney);
        }
        if (TextUtils.isEmpty(bean.remark)) {
            tv_remark.setText("无备注");
        } else {
            tv_remark.setText(bean.remark);
        }
        // Uses the placeholder while loading and when loading fails; any exception from the call
        // is printed rather than thrown, so the rest of setValue still runs.
        try {
            GlideApp.with(iv_img).load(bean.goodsImg).placeholder(R.drawable.zhanwei_icon).error(R.drawable.zhanwei_icon).into(iv_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds one styled string: "¥" plus the earnings in large bold text, then a small " 元".
        // For example, earnings of 12.5 give "¥12.5" followed by " 元".
        tv_price.setText(new SpanUtils().append("¥".concat(String.valueOf(bean.deliverymanEarnings))).setFontSize(32, true).setForegroundColor(ContextCompat.getColor(context, R.color.text_253)).setBold().append(" 元").setForegroundColor(ContextCompat.getColor(context, R.color.text_26)).setFontSize(12, true).create());
    }

    /**
     * @Function 初始化控件
     */
    private void initView() {
        initTitle("订单详情");
        odrl = (OrderDetailRelativeLayout) findViewById(R.id.odrl_sender);
        // Registers this activity so layout changes reach onTypeChange.
        odrl.setOnTypeChangeListener(this);
        ImageButton ib_call_phone = (ImageButton) findViewById(R.id.ib_sender_order_detail);
        tv_icon = (TextView) findViewById(R.id.tv_sender_order_detail_icon);
        tv_location = (TextView) findViewById(R.id.tv_sender_order_detail_location);
        tv_location_detail = (TextView) findViewById(R.id.tv_sender_order_detail_location_detail);
        tv_distance = (TextView) findViewById(R.id.tv_sender_order_detail_distance);
        tv_transfer = (TextView) findViewById(R.id.tv_sender_order_detail_transfer);
        tv_pickup_time = (TextView) findViewById(R.id.tv_sender_order_detail_pickup_time);
        tv_sender_time = (TextView) findViewById(R.id.tv_sender_order_detail_sender_time);
        tv_phone_hint = (TextView) findViewById(R.id.tv_sender_order_detail_phone_hint);
        tv_phone = (TextView) findViewById(R.id.tv_sender_order_detail_phone);
        ImageButton ib_phone_icon = (ImageButton) findViewById(R.id.ib_sender_order_detail_phone_icon);
        tv_goods_type = (TextView) findViewById(R.id.tv_sender_order_detail_goods_type);
        tv_goods_value = (TextView) findViewById(R.id.tv_sender_order_detail_goods_value);
        tv_goods_weight = (TextView) findViewById(R.id.tv_sender_order_detail_goods_weight);
        tv_insured_content = (TextView) findViewById(R.id.tv_sender_order_detail_insured_content);
        tv_remark = (TextView) findViewById(R.id.tv_sender_order_detail_remark);
        iv_img = (ImageView) findViewById(R.id.iv_sender_order_detail_img);
        tv_price = (TextView) findViewById(R.id.tv_sender_order_detail_price);
        tv_book = (TextView) findViewById(R.id.tv_sender_order_detail_book);
        tv_cancel = (TextView) findViewById(R.id.tv_sender_order_detail_cancel);

        tv_startingPrice = (TextView) findViewById(R.id.tv_sender_order_detail_startingPrice);
        tv_moneyKm = (TextView) findViewById(R.id.tv_sender_order_detail_moneyKm);
        tv_moneyBeyond = (TextView) findViewById(R.id.tv_sender_order_detail_moneyBeyond);
        tv_discounts = (TextView) findViewById(R.id.tv_sender_order_detail_discounts);
        tv_total_price = (TextView) findViewById(R.id.tv_sender_order_detail_total_price);

        Button button_enlarge = (Button) findViewById(R.id.bt_enlarge);
        Button button_narrow = (Button) findViewById(R.id.bt_narrow);
        TextView tv_my_location = (TextView) findViewById(R.id.tv_sender_order_detail_my_location);
        TextView tv_navigation = (TextView) findViewById(R.id.tv_sender_order_detail_navigation);
        TextView tv_charge = (TextView) findViewById(R.id.tv_sender_order_detail_charge_rule);

        // One success listener serves both the location and the phone permission requests;
        // permission_tag decides which action follows.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                if (permission_tag) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString()));
                    // 没有拨打电话权限则不拨打
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    showMyLocation();
                }
            }
        });
        // Sends clicks on these views to onClick, which switches on their ids.
        setOnclick(ib_call_phone, ib_phone_icon, iv_img, button_enlarge, button_narrow, tv_my_location, tv_navigation,
                tv_book, tv_cancel, tv_charge, tv_transfer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_sender_order_detail://返回按钮
                onBackPressed();
                break;
            case R.id.ib_sender_order_detail_phone_icon://电话弹窗
                showPopupWindow();
                break;
            case R.id.iv_sender_order_detail_img://图片
                // The viewer receives a one-element list holding the goods image, and it opens
                // only when that image path is not empty.
                if (bean != null && !TextUtils.isEmpty(bean.goodsImg)) {
                    Bundle bundle1 = new Bundle();
                    img_path.clear();
                    img_path.add(bean.goodsImg);
                    bundle1.putStringArrayList("img", img_path);
                    jumpTo(ImageViewPagerActivity.class, bundle1);
                }

                break;
            case R.id.tv_sender_order_detail_book://取件或送达
                // Ignored until the detail has loaded, because every branch below reads bean.
                if (bean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("sonOrderId", orderId);
                bundle.putString("mainOrderId", bean.mainOrderId);
                // Pickup with yzNo 1 opens the goods-code screen as a single take. Any other yzNo
                // opens the QR scanner with type 2 and closes this screen.
                if (bean.orderStatus == 1) {
                    if (bean.yzNo == 1) {
                        bundle.putBoolean("isTake", true);
                        bundle.putBoolean("isSingle", true);
                        jumpTo(GoodsCodeActivity.class, bundle);
                    } else {
                        bundle.putInt("type", 2);
                        jumpWithBundleAndFinish(ScanQRCodeActivity.class, bundle);
                    }
                } else if (bean.orderStatus == 2) {
                    // Delivery first sends the arrival request, without waiting for its reply, and
                    // then opens the next screen using the same recipient-or-station test as
                    // setValue.
                    confirmIsArrived();
                    if (bean.yzNo == 0 || (bean.yzNo == 1 && bean.yzSum == 0)) {
                        bundle.putBoolean("isTake", false);
                        // Request code 17777 is matched in onActivityResult, which closes this
                        // screen when the code screen returns RESULT_OK.
                        jumpForResultWithBundle(GoodsCodeActivity.class, Constant.SENDER_ORDER_DETAIL_CODE, bundle);
                    } else {
                        // Station delivery opens the handover screen without passing any order
                        // data.
                        jumpTo(QuickHandoverActivity.class);
                    }
                }
                break;
            case R.id.tv_sender_order_detail_cancel://跳转到拒收页面
                // Passes the order id under the lowercase key "orderid", together with the source
                // flag 1 and the current phase.
                if (bean == null) {
                    break;
                }
                Bundle bundle_r = new Bundle();
                bundle_r.putString("orderid", orderId);
                bundle_r.putInt("from", 1);
                bundle_r.putInt("status", bean.orderStatus);
                jumpTo(RefuseOrderActivity.class, bundle_r);
                break;
            case R.id.tv_sender_order_detail_charge_rule://跳转到规则详情
                Bundle bundle_w = new Bundle();
                // The rule page receives type 4 twice: as a query parameter in the URL and as a
                // separate string extra.
                bundle_w.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=4"));
                bundle_w.putBoolean("isXieyi", false);
                bundle_w.putBoolean("isEnsure", false);
                bundle_w.putString("type", "4");
                bundle_w.putString("title", "计费规则");
                jumpTo(WebViewActivity.class, bundle_w);
                break;
            case R.id.bt_enlarge://放大加号
                // After the zoom step the camera recenters on the courier, keeping the courier's
                // position in view.
                map.moveCamera(CameraUpdateFactory.zoomIn());
                moveMapToCenterInType1();
                break;
            case R.id.bt_narrow://缩小减号
                map.moveCamera(CameraUpdateFactory.zoomOut());
                moveMapToCenterInType1();
                break;
            case R.id.tv_sender_order_detail_my_location:
                moveMapToCenterInType1();
                break;
            case R.id.tv_sender_order_detail_navigation://导航
                toNavigation();
                break;
            case R.id.tv_sender_order_detail_transfer:
                showTransferPopupWindow();
                break;

        }
    }

    /**
     * Centers the camera on the courier. In layout type 1 it then scrolls the camera vertically by
     * half the layout height minus 180dp. For example, a 1200px height with 180dp equal to 540px
     * scrolls by 60px.
     */
    private void moveMapToCenterInType1() {
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(my_lat, my_lng)));
        if(type == 1){
            map.moveCamera(CameraUpdateFactory.scrollBy(0, odrl.getHeight()/2 - DensityUtil.dip2px(context, 180)));
        }
    }

    /**
     * @Fuction 确认送达
     */
    private void confirmIsArrived() {
        // Uses bean.sonOrderId from the response, not orderId from the intent, and sends the
        // current coordinates with it.
        PostRequest request = OkGo.post(UrlConstant.ORDER_ARRIVED).params(httpParams).
                params("sonOrderId", RSAUtils.encryptData(bean.sonOrderId)).
                params("lat", my_lat).params("lng", my_lng);
        request.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                BaseBean bean = response.body();
                if (bean != null) {
                    // The server's message is shown whatever status it reports.
                    ToastUtils.showToast(context, bean.msg);
                }
            }

            @Override
            public void onError(Response<BaseBean> response) {
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    /**
     * @Fuction 导航
     */
    private void toNavigation() {
        try {
            if (bean != null) {
                // Builds a geo URI from the endLoc coordinates, adds the address for the current
                // phase as the q query, and hands it to any app that can view it.
                String info = "geo:" + String.valueOf(bean.endLoc.get(0)) + ", " + String.valueOf(bean.endLoc.get(1));
                String address;
                if (bean.orderStatus == 1) {
                    address = bean.shipAddress;
                } else {
                    address = bean.shippingAddress;
                }
                info = info.concat("?q=".concat(address));
                Uri uri = Uri.parse(info);
                Logger.i(info);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Shows a toast when no installed app can handle the geo URI.
            ToastUtils.showToast(context, "没有找到相关地图应用");
        }
    }

    /**
     * @Fuction 弹窗
     */
    private void showPopupWindow() {
        NewPopupWindowUtils popup = new NewPopupWindowUtils();
        // Anchored on odrl. Confirming dials via callContact and then dismisses; cancelling only
        // dismisses.
        popup.createType1(odrl, 1, "拨打电话", tv_phone.getText().toString(), "取消", "呼叫",
                //确定
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callContact();
                        popup.dismiss();
                    }
                },
                //取消
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
    }

    /**
     * @Fuction 转单弹窗
     */
    private void showTransferPopupWindow() {
        NewPopupWindowUtils popup = new NewPopupWindowUtils();
        // The first listener only dismisses. The second sends the transfer request and leaves the
        // popup open until the response decides what happens.
        popup.createType1(odrl, 1, "确认转单", getResources().getString(R.string.order_transfer), "确认", "取消",
                //取消
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                },
                //确定
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ensureTransfer(popup);
                    }
                });
    }

    /**
     * @Fuction 确认转单
     */
    private void ensureTransfer(NewPopupWindowUtils popup){
        PostRequest request = OkGo.post(UrlConstant.ORDER_TRANSFER).params(httpParams).
                params("sonOrderId", RSAUtils.encryptData(orderId));
        request.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onError(Response<BaseBean> response) {
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }

            @Override
            public void onSuccess(Response<BaseBean> response) {
                BaseBean bean = response.body();
                if(bean != null){
                    // Success shows the message, closes the popup and returns to Main2Activity,
                    // finishing this screen.
                    if(bean.status == 1){
                        ToastUtils.showToast(context, bean.msg);
                        popup.dismiss();
                        jumpAndFinish(Main2Activity.class);
                    } else {
                        // Code 505 replaces the popup's content, using the same popup object, with
                        // a single-button notice that this week's transfers are used up. Any other
                        // failure shows a toast and leaves the popup open; an empty body does
                        // nothing.
                        if(bean.code == 505){
                            popup.dismiss();
                            popup.createType2(odrl, 1, "确认转单", "本周转单次数已用尽，无法转单", "好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                }
                            });
                        } else {
                            ToastUtils.showToast(context, bean.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 拨打电话方法
     */
    private void callContact() {
        // Set before asking for CALL_PHONE so the shared success listener dials instead of
        // starting location; it stays true until init resets it.
        permission_tag = true;
        // A refusal followed by a second request first shows the rationale dialog and only then
        // asks again.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each activity lifecycle call to pause, resume and release its
        // rendering.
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
        mv.onDestroy();
    }

    @Override
    public void onTypeChange(int type) {
        // Leaving type 2 for 0 or 1 fits the route into the 180dp area; entering type 2 from 0 or
        // 1 fits the whole route span. Changes between 0 and 1 leave the camera alone. For
        // example, going from 2 to 1 calls zoomToAdjust. The new type is stored even when there is
        // no route yet.
        if(routeOverlay != null){
            if((type == 1 && this.type == 2) || (type == 0 && this.type == 2)){
                routeOverlay.zoomToAdjust(odrl.getWidth(), DensityUtil.dip2px(context, 180), padding);
            } else if((type == 2 && this.type == 1) || (type == 2 && this.type == 0)){
                routeOverlay.zoomToSpan();
            }
        }
        this.type = type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the goods-code screen opened for delivery (request code
        // 17777) returns RESULT_OK.
        if(resultCode == RESULT_OK && requestCode == Constant.SENDER_ORDER_DETAIL_CODE){
            finish();
        }
    }
}
