/*
 * Abstract base for the app's support-library fragments. It inflates the subclass layout named by
 * getLayoutId, passes the root to initView, and keeps that root so the shared title bar can be
 * wired later, while the empty and error views are wired from whatever view initErrorView
 * receives. Lifecycle order matters: onAttach stores the context, onCreateView builds request
 * parameters from the encrypted stored user ID and token, and onResume refreshes them and starts
 * page tracking, which onPause ends. It also offers activity navigation helpers, one loading
 * dialog at a time, click routing to onClick, a login check, and a permission listener whose
 * request codes select a success callback or a failure prompt.
 */
package com.qs10000.jls.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnBusinessListener;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Implements OnClickListener so that setOnclick can register the fragment itself; onClick here
 * does nothing, so subclasses override it to handle those views.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String STATE_SAVE_IS_HIDDEN = "fraState";

    // 申请多个权限时的请求码。
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    // 申请单一权限时的请求码。
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    // 当权限拒绝之后，去开启权限的可设置页面。
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Set in onAttach, which runs before onCreateView reads stored values through it; it is null
     * before the fragment is attached.
     */
    protected Context context;
    protected String platform = "ANDROID";

    protected ImageButton backButton;
    protected TextView titleView;
    protected TextView rightTitleView;
    /**
     * Root view from onCreateView; initTitleBar looks up its views here, so it works only after
     * onCreateView has assigned it, for example from inside initView.
     */
    private View view;

    /**
     * Assigned only by initErrorView; every show and hide method for the empty and error states
     * dereferences these three views, so initErrorView must run first.
     */
    private LinearLayout ll_error;
    private RelativeLayout rl_no_data;
    private TextView tv_error;
    protected OnBusinessListener businessListener;
    /**
     * Created in onCreateView and refreshed in onResume, carrying the encrypted user ID and token
     * for use by subclasses.
     */
    protected HttpParams httpParams;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new parameter set is made each time the view is created, so a recreated view starts
        // from the values stored at that moment.
        httpParams = new HttpParams();
        httpParams.put("userId", RSAUtils.encryptData(SPUtils.getUserID(context)));
        httpParams.put("token", RSAUtils.encryptData(SPUtils.getToken(context)));
        // Inflated with attachToRoot set to false because the fragment manager adds the returned
        // view to the container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        // initView runs after the field is assigned, so subclasses may call initTitleBar from it.
        initView(view);
        return view;
    }

    /**
     * Called from permissionListener when a request with code 100 or 101 succeeds; it has to be
     * set with setSucListener before such a request completes.
     */
    public OnPermissionSucListener sucListener;

    /**
     * Retry callback for initErrorView, fired one second after the error text is tapped.
     */
    public interface OnErrorListener {
        void onClick();
    }

    // 权限申请成功监听
    protected void setSucListener(OnPermissionSucListener sucListener) {
        this.sucListener = sucListener;
    }

    protected void jumpToActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Delegates to jumpToActivityWithBundle; a null bundle starts the activity with no extras.
     */
    protected void jumpToActivity(Class<?> cls, Bundle bundle) {
        jumpToActivityWithBundle(cls, bundle);
    }

    protected void jumpToActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void jumpToActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    protected void jumpToActivityForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onClick(View v) {

    }


    // 设置加载中的进度条
    protected Dialog dialog;

    /**
     * Each call first closes any dialog still showing, then builds a new one and stores it in the
     * field.
     */
    public void showDialog() {
        hideDialog();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0xffffff has a zero alpha byte, so the window background is fully transparent and only
        // the inflated loading layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        dialog.setCanceledOnTouchOutside(false); // 使外部不可以触摸
        dialog.setCanceledOnTouchOutside(false); // 使外部不可以触摸
        View view = View.inflate(context, R.layout.loading, null);
        TextView textView5 = (TextView) view.findViewById(R.id.textView5);
        textView5.setText("正在加载...");
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Same steps as showDialog(), but the loading layout shows the given text instead of the
     * default label.
     */
    public void showDialog(String str) {
        hideDialog();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        dialog.setCanceledOnTouchOutside(false); // 使外部不可以触摸
        dialog.setCanceledOnTouchOutside(false); // 使外部不可以触摸
        View view = View.inflate(context, R.layout.loading, null);
        TextView textView5 = (TextView) view.findViewById(R.id.textView5);
        textView5.setText(str);
        dialog.setContentView(view);
        dialog.show();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses one fixed page name for every subclass, paired with the start call in onResume.
        MobclickAgent.onPageEnd("fraScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("fraScreen");
        // Re-encrypts the current stored user ID and token and puts them again under the same
        // keys, so a login made after onCreateView reaches later requests.
        httpParams.put("userId", RSAUtils.encryptData(SPUtils.getUserID(context)));
        httpParams.put("token", RSAUtils.encryptData(SPUtils.getToken(context)));
        Logger.i("token", SPUtils.getUserID(context));
    }

    /**
     * Before the first showDialog the field is null; the resulting exception is caught and
     * ignored, so this method can be called at any time.
     */
    public void hideDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    // 初始化通用的TitleBar
    protected void initTitleBar(String title, String rightString, View.OnClickListener rightListener) {
        // Expects the layout to contain ib_back, tv_base_title and tv_base_title_right, and
        // searches the root stored in onCreateView rather than a passed view.
        backButton = (ImageButton) view.findViewById(R.id.ib_back);

        // 设置返回按钮监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap goes to the host activity, so the activity's own back handling
                // decides whether the fragment is popped or the activity closes.
                getActivity().onBackPressed();
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_base_title);
        titleView.setText(title);
        rightTitleView = (TextView) view.findViewById(R.id.tv_base_title_right);
        // Null or empty text hides the right item and never attaches the listener; for example,
        // setTitle2 passes "" and null, which leaves only the back button and the title.
        if (TextUtils.isEmpty(rightString)) {
            rightTitleView.setVisibility(View.GONE);
        } else {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightString);
            rightTitleView.setOnClickListener(rightListener);
        }
    }

    // 当标题栏不需要右侧文字时，使用此方法
    protected void setTitle2(String title) {
        initTitleBar(title, "", null);
    }

    /**
     * 适用于初始化各种view通用，到点击监听事件
     */
    protected void initErrorView(View view, final OnErrorListener listener) {
        // Views are looked up in the passed view rather than in the stored root; the listener may
        // be null.
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap swaps the text for the loading layout at once, and the handler, bound to
                // the looper of the thread handling the click, calls the listener 1000 ms later,
                // so the loading state is visible before the retry starts.
                tv_error.setVisibility(View.GONE);
                ll_error.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }, 1000);

            }
        });
    }

    // 方法调用前，请调用{@code initErrorView}方法
    protected void showNetworkError() {
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.VISIBLE);
        // Always places the launcher icon above the text, while showNoDataView takes the drawable
        // from the caller.
        tv_error.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.mipmap.ic_launcher), null, null);
        tv_error.setText("网络不好，点击重新加载");
        ll_error.setVisibility(View.GONE);
    }

    /**
     * The caller supplies the drawable resource and the text; the text stays tappable, so a tap
     * still triggers the retry set up in initErrorView.
     */
    protected void showNoDataView(@DrawableRes int imgId, String info) {
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, imgId), null, null);
        tv_error.setText(info);
        tv_error.setClickable(true); // 使提示可点击
        ll_error.setVisibility(View.GONE);
    }

    /**
     * Shows the container with the loading layout instead of the message, the same state a retry
     * tap produces.
     */
    protected void showErrorLayout() {
        rl_no_data.setVisibility(View.VISIBLE);
        tv_error.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the container and both children; like the other state methods, it needs initErrorView
     * first.
     */
    protected void hideNoDataView() {
        rl_no_data.setVisibility(View.GONE);
        tv_error.setVisibility(View.GONE);
        ll_error.setVisibility(View.GONE);
    }

    /**
     * Each view's taps go to this fragment's onClick.
     */
    public void setOnclick(View... views){
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Pass this to permission requests made with code 100 for a single permission or 101 for
     * several; any other code is ignored on success.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE:
                    // Both codes lead to the same callback, so sucListener must be set before the
                    // result arrives.
                    sucListener.suc();
                    break;
                case REQUEST_CODE_PERMISSION_MULTI:
                    sucListener.suc();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE:
                    Toast.makeText(context, R.string.failure, Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_PERMISSION_MULTI:
                    Toast.makeText(context, R.string.failure, Toast.LENGTH_SHORT).show();
                break;
                default:
                    break;
            }

            // 用户勾选了“不再提示”，弹窗提示用户去应用设置界面设置权限。
            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                AndPermission.defaultSettingDialog(BaseFragment.this.getActivity(), REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();

            }
        }
    };

    public void setOnBusinessListener(OnBusinessListener businessListener) {
        this.businessListener = businessListener;
    }

    /**
     * True only when both the stored token and the stored user ID are non-empty; if either is
     * missing, the user counts as logged out.
     */
    public boolean isLogin(){
       return !TextUtils.isEmpty(SPUtils.getToken(context)) && !TextUtils.isEmpty(SPUtils.getUserID(context));
    }
}
