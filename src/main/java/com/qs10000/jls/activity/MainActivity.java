/*
 * Runs a map screen where an s* record and an r* record (name, phone, address, coordinates) are
 * filled in and then sent together to EnsureOrderActivity. A one-shot AMap location fix seeds the
 * n*, d* and place-label fields. Each camera stop runs a nearby POI search, and its first hit
 * renames the place and fetches nearby markers. showSendLayout opens the form for the side chosen
 * by info, and backMain closes it, copying the form and the d* pair into that side. Once both
 * sides are done, backMain bundles them, starts EnsureOrderActivity and resets the shared flags.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.Interface.OnSoftKeyboardStateChangedListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.AddressManagerBean;
import com.qs10000.jls.bean.EnsureOrderData;
import com.qs10000.jls.bean.OrderRuleBean;
import com.qs10000.jls.bean.SenderMarkerBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.PhoneInputFilter;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.VersionUpdateUtil;
import com.qs10000.jls.utils.map.AMapStyleUtil;
import com.qs10000.jls.widget.CustomRelativeLayout;
import com.qs10000.jls.widget.SlideMenu;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The LocationSource contract is met by activate and deactivate. The geocode listener writes a
 * formatted address into tvSendAddress, and the POI listener feeds onPoiSearched, which drives the
 * place label and the nearby marker fetch.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LocationSource, GeocodeSearch
        .OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final String ACTION_CLICK = "notification_click";
    public Notification.Builder builder;
    private MapView map;
    /**
     * Assigned only in initMap, which runs from the permission success callback registered in
     * initPermission, so every method that touches the map relies on that callback having run
     * first.
     */
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Replaced by each initLocation call, destroyed and nulled by deactivate on every pause, and
     * recreated without options or a listener in onResume or activate when it is null.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set when a location fix arrives while isBackFromEnsure is true; backMain then lets the d*
     * pair overwrite the r* coordinates even though the screen was restored from
     * EnsureOrderActivity.
     */
    private boolean isLocate;
    private RelativeLayout Layout_identi;
    private LinearLayout layout_Money, layout_Help, layout_About, layout_Exit, layout_Invite;
    private RelativeLayout layout_sendMan, layout_reMan, layoutAddress;
    public RelativeLayout rl_main_help_guide;
    private LinearLayout layout_bottom, slayout3, layout_Address;
    private CardView slayout1, slayout2, slayoutAd;
    private ImageView ivBack, ivUser, ivMessage, ivDingwei1, ivDingwei2, ivEdit;
    public TextView activity_tv_user_name;
    public ImageView activity_iv_user;
    public TextView tv_cancel;
    public TextView tv_ensure;
    public TextView tv_progress;
    public ProgressBar pb;
    private DrawerLayout drawerlayout;
    private Marker locationMarker;
    private CameraUpdate cameraUpdate;
    private TextView tvSendtitle, tvRecei, tvAddressBook, tvPhoneBook, tvSendInfo, tvAd, tvTemp;
    private LinearLayout dl, viewLeft2Right;
    private RelativeLayout Layout_Order;
    private CustomRelativeLayout crlayout_main;
    private LinearLayout layoutRightTemp;
    private View viewTemp;
    /**
     * isSendDone and isReceiDone are set by backMain(1) for the side being saved, and by
     * backAsSender and backAsReceiver. Once both are true, backMain hands the order off and clears
     * both.
     */
    private boolean isOpen, isSendDone, isReceiDone;
    private TextView tvFinish;
    private TextView tvSendAddress;
    /**
     * Form inputs shared by both sides: showSendLayout fills them from the chosen side's saved
     * values or blanks them, and backMain copies them into that side and then clears them.
     */
    private EditText etAddress, etName, etPhone;
    /**
     * The d* pair is the coordinate the open form will store for the current side, and the n* pair
     * is the last located position, used to reset the d* pair. They start as "" rather than null,
     * so backMain can copy them into s* or r* coordinates before any fix arrives, and the later
     * empty checks there catch that case.
     */
    private String dLatitude = ""
            , dLongitude = ""
            , nLatitude = ""
            , nLongitude = ""
            , sName, sPhone, sAddress, sLatitude, sLongitude, rName, rPhone, rAddress, rLatitude, rLongitude
            , info = ""
            , sAreaCode, rAreaCode, careacode;
    /**
     * Pin icon read by addMarkerInScreenCenter when it creates the marker, so callers swap it
     * first: home_icon_position for the map view, dangqianposition while the form is open.
     */
    private Bitmap bitmap;
    /**
     * True after backAsSender or backAsReceiver restore an order. While set, camera stops skip the
     * POI search, onResume zooms without a new fix, and backMain keeps the restored labels and s*
     * coordinates instead of taking locateNow and the d* pair.
     */
    private boolean isBackFromEnsure;
    /**
     * isFromConcat is set when a contact or address-book entry fills the form; the next onResume
     * then skips reading location extras once and clears it. isGetRule is set by a successful
     * getRule, so backMain fetches the rule at most once per order.
     */
    private boolean sNotLocate, isDrawpos, isFromConcat, isGetRule;
    private TextView tvInfoTip;
    private TextView tvIdentifyNow;
    private CustomRelativeLayout layoutContent;
    private LinearLayout layoutLeft;
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    /**
     * sLocate and rLocate are the place labels for the s* and r* sides; they come from the fix,
     * the location extras, the address book or the restored bundle, and are shown in tvSendAddress
     * when that side's form opens.
     */
    private String sLocate;
    private String rLocate;
    /**
     * Current place label, taken from the fix's POI name, the first POI hit or the restored
     * sLocate; it is set to null after each hand-off, so clearInfo then blanks the labels.
     */
    private String locateNow;
    private boolean isSendlayout;
    private PoiItem firstItem;
    private String city;
    /**
     * POI name of the last successful fix only; backMain shows it as the s* summary title when the
     * r* side is saved before the s* side.
     */
    private String locateInit;
    private LatLonPoint lp;
    private PoiResult poiResult;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private LatLonPoint searchLatlonPoint;
    /**
     * Vertical pin offset chosen in addMarkerInScreenCenter while the form is closed: 0 keeps the
     * pin at map centre, 1 puts it 500 px lower. backMain sets 1; showLocate, clearInfo and the
     * relocate path in onResume set 0. Being static, it is shared by every instance of this
     * activity.
     */
    private static int sSendlayout;
    /**
     * When true while the form is open, addMarkerInScreenCenter puts the pin at the map's centre
     * rather than 500 px above it; the second locate button and the extras path in onResume set
     * it.
     */
    private boolean fromReusme;
    private Double latitude;
    private Double longitude;
    /**
     * area, province and city come from the fix or from the location extras, and are sent to
     * getRule, to showAllPopup and in the hand-off bundle.
     */
    private String area;
    public PopupWindow progressPopupWindow;
    private String province;
    private OnSoftKeyboardStateChangedListener listener;
    private boolean mIsSoftKeyboardShowing;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    /**
     * Carried to and from EnsureOrderActivity as a Parcelable; it is replaced by an empty instance
     * right after each hand-off.
     */
    public EnsureOrderData orderData;
    /**
     * Order rule from getRule's response or from the orderRule extra in onNewIntent, passed on as
     * rulebean in the hand-off bundle.
     */
    private OrderRuleBean bean;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long exitTime;
    /**
     * Lets showAllPopup run once per activity instance; each of the three callers checks it, and
     * showAllPopup clears it.
     */
    private boolean isFirst = true;
    /**
     * Markers from the last nearby fetch, kept as Objects and cast back to Marker when setMarkers
     * removes them.
     */
    private ArrayList<Object> listMarkers;
    /**
     * Window focus as last reported to onWindowFocusChanged; the location fix and the help-guide
     * tap read it before showing the popup.
     */
    private boolean hasFocus;
    public NotificationManager notificationManager;
    private AppCompatImageView iv_user_header;
    private AppCompatImageView iv_user_center;
    private ArrayList<MarkerOptions> listsOption;
    /**
     * tempLat and tempLng hold the last camera target, the first POI hit or the location extras.
     * backMain and showSendLayout re-place the pin there, and before the first camera stop they
     * are null, so unboxing them throws inside those try blocks.
     */
    private Double tempLat;
    private Double tempLng;
    private SlideMenu slideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be inflated before initlayout, because initlayout looks up every view by
        // id.
        setContentView(R.layout.activity_main);
        initlayout();
        map = (MapView) findViewById(R.id.activity_main_map);
        // MapView needs the activity lifecycle forwarded to it, starting here with the saved
        // state; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        map.onCreate(savedInstanceState);
        observeKeyBoard();
        // The success callback is registered before the permission request below, so a grant can
        // run initMap and create aMap.
        initPermission();
        getPermissionLocation();
        BaseApplication.instance.addActivity(this);
    }

    /**
     * Detects the soft keyboard from layout changes: it is taken as shown when the visible frame's
     * bottom sits more than a third of the screen height above the screen's bottom. For example,
     * with a 1920 px screen and r.bottom at 1100, the difference is 820, which exceeds 640, so it
     * counts as shown.
     */
    private void observeKeyBoard() {
        listener = new OnSoftKeyboardStateChangedListener() {
            @Override
            public void onSoftKeyboardChanged(boolean isKeyboardShow, int keyboardHeight) {
                Logger.i("软键盘 状态监听：" + isKeyboardShow + "," + keyboardHeight);
                showInfoLayoutSoftOpen(isKeyboardShow, keyboardHeight);
            }
        };
        mIsSoftKeyboardShowing = false;
        // The screen height is read once here and captured by the layout listener, so each later
        // check compares against this value.
        final int screenHeight = PhoneInfoUtil.getHeight(this);
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                MainActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = (heightDifference) > screenHeight / 3;
                Logger.i("heightDifference: " + heightDifference);
                // The listener fires only when the shown or hidden state flips, not on every
                // layout pass, so the form is moved once per keyboard change.
                if (mIsSoftKeyboardShowing && !isKeyboardShowing || !mIsSoftKeyboardShowing && isKeyboardShowing) {
                    mIsSoftKeyboardShowing = isKeyboardShowing;
                    listener.onSoftKeyboardChanged(mIsSoftKeyboardShowing, heightDifference);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(mLayoutChangeListener);

    }

    /**
     * Lifts the bottom form (slayout3) above the keyboard by setting its bottom margin: 1000 px on
     * screens above 480 dpi, 380 px otherwise, and back to 0 when the keyboard hides. The cast
     * needs slayout3's parent to be a FrameLayout.
     */
    private void showInfoLayoutSoftOpen(boolean isKeyBoard, int move) {
        Logger.i("isKeyBoard:" + isKeyBoard + "," + move + ",--" + PhoneInfoUtil
                .getHeight(this));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slayout3
                .getLayoutParams();
        if (isKeyBoard) {
            if (PhoneInfoUtil.getDpi(this) > 480) {
                layoutParams.setMargins(0, 0, 0, 1000);
            }
            else if (PhoneInfoUtil.getDpi(this) <= 480) {
                Logger.i("bottom：300");
                layoutParams.setMargins(0, 0, 0, 380);
            } else {
                layoutParams.setMargins(0, 0, 0, move);
            }
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        slayout3.setLayoutParams(layoutParams);
    }

    /**
     * Reads the default display's metrics and only logs width, height, density and density dpi.
     */
    private void getPhoneWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Logger.i("屏幕宽度:" + screenWidth + "高度:" + screenHeight + "密度:" + density + "密度dpi：" + densityDpi);
    }

    /**
     * Requests camera, storage, contacts and both location permissions under request code 100,
     * with results going to permissionListener; onCreate calls it, and so does every showLocate.
     */
    private void getPermissionLocation() {
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission
                                .READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                                .ACCESS_COARSE_LOCATION)
                .callback(permissionListener)
                .start();
    }

    /**
     * Called from onCreate and again on each resume, so each call replaces the success callback
     * with one that builds the map.
     */
    private void initPermission() {
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                initMap();
            }
        });
    }

    /**
     * Sets up the map once permissions are granted: custom style, no zoom buttons or my-location
     * layer, and the initial location request. It then loads the pin bitmap and registers the
     * camera listener that drives the POI search, and it creates the geocoder.
     */
    private void initMap() {
        aMap = map.getMap();
        aMap.setCustomMapStylePath(AMapStyleUtil.getStyleDir(context));
        aMap.setMapCustomEnable(AMapStyleUtil.getStyleEnable());
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.tiltGesturesEnabled(false);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // The negative margin moves the map logo below the map's bottom edge.
        uiSettings.setLogoBottomMargin(-50);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        initLocation();

        bitmap = decodeRaw(R.drawable.home_icon_position);
        // Each camera stop makes the pin jump and records the new centre in tempLat and tempLng.
        // Unless an order was just restored, it also starts a POI search whose first hit renames
        // the place and reloads nearby markers.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                startJumpAnimation();
                searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target
                        .longitude);
                tempLat = searchLatlonPoint.getLatitude();
                tempLng = searchLatlonPoint.getLongitude();
                if (!isBackFromEnsure) {
                    poiSearch(searchLatlonPoint.getLatitude(), searchLatlonPoint.getLongitude());
                    isBackFromEnsure = false;
                }
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * Replaces the pin with a new marker held at a fixed screen pixel, so it stays put while the
     * map pans under it. With a 1000 px tall map, y is 500 at centre, 0 when the form is open and
     * fromReusme is false, and 1000 when closed with sSendlayout 1. A non-null locationLatLng
     * moves the camera there at zoom 18, and that move ends in onCameraChangeFinish.
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        if (aMap.getMapScreenMarkers().size() > 0)
            aMap.getMapScreenMarkers().clear();
        LatLng latLng = aMap.getCameraPosition().target;
        LatLng endLatLng = new LatLng(latLng.latitude + 0.19, latLng.longitude + 0.15);
        Point point = aMap.getProjection().toScreenLocation(locationLatLng);
        // The marker takes whatever bitmap is current, so callers set bitmap before calling this
        // method.
        if (locationMarker == null) {
            locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        } else {
            locationMarker.remove();
            locationMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        }
        if (isSendlayout) {
            if (fromReusme) {
                locationMarker.setPositionByPixels(map.getWidth() / 2, (map.getHeight()) / 2);
            } else {
                locationMarker.setPositionByPixels(map.getWidth() / 2, (map.getHeight()) / 2 - 500);
            }
        } else {
            Logger.i("screnn Position x: sendelayout false" + map.getWidth() / 2 + ",,y " + map
                    .getHeight() / 2 + ".." + sSendlayout);
            if (sSendlayout == 0) {
                locationMarker.setPositionByPixels(map.getWidth() / 2, (map.getHeight()) / 2);
            } else {
                locationMarker.setPositionByPixels(map.getWidth() / 2, (map.getHeight()) / 2 + 500);
            }
        }
        if (locationLatLng != null) {
            Logger.i("移动屏幕中心点" + locationLatLng.latitude + ",," + locationLatLng.longitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 18));
        }
        locationMarker.setZIndex(1.0f);
    }

    /**
     * Resets the closed-map pin offset and re-requests permissions. With init it starts a fresh
     * fix; otherwise it only zooms to 18 at the current target without the my-location layer.
     */
    private void showLocate(boolean init) {
        Logger.i("showLocate");
        sSendlayout = 0;
        getPermissionLocation();
        if (init) {
            initLocation();
        } else {
            aMap.setMyLocationEnabled(false);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
    }

    /**
     * Animates the pin toward a point 125 dp above it. The interpolator maps 0 to 0, 0.25 to
     * 0.375, 0.5 to 0.5, 0.75 to about 0.067 and 1 back to 0, so the pin rises at most half of the
     * offset and lands where it started, over 600 ms.
     */
    private void startJumpAnimation() {

        if (locationMarker != null) {
            final LatLng latLng = locationMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= DensityUtil.dip2px(this, 125);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            animation.setDuration(600);
            locationMarker.setAnimation(animation);
            locationMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * Every call destroys the previous AMapLocationClient and makes a new one, and each sends
     * one fix to locationListener.
     */
    private void initLocation() {
        Logger.i("吊起定位");
        // The previous client is stopped and destroyed first, so only the new client reports to
        // locationListener.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Receives each fix. Error code 0 means success: the fix then becomes the current place, the
     * d* and n* pairs, the area code and the region names, the pin is redrawn and the camera moves
     * to the fix. On failure, only the log entry is written.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            Logger.i("定位回调");
            if (null != loc) {
                StringBuffer buffer = new StringBuffer();
                if (loc.getErrorCode() == 0) {
                    Logger.i("定位成功");
                    buffer.append("定位成功" + "\n");
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    DataUtil.locateLat = loc.getLatitude();
                    DataUtil.locateLng = loc.getLongitude();
                    // d* and n* get the same value here; n* keeps it as the reset point that
                    // showSendLayout and onResume copy back into d*.
                    dLatitude = "" + String.valueOf(latitude);
                    dLongitude = "" + String.valueOf(longitude);
                    nLatitude = dLatitude;
                    nLongitude = dLongitude;
                    locateNow = loc.getPoiName();
                    locateInit = loc.getPoiName();
                    careacode = loc.getAdCode();
                    province = loc.getProvince();
                    city = loc.getCity();
                    area = loc.getDistrict();
                    LatLng loLatLng = new LatLng(latitude, longitude);
                    DataUtil.highprecison = String.valueOf(loc.getAccuracy());
                    Logger.i("notLocate?" + sNotLocate);
                    // Both side labels start as the fix's POI name, and backMain or onResume later
                    // replace them per side.
                    sLocate = rLocate = locateNow;
                    // After a restore from EnsureOrderActivity, the fix overwrites the shown label
                    // and sets isLocate, which makes backMain take the d* pair for the r* side.
                    if (isBackFromEnsure) {
                        tvSendAddress.setText(sLocate);
                        isLocate = true;
                    }
                    // The version popup waits until the help guide has been dismissed, the window
                    // has focus and this is the first showing; province is set a few lines above,
                    // so it is known at this point.
                    if (SPUtils.commonSetting(context).getBoolean("main_page_help", false)) {
                        if (hasFocus && isFirst) {
                            showAllPopup();
                        }
                    }
                    Logger.i("sLocate:" + sLocate + ",r " + rLocate + ",l " + locateNow + "," +
                            isBackFromEnsure + "," + isReceiDone + "," + rLatitude + ","
                            + rLongitude + "," + isSendDone);
                    // Passing null only redraws the pin; the next line moves the camera to the
                    // fix, and that move's camera stop starts the POI search.
                    addMarkerInScreenCenter(null);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loLatLng, 18));
                } else {
                    Logger.i("定位失败");
                    buffer.append("定位失败" + "\n");
                    buffer.append("错误码:" + loc.getErrorCode() + "\n");
                    buffer.append("错误信息:" + loc.getErrorInfo() + "\n");
                    buffer.append("错误描述:" + loc.getLocationDetail() + "\n");
                }
            } else {
                Log.e(TAG, "onLocationChanged: 定位失败 loc is null");
            }
        }
    };

    /**
     * Keeps the map's location callback and, only when no client exists, starts a one-shot
     * high-accuracy client.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Logger.i("激活定位");
        mListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Also called from onPause, so each pause destroys the location client and nulls it.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    /**
     * Builds a one-shot, high-accuracy request with address data enabled, which the fix needs for
     * getPoiName, getAdCode and the province, city and district. Network calls time out after 3000
     * ms.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(3000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it sets HTTP for every client, not only for this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(true);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Binds every view, shows the help overlay until the main_page_help preference is true, and
     * attaches input filters. It also sets up the drawer, which shifts the content sideways as it
     * slides, and registers this activity as the click handler for every tappable view.
     */
    private void initlayout() {
        drawerlayout = (DrawerLayout) findViewById(R.id.dl_main2);
        TextView tv_main_help_guide = (TextView) findViewById(R.id.tv_main_help_guide);
        rl_main_help_guide = (RelativeLayout) findViewById(R.id.rl_main_help_guide);
        if (SPUtils.commonSetting(context).getBoolean("main_page_help", false)) {
            rl_main_help_guide.setVisibility(View.GONE);
        } else {
            rl_main_help_guide.setVisibility(View.VISIBLE);
        }
        activity_iv_user = (ImageView) findViewById(R.id.activity_iv_user);
        activity_tv_user_name = (TextView) findViewById(R.id.activity_tv_user_name);
        layout_bottom = (LinearLayout) findViewById(R.id.activity_main_layout_bottom);
        slayout1 = (CardView) findViewById(R.id.activity_main_layout_bottom_1);
        ivDingwei1 = (ImageView) findViewById(R.id.activity_main_iv_dingwei_1);
        slayout2 = (CardView) findViewById(R.id.activity_main_layout_bottom_2);
        slayout3 = (LinearLayout) findViewById(R.id.activity_main_layout_bottom_3);
        ivDingwei2 = (ImageView) findViewById(R.id.activity_main_iv_dingwei_2);
        layout_sendMan = (RelativeLayout) findViewById(R.id.activity_main_layout_send);
        layout_reMan = (RelativeLayout) findViewById(R.id.activity_main_layout_receive);
        ivBack = (ImageView) findViewById(R.id.activity_main_iv_back);
        ivUser = (ImageView) findViewById(R.id.activity_main_iv_user);
        ivMessage = (ImageView) findViewById(R.id.activity_main_iv_message);
        etAddress = (EditText) findViewById(R.id.activity_main_send_man_et_address);
        etAddress.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        etName = (EditText) findViewById(R.id.activity_main_send_man_et_name);
        etName.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        etPhone = (EditText) findViewById(R.id.activity_main_send_man_et_phone);
        // The phone field takes only what PhoneInputFilter passes and at most 11 characters.
        etPhone.setFilters(new InputFilter[]{new PhoneInputFilter(), new InputFilter.LengthFilter
                (11)});
        tvAddressBook = (TextView) findViewById(R.id.activity_main_send_man_tv_address_book);
        tvPhoneBook = (TextView) findViewById(R.id.activity_main_send_man_tv_name_book);
        tvFinish = (TextView) findViewById(R.id.activity_main_tv_finish);
        tvSendAddress = (TextView) findViewById(R.id.activity_main_send_man_title_tv);
        tvInfoTip = (TextView) findViewById(R.id.activity_main_tv_info_tip);
        tvIdentifyNow = (TextView) findViewById(R.id.activity_main_tv_identify_now);
        tvSendtitle = (TextView) findViewById(R.id.activity_main_tv_send_title);
        tvSendInfo = (TextView) findViewById(R.id.activity_main_tv_send_info);
        tvRecei = (TextView) findViewById(R.id.activity_main_tv_recei);
        slayoutAd = (CardView) findViewById(R.id.activity_main_layout_ad);
        slayoutAd.setVisibility(View.INVISIBLE);
        tvAd = (TextView) findViewById(R.id.activity_main_tv_ad);
        layout_Address = (LinearLayout) findViewById(R.id.activity_home_layout_user_pocket);
        Layout_Order = (RelativeLayout) findViewById(R.id.activity_home_layout_messagecenter);
        layout_Money = (LinearLayout) findViewById(R.id.activity_home_layout_message_confirm);
        Layout_identi = (RelativeLayout) findViewById(R.id.activity_home_help_center);
        layout_Help = (LinearLayout) findViewById(R.id.activity_home_layout_invite);
        layout_Invite = (LinearLayout) findViewById(R.id.activity_home_layout_setup);
        layout_About = (LinearLayout) findViewById(R.id.activity_home_layout_about);
        layout_Exit = (LinearLayout) findViewById(R.id.activity_home_layout_exit);
        ivEdit = (ImageView) findViewById(R.id.user_edit);
        layoutContent = (CustomRelativeLayout) findViewById(R.id.activity_main_layout_content);
        layoutLeft = (LinearLayout) findViewById(R.id.main_left);
        drawerlayout.setScrimColor(getResources().getColor(R.color.bg_50_26));
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Logger.i("onDrawerSlide");
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // While the drawer slides, the content is laid out starting at the drawer panel's
                // right edge, one display width wide, so the panel pushes the content instead of
                // covering it.
                layoutContent.layout(layoutLeft.getRight(), 0, layoutLeft.getRight() +
                        display.getWidth(), display.getHeight());

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Logger.i("onDrawerOpened");
                layoutLeft.setClickable(true);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Logger.i("onDrawerClosed");
                layoutLeft.setClickable(false);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Locked closed, so swipes cannot open the drawer; only the user icon's openDrawer call
        // does.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Role flag 0 and 1 pick the label's text; any other value leaves the layout's text.
        if (SPUtils.getRoleFlag(context) == 0) {
            tvIdentifyNow.setText("发件人");
        } else if (SPUtils.getRoleFlag(context) == 1) {
            tvIdentifyNow.setText("接力人");
        }

        setExitVisible();
        setOnclick(layout_sendMan, layout_reMan, tvFinish, tvAddressBook, tvPhoneBook, ivBack, ivUser
                , slayoutAd, ivMessage, layout_Address, Layout_Order, layout_Money, Layout_identi, layout_Help,
                layout_Invite, layout_About, layout_Exit, ivEdit, tvSendAddress, ivDingwei1,
                ivDingwei2, tv_main_help_guide);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        // The two entry cards set info before the login check, so info names the last tapped side
        // even when the user is sent to registration. Each card needs login and location
        // permission before showSendLayout opens the form.
        switch (view.getId()) {
            case R.id.activity_main_layout_receive:
                info = "收件";
                if (!isLogin()) {
                    jumpTo(RegisterActivity.class);
                    return;
                }
                if (!isPermissionLocation()) {
                    AndPermission
                            .with(this)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .callback(permissionListener)
                            .start();
                    return;
                }
                showSendLayout(0);
                break;
            case R.id.activity_main_layout_send:
                info = "发件";
                if (!isLogin()) {
                    jumpTo(RegisterActivity.class);
                    return;
                }
                if (!isPermissionLocation()) {
                    AndPermission
                            .with(this)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .callback(permissionListener)
                            .start();
                    return;
                }
                showSendLayout(0);
                break;
            case R.id.activity_main_iv_back:
                backMain(0);
                break;
            case R.id.activity_main_tv_finish:
                // Checks run in order: address, empty phone, phone format (mobile or fixed line),
                // then name. The first failure shows a toast and leaves the form open; only a full
                // pass saves through backMain(1).
                if (TextUtils.isEmpty(etAddress.getText())) {
                    ToastUtils.showShort("请完善地址信息");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtils.showShort("请完善您的电话信息");
                    return;
                }
                if (!MatchUtils.isMobileNO(etPhone.getText().toString()) && !MatchUtils.isPhone(etPhone.getText().toString())) {
                    com.qs10000.jls.utils.ToastUtils.showToast(MainActivity.this, "请输入正确的联系电话");
                    return;
                }
                if (TextUtils.isEmpty(etName.getText())) {
                    ToastUtils.showShort("请完善您的姓名信息");
                    return;
                }
                backMain(1);
                break;

            case R.id.activity_main_send_man_title_tv:
                // onResume reads the returning location extras; clearing isFromConcat keeps that
                // read from being skipped, and clearing isBackFromEnsure lets it run.
                isBackFromEnsure = false;
                isFromConcat = false;
                fromReusme = false;
                jumpTo(LocaAddressActivity.class);
                break;
            case R.id.activity_main_iv_dingwei_1:
                showLocate(true);
                break;
            case R.id.activity_main_iv_dingwei_2:
                // The form's locate button sets fromReusme, so the redrawn pin sits at the map's
                // centre rather than 500 px above it.
                fromReusme = true;
                showLocate(true);
                break;
            case R.id.activity_main_iv_user:
                if (!drawerlayout.isDrawerOpen(layoutLeft)) {
                    drawerlayout.openDrawer(layoutLeft);
                } else {
                    drawerlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_main_iv_message:
                jumpToIfLogin(MessageCenterActivity.class);
                break;
            case R.id.activity_main_send_man_tv_address_book:
                Bundle b = new Bundle();
                b.putBoolean("isMain", true);
                // Opens the address book for result code 1111; a chosen entry returns with result
                // 1104 and fills the open form in onActivityResult.
                jumpForResultIfLogin(AddressManagerActivity.class, 1111, b);
                break;
            case R.id.activity_main_send_man_tv_name_book:
                if (isPermissionReadConcact()) {
                    chooseConcact();
                } else {
                    // Below API 23, permissions are granted at install time, so only a toast is
                    // shown here.
                    if (Build.VERSION.SDK_INT >= 23) {
                        AndPermission
                                .with(this)
                                .requestCode(100)
                                .permission(Manifest.permission.READ_CONTACTS).callback(permissionListener).start();
                    } else {
                        ToastUtils.showShort("请授权读取通讯录权限");
                    }
                    return;
                }
                break;
            case R.id.activity_home_help_center:
                jumpToIfLogin(ChangeIdentiActivity.class);
                if (drawerlayout.isDrawerOpen(layoutLeft)) {
                    drawerlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_home_layout_about:
                jumpToIfLogin(AboutActivity.class);
                break;
            case R.id.activity_home_layout_exit:
                showExit();
                break;
            case R.id.activity_home_layout_messagecenter:
                jumpToIfLogin(MypOrderActivity.class);
                drawerlayout.closeDrawer(layoutLeft);
                break;
            case R.id.activity_home_layout_message_confirm:
                jumpToIfLogin(MyPocketActivity.class);
                break;
            case R.id.activity_home_layout_invite:
                jumpToIfLogin(HelpCenterActivity.class);
                break;
            case R.id.activity_home_layout_setup:
                Bundle inviteBundle = new Bundle();
                // The invite page URL gets the stored user id as its userId query parameter.
                inviteBundle.putString("url", UrlConstant.INVITE_FIRENDS.concat("?userId=".concat(SPUtils.getUserID
                        (context))));
                inviteBundle.putBoolean("isEnsure", false);
                inviteBundle.putBoolean("isXieyi", false);
                jumpWithBundle(WebViewActivity.class, inviteBundle);
                break;
            case R.id.activity_home_layout_user_pocket:
                jumpToIfLogin(AddressManagerActivity.class);
                break;
            case R.id.user_edit:
                jumpToIfLogin(UpdateUserInfoActivity.class);
                break;
            case R.id.tv_main_help_guide:
                // Dismissing the guide stores the preference, so initlayout hides the overlay from
                // then on, and shows the version popup at once if a fix has already set province.
                SPUtils.commonSetting(context).edit().putBoolean("main_page_help", true).apply();
                rl_main_help_guide.setVisibility(View.GONE);
                if (hasFocus) {
                    if (isFirst) {
                        if (!TextUtils.isEmpty(province)) {
                            showAllPopup();
                        }
                    }
                }
        }
    }

    /**
     * Same request as getPermissionLocation, plus a rationale dialog when the system asks for one.
     */
    private void getPermission() {
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission
                                .READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .READ_CONTACTS
                        , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                                .ACCESS_COARSE_LOCATION)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    /**
     * Asks for confirmation first; "是" starts the system contact picker with request code 0, and
     * onActivityResult reads the picked contact.
     */
    private void chooseConcact() {
        final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
        popupWindow.createType1(tvAd, 0, "提示", "确定从通讯录选择联系人？", "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK
                        , ContactsContract.Contacts.CONTENT_URI), 0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Confirming logout blanks the stored token and user id, hides the logout item, resets the
     * form, starts a fresh fix, restores the default avatar and closes the drawer.
     */
    private void showExit() {
        final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
        popupWindow.createType1(ivEdit, 0, "退出登录", "", "取消", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setToken("", context);
                SPUtils.setUserID("", context);
                popupWindow.dismiss();
                setExitVisible();
                clearInfo();
                initLocation();
                activity_tv_user_name.setText("");
                activity_iv_user.setImageResource(R.drawable.leftbar_img_headsculpture);
                layout_sendMan.setClickable(true);
                layout_reMan.setClickable(true);
                drawerlayout.closeDrawer(layoutLeft);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Closes the form. key 0 discards the input; key 1 saves it into the s* or r* side chosen by
     * info. Either way, the map returns to full size with the home pin drawn 500 px below centre,
     * and the form fields are cleared. When both sides are done and have coordinates, the order is
     * handed to EnsureOrderActivity and all per-order state is reset.
     */
    @SuppressLint("ResourceType")
    private void backMain(int key) {
        KeyboardUtils.hideSoftInput(this);
        isSendlayout = false;
        sSendlayout = 1;
        bitmap = decodeRaw(R.drawable.home_icon_position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, 0, 0, 0);
        map.setLayoutParams(layoutParams);
        sNotLocate = true;
        try {
            addMarkerInScreenCenter(new LatLng(tempLat, tempLng));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Discarding restores the label of a side not yet saved: the restored label after a return
        // from EnsureOrderActivity, otherwise the current place, which also becomes that side's
        // label.
        if (key == 0) {
            if (info.equals("发件")) {
                if (!isSendDone) {
                    if (isBackFromEnsure) {
                        tvSendAddress.setText(sLocate);
                    } else {
                        sLocate = locateNow;
                        tvSendAddress.setText(locateNow);
                    }
                }
            } else if (info.equals("收件")) {
                if (!isReceiDone) {
                    if (isBackFromEnsure) {
                        tvSendAddress.setText(rLocate);
                    } else {
                        rLocate = locateNow;
                        tvSendAddress.setText(locateNow);
                    }
                }
            }
        } else if (key == 1) {
            if (info.equals("发件")) {
                Logger.i("发件 信息::" + sLocate + "," + locateNow);
                // The saved address is the place label and the detail joined by one space, for
                // example "Plaza 3-201"; showSendLayout later splits it at that space.
                tvSendtitle.setText(tvSendAddress.getText().toString() + " " + etAddress.getText().toString()
                        .trim());
                isSendDone = true;
                tvSendInfo.setText(etName.getText().toString().trim() + " " + etPhone.getText().toString()
                        .trim());
                sName = etName.getText().toString().trim();
                sPhone = etPhone.getText().toString().trim();
                sAddress = tvSendAddress.getText().toString().trim() + " " + etAddress.getText().toString().trim();
                Logger.i("backMain  sla:" + sLatitude + "," + sLongitude);
                // A restored order keeps its bundled s* coordinates; otherwise the side takes the
                // d* pair that the fix, the location extras or the address book last set.
                if (!isBackFromEnsure) {
                    sLatitude = dLatitude;
                    sLongitude = dLongitude;
                }
                Logger.i("backMain::发件" + dLatitude + ",," + dLongitude + "，，" + sLatitude +
                        "，，" + sLongitude);
            } else if (info.equals("收件")) {
                isReceiDone = true;
                tvRecei.setText(etName.getText().toString().trim() + " " + etPhone.getText().toString()
                        .trim());
                rName = etName.getText().toString().trim();
                rPhone = etPhone.getText().toString().trim();
                rAddress = tvSendAddress.getText().toString().trim() + " " + etAddress.getText().toString
                        ().trim();
                // The r* side also takes the d* pair after a restore once a new fix has set
                // isLocate.
                if (!isBackFromEnsure || isLocate) {
                    rLongitude = dLongitude;
                    rLatitude = dLatitude;
                }

                Logger.i("backMain::收件" + dLatitude + ",," + dLongitude + "." + locateNow + "," +
                        rLatitude + "," + rLongitude + "，" + locateInit + "，" + isSendDone);
                if (!isSendDone) {
                    tvSendtitle.setText(locateInit);
                }
            }
            // If the rule request failed earlier, isGetRule is still false, so the next save asks
            // again.
            if (!isGetRule) {
                getRule();
            }
        }
        slayout1.setVisibility(View.VISIBLE);
        ivDingwei2.setVisibility(View.GONE);
        ivDingwei1.setVisibility(View.VISIBLE);
        ivUser.setVisibility(View.VISIBLE);
        ivMessage.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        slayoutAd.setVisibility(View.INVISIBLE);
        slayout2.startAnimation(getDownAnimation());
        slayout1.startAnimation(getUpAnimation());
        slayout2.setVisibility(View.GONE);
        etAddress.setText("");
        etPhone.setText("");
        etName.setText("");
        if (isReceiDone && isSendDone) {
            Logger.i("经纬度集合：s" + sLatitude + "," + sLongitude + ";;" +
                    "r" + rLatitude + "," + rLongitude);
            // The checks catch null coordinates and the empty strings left from before the first
            // fix.
            if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)) {
                com.qs10000.jls.utils.ToastUtils.showToast(MainActivity.this, "请重新选择您的发件位置");
                return;
            }
            if (TextUtils.isEmpty(rLatitude) || TextUtils.isEmpty(rLongitude)) {
                com.qs10000.jls.utils.ToastUtils.showToast(MainActivity.this, "请重新选择您的收件位置");
                return;
            }
            Bundle bundle = null;
            try {
                bundle = new Bundle();
                bundle.putString("sName", sName);
                bundle.putString("sPhone", sPhone);
                bundle.putString("sAddress", sAddress);
                bundle.putString("sLatitude", sLatitude);
                bundle.putString("sLongitude", sLongitude);
                bundle.putString("rName", rName);
                bundle.putString("rPhone", rPhone);
                bundle.putString("rAddress", rAddress);
                bundle.putString("rLatitude", rLatitude);
                bundle.putString("rLongitude", rLongitude);
                bundle.putString("province", province);
                bundle.putString("city", city);
                bundle.putString("area", area);
                Logger.i("上传信息 省市区" + province + "," + city + "," + area);
                // A side whose area code was cleared when its form opened, and never set by the
                // location extras, falls back to the last fix's area code.
                if (sAreaCode == null) {
                    sAreaCode = careacode;
                }
                if (rAreaCode == null) {
                    rAreaCode = careacode;
                }
                Logger.i("areaCode::s" + sAreaCode + "," + rAreaCode + "," + careacode);
                bundle.putString("sAreaCode", sAreaCode);
                bundle.putString("rAreaCode", rAreaCode);
                bundle.putParcelable("orderData", orderData);
                bundle.putParcelable("rulebean", bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("to next info:sName:" + sName + ",sPhone:" + sPhone + ",sAddress:" + sAddress + "," +
                    "sLatitude:" + sLatitude + ",sLongitude:" + sLongitude + ",rName:" + rName + ",rPhone:" +
                    rPhone + ",rAddress:" + rAddress + ",rLatitude:" + rLatitude + ",rLongitude:" +
                    rLongitude + ",," + bean + ",sAreaCode" + sAreaCode + "rAreacode," + rAreaCode
                    + ",cAreacode" + careacode);
            // Request code 1101; EnsureOrderActivity answers with 1102 or 1103 in
            // onActivityResult, or with a new intent carrying identity. The bundle is already
            // built, so resetting the fields after this call does not change what is sent.
            jumpForResultWithBundle(EnsureOrderActivity.class, 1101, bundle);
            orderData = new EnsureOrderData();
            DataUtil.isAaginLocate = false;
            fromReusme = false;
            locateNow = null;
            isReceiDone = false;
            isSendDone = false;
            isLocate = false;
            isBackFromEnsure = false;
            sNotLocate = false;
            isDrawpos = false;
            isGetRule = false;
            // aMap.clear in cleaAllMarkers removes the pin too, so the reference is dropped and
            // the next addMarkerInScreenCenter creates a fresh marker.
            locationMarker = null;
            clearInfo();
            cleaAllMarkers();
        }


    }

    /**
     * Posts the shared request params with province, city and district. Only a body code of 200
     * stores the rule and sets isGetRule; any other outcome leaves both unchanged.
     */
    private void getRule() {
        OkGo.<OrderRuleBean>post(UrlConstant.GET_RULE)
                .params(httpParams)
                .params("province", province)
                .params("city", city)
                .params("district", area)
                .execute(new JsonCallBack<OrderRuleBean>(OrderRuleBean.class) {
                    @Override
                    public void onSuccess(Response<OrderRuleBean> response) {
                        if (response.body().code == 200) {
                            bean = response.body().data;
                            isGetRule = true;
                        }
                    }
                });
    }

    private void cleaAllMarkers() {
        // Removes every overlay on the map, the pin and the nearby markers included.
        aMap.clear();

    }

    /**
     * Decodes a bitmap from the resource stream and closes the stream in finally, whether decoding
     * succeeds or throws.
     */
    private Bitmap decodeRaw(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the closed-map offset, puts locateNow into both labels, and restores the default
     * summaries, empty inputs and hints.
     */
    private void clearInfo() {
        Logger.i("clearInfo---");
        sSendlayout = 0;
        tvSendtitle.setText(locateNow);
        tvSendInfo.setText("请完善物品寄出人信息");
        tvRecei.setText("物品寄到哪里去");
        tvSendAddress.setText(locateNow);
        etAddress.setHint("请输入门牌号等详细地址");
        etAddress.setText("");
        etName.setText("");
        etPhone.setText("");
        etPhone.setHint("请输入联系人电话");
        etName.setHint("请输入联系人姓名");
    }

    /**
     * Opens the form for the side in info: the map shrinks to sit 900 px above the bottom, the pin
     * switches to dangqianposition, and the fields fill with that side's saved values or blanks.
     * size 1 comes from backAsSender and backAsReceiver, which have already placed the pin at the
     * restored coordinates, so the redraw is skipped.
     */
    @SuppressLint("ResourceType")
    private void showSendLayout(int size) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 0, 0, 900);
        map.setLayoutParams(layoutParams);
        bitmap = decodeRaw(R.drawable.dangqianposition);
        fromReusme = false;
        isSendlayout = true;
        if (size != 1) {
            sNotLocate = true;
            try {
                addMarkerInScreenCenter(new LatLng(tempLat, tempLng));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (info.equals("发件")) {
            tvInfoTip.setText("完善发货人信息");
            if (isSendDone) {
                if (isBackFromEnsure) {
                    tvSendAddress.setText(sLocate);
                } else {
                    // The saved address is the label and the detail joined by one space. Index 0
                    // here and everything after the first space below split it back. A space
                    // inside the label still shifts the parts.
                    tvSendAddress.setText(tvSendtitle.getText().toString().split(" ")[0]);
                }
                etName.setText(sName);
                etAddress.setText(sAddress.split(" ", 2)[1]);
                etPhone.setText(sPhone);
            } else {
                tvSendAddress.setText(locateNow);
                etName.setText("");
                etAddress.setText("");
                etPhone.setText("");
                // A side opened before it has been saved starts from the last fix: the d* pair
                // resets to the n* pair, and the area code is cleared so the hand-off falls back
                // to the fix's code unless location extras supply one.
                dLatitude = nLatitude;
                dLongitude = nLongitude;
                sAreaCode = null;
            }
        } else if (info.equals("收件")) {
            tvInfoTip.setText("完善收货人信息");
            if (isReceiDone) {
                tvSendAddress.setText(rLocate);
                etName.setText(rName);
                etPhone.setText(rPhone);
                // Everything after the first space of the saved address goes back into the detail
                // field, as for the s* side.
                etAddress.setText(rAddress.split(" ", 2)[1]);
            } else {
                tvSendAddress.setText(locateNow);
                etName.setText("");
                etAddress.setText("");
                etPhone.setText("");
                dLatitude = nLatitude;
                dLongitude = nLongitude;
                rAreaCode = null;
            }
        }
        slayout2.setVisibility(View.VISIBLE);
        ivDingwei2.setVisibility(View.VISIBLE);
        ivDingwei1.setVisibility(View.GONE);
        ivUser.setVisibility(View.GONE);
        ivMessage.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        slayoutAd.setVisibility(View.GONE);
        slayout2.startAnimation(getUpAnimation());
        slayout1.startAnimation(getDownAnimation());
        slayout1.setVisibility(View.GONE);
    }

    /**
     * Slides a view from one parent height below its place up into place over 700 ms;
     * showSendLayout uses it for the form card, backMain for the summary card.
     */
    private android.view.animation.Animation getUpAnimation() {
        int height = slayout2.getHeight();
        android.view.animation.TranslateAnimation mHiddenAction = new android.view.animation.TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0F,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f);
        mHiddenAction.setDuration(700);
        mHiddenAction.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        return mHiddenAction;
    }

    /**
     * Slides a view from its place down by one parent height over 700 ms, for the card being
     * hidden; the callers set it GONE right after starting it.
     */
    private android.view.animation.Animation getDownAnimation() {
        android.view.animation.TranslateAnimation mHiddenAction = new android.view.animation.TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0F,
                android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f);
        mHiddenAction.setDuration(700);
        mHiddenAction.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        return mHiddenAction;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Two back presses within 2000 ms finish the activity. For example, a press at 10000 ms shows
     * the toast; a press at 11500 ms (1500 apart) finishes, while one at 12500 ms (2500 apart)
     * shows the toast again and becomes the new reference.
     */
    private void exit() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - exitTime > 2000) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "再按一次退出程序");
            exitTime = currentTime;
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored as the current intent so that onResume's getIntent reads these extras and not the
        // launch intent's.
        setIntent(intent);
        Logger.i("onNewIntent");
        Bundle b = intent.getExtras();
        if (b != null) {
            // The identity extra picks which restore runs, and both take the order rule from
            // orderRule; a bundle with any other identity is ignored.
            if ("sender".equals(b.getString("identity"))) {
                bean = b.getParcelable("orderRule");
                backAsSender(b);
            } else if ("receiver".equals(b.getString("identity"))) {
                bean = b.getParcelable("orderRule");
                backAsReceiver(b);
            }
        }
    }

    /**
     * Restores both sides from the lower-case bundle keys and marks both done and restored. It
     * places the pin at the s* coordinates and reopens the form on the s* side. Double.valueOf
     * throws when either coordinate is missing, since nothing here catches it.
     */
    @SuppressLint("ResourceType")
    private void backAsSender(@NonNull Bundle b) {
        sLocate = b.getString("slocate");
        sAddress = b.getString("saddress");
        sName = b.getString("sname");
        sPhone = b.getString("sphone");
        sLatitude = b.getString("slatitude");
        sLongitude = b.getString("slongitude");
        rLocate = b.getString("rlocate");
        rAddress = b.getString("raddress");
        rName = b.getString("rname");
        rPhone = b.getString("rphone");
        rLatitude = b.getString("rlatitude");
        rLongitude = b.getString("rlongitude");
        orderData = b.getParcelable("orderData");
        Logger.i("确认订单返回信息 ：发件人 " + sLocate + "," + sAddress + "," + sName + "," + sPhone
                + "," + sLatitude + "," + sLongitude);
        // locateNow becomes the s* label in both restore paths, so later resets show the restored
        // place and not the last fix.
        locateNow = sLocate;
        info = "发件";
        isSendDone = true;
        isReceiDone = true;
        isBackFromEnsure = true;
        sNotLocate = true;
        isDrawpos = true;
        isSendlayout = true;
        fromReusme = false;
        bitmap = decodeRaw(R.drawable.dangqianposition);
        addMarkerInScreenCenter(new LatLng(Double.valueOf(sLatitude), Double.valueOf
                (sLongitude)));
        ivBack.setImageResource(R.drawable.back);
        showSendLayout(1);

    }

    @SuppressLint("ResourceType")
    private void backAsReceiver(@NonNull Bundle b) {
        rLocate = b.getString("rlocate");
        rAddress = b.getString("raddress");
        rName = b.getString("rname");
        rPhone = b.getString("rphone");
        rLatitude = b.getString("rlatitude");
        rLongitude = b.getString("rlongitude");

        sLatitude = b.getString("slatitude");
        sLongitude = b.getString("slongitude");
        sLocate = b.getString("slocate");
        sAddress = b.getString("saddress");
        sName = b.getString("sname");
        sPhone = b.getString("sphone");

        orderData = b.getParcelable("orderData");
        Logger.i("确认订单返回信息 ：收件人 " + rLocate + "," + rAddress + "," + rName + "," + rPhone
                + "," + rLatitude + "," + rLongitude);
        locateNow = sLocate;
        info = "收件";
        isSendDone = true;
        isReceiDone = true;
        isBackFromEnsure = true;
        sNotLocate = true;
        isDrawpos = true;
        isSendlayout = true;
        fromReusme = false;
        bitmap = decodeRaw(R.drawable.dangqianposition);
        addMarkerInScreenCenter(new LatLng(Double.parseDouble(rLatitude), Double
                .parseDouble(rLongitude)));
        ivBack.setImageResource(R.drawable.back);
        showSendLayout(1);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the map-building callback on every resume, and forwards the resume to the
        // MapView.
        initPermission();
        map.onResume();
        setExitVisible();
        if (locationClient == null) {
            // Recreated here because onPause nulls the client; this instance has no options or
            // listener until initLocation replaces it.
            locationClient = new AMapLocationClient(this);
        }
        activity_tv_user_name.setText(SPUtils.userSetting(context).getString("nick", ""));
        // The avatar skips both caches, so a changed image under the same URL shows on the next
        // resume.
        GlideApp.with(this)
                .load(SPUtils.userSetting(context).getString("avatarImg", ""))
                .placeholder(R.drawable.leftbar_img_headsculpture)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new CircleCrop())
                .into(activity_iv_user);
        if (isBackFromEnsure) {
            Logger.i("屏蔽定位按钮。。");
            // After a restore, only the zoom is reset; no new fix is requested, so the restored
            // pin and labels stay.
            showLocate(false);
        } else {
            Logger.i("屏蔽定位按钮。。");
            Logger.i("dramarker:" + isDrawpos + locateNow);
        }
        // The intent keeps the last extras set through setIntent, so the "locate" result is
        // removed from it once it has been read.
        if (getIntent().getStringExtra("locate") != null || !isBackFromEnsure) {
            Logger.i("bbb》》lat :" + tempLat + "-.-lng:" + tempLng + "。。" + locateNow + "," +
                    "" + DataUtil.isAaginLocate);
            // Extras are applied when a side is in progress or restored, or when
            // DataUtil.isAaginLocate is false; otherwise a fresh fix replaces everything and the
            // flag is cleared.
            if (isSendDone || isReceiDone || isBackFromEnsure || !DataUtil.isAaginLocate) {
                fromReusme = true;
                // A contact or address-book pick has just filled the form, so this resume reads no
                // location extras and only clears the flag.
                if (isFromConcat) {
                    isFromConcat = false;
                } else {
                    try {
                        String locate = getIntent().getStringExtra("locate");
                        String lat = getIntent().getStringExtra("locatelatitude");
                        String lng = getIntent().getStringExtra("locatelongitude");
                        // Missing coordinate extras make Double.valueOf throw. The catch then
                        // skips the whole block, so the pin, the address and the coordinates
                        // stay as they were.
                        tempLat = Double.valueOf(lat);
                        tempLng = Double.valueOf(lng);
                        dLatitude = lat;
                        dLongitude = lng;
                        province = getIntent().getStringExtra("province");
                        city = getIntent().getStringExtra("city");
                        area = getIntent().getStringExtra("area");
                        // Read before the removals below, and stored as the area code of the side
                        // in info.
                        String acode = getIntent().getStringExtra("areacode");
                        getIntent().removeExtra("locate");
                        getIntent().removeExtra("locatelatitude");
                        getIntent().removeExtra("locatelongitude");
                        addMarkerInScreenCenter(new LatLng(tempLat, tempLng));
                        // With a picked place, its label and area code go to the side in info; the
                        // coordinates already went to the d* pair above, for backMain to save.
                        if (locate != null) {
                            if (info.equals("收件")) {
                                rLocate = locate;
                                tvSendAddress.setText(locate);
                                rAreaCode = acode;
                            } else if (info.equals("发件")) {
                                sLocate = locate;
                                tvSendAddress.setText(locate);
                                sAreaCode = acode;
                            }
                        } else {
                            // Without a locate extra, the d* pair returns to the last fix and the
                            // side's label to locateNow.
                            isFromConcat = false;
                            dLatitude = nLatitude;
                            dLongitude = nLongitude;
                            if (info.equals("收件")) {
                                rLocate = locateNow;
                                tvSendAddress.setText(locateNow);
                            } else if (info.equals("发件")) {
                                sLocate = locateNow;
                                tvSendAddress.setText(locateNow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                initLocation();
                DataUtil.isAaginLocate = false;
                sSendlayout = 0;
            }
        } else {
            fromReusme = false;
        }
    }

    private void setExitVisible() {
        // The logout entry shows only while a user is logged in, and is re-checked on each resume
        // and after logout.
        if (isLogin()) {
            layout_Exit.setVisibility(View.VISIBLE);
        } else {
            layout_Exit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        // The location client is destroyed on every pause, not only on destroy.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        if (locationClient != null)
            locationClient.onDestroy();
        // API 16 added removeOnGlobalLayoutListener; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        // VersionUpdateUtil's isFirst is reset only when this activity is the top one as it is
        // destroyed.
        if (ActivityUtils.getTopActivity() == this) {
            VersionUpdateUtil.getInstance().isFirst = true;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the AMap services success code; any other code shows it in a toast. A success
        // with a formatted address puts that address into the form's place label.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName;
                addressName = result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress()
                        .getCity() + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                Logger.i("逆地理经纬度::" + searchLatlonPoint.getLatitude() + "," + searchLatlonPoint.getLongitude());
                Logger.i("逆地理位置编码1：：：" + result.getRegeocodeAddress().getFormatAddress() + result
                        .getRegeocodeAddress().getRoads().toString());
                tvSendAddress.setText(result.getRegeocodeAddress().getFormatAddress());
            }
        } else {
            Toast.makeText(this, "error code is " + rCode, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Created and given this activity as listener in initMap.
     */
    private GeocodeSearch geocoderSearch;

    @SuppressLint("ResourceType")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is read as a contact pick. Each phone row of the chosen contact overwrites
        // the fields, so the last number wins, with spaces removed: "138 0000 0000" becomes
        // "13800000000". isFromConcat then makes the next onResume skip the location extras.
        if (resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while (phone.moveToNext()) {
                String usernumber = phone.getString(phone.getColumnIndex(ContactsContract
                        .CommonDataKinds.Phone.NUMBER));
                Log.e(TAG, "onActivityResult: " + username + ",," + usernumber);
                etName.setText(username);
                etPhone.setText(usernumber.replace(" ", "").trim());
                isFromConcat = true;
            }
            phone.close();
        }
        // 1102 and 1103 carry a restored order from EnsureOrderActivity under the sendInfo and
        // rendInfo keys; 1104 carries an address-book entry.
        if (resultCode == 1102) {
            Bundle b = data.getBundleExtra("sendInfo");
            backAsSender(b);
        } else if (resultCode == 1103) {
            Bundle b = data.getBundleExtra("rendInfo");
            backAsReceiver(b);
        } else if (resultCode == 1104) {
            AddressManagerBean.AddressList item = data.getParcelableExtra("item");
            Logger.i("地址簿返回::lng" + item.lng + ",lat" + item.lat + "," +
                    "addressDetail" + item.addressDetail +
                    ",addressArea" + item.addressArea + ",contactName" + item.contactName + ",contactPhone"
                    + item.contactPhone + ",highPrecision" + item.highPrecision + ",areaCode" + item
                    .areaCode + ",addressId" + item.addressId);
            tvSendAddress.setText(item.addressArea);
            etAddress.setText(item.addressDetail);
            etName.setText(item.contactName);
            etPhone.setText(item.contactPhone);
            // "完成" (backMain) takes the side's coordinates from dLatitude/dLongitude.
            dLatitude = item.lat;
            dLongitude = item.lng;

            // An address-book entry sets the side's label and coordinates directly, as well as the
            // d* pair.
            if (info.equals("发件")) {
                sLocate = item.addressArea;
                sLatitude = item.lat;
                sLongitude = item.lng;
                Logger.i("slatitude "+sLatitude+",slongitude "+sLongitude);
            } else if (info.equals("收件")) {
                rLocate = item.addressArea;
                rLatitude = item.lat;
                rLongitude = item.lng;
                Logger.i("rlatitude "+rLatitude+",rlongitude "+rLongitude);
            }
            isFromConcat = true;
            // Cleared so that backMain treats the entry as new input rather than as restored data.
            isBackFromEnsure = false;
        }
    }

    /**
     * Searches for POIs of type Constant.POI_SEARCH with an empty keyword, in a 50000 m radius
     * around the point, taking the first page of 10. Results arrive asynchronously in
     * onPoiSearched.
     */
    private void poiSearch(double lat, double lng) {
        Log.e(TAG, "init:poiSearch " + lat + ",," + lng);
        Logger.i("poisearch函数中");
        try {
            lp = new LatLonPoint(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        query = new PoiSearch.Query("", Constant.POI_SEARCH, "");
        query.setPageSize(10);
        query.setPageNum(1);
        if (lp != null) {
            Log.e(TAG, "lp" + String.valueOf(lp != null));
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            Logger.i("lp：：" + lp.getLatitude() + "," + lp.getLongitude());
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 50000));
            poiSearch.searchPOIAsyn();
            Logger.i("poisearch  开始");
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                Logger.i("1::" + result.getQuery().equals(query));
                // Results are used only when their query equals the query field, which each
                // poiSearch call replaces.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    Logger.i("poiItems" + poiItems.size() + "," + poiItems.toString());
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        // The first hit becomes the current place and label. The stored centre
                        // moves to that POI's own point, not the camera target, and the nearby
                        // marker fetch runs around it.
                        PoiItem firstItem = poiItems.get(0);
                        tvSendtitle.setText(firstItem.getTitle());
                        tvSendAddress.setText(firstItem.getTitle());
                        locateNow = firstItem.getTitle();
                        tempLat = firstItem.getLatLonPoint().getLatitude();
                        tempLng = firstItem.getLatLonPoint().getLongitude();
                        setSenderMarkers(tempLat, tempLng);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        com.qs10000.jls.utils.ToastUtils.showToast(context, "没有搜索结果");
                    }
                }
            } else {
                com.qs10000.jls.utils.ToastUtils.showToast(context, "没有搜索结果");
            }
        } else {
            // Every code other than 1000 is reported with this single toast.
            com.qs10000.jls.utils.ToastUtils.showToast(getApplicationContext(), "无网络连接");
            Log.e(TAG, "onPoiSearched: errorcode" + rCode);
        }
    }

    /**
     * Joins each suggested city's name, city code and ad code, one line per city, into a single
     * toast.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        com.qs10000.jls.utils.ToastUtils.showToast(context, infomation);

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Fetches nearby markers around the given point and passes the returned list to setMarkers.
     */
    private void setSenderMarkers(Double lat, Double lng) {
        OkGo.<SenderMarkerBean>get(UrlConstant.GET_SENDERS)
                .params("lat", lat)
                .params("lng", lng)
                .execute(new JsonCallBack<SenderMarkerBean>(SenderMarkerBean.class) {
                    @Override
                    public void onSuccess(Response<SenderMarkerBean> response) {
                        SenderMarkerBean senderMarkerBean = response.body().data;
                        Logger.i("response:" + response.body().toString());
                        List<SenderMarkerBean.ListBean> list = new ArrayList<SenderMarkerBean.ListBean>();
                        list.clear();
                        list.addAll(senderMarkerBean.list);
                        setMarkers(list);
                    }
                });
    }

    /**
     * Removes the markers from the previous fetch, then adds one non-clickable rider_icon marker
     * per entry, each scaling in from 0 to full size over 1000 ms. An empty list only clears the
     * old markers.
     */
    private void setMarkers(List<SenderMarkerBean.ListBean> markerBeans) {

        if (listMarkers != null) {
            Logger.i("list marker size:" + listMarkers.size());
            for (int i = 0; i < listMarkers.size(); i++) {
                ((Marker) listMarkers.get(i)).remove();
            }
            listMarkers.clear();
        }

        listMarkers = new ArrayList<>();
        for (int i = 0; i < markerBeans.size(); i++) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(markerBeans.get(i).lat, markerBeans.get(i).lng));
            markerOption.draggable(false);
            markerOption.setFlat(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
                    (getResources(), R.drawable.rider_icon)));
            Marker marker = aMap.addMarker(markerOption);
            marker.setClickable(false);
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            marker.setAnimation(animation);
            marker.startAnimation();
            listMarkers.add(marker);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Stored for the location fix and the help-guide tap, which check focus before showing the
        // popup.
        this.hasFocus = hasFocus;
        if (SPUtils.commonSetting(context).getBoolean("main_page_help", false)) {
            if (hasFocus) {
                if (isFirst) {
                    // Province is set only after a fix or location extras arrive, so focus gained
                    // before that shows nothing, and the fix shows the popup instead.
                    if (!TextUtils.isEmpty(province)) {
                        showAllPopup();
                    }
                }
            }
        }
    }




    private void showAllPopup() {
        HttpParams params = new HttpParams();
        // Starts from the shared request params, then adds the version, platform and region
        // fields.
        params.put(httpParams);
        params.put("versionNo", versionName);
        params.put("systemType", platform);
        params.put("province", province);
        params.put("city", city);
        Logger.i("province-->" + province + "--city-->" + city);
        VersionUpdateUtil.getInstance().checkVersion(params, getApplicationContext(), ivEdit, new VersionUpdateUtil.CloseWindow() {
            @Override
            public void close() {
                // When the version check's close callback runs, the activity finishes.
                finish();
            }
        });
        // Cleared right after the check starts, so none of the three callers shows the popup again
        // for this instance.
        isFirst = false;
    }

}
