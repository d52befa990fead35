/* Stand-in for Google Play services' Api key (sign-in service, not rebuilt): an API that a GoogleApiClient is built with. */
package com.google.android.gms.common.api;

public final class Api<O> {

    public interface ApiOptions {
        /** Options of an API that takes none. */
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
