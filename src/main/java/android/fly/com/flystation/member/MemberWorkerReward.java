/*
 * Shows the signed-in worker's reward records as a paged list loaded from the server, with
 * pull-to-refresh and automatic loading of the next page on scroll. onActivityCreated wires the
 * list and schedules the first load of page 1; scroll, refresh and the back stack then lead into
 * loadList, which sends the request with loadListCall as its callback. loadListCall parses the
 * reply and either replaces or extends dataList, a list the adapter also displays. The loading
 * animation's running state doubles as the flag that stops a second request while one is in
 * flight.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberWorkerReward extends MyFragment {

    PullRefreshView pullRefreshView = null;

    private List<ContentValues> dataList = null;  //声明一个列表(数组)变量
    private MemberWorkerRewardAdapter adapter = null; //声明一个适配器对象

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_worker_reward, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are built only on the first start, so when the view is rebuilt the
        // rows and paging state already loaded are reused instead of reset.
        if(isFirstStart){
            dataList = new ArrayList<>();
            adapter = new MemberWorkerRewardAdapter(myContext, dataList);
        }
        setNavigationTitle("打赏记录");
        setBackButtonDefault();
        this.pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);
        ListView listView = pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(this.adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches the end: with 3 rows visible from
                // position 7 and 10 in total, 7+3 >= 10 and the next page is requested if the
                // adapter reports one.
                if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount) >= totalItemCount && adapter.hasNextPage()) {
                    loadNextPage();
                }
            }
        });
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshV) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });
        // The first load of page 1 runs 500 ms after setup, through the same handler that later
        // delivers the reply.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadList(1);
            }
        }, 500);
    }

    public void onFragmentManagerBackStackChanged(){
        super.onFragmentManagerBackStackChanged();
        // Only redraws when this fragment is the one actually shown and rows exist, e.g. after
        // returning from a screen pushed over it.
        if(isTrueVisible() && dataList.size()>0){
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshList(){
        try {
            // The indicator must be stopped here, because loadList's own no-network path returns
            // without touching pullRefreshView.
            if(!myFunc.isEnableInternet(myContext)){
                dropHUD.showNoNetworkFail();
                if (this.pullRefreshView != null) {
                    this.pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        } catch (Exception e) {}
    }

    public void loadNextPage(){
        try {
            if(adapter.hasNextPage()){
                loadList(adapter.getNextPage());
            }
        } catch (Exception e) {}
    }

    public void loadList(int page){
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // A running loading animation means a request is in flight; it starts after the send below
        // and stops in loadListCall's finally block, so duplicate requests from scrolling are
        // dropped.
        if (loadingView.isStarting) {
            return;
        }

        ContentValues userRow = user.detail();

        ContentValues apiData = new ContentValues();
        apiData.put("MainUrl", "https://api.station-service.example/");
        apiData.put("LessUrl", "https://api.station-service.example/");
        apiData.put("ScriptPath", "api/station/MemberWorkerReward.php");
        apiData.put("Token", userRow.getAsString("Token"));
        // Pages start at 1 and hold up to 10 rows; page 1 is what refreshList and the first load
        // ask for.
        apiData.put("Page", page);
        apiData.put("PageSize", 10);

        // The callback is named by the string loadListCall, whose parameters are the request data
        // and the returned text.
        apiRequest.get(apiData, "loadListCall");
        loadingView.startAnimation();
    }

    public void loadListCall(final ContentValues requestData, final String returnText){
        // Parsing and list changes run through myHandler rather than on the thread that delivers
        // the reply.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty reply counts as a network failure; the return still passes through
                    // finally, so the spinner and animation are stopped.
                    if (returnText.length() == 0) {
                        dropHUD.showNetworkFail();
                        return;
                    }
                    JSONObject resultObject = new JSONObject(returnText);
                    if (resultObject.has("Result")) {
                        if (resultObject.getInt("Result") == 1) {
                            if (resultObject.has("RowUser")) {
                                JSONObject rowUserObject = resultObject.getJSONObject("RowUser");
                                user.writeUserDic(rowUserObject);
                            }
                            JSONArray listArray = resultObject.getJSONArray("ResultArr");
                            // The server's paging block is stored before the page check below and
                            // before the scroll listener next asks for the following page.
                            adapter.pageArr = myFunc.jsonObjectToContentValues(resultObject.getJSONObject("PageArr"));
                            // Page 1 replaces every row; later pages go through
                            // checkAndWriteToArr, which decides how each new row is written into
                            // the existing list.
                            if (adapter.getThisPage() == 1) {
                                dataList.clear();
                                for(int i = 0; i<listArray.length(); i++){
                                    JSONObject jsonObject = listArray.getJSONObject(i);
                                    dataList.add(myFunc.jsonObjectToContentValues(jsonObject));
                                }
                            }else{
                                for(int i = 0; i<listArray.length(); i++){
                                    JSONObject jsonObject = listArray.getJSONObject(i);
                                    adapter.checkAndWriteToArr(dataList, myFunc.jsonObjectToContentValues(jsonObject));
                                }
                            }
                            adapter.setList(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A result of -1 wipes the stored user and starts the login check; any
                            // other failure code shows the reply's List text.
                            if(resultObject.getInt("Result") == -1){
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }else{
                                dropHUD.showFailText(resultObject.getString("List"));
                            }
                        }
                    }
                } catch (Exception ee) {
                    System.out.println("loadListCall Exception A:" + ee);
                } finally {
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }
}
