/* Stand-in for Google Maps' MapFragment (maps are a renderer, not rebuilt): a framework fragment showing a blank view, whose GoogleMap is handed to getMapAsync callers on the main thread (later when a test delays it). */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    private static long sNextDelayMillis;

    /** Makes the next getMapAsync hand its map over that much later, as a renderer slow to start would. */
    public static void delayNextMap(long millis) {
        sNextDelayMillis = millis;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onMapReady(mMap), sNextDelayMillis);
        sNextDelayMillis = 0;
    }
}
