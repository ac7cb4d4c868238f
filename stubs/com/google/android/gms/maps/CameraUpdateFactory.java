/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps; the Maps SDK
 * needs Google Play services on a device, so this package is replaced here). The camera moves the
 * app makes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on the point, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        if (latLng == null) throw new NullPointerException("latLng must not be null.");
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    /** Centres the camera on the point at that zoom level. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        if (latLng == null) throw new NullPointerException("latLng must not be null.");
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds in the view at the greatest zoom that shows them whole with [padding]
     * pixels left on each side, north up and untilted. Applying it before the map view has been
     * laid out throws IllegalStateException, as the map's size is not known yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        if (bounds == null) throw new NullPointerException("bounds must not be null.");
        return new CameraUpdate((current, width, height, density) -> {
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view."
                        + " Wait until the map view has been laid out before moving the camera to bounds.");
            }
            double west = Projection.mercatorX(bounds.southwest.longitude);
            double east = Projection.mercatorX(bounds.northeast.longitude);
            double spanX = east - west;
            if (spanX < 0) spanX += 1.0; // crosses the 180th meridian
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double south = Projection.mercatorY(bounds.southwest.latitude);
            double spanY = south - north;

            double availableW = Math.max(1, width - 2.0 * padding);
            double availableH = Math.max(1, height - 2.0 * padding);
            double zoomAtOne = 256.0 * density; // world size in pixels at zoom 0
            double zoomX = spanX > 0 ? log2(availableW / (spanX * zoomAtOne)) : GoogleMap.MAX_ZOOM;
            double zoomY = spanY > 0 ? log2(availableH / (spanY * zoomAtOne)) : GoogleMap.MAX_ZOOM;
            float zoom = (float) Math.min(zoomX, zoomY);

            double centreX = west + spanX / 2.0;
            double centreY = north + spanY / 2.0;
            LatLng target = new LatLng(Projection.latitudeOf(centreY), centreX * 360.0 - 180.0);
            return new CameraPosition(target, zoom, 0f, 0f);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
