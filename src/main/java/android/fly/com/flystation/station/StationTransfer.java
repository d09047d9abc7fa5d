/*
 * Shows two swipeable pages under a segmented header: a form that submits a transfer from the
 * station's balance to a chosen recipient, and a paged, pull-to-refresh list of past transfers.
 * The header and the page scroll view keep each other's selection in step through their listeners.
 * Each page's content is built once by drawColumnSonView, cached in columnSonViewDic under the key
 * from columnSign, and moved into whichever container the scroll view asks for. The recipient is
 * handed back by another fragment through backTag and backInfo and applied when this fragment
 * becomes visible again. Both requests go through apiRequest with the name of the method that
 * handles the reply (submitCall or loadListCall), and those handlers do their view updates inside
 * a Runnable posted to myHandler.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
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

public class StationTransfer extends MyFragment {
    /**
     * Current page, 0 for the transfer form and 1 for the records list; the page scroll view
     * reports it as its default page.
     */
    private Integer                         columnIndex = null;
    private ArrayList<String>               columnNameArr = null;
    private MySegColumn mySegColumn = null;
    private PageScrollView                  pageScrollView = null;
    /**
     * Cache of page content views keyed by columnSign, so each page is inflated and wired only
     * once and then re-parented as pages change.
     */
    private HashMap<String, View>           columnSonViewDic = null;

    /**
     * Public so another fragment can hand back a choice: onFragmentManagerBackStackChanged checks
     * backTag, and updateStationToUserCell copies backInfo into the recipient fields.
     */
    public String                           backTag = null;
    public ContentValues                    backInfo = null;

    /**
     * Selected recipient. submitButtonClick accepts only when ID, name and mobile are all
     * non-null, and changing the recipient type resets all four.
     */
    private String toID = null;
    private String toName = null;
    private String toMobile = null;
    private String toUserName = null;

    private SelectView toTypeSelectView = null;
    private Button toUserNameBtn = null;
    private MyNumEditText amountEditText = null;
    private EditText markEditText = null;

    private Button submitButton = null;//提交按钮

    /**
     * Stays null until the form page is built, which is why showAllowAmount checks it first.
     */
    public TextView allowAmount = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_transfer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lists and the view cache are created only on first start, so a re-created view keeps the
        // last selected page and the already built page views.
        if (isFirstStart) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要转账");
            columnNameArr.add("转账记录");

            columnSonViewDic = new HashMap<>();
        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });

        setNavigationTitle("申请转账");
        setBackButtonDefault();

        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard tied to the amount field before the fragment goes away.
        hiddenKeyboard();
        super.onDestroy();
    }

    //返回当前页面的时候
    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Runs only while this fragment is really showing, for example after a fragment pushed on
        // top has been popped.
        if (this.isTrueVisible()) {
            showAllowAmount();
            //延迟500毫秒再刷新
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {  // 回调函数中返回结果

                    if(backTag == "SearchToUser"){
                        updateStationToUserCell();
                    }

                }
            }, 500);
        }
    }

    //更新选择的转入对象
    public void updateStationToUserCell(){
        try {

            // A non-empty backInfo fills the recipient fields and the button; an empty one, as
            // left after the recipient type changes, resets them to the placeholder text. A null
            // backInfo raises an exception that the catch only prints.
            if(backInfo.size() != 0){
                toID = backInfo.getAsString("ID");
                toName = backInfo.getAsString("Name");
                toMobile = backInfo.getAsString("Mobile");
                toUserName = backInfo.getAsString("UserName");

                // The button shows three lines: name, user name and mobile.
                toUserNameBtn.setText(toName
                        + "\n" + toUserName
                        + "\n" + toMobile);
            }
            else{
                toID = null;
                toName = null;
                toMobile = null;
                toUserName = null;

                toUserNameBtn.setText("点击选择");
            }

        } catch (Exception e) {
            System.out.println("updateTruckUserToUserCell" + e);
        }
    }

    public void drawTopView() {
        this.mySegColumn.setDefault(2);
        this.mySegColumn.itemTitleArr = columnNameArr;
        this.mySegColumn.itemSelectedIndex = columnIndex;
        // Screen width minus 40 is split evenly by integer division; for a 1080-pixel screen and
        // two titles each item is (1080 - 40) / 2 = 520.
        this.mySegColumn.itemWidth = (MyFunction.screenWidth - 40)/columnNameArr.size();
        this.mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int index) {
        // The index argument is not used; the header's own selected index is read instead, and the
        // page moves only when it differs from the current page, so changeToPage selecting the
        // header item does not bounce back here.
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView() {

        //滑动切换分页的视图
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int page) {

                // Builds the page content on first request and reuses the cached view afterwards.
                String nowPageSign = columnSign(page);

                if (!columnSonViewDic.containsKey(nowPageSign)) {
                    columnSonViewDic.put(nowPageSign, drawColumnSonView(page));
                }

                //pageView完全一样的布局
                LinearLayout pageView = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                // A view can have only one parent, so the cached content is detached from its
                // previous container first; adding it while still attached would make addView
                // throw.
                LinearLayout theParent = (LinearLayout) columnSonViewDic.get(nowPageSign).getParent();
                if (theParent != null) {
                    theParent.removeView(columnSonViewDic.get(nowPageSign));
                }
                pageView.addView(columnSonViewDic.get(nowPageSign));

                return pageView;
            }

            @Override
            public int totalPage() { return columnNameArr.size(); }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }

            @Override
            public int defaultPage() { return columnIndex; }

            @Override
            public boolean showPageControll() {
                return false;
            }

            @Override
            public void changeViewTag(View myView, int oldPage, int newPage) {//为可重用View更新动态内容
                // Reuses the container the scroll view hands back: it is emptied, then the cached
                // content for newPage is detached from any old parent and added. The cast assumes
                // the container is the LinearLayout made in viewForPage.
                try {
                    String newPageSign = columnSign(newPage);

                    if (!columnSonViewDic.containsKey(newPageSign)) {
                        columnSonViewDic.put(newPageSign, drawColumnSonView(newPage));
                    }

                    LinearLayout nowPage = (LinearLayout) myView;
                    nowPage.removeAllViews();
                    LinearLayout theParent = (LinearLayout) columnSonViewDic.get(newPageSign).getParent();
                    if (theParent != null) {
                        theParent.removeView(columnSonViewDic.get(newPageSign));
                    }

                    nowPage.addView(columnSonViewDic.get(newPageSign));
                }
                catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int newPage) {
                // Selects the header item only when it differs, which keeps header and pages from
                // triggering each other in a loop.
                if(mySegColumn.itemSelectedIndex != newPage) {
                    mySegColumn.selectItem(newPage);
                }
                columnIndex = newPage;

                //转账记录，但还没有加载
                if(newPage == 1 && adapter.isFirstLoad()) {
                    loadList(1);
                }
                else{
                    showAllowAmount();
                }
            }
        });
        pageScrollView.reloadData();

    }

    /**
     * The parameter shadows the field of the same name; 0 builds the form and any other value
     * builds the records list.
     */
    public View drawColumnSonView(int columnIndex) {
        if (columnIndex == 0) {
            ScrollView view = (ScrollView) mInflater.inflate(R.layout.station_transfer_submit, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setTag(columnIndex);

            //数字键盘相关设置
            amountEditText = (MyNumEditText) view.findViewById(R.id.CellAmount);
            // The amount field shares the fragment's numeric keyboard and is limited to 11
            // characters; init is called after these settings are in place.
            amountEditText.myNumKeyboard = this.myNumKeyboard;//引用数字键盘
            amountEditText.myNumKeyboardFHType = 2;
            amountEditText.setInputLimit(11);//输入长度限制
            amountEditText.init();

            markEditText = (EditText) view.findViewById(R.id.CellMark);

            ArrayList<String> typeArr = new ArrayList<>();
            typeArr.add("配送站");
            typeArr.add("承运人");

            toTypeSelectView = (SelectView)view.findViewById(R.id.ToUserTypeSelectView);
            toTypeSelectView.itemTitleArr = typeArr;
            toTypeSelectView.itemPopTitle = "请选择转入类型";
            toTypeSelectView.itemPerRowBtnCount = 1;
            toTypeSelectView.itemTitleMinWidth = 100;
            // The selection popup is looked up on the fragment's view, not inside this page.
            toTypeSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
            toTypeSelectView.setSingleSelect();
            toTypeSelectView.reloadData();
            toTypeSelectView.setSelectViewListener(new SelectViewListener() {
                // Remembers the type selected when the listener was attached; on popup close a
                // different selection clears the recipient and backInfo, so a later return cannot
                // restore a recipient of the other type, then this value is updated.
                String  selectTypeValue = toTypeSelectView.itemSelectedTitleArr().get(0);

                @Override
                public void selectViewItemSelectedChange() {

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
                    if(!selectTypeValue.equals(toTypeSelectView.itemSelectedTitleArr().get(0))){
                        toID = null;
                        toName = null;
                        toMobile = null;
                        toUserName = null;
                        toUserNameBtn.setText("点击选择");

                        selectTypeValue = toTypeSelectView.itemSelectedTitleArr().get(0);

                        if(backInfo != null){
                            backInfo.clear();
                        }
                    }
                }

                @Override
                public boolean selectViewItemAllowClick(MyButton sender) {
                    return true;
                }
            });

            toUserNameBtn = (Button)view.findViewById(R.id.CellToUserNameBtn);
            toUserNameBtn.setTag((int)-1);
            toUserNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchOnClick(view);
                }
            });

            allowAmount = (TextView)view.findViewById(R.id.CellAllowAmount);
            // Shows the balance as soon as its label exists.
            showAllowAmount();

            submitButton = (Button)view.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitButtonClick();
                }
            });

            return view;
        }
        else {
            // The records page creates pullRefreshView, dataList and adapter here; loadListCall,
            // loadNextPage and changeToPage use these, so this branch must have run before them.
            pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
            pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pullRefreshView.setTag(columnIndex);

            dataList = new ArrayList<>();
            adapter = new StationTransferAdapter(myContext, dataList);

            ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(adapter);//给ListView添加数据

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is visible and the list has more than one row; for
                    // 10 rows with the first visible at 5 and 5 visible, 5 + 5 >= 10 requests the
                    // next page. loadList ignores the call while the loading animation runs, so
                    // repeated scroll events do not stack requests.
                    if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        if (adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            });

            //监听刷新事件
            pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
                @Override
                public void onRefresh(PullRefreshView pullRefreshView) {
                    //延时200ms执行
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

    public void showAllowAmount(){
        if (allowAmount != null) {
            // When Amount2Cash is 1 the total remaining balance is shown, otherwise Amount1Left;
            // submitButtonClick applies the same rule for its limit.
            ContentValues stationDetail = user.stationDetail();
            ContentValues moneyArrDetail = user.stationMoneyArrDetail();

            if(stationDetail.getAsInteger("Amount2Cash") == 1){
                allowAmount.setText(moneyArrDetail.getAsDouble("TotalLeft") + "元");
            }
            else{
                allowAmount.setText(moneyArrDetail.getAsDouble("Amount1Left") + "元");
            }
        }
    }

    public String columnSign(int columnIndex) {
        // For page 1 the key is "StationTransfer_1".
        return "StationTransfer_" + columnIndex;
    }

    public void hiddenKeyboard(){
        //强制隐藏软键盘
        InputMethodManager imm =(InputMethodManager)myContext.getSystemService(myContext.INPUT_METHOD_SERVICE);
        // Only acts once the form page exists, since the amount field is created there.
        if (amountEditText != null) {
            imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
            amountEditText.clearFocus();
        }
    }

    public void clearInput(){
        // Needs the form page to have been built; both fields are created in drawColumnSonView.
        amountEditText.setText("");
        markEditText.setText("");
    }

    public void submitButtonClick() {
        // Checks run in order: empty amount, amount not above zero, recipient chosen, type chosen,
        // amount within the balance, and only then the confirmation dialog. A value that fails to
        // parse ends in the empty catch with no message.
        try {
            if(amountEditText.getText().length() == 0){
                dropHUD.showFailText("请输入转账金额！");
                amountEditText.requestFocus();
                return;
            }

            //判断资金是否足够
            ContentValues moneyArrDetail = user.stationMoneyArrDetail();

            //输入的转账金额小于等于0
            if(Double.parseDouble(amountEditText.getText().toString())<=0){
                dropHUD.showFailText("转账金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            };

            // Recipient user name is not part of this check; only ID, name and mobile are.
            if (toID != null && toName != null && toMobile != null) {
                if(toTypeSelectView.itemSelectedTitleArr().get(0) == null){
                    dropHUD.showFailText("请选择转出方类型！");
                    return;
                }

                double nowAmount = 0;
                ContentValues stationDetail = user.stationDetail();
                // With TotalLeft at 100.0 and an amount of 120, the next check rejects the
                // request.
                if(stationDetail.getAsInteger("Amount2Cash") == 1){
                    nowAmount = moneyArrDetail.getAsDouble("TotalLeft");
                }
                else{
                    nowAmount = moneyArrDetail.getAsDouble("Amount1Left");
                }
                //要转账的金额大于可用金额
                if(Double.parseDouble(amountEditText.getText().toString()) > nowAmount){
                    dropHUD.showFailText("可转出资金不足，申请失败！");
                    amountEditText.requestFocus();
                    return;
                };

                // The keyboard is hidden before the confirmation dialog opens.
                hiddenKeyboard();
                MyDialog.Builder myDialog = new MyDialog.Builder(myContext);

                myDialog.setTitle("操作提示").setMessage("确认提交申请吗？").setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The request is built only on confirmation, so the amount, mark, type and
                        // recipient are read as they stand at that moment; the sender is the
                        // station's ID with a fixed sender type.
                        ContentValues userDetail = user.detail();
                        ContentValues stationDetail = user.stationDetail();

                        ContentValues parm = new ContentValues();
                        parm.put("MainUrl", "https://api.delivery-service.example/");
                        parm.put("LessUrl", "https://api.delivery-service.example/");
                        parm.put("ScriptPath", "api/station/TransferAdd.php");
                        parm.put("Token", userDetail.getAsString("Token"));
                        parm.put("ToID", toID);
                        parm.put("ToType", toTypeSelectView.itemSelectedTitleArr().get(0));
                        parm.put("FromUserID", stationDetail.getAsString("ID").toString());
                        parm.put("FromType", "配送站");
                        parm.put("Amount", amountEditText.getText().toString());
                        parm.put("Info", "转账");
                        parm.put("Mark", markEditText.getText().toString());

                        // The animation started here is stopped in submitCall, and while it runs
                        // loadList skips any request.
                        loadingView.startAnimation();//播放开始动画
                        apiRequest.post(parm, "submitCall");
                    }
                }).create().show();
            }
            else{
                dropHUD.showFailText("请选择对方信息！");
            }
        }
        catch (Exception e) {

        }
    }

    public void submitCall(ContentValues contentValues, final String returnString) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {  // 回调函数中返回结果
                loadingView.stopAnimation();
                // An empty reply counts as a network failure. Result 1 stores the returned user
                // data, clears the form, refreshes the balance, resets adapter.pageArr (which
                // loadListCall refills) and switches both header and pages to the records list.
                // Result -1 clears the stored user and runs the login check; other results show
                // the server message. A reply without Result, or one that fails to parse, changes
                // nothing.
                if (returnString.length() != 0) {
                    try {
                        JSONObject returnJSON = new JSONObject(returnString);
                        if(returnJSON.has("Result")){
                            if(returnJSON.getInt("Result")==1){
                                //确认更新会员信息
                                if(returnJSON.has("RowUser")){
                                    JSONObject jsonObject = returnJSON.getJSONObject("RowUser");
                                    user.writeUserDic(jsonObject);
                                }
                                //业务操作
                                dropHUD.showSuccessText(returnJSON.getString("Message"));
                                clearInput();
                                showAllowAmount();
                                adapter.pageArr = null;
                                mySegColumn.selectItem(1);
                                pageScrollView.selectPage(1);
                            }
                            else if(returnJSON.getInt("Result")==-1){//强制退出
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else{
                                //其它情况dropHUD提示
                                dropHUD.showFailText(returnJSON.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    private List<ContentValues> dataList = null;
    private StationTransferAdapter adapter = null;
    /**
     * Records-page state, all created together in drawColumnSonView.
     */
    PullRefreshView pullRefreshView = null;//上拉下拉刷新（含ListView）

    public void refreshList() {
        try {
            //网络判断
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
                return;//回
            }

            loadList(1);
        } catch (Exception e) {
        }
    }

    public void loadNextPage() {
        try {
            // Asks the adapter for the next page number and loads it only if one exists.
            if (adapter.hasNextPage()) {
                loadList(adapter.getNextPage());
            }
        } catch (Exception e) {
        }
    }

    public void loadList(int page) {
        if(!myFunc.isEnableInternet(myContext)){
            dropHUD.showNoNetworkFail();
            return;//回
        }

        // Only one request runs at a time: a running loading animation, including one from a
        // submit, makes this call do nothing.
        if(loadingView.isStarting){
            return;
        }

        ContentValues userDetail = user.detail();
        ContentValues parm = new ContentValues();
        parm.put("MainUrl", "https://api.delivery-service.example/");
        parm.put("LessUrl", "https://api.delivery-service.example/");
        parm.put("ScriptPath", "api/station/TransferList.php");
        parm.put("Token", userDetail.getAsString("Token"));
        parm.put("UserID", userDetail.getAsString("ID"));
        // Pages are requested ten records at a time with the user's token and ID; page 1 is the
        // first page.
        parm.put("Page", page);
        parm.put("PageSize", 10);

        apiRequest.get(parm, "loadListCall");
        loadingView.startAnimation();
    }

    public void loadListCall(ContentValues contentValues, final String returnString) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {  // 回调函数中返回结果
                try {
                    if (returnString.length() != 0) {
                        JSONObject returnJSON = new JSONObject(returnString);
                        if (returnJSON.has("Result")) {
                            //返回正确
                            if (returnJSON.getInt("Result") == 1) {
                                //确认更新会员信息
                                if (returnJSON.has("RowUser")) {
                                    JSONObject jsonObject = returnJSON.getJSONObject("RowUser");
                                    user.writeUserDic(jsonObject);
                                }

                                // The page info from the reply is stored on the adapter before its
                                // current page is checked below.
                                JSONArray resultArr = returnJSON.getJSONArray("ResultArr");
                                adapter.pageArr = myFunc.jsonObjectToContentValues(returnJSON.getJSONObject("PageArr"));

                                //刷新数据
                                //第一页，原有数据全部清空
                                if (adapter.getThisPage() == 1) {
                                    dataList.clear();
                                    for (int i = 0; i < resultArr.length(); i++) {
                                        dataList.add(myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                    }
                                } else {
                                    //除第一页外，追加数据
                                    for (int i = 0; i < resultArr.length(); i++) {
                                        //写入数组的同时检查是否已经存在
                                        adapter.checkAndWriteToArr(dataList, myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                    }
                                }

                                //列表数据
                                adapter.setList(dataList);
                                //更新显示
                                adapter.notifyDataSetChanged();
                            } else if (returnJSON.getInt("Result") == -1) {//强制退出
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                //其它情况dropHUD提示
                                dropHUD.showFailText(returnJSON.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                } catch (Exception e) {//解析异常
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    pullRefreshView.finishRefresh();
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    public void searchOnClick(View sender) {
        // The search is opened for the currently selected recipient type; its choice comes back
        // through backTag and backInfo.
        StationSearchToUser searchUser = new StationSearchToUser();
        searchUser.kindTitle = toTypeSelectView.itemSelectedTitleArr().get(0);
        startFragment(searchUser);
    }
}
