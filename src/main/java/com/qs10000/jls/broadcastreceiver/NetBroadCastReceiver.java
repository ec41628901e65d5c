/*
 * Passes system connectivity broadcasts to one listener, along with the current state read from
 * NetUtil. The receiver must be registered for CONNECTIVITY_ACTION and setListener called, or the
 * broadcasts have no effect.
 */
package com.qs10000.jls.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qs10000.jls.utils.NetUtil;

/**
 * Hears CONNECTIVITY_ACTION and hands the network state (NetUtil: 1 WiFi, 0 mobile, -1 none) to
 * its listener.
 */
public class NetBroadCastReceiver extends BroadcastReceiver {
    private NetEvevt evevt;

    public void setListener(NetEvevt evevt) {
        this.evevt = evevt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and broadcasts that arrive before a listener is set, are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && evevt != null) {
            evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
