/*
 * Shows a paged list of members and how many buckets each one owes, fetched from a server script
 * 15 rows at a time. loadList sends the request with the token, page and page size, and names
 * loadListCall to handle the reply. loadListCall runs on myHandler and rebuilds or extends
 * dataList, which the adapter shares. The adapter's pageArr holds the paging state that the scroll
 * listener and loadNextPage read. loadingView.isStarting guards against overlapping requests, so
 * each reply handler must stop the spinner. A Result of -1 from any reply clears the stored user
 * and starts the login check.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOrderBucketStatistic extends MyFragment {

    PullRefreshView pullRefreshView = null;
    /**
     * The same list object is given to the adapter and later passed to setList, so it must be
     * filled in place and never replaced.
     */
    private List<ContentValues> dataList = null;
    /**
     * Besides drawing rows, the adapter holds the paging state (pageArr, hasNextPage, getNextPage,
     * getThisPage) that drives loading.
     */
    private MemberOrderBucketStatisticAdapter adapter = null;
    private Button addBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_bucket_statistic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化
        if (isFirstStart) {
            // The list and adapter are created only when isFirstStart is set; otherwise the
            // existing ones, with their rows and page state, are attached to the newly inflated
            // ListView.
            dataList = new ArrayList<>();
            adapter = new MemberOrderBucketStatisticAdapter(myContext, dataList);
            adapter.callObject = this;
        }
        setNavigationTitle("欠桶管理");
        setBackButtonDefault();

        addBtn = (Button)findViewById(R.id.AddButton);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The add button opens MemberOrderBucketForm with an empty bundle, so the form
                // gets no member preselected.
                startFragment(new MemberOrderBucketForm(), bundle);
            }
        });

        // 刷新控件
        pullRefreshView = (PullRefreshView)findViewById(R.id.PullRefreshView);
        ListView listView = (ListView)pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches the end of the data; the totalItemCount
                // > 1 check keeps an empty or one-row list from triggering it. onScroll fires
                // repeatedly while at the bottom, and only the isStarting guard in loadList stops
                // duplicate page requests.
                if(totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (adapter.hasNextPage()) {
                        loadNextPage();
                    }
                }
            }
        });
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView view) {
                // After a pull the reload is delayed 200 ms before refreshList runs.
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position is used directly as the adapter index; any exception here
                    // is swallowed, so a bad row does nothing instead of crashing.
                    ContentValues item = adapter.getItem(position);
                    System.out.println(item);
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("MemberID", item.getAsString("MemberID"));
                        startFragment(new MemberOrderBucketList(), bundle);
                    }
                }catch (Exception e) {}
            }
        });

        // 加载列表
        myHandler.postDelayed(new Runnable() {
            public void run() {
                // The first load of page 1 is delayed 500 ms after the view is set up.
                loadList(1);
            }
        }, 500);
    }

    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // When the fragment becomes visible again after a back-stack change and isNeedToRefresh is
        // set, page 1 is reloaded once and the flag is cleared, so later back-stack changes do not
        // reload again.
        if (isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isNeedToRefresh) {
                        loadList(1);
                        isNeedToRefresh = false;
                    }
                }
            }, 500);
        }
    }

    // 搜索
    public void searchBtnOnclick(View view) {
        // Search does the same as a pull-to-refresh: it reloads page 1.
        refreshList();
    }

    // 刷新列表
    public void refreshList() {
        try {
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) {
                    // With no network, loadListCall never runs, so the pull indicator has to be
                    // finished here or it would keep spinning.
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        }
        catch (Exception e) {}
    }

    public void loadNextPage() {
        try {
            if (adapter.hasNextPage()) {
                // The page number comes from the adapter's pageArr, which the last reply replaced;
                // with no next page nothing is sent.
                int nextPage = adapter.getNextPage();
                loadList(nextPage);
            }
        }
        catch (Exception e) {}
    }

    // 获取列表
    public void loadList(int page) {

        // Unlike refreshList, this early return does not finish the pull indicator.
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }

        // A request is already in flight, so this call is dropped rather than queued.
        if (loadingView.isStarting) {
            return;
        }

        // The local named user hides the fragment's user field, hence this.user.
        ContentValues user = this.user.detail();

        ContentValues postParam = new ContentValues();
        postParam.put("MainUrl", "https://api.station.example/");
        postParam.put("LessUrl", "https://api.station.example/");
        postParam.put("ScriptPath", "api/member/MemberOrderBucketStatistic.php");
        postParam.put("Token", user.getAsString("Token"));
        postParam.put("Page", page);
        // Pages are 1-based here: page 1 replaces the list, and any higher page appends.
        postParam.put("PageSize", 15);

        apiRequest.get(postParam, "loadListCall");

        // The spinner starts after the request is handed to apiRequest; the reply handler's
        // finally block is what stops it.
        loadingView.startAnimation();
    }

    // 获取列表返回
    public void loadListCall(ContentValues postParam, final String returnText) {
        // The reply is handled inside a runnable posted to myHandler, and all list and adapter
        // changes happen there.
        myHandler.post(new Runnable() {
            public void run() {
                try {
                    // An empty reply is treated as a network failure; the finally block still
                    // stops the indicators.
                    if (returnText.length() == 0) {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(returnText);
                    // A reply without a Result key is ignored with no message.
                    if (!jsonObject.has("Result")) {
                        return;
                    }

                    // 获取成功
                    if (jsonObject.getInt("Result") == 1) {

                        JSONArray resultArr = jsonObject.getJSONArray("ResultArr");
                        // pageArr is replaced before getThisPage is read, so the page number that
                        // decides clear-or-append is the one the server returned, not the one
                        // requested.
                        adapter.pageArr = myFunc.jsonObjectToContentValues(jsonObject.getJSONObject("PageArr"));

                        int thisPage = adapter.getThisPage();

                        // 第一页清除原来页码
                        if (thisPage == 1) {
                            dataList.clear();
                            for (int i = 0; i < resultArr.length(); i++) {
                                ContentValues rowData = myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i));
                                dataList.add(rowData);
                            }
                        }

                        // 后续页码续写
                        else {
                            for (int i = 0; i < resultArr.length(); i++) {
                                ContentValues rowData = myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i));
                                // Later pages pass each row through the adapter's
                                // checkAndWriteToArr instead of a plain add.
                                adapter.checkAndWriteToArr(dataList, rowData);
                            }
                        }

                        // 刷新列表
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();

                    }
                    else if (jsonObject.getInt("Result") == -1) {
                        // Result -1 clears the stored user and calls checkLogin with this
                        // fragment's manager.
                        user.clearUserDic();
                        user.checkLogin(fragmentManager);
                    }
                    else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
                catch (Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                }
                finally {
                    // These run on every path, including early returns and parse errors, so the
                    // isStarting guard in loadList is released after each reply.
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    // 提交数据
    public void submitData(String op, String id) {

        // No network check is done here, only the guard against a request already running.
        if (loadingView.isStarting) {
            return;
        }

        ContentValues user = this.user.detail();

        ContentValues postParam = new ContentValues();
        postParam.put("MainUrl", "https://api.station.example/");
        postParam.put("LessUrl", "https://api.station.example/");
        postParam.put("ScriptPath", "api/station/MemberOrderBucketOperation.php");
        postParam.put("Token", user.getAsString("Token"));
        postParam.put("op", op);
        postParam.put("ID", id);

        // Here the spinner starts before the post, the reverse of the order in loadList.
        loadingView.startAnimation();
        apiRequest.post(postParam, "submitDataCall");
    }

    // 提交数据返回
    public void submitDataCall(ContentValues postParam, final String returnText) {
        myHandler.post(new Runnable() {
            public void run() {
                try {

                    // The spinner is stopped first so that loadList(1) on success is not blocked
                    // by its own isStarting guard.
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }

                    if (returnText.length() != 0) {

                        JSONObject jsonObject = new JSONObject(returnText);
                        if (jsonObject.has("Result")) {

                            if (jsonObject.getInt("Result") == 1) {

                                if (jsonObject.has("RowUser")) {
                                    JSONObject user = jsonObject.getJSONObject("RowUser");
                                    // The local JSONObject named user hides the field, so the
                                    // outer instance is named to store the returned user row.
                                    MemberOrderBucketStatistic.this.user.writeUserDic(user);
                                }

                                dropHUD.showSuccessText(jsonObject.getString("Message"));
                                // After a successful operation, the list is reloaded from page 1,
                                // which clears and refills dataList.
                                loadList(1);
                            }
                            else if(jsonObject.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    }
                    else {
                        dropHUD.showNetworkFail();
                    }
                }
                catch (Exception e) {
                    System.out.println("submitDataCall Exception:" + e);
                }
            }
        });
    }
}
