/*
 * Stand-in for AMap's RegeocodeRoad (the served SDK needs native libraries, the device and AMap's
 * servers): a road near a reverse-geocoded point, with its distance in metres.
 */
package com.amap.api.services.geocoder;

public class RegeocodeRoad {

    private final String name;
    private final int distance;

    RegeocodeRoad(String name, int distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + distance + "米)";
    }
}
