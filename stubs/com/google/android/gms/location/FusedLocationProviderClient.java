/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location).
 * The fused location provider is served but needs Google Play services on a device, so this
 * package is replaced here. getLastLocation answers from Android's LocationManager: the newest of
 * the last known locations of the GPS, network and fused providers (which a Robolectric run sets
 * through ShadowLocationManager), as a real com.google.android.gms.tasks.Task.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        if (context == null) throw new NullPointerException("context must not be null.");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A completed Task with the most recent location the device knows, or with null when it knows
     * none. Without a location permission (fine or coarse) the task fails with SecurityException.
     */
    public Task<Location> getLastLocation() {
        if (!hasLocationPermission()) {
            return Tasks.forException(new SecurityException(
                    "Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission to get the last location."));
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return Tasks.forResult(null);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException | SecurityException e) {
                continue; // no such provider here, or not allowed to read it
            }
            if (location != null && (newest == null || isNewer(location, newest))) {
                newest = location;
            }
        }
        return Tasks.forResult(newest == null ? null : new Location(newest));
    }

    private static boolean isNewer(Location a, Location b) {
        if (Build.VERSION.SDK_INT >= 17 && a.getElapsedRealtimeNanos() != b.getElapsedRealtimeNanos()) {
            return a.getElapsedRealtimeNanos() > b.getElapsedRealtimeNanos();
        }
        return a.getTime() > b.getTime();
    }

    private boolean hasLocationPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }
}
