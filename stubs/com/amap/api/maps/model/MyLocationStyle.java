/*
 * Stand-in for AMap's MyLocationStyle (the served SDK needs native libraries, the device and
 * AMap's servers): how the map shows and follows the device position once setMyLocationEnabled
 * is on. The type decides the reports (see AMap.setMyLocationEnabled): 0 one report, 1 one report
 * that centres the map, 2-4 a report every interval that centres the map, 5 and up a report every
 * interval without moving the map.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int type = 4;
    private long interval = 1000;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public long getInterval() {
        return interval;
    }
}
