/*
 * Shows the station's delivery area on a Baidu map. onActivityCreated binds the map view and then
 * calls drawStationArea, which reads the station record from user.stationDetail() and does three
 * things. It centres the map on the station's coordinates, or on a fixed fallback point. It draws
 * the area polygon from a JSON list of points. It marks the station with a red pin and its name.
 * The map view's lifecycle is forwarded from this fragment's destroy, resume and pause callbacks,
 * so mapView must already be bound when they run.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationAreaMap extends MyFragment {
    MapView mapView = null;
    BaiduMap baiduMap = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_area_map, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("配送区域");
        setBackButtonDefault();

        // The map has to be bound here before drawStationArea runs, because every overlay is added
        // to baiduMap.
        mapView = (MapView)findViewById(R.id.MapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        drawStationArea();
    }

    public void drawStationArea() {
        try {
            // Fallback centre used when the station record has no usable coordinates; no pin is
            // drawn for it.
            LatLng stationPoint = new LatLng(26.604242,106.713693);
            // only set when the station has its own coordinates
            LatLng markerPoint = null;
            ContentValues row = user.stationDetail();
            // A coordinate string is usable only if it is longer than five characters, and both
            // must pass. For example, "106.71" (6) passes and "106.7" (5) does not. A missing
            // value makes length() throw, and the outer catch then skips all drawing.
            if (row.getAsString("Longitude").length() > 5 && row.getAsString("Latitude").length() > 5)
            {
                stationPoint = new LatLng(row.getAsDouble("Latitude"), row.getAsDouble("Longitude"));
                markerPoint = stationPoint;
            }
            // Zoom 13 is applied whether the centre is the station or the fallback.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(stationPoint).zoom(13f).build());
            baiduMap.setMapStatus(mapStatusUpdate);

            // MapArea is parsed as a JSON array of objects with lat and lng, and the same
            // five-character threshold applies to it.
            if (row.getAsString("MapArea").length() > 5) {
                // Because of this inner catch, a bad area string still lets the pin and name below
                // be drawn.
                try {
                    List<LatLng> LatLngList = new ArrayList<>();
                    JSONArray mapAreaArray = new JSONArray(row.getAsString("MapArea"));
                    for (int i = 0; i < mapAreaArray.length(); i++)
                    {
                        JSONObject item = mapAreaArray.getJSONObject(i);
                        LatLngList.add(new LatLng(item.getDouble("lat"), item.getDouble("lng")));
                    }

                    // An empty array draws no polygon; otherwise the polygon gets a width-3 red
                    // stroke and a translucent yellow fill.
                    if (LatLngList.size() > 0)
                    {
                        PolygonOptions polygonOption = new PolygonOptions().points(LatLngList)
                                .stroke(new Stroke(3, getResources().getColor(R.color.redColor)))
                                .fillColor(getResources().getColor(R.color.yellowColorAlpha));

                        baiduMap.addOverlay(polygonOption);
                    }
                } catch (Exception e) {}
            }

            // Set only when real coordinates were read, so the fallback centre never gets a pin.
            if (markerPoint != null)
            {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
                MarkerOptions option = new MarkerOptions()
                        .position(markerPoint)
                        .icon(bitmap);
                baiduMap.addOverlay(option);

                // The name label sits on the pin's point, with its 16 dp font size converted to
                // pixels.
                TextOptions mTextOptions = new TextOptions().bgColor(getResources().getColor(R.color.transparent))
                        .fontSize(myFunc.dip2px(myContext, 16f))
                        .fontColor(getResources().getColor(R.color.redColor))
                        .text(row.getAsString("Name"))
                        .position(markerPoint);
                baiduMap.addOverlay(mTextOptions);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        // MapView needs its host's lifecycle calls forwarded; this one and the two below go to the
        // map before the superclass call.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

}
