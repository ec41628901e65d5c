package com.qs10000.jls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the libraries the screens use and keeps the open activities.
 * mActivities holds every activity created; mTempLists the ones a finished flow closes with
 * removeTempActivity before it opens a home screen.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    public static List<Activity> mTempLists = new ArrayList<>();
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        Utils.init(this);
        OkGo.getInstance().init(this);
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
                mTempLists.remove(activity);
            }
        });
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void addTempActivity(Activity activity) {
        if (!mTempLists.contains(activity)) {
            mTempLists.add(activity);
        }
    }

    /**
     * 关闭临时集合中的所有Activity
     */
    public void removeTempActivity() {
        for (Activity activity : new ArrayList<>(mTempLists)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mTempLists.clear();
    }

    public void finishActivityByClass(Class<?> clz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().equals(clz) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Opens a screen from anywhere, network threads included: the start is posted to the main
     * thread and runs in a new task, as there is no activity context here.
     */
    public void showActivity(final Class<?> clz, final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(instance, clz);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });
    }
}
