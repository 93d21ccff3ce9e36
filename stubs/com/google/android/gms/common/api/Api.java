// Stand-in for Google Play services (common.api) for running under Robolectric, not the real library:
// only the members this app calls.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
