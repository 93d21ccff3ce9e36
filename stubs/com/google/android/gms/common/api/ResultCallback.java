// Stand-in for Google Play services (common.api) for running under Robolectric, not the real library:
// only the members this app calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
