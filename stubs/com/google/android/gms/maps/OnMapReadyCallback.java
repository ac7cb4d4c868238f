/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps; the Maps SDK
 * needs Google Play services on a device, so this package is replaced here). Told by
 * SupportMapFragment.getMapAsync when the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
