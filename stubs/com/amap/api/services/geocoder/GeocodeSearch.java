/*
 * Stand-in for AMap's GeocodeSearch (the served SDK needs native libraries, the device and AMap's
 * servers): reverse geocoding over the POI data file (see core.PoiStore). The address of a point
 * is the region, township and street of the nearest place; the result reaches the listener on the
 * main thread with code 1000, or 1901 when the query has no point.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;

public class GeocodeSearch {

    /** Coordinate type of AMap's own (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.getPoint();
        final int code;
        RegeocodeAddress address = null;
        if (point == null) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            code = AMapException.CODE_AMAP_SUCCESS;
            PoiStore.Place p = PoiStore.nearest(point.getLatitude(), point.getLongitude());
            if (p != null) {
                int distance = (int) Math.round(PoiStore.distance(point.getLatitude(), point.getLongitude(), p.lat, p.lng));
                address = new RegeocodeAddress(p.province, p.city, p.district, p.township,
                        p.province + p.city + p.district + p.township + p.snippet,
                        new RegeocodeRoad(p.street, distance));
            }
        }
        final RegeocodeResult result = point == null ? null : new RegeocodeResult(address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
