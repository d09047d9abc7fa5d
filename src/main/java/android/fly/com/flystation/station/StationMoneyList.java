/*
 * Shows a station's money records in four swipeable columns, each with its own pull-to-refresh
 * list that pages its data from the server. A segment bar and a page scroller mirror each other's
 * selection, and both update columnIndex. Every column keeps its view, list, adapter and refresh
 * view in maps keyed by columnSign, so the network callbacks can find the right column from the
 * Kind they echo back. Columns 1 and 2 also show a kind selector whose options come from a
 * separate request. Items are filtered by the chosen kind, and the choice is restored after the
 * options reload.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationMoneyList extends MyFragment {
    private ArrayList<String> columnNameArr;
    private Integer columnIndex;
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    /**
     * Caches each column's built PullRefreshView so it is created once and then moved between the
     * page containers the scroller hands out.
     */
    private HashMap<String,PullRefreshView> columnSonViewDic = null;
    private HashMap<String,PullRefreshView> pullRefreshViewHashMap = null;
    /**
     * Holds the same list instance the column's adapter was built with, so clearing or appending
     * here changes what the adapter shows.
     */
    private HashMap<String,List<ContentValues>> dataListHashMap = null;
    private HashMap<String,StationMoneyListAdapter> adapterHashMap = null;
    private LinearLayout stationMoneyDetailLayout = null;

    private LinearLayout kindLinearLayout = null;
    private SelectView kindSelectView = null;
    private List<String> kindList;
    /**
     * Last kind picked while on column 2 (payStr) or column 1 (rechargeStr), used to reselect that
     * kind after the options reload.
     */
    private String payStr = "";
    private String rechargeStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_money_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is only built on the first start, so the lists, maps and selected column survive
        // when the fragment's view is created again. The segment bar, title and pages below are
        // redrawn every time.
        if(isFirstStart){
            columnIndex = 0;

            columnNameArr = new ArrayList<>();
            columnNameArr.add("全部");
            columnNameArr.add("收入");
            columnNameArr.add("支出");
            columnNameArr.add("处理中");

            payStr = "";
            rechargeStr = "";
            columnSonViewDic = new HashMap<>();
            pullRefreshViewHashMap = new HashMap<>();
            dataListHashMap = new HashMap<>();
            adapterHashMap = new HashMap<>();

            kindList = new ArrayList<>();
            kindLinearLayout = (LinearLayout) findViewById(R.id.KindLinearLayout);
            kindLinearLayout.setVisibility(View.GONE);

            kindSelectView = (SelectView) findViewById(R.id.KindSelectView);
            // The selector shares kindList itself, so moneyKindCall can refill its options in
            // place before calling reloadData.
            kindSelectView.itemTitleArr = kindList;
            kindSelectView.itemPopTitle = "请选择资金类型";
            kindSelectView.itemPerRowBtnCount = 1;
            kindSelectView.itemTitleMinWidth = 100;
            kindSelectView.itemPopView = (PopView) findViewById(R.id.PopView);
            kindSelectView.setSingleSelect();

            kindSelectView.reloadData();
            kindSelectView.setSelectViewListener(new SelectViewListener() {
                @Override
                public boolean selectViewItemAllowClick(MyButton myButton) {
                    return true;
                }
                @Override
                public void selectViewItemSelectedChange() {
                    if(columnIndex == 1) {
                        // Single select is set above, so the first selected title is the only one.
                        // It is stored per column so switching between columns 1 and 2 keeps
                        // separate choices.
                        rechargeStr = kindSelectView.itemSelectedTitleArr().get(0);
                    }
                    if(columnIndex == 2) {
                        payStr = kindSelectView.itemSelectedTitleArr().get(0);
                    }
                }
                @Override
                public void selectViewPopViewWillShow() {

                }

                @Override
                public void selectViewPopViewDidShow() {

                }

                @Override
                public void selectViewPopViewWillHidden() {

                }

                @Override
                public void selectViewPopViewDidHidden() {
                    // Closing the popup reloads the current column from page 1 with the chosen
                    // kind, which replaces the list instead of appending to it.
                    loadList(columnIndex,1,kindSelectView.itemSelectedTitleArr().get(0));
                }
            });
        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int nItem) {
                mySegColumnItemClick(nItem);
            }
        });

        setNavigationTitle("水站资金");
        setBackButtonDefault();

        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // When this fragment becomes visible again, a 500 ms delay lets the transition settle.
        // Then the current column is redrawn and any leftover refresh spinner or loading animation
        // is stopped. Errors are swallowed, for example when the column's adapter has not been
        // created yet.
        if (isTrueVisible()){
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sign = StationMoneyList.this.columnSign(StationMoneyList.this.columnIndex);
                        StationMoneyListAdapter adapter = StationMoneyList.this.adapterHashMap.get(sign);
                        PullRefreshView pullRefreshView = StationMoneyList.this.pullRefreshViewHashMap.get(sign);
                        adapter.notifyDataSetChanged();
                        pullRefreshView.finishRefresh();
                        if(StationMoneyList.this.loadingView.isStarting){
                            StationMoneyList.this.loadingView.stopAnimation();
                        }
                    }catch (Exception e){

                    }
                }
            },500);
        }
    }

    public void drawTopView(){
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Splits the screen width minus 40 evenly across the columns, e.g. a width of 1080 gives
        // (1080-40)/4 = 260 per item.
        mySegColumn.itemWidth = (MyFunction.screenWidth-40)/columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void drawKindHS(int nItem){
        // Only columns 1 and 2 have kinds. Entering one starts a fresh kind request, and the row
        // is shown at once, before the options arrive.
        if(nItem == 1 || nItem == 2) {
            getMoneyKind(mySegColumn.itemSelectedIndex);
            kindLinearLayout.setVisibility(View.VISIBLE);
        }else{
            kindLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the bar's own selected index rather than nItem. Selecting a page only when it differs
     * stops changeToPage from bouncing the selection back into the bar.
     */
    public void mySegColumnItemClick(int nItem){
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex){
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView(){
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int pageIndex) {
                String sign = columnSign(pageIndex);
                // The column view is built lazily on first request. A view can have only one
                // parent, so it is detached from its previous container before going into this new
                // one.
                if(!columnSonViewDic.containsKey(sign)){
                    columnSonViewDic.put(sign,drawColumnSonView(pageIndex));
                }
                LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout oldParent = (LinearLayout)columnSonViewDic.get(sign).getParent();
                if(oldParent != null){
                    oldParent.removeView(columnSonViewDic.get(sign));
                }
                view.addView(columnSonViewDic.get(sign));
                return view;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }

            @Override
            public boolean showPageControll() {
                return false;
            }

            @Override
            public void changeViewTag(View background, int i, int i1) {
                try {
                    String sign = columnSign(i1);
                    if(!columnSonViewDic.containsKey(sign)){
                        columnSonViewDic.put(sign,drawColumnSonView(i1));
                    }
                    LinearLayout view = (LinearLayout)background;
                    view.removeAllViews();
                    LinearLayout oldParent = (LinearLayout) columnSonViewDic.get(sign).getParent();
                    if(oldParent != null){
                        oldParent.removeView(columnSonViewDic.get(sign));
                    }
                    view.addView(columnSonViewDic.get(sign));
                }catch (Exception e){
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int nNowPage) {
                // Keeps the segment bar in step when the user swipes. The check avoids selecting
                // the item again when the change started from a bar click.
                if(mySegColumn.itemSelectedIndex != nNowPage){
                    mySegColumn.selectItem(nNowPage);
                }
                columnIndex = nNowPage;

                drawKindHS(mySegColumn.itemSelectedIndex);

                String sign = columnSign(nNowPage);
                StationMoneyListAdapter adapter = adapterHashMap.get(sign);
                // A column loads its first page, with no kind filter, only the first time it is
                // shown. Later visits keep the data already loaded.
                if(adapter.isFirstLoad()){
                    loadList(nNowPage,1,"");
                }
            }
        });
        pageScrollView.reloadData();
    }

    /**
     * Builds one column: a pull-to-refresh list whose list, adapter and view are registered under
     * the column's sign. These entries are what the load callbacks and paging methods look up.
     */
    public PullRefreshView drawColumnSonView(int pageIndex){
        final int tag = pageIndex;
        final String sign = columnSign(tag);
        PullRefreshView view = (PullRefreshView)mInflater.inflate(R.layout.public_pullrefreshview,null,false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setTag(tag);

        final List<ContentValues> list = new ArrayList<>();
        final StationMoneyListAdapter adapter = new StationMoneyListAdapter(myContext,list);
        ListView listView = view.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        dataListHashMap.put(sign,list);
        adapterHashMap.put(sign,adapter);
        pullRefreshViewHashMap.put(sign,view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断滑动到了最底部，且可以加载下一页
                if(totalItemCount > 1 && (firstVisibleItem + visibleItemCount) >= totalItemCount && adapter.hasNextPage()){
                    loadNextPage(tag);
                }
            }
        });
        //下拉刷新
        view.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(tag);
                    }
                }, 200);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Details open only for a logged-in user. Otherwise the tap does nothing.
                if(user.isLogin()){
                    listBtnClick(adapter,i);
                }
            }
        });

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the column that is current 500 ms after being built loads here. Columns
                // built ahead of time wait for changeToPage.
                if(tag == columnIndex){
                    loadList(columnIndex,1,"");
                }
            }
        }, 500);
        return view;
    }

    public String columnSign(int nTag){
        // The key shared by all four maps, e.g. column 2 gives "StationMoneyList_2".
        return "StationMoneyList_"+nTag;
    }

    private String kindFilter(int nTag){
        // The kind filter applies only to columns 1 and 2, and only after something is selected.
        // Any other case sends an empty filter.
        if((nTag == 1 || nTag == 2) && kindSelectView.itemSelectedTitleArr().size() > 0){
            return kindSelectView.itemSelectedTitleArr().get(0);
        }
        return "";
    }

    public void listBtnClick(StationMoneyListAdapter adapter, int nItem){
        try {
            ContentValues contentValues = adapter.getItem(nItem);
            // One detail layout is inflated and reused for every dialog. It is detached from the
            // previous dialog's container first, because a view with a parent cannot be set as new
            // content.
            if(stationMoneyDetailLayout == null){
                stationMoneyDetailLayout = (LinearLayout)mInflater.inflate(R.layout.station_money_list_detail, null, false);
            }
            if(stationMoneyDetailLayout.getParent() != null) {
                ((ViewGroup) stationMoneyDetailLayout.getParent()).removeAllViews();
            }
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellOrderNum)).setText(contentValues.getAsString("OrderNum"));
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellKindName)).setText(contentValues.getAsString("KindName"));
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellInfo)).setText(contentValues.getAsString("Info"));

            MyColorString myColorString = new MyColorString();
            myColorString.append(""+contentValues.getAsDouble("TotalAmount"),myContext.getResources().getColor(R.color.redColor));
            myColorString.append(" 元");
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellAmount)).setText(myColorString.getString());

            MyColorString MCS2 = new MyColorString();
            MCS2.append("现金 ");
            MCS2.append(""+Float.parseFloat(""+(contentValues.getAsDouble("Amount1")*1.00-contentValues.getAsDouble("Amount3")*1.00)), myContext.getResources().getColor(R.color.greenColor));
            MCS2.append(" 元，货款 ");
            MCS2.append(""+Float.parseFloat(""+(contentValues.getAsDouble("Amount2")*1.00+contentValues.getAsDouble("Amount3")*1.00)), myContext.getResources().getColor(R.color.greenColor));
            MCS2.append(" 元");
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellAmountInfo)).setText(MCS2.getString());

            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellMark)).setText(myFunc.getMarkText(contentValues.getAsString("Mark")));
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellInputer)).setText(contentValues.getAsString("Inputer"));
            ((TextView)stationMoneyDetailLayout.findViewById(R.id.CellAddTime)).setText(contentValues.getAsString("AddTime"));

            MyDialog.Builder myDialog = new MyDialog.Builder(myContext);
            myDialog.setContentView(stationMoneyDetailLayout).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            myDialog.create().show();
        }catch (Exception e){
            System.out.println(e);
        }
    }

    public void refreshList(int nTag){
        try{
            // Without a connection no request is made. The pull spinner must be finished here, or
            // it keeps spinning because no callback will arrive.
            if (!myFunc.isEnableInternet(myContext)){
                dropHUD.showNoNetworkFail();
                String sign = columnSign(nTag);
                PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(sign);
                if(pullRefreshView != null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(nTag,1,kindFilter(nTag));
        }catch (Exception e){
        }
    }

    public void loadNextPage(int nTag){
        try{
            String sign = columnSign(nTag);
            StationMoneyListAdapter adapter = adapterHashMap.get(sign);
            if(adapter != null){
                if(adapter.hasNextPage()){
                    // The adapter tracks paging from the last PageArr it received, so it supplies
                    // the next page number. The current kind filter is kept so appended pages
                    // match the ones already shown.
                    loadList(nTag,adapter.getNextPage(),kindFilter(nTag));
                }
            }
        }catch (Exception e){
        }
    }

    public void loadList(int nKind,int nPage,String kindTypeStr){
        if (!myFunc.isEnableInternet(myContext)){
            dropHUD.showNoNetworkFail();
            return;
        }
        // Only one list request runs at a time. A refresh or next-page call made while loading is
        // dropped, and its pull spinner is closed so it does not hang.
        if(loadingView.isStarting){
            PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign(nKind));
            if(pullRefreshView != null){
                pullRefreshView.finishRefresh();
            }
            return;
        }

        ContentValues userC = user.detail();
        ContentValues contentValues = new ContentValues();
        contentValues.put("MainUrl", "https://api.station.example/");
        contentValues.put("LessUrl", "https://api.station.example/");
        contentValues.put("ScriptPath", "api/station/MoneyList.php");
        contentValues.put("Token", userC.getAsString("Token"));
        // Kind carries the column index. The server echoes it back in the request data, and
        // loadListCall uses it to update the column that asked, even if the user has since
        // switched columns.
        contentValues.put("Kind",nKind);
        contentValues.put("Info",kindTypeStr);
        contentValues.put("Page",nPage);
        contentValues.put("PageSize",10);
        // The response is delivered to loadListCall, the method named here. The loading animation
        // started next is what loadList checks to block overlapping requests.
        apiRequest.get(contentValues,"loadListCall");
        loadingView.startAnimation();
    }

    public void loadListCall(final ContentValues requestDataDic, final String returnText){
        // Runs the response handling through myHandler, since it touches the list views and
        // adapters.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String sign = StationMoneyList.this.columnSign(requestDataDic.getAsInteger("Kind"));
                    PullRefreshView pullRefreshView = StationMoneyList.this.pullRefreshViewHashMap.get(sign);
                    StationMoneyListAdapter adapter = StationMoneyList.this.adapterHashMap.get(sign);
                    List<ContentValues> list = StationMoneyList.this.dataListHashMap.get(sign);
                    try {
                        if(returnText.length() != 0){
                            JSONObject jsonObject = new JSONObject(returnText);
                            // Result 1 means success. Result -1 clears the stored user and sends
                            // the user to log in. Any other value shows the server's Message. An
                            // empty reply counts as a network failure.
                            if(jsonObject.has("Result")){
                                if(jsonObject.getInt("Result") == 1){
                                    if(jsonObject.has("RowUser")){
                                        JSONObject userObject = jsonObject.getJSONObject("RowUser");
                                        StationMoneyList.this.user.writeUserDic(userObject);
                                    }
                                    JSONArray jsonArray = jsonObject.getJSONArray("ResultArr");
                                    // PageArr must be stored before getThisPage is read, because
                                    // that tells whether this reply is page 1 or a later page.
                                    adapter.pageArr = StationMoneyList.this.myFunc.jsonObjectToContentValues(jsonObject.getJSONObject("PageArr"));
                                    if(adapter.getThisPage() == 1){
                                        // Page 1 replaces the whole list, which is how a pull
                                        // refresh or a kind change discards old rows. Later pages
                                        // are appended, skipping rows whose ID is already present.
                                        list.clear();
                                        for(int i = 0;i<jsonArray.length();i++){
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            list.add(StationMoneyList.this.myFunc.jsonObjectToContentValues(object));
                                        }
                                    }else{
                                        for(int i = 0;i<jsonArray.length();i++){
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            ContentValues contentValues = StationMoneyList.this.myFunc.jsonObjectToContentValues(object);
                                            StationMoneyList.this.checkAndWriteToArr(list,contentValues);
                                        }
                                    }
                                    StationMoneyList.this.dataListHashMap.put(sign,list);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                }else if(jsonObject.getInt("Result") == -1){
                                    StationMoneyList.this.user.clearUserDic();
                                    StationMoneyList.this.user.checkLogin(StationMoneyList.this.fragmentManager);
                                }else {
                                    StationMoneyList.this.dropHUD.showFailText(jsonObject.getString("Message"));
                                }
                            }
                        }else{
                            StationMoneyList.this.dropHUD.showNetworkFail();
                        }
                    }catch (Exception e){
                        System.out.println("loadListCall Exception B:"+e);
                    } finally {
                        // Runs on success, error and parse failure alike, so the pull spinner and
                        // loading animation always stop. Stopping the animation is also what lets
                        // the next loadList go through.
                        pullRefreshView.finishRefresh();
                        if(StationMoneyList.this.loadingView.isStarting){
                            StationMoneyList.this.loadingView.stopAnimation();
                        }
                    }
                }catch (Exception e){
                    System.out.println("loadListCall Exception A:"+e);
                }
            }
        });
    }

    /**
     * Appends a row only if no existing row has the same ID. Each check scans the whole list. If
     * either ID is missing, getAsInteger returns null, the comparison throws, and the row is not
     * added.
     */
    public void checkAndWriteToArr(List<ContentValues> list, ContentValues contentValues){
        try{
            for(int i = 0;i<list.size();i++){
                if(list.get(i).getAsInteger("ID").equals(contentValues.getAsInteger("ID"))){
                    return;
                }
            }
            list.add(contentValues);
        }catch (Exception e){
            System.out.println("checkAndWriteToArr Exception:"+e);
        }
    }

    public void getMoneyKind(int kindIndex){
        if (!myFunc.isEnableInternet(myContext)){
            dropHUD.showNoNetworkFail();
            return;
        }
        ContentValues userC = user.detail();
        ContentValues contentValues = new ContentValues();
        contentValues.put("MainUrl", "https://api.station.example/");
        contentValues.put("LessUrl", "https://api.station.example/");
        contentValues.put("ScriptPath", "api/station/MoneyKind.php");
        contentValues.put("Token", userC.getAsString("Token"));
        // The kind options depend on the column, so the column index is sent as Kind. The reply
        // goes to moneyKindCall.
        contentValues.put("Kind",kindIndex);
        apiRequest.get(contentValues,"moneyKindCall");
    }

    public void moneyKindCall(final ContentValues requestDataDic, final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(returnText.length() != 0){
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject userObject = jsonObject.getJSONObject("RowUser");
                                    StationMoneyList.this.user.writeUserDic(userObject);
                                }
                                // Refills the list the selector holds in place, so the selector
                                // sees the new options when it reloads below.
                                kindList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("ResultArr");
                                for(int i = 0;i<jsonArray.length();i++){
                                    kindList.add(jsonArray.get(i).toString());
                                }
                            }else if(jsonObject.getInt("Result") == -1){
                                StationMoneyList.this.user.clearUserDic();
                                StationMoneyList.this.user.checkLogin(StationMoneyList.this.fragmentManager);
                            }else {
                                StationMoneyList.this.dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    }else{
                        StationMoneyList.this.dropHUD.showNetworkFail();
                    }
                }catch (Exception e){
                    System.out.println("MoneyKind Exception B:"+e);
                } finally {
                    // Always reselects a kind after a reply, even a failed one. Columns 1 and 2
                    // look up the saved choice by name, and any other column selects index 0. The
                    // index is passed as text because selectItem takes a list of strings.
                    List<String> indexList = new ArrayList<>();
                    int selectedIndex = 0;
                    if(columnIndex == 1){
                        selectedIndex = myFunc.getListIndex(kindList,rechargeStr);
                    }
                    if(columnIndex == 2){
                        selectedIndex = myFunc.getListIndex(kindList,payStr);
                    }
                    indexList.add(""+selectedIndex);
                    kindSelectView.selectItem(indexList);
                    kindSelectView.reloadData();
                }
            }
        });
    }
}
