/*
 * Runs the home screen. It shows a four-tab ViewPager with a slide tab strip, a left drawer of
 * account entries, and a switch that turns order-taking on or off on the server. onCreate builds
 * the views and checks location permission. With permission it starts continuous AMap location;
 * without it, it shows a popup and zeroes the coordinates. Each good fix stores the coordinates in
 * DataUtil and preferences and schedules locateTask, which uploads them and re-posts itself on the
 * static handler. Business state lives in DataUtil.isBusiness: getIsBusiness fetches it, setSwt
 * draws it and openDoor changes it. onResume refreshes status, unread count and profile, and the
 * version check runs once, when the window first gains focus.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.HometitleChangeListener;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.Interface.SearchListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyMain2FragmentAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.BusinessBean;
import com.qs10000.jls.bean.UnReadMessageBean;
import com.qs10000.jls.bean.UserInfoBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.StatusBarUtil;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.utils.VersionUpdateUtil;
import com.qs10000.jls.widget.CustomRelativeLayout;
import com.qs10000.jls.widget.MySlideTabLayout;
import com.qs10000.jls.widget.SlideMenu;
import com.qs10000.jls.widget.SwitchView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class Main2Activity extends BaseActivity implements HometitleChangeListener {
    /**
     * The avatar and nickname views are public; onResume fills them from the stored user settings
     * each time the screen returns.
     */
    public ImageView activity_iv_user;
    public TextView activity_tv_user_name;
    private MyMain2FragmentAdapter adapter;
    private CustomRelativeLayout layoutContent;
    private RelativeLayout layoutNewCenter;
    private ImageButton ibUser;
    private ImageButton ivRight;
    private LinearLayout layoutLeft;
    private MySlideTabLayout stl;
    private RelativeLayout layoutChangeIdenti;
    private LinearLayout layoutSenderSetting;
    private LinearLayout layoutHisOrder;
    private LinearLayout layoutPocket;
    private LinearLayout layoutNameAuthen;
    private LinearLayout layoutHelpCenter;
    private LinearLayout layoutAbout;
    private TextView tvIdentifyNow;
    private ViewPager vp;
    private SwitchView swbtn;
    private RelativeLayout headUserInfo;
    private TextView tvBusiness;
    private TextView tvUnReadMessageNum;
    private TextView tvTemp;
    private TextView tvRed;
    private LinearLayout linearLeft;
    private DrawerLayout drlayout;
    private RelativeLayout headName;
    private ImageView ivEdit;
    /**
     * Tab titles, one per pager page, at indices 0 to 3. The same list is handed to the adapter,
     * and changeTitle replaces entries by index.
     */
    private List<String> listitles = new ArrayList<>();
    private SearchListener listener;
    private OnBusinessListener listenerBusiness;
    /**
     * Given to the fragment adapter. Any non-null argument makes the activity re-fetch business
     * status from the server; the string's content is not otherwise read.
     */
    private OnBusinessListener listenerBusiness1 = new OnBusinessListener() {
        @Override
        public void isBusiness(String isBusiness) {
            if (isBusiness != null) {
                getIsBusiness();
            }
        }
    };

    /**
     * Uploads the current coordinates, then re-posts itself 180000 ms (3 × 60 × 1000) later.
     * onDestroy removes it from the handler; nothing else stops it.
     */
    Runnable locateTask = new Runnable() {
        public void run() {
            uplocate();
            handler.postDelayed(this, 3 * 60 * 1000);// 间隔3分钟
        }
    };
    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
     * the exit toast.
     */
    private long exitTime = 0;
    private Intent intent;
    private SlideMenu slideMenu;
    private ImageView activity_iv_user_level;
    private PopupWindow popupWindow;
    /**
     * Mirrors the last onWindowFocusChanged value so the location listener can tell whether the
     * version check may run yet.
     */
    private boolean hasFocus;
    private String province;
    private String city;
    /**
     * Stays true until showAllPopup has run once; both the focus callback and the location
     * listener check it.
     */
    private boolean isFirst = true;
    /**
     * Read from the intent extra "from" in initData. Because onCreate calls initView before
     * initData, this is still 0 when initView checks it, and onResume performs the first tab jump.
     */
    private int fromType = 0;//来源 0 默认 1 跳转待取件 2 跳转配送中
    private String TAG = Main2Activity.class.getSimpleName();
    private HometitleChangeListener changeListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Handles each fix from the AMap client, which repeats every 20000 ms per getDefaultOption. On
     * error code 0 it records position, accuracy, province and city; on any other code it only
     * logs and warns the user.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (loc.getErrorCode() == 0) {
                    // The doubles in DataUtil feed uplocate and openDoor. The float copies in
                    // preferences under "senderlat"/"senderlng" keep the last position after the
                    // process ends.
                    DataUtil.senderLat = loc.getLatitude();
                    DataUtil.senderLng = loc.getLongitude();
                    SPUtils.getInstance().put("senderlat", ((float) loc.getLatitude()));
                    SPUtils.getInstance().put("senderlng", ((float) loc.getLongitude()));
                    // Accuracy is stored as text; for example, an accuracy of 25.0 becomes "25.0".
                    DataUtil.senderhighprecison = String.valueOf(loc.getAccuracy());//定位精度
                    // Every successful fix posts locateTask again with a 2000 ms delay, starting
                    // an upload shortly after the position changes.
                    handler.postDelayed(locateTask, 2 * 1000);// 间隔2秒

                    province = loc.getProvince();//获取省
                    city = loc.getCity();//获取城市
                    // Covers the case where focus arrived before the first fix. The version check
                    // then runs here, with province and city already set. Once isFirst is false,
                    // it does not run again.
                    if (hasFocus && isFirst) {
                        showAllPopup();
                    }
                } else {
                    // On failure the earlier DataUtil coordinates are kept, and only the
                    // weak-signal toast reaches the user.
                    Logger.i("定位失败");
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                    ToastUtils.showToast(context, "检测您的定位信号太弱，可能无法正常抢单，请更换其他位置尝试");
                }
            } else {
                Log.e(TAG, "onLocationChanged: 定位失败 loc is null");
            }
        }
    };


    /**
     * Posts the shared httpParams plus lon/lat from DataUtil. The response is ignored, so a failed
     * upload simply waits for the next scheduled run.
     */
    private void uplocate() {
        Logger.i("经纬度:" + DataUtil.senderLng + "," + DataUtil.senderLat);
        PostRequest post = OkGo.<BaseBean>post(UrlConstant.UPDATE_SENDER_LOCATE).params(httpParams);
        post.params("lon", DataUtil.senderLng);
        post.params("lat", DataUtil.senderLat);
        post.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
            }
        });
    }

    /**
     * Static, so every instance shares it. It is used only to delay and repeat locateTask.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_main2_layout);
        Logger.i("phone screen：" + "width:" + PhoneInfoUtil.getWidth(this) + "height:" + PhoneInfoUtil.getHeight(this) + "dpi:" + PhoneInfoUtil.getDpi(this));
        initView();
        // After the user grants location through the permission request started in getLocate, the
        // base class's success callback starts the location client.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                initLocate();
            }
        });
        // 拿地图定位
        getLocate();
        initData();
        setHomeTitleChangeListener(this);
        BaseApplication.instance.addActivity(this);
    }

    /**
     * 定位
     */
    public void getLocate() {
        Logger.i("getLocate:");
        // With permission already held, the client starts at once. Otherwise a popup explains the
        // problem, and the coordinates are forced to zero.
        if (isPermissionLocation()) {
            // 取经纬度
            initLocate();
        } else {
            // On Android M and later, permission can be asked at runtime. The popup's "开启" button
            // requests coarse and fine location with request code 100 and the base class's
            // permissionListener. Older versions get an OK-only popup.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Posting to tvBusiness delays the popup until that view is attached, so the popup
                // has a window to anchor to.
                tvBusiness.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPopupWindowUtils popup = new NewPopupWindowUtils();
                        popup.createType1(tvBusiness, 1, "定位未开启", "检测您未开启定位，无法正常接单，请先开启定位",
                                "取消", "开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //给定位权限
                                AndPermission.with(context)
                                        .requestCode(100)
                                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION)
                                        .callback(permissionListener)
                                        .start();
                                popup.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                    }
                });
            } else {
                tvBusiness.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPopupWindowUtils popup = new NewPopupWindowUtils();
                        popup.createType2(tvBusiness, 1, "定位未开启", "检测您未开启定位，无法正常接单，请先开启定位",
                                "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                    }
                });

            }
            // Zeroed so that openDoor and uplocate send 0.0 rather than a position left from an
            // earlier session.
            DataUtil.senderLat = 0.0;
            DataUtil.senderLng = 0.0;
        }
    }

    /**
     * 设置抢单监听
     */
    public void setOnBusinessListener(OnBusinessListener listenerBusiness) {
        this.listenerBusiness = listenerBusiness;

    }

    /**
     * 获取目前接单状态
     */
    private void getIsBusiness() {
        Logger.i("getBusiness");
        // Only a body with code 200 updates DataUtil.isBusiness and redraws the switch; any other
        // code leaves the current state unchanged.
        PostRequest post = OkGo.<BusinessBean>post(UrlConstant.GET_BUSINESS).params(httpParams);
        post.execute(new JsonCallBack<BusinessBean>(BusinessBean.class) {
            @Override
            public void onSuccess(Response<BusinessBean> response) {
                Logger.i("getBusiness:" + String.valueOf(response.body()));
                if (response.body().code == 200) {
                    BusinessBean bean = response.body().data;
                    Logger.i("isBusiness:" + bean.doBusiness);
                    DataUtil.isBusiness = bean.doBusiness;
                    setSwt();
                }
            }
        });
    }

    /**
     * 设置业务状态
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void setSwt() {
        Logger.i("isBusiness:" + DataUtil.isBusiness + "--" + swbtn.getState());
        // Only "1" (taking orders) and "0" (off) are drawn; any other value leaves the switch,
        // background and label as they were. getDrawable(int) requires API 21, hence the TargetApi
        // annotation.
        if (DataUtil.isBusiness.equals("1")) {
            swbtn.toggleSwitch(true);
            headUserInfo.setBackgroundDrawable(getDrawable(R.drawable.personalcenter_bg_onwork));
            tvBusiness.setText("接单中");
        } else if (DataUtil.isBusiness.equals("0")) {
            swbtn.toggleSwitch(false);
            headUserInfo.setBackgroundDrawable(getDrawable(R.drawable.personalcenter_bg_free));
            tvBusiness.setText("未开工");
        }

    }

    private void initData() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, meaning no tab jump.
            fromType = getIntent().getIntExtra("from", 0);
            Logger.i("Main2 initData:" + fromType);
        }
    }


    /**
     * 定位开启
     */
    private void initLocate() {
        //初始化定位
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //开启定位
        locationClient.startLocation();

    }


    private void initView() {

        linearLeft = (LinearLayout) findViewById(R.id.activity_main2_left_linear);
        headUserInfo = (RelativeLayout) findViewById(R.id.main2_head_user_info);
        layoutContent = (CustomRelativeLayout) findViewById(R.id.activity_main_layout_content);
        layoutLeft = (LinearLayout) findViewById(R.id.left);
        activity_iv_user = (ImageView) findViewById(R.id.activity_iv_user);
        activity_tv_user_name = (TextView) findViewById(R.id.activity_tv_user_name);
        activity_iv_user_level = (ImageView) findViewById(R.id.activity_iv_user_level);
        // On M and later the content runs under the status bar, so the avatar and title bar get a
        // top margin equal to the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setFullScreenAndStatusBarText(this, StatusBarUtil.StatusBarLightMode(this));
            BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.activity_iv_user));
            BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.activity_home_title));
        }

        drlayout = (DrawerLayout) findViewById(R.id.dl_main2);

        ibUser = (ImageButton) findViewById(R.id.activity_main2_ib_user);
        ivRight = (ImageButton) findViewById(R.id.activity_home_ib_scan);

        stl = (MySlideTabLayout) findViewById(R.id.activity_main2_stl);
        layoutChangeIdenti = (RelativeLayout) findViewById(R.id.activity_main2_curr_identi);
        layoutSenderSetting = (LinearLayout) findViewById(R.id.activity_main2_layout_setup);
        layoutHisOrder = (LinearLayout) findViewById(R.id.activity_main2_layout_order_his);
        layoutPocket = (LinearLayout) findViewById(R.id.activity_main2_layout_pocket);
        layoutNameAuthen = (LinearLayout) findViewById(R.id.activity_main2_user_identi);
        layoutHelpCenter = (LinearLayout) findViewById(R.id.activity_main2_layout_help_center);
        LinearLayout layoutInvite = (LinearLayout) findViewById(R.id.activity_main2_layout_invite);
        layoutAbout = (LinearLayout) findViewById(R.id.activity_main2_layout_about);
        tvIdentifyNow = (TextView) findViewById(R.id.activity_main2_tv_identify_now);
        swbtn = (SwitchView) findViewById(R.id.activity_main2_sv_business);
        tvBusiness = (TextView) findViewById(R.id.activity_main2_tv_business);
        tvUnReadMessageNum = (TextView) findViewById(R.id.activity_home_tv_unread);
        tvTemp = (TextView) findViewById(R.id.main2_layout_temp);

        drlayout.setScrimColor(getResources().getColor(R.color.bg_50_26));
        // While the drawer slides and once it is open, the content is laid out again, shifted
        // right by the drawer's right edge. For example, with the drawer edge at 600 px and a 1080
        // px screen, the content spans 600 to 1680, so it is pushed aside rather than covered.
        drlayout.setDrawerListener(new DrawerLayout.DrawerListener() {


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Logger.i("onDrawerSlide");
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                layoutContent.layout(layoutLeft.getRight(), 0, layoutLeft.getRight() + width, height);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Logger.i("onDrawerOpened");
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                layoutContent.layout(layoutLeft.getRight(), 0, layoutLeft.getRight() + width, height);
                // While the drawer is open it takes clicks and the pager loses focus; closing
                // reverses both.
                layoutLeft.setClickable(true);
                vp.setFocusable(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Logger.i("onDrawerClosed");
                layoutLeft.setClickable(false);
                vp.setFocusable(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Logger.i("onDrawerStateChanged");
            }
        });
        //业务状态监听事件
        swbtn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {//已开
                if (isLogin()) {
                    openDoor(0);
                } else {
                    jumpTo(RegisterActivity.class);
                }

            }

            @Override
            public void toggleToOff() { //已关
                if (isLogin()) {
                    openDoor(1);
                } else {
                    jumpTo(RegisterActivity.class);
                }

            }
        });
        // Role flag 0 shows the sender label and 1 the relay label; any other value leaves the
        // layout's text.
        if (com.qs10000.jls.utils.SPUtils.getRoleFlag(context) == 0) {
            //发件人
            tvIdentifyNow.setText("发件人");
        } else if (com.qs10000.jls.utils.SPUtils.getRoleFlag(context) == 1) {
            tvIdentifyNow.setText("接力人");
        }
        vp = (ViewPager) findViewById(R.id.activity_main2_vp);
        // A limit of 4 keeps all four tab pages alive, so switching tabs does not rebuild them.
        vp.setOffscreenPageLimit(4);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The drawer can only be swiped open on page 0; on other pages it is locked
                // closed, so horizontal swipes go to the pager.
                if (position == 0) {
                    drlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    drlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Seeded with four zero-count titles; fragments later replace them through changeTitle.
        if (listitles.size() == 0 || listitles.isEmpty()) {
            listitles.add("待抢单(0)");
            listitles.add("待取件(0)");
            listitles.add("配送中(0)");
            listitles.add("异常单(0)");
        }
        // The adapter receives the business listener and the same title list that changeTitle
        // edits.
        adapter = new MyMain2FragmentAdapter(getSupportFragmentManager(), listenerBusiness1, listitles);
        vp.setAdapter(adapter);
        // Screens at 440 dpi or less get tab padding 14, and denser screens get 10.
        if (PhoneInfoUtil.getDpi(this) <= 440){
            stl.setTabPadding(14);
        }else {
            stl.setTabPadding(10);
        }
        stl.setViewPager(vp);
        stl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                Logger.i("tab pos:" + position);
                // positionCurr is updated only from tab taps, and changeTitle compares against it
                // to decide whether to re-select the tab.
                positionCurr = position;
                vp.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // fromType 1 opens page 1 and fromType 2 opens page 2; 0 stays on page 0.
        if (fromType == 1) {
            Logger.i("Main2 initView:" + fromType);
            vp.setCurrentItem(1);
        } else if (fromType == 2) {
            vp.setCurrentItem(2);
        }
        // Registers this activity as the click handler for all listed views; onClick dispatches by
        // view id.
        setOnclick(ibUser, ivRight,
                layoutChangeIdenti, layoutSenderSetting, layoutHisOrder,
                layoutPocket, layoutNameAuthen, layoutHelpCenter, layoutAbout
                , activity_iv_user, activity_iv_user_level, activity_tv_user_name,
                layoutInvite);
    }

    /**
     * 接单开关
     *
     * @param i 1 关闭，0 开启
     */
    private void openDoor(int i) {
        // Blocks repeated taps while the request runs. It is re-enabled when the request ends;
        // error and non-200 paths roll the switch back first.
        swbtn.setEnabled(false);
        // 1 asks the server to stop taking orders and 0 to start. Both send the same endpoint and
        // the same fields.
        if (i == 1) {//关闭
            PostRequest postOff = OkGo.<BaseBean>post(UrlConstant.SENDER_DOBUSINESS)
                    .params(httpParams);
            postOff.params("lat", DataUtil.senderLat);
            postOff.params("lng", DataUtil.senderLng);
            // doBusiness carries DataUtil.isBusiness as it stood before this change; for example,
            // it is "1" when closing from the taking-orders state.
            postOff.params("doBusiness", DataUtil.isBusiness);
            postOff.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                @Override
                public void onSuccess(Response<BaseBean> response) {
                    Logger.i("openDoor  1" + String.valueOf(response.body()));
                    if (response.body().code == 200) {
                        // On code 200 the local state becomes "0" and the UI is redrawn. An
                        // "com.cz10000.isbusiness" broadcast with info "close" tells other
                        // receivers about the change.
                        DataUtil.isBusiness = "0";
                        setSwt();
                        intent = new Intent();
                        intent.setAction("com.cz10000.isbusiness");
                        intent.putExtra("info", "close");
                        sendBroadcast(intent);
                        swbtn.setEnabled(true);
                    } else {
                        Logger.i("code == " + response.body().code);
                        ToastUtils.showToast(context, response.body().msg);
                        // Any non-200 code turns the switch back on, since the user's off-toggle
                        // was not accepted.
                        swbtn.toggleSwitch(true);
                        swbtn.setEnabled(true);
                    }
                }

                @Override
                public void onError(Response<BaseBean> response) {
                    super.onError(response);
                    ToastUtils.showToast(context, "关闭营业失败");
                    swbtn.toggleSwitch(true);
                    swbtn.setEnabled(true);
                }
            });
        } else if (i == 0) {//开启
            // Same request as the close branch. On success it sets "1" and broadcasts "open"; on
            // failure it turns the switch back off.
            PostRequest postOn = OkGo.<BaseBean>post(UrlConstant.SENDER_DOBUSINESS)
                    .params(httpParams);
            postOn.params("lat", DataUtil.senderLat);
            postOn.params("lng", DataUtil.senderLng);

            postOn.params("doBusiness", DataUtil.isBusiness);
            postOn.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                @Override
                public void onSuccess(Response<BaseBean> response) {
                    Logger.i("openDoor 0" + String.valueOf(response.body()));
                    if (response.body().code == 200) {
                        DataUtil.isBusiness = "1";
                        setSwt();
                        intent = new Intent();
                        intent.setAction("com.cz10000.isbusiness");
                        intent.putExtra("info", "open");
                        sendBroadcast(intent);
                        swbtn.setEnabled(true);
                    } else {
                        Logger.i("code == " + response.body().code);
                        ToastUtils.showToast(context, response.body().msg);
                        swbtn.toggleSwitch(false);
                        swbtn.setEnabled(true);
                    }
                }

                @Override
                public void onError(Response<BaseBean> response) {
                    super.onError(response);
                    ToastUtils.showToast(context, "开启营业失败");
                    swbtn.toggleSwitch(false);
                    swbtn.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so status and the unread badge reflect changes made
        // on other screens.
        getIsBusiness();
        getUnReadMessage();
        // These indexes differ from initView (1 becomes 0, 2 becomes 1). fromType is reset, so
        // only the first resume moves the pager.
        if (fromType == 1) {
            Logger.i("Main2 initView:" + fromType);
            vp.setCurrentItem(0);
        } else if (fromType == 2) {
            vp.setCurrentItem(1);
        }
        fromType = 0;
        // The stored preference sets the switch at once. The getIsBusiness response may redraw it
        // again when it arrives.
        if (com.qs10000.jls.utils.SPUtils.getBusiness(context).equals("1")) {
            tvBusiness.setText("接单中");
            Logger.i("当前状态::"+swbtn.getState());
            // The on branch toggles only when the switch is off; the off branch below toggles
            // unconditionally.
            if (swbtn.getState() == SwitchView.STATE_SWITCH_OFF) {
                swbtn.toggleSwitch(true);
            }
            headUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.personalcenter_bg_onwork));
        } else {
            tvBusiness.setText("未开工");
            swbtn.toggleSwitch(false);
            headUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.personalcenter_bg_free));
        }
        // 在这刷新, 不用一开始就加载,
        activity_tv_user_name.setText(com.qs10000.jls.utils.SPUtils.userSetting(context).getString("nick", ""));
        // Disk and memory caching are both off, so each resume fetches the avatar again and shows
        // a changed image even at the same address.
        GlideApp.with(this).load(com.qs10000.jls.utils.SPUtils.userSetting(context).getString("avatarImg", ""))
                .placeholder(R.drawable.head_sender)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用缓存的配置
                .skipMemoryCache(true)//禁用内存缓存
                .transform(new CircleCrop())//圆形
                .into(activity_iv_user);
        // Fetches the profile only to set the rank badge.
        getUserInfo();

    }

    /**
     * 获取未读信息条数
     */
    private void getUnReadMessage() {
        PostRequest post = OkGo.<UnReadMessageBean>post(UrlConstant.MESSAGE_UNREAD_SUM).params(httpParams);
        post.execute(new JsonCallBack<UnReadMessageBean>(UnReadMessageBean.class) {
            @Override
            public void onSuccess(Response<UnReadMessageBean> response) {
                // This endpoint is checked by status == 1, not code == 200. A sum above zero shows
                // the badge, for example 3 shows "3"; zero or less hides it.
                if (response.body().status == 1) {
                    UnReadMessageBean bean = response.body().data;
                    Logger.i("bean sum:" + bean.sum);
                    if (bean.sum > 0) {
                        tvUnReadMessageNum.setVisibility(View.VISIBLE);
                        tvUnReadMessageNum.setText(bean.sum + "");
                    } else {
                        tvUnReadMessageNum.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    private void getUserInfo() {
        PostRequest post = OkGo.<UserInfoBean>post(UrlConstant.USER_INFO).params(httpParams);
        post.execute(new JsonCallBack<UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean bean = response.body();
                // A null body or any status other than 1 shows a generic error toast and leaves
                // the badge unchanged.
                if (bean == null || bean.status != 1) {
                    ToastUtils.showToast(context, "数据有误,请稍后重试");
                } else {
                    // 加等级
                    int[] res = new int[]{R.drawable.jianxiqishi, R.drawable.qingtongqishi, R.drawable.baiyinqishi, R.drawable.huangjinqishi, R.drawable.zuanshiqishi};
                    // Rank indexes the five badge drawables, so it must be between 0 and 4; for
                    // example, rank 2 picks the third drawable.
                    activity_iv_user_level.setImageResource(res[bean.data.rank]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Most drawer entries go through jumpToIfLogin and then close the drawer. The about entry
        // closes first and needs no login, and the scan button opens the message center without a
        // login check.
        switch (v.getId()) {
            case R.id.activity_main2_ib_user:
                Logger.i("drawerlayout open" + drlayout.isDrawerOpen(layoutLeft));
                if (!drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.openDrawer(layoutLeft);
                } else {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_home_ib_scan:
                jumpTo(SenderMessageCenterActivity.class);
                break;
            case R.id.activity_main2_layout_setup:
                jumpToIfLogin(SenderSettingActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_main2_layout_order_his:
                jumpToIfLogin(HistoryOrderActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_main2_layout_pocket:
                jumpToIfLogin(PosterPocketActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }

                break;
            case R.id.activity_main2_layout_about:
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                jumpTo(AboutActivity.class);
                break;
            case R.id.activity_main2_curr_identi:
                jumpToIfLogin(ChangeIdentiActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_main2_user_identi:
                jumpToIfLogin(AuthenticationStatusActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_main2_layout_invite:
                Bundle bundle2 = new Bundle();
                // Builds INVITE_FIRENDS + "?userId=" + stored user id and opens it in
                // WebViewActivity, with both page flags false.
                bundle2.putString("url", UrlConstant.INVITE_FIRENDS.concat("?userId=".concat(com.qs10000.jls.utils.SPUtils.getUserID(context))));
                bundle2.putBoolean("isEnsure", false);
                bundle2.putBoolean("isXieyi", false);
                jumpWithBundle(WebViewActivity.class, bundle2);
                break;
            case R.id.activity_main2_layout_help_center:
                jumpToIfLogin(HelpCenterActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            case R.id.activity_iv_user:
            case R.id.activity_iv_user_level:
            case R.id.activity_tv_user_name:
                jumpToIfLogin(SenderLevelActivity.class);
                if (drlayout.isDrawerOpen(layoutLeft)) {
                    drlayout.closeDrawer(layoutLeft);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy location every 20000 ms, with address lookup enabled. The
        // listener relies on that lookup for the province and city sent to the version check.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(20000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // The protocol setter is static, so it changes the setting for every AMap client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            // The client is stopped and destroyed. A client exists only if initLocate ran.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Removing the pending task keeps the static handler from uploading the location after
        // this activity is gone.
        handler.removeCallbacks(locateTask);
        // The version utility's isFirst flag is reset only when this activity is still the top
        // one, so a later home screen can show the update check again.
        if (ActivityUtils.getTopActivity() == this) {
            VersionUpdateUtil.getInstance().isFirst = true;
        }

    }

    /**
     * 关键字搜索
     */
    public void setSearchListener(SearchListener l) {
        this.listener = l;
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // A second press within 2000 ms finishes the activity. For example, a press at 10000 shows
        // the toast and records 10000; a press at 11500 (1500 later) finishes, while one at 12500
        // (2500 later) shows the toast again.
        if (currentTimeMillis - this.exitTime > 2000L) {
            ToastUtils.showToast(context, "再按一次退出程序");
            this.exitTime = currentTimeMillis;
            return;
        }
        this.finish();
    }


    public void setHomeTitleChangeListener(HometitleChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Returns the stored listener, which is null if none was set; onCreate sets it to this
     * activity.
     */
    public HometitleChangeListener getHomeTitleChangeListener() {
        if (changeListener != null) {
            return changeListener;
        }
        return null;
    }

    private int positionCurr;

    @Override
    public void changeTitle(int position, String value) {
        Logger.i("title pos:" + position + "，" + positionCurr);

        if (value != null) {
            listitles.set(position, value);
            Logger.i("listTitles:" + listitles.toString() + ",," + adapter.getPageTitle(position) + ",current tab" + stl.getCurrentTab());
            if (position == positionCurr) {

                stl.setCurrentTab(positionCurr);
            }
            stl.notifyDataSetChanged(position);
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The version check waits for focus so the popup has a visible window. If a location fix
        // has already arrived, province and city are already filled in.
        this.hasFocus = hasFocus;
        if (hasFocus && isFirst) {
            showAllPopup();
        }

    }

    /**
     * 版本更新弹窗
     */
    private void showAllPopup() {
        // Copies the shared params, then adds version, platform, province and city. Province and
        // city are still null if no fix has arrived yet. Choosing close in the version window
        // finishes this activity.
        HttpParams params = new HttpParams();
        params.put(httpParams);
        params.put("versionNo", versionName);
        params.put("systemType", platform);
        params.put("province", province);
        params.put("city", city);
        VersionUpdateUtil.getInstance().checkVersion(params, getApplicationContext(), ibUser,
                new VersionUpdateUtil.CloseWindow() {
                    @Override
                    public void close() {
                        finish();
                    }
                });
        // Cleared after the first call, so later focus changes and location fixes do not repeat
        // the version check.
        isFirst = false;

    }


}
