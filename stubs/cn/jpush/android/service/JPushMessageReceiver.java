/*
 * Stand-in for JPush's JPushMessageReceiver (push SDK not served here): receives the result
 * broadcasts sent by the JPushInterface stand-in and calls the matching hook.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Turns the result broadcasts of this app's alias and tag calls into onAliasOperatorResult or
 * onTagOperatorResult; any other broadcast is ignored, unlike JPush's receiver, which also
 * delivers custom messages and notification events.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        int sequence = intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0);
        int errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
        if (JPushInterface.OPERATION_ALIAS.equals(operation)) {
            String alias = intent.getStringExtra(JPushInterface.EXTRA_ALIAS);
            onAliasOperatorResult(context, new JPushMessage(alias, null, sequence, errorCode));
        } else if (JPushInterface.OPERATION_TAGS.equals(operation)) {
            ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
            onTagOperatorResult(context, new JPushMessage(null,
                    tags == null ? null : new LinkedHashSet<>(tags), sequence, errorCode));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
