/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps; the
 * Maps SDK needs Google Play services on a device, so this package is replaced here). Holds the
 * factory method the app calls.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** A marker image showing this bitmap (a copy, so later changes to it do not show). */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null.");
        Bitmap copy = image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false);
        return new BitmapDescriptor(copy != null ? copy : image);
    }
}
