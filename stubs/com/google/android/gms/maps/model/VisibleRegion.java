/*
 * Stand-in for com.google.android.gms.maps.model.VisibleRegion (play-services-maps; the Maps SDK
 * needs Google Play services on a device, so this package is replaced here). The four corners of
 * what the map view shows and the bounds around them. A plain value type.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VisibleRegion)) return false;
        VisibleRegion v = (VisibleRegion) o;
        return nearLeft.equals(v.nearLeft) && nearRight.equals(v.nearRight) && farLeft.equals(v.farLeft)
                && farRight.equals(v.farRight) && latLngBounds.equals(v.latLngBounds);
    }

    @Override
    public int hashCode() {
        int h = nearLeft.hashCode();
        h = 31 * h + nearRight.hashCode();
        h = 31 * h + farLeft.hashCode();
        h = 31 * h + farRight.hashCode();
        return 31 * h + latLngBounds.hashCode();
    }

    @Override
    public String toString() {
        return "VisibleRegion{nearLeft=" + nearLeft + ", nearRight=" + nearRight + ", farLeft=" + farLeft
                + ", farRight=" + farRight + ", latLngBounds=" + latLngBounds + "}";
    }
}
