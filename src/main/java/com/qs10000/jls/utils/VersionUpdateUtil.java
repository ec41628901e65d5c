/*
 * Checks the server for a newer app build on the first checkVersion call, then walks the user
 * through downloading and installing it, and afterwards chains system-message and coupon popups.
 * The private checkVersion posts the request and, depending on the returned code, offers an
 * install of an already downloaded package, prompts for a download, downloads silently on Wi-Fi,
 * or goes straight to getSysInfo. downloadApk reports progress either to a full-screen progress
 * popup for forced updates or to a notification whose click broadcast is handled by
 * NotificationBroadcastReceiver. Shared preferences carry the downloaded path, its version flag,
 * the completion flag and the ignored flag between runs. The popupType counter, advanced by
 * showSystemHintPopupWindow and read in onDismiss, shows the follow-up popups one after another as
 * each is dismissed.
 */
package com.qs10000.jls.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.PopupCouponRecyclerAdapter;
import com.qs10000.jls.bean.PopupWindowCouponBean;
import com.qs10000.jls.bean.SysMessageBean;
import com.qs10000.jls.bean.VersionUpdateBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 更新版本工具类
 */

public class VersionUpdateUtil implements PopupWindow.OnDismissListener {
    /**
     * Context from the latest checkVersion call; used for preferences, the notification, the
     * receiver registration and the coupon adapter.
     */
    private Context mContext;
    /**
     * Action string set on the notification's broadcast intent and matched both by the
     * IntentFilter and inside the receiver.
     */
    private static final String ACTION_CLICK = "notification_click";
    /**
     * Created in createNotification and left null until the first background download.
     */
    private NotificationManager notificationManager;
    /**
     * Builder for the single download notification (id 666); the download callbacks update it in
     * place and re-post it.
     */
    private Notification.Builder builder;
    /**
     * Registered at most once, on the application context, because createNotification only
     * registers while this is still null.
     */
    private NotificationBroadcastReceiver notificationBroadcastReceiver;

    private PopupWindow progressPopupWindow;
    private ProgressBar pb;
    private TextView tv_progress;
    public TextView tv_ensure;
    private TextView tv_cancel;
    /**
     * The prompt currently on screen; showSystemHintPopupWindow reuses it, so system messages
     * render into the last update prompt's helper when one exists.
     */
    private NewPopupWindowUtils popup;
    /**
     * Anchor view for every popup, and the source of the context used to inflate the progress and
     * coupon layouts.
     */
    private View view;
    /**
     * Called when the user chooses to leave a forced update, either from a prompt or from the
     * progress popup.
     */
    private CloseWindow cw;
    /**
     * Request parameters sent with every server call here and handed to the coupon adapter.
     */
    private HttpParams httpParams;
    //100: 尚未显示系统消息; 101-199: 下一条系统消息的序号+100; 200: 系统消息已显示完毕
    private int popupType = 100;
    /**
     * Replaced wholesale by getSysInfo; the popupType offset indexes into this list.
     */
    public List<SysMessageBean.ListBean> sysData = new ArrayList<>();

    //记录是否首次检查更新
    public boolean isFirst = true;

    //记录下载状态  isDone
    private boolean downloadStatus = true;

    //连续下载失败的次数
    private int downloadRetries;


    /**
     * Callback supplied by the caller of checkVersion; run when the user backs out of a forced
     * update.
     */
    public interface CloseWindow {
        void close();
    }

    /**
     * 构造一个单例方法
     */
    public static synchronized VersionUpdateUtil getInstance() {
        // The holder class is only initialised on first access, and class initialisation runs
        // once, so every caller shares one instance and therefore one isFirst flag.
        return VersionUpdateUtilHolder.UPDATE_UTIL;
    }

    private static class VersionUpdateUtilHolder {
        private static final VersionUpdateUtil UPDATE_UTIL = new VersionUpdateUtil();
    }

    /**
     * 更新版本
     */
    public void checkVersion(HttpParams httpParams, Context context, View view, CloseWindow cw) {
        // These fields are refreshed on every call, even when no request follows, so later popups
        // anchor to the most recently passed view and context.
        this.httpParams = httpParams;
        this.mContext = context;
        this.view = view;
        this.cw = cw;
        // Because the instance is a process-wide singleton, only the first call ever queries the
        // server; later calls just swap the stored references.
        if (isFirst) {
            checkVersion();

            isFirst = false;
        }

    }


