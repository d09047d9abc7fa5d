/*
 * Lets the user pick a delivery worker by keyword from a paged, pull-to-refresh list and writes
 * the choice back into the calling MemberOrderBucketForm. loadList sends the keyword with each
 * page request. loadListCall, posted to myHandler, then replaces or extends dataList according to
 * the page reported in the reply. Tapping a row copies the worker's ID, name and mobile into the
 * caller's memberOrderBucketValues and closes this fragment. loadingView.isStarting marks a
 * request in flight: loadList returns while it is set, and loadListCall's finally block clears it.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.member.MemberOrderBucketForm;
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

public class StationWorkerSearchList extends MyFragment {
    PullRefreshView pullRefreshView = null;
    private List<ContentValues> dataList = null;
    private StationWorkerSearchListAdapter adapter = null;
    private Button searchBtn = null;
    private EditText searchEditText = null;

    public StationWorkerSearchList() { }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_worker_search_list, container,false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The list and adapter are created once, on first start. Later view creations reattach
        // them, while the delayed loadList(1) below reloads page 1.
        if (isFirstStart) {
            //列表
            dataList  = new ArrayList<ContentValues>();
            adapter = new StationWorkerSearchListAdapter(myContext,dataList);
            adapter.callObject = this;
        }
        
        //设置导航栏
        setNavigationTitle("选择送水员");
        setBackButtonDefault();

        searchEditText = (EditText) findViewById(R.id.Search_EditText);

        searchBtn = (Button) findViewById(R.id.Search_Btn);
        // The search button starts at page 1 directly, without the offline handling of the refresh
        // header that refreshList does.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadList(1);
            }
        });

        final ListView listView = (ListView) (pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView)).findViewById(R.id.ListView);
        // 添加适配器
        listView.setAdapter(adapter);
        //滚底加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page when the last item comes into view, e.g. first 12 +
                // visible 8 >= total 20. Repeated callbacks at the bottom are held off by the
                // isStarting check in loadList.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount ){
                    if (adapter.hasNextPage()) {
                        loadNextPage();
                    }
                }
            }
        });

        //重写实现刷新数据
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(final PullRefreshView view) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        //选择事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ContentValues rowValues = adapter.getItem(position);
                    // Rows for which getItem returns null are skipped.
                    if (rowValues!=null) {
                        //把选择的ID/Name值作了返回、赋值
                        MemberOrderBucketForm pageBack = (MemberOrderBucketForm) fromFragment;
                        pageBack.memberOrderBucketValues.put("StationWorkerID",rowValues.getAsInteger("ID"));
                        pageBack.memberOrderBucketValues.put("StationWorkerName",rowValues.getAsString("Name"));
                        pageBack.memberOrderBucketValues.put("StationWorkerMobile",rowValues.getAsString("Mobile"));
                        // The choice is returned only through the caller's map; nothing is passed
                        // to closeFragment.
                        closeFragment();//关闭当前页
                    }
                } catch (Exception e) { }
            }
        });

        //加载列表
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadList(1);
            }
        }, 500);
        
    }
    
    public void  onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Only when visible after a back-stack change, and with isNeedToRefresh set, is page 1
        // reloaded with the current keyword. The flag is then cleared.
        if (isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNeedToRefresh) {
                        loadList(1);
                        isNeedToRefresh = false;
                    }
                }
            }, 500);
        }
    }

    /**
     * 按纽-搜索
     * @param view 按纽所在的 view
     */
    public void searchBtnOnclick(View view) {
        // Goes through refreshList, which ends the pull header itself when offline.
        refreshList();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        try {
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();

                //结束刷新状态
                if (pullRefreshView != null) {
                    // No reply will come to end the header in loadListCall's finally block, so it
                    // is ended here.
                    pullRefreshView.finishRefresh();
                }

                return;
            }
            loadList(1);
        } catch (Exception e) {   }
    }

    /**
     * 加载下页数据
     */
    public void loadNextPage() {
        try {
            if (adapter.hasNextPage()) {
                // The next page number comes from the pageArr stored from the last response.
                int nextPage = adapter.getNextPage();

                loadList(nextPage);
            }
        } catch (Exception e) {   }
    }

    /**
     * 发送加载数据请求
     * @param page 页码
     */
    public void loadList(int page) {
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }

        // Drops the call while a request is running. The keyword is not saved for a later retry.
        if (loadingView.isStarting) {
            return;
        }

        //用户信息
        ContentValues initData = user.detail();

        //请求参数
        ContentValues args = new ContentValues();
        args.put("MainUrl", "https://api.waterdelivery.example/");
        args.put("LessUrl", "https://api.waterdelivery.example/");
        args.put("ScriptPath", "api/station/StationWorkerSearchList.php");
        args.put("Token", initData.getAsString("Token"));
        args.put("Page", page);
        // Asks for 20 rows per page.
        args.put("PageSize", 20);
        // The keyword is read from the box on every call, including next-page loads. Later pages
        // are therefore requested with whatever text the box holds at that moment.
        args.put("Keyword",searchEditText.getText().toString());
        //向API请求
        apiRequest.get(args, "loadListCall");
        //开始动画
        loadingView.startAnimation();
    }

    /**
     * 获取数据返回处理
     */
    public void loadListCall(ContentValues values, final String returnText) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty reply shows a network failure. A reply lacking Result changes
                    // nothing but still runs the finally block.
                    if (returnText.length() != 0 ) {
                        //数据处理
                        JSONObject jsonReturn = new JSONObject(returnText);

                        if (jsonReturn.has("Result")) {
                            if (jsonReturn.getInt("Result") == 1) {
                                //处理返回的列表数组
                                JSONArray jsonArr = jsonReturn.getJSONArray("ResultArr");
                                //当前页
                                adapter.pageArr = myFunc.jsonObjectToContentValues(jsonReturn.getJSONObject("PageArr"));
                                // The page reported in PageArr decides the branch. Page 1, such as
                                // the first page of a new keyword, replaces the rows, and any
                                // other page is merged in through checkAndWriteToArr.
                                int thisPage = adapter.getThisPage();

                                if (thisPage == 1) {
                                    //首页需要清空
                                    dataList.clear();
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        dataList.add(myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i)));
                                    }
                                } else {
                                    //加载更多需要附加至末尾
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        ContentValues rowData = myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                        adapter.checkAndWriteToArr(dataList,rowData);
                                    }
                                }

                                //刷新数据
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            } else if (jsonReturn.getInt("Result") == -1) {
                                //登录信息失效
                                user.clearUserDic();
                                // Result -1 clears the stored user and calls checkLogin. Any other
                                // Result that is not 1 shows the server's Message.
                                user.checkLogin(fragmentManager);
                            } else {
                                //错误提示
                                dropHUD.showFailText(jsonReturn.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();

                    }
                } catch (Exception e) {
                    // Failures are only printed. The finally block still ends the refresh header
                    // and stops the animation, so the next search is not blocked.
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    //结束刷新头部
                    pullRefreshView.finishRefresh();

                    //停止加载动画
                    if (loadingView.isStarting) { loadingView.stopAnimation(); }
                }
            }
        });
    }

}
