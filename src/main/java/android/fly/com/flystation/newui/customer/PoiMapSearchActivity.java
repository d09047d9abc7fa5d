/*
 * Lets the user pick a place by moving a Baidu map. The device location centers the map, and each
 * time the map settles on a new center, a reverse geocode within 500 m lists nearby POIs. Control
 * runs from initViews to initLocation, then to MyLocationListener, which sets currentLocation and
 * the city and calls initMap. The map-loaded callback draws the center marker and requests the
 * geocode, and onGetReverseGeoCodeResult fills the adapter. Tapping a row posts a PoiInfoEvent;
 * this screen also subscribes to that event and finishes when it arrives.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newui.customer.adapter.PoiInfoAdapter;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Point;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PoiMapSearchActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private TextView tvCity, tvSearch;

    private MapView mvContent;
    private RecyclerView rvContent;

    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoder;
    /**
     * When set, the next settled map move only records the new center and clears the flag, without
     * sending a reverse geocode.
     */
    private boolean mStatusChangeByItemClick = false;

    /**
     * Last center used for geocoding. It stays null until the first accepted fix, and
     * reverseRequest and createCenterMarker do nothing while it is null. The status listener is
     * registered only in initMap, after this is set.
     */
    private LatLng currentLocation;

    private PoiInfoAdapter poiInfoAdapter;
    private LocationHelper locationHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PoiMapSearchActivity.class));
    }

    @Override
    protected void initViews() {
        tvCity = findViewById(R.id.tvCity);
        tvSearch = findViewById(R.id.tvSearch);
        mvContent = findViewById(R.id.mvContent);
        rvContent = findViewById(R.id.rvContent);

        poiInfoAdapter = new PoiInfoAdapter();
        // Sends the address component from the latest reverse geocode with the item. The screen is
        // not closed here; onAddressSelect closes it when the event comes back.
        poiInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            PoiInfoBean item = (PoiInfoBean) adapter.getItem(position);
            if (item != null) {
                EventBus.getDefault().post(new PoiInfoEvent(item, poiInfoAdapter.getAddressComponent()));
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(poiInfoAdapter);
        mBaiduMap = mvContent.getMap();
        // Only hides the soft keyboard; no search is started.
        tvSearch.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
        });
        initLocation();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_poi_map_search;
    }

    /**
     * Finishes on any PoiInfoEvent, including the one posted by this screen's own list clicks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(PoiInfoEvent poiInfoEvent) {
        finish();
    }

    /**
     * Returning true opts this screen into EventBus delivery, which onAddressSelect needs.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The MapView is kept in step with the activity lifecycle here and in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mvContent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvContent.onPause();
    }

    /**
     * locationHelper is always set by this point, because initViews calls initLocation.
     */
    @Override
    protected void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        mvContent.onDestroy();
        mvContent = null;
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        locationHelper.stop();
        super.onDestroy();
    }

    private void initLocation() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance()
                    .setNeedPoi(true).setAutoNotify(false)
                    .setScanSpan(0).setOnceLocation(true);
            locationHelper.init();
        }
        locationHelper.start(new MyLocationListener());
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        Timber.e("onGetGeoCodeResult");
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Timber.e("onGetReverseGeoCodeResult:" + JSON.toJSONString(reverseGeoCodeResult));
        post(() -> {
            ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
            if (addressDetail != null) {
                poiInfoAdapter.setAddressComponent(new AddressComponent(addressDetail.province, addressDetail.city,
                        addressDetail.district, addressDetail.town));
                poiInfoAdapter.setNewInstance(createPoiInforList(reverseGeoCodeResult.getPoiList(), addressDetail));
            }
        });
    }

    /**
     * 将系统返回的poi对象转换为自定义的PoiInfoBean
     */
    private List<PoiInfoBean> createPoiInforList(List<PoiInfo> poiDetailInfoList, ReverseGeoCodeResult.AddressComponent addressComponent) {
        if (CollectionUtils.isNotEmpty(poiDetailInfoList)) {
            List<PoiInfoBean> list = new ArrayList<>();
            for (PoiInfo poi : poiDetailInfoList) {
                if (poi != null) {
                    list.add(new PoiInfoBean(addressComponent.province, addressComponent.city, addressComponent.district, addressComponent.town, poi.getName(), poi.getAddress(),
                            poi.getDistance()));
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        Timber.e("onMapStatusChangeStart");
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        Timber.e("onMapStatusChangeStart");
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        Timber.e("onMapStatusChange");
    }

    /**
     * The map center is compared exactly with the last one. For example, dragging to a new center
     * stores it and requests nearby POIs, while settling on identical coordinates sends nothing.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        Timber.e("onMapStatusChangeFinish");
        LatLng mapCenter = mapStatus.target;
        if (mStatusChangeByItemClick) {
            if (!isLatlngEqual(currentLocation, mapCenter)) {
                currentLocation = mapCenter;
            }
            mStatusChangeByItemClick = false;
            return;
        }
        if (!isLatlngEqual(currentLocation, mapCenter)) {
            currentLocation = mapCenter;
            reverseRequest(mapCenter);
        }
    }

    /**
     * Centers the map on currentLocation at zoom 17 and registers this activity for status
     * changes. The marker is attempted right away and again once the map has loaded, when the
     * first reverse geocode is also sent.
     */
    private void initMap() {
        Timber.e("initMap");
        final float zoom = 17f;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLocation, zoom);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapLoadedCallback(() -> {
            Timber.e("onMapLoadedCallback");
            createCenterMarker();
            reverseRequest(currentLocation);
        });
        createCenterMarker();
    }

    /**
     * One GeoCoder is created lazily and reused, and its listener is reset to this activity on
     * each request; the search radius is 500 m.
     */
    private void reverseRequest(LatLng currentLocation) {
        if (currentLocation == null) {
            return;
        }
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(currentLocation).newVersion(1).radius(500);
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mGeoCoder.reverseGeoCode(option);
    }

    /**
     * 判断两个Latlng是否相等，相等返回true
     */
    public static boolean isLatlngEqual(LatLng first, LatLng second) {
        if (first.latitude == second.latitude) {
            return first.longitude == second.longitude;
        }
        return false;
    }


    /**
     * Places the marker at the screen position of currentLocation with fixedScreenPosition, so it
     * stays at that screen point while the map pans. It returns early while the projection is
     * unavailable, which is why the map-loaded callback tries again. The bitmap is recycled after
     * the overlay is added.
     */
    private void createCenterMarker() {
        Timber.e("createCenterMarker");
        Projection projection = mBaiduMap.getProjection();
        if (null == projection || currentLocation == null) {
            return;
        }
        //中心点的屏幕坐标
        final Point centerPoint = projection.toScreenLocation(currentLocation);

        //组装定位坐标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_baidu_binding_point);
        if (mCurrentMarker == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions().position(currentLocation).icon(mCurrentMarker).flat(false)
                .fixedScreenPosition(centerPoint);
        mBaiduMap.addOverlay(markerOptions);
        mCurrentMarker.recycle();
        Timber.e("createCenterMarker");
    }


    /**
     * Accepts only GPS, offline and network fixes. Each accepted fix becomes the new center, sets
     * the city text and reruns initMap.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            post(() -> {
                Timber.e("onReceiveLocation:" + JSON.toJSONString(location));
                if (location == null || mBaiduMap == null) {
                    return;
                }
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    tvCity.setText(location.getCity());
                    initMap();
                }
            });
        }
    }

}
