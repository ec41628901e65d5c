/*
 * Stand-in for AMap's AMap (the served SDK needs native libraries, the device and AMap's
 * servers): the map of a MapView, without drawing. It keeps the markers and lines put on it, the
 * camera (target and zoom; at first Beijing at zoom 10) and the listeners, and answers from that
 * state:
 *  - moveCamera applies a CameraUpdate at once and then tells the OnCameraChangeListener
 *    (onCameraChange, then onCameraChangeFinish with the new position) on the main thread;
 *  - getProjection converts between positions and view pixels (Web Mercator, see Projection);
 *  - OnMapLoadedListener hears once the view has been laid out;
 *  - with setMyLocationEnabled(true) the device position (setting "amap.location", see
 *    services.core.PoiStore) is reported to the OnMyLocationChangeListener on the main thread,
 *    once or every interval of the MyLocationStyle, and moves the camera there for the style types
 *    that follow the position (see MyLocationStyle); reports pause with MapView.onPause.
 * The custom style, map type, info window adapter and UI settings change nothing here.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean centredOnMyLocation;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    private final Runnable reportMyLocation = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || paused || destroyed) {
                return;
            }
            double[] position = PoiStore.deviceLocation();
            Location location = new Location("lbs");
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            location.setTime(System.currentTimeMillis());
            int type = myLocationStyle.getMyLocationType();
            if (type >= 2) {
                handler.postDelayed(this, Math.max(myLocationStyle.getInterval(), 1000));
            }
            if ((type == 1 && !centredOnMyLocation) || (type >= 2 && type <= 4)) {
                centredOnMyLocation = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(position[0], position[1])));
            }
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCustomMapStylePath(String path) {
    }

    public void setMapCustomEnable(boolean enable) {
    }

    public void setMapType(int type) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded) {
            postMapLoaded();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) {
            myLocationStyle = style;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        handler.removeCallbacks(reportMyLocation);
        myLocationEnabled = enabled;
        centredOnMyLocation = false;
        if (enabled) {
            handler.post(reportMyLocation);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers (not removed) whose position lies inside the view; a new list each call. */
    public List<Marker> getMapScreenMarkers() {
        prune();
        List<Marker> list = new ArrayList<>();
        Projection projection = getProjection();
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            Point p = projection.toScreenLocation(position);
            if (p != null && p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight()) {
                list.add(marker);
            }
        }
        return list;
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, view.getWidth(), view.getHeight());
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null && !destroyed) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    private void prune() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        for (Iterator<Polyline> it = polylines.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
    }

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null && !destroyed) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    // Called by MapView.

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            postMapLoaded();
        }
    }

    void onPause() {
        paused = true;
        handler.removeCallbacks(reportMyLocation);
    }

    void onResume() {
        if (paused) {
            paused = false;
            if (myLocationEnabled) {
                handler.post(reportMyLocation);
            }
        }
    }

    void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }
}
