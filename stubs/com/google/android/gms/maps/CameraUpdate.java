/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps; the Maps SDK needs
 * Google Play services on a device, so this package is replaced here). A camera move made by
 * CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Works out the new camera from the current one and the view's size in pixels. */
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
