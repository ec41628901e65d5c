/*
 * Stand-in for AMap's BitmapDescriptor (the served SDK needs native libraries, the device and
 * AMap's servers): the image of a marker, a bitmap or a drawable resource id, or a default pin of
 * a hue.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
