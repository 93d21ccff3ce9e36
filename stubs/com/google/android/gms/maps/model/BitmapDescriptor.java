// Stand-in for Google Play services (maps) for running under Robolectric, not the real library:
// only the members this app calls, kept in plain Java so a screen's result can be read.
package com.google.android.gms.maps.model;

/** A marker image; the stand-in map draws none, so it keeps nothing. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
