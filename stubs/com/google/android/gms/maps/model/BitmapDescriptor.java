// Stand-in for Google Play services (maps) for running under Robolectric, not the real library:
// only the members this app calls, kept in plain Java so a screen's result can be read.
package com.google.android.gms.maps.model;

/** A marker image; here only the hue of a default marker. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Stand-in helper for tests: the hue this descriptor was made with. */
    public float getHue() {
        return hue;
    }
}
