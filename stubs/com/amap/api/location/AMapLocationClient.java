/*
 * Stand-in for AMap's AMapLocationClient (the served SDK needs native libraries, the device and
 * AMap's servers): the device position comes from the setting "amap.location" ("lat,lng", default
 * 30.2741,120.1551; see services.core.PoiStore). startLocation delivers a fix to the listener on
 * the main thread, with error code 0 and the province, city, district, adcode, address and POI
 * name of the nearest place of the POI data file; with a once-option that is the only fix,
 * otherwise one follows every interval until stopLocation or onDestroy.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiStore;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentLocation();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(option.getInterval(), 1000));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        double[] position = PoiStore.deviceLocation();
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setTime(System.currentTimeMillis());
        PoiStore.Place p = PoiStore.nearest(position[0], position[1]);
        if (p != null) {
            location.province = p.province;
            location.city = p.city;
            location.district = p.district;
            location.adCode = p.adCode;
            location.poiName = p.title;
            location.address = p.province + p.city + p.district + p.snippet;
        }
        return location;
    }
}
