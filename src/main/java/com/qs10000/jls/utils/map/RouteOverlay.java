package com.qs10000.jls.utils.map;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on an AMap: start and end markers, node markers between the legs, and the path
 * lines. Subclasses draw their kind of path in addToMap; this class removes what was drawn and
 * moves the camera onto it.
 */
public abstract class RouteOverlay {

    private static final int DEFAULT_PADDING = 100;

    protected Context mContext;
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected boolean nodeIconVisible = true;

    private Marker startMarker;
    private Marker endMarker;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private final List<Polyline> allPolyLines = new ArrayList<>();
    private final List<LatLng> allPoints = new ArrayList<>();

    public RouteOverlay(Context context, AMap amap) {
        this.mContext = context;
        this.mAMap = amap;
    }

    public abstract void addToMap();

    /** Shows or hides the markers between the legs; applies to the next addToMap. */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
        allPoints.clear();
    }

    /** Fits the route into the map view with the default padding. */
    public void zoomToSpan() {
        zoomToSpan(DEFAULT_PADDING);
    }

    /** Fits the route into the map view with padding pixels on every side. */
    public void zoomToSpan(int padding) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), padding));
    }

    /**
     * Fits the route into the top-left width x height pixels of the map view (the part a panel
     * leaves visible), with padding pixels on every side of that part.
     */
    public void zoomToAdjust(int width, int height, int padding) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        // The camera target is drawn at the middle of the view, so doubling its pixel gives the
        // view's size.
        Point middle = mAMap.getProjection().toScreenLocation(mAMap.getCameraPosition().target);
        int mapWidth = middle.x * 2;
        int mapHeight = middle.y * 2;
        int right = Math.max(mapWidth - width, 0) + padding;
        int bottom = Math.max(mapHeight - height, 0) + padding;
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(getLatLngBounds(), padding, right, padding, bottom));
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    protected void addStationMarker(LatLng position) {
        if (nodeIconVisible) {
            stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
        }
    }

    protected void addPolyLine(List<LatLng> points, int color, float width) {
        if (points.isEmpty()) {
            return;
        }
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(width)));
        allPoints.addAll(points);
    }

    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : allPoints) {
            builder.include(point);
        }
        return builder.build();
    }
}
