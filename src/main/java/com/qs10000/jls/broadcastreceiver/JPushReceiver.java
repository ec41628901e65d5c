/*
 * Records the outcome of JPush alias and tag operations in the common settings. An error code of 0
 * stores true under "hasAlias" or "hasTags"; any other code stores false, so a later failed call
 * clears an earlier success.
 */
package com.qs10000.jls.broadcastreceiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.utils.SPUtils;

public class JPushReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if(jPushMessage.getErrorCode()==0){
            SPUtils.commonSetting(context).edit().putBoolean("hasAlias",true).apply();
        }else{
            SPUtils.commonSetting(context).edit().putBoolean("hasAlias",false).apply();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Only tag results are logged; alias results are stored without logging.
        Logger.i("jpush:"+jPushMessage.toString());
        if(jPushMessage.getErrorCode()==0){
            SPUtils.commonSetting(context).edit().putBoolean("hasTags",true).apply();
        }else{
            SPUtils.commonSetting(context).edit().putBoolean("hasTags",false).apply();
        }
    }
}
