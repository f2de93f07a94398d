// A plain stand-in for the Google Maps BitmapDescriptor that only remembers the drawable resource id it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
