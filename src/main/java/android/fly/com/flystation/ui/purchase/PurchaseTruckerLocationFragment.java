/*
 * Shows a truck's reported position on a Baidu map relative to the current station and draws a
 * route between them. Arguments supply the truck coordinates and a number shown in tvNumber. The
 * station coordinates come from the base class's station row. Once the views exist, showLocation
 * centres the map on the truck, picks a zoom from the straight-line distance and starts a walking
 * or driving route search. The search listener draws the first returned route. The map view
 * follows the fragment's resume, pause and destroy-view lifecycle, and the route search is
 * released when the view is destroyed.
 */
package android.fly.com.flystation.ui.purchase;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.bd.DrivingRouteOverlay;
import android.fly.com.flystation.bd.WalkingRouteOverlay;
import android.fly.com.flystation.map.LocationHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.CollectionUtils;

import timber.log.Timber;

public class PurchaseTruckerLocationFragment extends BaseFragment {
    /**
     * Bundle keys for the newInstance arguments.
     */
    private static final String ARG_KEY_TO_QUERY_LATITUDE = "_ARG_KEY_TO_QUERY_LATITUDE_";
    private static final String ARG_KEY_TO_QUERY_LONGITUDE = "_ARG_KEY_TO_QUERY_LONGITUDE_";
    private static final String ARG_KEY_TO_QUERY_NUMBER = "_ARG_KEY_TO_QUERY_NUMBER_";
    private static final String ARG_KEY_TO_QUERY_TRUCK_USER_ID = "_ARG_KEY_TO_QUERY_TRUCK_USER_ID_";

    /**
     * Truck coordinates and number from the arguments. They keep their defaults of 0.0 and null
     * when no arguments were set.
     */
    private double latitude;
    private double longitude;
    private String number;
    private TextView tvNumber;

    private MapView mvContent;

    private BaiduMap mBaiduMap;
    private LocationHelper locationHelper;


    /**
     * Created in initData and destroyed in onDestroyView; results arrive through the listener set
     * in initData.
     */
    private RoutePlanSearch search;

    /**
     * Station coordinates. They stay 0.0 when getRowStation returns null, so distance and route
     * are then measured from (0, 0).
     */
    private double stationLatitude;
    private double stationLongitude;

    public static PurchaseTruckerLocationFragment newInstance(double latitude, double longitude, String number) {
        Bundle args = new Bundle();
        args.putDouble(ARG_KEY_TO_QUERY_LATITUDE, latitude);
        args.putDouble(ARG_KEY_TO_QUERY_LONGITUDE, longitude);
        args.putString(ARG_KEY_TO_QUERY_NUMBER, number);
        PurchaseTruckerLocationFragment fragment = new PurchaseTruckerLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_purchase_trucker_location;
    }

    @Override
    protected String getTitle() {
        return "司机位置";
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            latitude = getArguments().getDouble(ARG_KEY_TO_QUERY_LATITUDE);
            longitude = getArguments().getDouble(ARG_KEY_TO_QUERY_LONGITUDE);
            number = getArguments().getString(ARG_KEY_TO_QUERY_NUMBER);
        }
        locationHelper = LocationHelper.getInstance();
        locationHelper.init();
        search = RoutePlanSearch.newInstance();
        // Only walking and driving results are handled, matching the only two searches
        // showLocation issues. Each draws the first route line and draws nothing when the result
        // has no lines.
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // The walking overlay also receives the station name, unlike the driving overlay.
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

    @Override
    protected void initViews(View rootView) {
        mvContent = (MapView) findViewById(R.id.mvContent);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        mBaiduMap = mvContent.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        // showLocation uses mBaiduMap, so it runs only after the map is obtained above.
        showLocation(latitude, longitude);
        tvNumber.setText(number);
    }

    /**
     * Converts each location fix into map location data, using the fix radius as accuracy along
     * with its direction and coordinates.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Timber.i(JSON.toJSONString(bdLocation));
            // map view 销毁后不在处理新接收的位置
            if (bdLocation == null || mvContent == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mvContent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mvContent.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在fragment执行onDestroyView时执行mMapView.onDestroy()，实现地图生命周期管理
        search.destroy();
        mvContent.onDestroy();
    }

    /**
     * The distance is the straight-line length in metres from station to truck. For example, 3000
     * m gives zoom 14 and, being at most 50000, a walking search.
     */
    private void showLocation(double latitude, double longitude) {
        final LatLng latLng = new LatLng(latitude, longitude);
        double distance = DistanceUtil.getDistance(new LatLng(stationLatitude, stationLongitude), latLng);
        Timber.e("到达目的地还有" + distance + "米");

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(createZoom(distance))
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        PlanNode stNode = PlanNode.withLocation(latLng);
        PlanNode enNode = PlanNode.withLocation(new LatLng(stationLatitude, stationLongitude));

        // At 50000 m or less a walking route is requested, beyond that a driving route. Both
        // routes start at the truck and end at the station.
        if (distance <= 50000) {
            search.walkingSearch((new WalkingRoutePlanOption())
                    .from(stNode)
                    .to(enNode));
        } else {
            search.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode)
                    .to(enNode));
        }
    }

    /**
     * Maps distance in metres to a zoom level, with closer meaning higher zoom: up to 5 m gives 21
     * and beyond 50000 m gives 9. The second band is strict, so exactly 10 m gives 19. 1000 m
     * still gives 17, while 1001 m drops to 14.
     */
    private float createZoom(double distance) {

        if (distance <= 5) {
            return 21;
        }

        if (distance < 10) {
            return 20;
        }

        if (distance <= 50) {
            return 19;
        }

        if (distance <= 100) {
            return 18;
        }

        if (distance <= 1000) {
            return 17;
        }

        if (distance <= 5000) {
            return 14;
        }

        if (distance <= 10000) {
            return 13;
        }

        if (distance <= 50000) {
            return 10;
        }

        return 9;
    }
}
