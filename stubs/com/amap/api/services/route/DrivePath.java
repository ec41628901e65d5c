/*
 * Stand-in for AMap's DrivePath (the served SDK needs native libraries, the device and AMap's
 * servers): a driving route computed by RouteSearch, with one step per leg.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {

    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
