/*
 * Stand-in for AMap's PoiSearch (the served SDK needs native libraries, the device and AMap's
 * servers): searches the POI data file (see core.PoiStore). A keyword matches places whose title
 * or address contains it; the type list ("120000|190100|...") keeps places whose type code falls
 * under one of the codes (a code ending in 0000 or 00 covers its whole group); a city, when given,
 * must match the city name, city code or adcode; a bound keeps places within its radius, sorted
 * by distance. Results come in pages of pageSize (page numbers start at 1) and are delivered to
 * the listener on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches now, with the query as it is at this call, and delivers the page on the main thread. */
    public void searchPOIAsyn() {
        final PoiResult result = search();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private PoiResult search() {
        final List<PoiStore.Place> places = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        for (PoiStore.Place p : PoiStore.places()) {
            if (!matchesKeyword(p) || !matchesType(p) || !matchesCity(p)) {
                continue;
            }
            if (bound != null && bound.center != null) {
                double d = PoiStore.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng);
                if (d > bound.radius) {
                    continue;
                }
                distances.add(d);
            } else {
                distances.add(-1d);
            }
            places.add(p);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            order.add(i);
        }
        if (bound != null && bound.center != null) {
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        int pageSize = query.pageSize > 0 ? query.pageSize : 20;
        int pageNum = Math.max(query.pageNum, 1);
        int pageCount = (order.size() + pageSize - 1) / pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(order.size(), pageNum * pageSize); i++) {
            int k = order.get(i);
            double d = distances.get(k);
            page.add(PoiStore.toPoiItem(places.get(k), d < 0 ? -1 : (int) Math.round(d)));
        }
        return new PoiResult(query, page, pageCount, suggestCities(order.isEmpty()));
    }

    /** Cities holding keyword matches, when the query's city has none. */
    private List<SuggestionCity> suggestCities(boolean noMatch) {
        List<SuggestionCity> cities = new ArrayList<>();
        if (!noMatch || query.city.isEmpty() || query.query.isEmpty()) {
            return cities;
        }
        List<String> seen = new ArrayList<>();
        for (PoiStore.Place p : PoiStore.places()) {
            if (matchesKeyword(p) && matchesType(p) && !seen.contains(p.city)) {
                seen.add(p.city);
                cities.add(new SuggestionCity(p.city, p.cityCode, p.adCode.length() >= 4
                        ? p.adCode.substring(0, 4) + "00" : p.adCode));
            }
        }
        return cities;
    }

    private boolean matchesKeyword(PoiStore.Place p) {
        return query.query.isEmpty() || p.title.contains(query.query) || p.snippet.contains(query.query);
    }

    private boolean matchesType(PoiStore.Place p) {
        if (query.category.trim().isEmpty()) {
            return true;
        }
        for (String code : query.category.split("\\|")) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            String prefix = code.endsWith("0000") ? code.substring(0, code.length() - 4)
                    : code.endsWith("00") ? code.substring(0, code.length() - 2) : code;
            if (p.typeCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesCity(PoiStore.Place p) {
        String city = query.city;
        return city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city)
                || city.equals(p.cityCode) || city.equals(p.adCode);
    }
}
