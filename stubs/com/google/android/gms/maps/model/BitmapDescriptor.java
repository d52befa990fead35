/* Stand-in for Google Maps' BitmapDescriptor (maps are a renderer, not rebuilt): names the drawable a marker is drawn with. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
