/*
 * Shows the signed-in station's delivery area on a Baidu map. initViews gets the map from the
 * MapView and calls drawStationArea, which centres the map on the station's coordinates at zoom 13
 * and draws the service-area polygon. It then adds a marker and a name label at that centre. The
 * activity forwards its resume, pause and destroy callbacks to the MapView.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowStation;

import androidx.fragment.app.Fragment;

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

public class StationAreaMapActivity extends BaseActivity {

    /**
     * Launches the activity from a fragment, using the fragment's host activity as the intent
     * context.
     */
    public static void start(Fragment mContext) {
        mContext.startActivity(new Intent(mContext.getActivity(),StationAreaMapActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_area_map;
    }

    @Override
    protected String getNavTitle() {
        return "配送区域";
    }

    MapView mapView = null;
    BaiduMap baiduMap = null;


    @Override
    protected void initViews() {
        mapView = findViewById(R.id.MapView);
        baiduMap = mapView.getMap();
        //普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        drawStationArea();
    }

    public void drawStationArea(){
        RowStation rowStation =  getRowStation();
        // Without a station there is nothing to centre on, so the login check runs and no overlays
        // are added.
        if(rowStation==null){
            noLoginCheck();
            return;
        }


        try {
            LatLng center_Latlng = new LatLng(26.604242, 106.713693);
            // The station's own latitude and longitude decide the map centre, the marker position
            // and the label position.
            center_Latlng = new LatLng(rowStation.getLatitude(),rowStation.getLongitude());
            //设置地图中心点以及缩放级别
            MapStatus mapStatus = new MapStatus.Builder().target(center_Latlng).zoom(13.0f).build();
            //MapStatusUpdate:地图状态将要发生的变化
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            //改变地图状态
            baiduMap.setMapStatus(mapStatusUpdate);

            //画服务范围
            if(rowStation.getMapArea().length()>5){
                // The area is read as a JSON array of objects with lat and lng fields, for example
                // [{"lat":1.5,"lng":2.5}, ...], giving one polygon vertex per object in array
                // order. Strings of five characters or fewer are treated as having no area. Any
                // error while parsing the area is swallowed here, so the marker and label below
                // are still drawn.
                try {
                    List<com.baidu.mapapi.model.LatLng> points = new ArrayList<>();
                    JSONArray jsonArrayAreas = new JSONArray(rowStation.getMapArea());
                    for(int i=0;i<jsonArrayAreas.length();i++){
                        JSONObject area = jsonArrayAreas.getJSONObject(i);
                        points.add(new com.baidu.mapapi.model.LatLng(area.getDouble("lat"),area.getDouble("lng")));
                    }
                    // An empty array adds no polygon.
                    if(points.size()>0) {
                        //画多边形
                        OverlayOptions ooPolygon = new PolygonOptions()
                                .points(points)
                                .stroke(new Stroke(3, getResources().getColor(R.color.redColor)))
                                .fillColor(getResources().getColor(R.color.yellowColorAlpha));
                        baiduMap.addOverlay(ooPolygon);
                    }

                } catch (Exception e) {
                }

            }

            //构建Marker图标
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
            //设置Marker覆盖物的位置坐标信息
            MarkerOptions options = new MarkerOptions().position(center_Latlng).icon(bitmapDescriptor);
            //往地图上添加Marker图标
            baiduMap.addOverlay(options);

            // The station name is drawn in red on a transparent background at the same point as
            // the marker.
            OverlayOptions textOption = new TextOptions()
                    .bgColor(getResources().getColor(R.color.transparent))
                    .fontSize(SizeUtils.dp2px(16))
                    .fontColor(getResources().getColor(R.color.redColor))
                    .text(rowStation.getName())
                    .position(center_Latlng);
            baiduMap.addOverlay(textOption);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }
}
