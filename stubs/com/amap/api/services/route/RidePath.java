/*
 * Stand-in for AMap's RidePath (the served SDK needs native libraries, the device and AMap's
 * servers): a riding route computed by RouteSearch.
 */
package com.amap.api.services.route;

import java.util.List;

public class RidePath extends Path {

    private final List<RideStep> steps;

    RidePath(float distance, long duration, List<RideStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
