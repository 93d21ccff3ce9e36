// Stand-in for Google Play services (common.api) for running under Robolectric, not the real library:
// only the members this app calls.
package com.google.android.gms.common.api;

import android.content.Context;

/** A client over the app's Context; the location calls made through it need no connection. */
public final class GoogleApiClient {
    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Nothing to do: the stand-in's calls work without a connection. */
    public void connect() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
