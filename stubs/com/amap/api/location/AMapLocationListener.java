/*
 * Stand-in for AMap's AMapLocationListener (the served SDK needs native libraries, the device and
 * AMap's servers): receives the fixes of AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
