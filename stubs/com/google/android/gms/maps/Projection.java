/*
 * Stand-in for com.google.android.gms.maps.Projection (play-services-maps; the Maps SDK needs Google
 * Play services on a device, so this package is replaced here). A snapshot, taken by
 * GoogleMap.getProjection, of how the map view's pixels relate to the earth: a Web Mercator world
 * 256 dp wide at zoom 0, doubling with each zoom level, centred on the camera target (no tilt or
 * rotation). With a view not yet laid out, everything it shows is the camera target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    /** The Mercator projection's latitude limit (the world is square). */
    static final double MAX_LATITUDE = 85.05112877980659;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** The corners of the view on the earth and the bounds around them. */
    public VisibleRegion getVisibleRegion() {
        LatLng target = camera.target;
        if (width <= 0 || height <= 0) {
            return new VisibleRegion(target, target, target, target, new LatLngBounds(target, target));
        }
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        double world = worldSize(camera.zoom, density);
        LatLngBounds bounds;
        if (width >= world) {
            // The whole width of the world is in view.
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180.0),
                    new LatLng(farLeft.latitude, Math.nextDown(180.0)));
        } else {
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, nearLeft.longitude),
                    new LatLng(farRight.latitude, farRight.longitude));
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** The point of the earth at view pixel (x, y). */
    LatLng fromScreen(double x, double y) {
        double world = worldSize(camera.zoom, density);
        double wx = mercatorX(camera.target.longitude) * world + (x - width / 2.0);
        double wy = mercatorY(camera.target.latitude) * world + (y - height / 2.0);
        wy = Math.max(0, Math.min(world, wy));
        return new LatLng(latitudeOf(wy / world), wx / world * 360.0 - 180.0);
    }

    /**
     * The view pixel {x, y} of a point, taking the copy of the world (east or west) nearest to the
     * camera target.
     */
    double[] toScreen(LatLng point) {
        double world = worldSize(camera.zoom, density);
        double dx = (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * world;
        dx = ((dx + world / 2.0) % world + world) % world - world / 2.0;
        double dy = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world;
        return new double[]{width / 2.0 + dx, height / 2.0 + dy};
    }

    /** The width of the world in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** 0 at longitude -180 to 1 at +180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the northern limit to 1 at the southern limit. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
