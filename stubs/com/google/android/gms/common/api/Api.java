// Stand-in for Google Play services (common.api) for running under Robolectric, not the real library:
// only the members this app calls.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
