// Stand-in for Google Play services (location) for running under Robolectric, not the real library:
// only the members this app calls; locations and provider states come from android.location.LocationManager.
package com.google.android.gms.location;

public interface Geofence {
    long NEVER_EXPIRE = -1L;
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
}
