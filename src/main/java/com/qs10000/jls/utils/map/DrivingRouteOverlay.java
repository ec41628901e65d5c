package com.qs10000.jls.utils.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route: start and end markers, a node marker where each further step begins, and the
 * path line. With setIsColorfulline each step is its own line; otherwise the whole path is one
 * line. The route carries no traffic data, so both use the route colour.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private static final int ROUTE_COLOR = 0xFF537EDC;
    private static final float ROUTE_WIDTH = 18f;

    private final DrivePath drivePath;
    private boolean isColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap);
        this.drivePath = path;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
    }

    public void setIsColorfulline(boolean iscolorful) {
        this.isColorfulline = iscolorful;
    }

    @Override
    public void addToMap() {
        if (drivePath == null || mAMap == null) {
            return;
        }
        List<LatLng> all = new ArrayList<>();
        List<DriveStep> steps = drivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = AMapUtil.convertArrList(steps.get(i).getPolyline());
            if (i > 0 && !points.isEmpty()) {
                addStationMarker(points.get(0));
            }
            if (isColorfulline) {
                addPolyLine(points, ROUTE_COLOR, ROUTE_WIDTH);
            } else {
                all.addAll(points);
            }
        }
        if (!isColorfulline) {
            addPolyLine(all, ROUTE_COLOR, ROUTE_WIDTH);
        }
        addStartAndEndMarker();
    }
}
