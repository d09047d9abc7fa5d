/*
 * Shows a pull-to-refresh, paged list of problem orders fetched from a remote API for the
 * logged-in user. Pulling, scrolling to the end and a delayed startup load all lead to loadList,
 * which sends a request naming loadListCall as its callback. That callback parses the JSON on
 * myHandler, replaces dataList for the first page or appends unseen rows for later pages, and
 * redraws the adapter. The loading animation is shared by both ends: loadList will not start while
 * it runs, and loadListCall stops it in its finally block.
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
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOrderError extends MyFragment {
    PullRefreshView pullRefreshView = null;
    /**
     * Backing rows for the adapter; loadListCall clears and refills this same list instance and
     * hands it to the adapter again.
     */
    private List<ContentValues> dataList = null;
    /**
     * Holds paging data in its pageArr, which decides whether a response replaces or extends
     * dataList and which page loadNextPage asks for.
     */
    private MemberOrderErrorAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_error, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created only when isFirstStart is set, so a later run with it false keeps the list and
        // adapter that already hold rows.
        if (isFirstStart) {
            dataList = new ArrayList<ContentValues>();
            adapter = new MemberOrderErrorAdapter(myContext, dataList);
        }

        setNavigationTitle("异常订单");
        setBackButtonDefault();

        pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount above 1 keeps an empty list from paging; loadMore turns true once
                // the last row is on screen, e.g. first 5 + visible 6 >= total 11.
                if (totalItemCount > 1) {
                    boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
                    if (loadMore) {
                        // onScroll fires repeatedly while the end stays visible; repeat requests
                        // are held back by the animation check in loadList, not here.
                        if (adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentValues data = adapter.getItem(position);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ColumnID", data.getAsString("ColumnID"));
                    bundle.putString("ArticleID", data.getAsString("ID"));
                }
            }
        });
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        // The first page is requested 500 ms after setup every time this method runs, including
        // when an existing list was kept.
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

        // Redraws the existing rows after a back stack change only while this fragment is the one
        // really showing, and skips an empty list.
        if (isTrueVisible()) {
            if (dataList.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void refreshList() {
        try {
            // The network check is repeated here so the pull indicator is finished; loadList
            // returns on no network without touching pullRefreshView.
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();

                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
                return;
            }

            loadList(1);
        } catch (Exception e) {
        }
    }

    public void loadNextPage() {
        try {
            if (adapter.hasNextPage()) {
                // The next page number comes from the adapter's pageArr, as set by the last
                // successful response.
                loadList(adapter.getNextPage());
            }
        } catch (Exception e) {
        }
    }

    public void loadList(int page) {
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // Skips the call while the loading animation is running; loadListCall stops it once a
        // response is handled.
        if (loadingView.isStarting) {
            return;
        }

        ContentValues userDetail = user.detail();

        ContentValues parameters = new ContentValues();
        parameters.put("MainUrl", "https://api.water-station.example/");
        parameters.put("LessUrl", "https://api.water-station.example/");
        parameters.put("ScriptPath", "api/member/MemberOrderErrorList.php");
        parameters.put("Token", userDetail.getAsString("Token"));
        // Pages start at 1 and hold 10 rows each, so page 3 asks for rows 21 to 30.
        parameters.put("Page", page);
        parameters.put("PageSize", 10);

        // The callback is named by a string, so a rename of loadListCall is not caught by the
        // compiler.
        apiRequest.get(parameters, "loadListCall");
        // Started after the request is issued; this is the state the check above reads.
        loadingView.startAnimation();
    }

    public void loadListCall(ContentValues parameters, final String returnText) {
        // Parsing and all changes to dataList run on myHandler's thread, the same handler that
        // schedules the loads.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty body counts as a network failure; the return still runs the finally
                    // block, so the indicator and animation are stopped.
                    if (returnText.length() == 0) {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject returnJson = new JSONObject(returnText);
                    // Result 1 is success, -1 clears the stored user and asks for login again, any
                    // other value shows the server's Message; a body without Result changes
                    // nothing.
                    if (returnJson.has("Result")) {
                        if (returnJson.getInt("Result") == 1) {

                            if (returnJson.has("RowUser")) {
                                JSONObject RowUser = returnJson.getJSONObject("RowUser");
                                user.writeUserDic(RowUser);
                            }

                            JSONArray JSONResultArr = returnJson.getJSONArray("ResultArr");
                            // pageArr is replaced before getThisPage is read below, so that check
                            // uses the paging data of this response as the adapter holds it.
                            adapter.pageArr = myFunc.jsonObjectToContentValues(returnJson.getJSONObject("PageArr"));

                            // The first page replaces the list; later pages are appended without duplicates
                            if (adapter.getThisPage() == 1) {
                                dataList.clear();
                                for (int i = 0; i < JSONResultArr.length(); i++) {
                                    ContentValues data1 = myFunc.jsonObjectToContentValues(JSONResultArr.getJSONObject(i));
                                    dataList.add(data1);
                                }
                            } else {
                                for (int i = 0; i < JSONResultArr.length(); i++) {
                                    ContentValues data1 = myFunc.jsonObjectToContentValues(JSONResultArr.getJSONObject(i));
                                    // Later pages go through checkAndWriteToArr, so a row whose ID
                                    // is already listed is skipped.
                                    checkAndWriteToArr(dataList, data1);
                                }
                            }

                            adapter.setList(dataList);
                            adapter.notifyDataSetChanged();
                        } else if (returnJson.getInt("Result") == -1) {
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        } else {
                            dropHUD.showFailText(returnJson.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    // A malformed body or missing key ends here; rows added before the failure
                    // stay in dataList, but the adapter is not notified.
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    // Runs on every outcome, including the early return for an empty body.
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    /**
     * Appends data unless a row with the same ID is already in arr, scanning the whole list once
     * per call. IDs are compared with equals, by value. If a stored row has no ID, the
     * NullPointerException is caught and logged and data is not added.
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues data) {
        try {
            for (int i = 0; i < arr.size(); i++) {
                ContentValues row = arr.get(i);
                if (row.getAsInteger("ID").equals(data.getAsInteger("ID"))) {
                    return;
                }
            }

            arr.add(data);
        } catch (Exception e) {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }

}
