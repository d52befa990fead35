/* Stand-in for Google Play services' LocationServices (a device service, not rebuilt): the API key and the settings check. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
