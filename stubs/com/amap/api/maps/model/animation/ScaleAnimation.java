/*
 * Stand-in for AMap's marker ScaleAnimation (the served SDK needs native libraries, the device and
 * AMap's servers): scales a marker's image (display only, see Animation).
 */
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {

    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }
}
