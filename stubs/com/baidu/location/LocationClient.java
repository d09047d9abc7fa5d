// Stand-in for the Baidu location SDK (com.baidu.location): no positioning device or service is
// used; start() reports, on the main thread, the location set in the system property
// "baidu.location" as "latitude,longitude" (default 39.908823,116.397470, Beijing), with the city
// from "baidu.location.city" and the address from "baidu.location.address"; it repeats every scan
// span (when 1000 ms or more and not one-shot) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (!option.onceLocation && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * Ignored: the client works whether or not this is called, unlike the Baidu SDK, whose
     * LocationClient constructor throws until privacy has been agreed.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        String[] latLng = System.getProperty("baidu.location", "39.908823,116.397470").split(",");
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setLocType(BDLocation.TypeNetWorkLocation);
        // Every fix claims network positioning with a 30 m radius, whatever the option asks, where
        // the SDK reports the real source and accuracy.
        location.setRadius(30);
        location.setCoorType(option.coorType);
        location.setCity(System.getProperty("baidu.location.city", "北京市"));
        location.setAddrStr(System.getProperty("baidu.location.address", "中国北京市东城区"));
        location.setLocationDescribe(location.getAddrStr());
        return location;
    }
}
