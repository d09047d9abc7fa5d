/*
 * Shows articles split into columns. A tab bar lists the column names read from the local Column
 * store, and a horizontally paged PageScrollView holds one pull-to-refresh list per column. Each
 * column's list view, adapter and row list are built lazily in drawColumnSonView and cached in
 * maps keyed by "Column_" plus the column ID, so they persist as pages are swapped. Tapping a tab
 * or swiping a page keeps columnIndex and the tab selection in step and loads page 1 of a column
 * when it is first shown. Each request carries its ColumnID, which loadArticleCall uses to pick
 * the list to fill.
 */
package android.fly.com.flystation.article;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.db.Column;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myview.MyButtonColumn;
import android.fly.com.flystation.myview.MyButtonColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleIndex extends MyFragment {

    private MyButtonColumn columnButtonColumn;          // 栏目列表
    private PageScrollView mainPageScrollView;          // 页面滚动视图
    private Column column;
    /**
     * Column rows from the store, in tab order; a tab index and a page tag both index into this
     * list.
     */
    private List<ContentValues> columnArr;
    private List<String> columnNameArr;                 // 选项数组
    /**
     * Index into columnArr of the column on screen; it is also the page the scroll view opens on,
     * through defaultPage.
     */
    private int columnIndex = 0;
    /**
     * Built page view per column key; it holds the same PullRefreshView instance that
     * pullRefreshViewHashMap stores under the same key.
     */
    private HashMap<String,PullRefreshView> columnSonViewDic;
    private HashMap<String,PullRefreshView> pullRefreshViewHashMap = null;
    /**
     * Row list per column key; each is the list that column's adapter was created with.
     */
    private HashMap<String,List<ContentValues>> dataListHashMap = null;
    private HashMap<String,ArticleListAdapter> adapterHashMap = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.article_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // The maps are created only on the first start, so cached column views, rows and paging
        // survive when the fragment's view is recreated.
        if (isFirstStart){
            column = new Column(myContext);
            columnIndex = 0;
            columnArr = new ArrayList<>();
            columnNameArr = new ArrayList<>();
            columnSonViewDic = new HashMap<>();
            pullRefreshViewHashMap = new HashMap<>();
            dataListHashMap = new HashMap<>();
            adapterHashMap = new HashMap<>();
        }

        columnButtonColumn = (MyButtonColumn) this.findViewById(R.id.ColumnButtonColumn);
        mainPageScrollView = (PageScrollView) this.findViewById(R.id.PageScrollView);

        this.setNavigationTitle("资讯");

        // The columns must be loaded before the scroll view is drawn, because totalPage and
        // viewForPage read columnNameArr and columnArr.
        reloadColumnView();
        drawMainPageScrollView();
    }

    @Override
    public void onFragmentManagerBackStackChanged(){
        super.onFragmentManagerBackStackChanged();
        //当前页可见时延迟刷新当前栏目列表
        if (this.isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // After a back-stack change, 500 ms later this re-renders the current
                        // column, ends its pull refresh and stops the loading animation. If the
                        // current column has no built view yet, the lookups return null and the
                        // exception is swallowed.
                        final String columnSign = currentColumnSign();
                        ArticleListAdapter adapter = adapterHashMap.get(columnSign);
                        PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                        adapter.notifyDataSetChanged();
                        //数据更新
                        pullRefreshView.finishRefresh();
                        if (loadingView.isStarting){
                            loadingView.stopAnimation();
                        }
                    } catch (Exception ex) {

                    }
                }
            }, 500);
        }
    }

    //===========================栏目分类 begin===========================
    public void reloadColumnView(){
        //栏目选项布局样式
        columnArr.clear();
        // columnArr was just cleared, so currentColumnNameArr re-reads the columns from the store
        // on every reload.
        columnButtonColumn.itemSelectedIndex = columnIndex;
        columnButtonColumn.itemTitleArr = this.currentColumnNameArr();
        columnButtonColumn.setDefault(1);
        columnButtonColumn.reloadData();
        // The listener is installed only once, even when this runs again after the view is
        // recreated.
        if(columnButtonColumn.myButtonColumnListener==null){
            columnButtonColumn.setMyButtonColumnListener(new MyButtonColumnListener(){
                @Override
                public void itemClick(int index) {
                    //栏目按钮点击事件
                    if (mainPageScrollView.nowPage!=columnButtonColumn.itemSelectedIndex){
                        mainPageScrollView.selectPage(columnButtonColumn.itemSelectedIndex);
                    }
                }
            });
        }
    }

    public List<String> currentColumnNameArr(){
        if (columnArr.size()==0){
            columnNameArr.clear();
            // Reads up to 100 columns from the first page of the Column store. The last element of
            // the result is dropped and not shown as a column, and an empty result would make
            // remove(-1) throw.
            List<ContentValues> dataArr = column.pageList(1,100,new ContentValues());
            dataArr.remove(dataArr.size()-1);
            for (int i = 0; i < dataArr.size(); i++) {
                ContentValues rowColumn = dataArr.get(i);
                columnArr.add(rowColumn);
                // columnArr and columnNameArr are filled in the same order, so one index names the
                // same column in both.
                columnNameArr.add(rowColumn.getAsString("Name"));
            }
        }
        return columnNameArr;
    }

    //===========================栏目分类 end===========================
    //===========================栏目列表滚动 begin===========================
    public void drawMainPageScrollView(){
        mainPageScrollView.setPageScrollViewListener(new PageScrollViewListener(){
            @Override
            public int totalPage(){
                // There is one page per column name.
                return columnNameArr.size();
            }

            @Override
            public View viewForPage(int tag){
                final String columnSign = columnSignByColumnIndex(tag);
                if (columnSonViewDic.containsKey(columnSign)==false){
                    columnSonViewDic.put(columnSign,drawColumnSonView(tag));
                }
                // Each call wraps the cached column view in a fresh container. An Android view can
                // have only one parent, so the column view is detached from any earlier container
                // before being added.
                View v =  mInflater.inflate(R.layout.public_linearlayout,null,false);
                LinearLayout parentView = (LinearLayout) (columnSonViewDic.get(columnSign)).getParent();
                if (parentView != null) {
                    parentView.removeView(columnSonViewDic.get(columnSign));
                }
                LinearLayout rowDataLinearLayout = (LinearLayout) v;
                rowDataLinearLayout.addView(columnSonViewDic.get(columnSign));
                return v;
            }

            @Override
            public void changeViewTag(View v,int viewTag,int tag){
                try{
                    final String columnSign = columnSignByColumnIndex(tag);
                    if (columnSonViewDic.containsKey(columnSign)==false){
                        columnSonViewDic.put(columnSign,drawColumnSonView(tag));
                    }
                    LinearLayout rowDataLinearLayout = (LinearLayout) v;
                    // Reuses the container v for page tag: its old content is cleared, and the
                    // column view for tag is moved into it, built first if needed.
                    rowDataLinearLayout.removeAllViews();
                    LinearLayout parentView = (LinearLayout) (columnSonViewDic.get(columnSign)).getParent();
                    if (parentView != null) {
                        parentView.removeView(columnSonViewDic.get(columnSign));
                    }
                    rowDataLinearLayout.addView(columnSonViewDic.get(columnSign));
                }catch(Exception ex){
                    System.out.println(ex);
                }
            }

            @Override
            public void changeToPage(int tag){
                // Keeps the tab bar in step with a swipe, calling selectItem only when the
                // selection differs.
                if (columnButtonColumn.itemSelectedIndex != tag){
                    columnButtonColumn.selectItem(tag);
                }
                columnIndex = tag;
                try{
                    final String columnSign = columnSignByColumnIndex(tag);
                    ArticleListAdapter adapter = adapterHashMap.get(columnSign);
                    // A null adapter means this column's view has not been built yet; its delayed
                    // load in drawColumnSonView covers that case. Otherwise page 1 is requested
                    // only while the adapter reports isFirstLoad, so coming back to a loaded
                    // column keeps its rows.
                    if (adapter!=null&&adapter.isFirstLoad()){
                        ContentValues rowColumn = columnArr.get(tag);
                        loadArticle(rowColumn.getAsInteger("ID"),1);
                    }
                }catch(Exception ex){

                }
            }

            @Override
            public int defaultPage()  {
                // Returns the remembered columnIndex, so a recreated view reopens on the last
                // column shown.
                return columnIndex;
            }

            @Override
            public int autoScrollSeconds()  {
                return 0;
            }

            @Override
            public boolean showPageControll(){
                return false;
            }
        });
        mainPageScrollView.reloadData();
    }

    public PullRefreshView drawColumnSonView(final int tag) {
        final String columnSign = columnSignByColumnIndex(tag);
        // rowColumn is captured by the listeners below, so each list always requests with its own
        // column's ID.
        ContentValues rowColumn = columnArr.get(tag);

        //这个是列表的 view
        PullRefreshView pullRefreshView =  (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview,null,false);
        pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //记录下当前tag
        pullRefreshView.setTag(tag);
        //一维数据
        final List<ContentValues> dataList = new ArrayList<>();
        //适配器
        final ArticleListAdapter adapter = new ArticleListAdapter(myContext,dataList);

        //设置ListView适配器
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);

        //缓存
        dataListHashMap.put(columnSign,dataList);
        // The maps are filled before any request for this column can be sent, because
        // loadArticleCall and loadNextPage find the column's view, adapter and rows through them.
        adapterHashMap.put(columnSign,adapter);
        pullRefreshViewHashMap.put(columnSign,pullRefreshView);

         listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the same bottom-of-list test, per column. For example, with
                // firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, the next page of
                // this column is requested if its adapter has one.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount){
                    //滚到到当前列表底部
                    if (adapter.hasNextPage()) {
                        loadNextPage(rowColumn.getAsInteger("ID"));
                    }
                }
            }
        });

        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView view) {
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The reload runs 200 ms after the pull and targets only this column.
                        refreshArticle(rowColumn.getAsInteger("ID"));
                    }
                }, 200);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try{
                    ContentValues row = adapter.getItem(pos);
                    if (row != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ColumnID",row.getAsString("ColumnID"));
                        bundle.putString("ArticleID",row.getAsString("ID"));
                        startFragment(new ArticleShow(),bundle);
                    }
                }catch(Exception ex){
                }
            }
        });

        //当前栏目延迟加载第一页数据
        myHandler.postDelayed(new Runnable() {
            public void run() {
                // The check runs 200 ms later, so a view built for a column that is no longer
                // current sends no request; its loading is left to changeToPage.
                if (tag==columnIndex){
                    ContentValues rowColumn = columnArr.get(tag);
                    loadArticle(rowColumn.getAsInteger("ID"),1);
                }
            }
        }, 200);
        return pullRefreshView;
    }

    public String currentColumnSign(){
        return columnSignByColumnIndex(columnIndex);
    }

    public String columnSignByColumnIndex(int columnIndex){
        // Both key methods give the same key for one column. For a column at index 2 with ID 15,
        // index 2 and ID 15 both give "Column_15". An index outside columnArr throws.
        ContentValues rowColumn = columnArr.get(columnIndex);
        return "Column_"+rowColumn.getAsString("ID");
    }

    public String columnSignByColumnID(int columnID){
        return "Column_"+columnID;
    }

    public void refreshArticle(int columnID){
        try {
            if (myFunc.isEnableInternet(myContext) == false) {
                dropHUD.showNoNetworkFail();
                // Without network the column's spinner is ended here, since no response will
                // arrive to end it.
                String columnSign = columnSignByColumnID(columnID);
                PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                if (pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
            }else{
                loadArticle(columnID,1);
            }
        } catch (Exception ex) {

        }
    }

    public void loadNextPage(int columnID){
        try {
            final String columnSign = columnSignByColumnID(columnID);
            ArticleListAdapter adapter = adapterHashMap.get(columnSign);
            // A null adapter means the column was never built, so nothing is loaded.
            if (adapter!=null&&adapter.hasNextPage()) {
                loadArticle(columnID,adapter.getNextPage());
            }
        } catch (Exception ex) {

        }
    }

    //===========================栏目列表 end===========================
    //===========================网络请求 begin===========================
    public void loadArticle(int columnID,int loadPage){
        if (myFunc.isEnableInternet(myContext) == false){
            dropHUD.showNoNetworkFail();
        }else{
            // loadingView is shared by all columns, so only one list request runs at a time in
            // this fragment. A call made while busy ends this column's pull refresh, so its
            // spinner does not stay on, and then returns.
            if (loadingView.isStarting){
                PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSignByColumnID(columnID));
                if (pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            ContentValues userDetail = user.detail();
            ContentValues dicValues = new ContentValues();
            dicValues.put("MainUrl", "https://api.articlehost.example/");
            dicValues.put("LessUrl", "https://api.articlehost.example/");
            dicValues.put("ScriptPath", "api/article/ArticleList.php");
            dicValues.put("Token",userDetail.getAsString("Token"));
            // The ColumnID in the request lets loadArticleCall send the response to the right
            // column.
            dicValues.put("ColumnID",columnID);
            dicValues.put("Page",loadPage);
            dicValues.put("PageSize",10);
            // The string is the name of the response method loadArticleCall below.
            apiRequest.get(dicValues,"loadArticleCall");
            loadingView.startAnimation();
        }
    }

    public void loadArticleCall(final ContentValues requestData, String returnText){

        myHandler.post(new Runnable(){
            public void run(){
                try {
                    // The column is found by the ColumnID in requestData. For example, ColumnID 15
                    // selects the view, adapter and rows stored under "Column_15".
                    final String columnSign = columnSignByColumnID(requestData.getAsInteger("ColumnID"));
                    PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                    ArticleListAdapter adapter = adapterHashMap.get(columnSign);
                    List<ContentValues> dataList = dataListHashMap.get(columnSign);

                    try {
                        if (returnText.length()==0){
                            dropHUD.showNetworkFail();
                        }else{
                            JSONObject jObject = new JSONObject(returnText);
                            if (jObject.has("Result")){
                                if (jObject.getInt("Result") == 1){
                                    JSONArray jsonArray = jObject.getJSONArray("ResultArr");
                                    adapter.pageArr = myFunc.jsonObjectToContentValues(jObject.getJSONObject("PageArr"));
                                    // Page 1 replaces this column's rows; later pages append,
                                    // skipping IDs already listed.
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
                                    dataListHashMap.put(columnSign,dataList);
                                    // The adapter, rows and spinner all belong to the response's
                                    // column, not necessarily the column on screen.
                                    adapter.setList(dataList);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // A Result of -1 clears the stored user and runs the login
                                    // check; any other value besides 1 shows the server's Message.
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
                        System.out.println("loadArticleCall Exception B:"+ex);
                    }finally{
                        // An exception thrown in this finally block is caught by the outer try.
                        // For example, when no view is stored for the column, pullRefreshView is
                        // null.
                        pullRefreshView.finishRefresh();
                        if (loadingView.isStarting){
                            loadingView.stopAnimation();
                        }
                    }
                }catch(Exception ex){
                    System.out.println("loadArticleCall Exception A:"+ex);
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
                // A row in fArr without an ID makes getAsInteger return null and the comparison
                // throw; the exception is logged and obj is not added.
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
