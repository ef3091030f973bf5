// Stand-in for Google Maps: a map that draws nothing and keeps the markers, camera and settings it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library map, addMarker returns nothing instead of a Marker, and getMarkers and
 * getCamera are not library methods.
 */
public class GoogleMap {
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    public CameraUpdate getCamera() {
        return mCamera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public static class UiSettings {
        private boolean mMyLocationButtonEnabled;

        public void setMyLocationButtonEnabled(boolean enabled) {
            mMyLocationButtonEnabled = enabled;
        }
    }
}
