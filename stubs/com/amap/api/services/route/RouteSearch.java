/*
 * Stand-in for AMap's RouteSearch (the served SDK needs native libraries, the device and AMap's
 * servers): computes a route from the coordinates alone. The route runs from the start through
 * the passed-by points to the end, one step per leg with a straight polyline; each leg's distance
 * is the great-circle distance times 1.3 (road factor) and its duration follows from a speed
 * (drive 30 km/h, ride 15 km/h). Results reach the listener on the main thread with code 1000,
 * or 1901 when the query has no start or end.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    static final double ROAD_FACTOR = 1.3;
    static final double DRIVE_SPEED = 30 / 3.6;
    static final double RIDE_SPEED = 15 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        /**
         * The mode, avoidPolygons and avoidRoad arguments are ignored in this stub, while AMap's
         * query uses them to pick the driving strategy and the areas and road to keep clear of.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints == null ? new ArrayList<LatLonPoint>()
                    : new ArrayList<>(passedByPoints);
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The whole route is computed on the calling thread before this method returns, and only the
     * delivery to the listener is posted. AMap's SDK sends the request off the calling thread.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result;
        final int code;
        if (!valid(query == null ? null : query.fromAndTo)) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            List<LatLonPoint> points = new ArrayList<>();
            points.add(query.fromAndTo.from);
            for (LatLonPoint p : query.passedByPoints) {
                if (p != null) {
                    points.add(p);
                }
            }
            points.add(query.fromAndTo.to);
            List<DriveStep> steps = new ArrayList<>();
            float distance = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                float legDistance = legDistance(points.get(i), points.get(i + 1));
                steps.add(new DriveStep(legDistance, Arrays.asList(points.get(i), points.get(i + 1))));
                distance += legDistance;
            }
            DrivePath path = new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps);
            result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, Arrays.asList(path));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, code);
                }
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final RideRouteResult result;
        final int code;
        if (!valid(query == null ? null : query.fromAndTo)) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            float distance = legDistance(from, to);
            RideStep step = new RideStep(Arrays.asList(from, to));
            RidePath path = new RidePath(distance, Math.round(distance / RIDE_SPEED), Arrays.asList(step));
            result = new RideRouteResult(from, to, Arrays.asList(path));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRideRouteSearched(result, code);
                }
            }
        });
    }

    private static boolean valid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
    }

    private static float legDistance(LatLonPoint a, LatLonPoint b) {
        return (float) (PoiStore.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude())
                * ROAD_FACTOR);
    }
}
