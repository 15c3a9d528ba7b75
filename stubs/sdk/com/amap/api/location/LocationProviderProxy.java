// Stand-in for AMap location's LocationProviderProxy: the names of the location providers.
package com.amap.api.location;

public class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
