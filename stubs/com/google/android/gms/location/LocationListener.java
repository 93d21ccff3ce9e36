// Stand-in for Google Play services (location) for running under Robolectric, not the real library:
// only the members this app calls; locations and provider states come from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
