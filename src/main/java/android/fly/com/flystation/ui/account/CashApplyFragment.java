/*
 * Runs a two-page swipe view under a segmented header. Page 0 shows the payout account details and
 * available balance, and takes a withdrawal amount to submit. Page 1 is a paged, pull-to-refresh
 * list of past requests. The segment control and the PageScrollView keep each other in step: a tab
 * click selects the page, and changeToPage selects the tab, then either loads the list or redraws
 * the details. Each page's content view is built once, cached in columnSonViewDic under
 * columnSign, and moved into whichever container the pager supplies. A successful submit replaces
 * rowUser from the response, clears the adapter's pageArr and switches to page 1.
 */
package android.fly.com.flystation.ui.account;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationCashAdapter;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashApplyFragment extends MyFragment{

    /**
     * Created only when the list page is built; loadList's finally block and refreshList call
     * finishRefresh on it.
     */
    PullRefreshView pullRefreshView = null;
    private ArrayList<String> columnNameArr;
    /**
     * Currently shown page, 0 or 1. It is set only on first start and updated in changeToPage, and
     * defaultPage returns it, so a rebuilt view reopens on the same page.
     */
    private Integer columnIndex;
    /**
     * Page content views keyed by columnSign(page), for example "StationCash_1". Each entry is
     * built once and then reused.
     */
    private HashMap<String, View> columnSonViewDic;

    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;

    /**
     * These stay null until page 0 is built. showCashInfo checks bankNameTextView so it can be
     * called earlier without effect.
     */
    private TextView bankNameTextView = null;
    private TextView userNameTextView = null;
    private TextView bankNumTextView = null;
    private TextView totalLeftTextView = null;
    private MyNumEditText amountEditText = null;
    private Button submitButton = null;

    /**
     * Backing list shared with the adapter. Both are created together when the list page is built.
     */
    private List<ContentValues> dataList = null;

    private StationCashAdapter adapter = null;

    /**
     * Replaced by changeRowUser after every successful submit or list response, so showCashInfo
     * draws the latest balance.
     */
    private RowUser rowUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_cash_apply, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rowUser = getRowUser();

        // Only on first start are the tab titles and the view cache created; later calls keep the
        // selected page and the cached page views.
        if(isFirstStart){

            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要提现");
            columnNameArr.add("提现记录");
            columnSonViewDic = new HashMap<>();
        }

        mySegColumn = findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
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
        // Hides any soft keyboard still open from the amount field before the fragment is torn
        // down.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // When the back stack changes and this fragment is visible again, the details and balance
        // are redrawn from rowUser.
        if (isTrueVisible()) {
            showCashInfo(rowUser);
        }
    }

    public void drawTopView(){

        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Tab width in dp is the screen width minus 40, split evenly between the titles. For
        // example, 1080 px at density 3 gives 360 dp, minus 40 is 320, and 320 / 2 gives 160 per
        // tab.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp((float) ScreenUtils.getScreenWidth())-40)/columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int index){

        // Compares the pager's page with the segment's selected index rather than the index
        // argument. The pager moves only when they differ, so tapping the active tab does nothing.
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex){

            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }

    }

    public void drawPageScrollView(){

        pageScrollView = findViewById(R.id.PageScrollView);

        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int page) {

                String key = columnSign(page);
                // The page's content view is built on first request and cached.
                if(!columnSonViewDic.containsKey(key)){
                    columnSonViewDic.put(key, drawColumnSonView(page));
                }

                // A view can have only one parent, so the cached view is removed from its previous
                // container before being added to the fresh wrapper.
                LinearLayout v = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout parentView = (LinearLayout) columnSonViewDic.get(key).getParent();
                if(parentView!=null){
                    parentView.removeView(columnSonViewDic.get(key));
                }
                v.addView(columnSonViewDic.get(key));

                return v;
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
            public void changeViewTag(View view, int fromTag, int toTag) {

                try {

                    // The pager is reusing an existing container for page toTag. The container is
                    // emptied and that page's cached view is moved into it, detaching it from any
                    // other container first.
                    String key = columnSign(toTag);
                    if(!columnSonViewDic.containsKey(key)){
                        columnSonViewDic.put(key, drawColumnSonView(toTag));
                    }

                    LinearLayout v = (LinearLayout) view;
                    v.removeAllViews();
                    LinearLayout parentView = (LinearLayout) columnSonViewDic.get(key).getParent();
                    if(parentView!=null){
                        parentView.removeView(columnSonViewDic.get(key));
                    }
                    v.addView(columnSonViewDic.get(key));

                } catch (Exception e){
                    System.out.println(e);
                }

            }

            @Override
            public void changeToPage(int page) {
                // The tab is reselected only when it differs from the page, which keeps the two
                // controls consistent whichever one started the change.
                if (mySegColumn.itemSelectedIndex != page) {
                    mySegColumn.selectItem(page);
                }

                columnIndex = page;

                // Page 1 fetches its first page only while the adapter reports a first load. Every
                // other case, including page 0 and later visits to page 1, just redraws the
                // details from rowUser.
                if(page == 1 && adapter.isFirstLoad()){
                    loadList(1);
                }else{
                    showCashInfo(rowUser);
                }

            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }

            @Override
            public boolean showPageControll() {
                return false;
            }

        });
        pageScrollView.reloadData();
    }

    /**
     * Index 0 builds the withdrawal form and binds the field references. Any other index builds
     * the list page with its own adapter. The parameter hides the columnIndex field.
     */
    public View drawColumnSonView(int columnIndex){

        if(columnIndex == 0){

            ScrollView resultView = (ScrollView) mInflater.inflate(R.layout.station_cash_submit, null, false);
            resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            resultView.setTag(Integer.valueOf(columnIndex));

            bankNameTextView = resultView.findViewById(R.id.CellBankName);
            userNameTextView = resultView.findViewById(R.id.CellUserName);
            bankNumTextView = resultView.findViewById(R.id.CellBankNum);
            totalLeftTextView = resultView.findViewById(R.id.CellTotalLeft);
            amountEditText = resultView.findViewById(R.id.CellAmount);
            // The amount field uses the fragment's numeric keyboard and accepts at most 11
            // characters.
            amountEditText.myNumKeyboard = myNumKeyboard;
            amountEditText.myNumKeyboardFHType = 2;
            amountEditText.setInputLimit(11);
            amountEditText.init();
            submitButton = resultView.findViewById(R.id.SubmitButton);

            submitButton.setOnClickListener(v -> {
                KeyboardUtils.hideSoftInput(v);
                submitButtonClick();
            });

            // The fields were bound just above, so the details can be filled in immediately.
            showCashInfo(rowUser);

            return resultView;

        }

        pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
        pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pullRefreshView.setTag(Integer.valueOf(columnIndex));

        dataList = new ArrayList<>();
        adapter = new StationCashAdapter(getContext(), dataList);

        ListView listView = pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Index one past the last visible row. For example, first 10 plus 8 visible gives
                // 18; with 18 rows in total the bottom is reached and the next page is requested.
                // Because onScroll fires repeatedly, loadList's isStarting check drops the repeats
                // while a request runs. Lists of 0 or 1 rows never trigger paging.
                int lastItem = firstVisibleItem + visibleItemCount;

                if (totalItemCount > 1) {
                    if (lastItem >= totalItemCount) {
                        if (adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            }

        });

        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {

                // The refresh is run 200 ms later rather than inside the pull callback.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refreshList();

                    }
                }, 200);
            }
        });

        return pullRefreshView;

    }

    /**
     * Cache key for a page, for example 0 gives "StationCash_0".
     */
    public String columnSign(int index){
        return "StationCash_"+index;
    }

    public void clearInput(){
        amountEditText.setText("");
    }

    public void showCashInfo(RowUser rowUser){

        // This needs a user, a station and the bound form fields. If page 0 has not been built
        // yet, the call does nothing.
        if (null != rowUser &&  null != rowUser.getRowStation() && null != bankNameTextView) {

            // When the wallet flag is 1, the bank details come from the fragment's getRowUser()
            // wallet rather than the parameter; otherwise they come from the station. The balance
            // always comes from the station's getAmount1Left.
            if (rowUser.getIsStationWallet() == 1) {
                RowUser.RowWalletDTO rowWalletDTO = getRowUser().getRowWallet();

                bankNameTextView.setText(rowWalletDTO.getBankName());
                userNameTextView.setText(rowWalletDTO.getCustName());
                bankNumTextView.setText(rowWalletDTO.getCardNum());
            } else {
                RowStation rowStation = rowUser.getRowStation();
                bankNameTextView.setText(rowStation.getStationUserBankName());
                userNameTextView.setText(rowStation.getStationUserName());
                bankNumTextView.setText(rowStation.getStationUserBankNum());
            }

            RowStation.StationMoneyArrDTO stationMoneyArrDTO = rowUser.getRowStation().getStationMoneyArr();
            totalLeftTextView.setText("" + stationMoneyArrDTO.getAmount1Left());

        }

    }

    /**
     * Checks run in order: empty text, then not above zero, then above the balance. Each failure
     * shows a message, refocuses the field and stops. For example, with a balance of 100, "0" and
     * "150" are rejected and "50" opens the confirm dialog. Text that is not a number throws in
     * parseDouble and reaches the outer catch.
     */
    public void submitButtonClick() {
        try {
            String amountString = getTextString(amountEditText);
            if (StringUtils.isEmpty(amountString)) {
                dropHUD.showFailText("请输入提款金额！");
                amountEditText.requestFocus();
                return;
            }

            // The balance is read from getRowStation() on the fragment, not from the rowUser
            // field.
            RowStation.StationMoneyArrDTO stationMoneyArrDTO = getRowStation().getStationMoneyArr();
            double amount = Double.parseDouble(amountString);
            if (amount <= 0) {
                dropHUD.showFailText("提款金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            }

            if (amount > stationMoneyArrDTO.getAmount1Left()) {
                dropHUD.showFailText("水站可用资金不足，申请失败！");
                amountEditText.requestFocus();
                return;
            }

            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认提交申请吗？")
                    .setPositive(dialog -> {
                        // The request is sent only after confirmation. submitCall stops the
                        // loading animation that is started here.
                        loadingView.startAnimation();
                        StationModel.getInstance().cashAdd(
                                amount,
                                this::submitCall);
                    })
                    .show(getParentFragmentManager(), "submit");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitCall(final String returnText){
        loadingView.stopAnimation();
        // An empty reply is reported as a network failure. Otherwise Result 1 is success, -1 goes
        // to the login check, and any other value shows the server's Message.
        if(!StringUtils.isEmpty(returnText)){
            try {

                JSONObject responseJson = new JSONObject(returnText);

                if(responseJson.has("Result")){

                    if(responseJson.getInt("Result") == 1){

                        rowUser = changeRowUser(responseJson);
                        dropHUD.showSuccessText(responseJson.getString("Message"));
                        clearInput();
                        showCashInfo(rowUser);
                        // The adapter's paging info is cleared, then both the tab and the pager
                        // are switched to the list page.
                        adapter.pageArr = null;
                        mySegColumn.selectItem(1);
                        pageScrollView.selectPage(1);

                    }else if(responseJson.getInt("Result") == -1){
                        noLoginCheck();
                    }else{
                        dropHUD.showFailText(responseJson.getString("Message"));
                    }
                }


            } catch (JSONException e) {
            }

        }else{

            dropHUD.showNetworkFail();

        }

    }

    public void refreshList(){

        try {
            // When offline, the pull spinner is ended here, because loadList would not be reached
            // to finish it.
            if(!NetworkUtils.isConnected()){
                dropHUD.showNoNetworkFail();
                if(pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }

            loadList(1);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void loadNextPage(){

        try {
            // The next page number comes from the adapter's paging info, and nothing is requested
            // when it reports no next page. Exceptions are swallowed.
            if(adapter.hasNextPage()){
                loadList(adapter.getNextPage());
            }
        } catch (Exception ignored){}

    }

    public void loadList(final int page){
        // Nothing is requested when offline or while the loading view is already running, so only
        // one list request is in flight at a time.
        if(!NetworkUtils.isConnected()){

            dropHUD.showNoNetworkFail();

            return;
        }

        if(loadingView.isStarting){

            return;
        }

        loadingView.startAnimation();

        StationModel.getInstance().getCashList(page, returnText -> {
            try {
                if (StringUtils.isEmpty(returnText)) {
                    dropHUD.showNetworkFail();
                    return;
                }

                JSONObject responseJson = new JSONObject(returnText);

                if (responseJson.has("Result")) {
                    if (responseJson.getInt("Result") == 1) {

                        rowUser = changeRowUser(responseJson);
                        JSONArray dicArr = responseJson.getJSONArray("ResultArr");
                        // pageArr is replaced from the response before getThisPage is read, so the
                        // returned page number decides what happens. Page 1 replaces the whole
                        // list; later pages append rows whose ID is not already present.
                        adapter.pageArr = JSONUtils.jsonObjectToContentValues(responseJson.getJSONObject("PageArr"));
                        if(adapter.getThisPage() == 1){
                            dataList.clear();
                            for(int i=0; i<dicArr.length();i++){
                                dataList.add(JSONUtils.jsonObjectToContentValues(dicArr.getJSONObject(i)));
                            }
                        }else{
                            for(int i=0; i<dicArr.length();i++){
                                checkAndWriteToArr(dataList, JSONUtils.jsonObjectToContentValues(dicArr.getJSONObject(i)));
                            }
                        }

                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();

                    } else if (responseJson.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(responseJson.getString("Message"));
                    }
                }

            } catch (Exception e) {
                System.out.println("loadListCall Exception A:"+e);
            } finally {
                // This runs on every outcome, including the early return on an empty reply, so the
                // pull spinner and loading animation always end.
                pullRefreshView.finishRefresh();

                if(loadingView.isStarting){
                    loadingView.stopAnimation();
                }

            }

        });

    }

    /**
     * 检测数据是否已存在于目标数组中（按ID比较），不存在则添加
     * @param arr               目标数组
     * @param checkDic          检测数据
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues checkDic){

        // Linear scan comparing the Integer IDs. For example, if arr holds IDs 5 and 6, a row with
        // ID 6 is skipped and a row with ID 7 is appended.
        try {
            for(int i=0; i<arr.size();i++){
                if(arr.get(i).getAsInteger("ID").equals(checkDic.getAsInteger("ID"))){
                    return;
                }
            }

            arr.add(checkDic);

        } catch (Exception e){
            System.out.println("checkAndWriteToArr Exception:"+e);
        }

    }

}
