// Stand-in for AMap location's LocationManagerProxy. The stand-in device stands at one fixed place
// (Tiananmen, Beijing, city code 010): each location request is answered with one fix there, on the
// main thread, unless the listener was removed first.
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private static final double HERE_LATITUDE = 39.9087;
    private static final double HERE_LONGITUDE = 116.3975;
    private static final String HERE_CITY_CODE = "010";

    private static LocationManagerProxy instance;

    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    /** Kept only: the stand-in has one fix, whatever the provider. */
    private boolean gpsEnabled;

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    public synchronized void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    public synchronized void requestLocationData(final String provider, long minTime, float minDistance,
                                                 final AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationManagerProxy.this) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(new AMapLocation(provider, HERE_LATITUDE, HERE_LONGITUDE,
                        HERE_CITY_CODE, new AMapLocException(0, "success")));
            }
        });
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        synchronized (LocationManagerProxy.class) {
            synchronized (this) {
                listeners.clear();
            }
            if (instance == this) {
                instance = null;
            }
        }
    }
}
