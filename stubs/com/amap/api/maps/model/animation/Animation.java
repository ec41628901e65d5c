/*
 * Stand-in for AMap's marker Animation (the served SDK needs native libraries, the device and
 * AMap's servers): duration and interpolator of a marker animation. Markers are not drawn here,
 * so an animation only records what would be shown.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    private long duration = 500;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
