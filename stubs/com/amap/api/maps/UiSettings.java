/*
 * Stand-in for AMap's UiSettings (the served SDK needs native libraries, the device and AMap's
 * servers): the map's controls and gestures. Nothing is drawn here, so the settings change nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int pixels) {
    }
}
