/*
 * Stand-in for AMap's CameraUpdateFactory (the served SDK needs native libraries, the device and
 * AMap's servers): camera changes - a new target and/or zoom, zoom steps, a scroll by pixels, and
 * fitting a LatLngBounds into the view (or into a padded part of it) by the Web-Mercator
 * projection of Projection. Zoom stays within 3..20.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(target, clamp(zoom), c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, clamp(zoom), c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, clamp(c.zoom + amount), c.tilt, c.bearing);
            }
        });
    }

    /** Moves the view by the given pixels: positive x shows more to the east, positive y more to the south. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                double scale = Projection.worldSize(c.zoom);
                double x = Projection.worldX(c.target.longitude) + xPixel / scale;
                double y = Projection.worldY(c.target.latitude) + yPixel / scale;
                return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)),
                        c.zoom, c.tilt, c.bearing);
            }
        });
    }

    /** Fits the bounds into the view with padding pixels on every side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the part of the view left free by the four paddings, centred in it. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int width, int height) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                int freeWidth = width - paddingLeft - paddingRight;
                int freeHeight = height - paddingTop - paddingBottom;
                float zoom = c.zoom;
                double dx = 0;
                double dy = 0;
                // Before the view has a size (or when the paddings fill it) only the centre moves.
                if (freeWidth > 0 && freeHeight > 0) {
                    double zx = east > west ? log2(freeWidth / ((east - west) * 256)) : MAX_ZOOM;
                    double zy = south > north ? log2(freeHeight / ((south - north) * 256)) : MAX_ZOOM;
                    zoom = clamp((float) Math.min(zx, zy));
                    // The middle of the free part sits this many pixels off the middle of the view.
                    dx = paddingLeft + freeWidth / 2.0 - width / 2.0;
                    dy = paddingTop + freeHeight / 2.0 - height / 2.0;
                }
                double scale = Projection.worldSize(zoom);
                double x = (west + east) / 2 - dx / scale;
                double y = (north + south) / 2 - dy / scale;
                return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)),
                        zoom, c.tilt, c.bearing);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
