/*
 * Shows the user settings page as a list of ContentValues rows and handles what those rows
 * trigger. The list, adapter and updater are created only on first start, and every
 * onActivityCreated rebinds the ListView to them. When a switch in a row changes, the adapter
 * calls back into vieOrderClick, shakeRemindClick or isWechatNotifyClick. Each of these posts the
 * new flag to the server with a named callback. That callback stores the returned user data and
 * refreshes the adapter, so the switches redraw from it. Tapping a clickable row goes through
 * listBtnClick to the password page or the update check.
 */
package android.fly.com.flystation.user;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.util.UpdateApp;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myui.SwitchButton;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置页
 */
public class UserSetting extends MyFragment {

    /**
     * Created only on first start and then reused. It is given this fragment as callObject so its
     * switch listeners can call back here.
     */
    private UserSettingAdapter adapter = null;
    private UpdateApp updateApp = null;

    private ListView listView;
    /**
     * Rows of the list. A row with Height is a blank spacer and a row with Name is a setting.
     * Clickable marks rows that respond to taps, and Value supplies right-hand text.
     */
    private List<ContentValues> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_setting, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built only on first start, so later calls reuse the same list, adapter and updater
        // instead of replacing them.
        if(isFirstStart){
            dataList = new ArrayList<>();
            adapter = new UserSettingAdapter(myContext,dataList);
            // The adapter's switch listeners invoke methods on callObject by name, so it must
            // point at this fragment before any row is drawn.
            adapter.callObject = this;
            updateApp = new UpdateApp(getActivity());
        }

        this.setNavigationTitle("用户设置");
        this.setBackButtonDefault();

