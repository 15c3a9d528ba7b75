// Stand-in for AMap location's AMapLocation: a location fix with its city code and error state.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String cityCode;
    private final AMapLocException exception;

    AMapLocation(String provider, double latitude, double longitude, String cityCode, AMapLocException exception) {
        super(provider);
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.cityCode = cityCode;
        this.exception = exception;
    }

    public String getCityCode() {
        return cityCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
