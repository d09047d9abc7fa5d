/*
 * Shows a paged, pull-to-refresh list of articles fetched from a remote API, and opens an
 * ArticleShow fragment for a tapped row. onActivityCreated wires the list. Every load path ends in
 * loadArticle: the delayed first load, a pull refresh and scrolling to the bottom. The response
 * comes back in loadArticleCall, which fills dataList, the list the adapter was built on. It uses
 * the paging data stored on the adapter to decide whether to replace or append rows, and it ends
 * the refresh state in a finally block.
 */
package android.fly.com.flystation.article;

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

public class ArticleHelp extends MyFragment{

    PullRefreshView pullRefreshView = null;
    /**
     * This is the same list instance passed to the adapter, so filling it and notifying the
     * adapter updates the screen.
     */
    private List<ContentValues> dataList =null;
    private ArticleListAdapter adapter = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.article_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are created only on the first start, so loaded rows and paging
        // state survive when the view is recreated; the new ListView is bound to the same adapter
        // below.
        if (isFirstStart) {
            dataList = new ArrayList<>();
            adapter = new ArticleListAdapter(myContext, dataList);
        }

        this.setNavigationTitle("APP使用协议");
        this.setBackButtonDefault();

        pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);

        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. For example, with firstVisibleItem 5,
                // visibleItemCount 5 and totalItemCount 10, 5+5 >= 10 triggers. The > 1 check
                // skips an empty or single-row list. onScroll keeps firing while at the bottom,
                // and repeats are dropped by the busy check in loadArticle.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount){
                    //滚到到当前列表底部
                    if (adapter.hasNextPage()) {
                        loadNextPage();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ContentValues row = adapter.getItem(pos);
                if (row != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ColumnID",row.getAsString("ColumnID"));
                    bundle.putString("ArticleID",row.getAsString("ID"));
                    // The row's ColumnID and its ID, passed as ArticleID, are the only arguments
                    // the detail fragment gets.
                    startFragment(new ArticleShow(),bundle);
                }
            }
        });
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView view) {
                // The reload runs 200 ms after the pull gesture rather than inside the callback.
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        refreshArticle();
                    }
                }, 200);
            }
        });
        //延迟加载第一页数据
        myHandler.postDelayed(new Runnable() {
            public void run() {
                // The first page is requested 500 ms after setup.
                loadArticle(1);
            }
        }, 500);
    }

    @Override
    public void onFragmentManagerBackStackChanged(){
        super.onFragmentManagerBackStackChanged();
        //当前页可见且已有数据时刷新列表
        if (this.isTrueVisible()&&dataList.size()>0) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshArticle(){
        try {
            // Without network no request is made, so no response will arrive to end the pull
            // refresh; it is finished here instead.
            if (myFunc.isEnableInternet(myContext) == false) {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
            }else{
                loadArticle(1);
            }
        } catch (Exception ex) {

        }
    }

    public void loadNextPage(){
        try {
            if (adapter.hasNextPage()) {
                // The next page number comes from the paging data that loadArticleCall stored on
                // the adapter.
                loadArticle(adapter.getNextPage());
            }
        } catch (Exception ex) {

        }
    }

    //===========================网络请求 begin===========================
    public void loadArticle(int loadPage){
        if (myFunc.isEnableInternet(myContext) == false){
            dropHUD.showNoNetworkFail();
        }else{
            // A request is already running, so this call is dropped. This keeps repeated onScroll
            // callbacks from sending duplicate page requests.
            if (loadingView.isStarting){
                return;
            }
            ContentValues userDetail = user.detail();
            ContentValues dicValues = new ContentValues();
            dicValues.put("MainUrl", "https://api.articlehost.example/");
            dicValues.put("LessUrl", "https://api.articlehost.example/");
            dicValues.put("ScriptPath", "api/article/ArticleList.php");
            // Every list request carries the user's Token. Page is 1 for a first load or refresh,
            // and PageSize is fixed at 10.
            dicValues.put("Token",userDetail.getAsString("Token"));
            dicValues.put("Page",loadPage);
            dicValues.put("PageSize",10);
            // The string is the name of the response method loadArticleCall below.
            apiRequest.get(dicValues,"loadArticleCall");
            loadingView.startAnimation();
        }
    }

    public void loadArticleCall(ContentValues requestData, String returnText){
        // The work is posted to myHandler, so list changes and view calls run on the handler's
        // thread rather than the caller's.
        myHandler.post(new Runnable(){
            public void run(){
                try {
                    // An empty body is treated as a network failure.
                    if (returnText.length()==0){
                        dropHUD.showNetworkFail();
                    }else{
                        JSONObject jObject = new JSONObject(returnText);
                        if (jObject.has("Result")){
                            if (jObject.getInt("Result") == 1){
                                JSONArray jsonArray = jObject.getJSONArray("ResultArr");
                                // The paging data is stored before getThisPage is read, so the
                                // page checked next is the one just returned.
                                adapter.pageArr = myFunc.jsonObjectToContentValues(jObject.getJSONObject("PageArr"));
                                // Page 1, from a first load or a refresh, replaces all rows. Later
                                // pages are appended with rows of an already-listed ID skipped, so
                                // a row that shifts between pages is not shown twice.
                                if (adapter.getThisPage()==1){
                                    dataList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        dataList.add(myFunc.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
                                    }
                                }else{
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        checkAndWriteToArr(dataList,myFunc.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
                                    }
                                }
                                //数据更新
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            }else{
                                // A Result of -1 clears the stored user and runs the login check;
                                // any other value besides 1 shows the server's Message. A body
                                // without Result changes nothing but still ends the refresh below.
                                if (jObject.getInt("Result") == -1){
                                    user.clearUserDic();
                                    //用户登录判断
                                    user.checkLogin(fragmentManager);
                                }else{
                                    dropHUD.showFailText(jObject.getString("Message"));
                                }
                            }
                        }
                    }
                }catch(Exception ex){
                    System.out.println("loadArticleCall Exception A:"+ex);
                }finally{
                    // Runs after success, a failure result and parse errors alike, so the spinner
                    // and loading animation do not stay on after a response.
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting){
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }
    //===========================网络请求 end===========================

    public void checkAndWriteToArr(List<ContentValues> fArr,ContentValues obj){
        try {
            boolean isExist = false;
            for (int i = 0; i < fArr.size(); i++) {
                ContentValues rowValues = fArr.get(i);
                // IDs are compared as Integer objects. If a row already in fArr has no ID,
                // getAsInteger returns null and the call throws; the exception is logged and obj
                // is not added. This is a linear scan, so appending a page costs list size times
                // page size comparisons.
                if (rowValues.getAsInteger("ID").equals(obj.getAsInteger("ID"))){
                    isExist = true;
                    break;
                }
            }
            if (isExist==false){
                fArr.add(obj);
            }
        } catch (Exception ex) {
            System.out.println("checkAndWriteToArr Exception:"+ex);
        }

    }



}
