/*
 * Turns a broadcast whose "info" extra is "open" or "close" into a call on the registered listener
 * with 1 or 0. Any other value, or no listener set, does nothing.
 */
package com.qs10000.jls.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IsBusinessBroadCastReceiver extends BroadcastReceiver {
    public  interface IsBusinessStatus{
        void onBusinessChange(int businessStatus);
    }


    /**
     * Set through setIsBusinessStatus; while it is null, broadcasts are received but dropped.
     */
    public IsBusinessStatus isBusinessStatus;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getStringExtra("info").equals("open") ) {
            if(isBusinessStatus!=null){
                isBusinessStatus.onBusinessChange(1);
            }
        }else if(intent.getStringExtra("info").equals("close")){
            if(isBusinessStatus!=null){
                isBusinessStatus.onBusinessChange(0);
            }
        }
    }
    public void setIsBusinessStatus(IsBusinessStatus isBusinessStatus) {
        this.isBusinessStatus = isBusinessStatus;
    }
}
