/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps; the Maps SDK
 * needs Google Play services on a device, so this package is replaced here). The image of a
 * marker, made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image; read by the map stand-in to draw the marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
