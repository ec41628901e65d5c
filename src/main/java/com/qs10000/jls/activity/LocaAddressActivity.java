/*
 * Lets the user pick an address by panning a map whose centre is marked by a pin fixed on screen,
 * then hands the chosen point of interest back to whichever screen opened it. A one-shot device
 * fix moves the camera, and every finished camera move bounces the pin and starts a nearby
 * point-of-interest search that fills the list shown under the map. Pulling up loads further pages
 * of the same search. The "from" extra and isSetting choose the result code sent back. Items
 * picked on the keyword search screen come back through onActivityResult under the same mapping.
 */
package com.qs10000.jls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnAddressListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.LocateAddressAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.map.AMapStyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only POI search results drive the screen; the geocode and single-item callbacks below have empty
 * bodies.
 */
public class LocaAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private static final String TAG = LocaAddressActivity.class.getSimpleName();
    private MapView map;
    private com.amap.api.maps.AMap aMap;
    private ImageView ivLoca;
    private ImageView ivSearch;
    private ImageView ivBack;
    private PoiSearch.Query query;
    private SpringView spv;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Holds only the page most recently received; listPois is the list that builds up across
     * pages.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private PoiItem curpoiItem;

    //地图中心点
    private LatLonPoint searchLatlonPoint;
    /**
     * Created once, when the map has loaded, and pinned to the view's pixel centre, so its
     * geographic position changes as the map moves under it.
     */
    private Marker locationMarker;

    private RecyclerView rv;
    private LocateAddressAdapter adapter;

    //定位
    private LocationSource.OnLocationChangedListener mListener;
    //定位服务类
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Reset to 1 by each new search and advanced by loadmore while pages remain.
     */
    private int currentPage = 0;
    private ProgressDialog progDialog = null;

    /**
     * Centre of the current search, reused by loadmore so later pages query the same circle.
     */
    private LatLonPoint lp;
    /**
     * Backing list shared with the adapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<PoiItem> listPois = new ArrayList<>();

    private int i = 0;

    /**
     * Set after a successful fix and cleared only when a non-empty page arrives; while it is set,
     * poiSearch does not clear listPois, because the location callback has already done so.
     */
    private boolean isLocate = false;
    /**
     * Decides whether picked items are returned under the sender-settings codes or the order-route
     * codes.
     */
    public boolean isSetting;

    private Double latitude;

    private Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loca_address);
        setTranslucentStatus(true);
        initlayout();
        BaseApplication.instance.addActivity(this);
        BaseApplication.instance.addTempActivity(this);
        // Read before the map is built, since every later click and result branch depends on it.
        isSetting = getIntent().getBooleanExtra("isSetting", false);
        map = (MapView) findViewById(R.id.activity_locate_map);
        // The MapView must receive onCreate with the saved state before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the other lifecycle calls.
        map.onCreate(savedInstanceState);
        aMap = map.getMap();
        aMap.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
        aMap.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        aMap.setMapType(com.amap.api.maps.AMap.MAP_TYPE_NORMAL);
        com.amap.api.maps.UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setLogoBottomMargin(-50);
        // The map's own location layer stays off here; positions come from the AMapLocationClient
        // created in initLocation.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        // Runs last because it registers listeners on the aMap assigned above.
        initMap();
    }

    /**
     * Can run many times, once at start and again on each tap of the locate button, so deactivate
     * first stops any earlier client. The spinner shown here is dismissed when the fix fails or
     * when the first POI result arrives.
     */
    private void initLocation() {
        deactivate();
        showProgressDialog();
        // 初始化定位
        locationClient = new AMapLocationClient(context);
        // 初始化定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // The default option asks for a single fix, so locationListener is expected to fire once
        // per start.
        locationClient.startLocation();
    }

    private void initMap() {
        // Registered before initLocation runs, so the camera move made by a successful fix is also
        // caught and triggers the search.
        aMap.setOnCameraChangeListener(new com.amap.api.maps.AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                Logger.i("当前屏幕 经纬度：：" + target.latitude + ",," + target.longitude + "");
                Logger.i("oncameraChange：：");
            }

            /**
             * 屏幕中心的Marker跳动，并搜索新中心点附近的poi
             */
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Logger.i("cameraChangedFinish：：");
                // Every settled camera move, whether from a fix or from the user panning, bounces
                // the pin and replaces the search centre, so the location callback never calls
                // poiSearch itself.
                startJumpAnimation();
                searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                Logger.i("searchPoint" + searchLatlonPoint.getLatitude() + ",," + searchLatlonPoint.getLongitude()
                        + ",,偏移值 实际" + (searchLatlonPoint.getLatitude() + 0.000005));
                poiSearch(searchLatlonPoint.getLatitude(), searchLatlonPoint.getLongitude());
            }
        });
        // Started only after the camera listener is in place.
        initLocation();
        // The pin is added only after the map has loaded, because its pixel position needs the map
        // view's measured width and height; null means the camera is not moved.
        aMap.setOnMapLoadedListener(new com.amap.api.maps.AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addMarkerInScreenCenter(null);
            }
        });

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        Logger.i("添加标记");
        LatLng latLng = aMap.getCameraPosition().target;
        Logger.i("标记经纬度::" + latLng.latitude + "," + latLng.longitude);
        new LatLng(latLng.latitude + 0.19, latLng.longitude + 0.15);
        aMap.getProjection().toScreenLocation(locationLatLng);
        // Anchor 0.5, 0.5 puts the icon's middle, not its bottom edge, on the centre point.
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dangqianposition)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(map.getWidth() / 2, map.getHeight() / 2);
        Logger.i("screnn Position x:" + map.getWidth() / 2 + ",,y " + map.getHeight() / 2);

        // Only a non-null point moves the camera; the map-loaded call passes null and leaves the
        // camera where it is.
        if (locationLatLng != null) {
            Logger.i("移动屏幕中心点" + locationLatLng.latitude + ",," + locationLatLng.longitude);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(locationLatLng));
        }
        // Keeps the pin drawn above other markers.
        locationMarker.setZIndex(1.0f);
    }


    private GeocodeSearch geocoderSearch;


    /**
     * Asks for an asynchronous reverse-geocode within 200 metres of the search centre; the answer
     * goes to onRegeocodeSearched. It does nothing until a centre exists.
     */
    private void geoAddress() {
        if (searchLatlonPoint != null) {
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200,
                    GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Bounces the centre pin: the target is the point 125 dp above the pin's screen position,
     * converted back to map coordinates, and a 600 ms translate animation runs to it and back.
     */
    private void startJumpAnimation() {
        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            LatLng latLng = locationMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting moves the target up the screen.
            point.y -= DensityUtil.dip2px(this, 125);
            LatLng target = aMap
                    .getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // Maps time to a rise then a fall: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5
            // (the peak), and 1 gives 0.5 minus the square root of 0.25, which is 0. The pin
            // therefore ends where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            locationMarker.setAnimation(animation);
            //开始动画
            locationMarker.startAnimation();
        } else {
            // Reached if a camera move finishes before the map has loaded and the pin exists.
            Log.e("ama", "screenMarker is null");
        }
    }

    private void initlayout() {
        ivBack = (ImageView) findViewById(R.id.activity_locate_iv_back);
        ivLoca = (ImageView) findViewById(R.id.activity_locate_iv_loca);
        ivSearch = (ImageView) findViewById(R.id.activity_locate_iv_search);
        spv = (SpringView) findViewById(R.id.activity_locate_spv);
        // FOLLOW makes the footer move with the list content.
        spv.setType(SpringView.Type.FOLLOW);
        // Only pull-up loading is used; pull-down refresh does nothing.
        spv.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                loadmore();
                // Closes the footer after a fixed 1000 ms, whether or not the next page has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spv.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        spv.setFooter(new DefaultFooter(context));
        rv = (RecyclerView) findViewById(R.id.activity_locate_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocateAddressAdapter(this, R.layout.layout_locate_address_item, listPois);
        rv.setAdapter(adapter);
        // Picks the result code from the "from" extra: routemodeStart gives 3201, routemodeEnd
        // gives 5201, routeEnd gives 5234 or 2222, routeStart gives 4234 or 2221 (isSetting
        // choosing the first), and editAdd gives 2110. Any other value or no extra starts
        // MainActivity instead. The component set on the returned Intent does not affect delivery,
        // because setResult always returns to the caller.
        adapter.setListener(new OnAddressListener() {
            @Override
            public void onclick(PoiItem poiItem) {
                Logger.i("intent" + poiItem.getTitle() + ",," + poiItem.getLatLonPoint().getLatitude() + ",,"
                        + poiItem.getLatLonPoint().getLongitude());
                try {
                    // The null check comes before equals because the extra is absent when this
                    // screen is opened without a caller.
                    if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeStart")) {
                        Intent intent2 = new Intent(LocaAddressActivity.this, SetOrderModeActivity.class);
                        intent2.putExtra("item", poiItem);
                        setResult(3201, intent2);
                        finish();
                    } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeEnd")) {
                        Intent intent2 = new Intent(LocaAddressActivity.this, SetOrderModeActivity.class);
                        intent2.putExtra("item", poiItem);
                        setResult(5201, intent2);
                        finish();
                    } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeEnd")) {
                        if (isSetting) {
                            Intent intent = new Intent(LocaAddressActivity.this, SenderSettingActivity.class);
                            intent.putExtra("item", poiItem);
                            setResult(5234, intent);
                        } else {
                            Intent intent = new Intent(LocaAddressActivity.this, SetOrderRouteActivity.class);
                            intent.putExtra("item", poiItem);
                            setResult(2222, intent);
                        }
                        finish();
                    } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeStart")) {
                        Logger.i("routeStart");
                        Logger.i("rtomode?" + getIntent().getBooleanExtra("toMode", false));
                        if (isSetting) {
                            Intent intent = new Intent(LocaAddressActivity.this, SenderSettingActivity.class);
                            intent.putExtra("item", poiItem);
                            setResult(4234, intent);
                        } else {
                            Intent intent = new Intent(LocaAddressActivity.this, SetOrderRouteActivity.class);
                            intent.putExtra("item", poiItem);
                            setResult(2221, intent);
                        }
                        finish();
                    } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("editAdd")) {
                        Logger.i("editAdd");
                        Intent intent = new Intent(LocaAddressActivity.this, EditAddressActivity.class);
                        intent.putExtra("item", poiItem);
                        setResult(2110, intent);
                        finish();
                    } else {
                        // Fallback path: instead of returning a result it opens MainActivity,
                        // passing latitude and longitude as strings (built with + "") and the
                        // region names and code separately.
                        Intent intent = new Intent(LocaAddressActivity.this, MainActivity.class);
                        intent.putExtra("locate", poiItem.getTitle());
                        intent.putExtra("locatelatitude", poiItem.getLatLonPoint().getLatitude() + "");
                        intent.putExtra("locatelongitude", poiItem.getLatLonPoint().getLongitude() + "");
                        intent.putExtra("province", poiItem.getProvinceName());
                        intent.putExtra("city", poiItem.getCityName());
                        intent.putExtra("area", poiItem.getAdName());
                        intent.putExtra("areacode", poiItem.getAdCode());
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Routes taps on the three icons to onClick below.
        setOnclick(ivBack, ivLoca, ivSearch);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the MapView resumes rendering with the activity.
        map.onResume();
    }

    /**
     * Configures the map's own location dot with a custom icon and fully transparent accuracy
     * circle, enables it and zooms to level 18.
     */
    private void showLocate() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
// 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromBitmap(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.home_icon_position))));
        myLocationStyle.myLocationType(1);
        // Dot refresh interval in milliseconds.
        myLocationStyle.interval(1000);
// 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
// 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
// 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        // Stops the location client whenever the screen leaves the foreground; onResume does not
        // restart it, so only the locate button starts a new fix.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    /**
     * 功能描述：停止定位销毁定位客户端
     */
    private void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Cleared even when already null, so initLocation always builds a fresh client.
        locationClient = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView frees its resources after the activity is destroyed.
        map.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // When there is a caller (editAdd, isSetting or any "from"), back simply returns to
            // it; with no caller, MainActivity is opened explicitly.
            case R.id.activity_locate_iv_back:
                if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("editAdd")) {
                    onBackPressed();
                } else if (isSetting) {
                    onBackPressed();
                } else if (getIntent().getStringExtra("from") != null) {
                    onBackPressed();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }


                break;
            case R.id.activity_locate_iv_loca:
                // Starts a fresh one-shot fix, which recentres the map and reruns the search.
                initLocation();
                break;
            // Opens the keyword search with request code 3100 to 3104 depending on "from"; its
            // answer is handled in onActivityResult by result code, not request code. The editAdd
            // case passes the key "editAdd" rather than "from".
            case R.id.activity_locate_iv_search:
                if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeStart")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "routemodeStart");
                    jumpForResultWithBundle(KeySearchActivity.class, 3104, bundle);
                } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeEnd")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "routemodeEnd");
                    jumpForResultWithBundle(KeySearchActivity.class, 3103, bundle);
                } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("editAdd")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("editAdd", "editAdd");
                    jumpForResultWithBundle(KeySearchActivity.class, 3100, bundle);
                } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeStart")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "routeStart");
                    jumpForResultWithBundle(KeySearchActivity.class, 3101, bundle);
                } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeEnd")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "routeEnd");
                    jumpForResultWithBundle(KeySearchActivity.class, 3102, bundle);
                } else {
                    jumpTo(KeySearchActivity.class);
                }


                break;
            default:
                break;
        }
    }

    //定位回调
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Logger.i("定位回调");
            // A null location is only logged; the spinner stays until cancelled.
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                // Error code 0 means success in this SDK.
                if (location != null && location.getErrorCode() == 0) {
                    Logger.i("定位成功");
                    sb.append("定位成功" + "\n");
                    latitude = Double.valueOf(location.getLatitude());
                    longitude = Double.valueOf(location.getLongitude());
                    Logger.i("定位当前经纬度:::" + latitude + "," + longitude + "，，当前位置：" + location.getPoiName()
                            + "," + location.getAddress());

                    LatLng locationLatLng = new LatLng(latitude, longitude);
                    searchLatlonPoint = new LatLonPoint(locationLatLng.latitude, locationLatLng.longitude);
                    Logger.i("searchPoint ::" + searchLatlonPoint.getLatitude() + "," + searchLatlonPoint.getLongitude());

                    // Clearing here and setting isLocate together make the search triggered by the
                    // camera move start from an empty list.
                    isLocate = true;
                    listPois.clear();
                    // Builds an item for the fixed position using the location's POI name as both
                    // id and title and its address as the snippet.
                    curpoiItem = new PoiItem(location.getPoiName(), searchLatlonPoint, location.getPoiName(),
                            location.getAddress());

                    Logger.i("定位点:" + curpoiItem.getTitle() + "," + curpoiItem.getSnippet());
                    // Moves to the fix at zoom 18; the resulting camera-finish event runs the
                    // search.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 18));
                    Logger.i("进入poiSearch");
                } else {
                    Logger.i("定位失败");
                    // The failure text is logged, the user is told, and the locating spinner is
                    // dismissed.
                    sb.append("定位失败" + "\n")
                            .append("错误码:" + location.getErrorCode() + "\n")
                            .append("错误信息:" + location.getErrorInfo() + "\n")
                            .append("错误描述:" + location.getLocationDetail() + "\n");
                    Log.e(TAG, sb.toString());
                    dissmissProgressDialog();
                    ToastUtils.showToast(context, "定位失败");
                }

            } else {
                Log.e(TAG, "onLocationChanged: 定位失败 loc is null");
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // A static setter, so the protocol applies to every location client in the process, not
        // just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(true);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Starts a new, first-page search for points within 1000 m of the given centre, replacing any
     * previous search object.
     */
    private void poiSearch(double latitude, double longitude) {
        // A plain pan replaces the list; a search that follows a fix keeps the list the fix
        // already cleared.
        if (!isLocate) {
            listPois.clear();
        }
        Log.e(TAG, "init:poiSearch " + latitude + ",," + longitude);
        Logger.i("poisearch函数中");
        try {
            lp = new LatLonPoint(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each new centre restarts paging at page 1.
        currentPage = 1;
        // Empty keyword and empty city, so only the category in Constant.POI_SEARCH and the bound
        // below restrict results.
        query = new PoiSearch.Query("", Constant.POI_SEARCH, "");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        Logger.i("paged  当前" + currentPage);
        if (lp != null) {
            Log.e(TAG, "lp" + String.valueOf(lp != null));
            // A new PoiSearch per centre; onPoiSearched drops any result whose query does not
            // equal the current one, so replies from older centres are ignored.
            poiSearch = new PoiSearch(LocaAddressActivity.this.context, query);
            poiSearch.setOnPoiSearchListener(LocaAddressActivity.this);
            Logger.i("lp：：" + lp.getLatitude() + "," + lp.getLongitude());
            // Circle of 1000 metres around lp.
            poiSearch.setBound(new PoiSearch.SearchBound(lp,
                    1000));// 设置搜索区域
            poiSearch.searchPOIAsyn();// 异步搜索
            Logger.i("poisearch  开始");
        }
    }

    // 显示进度框
    public void showProgressDialog() {
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(true);
        progDialog.setMessage("正在定位:\n");
        progDialog.show();
    }

    // 显示进度框
    private void showProgressDialog(String str) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(true);
        progDialog.setMessage("正在搜索:\n" + str);
        progDialog.show();
    }

    // 隐藏进度框
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


    /**
     * Requests the next page of the current search. Nothing happens until a first result has been
     * stored in poiResult.
     */
    private void loadmore() {

        if (query != null && poiSearch != null && poiResult != null) {
            // Example: with getPageCount() = 4 and currentPage = 1, pages 2 to 4 load, and at 4
            // the toast appears.
            if (poiResult.getPageCount() > currentPage) {
                currentPage++;
                Log.e(TAG, "loadmore: currentpage:" + currentPage);
                // The same query object is changed in place, so the equality check in
                // onPoiSearched still accepts the page.
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.setBound(new PoiSearch.SearchBound(lp,
                        1000));// 设置搜索区域
                poiSearch.searchPOIAsyn();// 异步搜索
            } else {
                ToastUtils.showToast(context, "没有搜索结果");
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any result, success or not, ends the locating spinner.
        dissmissProgressDialog();
        // 1000 is this SDK's success code; anything else is reported as a failed search.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                Logger.i("1::" + (result.getQuery().equals(query)));
                // Ignores replies whose query does not equal the current one.
                if (result.getQuery().equals(query)) {// 是否是同一条

                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得当前页的poiitem数据
                    Logger.i("poiItems" + poiItems.size() + "," + poiItems.toString());
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // Pages are appended, not swapped in; fresh searches empty the list beforehand
                    // in poiSearch or in the location callback.
                    if (poiItems != null && poiItems.size() > 0) {
                        if (isLocate) {
                            isLocate = false;
                        }
                        Logger.i("poi不为空");
                        List<PoiItem> list = new ArrayList<>();
                        list = poiItems;
                        Logger.i("额::" + list.toString());
                        listPois.addAll(list);
                        adapter.notifyDataSetChanged();
                        //附近搜索成功
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // Shown when there are no items but the service suggests cities.
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtils.showToast(context, "没有搜索结果");
                    }
                }
            } else {
                ToastUtils.showToast(context, "没有搜索结果");
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "定位搜索失败");
            Log.e(TAG, "onPoiSearched: errorcode" + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Joins each suggested city's name, area code and ad code into one toast, one city per line.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.showToast(context, infomation);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These branches read "item" from data without checks, so the search screen must send a
        // non-null Intent carrying it with each of these codes.
        if (resultCode == 3110) {
            Logger.i("data：：" + data);
            PoiItem item = data.getParcelableExtra("item");
            Logger.i("item::" + item.getTitle() + ",," + item.getLatLonPoint() + ",," + item.getSnippet());
            Intent intent = new Intent(LocaAddressActivity.this, EditAddressActivity.class);
            intent.putExtra("item", item);
            setResult(2110, intent);
            finish();
        } else if (resultCode == 3111) {
            PoiItem item = data.getParcelableExtra("item");

            Logger.i("item::" + item.getTitle() + ",," + item.getLatLonPoint() + ",," + item.getSnippet());
            if (isSetting) {
                Intent intent = new Intent(LocaAddressActivity.this, SenderSettingActivity.class);
                intent.putExtra("item", item);
                setResult(4234, intent);
            } else {
                Intent intent = new Intent(LocaAddressActivity.this, SetOrderRouteActivity.class);
                intent.putExtra("item", item);
                setResult(2221, intent);
            }
            finish();
        } else if (resultCode == 3112) {
            PoiItem item = data.getParcelableExtra("item");
            Logger.i("item::" + item.getTitle() + ",," + item.getLatLonPoint() + ",," + item.getSnippet());
            if (isSetting) {
                Intent intent = new Intent(LocaAddressActivity.this, SenderSettingActivity.class);
                intent.putExtra("item", item);
                setResult(5234, intent);
            } else {
                Intent intent = new Intent(LocaAddressActivity.this, SetOrderRouteActivity.class);
                intent.putExtra("item", item);
                setResult(2222, intent);
            }
            finish();
        } else if (resultCode == 3113) {
            PoiItem item = data.getParcelableExtra("item");

            Logger.i("item::" + item.getTitle() + ",," + item.getLatLonPoint() + ",," + item.getSnippet());
            Intent intent = new Intent(LocaAddressActivity.this, MainActivity.class);
            intent.putExtra("locate", item.getTitle());
            intent.putExtra("locatelatitude", item.getLatLonPoint().getLatitude() + "");
            intent.putExtra("locatelongitude", item.getLatLonPoint().getLongitude() + "");
            intent.putExtra("province", item.getProvinceName());
            intent.putExtra("city", item.getCityName());
            intent.putExtra("area", item.getAdName());
            intent.putExtra("areacode", item.getAdCode());
            startActivity(intent);
            finish();
        } else if (resultCode == 3114) {
            PoiItem item = data.getParcelableExtra("item");
            Intent intent = new Intent(LocaAddressActivity.this, SetOrderModeActivity.class);
            intent.putExtra("item", item);
            setResult(3201, intent);
            finish();
        } else if (resultCode == 3115) {
            PoiItem item = data.getParcelableExtra("item");
            Intent intent = new Intent(LocaAddressActivity.this, SetOrderModeActivity.class);
            intent.putExtra("item", item);
            setResult(5201, intent);
            finish();
        }
    }

}
