// Stand-in for Google Play services location: fused location from Android's LocationManager (GPS and network
// providers, delivered on the main looper), so a test or the start command sets where the device is. The
// settings check always answers success.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates come from both platform providers through one forwarder per caller listener, and the
 * newest last-known fix is also posted to a new listener unless it is removed first.
 */
public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationServices() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = manager(client).getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener forward = mListeners.get(listener);
            if (forward == null) {
                forward = listener::onLocationChanged;
                mListeners.put(listener, forward);
            }
            for (String provider : PROVIDERS) {
                // Only the interval reaches the providers, so priority and fastest interval have
                // no effect here, unlike in the library's fused provider.
                manager(client).requestLocationUpdates(provider, request.getInterval(), 0f, forward, Looper.getMainLooper());
            }
            Location last = getLastLocation(client);
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mListeners.containsKey(listener)) listener.onLocationChanged(last);
                });
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = mListeners.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
        }
    }

    public static class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
