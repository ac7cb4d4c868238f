/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps). The Maps SDK is
 * served but needs Google Play services on a device, so this package is replaced here: an AndroidX
 * Fragment whose view is the stand-in map (see GoogleMap), usable from a layout's
 * <fragment android:name="com.google.android.gms.maps.SupportMapFragment" .../>.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private MapSurface surface;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap();
        surface = new MapSurface(inflater.getContext(), map);
        map.attach(surface);
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverWaiting();
    }

    @Override
    public void onDestroyView() {
        if (map != null) map.detach(surface);
        surface = null;
        super.onDestroyView();
    }

    /**
     * Hands the map to the callback from the main thread's queue once the fragment's view exists
     * (at once if it already does). The same GoogleMap is handed to every callback of this fragment.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        waiting.add(callback);
        if (surface != null) deliverWaiting();
    }

    private void deliverWaiting() {
        final GoogleMap ready = map;
        for (final OnMapReadyCallback callback : waiting) {
            mainHandler.post(() -> callback.onMapReady(ready));
        }
        waiting.clear();
    }
}
