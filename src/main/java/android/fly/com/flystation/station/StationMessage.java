/*
 * Shows a paged list of station messages fetched from a remote API and opens a message's detail
 * page when its row is tapped. The list and adapter are created once, page 1 is requested shortly
 * after the activity is created, and later pages are requested when the list is scrolled to its
 * end. Each request goes through apiRequest and names loadMessageCall as its callback. That
 * callback parses the JSON inside a task posted to myHandler. On page 1 it replaces the shared
 * list, on later pages it merges rows by ID, and then it refreshes the adapter. Pull-to-refresh
 * and the reply broadcast both reload page 1.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

public class StationMessage extends MyFragment
{
    /**
     * Null until onActivityCreated looks it up, which is why refreshMessage checks it before use.
     */
    PullRefreshView pullRefreshView = null;

    /**
     * The adapter is built over this same list, and loadMessageCall clears or appends to it in
     * place before passing it back with setList.
     */
    private List<ContentValues> dataList = null;
    /**
     * Besides drawing rows, the adapter holds the paging state (pageArr) that hasNextPage,
     * getNextPage and getThisPage read.
     */
    private StationMessageAdapter adapter = null;

    /****************************************************************
     * 初始化
     ****************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        return inflater.inflate(R.layout.station_message, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        // The list, adapter and broadcast registration are made only when isFirstStart is true;
        // otherwise the existing adapter and its rows are attached to the newly inflated ListView
        // below.
        if (isFirstStart)
        {
            dataList = new ArrayList<>();
            adapter = new StationMessageAdapter(myContext, dataList);

            registerBroadcast();
        }

        setNavigationTitle("我的消息");
        setBackButtonDefault();

        // 列表
        pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Fires once the last row is visible, for example 10 rows with first visible 4 and
                // 6 visible gives 4 + 6 >= 10. Because totalItemCount must exceed 1, an empty or
                // single-row list never pages. onScroll fires repeatedly, so duplicate requests
                // are held back by the loading-animation guard in loadMessage.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount)
                {
                    if (adapter.hasNextPage()) loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ContentValues data = adapter.getItem(position);

                // Rows without data are skipped; the detail fragment receives the row's ID as a
                // string under StationMessageID.
                if (data != null)
                {
                    Bundle args = new Bundle();
                    args.putString("StationMessageID", data.getAsString("ID"));
                    startFragment(new StationMessageShow(), args);
                }
            }
        });

        // 下拉刷新
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener()
        {
            @Override
            public void onRefresh(PullRefreshView view)
            {
                // Waits 200 ms, then reloads page 1 through refreshMessage, which also closes the
                // pull indicator itself when there is no network.
                myHandler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        refreshMessage();
                    }
                }, 200);
            }
        });

        // 加载数据
        myHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                // Runs on every onActivityCreated, not only the first, so coming back to this
                // fragment reloads from page 1.
                loadMessage(1);
            }
        }, 500);
    }

    /****************************************************************
     * Fragment 通讯
     ****************************************************************/
    @Override
    public void onFragmentManagerBackStackChanged()
    {
        super.onFragmentManagerBackStackChanged();

        // Redraws the rows when the fragment is visible again after a back-stack change, such as
        // returning from StationMessageShow; an empty list is left alone.
        if (isTrueVisible() && dataList.size() > 0) adapter.notifyDataSetChanged();
    }

    /****************************************************************
     * 广播通讯
     ****************************************************************/
    // 广播:站内信回复[mainIntent：消息接收器]
    @Override
    protected void receiveBroadcastStationMessageReply(Context context, Intent intent)
    {
        super.receiveBroadcastStationMessageReply(context, intent);

        // A reply changes a message's handled state, so page 1 is fetched again to show it.
        refreshMessage();
    }

    /****************************************************************
     * 命令操作
     ****************************************************************/
    public void refreshMessage()
    {
        try
        {
            // loadMessage returns early without sending a request when offline, so no callback
            // would reach loadMessageCall's finally block; the pull indicator has to be closed
            // here instead.
            if (!myFunc.isEnableInternet(myContext))
            {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) pullRefreshView.finishRefresh();
                return;
            }

            loadMessage(1);
        }
        catch (Exception e)
        {
        }
    }

    public void loadNextPage()
    {
        try
        {
            // The next page number comes from the pageArr stored by the last successful reply.
            if (adapter.hasNextPage()) loadMessage(adapter.getNextPage());
        }
        catch (Exception e)
        {
        }
    }

    public void loadMessage(int vPage)
    {
        if (!myFunc.isEnableInternet(myContext))
        {
            dropHUD.showNoNetworkFail();
            return;
        }
        // While a request's loading animation runs, further calls are dropped; the flag clears
        // when loadMessageCall stops the animation.
        if (loadingView.isStarting) return;

        ContentValues dic = user.detail();

        ContentValues args = new ContentValues();
        args.put("MainUrl", "https://api.station-service.example/");
        args.put("LessUrl", "https://api.station-service.example/");
        args.put("ScriptPath", "api/station/MessageList.php");
        args.put("Token", dic.getAsString("Token"));
        // The page number decides the merge mode in loadMessageCall only after the reply echoes it
        // back in PageArr.
        args.put("Page", vPage);
        args.put("PageSize", 10);
        apiRequest.get(args, "loadMessageCall");

        // Started after the request is sent, and doubles as the in-flight flag checked above.
        loadingView.startAnimation();
    }

    public void loadMessageCall(final ContentValues cv, final String returnText)
    {
        myHandler.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    // An empty body is treated as a network failure; the finally block still ends
                    // the refresh and the animation.
                    if (returnText.length() == 0)
                    {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(returnText);
                    // A reply without Result is ignored silently, though the finally block still
                    // runs.
                    if (!jsonObject.has("Result")) return;

                    int retResult = jsonObject.getInt("Result");
                    // Result 1 is success, -1 clears the stored user and prompts a login, and any
                    // other value shows the server's Message text.
                    if (retResult == 1)
                    {
                        // RowUser is optional and, when present, overwrites the locally stored
                        // user data.
                        if (jsonObject.has("RowUser"))
                        {
                            JSONObject tmpObj = jsonObject.getJSONObject("RowUser");
                            user.writeUserDic(tmpObj);
                        }
                        JSONArray array = jsonObject.getJSONArray("ResultArr");

                        JSONObject pageObject = jsonObject.getJSONObject("PageArr");
                        // The current page is read from the server's PageArr rather than from the
                        // vPage that was requested.
                        adapter.pageArr = myFunc.jsonObjectToContentValues(pageObject);
                        int thisPage = adapter.getThisPage();

                        // Page 1 replaces the whole list. Later pages are merged through
                        // checkAndWriteToArr, so if the list holds IDs 5, 4, 3 and page 2 returns
                        // 3, 2, only 2 is appended.
                        if (thisPage == 1)
                        {
                            dataList.clear();
                            for (int i = 0; i < array.length(); i++)
                            {
                                dataList.add(myFunc.jsonObjectToContentValues(array.getJSONObject(i)));
                            }
                        }
                        else
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                checkAndWriteToArr(dataList, myFunc.jsonObjectToContentValues(array.getJSONObject(i)));
                            }
                        }

                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    else if (retResult == -1)
                    {
                        user.clearUserDic();
                        user.checkLogin(fragmentManager);
                    }
                    else
                    {
                        String retMsg = jsonObject.getString("Message");
                        dropHUD.showFailText(retMsg);
                    }
                }
                catch (Exception e)
                {
                    System.out.println("loadMessageCall Exception A:" + e);
                }
                finally
                {
                    // Runs after every path, including the early returns above, so the pull
                    // indicator and loading flag are always released once a reply arrives.
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting) loadingView.stopAnimation();
                }
            }
        });
    }

    /****************************************************************
     * 核心代码
     ****************************************************************/
    public void checkAndWriteToArr(List<ContentValues> dataList, ContentValues data)
    {
        // A linear scan per row, so merging costs one pass over the list for each incoming row. A
        // row with no ID makes getAsInteger return null, and the equals call then throws; the
        // exception is caught here and the row is not added.
        try
        {
            for (int i = 0; i < dataList.size(); i++)
            {
                if (dataList.get(i).getAsInteger("ID").equals(data.getAsInteger("ID"))) return;
            }

            dataList.add(data);
        }
        catch (Exception e)
        {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }
}
