// Stand-in for Google Play services (maps) for running under Robolectric, not the real library:
// only the members this app calls, kept in plain Java so a screen's result can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target, and a new zoom unless zoom is NaN (keep the current one). */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target)
                .zoom(Float.isNaN(zoom) ? current.zoom : zoom)
                .build();
    }
}
