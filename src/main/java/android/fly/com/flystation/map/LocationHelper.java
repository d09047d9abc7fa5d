/*
 * Wraps the Baidu location SDK. A caller gets a helper from getInstance, adjusts options through
 * the chained setters, then calls init to create the LocationClient and apply those options. It
 * then calls start to register a listener and begin locating, and stop to end it. The setter
 * fields are read only inside init, so changing them after init does not affect the client already
 * configured. start depends on init having created the client and fails fast otherwise.
 */
package android.fly.com.flystation.map;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;

import timber.log.Timber;

public class LocationHelper {

    /**
     * These defaults are used by init unless a setter changes them: auto-notify on, a 20000 ms
     * request interval, continuous rather than one-shot locating, and no nearby POI list.
     */
    private boolean autoNotify = true;
    private int scanSpan = 20000;
    private boolean isOnceLocation = false;
    private boolean needPoi = false;

    private LocationClient locationClient;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        // Each call returns a new, unconfigured helper, so setters, init, start and stop must all
        // be called on the same returned object.
        return new LocationHelper();
    }

    public void init() {
        LocationClient.setAgreePrivacy(true);
        // Any exception here is only printed. If building the client fails, locationClient stays
        // null and a later start throws.
        try {
            locationClient = new LocationClient(Utils.getApp());
            LocationClientOption locationClientOption = new LocationClientOption();

            locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置返回定位结果的坐标类型为gcj02
            locationClientOption.setCoorType("gcj02");

            /*
             * 设置需要地址信息
             * */
            locationClientOption.setIsNeedAddress(true);
            /*
             * 设置需要最新版本的地址信息
             * */
            locationClientOption.setNeedNewVersionRgc(true);

            locationClientOption.setIsNeedLocationDescribe(true);
            /*
             * 不需要设备方向结果
             * */
            locationClientOption.setNeedDeviceDirect(false);
            /*
             * 定位SDK内部是一个service，并放到了独立进程。
             * 设置在stop的时候不杀死这个进程
             * */
            locationClientOption.setIgnoreKillProcess(true);

            /*
             * 设置需要地址描述
             * */
            locationClientOption.setIsNeedLocationDescribe(true);

            /*
             * 是否需要周边POI信息
             * */
            locationClientOption.setIsNeedLocationPoiList(needPoi);

            locationClientOption.SetIgnoreCacheException(false);

            /*
             * 设置使用gps
             * */
            locationClientOption.setOpenGps(true);

            /*
             * 设置定位时不需要海拔信息
             * */
            locationClientOption.setIsNeedAltitude(false);

            /*
             * 设置是否只定位一次
             * */
            locationClientOption.setOnceLocation(isOnceLocation);

            /*
             * 设置发起定位请求的间隔，int类型，单位为ms
             * */
            locationClientOption.setScanSpan(scanSpan);

            // Auto-notify mode is added to the option only when autoNotify is true, which is the
            // default.
            if (autoNotify) {
                locationClientOption.setOpenAutoNotifyMode(20000, 10, 1);
            }
            // The options are applied as the last step, so every setting above, including the
            // setter-driven ones, is in the single option object handed to the client.
            locationClient.setLocOption(locationClientOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LocationHelper setNeedPoi(boolean needPoi){
        this.needPoi = needPoi;
        return this;
    }

    public LocationHelper setAutoNotify(boolean autoNotify){
        this.autoNotify = autoNotify;
        return this;
    }

    public LocationHelper setScanSpan(int scanSpan){
        this.scanSpan = scanSpan;
        return this;
    }

    public LocationHelper setOnceLocation(boolean onceLocation){
        this.isOnceLocation = onceLocation;
        return this;
    }


    public void start(BDAbstractLocationListener listener) {
        // Catches start before init, or after a failed client construction, and reports it as a
        // NullPointerException with a message.
        if (locationClient == null) {
            throw new NullPointerException("u should call init first");
        }
        // stop never unregisters this listener, so calling start again on the same helper calls
        // registerLocationListener again.
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    public void stop() {
        // Does nothing when init has not created a client.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * A ready-made listener that only logs each received location, serialized to JSON through
     * Timber.
     */
    public static class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();   //获取经度信息
            double radius = location.getRadius();     //获取定位精度
            String coorType = location.getCoorType(); //获取经纬度坐标类型
            int errorCode = location.getLocType(); //获取定位类型、定位错误返回码

            Timber.i(JSON.toJSONString(location));
        }
    }

}
