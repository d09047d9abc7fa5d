/*
 * Lets the user search member orders by keyword and shows the matches in a paged list through
 * MemberOrderIndexAdapter. The search button and pull-to-refresh both call refreshList, which
 * reloads page 1. Reaching the end of the list loads the next page, and page 1 is also requested
 * automatically after setup. loadList sends the current search box text with each request.
 * loadListCall fills the shared dataList on myHandler, replacing it for page 1 and merging for
 * later pages. mark2LinearLayoutClick opens MemberAddressMark with the id stored in a view's tag.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.ImageButton;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOrderSearch extends MyFragment {

    PullRefreshView pullRefreshView = null;
    private List<ContentValues> dataList =null;
    private MemberOrderIndexAdapter adapter =null;
    private ImageButton searchBtn = null;
    private EditText searchEditText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_search,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data and adapter are created only on first start, so a rebuilt view reattaches the same
        // adapter with the rows already loaded.
        if(isFirstStart) {
            dataList = new ArrayList<ContentValues>();
            adapter = new MemberOrderIndexAdapter(myContext,dataList);
        }
        setNavigationTitle("订单查询");
        setBackButtonDefault();

        searchEditText = (EditText)findViewById(R.id.Search_EditText);
        searchBtn = (ImageButton)findViewById(R.id.Search_Btn);
        // Search goes through refreshList, so it always restarts at page 1. When offline it only
        // shows a no-network notice.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshList();
            }
        });

        pullRefreshView = (PullRefreshView)findViewById(R.id.PullRefreshView);
        ListView listView = (ListView)pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        adapter.callObject = this;

        //listView滚动监听
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible. For example, first 8 plus
                // visible 2 is at least total 10. Lists of one row or fewer never page.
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
                // The pull triggers refreshList 200 ms later on myHandler.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        // The initial page 1 is requested 500 ms after each onActivityCreated, using whatever the
        // search box holds then.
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
        // On becoming visible again after a back stack change, such as returning from
        // MemberAddressMark, the existing rows are redrawn without reloading.
        if(isTrueVisible()){
            if(dataList.size() > 0){
                //列表刷新适配器
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When offline, it closes the pull indicator here, because loadList would return without doing
     * so. Exceptions are swallowed.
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
     * Loads the page given by adapter.getNextPage() only while hasNextPage holds.
     */
    public void loadNextPage(){
        try {
            if(adapter.hasNextPage()){
                loadList( adapter.getNextPage());
            }
        }catch (Exception e){
        }
    }

    /**
     * Takes the clicked View and reads the member address id from its tag. It passes the id under
     * MemberAddressID to a new MemberAddressMark. A view with no tag throws on toString, and that
     * is only logged.
     */
    public void mark2LinearLayoutClick(View view){
        try{
            String mid = view.getTag().toString(); //将view的Tag值读出

            Bundle bundle = new Bundle();
            bundle.putString("MemberAddressID", mid);
            startFragment(new MemberAddressMark(), bundle);
        }catch (Exception e){
            System.err.println("mark2LinearLayoutClick Exception:" + e);
        }
    }

    public void loadList(int thisPage) {
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // A request is still running, so this one is dropped. The pending reply closes the
        // indicators.
        if(loadingView.isStarting==true){
            return;
        }
        ContentValues rowUser = user.detail();

        ContentValues prm = new ContentValues();
        prm.put("MainUrl", "https://api.station-service.example/");
        prm.put("LessUrl", "https://api.station-service.example/");
        prm.put("ScriptPath", "api/member/OrderList.php");
        prm.put("Token",rowUser.getAsString("Token") );
        // Kind is sent as 2 alongside the paging fields.
        prm.put("Kind",2);
        prm.put("Page",thisPage);
        prm.put("PageSize",10);
        // The keyword is read from the search box at request time, so later pages also use the
        // text the box holds at that moment.
        prm.put("Keyword", searchEditText.getText().toString());
        // loadListCall is named here as the reply handler, so its name and signature must match.
        apiRequest.get(prm, "loadListCall");
        loadingView.startAnimation();
    }

    public void loadListCall(ContentValues param,final String returnText) {
        // Parsing and list updates run on myHandler.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(returnText.length() !=0){
                        JSONObject obj = new JSONObject(returnText);
                        if(obj.has("Result")){
                            // 1 means success. -1 clears the stored user and runs the login check.
                            // Other values show the List text as a failure.
                            if(obj.getInt("Result") ==1){
                                if(obj.has("RowUser")){
                                    JSONObject rowUser = obj.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                JSONArray array = obj.getJSONArray("ResultArr");
                                // The paging info is stored on the adapter before getThisPage
                                // decides between replace and merge.
                                adapter.pageArr =  myFunc.jsonObjectToContentValues(obj.getJSONObject("PageArr"));
                                // Page 1 replaces the list, so a new search drops old matches.
                                // Later pages merge row by row through checkAndWriteToArr.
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
                    // Parse errors or missing keys are only logged, and the list keeps its
                    // previous rows.
                    System.out.println("loadListCall Exception A:"+e );
                }finally {
                    // On any outcome after a reply, the pull indicator is closed and a running
                    // animation is stopped, which also releases the isStarting guard in loadList.
                    pullRefreshView.finishRefresh();
                    if(loadingView.isStarting==true){
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

}
