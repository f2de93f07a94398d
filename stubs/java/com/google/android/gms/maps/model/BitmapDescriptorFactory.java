// A plain stand-in for the Google Maps BitmapDescriptorFactory that wraps a resource id in a BitmapDescriptor without loading it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
