// Stand-in for Google Play services location: the settings states of a LocationSettingsResult (nothing is read).
package com.google.android.gms.location;

public class LocationSettingsStates {
}
