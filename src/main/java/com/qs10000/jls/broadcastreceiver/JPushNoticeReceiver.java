/*
 * Handles broadcasts from the JPush SDK by their action string. Arriving notifications of type "5"
 * or "1" are read aloud, and custom messages are spoken whole, but only when SPUtils.getVoice
 * reports voice enabled. When a notification is tapped, its JSON extra is parsed and its "type"
 * picks the screen to open: bills, order detail or the main screen. Registration broadcasts are
 * only logged.
 */
package com.qs10000.jls.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.activity.Main2Activity;
import com.qs10000.jls.activity.MyBillActivity;
import com.qs10000.jls.activity.OrderDetailActivity;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.VoiceSpeechUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushNoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once up front; both helper methods and the custom-message branch take their keys
        // from this bundle.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())
        ) {
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.i("获取第二种信息");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.i( "自定义消息");
            // The whole custom payload is spoken as it is, with no JSON parsing, unlike the
            // notification paths.
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            Logger.i("Jpush  自定义消息" + message);
            if(SPUtils.getVoice(context))
                new VoiceSpeechUtil(context).speak(message);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.i("用户点击打开了通知");
            openNotification(context, bundle);
        }
    }

    /**
     * Runs when the user taps a notification. The extra must be JSON holding "type", "sonOrderId"
     * and "mainOrderId"; getString throws JSONException if any of them is missing, which is caught
     * and printed, so no screen opens. For example, an extra with type "2" and mainOrderId "A1"
     * opens OrderDetailActivity with "orderid" set to "A1".
     */
    private void openNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.i(title);
        String content = bundle.getString("cn.jpush.android.ALERT");
        Logger.i(content);
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Logger.i(extra);
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String type = jsonObject.getString("type");
            String sonOrderId = jsonObject.getString("sonOrderId");
            String mainOrderId = jsonObject.getString("mainOrderId");
            // Carries sonOrderId to the order screen; only the order branches attach it.
            Bundle tempBundle =new Bundle();
            tempBundle.putString("sonOrderId", sonOrderId);
            switch (type) {
                case "5":
                    // 账单信息
                    Intent billActivity = new Intent(context, MyBillActivity.class);
                    // A broadcast receiver's context is not an Activity, so a new task is needed
                    // to start a screen from it.
                    billActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(billActivity);
                    break;
                case "2":
                    // 订单信息
                    if (!(ActivityUtils.getTopActivity() instanceof OrderDetailActivity)) { //判断当前页面是不是详情页面
                        Intent orderActivity = new Intent(context, OrderDetailActivity.class);
                        orderActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        tempBundle.putString("orderid",mainOrderId);//主单编号
                        orderActivity.putExtras(tempBundle);
                        context.startActivity(orderActivity);
                    }
                    break;
                // Type "4" takes the same path as type "2".
                case "4":
                    // 订单信息
                    if (!(ActivityUtils.getTopActivity() instanceof OrderDetailActivity)) { //判断当前页面是不是详情页面
                        Intent orderActivity = new Intent(context, OrderDetailActivity.class);
                        orderActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        tempBundle.putString("orderid",mainOrderId);//主单编号
                        orderActivity.putExtras(tempBundle);
                        context.startActivity(orderActivity);
                    }
                    break;
                case "1":
                // Types "1" and "110" both open the main screen; unknown types fall to default and
                // do nothing.
                case "110":
                    Intent mainActivity = new Intent(context, Main2Activity.class);
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivity);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a notification arrives, before any tap. Only types "5" and "1" speak the alert
     * text, and only when voice is enabled; other types and bad JSON are just logged.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.i( title);
        String content = bundle.getString("cn.jpush.android.ALERT");
        Logger.i( content);
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Logger.i(extra);
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String type = jsonObject.getString("type");
            switch (type) {
                case "5":
                    if(SPUtils.getVoice(context))
                        new VoiceSpeechUtil(context).speak(content);
                    break;
                case "1":
                    // Logs the raw "isVoice" flag from the library's SPUtils, while the check
                    // below uses the app's own SPUtils.getVoice.
                    Logger.i("jpush_通知栏消息"+com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("isVoice")+"，"+content);
                    if(SPUtils.getVoice(context))
                        new VoiceSpeechUtil(context).speak(content);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
