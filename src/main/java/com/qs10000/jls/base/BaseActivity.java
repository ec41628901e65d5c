/*
 * Base for the app's activities that supplies shared setup and helpers. onCreate puts the
 * RSA-encrypted userId and token into httpParams, reads the version name and registers the
 * activity with BaseApplication; onResume re-encrypts both values and reports to MobclickAgent.
 * Subclasses use the jump helpers for navigation, the initTitle variants and the error/loading
 * helpers against fixed view ids in their own layout, and showDialog/hideDialog for a loading
 * dialog. Title and error helpers find views by id, so they must run after setContentView.
 * setErrorListener must run before any show/hide error method, since it fills the fields those
 * methods use.
 */
package com.qs10000.jls.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.broadcastreceiver.NetBroadCastReceiver;
import com.qs10000.jls.utils.NetUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * Activity 的基类
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The title fields are filled only when an initTitle variant runs.
     */
    protected ImageButton backButton;
    protected TextView titleView;
    protected TextView rightTitleView;
    protected ImageView rightIconView;
    /**
     * These three are null until setErrorListener looks them up.
     */
    private  RelativeLayout rl_no_data;
    private LinearLayout ll_error;
    private TextView tv_error ;
    protected Context context;
    /**
     * Replaced by a new Dialog on every showDialog call; hideDialog dismisses whichever one is
     * stored here.
     */
    public Dialog dialog;
    public static NetBroadCastReceiver.NetEvevt evevt;
    /**
     * Holds the last value from NetUtil.getNetWorkState, read by isNetConnect.
     */
    private int netMobile;
    public OnPermissionSucListener sucListener;
    /**
     * 网络请求的基本参数;
     */
    protected HttpParams httpParams;
    protected String platform = "ANDROID";
    /**
     * Stays empty if the package lookup in onCreate fails.
     */
    protected String versionName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the SPUtils calls below, which read stored values through context.
        context = this;
        httpParams = new HttpParams();
        httpParams.put("userId", RSAUtils.encryptData(SPUtils.getUserID(context)));
        httpParams.put("token", RSAUtils.encryptData(SPUtils.getToken(context)));
        try {
            // On NameNotFoundException the trace is printed and versionName keeps its empty
            // default.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StatusBarUtil.setStatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this));
        // 将当前Activity添加到application的集合中
        BaseApplication.instance.addActivity(this);
        BaseApplication.instance.addTempActivity(this);
    }

    /**
     * Refreshes netMobile before the check so the answer reflects the current network state.
     */
    private boolean inspectNet() {
        netMobile = NetUtil.getNetWorkState(this);
        return isNetConnect();
    }

    private boolean isNetConnect() {
        // Values 1 and 0 count as connected; -1 and any other value count as not connected.
        if (netMobile == NetUtil.NETWORK_WIFI) {
            return true;
        } else if (netMobile == NetUtil.NETWORK_MOBILE) {
            return true;
        } else if (netMobile == NetUtil.NETWORK_NONE) {
            return false;
        }
        return false;
    }

    protected void setTranslucentStatus(boolean on) {
        // Acts only on API 19 and above and only when on is true; passing false never clears flags
        // added earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && on) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    protected void jumpTo(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    /**
     * Without a stored token and user id the user goes to RegisterActivity instead of clz.
     */
    protected void jumpToIfLogin(Class<?> clz) {
        if (isLogin()) {
            jumpTo(clz);
        } else {
            jumpTo(RegisterActivity.class);
        }
    }

    /**
     * resultCode is passed on as the request code, so onActivityResult receives it as requestCode.
     */
    protected void jumpForResultIfLogin(Class<?> clz, int resultCode, Bundle bundle) {
        if (isLogin()) {
            jumpForResultWithBundle(clz, resultCode, bundle);
        } else {
            jumpTo(RegisterActivity.class);
        }
    }

    protected void jumpTo(Class<?> clz, Bundle bundle) {
        jumpWithBundle(clz, bundle);
    }

    protected void jumpWithBundle(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void jumpForResult(Class<?> clz, int resultCode) {
        Intent intent = new Intent(this, clz);
        startActivityForResult(intent, resultCode);
    }

    protected void jumpForResultWithBundle(Class<?> clz, int resultCode, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle is allowed and simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, resultCode);
    }

    protected void jumpAndFinish(Class<?> clz) {
        startActivity(new Intent(this, clz));
        // finish() runs after startActivity so this activity leaves the back stack once the next
        // one is launched.
        finish();
    }

    protected void jumpWithBundleAndFinish(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 跳转Fragment
     *
     * @param layoutId
     * @param fragment
     */
    public void skip2Fragment(int layoutId, Fragment fragment) {
        // addToBackStack(null) lets Back pop this replace and bring the previous fragment into
        // layoutId again.
        getSupportFragmentManager().beginTransaction().replace(layoutId, fragment).addToBackStack(null).commit();
    }

    /**
     * 显示进度loading
     */
    public void showDialog() {
        hideDialog();
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0xffffff has a zero alpha byte, so the window background is fully transparent and only
        // the loading layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        // Touches outside do not close it; the back key still can, since cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.loading, null);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示进度loading
     */
    public void showDialog(String string) {
        hideDialog();
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.loading, null);
        // Only this overload replaces the text of textView5 in the loading layout.
        TextView tv = (TextView) view.findViewById(R.id.textView5);
        tv.setText(string);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 隐藏进度loading
     */
    public void hideDialog() {
        // The catch also absorbs the NullPointerException when showDialog has never run and dialog
        // is still null.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 是否显示标题栏
     */
    public void showTitle(boolean isShow) {
        // The current layout must contain rl_guide_title, or rl is null here.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_guide_title);
        if (isShow) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Back always calls onBackPressed. A null or empty rightTitle hides the right text and leaves
     * onClickListener unused.
     */
    public void initTitle(String title, String rightTitle, OnClickListener onClickListener) {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(title);
        rightTitleView = (TextView) findViewById(R.id.tv_base_title_right);
        if (TextUtils.isEmpty(rightTitle)) {
            rightTitleView.setVisibility(View.GONE);
        } else {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightTitle);
            rightTitleView.setOnClickListener(onClickListener);
        }
    }

    public void initTitle(String title) {
        // Passes an empty right title, so the right text view is hidden.
        initTitle(title, "", null);
    }

    public void initTitle(String title, String rightTitle, OnClickListener onClickListener, OnClickListener back) {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        // The caller's listener replaces the default back behaviour; passing null leaves the
        // button with no action.
        backButton.setOnClickListener(back);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(title);
        rightTitleView = (TextView) findViewById(R.id.tv_base_title_right);
        if (TextUtils.isEmpty(rightTitle)) {
            rightTitleView.setVisibility(View.GONE);
        } else {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightTitle);
            rightTitleView.setOnClickListener(onClickListener);
        }
    }

    public void initTitle(String title, @DrawableRes int rightDrawable, OnClickListener onClickListener) {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(title);
        rightIconView = (ImageView) findViewById(R.id.iv_base_title_right);
        // The right icon is always made visible, whatever its earlier state.
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(rightDrawable);
        rightIconView.setOnClickListener(onClickListener);
    }

    public void initTitles(String title, @DrawableRes int rightDrawable, OnClickListener onClickListener) {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        // Reuses the back button slot for a custom icon and action; no right-side view is touched.
        backButton.setImageResource(rightDrawable);
        backButton.setOnClickListener(onClickListener);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(title);
    }

    /**
     * Empty default so subclasses can override it to handle the views registered through
     * setOnclick.
     */
    @Override
    public void onClick(View v) {

    }

    protected void setErrorListener(final OnErrorListener errorListener){
        ll_error =  (LinearLayout) findViewById(R.id.ll_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_error = (TextView) findViewById(R.id.tv_error);
        // A tap hides the retry text and shows the loading row, then calls the listener after 1000
        // ms on the main thread, where the click was delivered.
        tv_error .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_error.setVisibility(View.GONE);
                ll_error.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null){
                            errorListener.onClick();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Error state: the container and retry text are shown and the loading row is hidden.
     */
    protected void showErrorView(){
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.VISIBLE);
        ll_error.setVisibility(View.GONE);
    }

    protected void showErrorWithIcon(@DrawableRes int icon, String msg){
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.VISIBLE);
        // The icon goes in the top drawable slot, so it sits above the message.
        tv_error.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,icon) ,null ,null);
        tv_error.setText(msg);
        ll_error.setVisibility(View.GONE);
    }


    /**
     * Loading state: the container and loading row are shown and the retry text is hidden.
     */
    protected void showLoadingView(){
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView(){
        // Hides the whole container along with both children.
        rl_no_data.setVisibility(View.GONE);
        tv_error.setVisibility(View.GONE);
        ll_error.setVisibility(View.GONE);
    }

    public interface OnErrorListener {
        public void onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so each visible period is recorded.
        MobclickAgent.onResume(this);

        // Re-encrypts on every resume so an id or token stored while this activity was in the
        // background is used in its next request.
        httpParams.put("userId", RSAUtils.encryptData(SPUtils.getUserID(context)));
        httpParams.put("token", RSAUtils.encryptData(SPUtils.getToken(context)));
        Logger.i(SPUtils.getUserID(context));

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public boolean isLogin() {
        // Counts as logged in only when both the stored token and the stored user id are
        // non-empty.
        return !TextUtils.isEmpty(SPUtils.getToken(context)) && !TextUtils.isEmpty(SPUtils.getUserID(context));
    }

    public boolean isPermissionLocation() {
        // Both coarse and fine location must be granted for true.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPermissionReadConcact() {
        // From API 23 it checks READ_CONTACTS; below that it checks GET_ACCOUNTS.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
        }
    }


    public void setOnclick(View... view) {
        // Every view passed in gets this activity as its click listener, so clicks reach onClick.
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    //权限
    protected void setPermissionSucListener(OnPermissionSucListener listener){
        sucListener = listener;
    }

    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Both request codes call sucListener in the same way; nothing happens when no
            // listener has been set.
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE: {
                    if(sucListener!=null){
                        sucListener.suc();
                    }
                    break;
                }
                case REQUEST_CODE_PERMISSION_MULTI: {
                    if(sucListener!=null){
                        sucListener.suc();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
        }
    };

    /**
     * 请求权限code
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * 请求定位权限
     */
    protected void requestLocationPermission() {
        // Asks for coarse and fine location under REQUEST_CODE_PERMISSION_SINGLE, sends the result
        // to permissionListener, and shows the library's rationale dialog when it asks for one.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

}
