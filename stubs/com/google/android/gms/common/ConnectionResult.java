// Stand-in for Google Play services (common) for running under Robolectric, not the real library:
// only the members this app calls.
package com.google.android.gms.common;

/** Why a GoogleApiClient could not connect (the stand-in client always connects). */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
