/*
 * Stand-in for AMap's RegeocodeResult (the served SDK needs native libraries, the device and
 * AMap's servers): the answer of GeocodeSearch.getFromLocationAsyn.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
