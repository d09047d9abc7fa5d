/*
 * Shows one driver's reported position on a Baidu map, centres and zooms on it by its
 * straight-line distance from the current station, and asks Baidu route planning for a path from
 * the driver to the station that is drawn when the result arrives. Callers enter through start,
 * which packs the coordinates and number into the intent. initData reads them back, builds the
 * route search and loads the station position, and initViews then uses all of these to draw. The
 * map view and route search follow the activity lifecycle through onResume, onPause and onDestroy.
 */
package android.fly.com.flystation.newui.purchase;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.bd.DrivingRouteOverlay;
import android.fly.com.flystation.bd.WalkingRouteOverlay;
import android.fly.com.flystation.map.LocationHelper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.CollectionUtils;

import timber.log.Timber;

/**
 * 司机位置
 */
public class PurchaseTruckerLocationActivity extends BaseActivity {
    /**
     * Extra keys that start writes and initData reads back; both sides must use the same constant
     * or the values arrive as defaults.
     */
    private static final String ARG_KEY_TO_QUERY_LONGITUDE = "_ARG_KEY_TO_QUERY_LONGITUDE_";
    private static final String ARG_KEY_TO_QUERY_LATITUDE = "_ARG_KEY_TO_QUERY_LATITUDE_";
    private static final String ARG_KEY_TO_QUERY_NUMBER = "_ARG_KEY_TO_QUERY_NUMBER_";
    private static final String ARG_KEY_TO_QUERY_TRUCK_USER_ID = "_ARG_KEY_TO_QUERY_TRUCK_USER_ID_";

    /**
     * The fragment must be attached, since its host activity is the intent context. Coordinates go
     * in as doubles, and initData reads them with a default of 0.
     */
    public static void start(Fragment context, double latitude, double longitude, String number) {
        Intent intent = new Intent(context.getActivity(), PurchaseTruckerLocationActivity.class);
        intent.putExtra(ARG_KEY_TO_QUERY_LONGITUDE, longitude);
        intent.putExtra(ARG_KEY_TO_QUERY_LATITUDE, latitude);
        intent.putExtra(ARG_KEY_TO_QUERY_NUMBER, number);
        context.startActivity(intent);
    }

    private MapView mvContent;
    private TextView tvNumber;

    private LocationHelper locationHelper;
    private BaiduMap mBaiduMap;

    private double longitude;
    private double latitude;
    /**
     * These stay 0,0 when getRowStation returns null, so the distance and the route are then
     * measured to that point.
     */
    private double stationLongitude;
    private double stationLatitude;
    private String number;

    /**
     * Created in initData and released in onDestroy; its listener draws only the first route line
     * returned.
     */
    private RoutePlanSearch search;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_purchase_trucker_location;
    }

    @Override
    protected String getNavTitle() {
        return "司机位置";
    }

    @Override
    protected void initViews() {
        mvContent = (MapView) findViewById(R.id.mvContent);
        tvNumber = (TextView) findViewById(R.id.tvNumber);

        mBaiduMap = mvContent.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        // Depends on initData having already run, because showLocation needs search and the
        // coordinates read from the intent.
        showLocation(latitude, longitude);

        tvNumber.setText(number);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            latitude = getIntent().getDoubleExtra(ARG_KEY_TO_QUERY_LATITUDE, 0);
            longitude = getIntent().getDoubleExtra(ARG_KEY_TO_QUERY_LONGITUDE, 0);
            number = getIntent().getStringExtra(ARG_KEY_TO_QUERY_NUMBER);
        }
        locationHelper = LocationHelper.getInstance();
        locationHelper.init();

        search = RoutePlanSearch.newInstance();
        // Only walking and driving results are handled, matching the two searches showLocation can
        // issue; the other callbacks stay empty.
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // The walking overlay also takes the station name. Only the first route line is
                // drawn, and a null or empty list leaves the map unchanged.
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap, getStationName());
                if (CollectionUtils.isNotEmpty(walkingRouteResult.getRouteLines())) {
                    overlay.setData(walkingRouteResult.getRouteLines().get(0));
                    overlay.addToMap();
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // Same pattern as the walking case: first route line only, and nothing is drawn
                // when no route came back.
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                if (CollectionUtils.isNotEmpty(drivingRouteResult.getRouteLines())) {
                    overlay.setData(drivingRouteResult.getRouteLines().get(0));
                    overlay.addToMap();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }

            @Override
            public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {

            }
        });

        if (getRowStation() != null) {
            stationLatitude = getRowStation().getLatitude();
            stationLongitude = getRowStation().getLongitude();
        }
    }

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Timber.i(JSON.toJSONString(location));

            if (location == null || mvContent == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，保证mMapView. onResume ()实现地图生命周期管理
        mvContent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，保证mMapView. onPause ()实现地图生命周期管理
        mvContent.onPause();
    }

    @Override
    protected void onDestroy() {
        // search must be non-null here, which holds once initData has run.
        search.destroy();
        //在activity执行onDestroy时执行mMapView. onDestroy ()，保证mMapView. onDestroy ()实现地图生命周期管理
        mvContent.onDestroy();
        super.onDestroy();
    }

    /**
     * The parameters give the driver point, and the station fields give the destination, so the
     * station fields must be loaded first. The straight-line distance in metres drives both the
     * zoom level and the choice of route mode.
     */
    private void showLocation(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);

        LatLng stationLatLng = new LatLng(stationLatitude, stationLongitude);
        // Distance is in metres. For example, a driver 3000 m away gives zoom 14 and a walking
        // search.
        double distance = DistanceUtil.getDistance(stationLatLng, latLng);
        Timber.e("到达目的地还有" + distance + "米");

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(createZoom(distance))
                .build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);


        PlanNode stNode = PlanNode.withLocation(latLng);
        PlanNode enNode = PlanNode.withLocation(stationLatLng);
        // Up to 50 km inclusive asks for a walking route, and anything farther asks for a driving
        // route. Results arrive later in the listener set in initData.
        if (distance <= 50000) {
            search.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
        } else {
            search.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
        }
    }

    /**
     * Maps metres to a zoom level through fixed bands, where a higher zoom means a closer view. 5
     * m or less gives 21, 50 m gives 19, 800 m gives 17 and 20000 m gives 10, while anything
     * beyond 50000 m falls through to the default 9. The 10 m band uses a strict comparison, so
     * exactly 10 m gives 19.
     */
    private float createZoom(double distance) {
        float zoom = 9;
        if (distance <= 5) {
            zoom = 21;
        } else if (distance < 10) {
            zoom = 20;
        } else if (distance <= 50) {
            zoom = 19;
        } else if (distance <= 100) {
            zoom = 18;
        } else if (distance <= 1000) {
            zoom = 17;
        } else if (distance <= 5000) {
            zoom = 14;
        } else if (distance <= 10000) {
            zoom = 13;
        } else if (distance <= 50000) {
            zoom = 10;
        }
        return zoom;
    }
}
