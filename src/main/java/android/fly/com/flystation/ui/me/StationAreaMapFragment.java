/*
 * Shows the logged-in station on a Baidu map. It centres the map on the station at zoom 13, draws
 * the delivery area polygon parsed from the station's JSON area string, then adds a red marker and
 * a name label at the station point. The map view's resume, pause and destroy calls are forwarded
 * from the fragment's own lifecycle. With no station, it hands off to noLoginCheck and draws
 * nothing.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationAreaMapFragment extends BaseFragment {
    /**
     * Assigned in initViews; the lifecycle methods below use it without a null check, so they
     * depend on initViews having run.
     */
    MapView mapView = null;
    BaiduMap baiduMap = null;

    @Override
    protected String getTitle() {
        return "配送区域";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_area_map;
    }

    @Override
    protected void initViews(View rootView) {
        // 初始化地图控件
        mapView = findViewById(R.id.MapView);
        // 获取地图控制器
        baiduMap = mapView.getMap();
        // 设置普通地图
        baiduMap.setMapType(1);
        drawStationArea();
    }

    public void drawStationArea() {
        // A null station is treated as not logged in and ends drawing early.
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            noLoginCheck();
            return;
        }

        try {
            new LatLng(26.604242, 106.713693);
            // The order is latitude, then longitude, and both come straight from the station
            // record.
            LatLng latLng = new LatLng(rowStation.getLatitude(), rowStation.getLongitude());

            // Zoom 13 is applied together with the target in a single status update.
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(13).build());
            baiduMap.setMapStatus(status);
            // Strings of five characters or fewer are skipped, so "[]" (length 2) draws no
            // polygon; a null area throws and is caught by the outer catch, which also skips the
            // marker.
            if (rowStation.getMapArea().length() > 5) {
                try {
                    List<LatLng> points = new ArrayList<>();
                    // Expects an array of objects, each with numeric "lat" and "lng" keys, and
                    // keeps the points in array order.
                    JSONArray jsonArray = new JSONArray(rowStation.getMapArea());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject positionJSONObject = jsonArray.getJSONObject(i);
                        // A missing key or a non-object entry throws inside the inner try, which
                        // drops only the polygon; the marker and label are still drawn.
                        points.add(new LatLng(positionJSONObject.getDouble("lat"), positionJSONObject.getDouble("lng")));
                    }
                    // The polygon is added only when at least one point was parsed.
                    if (points.size() > 0) {
                        //构建用户绘制多边形的Option对象
                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(points)
                                .stroke(new Stroke(3, getResources().getColor(R.color.redColor)))
                                .fillColor(getResources().getColor(R.color.yellowColorAlpha));
                        baiduMap.addOverlay(polygonOption);
                    }
                } catch (Exception e) {

                }
            }
            //添加Marker，用于显示
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
            // The marker and the text label share the station point, so the name is drawn over the
            // marker.
            OverlayOptions markerOption = new MarkerOptions().position(latLng).icon(bitmap);
            baiduMap.addOverlay(markerOption);
            // The font size is 16dp converted to pixels, drawn in red on a transparent background.
            TextOptions textOption = new TextOptions()
                    .bgColor(getResources().getColor(R.color.transparent))
                    .fontSize(SizeUtils.dp2px(16))
                    .fontColor(getResources().getColor(R.color.redColor))
                    .text(rowStation.getName())
                    .position(latLng);

            //添加文字点的标记
            baiduMap.addOverlay(textOption);
        } catch (Exception e) {
            // Any failure before this point stops the overlays that follow it from being added.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the fragment's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each lifecycle call is forwarded to the map view before super is called.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
