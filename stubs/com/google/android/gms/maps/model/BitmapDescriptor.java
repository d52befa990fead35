/* Stand-in for Google Maps' BitmapDescriptor (maps are a renderer, not rebuilt): what a marker is drawn with; the stand-in draws nothing, so it keeps nothing. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
