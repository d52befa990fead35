/* Stand-in for Google Maps' UiSettings (maps are a renderer, not rebuilt): the gestures the map allows; the stand-in takes no gestures, so it keeps nothing. */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
