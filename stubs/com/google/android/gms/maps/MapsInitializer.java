/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps; the Maps SDK needs
 * Google Play services on a device, so this package is replaced here). The stand-in map needs no
 * set-up, so initializing always succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Answers 0 (ConnectionResult.SUCCESS). Throws NullPointerException for a null context. */
    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        return 0;
    }
}
