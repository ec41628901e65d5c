/*
 * Stand-in for JPush's JPushInterface (push SDK not served here; the push service is a plain
 * stand-in). setAlias/setTags are accepted and answered the way the service answers: a broadcast
 * with action ACTION_RECEIVE_MESSAGE to this app's receivers carries the result (error code 0),
 * and JPushMessageReceiver turns it into onAliasOperatorResult / onTagOperatorResult. init has no
 * service to start.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Intent intent = result(context, OPERATION_ALIAS, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Intent intent = result(context, OPERATION_TAGS, sequence);
        intent.putStringArrayListExtra(EXTRA_TAGS, tags == null ? new ArrayList<String>() : new ArrayList<>(tags));
        context.sendBroadcast(intent);
    }

    private static Intent result(Context context, String operation, int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        return intent;
    }
}
