/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location). The
 * fused location provider is served but needs Google Play services on a device, so this package is
 * replaced here: its client answers from Android's LocationManager (see FusedLocationProviderClient).
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
