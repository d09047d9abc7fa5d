/*
 * Lets a station user search for the person to transfer money to and hand the chosen row back to
 * the transfer screen. Tapping search or pulling to refresh requests page 1 with the search text
 * and kindTitle; scrolling to the bottom requests the next page while the adapter reports one.
 * loadListCall puts the reply into dataList, the list the adapter displays, replacing it for page
 * 1 and adding to it for later pages. Tapping a row with an ID copies it into StationTransfer's
 * backInfo with backTag "SearchToUser" when that fragment opened this one, then closes this page.
 */
package android.fly.com.flystation.station;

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
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationSearchToUser extends MyFragment
{
    /**
     * Holds the ListView and the pull-down indicator; loadListCall always calls finishRefresh on
     * it after a reply.
     */
    protected PullRefreshView pullRefreshView = null;
    private StationSearchToUserAdapter adapter = null;
    /**
     * The same list instance is shown by the adapter, so loadListCall edits it in place and then
     * calls notifyDataSetChanged.
     */
    protected List<ContentValues> dataList = null;
    private EditText searchEdit;
    /**
     * Sent as the Kind parameter with every page request.
     */
    public String kindTitle = null;
    public String backTag = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {        
        return inflater.inflate(R.layout.station_search_touser, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The list and adapter are only created on first start; later calls reuse them, so rows
        // already loaded are reattached by drawSearchView.
        if (this.isFirstStart) 
        {
            this.dataList = new ArrayList<ContentValues>();
            this.adapter = new StationSearchToUserAdapter(this.myContext, this.dataList);
        }

        this.setNavigationTitle("转入人信息");
        this.setBackButtonDefault();

        this.initPage();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }   

    public void initPage()
    {
        searchEdit = (EditText)this.findViewById(R.id.StationToUserSearch);

        Button searchBtn = (Button)this.findViewById(R.id.StationSearchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                hideKeyboard();

                loadList(1);
            }
        });

        this.drawSearchView();
    }

    public void drawSearchView()
    {
        this.pullRefreshView = (PullRefreshView)this.findViewById(R.id.PullRefreshView);

        ListView listView = (ListView)this.pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(this.adapter);
        // Passes the shared list to the adapter, even though it was already given in the
        // constructor, so the adapter and fragment point at the same rows after the view is
        // rebuilt.
        this.adapter.setList(this.dataList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rows for which the adapter returns no item are ignored.
                if (adapter.getItem(position) != null)
                {
                    listOnItemClick(position);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Example: with 20 rows, firstVisibleItem 14 and 6 rows visible, 14 + 6 reaches
                // 20, so the next page is requested; onScroll fires often, and loadList's
                // isStarting check keeps it from sending a second request while one is running.
                if (totalItemCount > 1)
                {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount)
                    {
                        //加载下一页 
                        if (adapter.hasNextPage())
                        {
                            loadNextPage();
                        }
                    }
                }
            }
        });

        this.pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener()
        {
            public void onRefresh(PullRefreshView view)
            {
                //延迟200毫秒后刷新 
                myHandler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        refreshList();
                    }
                }, 200);
            }
        });
    }

    /**
     * Reloads from page 1 after a pull; the offline check is done here too because loadList's own
     * offline branch never calls finishRefresh, and without it the pull indicator would stay open.
     */
    public void refreshList()
    {
        try
        {
            //检查是否联网 
            if (myFunc.isEnableInternet(this.myContext) == false)
            {
                this.dropHUD.showNoNetworkFail();
                if (this.pullRefreshView != null) this.pullRefreshView.finishRefresh();
                return;
            }

            this.loadList(1);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * hasNextPage is checked again here before getNextPage supplies the page number, so a direct
     * call with no further page does nothing.
     */
    public void loadNextPage()
    {
        try
        {
            //判断是否有下一页 
            if (this.adapter.hasNextPage())
            {
                //开始加载 
                int nextPage = this.adapter.getNextPage();
                this.loadList(nextPage);
            }
        }
        catch (Exception e)
        { 
        }
    }

    /**
     * Builds one GET request for the given page; it does nothing when offline or while the loading
     * animation is already running, which is what limits requests to one at a time.
     */
    public void loadList(int page)
    {
        try
        {
            //检查是否有网络 
            if (myFunc.isEnableInternet(this.myContext) == false)
            {   
                this.dropHUD.showNoNetworkFail();
                return;
            }

            if (this.loadingView.isStarting) return;

            ContentValues loginDetailInfo = this.user.detail();

            //提交API 
            ContentValues apiPostParam = new ContentValues();
            apiPostParam.put("MainUrl", "https://api.service.example/");
            apiPostParam.put("LessUrl", "https://api.service.example/");
            apiPostParam.put("ScriptPath", "api/station/StationToUserList.php");
            apiPostParam.put("Token", loginDetailInfo.getAsString("Token"));
            // Each page re-reads the search field, so editing it between pages mixes results from
            // different queries. kindTitle may be null.
            apiPostParam.put("Page", page);
            apiPostParam.put("PageSize", 20); //每页20条数据 
            apiPostParam.put("Kind", this.kindTitle);
            apiPostParam.put("SearchStr", searchEdit.getText().toString());

            // The animation is started right after the request is issued; its isStarting flag is
            // the busy marker checked above and cleared in loadListCall.
            this.apiRequest.get(apiPostParam, "loadListCall");
            this.loadingView.startAnimation();
        }
        catch (Exception e)
        {
            System.out.println("loadList exception" + e);
        }
    }

    /**
     * Runs on myHandler; page 1 replaces all rows, later pages are added, Result -1 sends the user
     * back to sign-in, and other codes show the server's Message.
     */
    public void loadListCall(final ContentValues paramInfo, final String returnText)
    {
        myHandler.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    // This return still passes through the finally block, so the refresh indicator
                    // and the animation are stopped on a failed request too.
                    if (returnText.length() == 0)
                    {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject returnInfo  = new JSONObject(returnText);
                    if (returnInfo.has("Result"))
                    {
                        if (returnInfo.getInt("Result") == 1) //获取成功 
                        {
                            JSONArray resultArr = returnInfo.getJSONArray("ResultArr");
                            // pageArr is replaced before getThisPage is read, so the branch below
                            // follows the page number from this reply.
                            adapter.pageArr = myFunc.jsonObjectToContentValues(returnInfo.getJSONObject("PageArr"));

                            // A first page clears the list first, so a new search or a refresh
                            // does not keep the old rows.
                            if (adapter.getThisPage() == 1)
                            {
                                dataList.clear();

                                for (int i = 0; i < resultArr.length(); i++)
                                {
                                    dataList.add(myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                }
                            }
                            else
                            {
                                for (int i = 0; i < resultArr.length(); i++)
                                {
                                    // Rows from later pages are passed one by one to
                                    // checkAndWriteToArr instead of being appended directly.
                                    adapter.checkAndWriteToArr(dataList, myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                }
                            }

                            adapter.setList(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        else if (returnInfo.getInt("Result") == -1) //如果用户登录过期 
                        {
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        }
                        else
                        {
                            dropHUD.showFailText(returnInfo.getString("Message"));
                        }
                    }   
                }
                catch (Exception e)
                {
                    System.out.println("loadListCall Exception A:" + e);
                }
                finally
                {
                    // Runs on every path, including parse errors, so the pull indicator and the
                    // spinner never stay on after a reply.
                    pullRefreshView.finishRefresh();
                    //同时停止转圈 
                    if (loadingView.isStarting) loadingView.stopAnimation();
                }
            }
        });
    }
    
    /*------- Cell点击调用函数 -------*/

    protected void listOnItemClick(Integer offset) 
    {   
        // The tapped row as the adapter holds it; only rows that contain an ID count as a
        // selection.
        ContentValues rowDic = this.adapter.getItem(offset);
        
        if (rowDic.containsKey("ID"))
        {
            // Compares exact class names, so the row is handed back only when fromFragment is a
            // StationTransfer itself, not a subclass.
            if (this.fromFragment != null && this.fromFragment.getClass().getName().equals(StationTransfer.class.getName()) == true)
            {
                StationTransfer stationTransferFragment = (StationTransfer)this.fromFragment;
                stationTransferFragment.backTag = "SearchToUser"; //后退的标签，以方便fragment判断 
                stationTransferFragment.backInfo = new ContentValues();
                // putAll copies the entries into a new ContentValues, so later changes to the
                // adapter's row do not change backInfo.
                stationTransferFragment.backInfo.putAll(rowDic); //复制dict 
            }
            
            // The page closes for any row with an ID, even when there is no StationTransfer to
            // receive it.
            this.closeFragment();
        }
    }
}
