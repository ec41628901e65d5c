/*
 * Stand-in for AMap's AMapOptions (the served SDK needs native libraries, the device and AMap's
 * servers): start options of a map; the app builds one and never hands it to a map.
 */
package com.amap.api.maps;

public class AMapOptions {

    public AMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