    /**
     * 判断是否需要更新版本
     */
    private void checkVersion() {
        // The server's code picks the branch: 300 is a forced update, 301 an optional one, and
        // anything else skips straight to system messages.
        OkGo.<VersionUpdateBean>post(UrlConstant.VERSION_UPDATE)
                .params(httpParams)
                .execute(new JsonCallBack<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    public void onSuccess(Response<VersionUpdateBean> response) {
                        VersionUpdateBean bean = response.body();
                        if (bean != null) {
                            // Resets the follow-up sequence so that dismissing the update prompt
                            // starts with fetching system messages.
                            popupType = 100;
                            //是否下载好
                            boolean apkIsDone = SPUtils.userSetting(mContext).getBoolean("apkIsDone", false);
                            //上次下载的文件路径
                            String apkPath = SPUtils.userSetting(mContext).getString("apkPath", "");
                            // An empty stored path gives a File that normally does not exist, so
                            // the reuse check below fails and a fresh download is offered.
                            File file = new File(apkPath);
                            //上次下载文件的版本标识
                            int apkVersion = SPUtils.userSetting(mContext).getInt("apkVersion", -1);
                            //强制更新
                            if (bean.code == 300) {
                                // A previous download is reused only when all three agree: the
                                // file is still there, its stored flag equals the server's flag,
                                // and the completion flag was set. For example, stored flag 12
                                // against server flag 13 forces a new download even if the file
                                // exists.
                                if (file.exists() && apkVersion == bean.data.flag && apkIsDone) {//存在更新的安装包,无需重复下载
                                    showInstallPopupWindow(bean.data, file, true);
                                } else {
                                    showUpdatePopupWindow(bean.data, true);
                                }
                            } else if (bean.code == 301) {//可忽略更新
                                //判断是否是忽略
                                int isIgnore = SPUtils.userSetting(mContext).getInt("isIgnore", -1);
                                // The ignored flag is written by the "忽略" button of the install
                                // prompt; while it matches the server flag the optional update is
                                // skipped for good and the message chain starts instead.
                                if (isIgnore == bean.data.flag) {
                                    Logger.i("更新已被忽略");
                                    getSysInfo();
                                } else {
                                    if (file.exists() && apkVersion == bean.data.flag && apkIsDone) {//存在更新的安装包,无需重复下载
                                        showInstallPopupWindow(bean.data, file, false);
                                    } else {
                                        // Silent Wi-Fi download defaults to on when the preference
                                        // was never written; without Wi-Fi the user is asked
                                        // instead.
                                        if (SPUtils.userSetting(mContext).getBoolean("isWifiSilentDownload", true)) {
                                            if (NetworkUtils.isWifiAvailable()) {
                                                downloadApk(bean.data, false);
                                            } else {
                                                showUpdatePopupWindow(bean.data, false);
                                            }
                                        } else {
                                            showUpdatePopupWindow(bean.data, false);
                                        }

                                    }
                                }

                                // The dismiss listener is only attached when a prompt is actually
                                // showing, so the silent-download path does not trigger the
                                // follow-up chain from here; forced updates never attach it.
                                if (popup != null && popup.getPopupWindow().isShowing()) {
                                    popup.getPopupWindow().setOnDismissListener(VersionUpdateUtil.this);
                                }
                            } else {//无版本更新
                                getSysInfo();
                            }
                        }
                    }
                });
    }

    /**
     * 监听是否立即更新
     */
    private void showUpdatePopupWindow(VersionUpdateBean bean, boolean forceUpdate) {
        // A new helper is built for each prompt, replacing whatever popup held before.
        popup = new NewPopupWindowUtils();
        if (forceUpdate) {
            view.setTag("can not Back");
        }
        popup.createType1(view, 0, "有新版本更新啦!", bean.info, "稍后更新", "立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Forced updates show the blocking progress popup and install straight away;
                // optional ones download with only the notification.
                if (forceUpdate) {
                    showProgressPopupWindow();
                    downloadApk(bean, true);
                } else {
                    downloadApk(bean, false);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button: for a forced update, leaving the prompt means closing through
                // the caller's callback.
                if (forceUpdate) {
                    popup.dismiss();
                    cw.close();
                } else {
                    popup.dismiss();
                }
            }
        });
        // Both prompt builders call this after createType1, so the left-button adjustment applies
        // to the created window.
        popup.setTextLeft();
    }

    /**
     * 显示安装页面
     */
    private void showInstallPopupWindow(VersionUpdateBean bean, File apkFile, boolean isForceUpdate) {
        // Same layout as the download prompt, but the confirm button installs the file already on
        // disk instead of downloading.
        popup = new NewPopupWindowUtils();
        if (isForceUpdate) {
            view.setTag("can not Back");
        }
        popup.createType1(view, 0, "有新版本更新啦!", bean.info, isForceUpdate ? "退出" : "忽略", "立即安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApp(apkFile);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForceUpdate) {
                    popup.dismiss();
                    cw.close();
                } else {
                    // Ignoring stores the server flag so the next check with the same flag skips
                    // this update, and deletes the downloaded package so it cannot be offered
                    // again.
                    SPUtils.userSetting(mContext).edit().putInt("isIgnore", bean.flag).apply();
                    popup.dismiss();
                    String apkPath = SPUtils.userSetting(mContext).getString("apkPath", "");
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
        popup.setTextLeft();
    }


    /**
     * 显示dialog
     */
    private void showProgressPopupWindow() {
        // Inflated against the anchor's context; the window fills the screen so the user cannot
        // reach the page beneath during a forced download.
        View view = View.inflate(this.view.getContext(), R.layout.popup_progress, null);
        progressPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressPopupWindow.setFocusable(true);
        // Above API 23 the window itself is made non-focusable with no background, and the content
        // view takes focus so its key listener can swallow Back on key-down.
        if (Build.VERSION.SDK_INT > 23) {
            progressPopupWindow.setBackgroundDrawable(null);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            progressPopupWindow.setFocusable(false);
            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                        Logger.i("why");
                        return true;
                    }
                    return false;
                }
            });
        }
        // Both API branches aim at the same outcome: Back presses are consumed so a forced
        // download cannot be dismissed that way.
        progressPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        progressPopupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        // On API 23 and below the listener is attached after showing and consumes every Back
        // event, both down and up.
        if (Build.VERSION.SDK_INT < 24) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setFocusable(false);
            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        TextView tv_popup_progress_title = (TextView) view.findViewById(R.id.tv_popup_progress_title);
        tv_popup_progress_title.setText("下载进度");
        pb = (ProgressBar) view.findViewById(R.id.pb_popup_progress);
        tv_progress = (TextView) view.findViewById(R.id.tv_popup_progress);
        // The install and exit buttons keep their layout visibility until the download callbacks
        // reveal them.
        tv_ensure = (TextView) view.findViewById(R.id.tv_popup_progress_ensure);
        tv_ensure.setText("安装");
        tv_cancel = (TextView) view.findViewById(R.id.tv_popup_progress_cancel);
        tv_cancel.setText("退出");
        // Shown once the download has ended, either way.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressPopupWindow.dismiss();
                cw.close();
            }
        });
    }


    /**
     * Shows the system message at index popupType - 100 and advances the counter; the dismiss
     * listener then calls onDismiss, which shows the next one. With two messages: index 0 shows
     * and popupType becomes 101; on dismiss index 1 shows and popupType reaches 102, equal to size
     * + 100, so it jumps to 200.
     */
    private void showSystemHintPopupWindow() {
        if (popup == null) {
            popup = new NewPopupWindowUtils();
        }
        popup.createType3(view, "系统消息", sysData.get(popupType - 100).info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Set on every message so the chain continues regardless of which popup helper instance
        // showed it.
        popup.getPopupWindow().setOnDismissListener(this);
        popupType++;
        // Reaching size + 100 means the last message is on screen; 200 tells onDismiss to move on
        // to coupons.
        if (popupType == sysData.size() + 100) {
            popupType = 200;
        }
    }


    private void showCouponPopupWindow(PopupWindowCouponBean bean) {
        View view = View.inflate(this.view.getContext(), R.layout.pop_coupon, null);
        // Stored in the same field as the progress popup, so the close button below dismisses
        // whichever window that field holds at click time.
        progressPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressPopupWindow.setFocusable(true);
        progressPopupWindow.setBackgroundDrawable(new ColorDrawable());
        progressPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        progressPopupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);

        ImageView ivCouponBg = (ImageView) view.findViewById(R.id.iv_pop_coupon_bg);
        // The background image is only loaded when a path is given; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(bean.path)) {
            GlideApp.with(ivCouponBg).load(bean.path).into(ivCouponBg);
        }
        ImageView ivCouponClose = (ImageView) view.findViewById(R.id.iv_pop_coupon_close);
        ivCouponClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressPopupWindow.dismiss();
            }
        });
        RecyclerView rvCoupon = (RecyclerView) view.findViewById(R.id.rv_pop_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        // The adapter receives the shared request parameters along with the coupon list.
        rvCoupon.setAdapter(new PopupCouponRecyclerAdapter(mContext, bean.list, httpParams));

    }

    /**
     * 获取系统消息
     */
    private void getSysInfo() {
        // The shared parameters plus a platform marker of 1 are posted.
        OkGo.<SysMessageBean>post(UrlConstant.POPUP_SYS_MESSAGE)
                .params(httpParams)
                .params("iosAndAndroid", 1)
                .execute(new JsonCallBack<SysMessageBean>(SysMessageBean.class) {
                    @Override
                    public void onSuccess(Response<SysMessageBean> response) {
                        SysMessageBean bean = response.body();
                        if (bean != null) {
                            // Code 200 carries messages to show now; code 300 means no messages,
                            // and coupons are then fetched only when the stored role flag is 0.
                            if (bean.code == 200) {
                                sysData = bean.data.list;
                                showSystemHintPopupWindow();
                            } else if (bean.code == 300) {//获取优惠券消息
                                if (SPUtils.getRoleFlag(mContext) == 0) {
                                    getCouponInfo();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 获取优惠券消息
     */
    private void getCouponInfo() {
        OkGo.<PopupWindowCouponBean>post(UrlConstant.POPUP_COUPON)
                .params(httpParams)
                .params("iosAndAndroid", 1)
                .execute(new JsonCallBack<PopupWindowCouponBean>(PopupWindowCouponBean.class) {
                    @Override
                    public void onSuccess(Response<PopupWindowCouponBean> response) {
                        PopupWindowCouponBean bean = response.body();
                        // A coupon popup appears only for status 1 with a non-empty list; other
                        // responses end the chain quietly.
                        if (bean != null && bean.status == 1 && bean.data != null && !bean.data.list.isEmpty()) {
                            showCouponPopupWindow(bean.data);
                        }
                    }
                });
    }


    @Override
    public void onDismiss() {
        if (popupType == 100) {
            //获取系统消息
            getSysInfo();
        } else if (popupType > 100 && popupType < 200) {
            showSystemHintPopupWindow();
        } else if (popupType == 200 && SPUtils.getRoleFlag(mContext) == 0) {
            getCouponInfo();
        }
    }

    /**
     * 下载安装包
     */
    private void downloadApk(final VersionUpdateBean bean, final boolean showProgress) {
        // Only background downloads get a notification; forced ones report into the progress popup
        // created before this call.
        if (!showProgress) {
            createNotification();
        }
        OkGo.<File>get(bean.url)
                .tag("file_apk")
                .execute(new FileCallback() {

                    @Override
                    public void onSuccess(Response<File> response) {
                        // A success ends any retry streak, so a later failure gets the full retry
                        // allowance again.
                        downloadRetries = 0;
                        final File file = response.body();

                        // The path and version flag are saved so the next check can offer
                        // installing this file instead of downloading again.
                        SPUtils.userSetting(mContext).edit().putString("apkPath", file.getAbsolutePath()).apply();
                        SPUtils.userSetting(mContext).edit().putInt("apkVersion", bean.flag).apply();


                        // Forced downloads launch the installer immediately and also reveal the
                        // install button, so the user can retry if they leave the installer.
                        if (showProgress) {
                            installApp(file);

                            if (progressPopupWindow != null && progressPopupWindow.isShowing()) {

                                tv_cancel.setVisibility(View.VISIBLE);
                                tv_ensure.setVisibility(View.VISIBLE);
                                tv_ensure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        installApp(file);
                                    }
                                });
                            }
                        } else {
                            // 点击通知时发送广播, 由NotificationBroadcastReceiver安装
                            Intent intent = new Intent();
                            intent.setAction(ACTION_CLICK);
                            intent.setPackage(mContext.getPackageName());
                            intent.putExtra("appFile", file.getAbsolutePath());
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
                            builder.setAutoCancel(true);
                            builder.setContentIntent(pendingIntent);
                            // Re-posting under the same id replaces the progress notification with
                            // a clickable one that auto-cancels when tapped.
                            notificationManager.notify(666, builder.build());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // The fraction is truncated, so 0.999 gives 99 and only a fully finished
                        // download reaches 100.
                        final int percent = (int) (progress.fraction * 100);

                        boolean isDone;

                        if (percent == 100) {
                            isDone = true;
                        } else {
                            isDone = false;
                        }
                        // The completion preference is written only when the state changes: the
                        // first progress below 100 writes false, and reaching 100 writes true,
                        // instead of writing on every callback.
                        if (downloadStatus != isDone) {
                            SPUtils.userSetting(mContext).edit().putBoolean("apkIsDone", isDone).apply();
                            downloadStatus = isDone;
                        }
                        if (showProgress) {
                            Logger.i(progress.fraction + "");
                            if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                                pb.setProgress(percent);
                                tv_progress.setText(String.valueOf(percent).concat("%"));
                            }
                        } else {
                            if (builder != null) {
                                builder.setProgress(100, percent, false);
                                builder.setContentText(String.valueOf(percent).concat("%"));
                                notificationManager.notify(666, builder.build());
                                // This text is set after the notify above, so it only appears on
                                // the next notify, which the success callback makes.
                                if (percent == 100) {
                                    builder.setContentText("下载完成,点击安装");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        //下载失败重新下载, three times in a row at most; then the failure is shown
                        if (downloadRetries++ < 3) {
                            VersionUpdateUtil.this.downloadApk(bean, showProgress);
                            return;
                        }
                        // Reset so that a later download starts with a fresh retry count.
                        downloadRetries = 0;
                        if (showProgress) {
                            if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                                tv_progress.setText("下载失败");
                                tv_cancel.setVisibility(View.VISIBLE);
                            }
                        } else if (builder != null) {
                            builder.setContentText("下载失败");
                            notificationManager.notify(666, builder.build());
                        }
                    }
                });
    }

    /**
     * 创建横幅
     */
    private void createNotification() {
        // Each background download rebuilds the builder and re-posts under id 666, so only one
        // download notification is visible at a time.
        IntentFilter intentFilter = new IntentFilter();
        // 设置广播的 接收IntentFilter
        intentFilter.addAction(ACTION_CLICK);
        if (notificationBroadcastReceiver == null) {
            notificationBroadcastReceiver = new NotificationBroadcastReceiver();
            mContext.getApplicationContext().registerReceiver(notificationBroadcastReceiver, intentFilter);
        }

        // 拿着一个通知管理类({NotificationManager })
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // 构建一个notification
        builder = new Notification.Builder(mContext);
        builder.setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo))
                .setAutoCancel(false)
                .setContentTitle("正在下载最新安装包")
                .setProgress(100, 0, false)
                .setContentText("0%");

        // The first notify shows 0% before any progress callback arrives.
        Notification notification = builder.build();

        if (notificationManager != null) {
            notificationManager.notify(666, notification);
        }
    }

    /**
     * 点击按钮的广播接受者
     */
    class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path in the intent must match the stored path, so a tap on an old notification
            // does not install a file that a later download has replaced.
            if (ACTION_CLICK.equals(intent.getAction())) {
                String appFile = intent.getStringExtra("appFile");
                String apkPath = SPUtils.userSetting(mContext).getString("apkPath", "");
                if (!TextUtils.isEmpty(appFile) && appFile.equals(apkPath)) {
                    File file = new File(appFile);
                    if (file.exists()) {
                        installApp(file);
                    }
                }
            }
        }
    }

    /**
     * 安装应用
     */
    private void installApp(File file) {
        // The authority string must match a FileProvider declared by the app so that the installer
        // can be given a content URI for the file.
        AppUtils.installApp(file, "com.qs10000.jls.fileprovider");
    }

}
