/*
 * Drives the order-confirmation screen for a delivery. It reads the sender, the receiver and a
 * pricing rule from the launching intent, pins both points on a map and asks for a driving route
 * asynchronously. When the route arrives, calculatingPrice and calculatingTime combine its
 * distance and duration with the rule, goods weight, speed choice and any coupon into the shown
 * total and arrival estimate; later edits to goods, coupon, speed or pickup time rerun them. The
 * shared fields poster, receiver, drivePath, duration_estimate and the price fields feed both the
 * screen and the order request. Submitting posts the order and hands off to a waiting screen,
 * whose result may lead on to the payment-success screen.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.DriveStepBean;
import com.qs10000.jls.bean.EnsureOrderBean;
import com.qs10000.jls.bean.EnsureOrderData;
import com.qs10000.jls.bean.OrderRuleBean;
import com.qs10000.jls.bean.OrderUploadImg;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.GsonUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.map.AMapStyleUtil;
import com.qs10000.jls.utils.map.AMapUtil;
import com.qs10000.jls.utils.map.DrivingRouteOverlay;
import com.qs10000.jls.utils.map.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own RadioGroup listener for the normal/fast speed choice. context, httpParams,
 * backButton, setOnclick, the jump helpers and the permission hooks used below are inherited, not
 * declared here.
 */
