/*
 * Stand-in for AMap's Marker (the served SDK needs native libraries, the device and AMap's
 * servers): a marker that AMap.addMarker placed. It sits at a map position, or, after
 * setPositionByPixels, at a fixed point of the view, so its map position follows the camera.
 * Animations are display only: they are kept, and the marker's position does not change.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {

    private final AMap map;
    private LatLng position;
    private Point pixelPosition;
    private boolean removed;
    private Animation animation;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        if (pixelPosition != null) {
            return map.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
    }

    public void setClickable(boolean clickable) {
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Starts the animation set before; false when there is none or the marker was removed. */
    public boolean startAnimation() {
        return animation != null && !removed;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
