/*
 * Draws a riding path through RouteOverlay's helpers. Each step's polyline is converted and drawn
 * as its own line, a node marker goes where each step after the first begins, and the start and
 * end markers are added last. addToMap does nothing without a path or a map.
 */
package com.qs10000.jls.utils.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.List;

/**
 * A riding route: start and end markers, a node marker where each further step begins, and one
 * line per step.
 */
public class RideRouteOverlay extends RouteOverlay {

    private static final int ROUTE_COLOR = 0xFF6DB74D;
    private static final float ROUTE_WIDTH = 18f;

    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap);
        this.ridePath = path;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
    }

    @Override
    public void addToMap() {
        if (ridePath == null || mAMap == null) {
            return;
        }
        List<RideStep> steps = ridePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = AMapUtil.convertArrList(steps.get(i).getPolyline());
            // The first step begins at the start marker, so it gets no node; an empty step adds
            // neither a marker nor a line.
            if (i > 0 && !points.isEmpty()) {
                addStationMarker(points.get(0));
            }
            addPolyLine(points, ROUTE_COLOR, ROUTE_WIDTH);
        }
        // The start and end markers go on after all the lines.
        addStartAndEndMarker();
    }
}
