/*
 * Stand-in for AMap's RegeocodeAddress (the served SDK needs native libraries, the device and
 * AMap's servers): the address GeocodeSearch finds for a point, taken from the nearest place of
 * the POI data file.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String formatAddress;
    private final List<RegeocodeRoad> roads = new ArrayList<>();

    RegeocodeAddress(String province, String city, String district, String township, String formatAddress,
                     RegeocodeRoad road) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.formatAddress = formatAddress;
        if (road.getName() != null && !road.getName().isEmpty()) {
            roads.add(road);
        }
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
