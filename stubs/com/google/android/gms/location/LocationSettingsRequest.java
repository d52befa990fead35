/* Stand-in for Google Play services' LocationSettingsRequest (a device service, not rebuilt): the settings check's request, which the stand-in device always satisfies, so it keeps nothing. */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
