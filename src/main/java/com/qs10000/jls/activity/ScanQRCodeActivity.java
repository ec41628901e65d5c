/*
 * Runs a camera scan screen whose behaviour depends on the intent's type extra. Type 0 checks a
 * station code, type 1 checks a package code, and type 2 checks a station code first and then a
 * package code. Scanned text arrives through analyzeCallback, which either splits it into info and
 * calls validateQRCode or passes it to validatePackage. Each server reply either opens the next
 * activity or sends restart_preview to the capture fragment's handler so scanning resumes. For
 * types other than 1, a one-shot location fix fills latitude and longitude, and validateQRCode
 * posts only once both the fix and a parsed code exist, so whichever arrives second sends the
 * request.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.UnPickPackageListBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.fragment.CustomCaptureFragment;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.PopupWindowUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Info : 扫描二维码页(终点站点)
 */

public class ScanQRCodeActivity extends BaseActivity {

    /**
     * Camera fragment created in initView; its handler receives the restart messages, so it must
     * exist before any scan result or reset.
     */
    public CustomCaptureFragment captureFragment;
    private boolean isLight = false;
    public TextView tv_light,tv_input;
    public RelativeLayout rl_input;
    public EditText et_manual_input;
    /**
     * Starts as four null slots, so validateQRCode returns early until a scan replaces it with the
     * split result, whose length then depends on the code.
     */
    public String[] info = new String[4];//0=>站点,1=>经度,2=>纬度
    AMapLocationClient locationClient = null;
    /**
     * Read once from the intent in onCreate; it selects the branch taken in onWindowFocusChanged,
     * analyzeCallback and validateQRCode's success handler.
     */
    private int type = 0;//0=>检测扫描的是不是站点二维码,1=>送达,2=>取货
    private String sonOrderId;
    public PopupWindowUtil popup;
    /**
     * Holds the last delayed restart posted by resetScan, so cancelResetScan can remove it in
     * onDestroy.
     */
    private Runnable runnable;
    private Handler handler = new Handler();
    /**
     * Used only for type 2: false until the station code has been accepted, after which every scan
     * is treated as a package code.
     */
    private boolean isFirstStepFinish = false;
    /**
     * Makes the fragment text setup in onWindowFocusChanged run only on the first focus gain.
     */
    private boolean isOnce = true;
    /**
     * Filled as strings by the location callback and null until a fix succeeds; validateQRCode
     * checks both before sending.
     */
    public String latitude;//纬度
    public String longitude;//经度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        // A missing extra defaults to 0, which runs the plain station check.
        type = getIntent().getIntExtra("type", 0);
        sonOrderId = getIntent().getStringExtra("sonOrderId");
        initView();
        // Type 1 only calls validatePackage, which sends no coordinates, so it skips both the
        // permission request and the location fix.
        if (type != 1) {
            //单独请求定位权限
            requestLocationPermission();
            getLocation();
        }
        // Camera and storage permissions are requested for every type, after the fragment has been
        // committed in initView.
        getPermission();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Done on focus rather than in onCreate, because the fragment committed in initView has
        // been attached by then; isOnce stops later focus changes from repeating it.
        if (hasFocus) {
            if (isOnce) {
                isOnce = false;
                if (type != 1) {
                    // Types 0 and 2 start with text 0 and type 1 with text 1; validateQRCode later
                    // switches type 2 to text 1 once the station step is done.
                    captureFragment.setText(0);
                } else {
                    captureFragment.setText(1);
                }
            }
        }
    }

    private void initView() {
        captureFragment = new CustomCaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.custom_camera);
        // The callback is set before the commit below, so the fragment has it from its first
        // decoded frame.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_scan_code_back);
        tv_light = (TextView) findViewById(R.id.tv_scan_code_light);
        tv_input = (TextView) findViewById(R.id.tv_scan_code_input);
        rl_input = (RelativeLayout) findViewById(R.id.rl_manual_input);
        et_manual_input = (EditText) findViewById(R.id.et_manual_input);
        TextView tc_swipe = (TextView) findViewById(R.id.tv_scan_code_swipe);
        TextView tc_ensure = (TextView) findViewById(R.id.tv_scan_code_ensure);
        setOnclick(ib_back, tv_light, tv_input,tc_ensure,tc_swipe);
    }

    /**
     * 根据返回来的订单号再次查询
     *
     * @param mainOrderId 主单号
     */
    private void validatePackage(final String mainOrderId) {
        // Sends the scanned or typed order number and the intent's sonOrderId, both encrypted with
        // RSAUtils, with the shared httpParams. Status 1 opens ConfirmTakeOrderActivity with both
        // ids and finishes this screen; any other status only shows the server message.
        OkGo.<BaseBean>post(UrlConstant.VALIDATE_QR_CODE_RECEIVE)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(mainOrderId))
                .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body != null) {
                            if (body.status == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mainOrderId", mainOrderId);
                                bundle.putString("sonOrderId", sonOrderId);
                                jumpWithBundleAndFinish(ConfirmTakeOrderActivity.class, bundle);
                            } else {
                                ToastUtils.showToast(context, body.msg);
                                resetScanOnce();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        // A network failure restarts the scanner at once so the user can scan
                        // again.
                        resetScanOnce();
                    }
                });
    }

    /**
     * 接收订单
     *
     * @param mainOrderId 主订单号
     * @param sonOrderId  子订单号
     */
    private void doReceive(String mainOrderId, String sonOrderId) {
        // Posts both ids as given, without encryption. Status 1 shows the server message and
        // closes the screen; a null body or another status shows a fixed connection-error toast.
        OkGo.<BaseBean>post(UrlConstant.ORDER_RECEIVER)
                .params(httpParams)
                .params("mainOrderId", mainOrderId)
                .params("sonOrderId", sonOrderId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        if (bean != null && bean.status == 1) {
                            ToastUtils.showToast(context, bean.msg);
                            finish();
                        } else {
                            ToastUtils.showToast(context, "服务器连接异常");
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * 恢复二维码扫描(自带延迟 - 一秒后恢复扫描二维码)
     */
    private void resetScan() {
        // The runnable is stored in the field while it is posted, so cancelResetScan can remove it
        // if the screen closes within the 1000 ms delay.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                //延迟1秒后发送恢复扫描二维码的消息
                Message restart = Message.obtain();
                restart.what = R.id.restart_preview;
                captureFragment.getHandler().sendMessage(restart);
            }
        }, 1000);
    }

    /**
     * 无延迟恢复二维码扫描
     */
    private void resetScanOnce() {
        // Sends the same restart_preview message as resetScan, but immediately; it is used after
        // network errors, failed decodes and rejected codes.
        Message restart = Message.obtain();
        restart.what = R.id.restart_preview;
        captureFragment.getHandler().sendMessage(restart);
    }

    /**
     * 验证二维码
     */
    private void validateQRCode() {
        // Called from both the scan callback and the location callback. If the scan arrives first,
        // the user is told the fix is pending, and the location callback calls back here once it
        // has one.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            //未获取到定位数据,不验证
            ToastUtils.showToast(context, "正在获取定位数据...");
            return;
        }
        //二维码信息不完整时不验证
        if (info.length < 3 || TextUtils.isEmpty(info[0]) || TextUtils.isEmpty(info[1])) {
            return;
        }
        // Kept apart from the shared httpParams because this exact set is handed to
        // ItemQRListActivity on success.
        final HttpParams params = new HttpParams();
        // Only the station field is encrypted. Device coordinates go as lat/lng, and the code's
        // own coordinates go as latt (index 2) and lngt (index 1).
        params.put("yzUserId", RSAUtils.encryptData(info[0]));
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("latt", info[2]);
        params.put("lngt", info[1]);
        OkGo.<UnPickPackageListBean>post(UrlConstant.VALIDATE_QR_CODE)
                .params(httpParams)
                .params(params)
                .execute(new JsonCallBack<UnPickPackageListBean>(UnPickPackageListBean.class) {
                    @Override
                    public void onSuccess(Response<UnPickPackageListBean> response) {
                        UnPickPackageListBean bean = response.body();
                        if (bean != null) {
                            NetExceptionToast.tokenExceptionToast(bean, context);
                            if (!TextUtils.isEmpty(bean.remark1)) {
                                ToastUtils.showToast(context, bean.remark1);
                            }
                            if (bean.status == 1) {
                                // Type 2: the station step is done, so the scanner restarts, a
                                // hint popup asks for the package code, and the next scan goes to
                                // validatePackage.
                                if (type == 2) {// 扫取件
                                    isFirstStepFinish = true;//标识扫码取货第一步完成,第二步是扫包裹二维码
                                    resetScanOnce();//重置扫码
                                    showPopupWindow();//显示弹窗
                                    captureFragment.setText(1);//重置开始晃动
                                } else {
                                    // Type 0 moves on only when the station has packages, passing
                                    // params to the list screen; an empty or null list shows
                                    // a toast and restarts scanning.
                                    if (bean.data.orderSonDTOs == null || bean.data.orderSonDTOs.isEmpty()) {
                                        ToastUtils.showToast(context, "没有对应的包裹");
                                        resetScanOnce();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("params", params);
                                        jumpWithBundleAndFinish(ItemQRListActivity.class, bundle);
                                    }
                                }
                            } else {
                                resetScanOnce();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<UnPickPackageListBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                        // A network failure restarts scanning at once so the same code can be
                        // scanned again.
                        resetScanOnce();//重置扫码
                    }
                });
    }

    /**
     * 取消恢复二维码操作延迟
     */
    private void cancelResetScan() {
        //移除延迟恢复二维码扫描的发送信息
        if (runnable != null && handler != null) {
            // Removes only the runnable from the most recent resetScan call.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 获取相机权限
     */
    private void getPermission() {
        // Requests camera and both storage permissions together under request code 100, with
        // results going to permissionListener. When the system asks for a rationale, a dialog
        // built from it is shown.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
     * Routes each decoded string by type and, for type 2, by whether the station step has
     * finished; rejected codes restart scanning so the user can try again.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        /**
         * 二维码解析回调
         *
         * @param bitmap 相机扫描二维码图
         * @param result 扫描结果
         */
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Logger.i(result);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "二维码信息有误");
            } else {
                if (type == 0) {
                    // Type 0 restarts scanning for codes that validateQRCode would drop (fewer
                    // than three fields, or an empty first or second one); other codes go to it.
                    info = result.split("&");
                    if (info.length < 3 || TextUtils.isEmpty(info[0]) || TextUtils.isEmpty(info[1])) {
                        resetScanOnce();
                        ToastUtils.showToast(context, "请扫描驿站二维码");
                    } else {
                        validateQRCode();
                    }
                } else if (type == 1) {//送达时走确认取件接口
                    validatePackage(result);
                } else if (type == 2) {
                    // After the station step, a code such as "ABC123" goes to validatePackage,
                    // while "a&b&c&d" is rejected because it contains '&'.
                    if (isFirstStepFinish) {
                        //检查的是包裹二维码
                        if (!result.contains("&")) {
                            validatePackage(result);
                        } else {
                            resetScanOnce();
                            ToastUtils.showToast(context, "请扫描包裹二维码");
                        }
                    } else {
                        //检查的是站点二维码
                        String[] split = result.split("&");
                        // Type 2 accepts a station code only if it has exactly four '&'-separated
                        // fields and the first two are not empty; for example, "a&b&c&d" passes and
                        // "a&b&c" restarts scanning.
                        if (split.length == 4 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                            info = result.split("&");
                            validateQRCode();
                        } else {
                            resetScanOnce();
                            ToastUtils.showToast(context, "请扫描驿站二维码");
                        }
                    }
                }
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // Shows a toast and restarts scanning at once, so a failed decode does not stop the
            // camera.
            ToastUtils.showToast(context, "扫描失败,请重试");
            resetScanOnce();
        }
    };

    /**
     * 获取定位信息
     */
    private void getLocation() {
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 means success. The fix is stored as strings, and validateQRCode is
                // tried again in case a code was scanned while waiting.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        latitude = String.valueOf(amapLocation.getLatitude()); //获取纬度
                        longitude = String.valueOf(amapLocation.getLongitude()); //获取经度
                        Logger.i("定位信息:lat:" + latitude + ",lng " + longitude);
                        validateQRCode();
                    } else {
                        // With a one-shot request no further fix follows, so validateQRCode keeps
                        // returning at its first check until the screen is reopened.
                        ToastUtils.showToast(context, "获取定位信息失败,请稍后重试");
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        option.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 显示提示弹窗
     */
    private void showPopupWindow() {
        popup = new PopupWindowUtil();
        if (!popup.isShowing()) {
            // Anchored to the flashlight view; the "好的" button only dismisses the popup, since the
            // caller has already restarted scanning.
            popup.createHintWindow(tv_light, "扫码成功", "请驿站店主出示包裹二维码\n继续扫描", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard of the manual input in case manual entry was open when the user left.
        KeyboardUtils.hideSoftInput(et_manual_input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_scan_code_back:
                onBackPressed();
                break;
            case R.id.tv_scan_code_ensure:
                // Typed text goes straight to validatePackage whatever the type, just like a
                // scanned package code.
                validatePackage(et_manual_input.getText().toString());
                KeyboardUtils.hideSoftInput(et_manual_input);
                break;
            case R.id.tv_scan_code_light:
                // isLight tracks the torch state, so each tap flips it, passes the new value to
                // CodeUtils and swaps the icon to match.
                if (isLight) {//如果处于开灯状态
                    isLight = false;
                    CodeUtils.isLightEnable(isLight);
                    tv_light.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_flashlight, 0, 0);
                } else {
                    isLight = true;
                    CodeUtils.isLightEnable(isLight);
                    tv_light.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_choose_flashlight, 0, 0);
                }
                break;
            case R.id.tv_scan_code_swipe:
                setIsManual(false);
                break;
            case R.id.tv_scan_code_input:
                setIsManual(true);
                break;
        }
    }

    /**
     * Manual mode hides the viewfinder, the flashlight and the input buttons, then shows the input
     * row and the keyboard; scan mode reverses each of these.
     */
    private void setIsManual(boolean isManual) {
        if (isManual) {
            captureFragment.setFindViewVisible(false);
            rl_input.setVisibility(View.VISIBLE);
            tv_light.setVisibility(View.GONE);
            tv_input.setVisibility(View.GONE);
            et_manual_input.requestFocus();
            KeyboardUtils.showSoftInput(et_manual_input);
        } else {
            captureFragment.setFindViewVisible(true);
            rl_input.setVisibility(View.GONE);
            tv_light.setVisibility(View.VISIBLE);
            tv_input.setVisibility(View.VISIBLE);
            KeyboardUtils.hideSoftInput(et_manual_input);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁视图时关闭定位
        if (null != locationClient) {
            // Releases the location client, and the pending delayed restart is removed next, so
            // neither acts on this activity after destruction.
            locationClient.onDestroy();
        }
        cancelResetScan();
        KeyboardUtils.hideSoftInput(et_manual_input);
    }
}
