/*
 * Stand-in for AMap's CameraUpdate (the served SDK needs native libraries, the device and AMap's
 * servers): a change of the camera made by CameraUpdateFactory and applied by
 * AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        /** The camera after the change, for a view of width x height pixels. */
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
