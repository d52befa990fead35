/*
 * Stand-in for Google Maps' GoogleMap (maps are a renderer, not rebuilt): draws nothing, but keeps
 * the markers and camera the app sets, so a test can read them (getMarkers, getCameraPosition)
 * and tap a marker (clickMarker) as a user would.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraIdleListener mOnCameraIdleListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.applyTo(mCamera);
        cameraIdle();
    }

    /**
     * Jumps to the new camera at once, unlike Google Maps, which animates there first and only
     * then reports the camera idle.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void cameraIdle() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /**
     * Drops the listener, so taps on the map never reach it, unlike Google Maps.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** A tap on a marker, as the renderer would report it. */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            // Only the camera target moves to the marker and the zoom stays the same; Google Maps
            // also opens the marker's info window by default.
            mCamera = new CameraPosition(marker.getPosition(), mCamera.zoom);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
