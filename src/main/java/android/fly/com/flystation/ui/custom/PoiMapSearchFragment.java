/*
 * Lets the user pick a place by moving a map. After a one-shot location fix, the map is centered
 * on that fix at zoom 17. Each time the map comes to rest at a new center, a reverse geocode with
 * radius 500 fills the list with nearby places. currentLocation holds the last center and is
 * shared by the location listener, the map status callbacks, the marker and the geocode request.
 * Tapping a listed place posts a PoiInfoEvent with the adapter's address component, and any
 * PoiInfoEvent received on the main thread closes the fragment.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newui.customer.adapter.PoiInfoAdapter;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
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

public class PoiMapSearchFragment extends BaseFragment implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private TextView tvCity;
    private TextView tvSearch;
    private MapView mvContent;
    private RecyclerView rvContent;
    private BaiduMap mBaiduMap;//Map
    private PoiInfoAdapter poiInfoAdapter;
    /**
     * Last known map center. It is set from the location fix and then from each finished map move,
     * and stays null until the first usable fix.
     */
    private LatLng currentLocation;
    private LocationHelper locationHelper;
    /**
     * When true, the next finished map move updates currentLocation without a new reverse geocode,
     * and the flag is then cleared.
     */
    private boolean mStatusChangeByItemClick = false;
    private GeoCoder mGeoCoder;


    public PoiMapSearchFragment() {
        // Required empty public constructor
    }

    public static PoiMapSearchFragment newInstance() {
        Bundle args = new Bundle();
        PoiMapSearchFragment fragment = new PoiMapSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning true opts into the EventBus registration, so that onAddressSelect can receive
     * PoiInfoEvent posts.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Compares both coordinates as exact doubles with no tolerance, so even a tiny drift counts as
     * a new center and triggers a fresh geocode.
     */
    public static boolean isLatlngEqual(LatLng target, LatLng source) {
        if (target.latitude == source.latitude && target.longitude == source.longitude) {
            return true;
        }
        return false;
    }

    /**
     * Closes on any PoiInfoEvent, whether this fragment's list posted it or another screen did,
     * such as the keyword search fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(PoiInfoEvent event) {
        closeFragment();
    }

    @Override
    protected void initViews(View rootView) {
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        mvContent = (MapView) findViewById(R.id.mvContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        poiInfoAdapter = new PoiInfoAdapter();
        poiInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            PoiInfoBean poiInfo = (PoiInfoBean) adapter.getItem(position);
            if (poiInfo != null) {
                // Nothing closes here directly; the fragment closes when this same event reaches
                // onAddressSelect.
                EventBus.getDefault().post(new PoiInfoEvent(poiInfo, poiInfoAdapter.getAddressComponent()));
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(poiInfoAdapter);
        mBaiduMap = mvContent.getMap();
        tvSearch.setOnClickListener(view->{
            KeyboardUtils.hideSoftInput(view);
        });
        // Location starts as soon as the views exist. The map itself is configured only after a
        // usable fix arrives, in initMap.
        initLocation();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_poi_map_search;
    }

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

    @Override
    public void onDestroyView() {
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //删除MapView控件，并销毁地图资源
        mvContent.onDestroy();
        mvContent = null;
        //释放geocodersearch资源
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
        locationHelper.stop();
        super.onDestroyView();
    }

    private void initLocation() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance()
                    .setNeedPoi(true)//可选，设置是否需要POI结果，可以在BDLocation.getPoiList()中获取
                    .setAutoNotify(false)//可选，是否当GPS有效时按照1S/1次频率输出GPS结果
                    .setScanSpan(0)
                    .setOnceLocation(true);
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
        // All adapter work in this callback is handed to post(...) rather than done inline.
        post(() -> {
            ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
            // A reply without address detail leaves the previous list and address component in
            // place.
            if (addressDetail != null) {
                poiInfoAdapter.setAddressComponent(new AddressComponent(
                        addressDetail.province,
                        addressDetail.city,
                        addressDetail.district,
                        addressDetail.town));
                // When the reply has no places, createPoiInforList returns null, and
                // setNewInstance(null) empties the list.
                poiInfoAdapter.setNewInstance(createPoiInforList(reverseGeoCodeResult.getPoiList(), addressDetail));
            }
        });
    }

    /**
     * Every entry gets the same province, city, district and town from the reverse geocode, not
     * fields of its own place. Null entries are skipped, and an empty or null input returns null.
     */
    private List<PoiInfoBean> createPoiInforList(List<PoiInfo> poiDetailInfoList, ReverseGeoCodeResult.AddressComponent addressDetail) {
        if (CollectionUtils.isNotEmpty(poiDetailInfoList)) {
            List<PoiInfoBean> list = new ArrayList<>();
            for (PoiInfo poiInfo : poiDetailInfoList) {
                if (poiInfo != null) {
                    list.add(new PoiInfoBean(addressDetail.province, addressDetail.city, addressDetail.district, addressDetail.town, poiInfo.getName(), poiInfo.getAddress(), poiInfo.getDistance()));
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
     * Only the final resting position is acted on; the start and in-progress callbacks only log.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //屏幕中心点
        Timber.e("onMapStatusChangeFinish");
        LatLng centerLatLng = mapStatus.target;
        if (mStatusChangeByItemClick) {
            if (!isLatlngEqual(currentLocation, centerLatLng)) {
                currentLocation = centerLatLng;
            }
            mStatusChangeByItemClick = false;
        } else {
            // A move that ends exactly at the stored center sends no request. A different center
            // is stored and then geocoded.
            if (!isLatlngEqual(currentLocation, centerLatLng)) {
                currentLocation = centerLatLng;
                reverseRequest(centerLatLng);
            }
        }
    }


    /**
     * Called on each usable fix. It centers the map at zoom 17 on currentLocation and subscribes
     * to status changes. The loaded callback draws the marker and sends the first reverse geocode.
     * The direct createCenterMarker call draws nothing if the projection or location is still
     * null.
     */
    private void initMap() {
        Timber.e("initMap");
        //定义地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(currentLocation, 17);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapLoadedCallback(() -> {
            Timber.e("onMapLoadedCallback");
            createCenterMarker();
            reverseRequest(currentLocation);
        });
        createCenterMarker();
    }

    /**
     * A null center is ignored. The geocoder is created lazily, reused across requests and
     * released in onDestroyView, and its listener is set again on every call.
     */
    private void reverseRequest(LatLng centerLatLng) {
        if (centerLatLng == null) {
            return;
        }
        //反地理编码查询的地理坐标点
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                .location(centerLatLng)
                .newVersion(1)
                .radius(500);
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private void createCenterMarker() {
        Timber.e("createCenterMarker");
        // Turns the center coordinate into a screen point, so fixedScreenPosition pins the marker
        // at that pixel while the map moves beneath it.
        Projection projection = mBaiduMap.getProjection();
        if (projection == null || currentLocation == null) {
            return;
        }
        Point location = projection.toScreenLocation(currentLocation);
        BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_baidu_binding_point);
        if (mMarker == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions()
                .position(currentLocation)  //设置marker的位置
                .icon(mMarker)  //设置marker图标
                .flat(false)
                .fixedScreenPosition(location);
        mBaiduMap.addOverlay(options);
        mMarker.recycle();
        Timber.e("createCenterMarker");
    }


    /**
     * Handles the fix like the keyword search listener does, but a usable fix also stores the
     * coordinate and reconfigures the map through initMap. If the map is null, the fix is dropped.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            post(() -> {
                Timber.e("onReceiveLocation:" + JSON.toJSONString(bdLocation));
                if (bdLocation == null) {
                    return;
                }
                // 定位类型：
                // 61；GPS定位结果
                // 66；离线定位结果
                // 161；网络定位结果
                if (mBaiduMap != null) {
                    if (bdLocation.getLocType() == 61
                            || bdLocation.getLocType() == 66
                            || bdLocation.getLocType() == 161) {
                        currentLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        tvCity.setText(bdLocation.getCity());
                        initMap();
                    }
                }
            });
        }
    }

}
