/*
 * Stand-in for AMap's LocationSource (the served SDK needs native libraries, the device and AMap's
 * servers): a source of positions the map can be given; the app implements it.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
