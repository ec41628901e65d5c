/*
 * Tells the registered listener that all news has been read, passing 0 on every broadcast whatever
 * its intent holds. With no listener set, the broadcast is ignored.
 */
package com.qs10000.jls.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReadAllNewsBroadCastReceiver extends BroadcastReceiver {
    public  interface IsAllNewsReadListener{
        void onAllNewsRead(int i);
    }
    IsAllNewsReadListener allNewsReadListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(allNewsReadListener!=null){
            allNewsReadListener.onAllNewsRead(0);
        }

    }
    public void setIsAllNewsReadListener(IsAllNewsReadListener allNewsReadListener) {
        this.allNewsReadListener = allNewsReadListener;
    }
}
