/* Stand-in for Google Maps' Marker (maps are a renderer, not rebuilt): a marker the map holds. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
