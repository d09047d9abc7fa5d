/*
 * Lets the user search for a transfer recipient and pick one from a paged list. A search or
 * pull-to-refresh calls loadList with page 1, and StationModel passes a JSON string to
 * loadListCall. On page 1 that reply replaces dataList; on later pages it is merged in through the
 * adapter, whose pageArr tracks paging. Scrolling to the bottom fetches the next page while the
 * adapter reports one. Tapping a row with an ID posts a TransferAccountsSelectEvent on the default
 * EventBus and closes the fragment.
 */
package android.fly.com.flystation.ui.account;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationSearchToUserAdapter;
import android.fly.com.flystation.newui.account.event.TransferAccountsSelectEvent;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransferAccountsSelectFragment extends MyFragment {

    /**
     * Sent as a filter with every list request made by loadList.
     */
    public String kindTitle = null;
    public String backTag = null;
    private EditText searchEdit;

    protected PullRefreshView pullRefreshView = null;
    /**
     * Backing list shared with the adapter; loadListCall changes it in place and hands it back
     * through setList.
     */
    protected List<ContentValues> dataList = null;
    private StationSearchToUserAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_transfer_accounts_select, container, false);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are built only when isFirstStart is set, so later runs of
        // onActivityCreated reuse the loaded rows. The view wiring below runs every time and binds
        // the new views to that same adapter.
        if(isFirstStart){
            dataList = new ArrayList<ContentValues>();
            adapter = new StationSearchToUserAdapter(getContext(), dataList);
        }
        setNavigationTitle("转入人信息");
        setBackButtonDefault();
        initPage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void initPage(){
        searchEdit = (EditText) findViewById(R.id.StationToUserSearch);
        ((Button)findViewById(R.id.StationSearchBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                loadList(1);
            }
        });
        drawSearchView();
    }



    public void drawSearchView(){
        pullRefreshView = (PullRefreshView)findViewById(R.id.PullRefreshView);
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
        // setList runs after the adapter is attached, so the ListView shows at once whatever
        // dataList already holds.
        listView.setAdapter(adapter);
        adapter.setList(dataList);
        //添加item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(adapter.getItem(position) != null)
                    listOnItemClick(position);
            }
        });

        //设置滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires once the last row is in view. For example, firstVisibleItem 12 plus
                // visibleItemCount 8 gives 20, which is at least totalItemCount 20, so the next
                // page loads. totalItemCount > 1 keeps an empty or one-row list from paging.
                // Repeated scroll callbacks are dropped by the isStarting check in loadList while
                // a request runs.
                if(totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount))
                    if(adapter.hasNextPage()) //可进入下一页
                        loadNextPage();
            }
        });

        //设置刷新
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                // Pull-to-refresh waits 200 ms before reloading page 1.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200L);
            }
        });
    }


    public void refreshList(){
        try {
            if(!NetworkUtils.isConnected()){
                dropHUD.showNoNetworkFail();
                // The spinner is stopped here because the offline branch in loadList does not call
                // finishRefresh.
                if(pullRefreshView != null) pullRefreshView.finishRefresh();
                return;
            }
            loadList(1);
        }catch (Exception e){

        }
    }


    public void loadNextPage(){
        try{
            //可进入下一页
            if (adapter.hasNextPage()) {
                loadList(adapter.getNextPage());
            }
        }catch (Exception ex){

        }
    }


    public void loadList(int page){
        try {
            if(!NetworkUtils.isConnected()){
                dropHUD.showNoNetworkFail();
                return;
            }

            // Only one request runs at a time. While loadingView is animating, later calls from
            // search, scroll or refresh return here without sending anything.
            if(loadingView.isStarting) return;
            loadingView.startAnimation();
            // The page number, kindTitle and the current search text are sent. A new search always
            // starts again at page 1.
            StationModel.getInstance().getStationToUserList(page, kindTitle, getTextString(searchEdit), urlString -> {
                // The animation stops before parsing, so a later page can still be requested when
                // parsing fails.
                if(loadingView.isStarting) loadingView.stopAnimation();
                loadListCall(urlString);
            });
        }catch (Exception ex){
            ex.printStackTrace();
            System.out.println("loadList exception" + ex);
        }
    }


    /**
     * The reply must be JSON with a Result field: 1 carries rows in ResultArr and paging in
     * PageArr, -1 means not logged in, and any other value shows Message. A reply without Result
     * changes nothing.
     */
    private void loadListCall(final String returnText){
        try{
            if(StringUtils.isEmpty(returnText)){
                dropHUD.showNetworkFail();
                return;
            }
            JSONObject resultObj = new JSONObject(returnText);
            if(resultObj.has("Result")){
                if(resultObj.getInt("Result") == 1){
                    JSONArray jsonArr = resultObj.getJSONArray("ResultArr");

                    // PageArr is stored before the page check, so getThisPage reports the page
                    // just returned. Page 1 replaces the list, and later pages go through
                    // checkAndWriteToArr.
                    adapter.pageArr = JSONUtils.jsonObjectToContentValues(resultObj.getJSONObject("PageArr"));
                    if(adapter.getThisPage() == 1){
                        dataList.clear();
                        for(int i = 0; i < jsonArr.length(); i++)
                            dataList.add(JSONUtils.jsonObjectToContentValues(jsonArr.getJSONObject(i)));
                    }else{
                        for(int i = 0; i < jsonArr.length(); i++)
                            adapter.checkAndWriteToArr(dataList,JSONUtils.jsonObjectToContentValues(jsonArr.getJSONObject(i)));
                    }
                    adapter.setList(dataList);
                    adapter.notifyDataSetChanged();
                }else if(resultObj.getInt("Result") == -1){
                    noLoginCheck();
                }else{
                    dropHUD.showFailText(resultObj.getString("Message"));
                }
            }
        }catch (Exception ex){
            System.out.println("loadListCall Exception A:" + ex);
        }finally {
            // finally ends the pull-to-refresh animation on every path, including an empty reply,
            // the early return and parse errors.
            pullRefreshView.finishRefresh();
        }
    }



    /**
     * The clicked position is used directly as the adapter index. Rows without an ID key are
     * ignored and the fragment stays open. The event carries ID, Name, Mobile and UserName as
     * strings.
     */
    protected void listOnItemClick(Integer itemID) {
        ContentValues row = adapter.getItem(itemID);
        if(row.containsKey("ID")){
            EventBus.getDefault().post(new TransferAccountsSelectEvent(row.getAsString("ID"),row.getAsString("Name"), row.getAsString("Mobile"),row.getAsString("UserName")));
            closeFragment();
        }
    }
}
