/*
 * Stand-in for AMap's marker TranslateAnimation (the served SDK needs native libraries, the device
 * and AMap's servers): moves a marker toward a target position (display only, see Animation).
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {

    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }
}