        listView = (ListView) findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent,View view , int position,long id){
                // Taps are ignored while logged out. The adapter's isEnabled also limits taps to
                // rows marked Clickable.
                if(user.isLogin()){
                    listBtnClick(position);
                }
            }
        });

        // Filled only after the adapter is attached, so the notifyDataSetChanged at the end of
        // initDataList reaches this ListView.
        if(isFirstStart){
            initDataList();
        }
    }

    /**
     * Picks the action by comparing the row's Name text. A row label changed in initDataList must
     * also be changed here. Rows whose Name matches neither label do nothing.
     */
    public void listBtnClick(int position){
        ContentValues value = adapter.getItem(position);
        if(value.containsKey("Name") && value.getAsString("Name").equals("修改密码")){
            startFragment(new UserPassword());
        }
        if(value.containsKey("Name") && value.getAsString("Name").equals("版本更新")){
            updateApp.checkUpdate(true, true);
        }
    }

    public void initDataList(){
        try {
            // Cleared first so that repeated calls rebuild the rows instead of appending
            // duplicates.
            dataList.clear();

            // If checkLogin fails, no rows are added but the adapter is still refreshed below, so
            // the page shows an empty list. Rows are added in display order: spacer, three switch
            // rows, volume, spacer, then the two tappable rows.
            if(user.checkLogin(fragmentManager)){
                ContentValues heightValue = new ContentValues();
                // Height is in dp. The adapter turns it into the top padding of a blank cell.
                heightValue.put("Height","15");
                dataList.add(heightValue);

                ContentValues vValue = new ContentValues();
                vValue.put("Name","抢单模式");
                dataList.add(vValue);

                ContentValues shValue = new ContentValues();
                shValue.put("Name","震动提醒");
                dataList.add(shValue);

                ContentValues wValue = new ContentValues();
                wValue.put("Name","微信通知");
                dataList.add(wValue);

                ContentValues vDValue = new ContentValues();
                vDValue.put("Name","音量调节");
                dataList.add(vDValue);

                ContentValues hValue = new ContentValues();
                hValue.put("Height","15");
                dataList.add(hValue);

                ContentValues pwdValue = new ContentValues();
                pwdValue.put("Name","修改密码");
                // Only rows with Clickable are enabled by the adapter and get its arrow, which is
                // why just this row and the next can be tapped.
                pwdValue.put("Clickable",1);
                dataList.add(pwdValue);

                ContentValues verValue = new ContentValues();
                verValue.put("Name","版本更新");
                verValue.put("Value","V 4.4");
                verValue.put("Clickable",1);
                dataList.add(verValue);
            }

            adapter.setList(dataList);
            adapter.setPageArrDefault();
            adapter.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //抢单模式开关被点击
    public void vieOrderClick(View sender){
        // Sends the switch's new state as VieOrder 1 or 0, together with the stored Token, to the
        // server, naming vieOrderChangeCall for the reply. Any exception, such as missing user
        // detail, ends the method without sending.
        try {
            SwitchButton switchButton = (SwitchButton)sender;
            ContentValues userValues = user.detail();

            ContentValues dicValue = new ContentValues();
            dicValue.put("MainUrl", "https://api.dispatch-service.example/");
            dicValue.put("LessUrl", "https://api.dispatch-service.example/");
            dicValue.put("ScriptPath", "api/station/ChangeVieOrder.php");
            dicValue.put("Token",userValues.getAsString("Token"));
            dicValue.put("VieOrder", switchButton.isChecked() ? 1:0);
            apiRequest.post(dicValue, "vieOrderChangeCall");
        }catch (Exception e){}
    }
    /**
     * Handles the reply through myHandler, since it touches views. Result 1 stores RowUser if
     * present and refreshes the adapter, whose switches read their state from the stored user
     * data. Result -1 clears the stored user and reruns the login check. Any other Result shows
     * Message. An empty reply is treated as a network failure. A reply without Result, or one that
     * is not valid JSON, changes nothing.
     */
    public void vieOrderChangeCall(final ContentValues dicValue,final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if(returnText.length() != 0){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject userJson = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(userJson);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            else if(jsonObject.getInt("Result") == -1){
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e){}
                }
                else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    //震动提醒开关被点击
    public void shakeRemindClick(View sender){
        // Same request shape as vieOrderClick, but it targets ChangeShakeRemind and sends
        // ShakeRemind as 1 or 0, with the reply going to shakeRemindCall.
        try {
            SwitchButton switchButton = (SwitchButton)sender;
            ContentValues userValues = user.detail();

            ContentValues dicValue = new ContentValues();
            dicValue.put("MainUrl", "https://api.dispatch-service.example/");
            dicValue.put("LessUrl", "https://api.dispatch-service.example/");
            dicValue.put("ScriptPath", "api/station/ChangeShakeRemind.php");
            dicValue.put("Token",userValues.getAsString("Token"));
            dicValue.put("ShakeRemind", switchButton.isChecked() ? 1:0);
            apiRequest.post(dicValue, "shakeRemindCall");
        }catch (Exception e){}
    }
    /**
     * Same reply handling as vieOrderChangeCall: 1 stores and redraws, -1 logs out, any other
     * value shows Message, and an empty reply shows a network failure.
     */
    public void shakeRemindCall(final ContentValues dicValue,final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if(returnText.length() != 0){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject userJson = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(userJson);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            else if(jsonObject.getInt("Result") == -1){
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e){}
                }
                else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    //微信提醒开关被点击
    public void isWechatNotifyClick(View sender){
        // Same request shape as vieOrderClick, but it sends IsWechatNotify as 1 or 0 to
        // ChangeIsWechatNotify, with the reply going to isWechatNotifyCall.
        try {
            SwitchButton switchButton = (SwitchButton)sender;
            ContentValues userValues = user.detail();

            ContentValues dicValue = new ContentValues();
            dicValue.put("MainUrl", "https://api.dispatch-service.example/");
            dicValue.put("LessUrl", "https://api.dispatch-service.example/");
            dicValue.put("ScriptPath", "api/station/ChangeIsWechatNotify.php");
            dicValue.put("Token",userValues.getAsString("Token"));
            dicValue.put("IsWechatNotify", switchButton.isChecked() ? 1:0);
            apiRequest.post(dicValue, "isWechatNotifyCall");
        }catch (Exception e){}
    }
    /**
     * Same reply handling as the other two callbacks. On success, the refresh redraws the 微信通知
     * switch from the returned user data.
     */
    public void isWechatNotifyCall(final ContentValues dicValue,final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if(returnText.length() != 0){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject userJson = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(userJson);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            else if(jsonObject.getInt("Result") == -1){
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e){}
                }
                else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }
}
