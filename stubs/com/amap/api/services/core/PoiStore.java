/*
 * Part of the stand-in for AMap's services (the served SDK needs native libraries, the device and
 * AMap's servers): the place data that PoiSearch, GeocodeSearch and the location client work over,
 * and the device position.
 *
 * Settings (Java system properties):
 *   amap.poiFile   - the POI data file, a JSON array of places with title, snippet, street, lat,
 *                    lng, province, city, district, adCode, cityCode, township, typeCode
 *                    (default "stubs/amap/poi.json", relative to the working directory).
 *   amap.location  - the device position "lat,lng" (default 30.2741,120.1551).
 */
package com.amap.api.services.core;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {

    private static final String TAG = "AMapStandIn";
    private static final double DEFAULT_LAT = 30.2741;
    private static final double DEFAULT_LNG = 120.1551;

    /** One place of the data file. */
    public static final class Place {
        public String id;
        public String title;
        public String snippet;
        public String street;
        public double lat;
        public double lng;
        public String province;
        public String city;
        public String district;
        public String adCode;
        public String cityCode;
        public String township;
        public String typeCode;
    }

    private static String loadedPath;
    private static List<Place> places = Collections.emptyList();

    private PoiStore() {
    }

    /** The places of the file named by amap.poiFile, read again when the setting changes. */
    public static synchronized List<Place> places() {
        String path = System.getProperty("amap.poiFile", "stubs/amap/poi.json");
        if (!path.equals(loadedPath)) {
            loadedPath = path;
            places = read(path);
        }
        return places;
    }

    private static List<Place> read(String path) {
        List<Place> list = new ArrayList<>();
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Place p = new Place();
                p.id = o.optString("id", "poi" + i);
                p.title = o.optString("title");
                p.snippet = o.optString("snippet");
                p.street = o.optString("street");
                p.lat = o.getDouble("lat");
                p.lng = o.getDouble("lng");
                p.province = o.optString("province");
                p.city = o.optString("city");
                p.district = o.optString("district");
                p.adCode = o.optString("adCode");
                p.cityCode = o.optString("cityCode");
                p.township = o.optString("township");
                p.typeCode = o.optString("typeCode");
                list.add(p);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read POI file " + new File(path).getAbsolutePath() + ": " + e);
        }
        return list;
    }

    /** The place nearest to the point, or null when the data file holds none. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A PoiItem for the place; distance is -1 outside a search around a point. */
    public static PoiItem toPoiItem(Place p, int distance) {
        PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.title, p.snippet);
        item.provinceName = p.province;
        item.cityName = p.city;
        item.adName = p.district;
        item.adCode = p.adCode;
        item.cityCode = p.cityCode;
        item.typeCode = p.typeCode;
        item.distance = distance;
        return item;
    }

    /** The device position from amap.location as {lat, lng}. */
    public static double[] deviceLocation() {
        String value = System.getProperty("amap.location", DEFAULT_LAT + "," + DEFAULT_LNG);
        try {
            String[] parts = value.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            Log.e(TAG, "amap.location is not \"lat,lng\": " + value + "; using the default");
            return new double[]{DEFAULT_LAT, DEFAULT_LNG};
        }
    }
}
