/*
 * Shows a paged list of lost members fetched from the station API, with pull-to-refresh and
 * load-on-scroll. onActivityCreated wires up the list, the scroll listener and the refresh
 * listener, then schedules page 1. Both gestures end in loadList, which sends a GET request that
 * names loadListCall as its reply handler. loadListCall parses the JSON on myHandler, stores the
 * paging info on the adapter and writes the total-count header. It then replaces dataList for page
 * 1 or merges rows into it for later pages. dataList is shared with the adapter, and
 * loadingView.isStarting stops a second request while one is running.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOrderLost extends MyFragment {

    PullRefreshView pullRefreshView = null;
    /**
     * Backing rows shared with the adapter. They are created once in onActivityCreated and then
     * changed in place by loadListCall.
     */
    private List<ContentValues> dataList =null;
    private MemberOrderLostAdapter adapter =null;
    private TextView resultCount = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_lost,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data and adapter are created only on first start. When the view is rebuilt, the existing
        // adapter is reattached and the rows already loaded are kept.
        if(isFirstStart) {
            dataList = new ArrayList<ContentValues>();
            adapter = new MemberOrderLostAdapter(myContext,dataList);
        }
        setNavigationTitle("流失客户");
        setBackButtonDefault();
        resultCount = (TextView)findViewById(R.id.ResultCount);

        pullRefreshView = (PullRefreshView)findViewById(R.id.PullRefreshView);
        ListView listView = (ListView)pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);

        //listView滚动监听
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging fires once the last row is in view. For example, first 5 plus visible 5
                // is at least total 10. The greater-than-one check keeps a list of one row or
                // fewer from triggering it.
                if( totalItemCount >1){
                    if((firstVisibleItem + visibleItemCount) >= totalItemCount){
                        if(adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            }
        });

        //下拉刷新
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView refreshableView) {
                // The refresh runs 200 ms after the pull, on myHandler.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        // Page 1 is requested 500 ms after setup, on every onActivityCreated and not only on first
        // start.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadList(1);
            }
        }, 500);

    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // When the fragment is visible again after a back stack change, the cached rows are
        // redrawn without a new request.
        if(isTrueVisible()){
            if(dataList.size() > 0){
                //列表刷新适配器
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pull-to-refresh path. Unlike loadList, it closes the refresh indicator itself when offline,
     * then reloads from page 1. Exceptions are swallowed.
     */
    public void refreshList(){
        try {
            if(!myFunc.isEnableInternet(myContext)){
                dropHUD.showNoNetworkFail();
                if(pullRefreshView !=null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        }catch (Exception e){
        }
    }

    /**
     * Requests the page number from adapter.getNextPage(). The scroll listener has already checked
     * hasNextPage before calling this.
     */
    public void loadNextPage(){
        try {
            if(adapter.hasNextPage()){
                loadList( adapter.getNextPage());
            }
        }catch (Exception e){
        }
    }

    public void loadList(int thisPage) {
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // A request is already running. Its loadListCall closes the refresh indicator, so this
        // call is dropped.
        if(loadingView.isStarting==true){
            return;
        }
        ContentValues rowUser = user.detail();

        ContentValues prm = new ContentValues();
        // Parameters: the token from the stored user, the requested page and a fixed page size of
        // 10.
        prm.put("MainUrl", "https://api.station-service.example/");
        prm.put("LessUrl", "https://api.station-service.example/");
        prm.put("ScriptPath", "api/station/MemberLost.php");
        prm.put("Token",rowUser.getAsString("Token") );
        prm.put("Page",thisPage);
        prm.put("PageSize",10);
        // The string names loadListCall as the reply handler, so that method's name and parameters
        // must stay in step with it.
        apiRequest.get(prm, "loadListCall");
        // The animation starts after the request is sent. From here isStarting blocks further
        // loads until loadListCall stops it.
        loadingView.startAnimation();
    }

    public void loadListCall(ContentValues param,final String returnText) {
        // All parsing and view updates run inside this runnable posted to myHandler.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(returnText.length() !=0){
                        JSONObject obj = new JSONObject(returnText);
                        if(obj.has("Result")){
                            // Result 1 is success. Result -1 clears the stored user and goes to
                            // the login check. Any other value shows the List field as an error.
                            if(obj.getInt("Result") ==1){
                                // A RowUser in the reply refreshes the stored user details.
                                if(obj.has("RowUser")){
                                    JSONObject rowUser = obj.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                JSONArray array = obj.getJSONArray("ResultArr");
                                // The paging info goes on the adapter before getThisPage is
                                // checked below.
                                adapter.pageArr =  myFunc.jsonObjectToContentValues(obj.getJSONObject("PageArr"));
                                MyColorString myColorString = new MyColorString();
                                myColorString.append("流失用户 ");
                                // TotalCount is drawn in blueColor between the label and the unit
                                // text.
                                myColorString.append(adapter.pageArr.getAsString("TotalCount"),getResources().getColor(R.color.blueColor));
                                myColorString.append(" 个");
                                resultCount.setText(myColorString.getString());
                                // Page 1 replaces all rows. Later pages pass each row through
                                // checkAndWriteToArr instead of a plain add.
                                if(adapter.getThisPage() ==1){
                                    dataList.clear();
                                    for(int i=0; i<array.length();i++) {
                                        ContentValues row = myFunc.jsonObjectToContentValues(array.getJSONObject(i));
                                        dataList.add(row);
                                    }
                                }else{
                                    for(int i=0; i<array.length();i++){
                                        ContentValues row = myFunc.jsonObjectToContentValues(array.getJSONObject(i));
                                        adapter.checkAndWriteToArr(dataList,row);
                                    }
                                }
                                //列表刷新绑定数据
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            }else if(obj.getInt("Result") ==-1){
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }else{
                                dropHUD.showFailText(obj.getString("List"));
                            }
                        }
                    }else{
                        dropHUD.showNetworkFail();
                    }
                } catch (Exception e){
                    // Malformed JSON, or a missing ResultArr or PageArr, ends up here and is only
                    // logged.
                    System.out.println("loadListCall Exception A:"+e );
                }finally {
                    // This runs on every outcome, including errors, so once a reply arrives the
                    // pull indicator and the loading animation are turned off.
                    pullRefreshView.finishRefresh();
                    if(loadingView.isStarting==true){
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }


}
