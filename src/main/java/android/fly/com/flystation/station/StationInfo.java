/*
 * Shows the logged-in user's water-station profile as a read-only list. initDataList reads
 * user.detail() and user.stationDetail() into ContentValues rows, and StationInfoAdapter draws
 * each row. A row is either a spacer, marked by a Height key, or a pair of Name and Value. The two
 * phone rows also carry Clickable, which enables them for taps that reach listBtnClick to call the
 * number. The list and adapter are built only on the first start, so a recreated view reattaches
 * the same adapter and does not load the data again.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class StationInfo extends MyFragment{
    private ListView listView;
    private StationInfoAdapter adapter = null;
    /**
     * Backing rows for the adapter. The same list instance is passed to the adapter when it is
     * built and again through setList.
     */
    private List<ContentValues> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.station_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first start builds the list and adapter, and only then does initDataList run
        // further down, after the ListView has its adapter.
        if (isFirstStart == true) {
            //初始化代码
            dataList = new ArrayList<>();
            adapter = new StationInfoAdapter(myContext, dataList);
            adapter.callObject = this;
            adapter.setPageArrDefault();
        }
        setNavigationTitle("水站信息");
        setBackButtonDefault();
        listView = (ListView) findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing while logged out. The ListView delivers clicks only for rows the
                // adapter reports as enabled, which are the Clickable phone rows.
                if (user.isLogin()){
                    listBtnClick(position);
                }
            }
        });
        if (isFirstStart == true) {
            initDataList();
        }
    }

    /**
     * Places a call straight away (ACTION_CALL rather than ACTION_DIAL), so this needs the
     * call-phone permission; without it the permission is asked for and the user taps again. The
     * match is on the row label, so renaming a label in initDataList also disables its call.
     */
    public void listBtnClick(int position){
        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"}, 101);
            return;
        }
        ContentValues dic = adapter.getItem(position);
        // The number is read fresh from the station detail, not from the row's Value, though both
        // use the same keys StationAreaUserMobile and StationUserMobile.
        ContentValues stationDetail = user.stationDetail();
        if(dic.getAsString("Name").equals("经理电话")){
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stationDetail.getAsString("StationAreaUserMobile"))));
        }
        if(dic.getAsString("Name").equals("水站电话")){
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stationDetail.getAsString("StationUserMobile"))));
        }
    }

    /**
     * Rebuilds all rows on each call, and the clear first keeps repeated calls from duplicating
     * them. If checkLogin fails, the list stays empty but the adapter is still refreshed, so an
     * earlier profile disappears. Any exception, for example a missing field, is printed and skips
     * the refresh at the end.
     */
    public void initDataList(){
        try {
            dataList.clear();
            if(user.checkLogin(fragmentManager)){
                ContentValues detail = user.detail();
                ContentValues stationDetail = user.stationDetail();

                // Spacer row: the adapter sees the Height key and draws a blank cell padded 10 dp.
                // Spacer rows carry no Name.
                ContentValues tempDic = new ContentValues();
                tempDic.put("Height", "10");
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "水站名称");
                tempDic.put("Value", stationDetail.getAsString("Name"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Height", "10");
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "所属公司");
                tempDic.put("Value", stationDetail.getAsString("StationAreaCompanyName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "所属片区");
                tempDic.put("Value", stationDetail.getAsString("StationAreaName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "片区经理");
                tempDic.put("Value", stationDetail.getAsString("StationAreaUserName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "经理电话");
                tempDic.put("Value", stationDetail.getAsString("StationAreaUserMobile"));
                // Clickable makes StationInfoAdapter.isEnabled return true for this row.
                // listBtnClick then matches the row by its Name label.
                tempDic.put("Clickable", 1);
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Height", "10");
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "水站站长");
                tempDic.put("Value", stationDetail.getAsString("StationUserName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "水站电话");
                tempDic.put("Value", stationDetail.getAsString("StationUserMobile"));
                tempDic.put("Clickable", 1);
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "身份证号");
                // IDs longer than 10 characters are masked: the six characters ending two before
                // the end become asterisks. For an 18-character ID, substring(10, 16) is replaced,
                // so the first 10 and last 2 characters stay visible. IDs of 10 characters or
                // fewer are shown as they are.
                if (detail.getAsString("CardID").length() > 10) {
                    tempDic.put("Value", detail.getAsString("CardID").replace(detail.getAsString("CardID").substring(detail.getAsString("CardID").length() - 8, detail.getAsString("CardID").length() - 2), "******"));
                }else {
                    tempDic.put("Value", detail.getAsString("CardID"));
                }
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Height", "10");
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "开户银行");
                tempDic.put("Value", stationDetail.getAsString("StationUserBankName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "开户姓名");
                tempDic.put("Value", stationDetail.getAsString("StationUserName"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Name", "银行账号");
                tempDic.put("Value", stationDetail.getAsString("StationUserBankNum"));
                dataList.add(tempDic);

                tempDic = new ContentValues();
                tempDic.put("Height", "10");
                dataList.add(tempDic);
            }
            // Runs whether or not the login check passed, so a logged-out user sees an empty list.
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
