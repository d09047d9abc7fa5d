/*
 * Runs a two-page cash withdrawal screen for a station. A segmented header (MySegColumn) and a
 * horizontal pager (PageScrollView) share the selected index columnIndex and keep each other in
 * step. Page 0 is a form that shows bank details and the available balance from the user's station
 * data, then posts a withdrawal amount after checks and a confirmation dialog. Page 1 is a
 * pull-to-refresh list of past withdrawals, loaded ten rows per page. Each page view is built
 * once, cached in columnSonViewDic, and moved into whichever container the pager asks for. Each
 * API reply is handled on myHandler, and a successful submission refreshes the balance and
 * switches to the history page.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationCash extends MyFragment {

    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    private ArrayList<String> columnNameArr;
    /**
     * Cache of built page views keyed by columnSign(page), so each page is inflated only once and
     * its input and list state survive page switches.
     */
    private HashMap<String, View> columnSonViewDic=null;
    /**
     * Index of the page currently shown: 0 is the form and 1 is the history list. The pager reads
     * it as its default page.
     */
    private Integer columnIndex;

    /**
     * These widgets belong to the page 0 view and stay null until drawColumnSonView(0) runs.
     * showCashInfo tests bankNameTextView to tell whether the form exists yet.
     */
    private TextView bankNameTextView=null,userNameTextView=null,bankNumTextView=null,totalLeftTextView=null;
    private MyNumEditText amountEditText=null;
    private Button submitButton=null;

    PullRefreshView pullRefreshView=null;
    /**
     * Backing list shared with adapter. Both are created together when the page 1 view is built,
     * and loadListCall fills the list.
     */
    private List<ContentValues> dataList = null;
    private StationCashAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_cash, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab titles, selected index and view cache are created only when isFirstStart is set.
        // Later calls keep the previous columnIndex and cached page views while the header and
        // pager are rebound.
        if (isFirstStart) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要提现");
            columnNameArr.add("提现记录");

            columnSonViewDic = new HashMap<>();
        }
        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });

        setNavigationTitle("申请提现");
        setBackButtonDefault();

        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onDestroy() {
        hiddenKeyboard();
        super.onDestroy();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Whenever this fragment is truly visible again after a back-stack change, the balance
        // fields are reloaded from the current user data.
        if(isTrueVisible()){
            showCashInfo();
        }
    }

    public void drawTopView() {
        // Each header item gets an equal share of the screen width less 40. For example, a
        // 1080-wide screen with two titles gives (1080 - 40) / 2 = 520 per item.
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        mySegColumn.itemWidth = (MyFunction.screenWidth - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    /**
     * The index argument is not used. The pager is moved to the header's selected item only when
     * it differs, which keeps this from looping with changeToPage, which moves the header.
     */
    public void mySegColumnItemClick(int index) {
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView() {
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {

            // A new LinearLayout container is returned for each call, holding the cached page
            // view. The view is detached from its old parent first, because an Android view can
            // have only one parent and addView would otherwise throw.
            public View viewForPage(int page) {
                String columnSign = columnSign(page);
                if (!columnSonViewDic.containsKey(columnSign)) {
                    columnSonViewDic.put(columnSign, drawColumnSonView(page));
                }

                //放入一个线性布局容器中，先从原父视图中移除
                LinearLayout verticalLinearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout oldParent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if (oldParent != null) {
                    oldParent.removeView(columnSonViewDic.get(columnSign));
                }
                verticalLinearLayout.addView(columnSonViewDic.get(columnSign));
                return verticalLinearLayout;
            }

            public int totalPage() {
                return columnNameArr.size();
            }

            public int autoScrollSeconds() {
                return 0;
            }

            public int defaultPage() {
                return columnIndex;
            }

            public boolean showPageControll() {
                return false;
            }

            // Reuses an existing page container: it is emptied, and the cached view for newPage is
            // moved into it after being detached from any previous parent. Any failure is only
            // printed.
            public void changeViewTag(View pageList, int oldPage, int newPage) {
                try {
                    String columnSign = columnSign(newPage);
                    if (!columnSonViewDic.containsKey(columnSign)) {
                        columnSonViewDic.put(columnSign, drawColumnSonView(newPage));
                    }

                    LinearLayout verticalLinearLayout = (LinearLayout) pageList;
                    verticalLinearLayout.removeAllViews();

                    LinearLayout oldParent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (oldParent != null) {
                        oldParent.removeView(columnSonViewDic.get(columnSign));
                    }
                    verticalLinearLayout.addView(columnSonViewDic.get(columnSign));

                } catch (Exception error) {
                    System.out.println(error);
                }
            }

            // Called when the pager settles on a page. It syncs the header and records
            // columnIndex. On page 1, while the adapter reports a first load, the first page of
            // history is requested. Any other case reloads the balance fields.
            public void changeToPage(int toPage) {
                if (mySegColumn.itemSelectedIndex != toPage) {
                    mySegColumn.selectItem(toPage);
                }

                columnIndex = toPage;

                if (toPage == 1 && adapter.isFirstLoad()) {
                    loadList(1);
                } else {
                    showCashInfo();
                }
            }

        });
        pageScrollView.reloadData();
    }

    /**
     * Builds the view for one page. Index 0 gives the withdrawal form and every other index gives
     * the history list. Because of the cache in viewForPage and changeViewTag, this runs once per
     * page key.
     */
    public View drawColumnSonView(int cIndex) {
        if (cIndex == 0) {
            //我要提款的view
            ScrollView rootView = (ScrollView) mInflater.inflate(R.layout.station_cash_submit, null, false);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setTag(cIndex);

            bankNameTextView=(TextView)rootView.findViewById(R.id.CellBankName);
            userNameTextView=(TextView)rootView.findViewById(R.id.CellUserName);
            bankNumTextView=(TextView)rootView.findViewById(R.id.CellBankNum);
            totalLeftTextView=(TextView)rootView.findViewById(R.id.CellTotalLeft);
            amountEditText=(MyNumEditText)rootView.findViewById(R.id.CellAmount);
            // The amount field uses the fragment's own numeric keyboard and accepts at most 11
            // characters.
            amountEditText.myNumKeyboard=myNumKeyboard;
            amountEditText.myNumKeyboardFHType=2;
            amountEditText.setInputLimit(11);
            amountEditText.init();
            submitButton=(Button)rootView.findViewById(R.id.SubmitButton);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitButtonClick();
                }
            });

            // The text views now exist, so they can be filled right away instead of waiting for
            // the next page change.
            showCashInfo();

            return rootView;
        } else {
            //提现记录的view
            pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
            pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pullRefreshView.setTag(cIndex);

            // The list and adapter are created here. Before the page 1 view exists, adapter is
            // null.
            dataList = new ArrayList<>();
            adapter = new StationCashAdapter(myContext, dataList);
            final ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Once the last row is visible, the next page is requested if the adapter has
                    // one. The count must exceed 1, so a list with only a single row never
                    // triggers paging.
                    if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        if (adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            });

            pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
                @Override
                public void onRefresh(PullRefreshView view) {
                    // The refresh runs 200 ms later on myHandler rather than inside the pull
                    // callback.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    }, 200);
                }
            });

            return pullRefreshView;
        }
    }

    /**
     * Builds the cache key for a page; for example, page 1 gives "StationCash_1".
     */
    public String columnSign(int cIndex) {
        return "StationCash_" + cIndex;
    }

    /**
     * Does nothing until the form has been built. Otherwise it hides the soft keyboard from the
     * amount field's window and drops the field's focus.
     */
    public void hiddenKeyboard(){
        InputMethodManager manager = ((InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        if(amountEditText!=null){
            manager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
            amountEditText.clearFocus();
        }
    }

    public void clearInput(){
        amountEditText.setText("");
    }

    /**
     * Does nothing until the form exists. When the station's Amount2Cash is 1, the available
     * balance shown is TotalLeft; any other value shows Amount1Left. Any exception, such as a
     * missing key, is swallowed and the fields keep their old text.
     */
    public void showCashInfo(){
        try{
            if(bankNameTextView!=null){
                //刷新视图
                ContentValues detail=user.stationDetail();
                ContentValues moneyArrDetail=user.stationMoneyArrDetail();

                bankNameTextView.setText(detail.getAsString("StationUserBankName"));
                userNameTextView.setText(detail.getAsString("StationUserName"));
                bankNumTextView.setText(detail.getAsString("StationUserBankNum"));
                if(detail.getAsInteger("Amount2Cash")==1){
                    totalLeftTextView.setText(moneyArrDetail.getAsString("TotalLeft"));
                }else{
                    totalLeftTextView.setText(moneyArrDetail.getAsString("Amount1Left"));
                }

            }
        }catch (Exception error){

        }
    }

    /**
     * The amount is checked in order: first that it is not empty, then that it is above 0, then
     * that it does not exceed the available balance. Each failure shows a message and refocuses
     * the field. A text that parseDouble cannot read throws, and the outer catch swallows it, so
     * nothing is shown.
     */
    public void submitButtonClick(){
        try{
            if(amountEditText.getText().length()==0){
                dropHUD.showFailText("请输入提款金额！");
                amountEditText.requestFocus();
                return;
            }

            final ContentValues moneyArrDetail=user.stationMoneyArrDetail();
            if(Double.parseDouble(amountEditText.getText().toString())<=0){
                dropHUD.showFailText("提款金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            }

            double cashAmount=0;
            ContentValues detail=user.stationDetail();
            // The limit uses the same Amount2Cash rule as showCashInfo. For example, with
            // Amount2Cash 1, TotalLeft 100 and an input of 150, the request is refused before any
            // dialog.
            if(detail.getAsInteger("Amount2Cash")==1){
                cashAmount=moneyArrDetail.getAsDouble("TotalLeft");
            }else{
                cashAmount=moneyArrDetail.getAsDouble("Amount1Left");
            }

            if(Double.parseDouble(amountEditText.getText().toString())>cashAmount){
                dropHUD.showFailText("水站可用资金不足，申请失败！");
                amountEditText.requestFocus();
                return;
            }

            //隐藏键盘
            hiddenKeyboard();

            MyDialog.Builder builder=new MyDialog.Builder(myContext);
            builder.setTitle("操作提示");
            builder.setMessage("确认提交申请吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Only after confirmation is the request posted, with the user's token and the amount
            // text as typed. The loading animation starts, and the reply is handled by submitCall.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();

                    ContentValues rowUser=user.detail();

                    ContentValues params=new ContentValues();
                    params.put("MainUrl","https://api.station-service.example/");
                    params.put("LessUrl","https://api.station-service.example/");
                    params.put("ScriptPath","api/station/CashAdd.php");
                    params.put("Token",rowUser.getAsString("Token"));
                    params.put("Amount",amountEditText.getText().toString());
                    loadingView.startAnimation();
                    apiRequest.post(params,"submitCall");
                }
            });
            builder.create().show();
        }catch (Exception error){

        }
    }

    /**
     * Handles the withdrawal reply on myHandler. An empty reply means a network failure. Result 1
     * stores any RowUser, shows Message, clears the amount, refreshes the balance and switches to
     * the history page. Result -1 clears the stored user and starts the login check. Any other
     * Result shows Message, and a reply without Result is ignored.
     */
    public void submitCall(ContentValues apiInfo, final String returnS) {
        myHandler.post(new Runnable() {
            public void run() {
                loadingView.stopAnimation();
                if (returnS.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(returnS);
                        if(object.has("Result")){
                            if (object.getInt("Result") == 1) {
                                if(object.has("RowUser")){
                                    JSONObject obj1=object.getJSONObject("RowUser");
                                    user.writeUserDic(obj1);
                                }

                                dropHUD.showSuccessText(object.getString("Message"));
                                clearInput();
                                showCashInfo();//更新资金信息
                                // Nulling pageArr here, before selecting page 1, lets changeToPage
                                // treat the history as a first load and request page 1 again.
                                adapter.pageArr=null;//清空分页信息，重新加载刷新提现列表
                                mySegColumn.selectItem(1);
                                pageScrollView.selectPage(1);
                            } else if(object.getInt("Result")==-1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(object.getString("Message"));
                            }
                        }
                    } catch (JSONException error) {

                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }


    /**
     * Used by pull-to-refresh. When offline, the pull spinner is stopped here, because loadList
     * returns early without touching it. Otherwise page 1 is requested again.
     */
    public void refreshList() {
        try {
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();
                if(pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        } catch (Exception error) {

        }
    }

    /**
     * The next page number comes from the adapter's paging info, which is set from each reply's
     * PageArr.
     */
    public void loadNextPage() {
        try
        {
            if (adapter.hasNextPage()) {
                loadList(adapter.getNextPage());
            }
        } catch (Exception error)
        {

        }
    }

    /**
     * Requests one page of ten history rows, with the reply going to loadListCall. The request is
     * skipped when offline or while the loading animation is running, so a new request is never
     * started while one is in flight.
     */
    public void loadList(int page) {
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }

        if(loadingView.isStarting){
            return;
        }

        ContentValues rowUser = user.detail();

        ContentValues params = new ContentValues();
        params.put("MainUrl", "https://api.station-service.example/");
        params.put("LessUrl", "https://api.station-service.example/");
        params.put("ScriptPath", "api/station/CashList.php");
        params.put("Token", rowUser.getAsString("Token"));
        params.put("Page", page);
        params.put("PageSize", 10);
        apiRequest.get(params, "loadListCall");

        //开始加载转圈
        loadingView.startAnimation();
    }

    /**
     * Handles a history page on myHandler. PageArr is stored on the adapter first, so getThisPage
     * reflects the page just received. Page 1 replaces the whole list. Later pages are merged
     * through checkAndWriteToArr, so rows already present are not duplicated. Result -1 and other
     * failures are handled as in submitCall.
     */
    public void loadListCall(ContentValues apiInfo, final String returnS) {
        myHandler.post(new Runnable() {
            public void run() {
                try {
                    if (returnS.length() != 0) {
                        JSONObject object = new JSONObject(returnS);
                        if (object.has("Result")) {
                            if (object.getInt("Result") == 1) {
                                if(object.has("RowUser")){
                                    JSONObject obj1=object.getJSONObject("RowUser");
                                    user.writeUserDic(obj1);
                                }

                                JSONArray array = object.getJSONArray("ResultArr");

                                ContentValues pageArr = myFunc.jsonObjectToContentValues(object.getJSONObject("PageArr"));
                                adapter.pageArr = pageArr;

                                if (adapter.getThisPage() == 1) {
                                    dataList.clear();

                                    ContentValues contentValues = null;
                                    for (int i = 0; i < array.length(); i++) {
                                        contentValues = myFunc.jsonObjectToContentValues(array.getJSONObject(i));
                                        dataList.add(contentValues);
                                    }
                                } else {
                                    ContentValues contentValues = null;
                                    for (int i = 0; i < array.length(); i++) {
                                        contentValues = myFunc.jsonObjectToContentValues(array.getJSONObject(i));
                                        checkAndWriteToArr(dataList, contentValues);
                                    }
                                }
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            } else if (object.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(object.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                }
                catch (Exception error)
                {
                    System.out.println("loadListCall Exception A:" + error);
                }
                finally
                {
                    // These run on every outcome, including an exception or an empty reply, so the
                    // pull spinner and loading animation are always released.
                    pullRefreshView.finishRefresh();

                    if(loadingView.isStarting){
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    /**
     * Adds the item only if no row in the list already has the same ID, checked by a linear scan.
     * For example, with rows having IDs 5 and 6, an incoming row with ID 6 is dropped and one with
     * ID 7 is appended. Any exception is printed, and the item is not added.
     */
    public void checkAndWriteToArr(List<ContentValues> itemArr, ContentValues contentValues) {
        try {
            for (int i = 0; i < itemArr.size(); i++) {
                if (itemArr.get(i).getAsInteger("ID").equals(contentValues.getAsInteger("ID"))) {
                    return;
                }
            }

            itemArr.add(contentValues);
        } catch (Exception error) {
            System.out.println("checkAndWriteToArr Exception:" + error);
        }
    }

}
