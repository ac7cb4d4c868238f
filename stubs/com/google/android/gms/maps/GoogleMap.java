/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps). The Maps SDK is served
 * but needs Google Play services on a device, so this package is replaced here by a map without
 * tiles that keeps the real state the app works with: the camera (target, zoom), the markers, the
 * style, the UI settings, and the listeners. Its view (drawn by SupportMapFragment) shows each
 * marker as a clickable pin with its title at its projected place, and pans when dragged.
 *
 * Events, as the Maps SDK gives them: moveCamera changes the camera at once and then, posted to the
 * main thread, tells the camera-move-started listener (REASON_DEVELOPER_ANIMATION) and the
 * camera-idle listener. A drag on the view tells move-started (REASON_GESTURE) when it starts and
 * idle when the finger lifts. Tapping a marker calls the marker-click listener; when there is none
 * or it answers false, the camera centres on the marker (REASON_API_ANIMATION).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, BitmapDescriptor> icons = new HashMap<>();
    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            if (surface != null) surface.markersChanged();
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            icons.remove(marker);
            if (surface != null) surface.markersChanged();
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private MapStyleOptions style;
    private int nextMarkerId;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private MapSurface surface;

    GoogleMap() {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Applies a styling JSON (an array of {featureType, elementType, stylers:[...]} objects); null
     * restores the default style. Answers false, keeping the current style, when the JSON is not
     * such an array.
     */
    public final boolean setMapStyle(MapStyleOptions options) {
        if (options == null) {
            style = null;
            return true;
        }
        try {
            JSONArray rules = new JSONArray(options.getJson());
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (rule.has("stylers")) {
                    JSONArray stylers = rule.getJSONArray("stylers");
                    for (int j = 0; j < stylers.length(); j++) {
                        stylers.getJSONObject(j);
                    }
                }
            }
        } catch (JSONException e) {
            return false;
        }
        style = options;
        return true;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /** Puts a marker on the map. Throws IllegalArgumentException when the options have no position. */
    public final Marker addMarker(MarkerOptions options) {
        if (options == null) throw new NullPointerException("MarkerOptions must not be null.");
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker("m" + (nextMarkerId++), options, markerHost);
        markers.add(marker);
        if (options.getIcon() != null) icons.put(marker, options.getIcon());
        if (surface != null) surface.markersChanged();
        return marker;
    }

    /**
     * Moves the camera at once. The move-started (REASON_DEVELOPER_ANIMATION) and idle listeners
     * hear of it from the main thread's queue.
     */
    public final void moveCamera(CameraUpdate update) {
        if (update == null) throw new NullPointerException("CameraUpdate must not be null.");
        CameraPosition next = update.change.apply(camera, width(), height(), density());
        setCamera(next);
        postMoveEvents(REASON_DEVELOPER_ANIMATION);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** The projection of the current camera onto the map view as it is now. */
    public final Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    // ---- for SupportMapFragment and MapSurface ----

    void attach(MapSurface view) {
        surface = view;
    }

    void detach(MapSurface view) {
        if (surface == view) surface = null;
    }

    List<Marker> markers() {
        return Collections.unmodifiableList(markers);
    }

    BitmapDescriptor iconOf(Marker marker) {
        return icons.get(marker);
    }

    /** The start of a drag: tells the move-started listener (REASON_GESTURE). */
    void gestureStarted() {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(REASON_GESTURE);
    }

    /** Moves the camera by a drag of (dx, dy) pixels: the map follows the finger. */
    void panBy(float dx, float dy) {
        double world = Projection.worldSize(camera.zoom, density());
        double x = Projection.mercatorX(camera.target.longitude) * world - dx;
        double y = Projection.mercatorY(camera.target.latitude) * world - dy;
        y = Math.max(0, Math.min(world, y));
        LatLng target = new LatLng(Projection.latitudeOf(y / world), x / world * 360.0 - 180.0);
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    /** The end of a drag: tells the idle listener. */
    void gestureEnded() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /** A tap on a marker's pin. */
    void markerTapped(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            setCamera(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing));
            postMoveEvents(REASON_API_ANIMATION);
        }
    }

    private void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        double lat = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, next.target.latitude));
        LatLng target = lat == next.target.latitude ? next.target : new LatLng(lat, next.target.longitude);
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (surface != null) surface.cameraChanged();
    }

    private void postMoveEvents(final int reason) {
        mainHandler.post(() -> {
            if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    private int width() {
        return surface == null ? 0 : surface.getWidth();
    }

    private int height() {
        return surface == null ? 0 : surface.getHeight();
    }

    private float density() {
        return surface == null ? 1f : surface.getResources().getDisplayMetrics().density;
    }
}