public class EnsureOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private MapView mapView;
    private ImageView iv_img;
    public ImageView iv_coupon_arrow;
    public TextView tv_book, tv_goods_value, tv_goods_weight, tv_goods_type, tv_get_time, tv_estimate, tv_price;
    public TextView tv_coupon_hint, tv_goods_hint, tv_map_window;
    private TextView tv_insured;
    public LinearLayout ll_goods, ll_abnormal_hint;
    public EditText et_remark;
    /**
     * Receiver marker returned by the map; its info window text comes from the adapter installed
     * in setEndMapMarker.
     */
    public Marker marker;
    /**
     * Travel time in milliseconds, set by calculatingTime: route duration plus pickup overtime and
     * per-station overtime. It is added to duration_estimate to get the arrival time.
     */
    public long duration_send;
    /**
     * Latest pickup time. 0 means come now; otherwise it holds absolute epoch milliseconds from
     * the time picker. getReceiveTime tells the two apart by comparing the sum with the current
     * time.
     */
    private long duration_estimate;
    public OrderRuleBean orderRule;
    /**
     * Insured value taken from the insurance result; sent encrypted as supportValueMoney.
     */
    public int insurance;

    private AMap map;
    /**
     * Id returned by the image upload. It is sent with later uploads and with the order, and stays
     * empty until an upload succeeds.
     */
    private String goodsImgId = "";
    /**
     * Upload state: 0 is none, 1 is in progress and blocks submitting, 2 is done. It is restored
     * from orderData and copied back by backInfo.
     */
    private int isGoodsImgUpload = 0;
    /**
     * Request codes that onActivityResult uses to tell the returning screens apart.
     */
    private final int GOODS_INFO = 1101;
    private final int PAY_MODE = 1102;
    private final int COUPON = 1103;
    private final int INSURANCE = 1104;
    /**
     * Same index layout in both arrays: 0 name, 1 phone, 2 address as area and detail separated by
     * a space, 3 latitude, 4 longitude, 5 area code.
     */
    private String[] poster = new String[6], receiver = new String[6];
    /**
     * First path of the route result. It stays null until the route search succeeds; price detail,
     * ordering and timing all depend on it.
     */
    private DrivePath drivePath;
    /**
     * price_base is the base fare plus station fees. price_over is the larger of the distance and
     * weight surcharges. price_all is the rounded final total that is shown and sent.
     */
    private double price_all, price_base, price_over;
    private boolean isFast = false;
    private RelativeLayout rl_coupon;
    private String province, city, area;
    private String couponUserId = "";
    /**
     * Without a coupon the fixed amount is 0 and the ratio is 1. A cash coupon sets only the fixed
     * amount; a discount sets only the ratio.
     */
    public double coupon_fixed = 0, coupon_ratio = 1;
    /**
     * Picker positions handed to the goods screen, in this order: type index, value index, weight
     * minus one.
     */
    private ArrayList<Integer> goods_pos = new ArrayList<>();
    /**
     * Form snapshot carried back in from the sender/receiver screens. getData replaces it with the
     * intent's parcelable, which may be null.
     */
    private EnsureOrderData orderData = new EnsureOrderData();
    /**
     * Set only when the distance exceeds baseKm, so a shorter route keeps the previous value (zero
     * at first). It scales both the station fee and the station overtime.
     */
    private int state_num;    // 驿站数量
    private int supportValueFlag = 0;   // 是否保价 1 保价   0 不保价
    public  String orderId;
    /**
     * Local path of the uploaded photo, kept so the preview can be restored when the form comes
     * back.
     */
    private String imgPath = "";
    /**
     * Total before the coupon is applied, kept alongside price_all.
     */
    private double price_without_coupon;



    /**
     * Call order matters. The map must exist before mapSetting and the markers. getData must fill
     * poster and receiver before initView and the markers read them. The route search goes last
     * because its callback writes prices into views that initView creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_order);
        requestLocationPermission();

        mapView = (MapView) findViewById(R.id.mv_ensure_order);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // Obtains and styles the map only once, using the custom style path and flag from
        // AMapStyleUtil.
        if (map == null) {
            map = mapView.getMap();
            map.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
            map.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        }
        mapSetting();

        getData();
        initView();
        setStartMapMarker();
        setEndMapMarker();
        getRouteSearch();

        // Registers this screen with the application's activity lists.
        BaseApplication.instance.addTempActivity(this);
        BaseApplication.instance.addActivity(this);
    }

    /**
     * 驾车路线规划
     */
    private void getRouteSearch() {
        // Only the driving callback does any work; the bus, walk and ride callbacks exist because
        // the listener interface requires them.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Non-success codes are dropped without a message. No price or time is computed,
                // so drivePath stays null and ordering does nothing.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first path is used, for price, timing, drawing and the
                            // order.
                            drivePath = result.getPaths().get(0);

                            // Serializes the steps on a separate thread. The returned JSON is not
                            // kept; the order success handler builds it again.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    driveStep2Json();
                                }
                            }.start();

                            // Price must run before time, because calculatingPrice sets state_num
                            // and calculatingTime multiplies the station overtime by it.
                            calculatingPrice();
                            calculatingTime();

                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    context, map, drivePath, result.getStartPos(),
                                    result.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                            // Clears any earlier drawing by this overlay before adding the route,
                            // then passes 80 dp converted to pixels to zoomToSpan so the route
                            // fits the view.
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            drivingRouteOverlay.zoomToSpan(DensityUtil.dip2px(context,80));

                        } else {
                            ToastUtil.show(context, R.string.no_result);
                        }

                    } else {
                        ToastUtil.show(context, R.string.no_result);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            }
        });
        // Coordinates are parsed from the intent strings at index 3 (latitude) and 4 (longitude);
        // a null or non-numeric string throws here.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(poster[3]), Double.parseDouble(poster[4])),
                new LatLonPoint(Double.parseDouble(receiver[3]), Double.parseDouble(receiver[4])));
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
                fromAndTo, 7, null, null, "" );// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Returns at once; the listener above runs when the search completes.
        routeSearch.calculateDriveRouteAsyn( driveRouteQuery );//路线计算的异步方法
    }


    /**
     * drivepath解析成json字符串
     */
    private String driveStep2Json() {
        // Converts each route step into its distance in meters plus its polyline points, then
        // serializes the whole bean with GsonUtil. Without a drivePath the result is a bean with
        // an empty steps list.
        DriveStepBean driveStepBean = new DriveStepBean();
        driveStepBean.steps = new ArrayList<>();

        if (null != drivePath) {
            List<DriveStep> driveSteps = drivePath.getSteps();
            for (DriveStep driveStep : driveSteps) {
                DriveStepBean.Step step = driveStepBean.new Step();
                step.points = new ArrayList<>();
                step.meter = driveStep.getDistance();
                for (LatLonPoint point : driveStep.getPolyline()) {
                    DriveStepBean.Step.Point point1 = step.new Point();
                    point1.lat = point.getLatitude();
                    point1.lon = point.getLongitude();
                    step.points.add(point1);
                }
                driveStepBean.steps.add(step);
            }
        }

        return GsonUtil.toJson(driveStepBean);
    }


    /**
     * 从传入的bundle获取寄件人、收件人信息和计价规则
     */
    private void getData() {
        // Reads both parties and the rule from the intent extras. A missing bundle or rule shows a
        // toast and calls finish. finish only schedules the close, so onCreate continues after
        // this method returns.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            poster[0] = bundle.getString("sName");
            poster[1] = bundle.getString("sPhone");
            poster[2] = bundle.getString("sAddress");
            poster[3] = bundle.getString("sLatitude");
            poster[4] = bundle.getString("sLongitude");
            poster[5] = bundle.getString("sAreaCode");

            receiver[0] = bundle.getString("rName");
            receiver[1] = bundle.getString("rPhone");
            receiver[2] = bundle.getString("rAddress");
            receiver[3] = bundle.getString("rLatitude");
            receiver[4] = bundle.getString("rLongitude");
            receiver[5] = bundle.getString("rAreaCode");


            // Pricing rule parcelable; calculatingPrice, calculatingTime and the order request all
            // read it.
            orderRule = bundle.getParcelable("rulebean");

            Logger.d(poster);
            Logger.d(receiver);

            province = bundle.getString("province");
            city = bundle.getString("city");
            area = bundle.getString("area");

            if (orderRule == null) {
                ToastUtils.showToast(context, "获取信息失败,请重试");
                finish();
            } else {
                Logger.i(orderRule.toString());
            }

            // Present when the user returns from the sender or receiver screen with a saved form;
            // initView restores the fields from it.
            orderData = bundle.getParcelable("orderData");

        } else {
            ToastUtils.showToast(context, "获取信息失败,请重试");
            finish();
        }
    }

    /**
     * Places the non-draggable sender pin at poster's latitude and longitude, using the post icon.
     */
    private void setStartMapMarker() {
        MarkerOptions ops = new MarkerOptions();
        LatLng latng_post = new LatLng(Double.valueOf(poster[3]), Double.valueOf(poster[4]));
        ops.position(latng_post);
        ops.draggable(false);
        ops.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.position_post)));
        ops.setFlat(true);
        map.addMarker(ops);
    }

    /**
     * Places the receiver pin and installs an info window adapter. The window shows distance and
     * arrival time once drivePath exists; before the route arrives it is an empty text view.
     */
    private void setEndMapMarker() {
        MarkerOptions ops_end = new MarkerOptions();
        LatLng latng_receiver = new LatLng(Double.valueOf(receiver[3]), Double.valueOf(receiver[4]));
        ops_end.position(latng_receiver);
        ops_end.draggable(false);
        ops_end.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.position_get)));
        ops_end.setFlat(true);
        // The adapter is set on the whole map, not on this marker, so it serves the info window of
        // any marker.
        map.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.map_infowindow, null);
                if (drivePath != null) {
                    // Same text as setMapTimeInfo: the friendly distance, then the arrival time
                    // from getReceiveTime, then the "arrive before" wording.
                    textView.setText("距离".concat(AMapUtil.getFriendlyLength((int) drivePath.getDistance()))
                            .concat("，预计").concat(getReceiveTime(duration_estimate + duration_send)).concat("前送达"));
                }
                return textView;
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

        marker = map.addMarker(ops_end);
    }

    /**
     * Shows the label over the map with distance and arrival time, and only once a route exists.
     * Called at the end of calculatingTime, so it follows every recalculation.
     */
    private void setMapTimeInfo() {
        if (drivePath != null) {
            tv_map_window.setVisibility(View.VISIBLE);
            tv_map_window.setText("距离".concat(AMapUtil.getFriendlyLength((int) drivePath.getDistance()))
                    .concat("，预计").concat(getReceiveTime(duration_estimate + duration_send)).concat("前送达"));
        }
    }


    /**
     * 3.根据最晚取件时间返回最晚送达时间（最晚取件时间指的不是指定时间，也可能指的是”立刻来取“）
     */
    private String getReceiveTime(long time) {
        // Formats an arrival instant as an optional day word plus HH:mm. A value later than now is
        // an absolute instant (picked pickup plus travel). Otherwise it is a duration from now,
        // which is the come-now case where duration_estimate is 0. Example: come now at 14:10 with
        // 2,400,000 ms of travel gives 14:50.
        long current = System.currentTimeMillis();//当前时间毫秒数
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(current);
        Calendar estimate = Calendar.getInstance();
        if (time > current) {
            estimate.setTimeInMillis(time);
        } else {
            estimate.setTimeInMillis(current + time);
        }


        String day = "";
        Logger.i(estimate.get(Calendar.HOUR_OF_DAY) + "--" + estimate.get(Calendar.MINUTE));
        // Zero-pads hour and minute, so 9 h 5 min becomes 09:05.
        String hour_minute = (estimate.get(Calendar.HOUR_OF_DAY) < 10 ? "0".concat(String.valueOf(estimate.get(Calendar.HOUR_OF_DAY)))
                : String.valueOf(estimate.get(Calendar.HOUR_OF_DAY))).concat(":")
                .concat((estimate.get(Calendar.MINUTE) < 10) ? "0".concat(String.valueOf(estimate.get(Calendar.MINUTE)))
                        : String.valueOf(estimate.get(Calendar.MINUTE)));
        Logger.i(hour_minute);

        int target_date = estimate.get(Calendar.DAY_OF_YEAR);
        int now_date = nowCalendar.get(Calendar.DAY_OF_YEAR);

        // Within one year the day-of-year difference picks the label: 0 gives none, 1 gives
        // tomorrow, 2 gives the day after. A larger gap leaves only the time.
        if (estimate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            if (target_date == now_date) {
                day = "";
            } else if (target_date == now_date + 1) {
                day = "明天";
            } else if (target_date == now_date + 2) {
                day = "后天";
            }
        } else {
            // Across a year boundary the target day is shifted by the length of the current year.
            // For example, 31 December (day 365 of a common year) to 1 January gives 366 against
            // 365, which is labelled tomorrow.
            int year = nowCalendar.get(Calendar.YEAR);
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                target_date = target_date + 366;
            } else {
                target_date = target_date + 365;
            }
            if (target_date == now_date + 1) {
                day = "明天";
            } else if (target_date == now_date + 2) {
                day = "后天";
            }
        }
        return day.concat(hour_minute);
    }

    /**
     * 3.设置地图手势和显示的缩放按钮
     */
    private void mapSetting() {
        // Hides the zoom buttons and turns off rotate and tilt gestures; runs after the map has
        // been obtained.
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//设置缩放控件是否显示
        uiSettings.setRotateGesturesEnabled(false);// 旋转
        uiSettings.setTiltGesturesEnabled(false);// 不支持倾斜
    }


    /**
     * 4.选择最晚取件时间的时间选择器（今明两天 时 分）
     */
    OptionsPickerView pickerView;

    /**
     * Builds a three-level picker of day, hour and minute in ten-minute steps, and keeps it in the
     * pickerView field so the buttons of its custom layout can dismiss it or return data.
     */
    private void timePicker() {
        final List<Integer> mMinuteList = new ArrayList<>();
        mMinuteList.add(0);
        mMinuteList.add(10);
        mMinuteList.add(20);
        mMinuteList.add(30);
        mMinuteList.add(40);
        mMinuteList.add(50);
        final List<String> dayNames = new ArrayList<>();
        final ArrayList<ArrayList<String>> hourNames = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> minuteNames = new ArrayList<>();
        dayNames.add("今天");
        dayNames.add("明天");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // From 23:50 on, no ten-minute slot is left today, so only tomorrow is offered.
        if (calendar.get(Calendar.MINUTE) >= 50 && calendar.get(Calendar.HOUR_OF_DAY) == 23) {
            dayNames.remove("今天");
        }

        for (int i = 0; i < dayNames.size(); i++) {
            final ArrayList<String> hourList = new ArrayList<>();
            final ArrayList<ArrayList<String>> minuteList = new ArrayList<>();
            // Tomorrow, or the first day when today was removed above, gets all 24 hours, each
            // with all six minute choices.
            if (calendar.get(Calendar.MINUTE) >= 50 && calendar.get(Calendar.HOUR_OF_DAY) == 23 || i != 0) {
                int j = 0;
                while (j < 24) {
                    if (j < 10) {
                        hourList.add("0".concat(String.valueOf(j)).concat("时"));
                    } else {
                        hourList.add(String.valueOf(j).concat("时"));
                    }
                    final ArrayList<String> minutes = new ArrayList<>();
                    int h = 0;
                    while (h < mMinuteList.size()) {
                        if (h == 0) {
                            minutes.add("00分");
                        } else {
                            minutes.add(String.valueOf(mMinuteList.get(h)).concat("分"));
                        }
                        h++;
                    }
                    minuteList.add(minutes);
                    j++;
                }
                hourNames.add(hourList);
                minuteNames.add(minuteList);
                continue;
            }

            // Today's hours start at the current hour, or at the next one when the minute is 50 or
            // more, because no later ten-minute slot is left in the current hour.
            int minute_first = 0;
            if (calendar.get(Calendar.MINUTE) >= 50) {
                minute_first = calendar.get(Calendar.HOUR_OF_DAY) + 1;
            } else {
                minute_first = calendar.get(Calendar.HOUR_OF_DAY);
            }
            int x = 0;

            // The first pass adds the come-now row and steps j back by one, so the next pass adds
            // minute_first itself as an hour.
            for (int j = minute_first; j < 24; j++) {
                if (x == 0) {
                    hourList.add("立刻来取");
                    j--;
                } else {
                    if (j < 10) {
                        hourList.add("0".concat(String.valueOf(j)).concat("时"));
                    } else {
                        hourList.add(String.valueOf(j).concat("时"));
                    }
                }
                x++;
                final ArrayList<String> minutes = new ArrayList<>();
                for (int h = 0; h < mMinuteList.size(); h++) {
                    // The come-now row gets one empty minute entry so that all three levels stay
                    // aligned by index.
                    if (x == 1) {
                        minutes.add("");
                        break;
                    } else if (x == 2) {
//                    判断第二个时间是不是当前
                        if (calendar.get(Calendar.MINUTE) >= 50) {
                            // When the first hour is the next hour, every one of its slots lies in
                            // the future, so all six are offered.
                            if (h == 0) {
                                minutes.add("00分");
                            } else {
                                minutes.add(String.valueOf(mMinuteList.get(h)).concat("分"));
                            }
                        } else {
                            // In the current hour only later slots are offered. At 14:23 the list
                            // is come now, then 14 with 30, 40 and 50, then 15 through 23 with all
                            // six.
                            if (mMinuteList.get(h) > calendar.get(Calendar.MINUTE)) {
                                minutes.add(String.valueOf(mMinuteList.get(h)).concat("分"));
                            }
                        }
                    } else {
                        if (h == 0) {
                            minutes.add("00分");
                        } else {
                            minutes.add(String.valueOf(mMinuteList.get(h)).concat("分"));
                        }
                    }

                }
                minuteList.add(minutes);
            }
            hourNames.add(hourList);
            minuteNames.add(minuteList);
        }
        //三级列表数据
        pickerView = new OptionsPickerBuilder(this, (options1, option2, option3, v) -> {
            // 返回的分别是三个级别的选中位置
            String day = dayNames.get(options1);
            // The three wheel indices map back into the same lists the picker was given.
            String hour = hourNames.get(options1).get(option2);
            String minutes = minuteNames.get(options1).get(option2).get(option3);
            String time = day.concat(hour).concat(minutes);
            tv_get_time.setTextColor(ContextCompat.getColor(context, R.color.text_4f));

            // Come now is shown without the today word. Any other choice drops a trailing
            // 00-minute part, so today 15时00分 shows as today 15时.
            if (time.contains("立刻来取")) {
                time = time.replace("今天", "");
            } else {
                if (time.contains("00分")) {
                    time = time.replace("00分", "");
                }
            }
            tv_get_time.setText(time);

            /*
             * 最晚取件时间
             * */
            Calendar calendar1 = Calendar.getInstance();
            // Starts from the current instant, so seconds and milliseconds stay those of now.
            calendar1.setTimeInMillis(System.currentTimeMillis());

            if (!time.contains("立刻来取")) {
                if (time.contains("今天")) {
                    calendar1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour.replace("时", "")));
                    calendar1.set(Calendar.MINUTE, Integer.valueOf(minutes.replace("分", "")));
                } else if (time.contains("明天")) {
                    // Calendar is lenient by default, so adding one to the day of month on the
                    // last day of a month rolls over into the next month.
                    calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DATE) + 1);
                    calendar1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour.replace("时", "")));
                    calendar1.set(Calendar.MINUTE, Integer.valueOf(minutes.replace("分", "")));
                }
                // Stored as an absolute epoch time. Come now stores 0, which getReceiveTime treats
                // as a duration from now.
                duration_estimate = calendar1.getTimeInMillis();
            } else {
                duration_estimate = 0;
            }

            // Refreshes the arrival estimate. It reads drivePath, so it runs only once the route is
            // known.
            if (drivePath != null) {
                calculatingTime();
            }
        }).setLayoutRes(R.layout.pickerview_options, view -> {
            // The back and right title views of the custom layout act as cancel and confirm.
            // Confirm calls returnData, which fires the selection callback above.
            TextView tv_cancel = (TextView) view.findViewById(R.id.ib_back);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_base_title_right);
            tv_cancel.setOnClickListener(v -> pickerView.dismiss());
            tv_ok.setOnClickListener(v -> {
                pickerView.returnData();
                pickerView.dismiss();
            });
        })
                .setContentTextSize(18)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.text_26))
                .setTextColorOut(ContextCompat.getColor(context, R.color.text_ad))
                .setDividerColor(ContextCompat.getColor(context, R.color.line_d6))
                .setLineSpacingMultiplier(2.0f)
                .setOutSideCancelable(true)
                .build();

        pickerView.setPicker(dayNames, hourNames, minuteNames);

        pickerView.show();
    }

    @Override
    protected void onResume() {
        // MapView needs each lifecycle call forwarded to it; resume, pause, save and destroy are
        // all passed on in these overrides.
        super.onResume();
        mapView.onResume();// 此方法必须重写
        MobclickAgent.onPageStart("generateOrder");
        Logger.i("ensureOrder  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    /**
     * Binds views, fills the sender and receiver rows, restores any saved form from orderData and
     * wires the click handlers. It reads poster and receiver, so getData must have run first.
     */
    private void initView() {
        initTitle("确认订单");
        // The title back button asks for confirmation instead of closing.
        backButton.setOnClickListener(view -> showBackPopupWindow());

        tv_map_window = (TextView) findViewById(R.id.tv_ensure_order_map_window);
        ImageButton ib_ensure_order = (ImageButton) findViewById(R.id.ib_ensure_order);

        RelativeLayout rl_ensure_order_post = (RelativeLayout) findViewById(R.id.rl_ensure_order_post);
        TextView tv_ensure_order_post_location = (TextView) findViewById(R.id.tv_ensure_order_post_location);
        tv_ensure_order_post_location.setText(poster[2]);
        TextView tv_ensure_order_post_name = (TextView) findViewById(R.id.tv_ensure_order_post_name);
        tv_ensure_order_post_name.setText(poster[0].concat("  ").concat(poster[1]));

        RelativeLayout rl_ensure_order_get = (RelativeLayout) findViewById(R.id.rl_ensure_order_get);
        TextView tv_ensure_order_get_location = (TextView) findViewById(R.id.tv_ensure_order_get_location);
        tv_ensure_order_get_location.setText(receiver[2]);
        TextView tv_ensure_order_get_name = (TextView) findViewById(R.id.tv_ensure_order_get_name);
        tv_ensure_order_get_name.setText(receiver[0].concat("  ").concat(receiver[1]));

        RelativeLayout rl_goods = (RelativeLayout) findViewById(R.id.rl_ensure_order_goods);
        ll_goods = (LinearLayout) findViewById(R.id.ll_ensure_order_goods);
        tv_goods_hint = (TextView) findViewById(R.id.tv_ensure_order_goods_hint);
        tv_goods_type = (TextView) findViewById(R.id.tv_ensure_order_goods_type);
        tv_goods_value = (TextView) findViewById(R.id.tv_ensure_order_goods_value);
        tv_goods_weight = (TextView) findViewById(R.id.tv_ensure_order_goods_weight);

        rl_coupon = (RelativeLayout) findViewById(R.id.rl_ensure_order_coupon);
        tv_coupon_hint = (TextView) findViewById(R.id.tv_ensure_order_coupon_hint);

        iv_coupon_arrow = (ImageView) findViewById(R.id.iv_ensure_order_coupon_arrow);

        RelativeLayout rl_get_time = (RelativeLayout) findViewById(R.id.rl_ensure_order_time);
        tv_get_time = (TextView) findViewById(R.id.tv_ensure_order_get_time);
        tv_get_time.setTextColor(ContextCompat.getColor(context, R.color.text_4f));

        RelativeLayout rl_ensure_order_insured = (RelativeLayout) findViewById(R.id.rl_ensure_order_insured);
        tv_insured = (TextView) findViewById(R.id.tv_ensure_order_insured_content);

        et_remark = (EditText) findViewById(R.id.et_ensure_order_remark);
        et_remark.setFilters(new InputFilter[]{new ExpressionInputFilter()});

        TextView tv_img = (TextView) findViewById(R.id.tv_ensure_order_img);
        tv_img.setText(getSpanText(1));
        iv_img = (ImageView) findViewById(R.id.iv_ensure_order_img);

        RadioGroup rg_speed = (RadioGroup) findViewById(R.id.rg_ensure_order_speed);
        rg_speed.setOnCheckedChangeListener(this);
        tv_estimate = (TextView) findViewById(R.id.tv_ensure_order_post_time_estimate);

        ll_abnormal_hint = (LinearLayout) findViewById(R.id.ll_ensure_order_abnormal_hint);
        TextView tv_abnormal_content = (TextView) findViewById(R.id.tv_ensure_order_abnormal_content);
        TextView tv_abnormal_know = (TextView) findViewById(R.id.tv_ensure_order_abnormal_know);
        // Shows the surcharge notice when raiseAPriceFlag is set and not 0. The try keeps an
        // exception here, such as a null rule, from stopping the rest of the setup.
        try {
            if (!TextUtils.isEmpty(orderRule.raiseAPriceFlag) && !orderRule.raiseAPriceFlag.equals("0")) {
                ll_abnormal_hint.setVisibility(View.VISIBLE);
                tv_abnormal_content.setText(orderRule.explai);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_price = (TextView) findViewById(R.id.tv_ensure_order_price);
        tv_price.setText(getSpanText(2));
        TextView tv_price_detail = (TextView) findViewById(R.id.tv_ensure_order_price_detail);

        tv_book = (TextView) findViewById(R.id.tv_ensure_order_book);

        // Restores goods, coupon, pickup time, insurance, remark, photo and speed from the
        // snapshot that backInfo built.
        if (orderData != null && orderData.isHasData()) {
            if (orderData.hasGoodsInfo) {
                tv_goods_hint.setVisibility(View.GONE);
                ll_goods.setVisibility(View.VISIBLE);
                tv_goods_type.setText(orderData.goodsType);
                tv_goods_value.setText(orderData.goodsValue);
                tv_goods_weight.setText(orderData.goodsWeight);
                // The weight text has the form N公斤. The number drives the weight surcharge.
                weight_user = Integer.valueOf(orderData.goodsWeight.replace("公斤", ""));
            }
            tv_coupon_hint.setText(orderData.couponHint);
            couponUserId = orderData.couponId;
            coupon_fixed = orderData.couponFixed;
            coupon_ratio = orderData.couponRatio;
            // Restores the stored pickup time so the estimate keeps the earlier choice.
            duration_estimate = orderData.duration_estimate;

            if (!TextUtils.isEmpty(orderData.getTime)) {
                tv_get_time.setText(orderData.getTime);
                tv_get_time.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
            }

            supportValueFlag = orderData.supportValueFlag;
            if (!TextUtils.isEmpty(orderData.supportValueMoney)) {
                tv_insured.setText(orderData.supportValueMoney);
                tv_insured.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
            }

            if (!TextUtils.isEmpty(orderData.remark)) {
                et_remark.setText(orderData.remark);
            }

            // An upload still running belonged to the old screen, so only a finished upload
            // (state 2) comes back, with the photo preview and its id.
            isGoodsImgUpload = orderData.isGoodsImgUpload == 2 ? 2 : 0;
            if (isGoodsImgUpload == 2) {
                imgPath = orderData.imgPath;
                GlideApp.with(this)
                        .load(orderData.imgPath)
                        .placeholder(R.drawable.addimg)
                        .error(R.drawable.addimg)
                        .transform(new FitCenter())
                        .into(iv_img);
                goodsImgId = orderData.goodsImgId;
            }
            isFast = orderData.isFast;
            // Checking a button fires onCheckedChanged, which sets isFast again. It recalculates
            // only if a route exists, and at this point drivePath is still null.
            if (isFast) {
                rg_speed.check(R.id.rb_ensure_order_fast);
            } else {
                rg_speed.check(R.id.rb_ensure_order_normal);
            }
        }

        // Every listed view routes its clicks to onClick.
        setOnclick(ib_ensure_order, rl_ensure_order_post, rl_ensure_order_get, rl_goods,
                rl_coupon, rl_ensure_order_insured, rl_get_time, iv_img, tv_price_detail, tv_book, tv_abnormal_know);

        // Once the permissions are granted, the gallery opens through selectImg.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                selectImg();
            }
        });

        // Runs after the restore above; a restored coupon keeps its hint.
        showCoupon();
    }

    /**
     * A couponGenre of 2, or no rule at all, means no coupon can be chosen: the hint turns grey
     * and the row is made non-clickable.
     */
    private void showCoupon() {
        if (orderRule != null) {
            if (orderRule.couponGenre == 2) {
                tv_coupon_hint.setText("暂无可用优惠券");
                tv_coupon_hint.setTextColor(getResources().getColor(R.color.text_82));
                rl_coupon.setClickable(false);
            } else if (TextUtils.isEmpty(couponUserId)) {
                tv_coupon_hint.setText("选择优惠券");
                tv_coupon_hint.setTextColor(getResources().getColor(R.color.text_26));
            } else {
                tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_253));
            }
        } else {
            tv_coupon_hint.setText("暂无可用优惠券");
            tv_coupon_hint.setTextColor(getResources().getColor(R.color.text_82));
            rl_coupon.setClickable(false);
        }

    }

    /**
     * Confirmation dialog anchored on the map view. The confirm action finishes the screen and
     * sets DataUtil.isAaginLocate; the other action only closes the dialog.
     */
    private void showBackPopupWindow() {
        NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
        popupWindow.createType1(mapView, 0, "是否结束发单", "结束发单后订单信息将会清除", "继续发单", "确认结束", v -> {
            finish();
            DataUtil.isAaginLocate = true;
            popupWindow.dismiss();
        }, v -> {
            popupWindow.dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_ensure_order:
                showBackPopupWindow();
                break;
            case R.id.rl_ensure_order_post:
                Logger.i("返回寄件人信息");
                // Role 0 goes back to edit the sender, role 1 to edit the receiver.
                backInfo(0);
                break;

            case R.id.rl_ensure_order_get:
                backInfo(1);
                break;

            case R.id.rl_ensure_order_goods:
                // Preselects the goods screen from the restored snapshot. Type and value become
                // indices in the resource arrays (indexOf gives -1 when not found), and the weight
                // becomes a zero-based position, so 3公斤 becomes 2.
                if (orderData != null && orderData.isHasData()) {
                    if (orderData.hasGoodsInfo) {
                        List<String> array_goods_type = Arrays.asList(getResources().getStringArray(R.array.goods_type));
                        int type = array_goods_type.indexOf(orderData.goodsType);
                        List<String> array_goods_value = Arrays.asList(getResources().getStringArray(R.array.goods_value));
                        int price = array_goods_value.indexOf(orderData.goodsValue);
                        int weight = Integer.parseInt(orderData.goodsWeight.replace("公斤", ""));

                        goods_pos.add(type);
                        goods_pos.add(price);
                        goods_pos.add(weight - 1);
                    }
                }
                Bundle bundle_goods = new Bundle();
                bundle_goods.putIntegerArrayList("position", goods_pos);
                jumpForResultWithBundle(GoodsInfoActivity.class, GOODS_INFO, bundle_goods);
                break;

            case R.id.rl_ensure_order_coupon:
                jumpForResult(EnableCouponActivity.class, COUPON);
                break;

            case R.id.rl_ensure_order_insured:
                ToastUtils.showToast(context, "保价功能暂未开通，敬请期待");
                break;

            case R.id.rl_ensure_order_time:
                timePicker();
                break;

            case R.id.iv_ensure_order_img:
                getPermission();
                break;
            case R.id.tv_ensure_order_price_detail:
                if (drivePath == null) break;
                // Collects the parts of the price for the detail screen.
                Bundle bundle_price = new Bundle();
                bundle_price.putStringArray("poster", poster);
                bundle_price.putStringArray("receiver", receiver);
                bundle_price.putDouble("price_all", price_all);
                bundle_price.putDouble("price_base", price_base);
                double adjust;
                // Surcharge shown in the detail. Flag 1 uses the fixed amount. Flag 2 derives it
                // as the unscaled fare (surcharge plus base) times (ratio minus one), so 30 with
                // ratio 1.2 gives 6. Any other flag gives 0.
                if (orderRule.raiseAPriceFlag.equals("1")) {
                    adjust = orderRule.fixation;
                } else if (orderRule.raiseAPriceFlag.equals("2")) {
                    adjust = (price_over + price_base) * (orderRule.ratio - 1);
                } else {
                    adjust = 0;
                }
                bundle_price.putDouble("price_adjust", adjust);
                bundle_price.putDouble("price_over", price_over);
                if (!TextUtils.isEmpty(couponUserId)) {
                    bundle_price.putString("coupon", tv_coupon_hint.getText().toString().trim());
                }
                // Needs drivePath; the distance is formatted by AMapUtil.
                bundle_price.putString("distance", AMapUtil.getFriendlyLength((int) drivePath.getDistance()));
                bundle_price.putString("time", tv_estimate.getText().toString());
                jumpWithBundle(PriceDetailActivity.class, bundle_price);
                break;
            case R.id.tv_ensure_order_book:
                generateOrder();
                break;
            case R.id.tv_ensure_order_abnormal_know:
                ll_abnormal_hint.setVisibility(View.GONE);
                break;
        }
    }

    private void generateOrder() {
        Logger.i("下单。。。");
        // Goods must be chosen and any photo upload finished before ordering. Without a route the
        // call returns with no message.
        if (TextUtils.isEmpty(tv_goods_value.getText().toString()) || TextUtils.isEmpty(tv_goods_type.getText().toString())
                || TextUtils.isEmpty(tv_goods_weight.getText().toString())) {
            ToastUtils.showToast(context, "物品信息不能为空");
            return;
        }
        if (isGoodsImgUpload == 1) {
            ToastUtils.showToast(context, "请等待物品图片上传完成");
            return;
        }

        if (drivePath == null) return;
        // The book button stays disabled until a response comes back; both callbacks enable it
        // again, so taps during the request do not submit twice.
        tv_book.setClickable(false);
        Logger.i(goodsImgId);
        // Tagged so that onDestroy can cancel it. Each address must contain a space: the first
        // token is sent as area and the rest as detail. Phones and money fields go through
        // RSAUtils.encryptData. The arrival time is pickup plus travel.
        OkGo.<EnsureOrderBean>post(UrlConstant.GENERATE_ORDER)
                .tag(UrlConstant.GENERATE_ORDER)
                .params(httpParams)
                .params("orderRuleId", orderRule.orderRuleId)
                .params("province", province)
                .params("city", city)
                .params("district", area)
                .params("addresserName", poster[0])
                .params("addresserPhone", RSAUtils.encryptData(poster[1]))
                .params("addresserAddressArea", poster[2].split(" ")[0])
                .params("addresserAddressDetail", poster[2].split(" ", 2)[1])
                .params("addresserLng", poster[4])
                .params("addresserLat", poster[3])
                .params("addresserAreaCode", poster[5])
                .params("recipientsLng", receiver[4])
                .params("recipientsLat", receiver[3])
                .params("recipientsAreaCode", receiver[5])
                .params("recipientsName", receiver[0])
                .params("recipientsPhone", RSAUtils.encryptData(receiver[1]))
                .params("recipientsAddressArea", receiver[2].split(" ")[0])
                .params("recipientsAddressDetail", receiver[2].split(" ", 2)[1])
                .params("antipateFetchTime", String.valueOf(duration_estimate))
                .params("goodsInfoId", goodsImgId)
                .params("remarks", et_remark.getText().toString().trim())
                .params("actualIntercal", drivePath.getDistance())
                .params("antipateArriveTime", String.valueOf(duration_send + duration_estimate))
                .params("orderType", isFast ? 1 : 0)
                .params("goodsWeight", Integer.valueOf(tv_goods_weight.getText().toString().trim().replace("公斤", "")).intValue())
                .params("goodsPrice", tv_goods_value.getText().toString().trim())
                .params("goodsType", tv_goods_type.getText().toString().trim())
                .params("supportValueFlag", supportValueFlag)
                .params("supportValueMoney", RSAUtils.encryptData(String.valueOf(insurance)))
                .params("couponId", couponUserId)
                .params("money", RSAUtils.encryptData(String.valueOf(price_all)))
                .params("moneyBase", RSAUtils.encryptData(String.valueOf(price_base)))
                .params("moneyBeyond", RSAUtils.encryptData(String.valueOf(price_over)))
                .execute(new JsonCallBack<EnsureOrderBean>(EnsureOrderBean.class) {
                    @Override
                    public void onSuccess(Response<EnsureOrderBean> response) {
                        tv_book.setClickable(true);
                        EnsureOrderBean ensureOrderBean = response.body();
                        if (ensureOrderBean != null) {
                            // Status 1 with data means success; any other status shows the
                            // server's msg.
                            if (ensureOrderBean.status == 1 && ensureOrderBean.data != null) {
                                MobclickAgent.onEvent(EnsureOrderActivity.this, "generateOrder");//统计下单
                                Bundle bundle = new Bundle();
                                orderId = ensureOrderBean.data.mainOrderId;
                                // Serializes the route steps again for the waiting screen.
                                bundle.putString("drivepath", driveStep2Json());
                                bundle.putString("province", province);
                                bundle.putString("city", city);
                                bundle.putString("orderId", orderId);
                                bundle.putString("price", String.valueOf(price_all));
                                DataUtil.isAaginLocate = true;
                                // Started with PAY_MODE, so its result comes back to
                                // onActivityResult and may lead on to the payment-success screen.
                                jumpForResultWithBundle(WaitForOrderActivity.class, PAY_MODE, bundle);
                            } else {
                                ToastUtils.showToast(context, ensureOrderBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<EnsureOrderBean> response) {
                        // Network or parse failures are shown as a toast through
                        // NetExceptionToast.
                        tv_book.setClickable(true);
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }

                });
    }

    /**
     * Goods weight in kilograms, parsed from the weight text. It is 0 until goods are chosen, so
     * no weight surcharge applies before that.
     */
    private int weight_user;

    /**
     * 1.根据选择的物品信息计算价格
     */
    private void calculatingPrice() {
        // Derives every price field from the route distance in meters and the rule. If either is
        // missing, it shows a toast and closes the screen.
        if (drivePath == null || orderRule == null) {
            ToastUtils.showToast(context, "信息有误,请重试");
            finish();
            return;
        }
        float distance = drivePath.getDistance();
        int price_fixation = 0;
        double price_ratio = 1;


        // Rule surcharge: flag 1 adds a fixed amount, flag 2 multiplies by a ratio, and any other
        // flag adds nothing.
        if (orderRule.raiseAPriceFlag.equals("1")) {
            price_fixation = orderRule.fixation;
            Logger.i("固定加价:" + price_fixation);
        } else if (orderRule.raiseAPriceFlag.equals("2")) {
            price_ratio = orderRule.ratio;
            Logger.i("比例加价:" + price_ratio);
        }


        // Station count is ceil(km / leg length) - 1, where the leg length is urgentKm when fast
        // and baseKm otherwise; the threshold always uses baseKm. Example: 12,500 m, baseKm 5,
        // normal speed gives ceil(2.5) - 1 = 2 stations.
        if (distance > orderRule.baseKm * 1000) {
            state_num = (int) (Math.ceil((distance / 1000) / (isFast ? orderRule.urgentKm : orderRule.baseKm)) - 1);
            Logger.i("驿站数量" + state_num);
        }
        double transfer_station_money = state_num * orderRule.transferStationMoney;
        // Base fare is the normal or urgent base plus stations times transferStationMoney. With
        // base 10 and 3 per station, 2 stations give 16.
        price_base = (isFast ? orderRule.moneyBaseUrgent : orderRule.moneyBase) + transfer_station_money;
        Logger.i("基础运费" + price_base);

        // 超出公里数费用与超出公斤数费用取最大值
        double price_km, price_weight;
        // The distance surcharge applies beyond fixationKm (checked against the normal value). It
        // charges the km above fixationKmUrgent or fixationKm at the urgent or normal per-km rate,
        // for example (12.5 - 3) x 2 = 19.0, rounded half-up to cents.
        if (distance > orderRule.fixationKm * 1000) {
            price_km = (distance / 1000 - (isFast ? orderRule.fixationKmUrgent : orderRule.fixationKm))
                    * (isFast ? orderRule.urgentKmMoney : orderRule.baseKmMoney);
        } else {
            price_km = 0;
        }
        price_km = new BigDecimal(price_km).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        Logger.i("超过公里数费用:" + price_km);
        // Weight surcharge for the kg above weightBase. Only the larger of the two surcharges is
        // charged.
        if (weight_user > orderRule.weightBase) {
            price_weight = (weight_user - orderRule.weightBase) * orderRule.weightMoney;
        } else {
            price_weight = 0;
        }
        Logger.i("超过公斤数费用:" + price_weight);

        price_over = Math.max(price_km, price_weight);
        // Total is (surcharge + base + fixed) x ratio, then the coupon is applied. Example: 19 +
        // 16 + 0 = 35; a cash coupon of 5 gives 30, while a 0.8 discount instead gives 28.
        price_without_coupon = (price_over + price_base + price_fixation) * price_ratio;
        price_all = (price_without_coupon - coupon_fixed) * coupon_ratio;

        // A coupon larger than the fare clamps the total at 0.
        if (price_all < 0) {
            price_all = 0;
        }

        // Rounded half-up to one decimal, after which the span text reads the new price_all.
        price_all= new BigDecimal(price_all).setScale(1, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        tv_price.setText(getSpanText(2));
    }


    /**
     * 2.计算送达所需时间,设置预计送达时间
     */
    private void calculatingTime() {
        // Route duration is in seconds and is converted to milliseconds; take overtime and
        // per-station overtime are added as they are. Example: 1,200 s, 600,000 and 2 x 300,000
        // give 2,400,000 ms. Needs drivePath, orderRule and the state_num set by calculatingPrice.
        duration_send = drivePath.getDuration() * 1000 + orderRule.takeOvertime + orderRule.transferStationOvertime * state_num;
        tv_estimate.setText(getReceiveTime(duration_estimate + duration_send));
        setMapTimeInfo();
    }

    /**
     * 5.返回寄件人或收件人界面,带回当前界面的物品信息和寄件人、收件人信息
     */
    private void backInfo(@IntRange(from = 0, to = 1) int role) {
        // Proceeds only when there is no snapshot or its from is 1; otherwise the tap does
        // nothing.
        if (orderData != null && orderData.from != 1) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Snapshot of the current form. hasGoodsInfo is true once the goods hint is hidden.
        EnsureOrderData datas = new EnsureOrderData();
        datas.setHasData(true);
        datas.hasGoodsInfo = tv_goods_hint.getVisibility() != View.VISIBLE;
        datas.goodsType = tv_goods_type.getText().toString();
        datas.goodsValue = tv_goods_value.getText().toString();
        datas.goodsWeight = tv_goods_weight.getText().toString();
        datas.couponHint = tv_coupon_hint.getText().toString();
        datas.couponId = couponUserId;
        datas.couponFixed = coupon_fixed;
        datas.couponRatio = coupon_ratio;
        datas.duration_estimate = duration_estimate;
        datas.getTime = tv_get_time.getText().toString();
        datas.supportValueFlag = supportValueFlag;
        datas.supportValueMoney = tv_insured.getText().toString();
        datas.remark = et_remark.getText().toString().trim();
        datas.isGoodsImgUpload = isGoodsImgUpload;
        datas.imgPath = imgPath;
        datas.goodsImgId = goodsImgId;
        datas.isFast = isFast;
        bundle.putParcelable("orderData", datas);
        bundle.putParcelable("orderRule", orderRule);
        // Both branches send the same keys for both parties; only identity differs. The main
        // screen then replaces this one.
        if(role == 0){
            bundle.putString("identity", "sender");
            bundle.putString("slocate", poster[2].split(" ")[0]);
            bundle.putString("saddress", poster[2]);
            bundle.putString("sname", poster[0]);
            bundle.putString("sphone", poster[1]);
            bundle.putString("slatitude", poster[3]);
            bundle.putString("slongitude", poster[4]);
            bundle.putString("rlocate", receiver[2].split(" ")[0]);
            bundle.putString("raddress", receiver[2]);
            bundle.putString("rname", receiver[0]);
            bundle.putString("rphone", receiver[1]);
            bundle.putString("rlatitude", receiver[3]);
            bundle.putString("rlongitude", receiver[4]);
            jumpWithBundleAndFinish(MainActivity.class,bundle );

        }else{
            bundle.putString("identity", "receiver");
            bundle.putString("rlocate", receiver[2].split(" ")[0]);
            bundle.putString("raddress", receiver[2]);
            bundle.putString("rname", receiver[0]);
            bundle.putString("rphone", receiver[1]);
            bundle.putString("rlatitude", receiver[3]);
            bundle.putString("rlongitude", receiver[4]);
            bundle.putString("slocate", poster[2].split(" ")[0]);
            bundle.putString("saddress", poster[2]);
            bundle.putString("sname", poster[0]);
            bundle.putString("sphone", poster[1]);
            bundle.putString("slatitude", poster[3]);
            bundle.putString("slongitude", poster[4]);
            jumpWithBundleAndFinish(MainActivity.class,bundle );
        }
    }

    /**
     * Value 1 builds the photo label with a grey optional suffix. Value 2 builds the total with
     * price_all in large bold; price_all is read at call time, so the span must be rebuilt after
     * every recalculation. Any other value gives an empty span.
     */
    private SpannableStringBuilder getSpanText(@IntRange(from = 1, to = 2) int p) {
        if (p == 1) {
            return new SpanUtils()
                    .append("照片").setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                    .append("(选填)").setForegroundColor(ContextCompat.getColor(context, R.color.text_9d))
                    .create();
        } else if (p == 2) {
            return new SpanUtils()
                    .append("共 ").setForegroundColor(ContextCompat.getColor(context, R.color.text_26)).setFontSize(12, true)
                    .append(String.valueOf(price_all)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    .setForegroundColor(ContextCompat.getColor(context, R.color.main_color)).setFontSize(32, true)
                    .append(" 元").setForegroundColor(ContextCompat.getColor(context, R.color.text_26)).setFontSize(12, true)
                    .create();
        }
        return new SpannableStringBuilder("");
    }

    /**
     * 6.设置RadioGroup改变时字体加粗
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Child 0 is the normal button and child 1 the fast one, and the checked one turns bold.
        // Speed changes the leg length, base fare and per-km rate, so price and time are
        // recomputed whenever a route exists.
        switch (checkedId) {
            case R.id.rb_ensure_order_fast:
                isFast = true;
                ((RadioButton) group.getChildAt(1)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((RadioButton) group.getChildAt(0)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (drivePath != null) {
                    calculatingPrice();
                    calculatingTime();
                }
                break;
            case R.id.rb_ensure_order_normal:
                isFast = false;
                ((RadioButton) group.getChildAt(0)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((RadioButton) group.getChildAt(1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (drivePath != null) {
                    calculatingPrice();
                    calculatingTime();
                }
                break;
        }
    }

    /**
     * 进入相册
     */
    private void selectImg() {
        // Opens the gallery for a single image, with a camera entry, preview, compression and a
        // 1:1 aspect ratio. The result arrives in onActivityResult as CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Requests camera and storage access; the inherited permissionListener receives the result.
     * When a rationale is needed, the library's rationale dialog is shown.
     */
    private void getPermission() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .rationale((requestCode, rationale) -> {
                    AndPermission.rationaleDialog(context, rationale).show();
                })
                .start();
    }

    private void uploadImg(File file) {
        isGoodsImgUpload = 1;// 开始上传置为1，不能提交订单，上传完成置为2，再次选择图片置为1

        Logger.i("" + file.length());
        // Sends the current goodsImgId along with the file; on success the returned id replaces
        // it.
        OkGo.<OrderUploadImg>post(UrlConstant.ORDER_UPLOAD)
                .params(httpParams)
                .params("file", file)
                .params("goodsInfoId", goodsImgId)
                .execute(new DialogCallback<OrderUploadImg>(OrderUploadImg.class, this) {
                    @Override
                    public void onSuccess(Response<OrderUploadImg> response) {
                        OrderUploadImg orderUploadImg = response.body();
                        isGoodsImgUpload = TextUtils.isEmpty(goodsImgId) ? 0 : 2;
                        if (orderUploadImg != null) {
                            if (orderUploadImg.status == 1 && orderUploadImg.data != null) {
                                imgPath = file.getAbsolutePath();
                                goodsImgId = orderUploadImg.data.goodsInfoId;
                                ToastUtils.showToast(context, "上传图片成功");
                                isGoodsImgUpload = 2;
                                // Glide rejects loads for a destroyed activity, so the preview is
                                // set only while the screen is alive: isDestroyed is checked from
                                // API 17, isFinishing before that.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    if (!isDestroyed()) {
                                        GlideApp.with(EnsureOrderActivity.this)
                                                .load(file)
                                                .transform(new FitCenter())
                                                .into(iv_img);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        GlideApp.with(EnsureOrderActivity.this)
                                                .load(file)
                                                .transform(new FitCenter())
                                                .into(iv_img);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public String setDialogMessage() {
                        return "正在上传图片,请稍后...";
                    }

                    @Override
                    public void onError(Response<OrderUploadImg> response) {
                        // Upload failures are shown as a toast.
                        isGoodsImgUpload = TextUtils.isEmpty(goodsImgId) ? 0 : 2;
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }

                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("ensureOrder  onActivityResult" + resultCode + "," + requestCode);

        // Only RESULT_OK results are handled; a cancelled screen leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOODS_INFO:
                    if (data != null) {
                        tv_goods_hint.setVisibility(View.GONE);
                        ll_goods.setVisibility(View.VISIBLE);
                        tv_goods_type.setText(data.getStringExtra("type"));
                        tv_goods_value.setText(data.getStringExtra("value"));
                        tv_goods_weight.setText(data.getStringExtra("weight"));
                        goods_pos = data.getIntegerArrayListExtra("position");
                        // Weight drives the weight surcharge, so the price is recomputed.
                        // calculatingPrice closes the screen if the route is still missing.
                        weight_user = Integer.valueOf(data.getStringExtra("weight").replace("公斤", ""));
                        Logger.i("weight_user" + weight_user);
                        calculatingPrice();
                    }
                    break;

                case PAY_MODE:
                    if (data != null) {
                        boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                        // A successful payment reported by the waiting screen moves on to the
                        // payment-success screen with the stored orderId.
                        if (isSuccess) {
                            Logger.i("支付成功回调ensureOrder");
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", orderId);
                            jumpWithBundleAndFinish(PaymentSuccessActivity.class,bundle);
                        }
                    }
                    break;

                case PictureConfig.CHOOSE_REQUEST:
                    // Takes the single selected item and prefers the compressed file when
                    // compression ran.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia im = selectList.get(0);
                    String imgUrl;
                    if (im.isCompressed()) {
                        imgUrl = im.getCompressPath();

                    } else {
                        imgUrl = im.getPath();
                    }

                    if (!TextUtils.isEmpty(imgUrl)) {
                        uploadImg(new File(imgUrl));
                    }

                    break;

                case COUPON:
                    if (data != null) {
                        String type = data.getStringExtra("type");
                        Logger.i("type::" + type);
                        // Type 0 is a cash amount; any other type is a discount ratio. Each branch
                        // resets the other coupon field, so a new coupon fully replaces the
                        // previous one.
                        if (type.equals("0")) {   // 现金券
                            couponUserId = data.getStringExtra("couid");
                            String money = data.getStringExtra("coupon");
                            coupon_fixed = Double.valueOf(money);
                            coupon_ratio = 1;
                            tv_coupon_hint.setText("-¥ ".concat(money + ""));
                            tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_253));
                        } else {
                            couponUserId = data.getStringExtra("couid");
                            double discount = Double.parseDouble(data.getStringExtra("discount"));
                            coupon_fixed = 0;
                            coupon_ratio = discount;
                            // The ratio is shown in tenths, so 0.8 gives 8折.
                            tv_coupon_hint.setText((Math.round(discount * 10) + "").concat("折"));
                            tv_coupon_hint.setTextColor(ContextCompat.getColor(context, R.color.text_253));
                        }
                        calculatingPrice();
                    }
                    break;

                case INSURANCE:
                    if (data != null) {
                        insurance = data.getIntExtra("insuranceValue", 0);
                        tv_insured.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
                        tv_insured.setText(String.valueOf(insurance).concat("元"));
                        // The insured flag is set only for a positive amount.
                        if (insurance > 0) {
                            supportValueFlag = 1;
                        }
                    }
                    break;

            }
        }
    }

    /**
     * System back asks for confirmation instead of closing.
     */
    @Override
    public void onBackPressed() {
        showBackPopupWindow();
    }

    /**
     * Forwards destroy to the map, ends the analytics page, and cancels any pending order request
     * by its tag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        MobclickAgent.onPageEnd("generateOrder");
        MobclickAgent.onKillProcess(this);

        OkGo.getInstance().cancelTag(UrlConstant.GENERATE_ORDER);
    }

}
