/*
 * Stand-in for AMap's route Path (the served SDK needs native libraries, the device and AMap's
 * servers): the length in metres and the duration in seconds of a computed route.
 */
package com.amap.api.services.route;

public class Path {

    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
