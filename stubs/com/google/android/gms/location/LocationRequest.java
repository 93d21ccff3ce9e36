// Stand-in for Google Play services (location) for running under Robolectric, not the real library:
// only the members this app calls; locations and provider states come from android.location.LocationManager.
package com.google.android.gms.location;

/** Only passed to the settings check, which does not read it, so it keeps nothing. */
public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Wanted time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
