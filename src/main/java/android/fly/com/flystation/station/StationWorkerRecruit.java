/*
 * Two-page screen for recruiting delivery workers: a top segment bar and a swipeable page view
 * stay in sync, with a request form on page 0 and a paged list of past requests on page 1.
 * onActivityCreated builds the bar and the pager, whose listener builds each page's content once
 * and caches it, then asks the server for the wage and monthly-delivery options used by the form.
 * A submit posts the form fields, and on success it clears the text fields and jumps to the record
 * page. The record list loads 10 rows per page, replacing the rows on page 1 and appending new IDs
 * on later pages. Every server reply is handled inside myHandler.post, and loadingView.isStarting
 * makes initData and loadList drop a call while another request is still running.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myview.ChangeAddressPopwindow;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.os.Bundle;
import android.view.Gravity;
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

public class StationWorkerRecruit extends MyFragment {

    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;

    /**
     * Index of the page currently shown. It is read by defaultPage and updated by changeToPage, so
     * a restart of the fragment reopens the last page.
     */
    private Integer columnIndex;
    private ArrayList<String> columnNameArr;
    /**
     * Cache of built page contents keyed by columnSign(page), so each page's form or list is built
     * only once and then moved between wrapper layouts.
     */
    private HashMap<String,View> columnSonViewDic = null;

    private TextView recruitNumEditText = null;//招聘人数
    private TextView districtEditText = null;//工作地点
    private SelectView expectWageSelectView = null;//预计工资
    private SelectView monthlyDeliverySelectView = null;//月配送量
    private SelectView isCarSelectView = null;//是否自带车辆
    private SelectView isRoomSelectView = null;//是否提供住宿
    private SelectView isFoodSelectView = null;//是否提供餐饮
    private EditText contentEditText = null;//需求描述
    private Button submitButton = null;//提交按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.station_worker_recruit,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        //初始化参数
        if(isFirstStart){
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("招聘申请");
            columnNameArr.add("申请记录");
            columnSonViewDic = new HashMap<>();
        }

        // This must be set before initData at the end of this method, because initData sends it as
        // the ScriptPath and the field starts out null.
        initDataApiUrl = "api/station/StationWorkerRecruitInitData.php";

        //加载内容
        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });
        setNavigationTitle("招聘送水员");
        setBackButtonDefault();
        // drawTopView needs mySegColumn, which is found above. drawPageScrollView assigns
        // pageScrollView, which mySegColumnItemClick reads.
        drawTopView();
        drawPageScrollView();

        // The callback configures expectWageSelectView and monthlyDeliverySelectView, and those
        // two fields are assigned only in drawColumnSonView(0).
        initData();//加载初始化数据
    }

    @Override
    public void onDestroy(){
        // Called before super.onDestroy so the keyboard is hidden while contentEditText is still
        // attached to its window.
        hiddenKeyboard();
        super.onDestroy();
    }

    /*--------------------构建界面 Start------------------*/
    //构建顶部选择
    public void drawTopView(){
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // The two tabs share the screen width minus 40, using integer division. For example, with
        // a screen width of 1080, each tab is (1080-40)/2 = 520 wide.
        mySegColumn.itemWidth = (MyFunction.screenWidth-40)/columnNameArr.size();
        mySegColumn.reloadData();
    }

    //顶部选择被点击
    public void mySegColumnItemClick(int position){
        // Uses the bar's itemSelectedIndex rather than the position argument, and only moves the
        // pager when it is not already on that page.
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex){
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    //构建内容
    public void drawPageScrollView(){
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int page) {
                String sign = columnSign(page);
                if(!columnSonViewDic.containsKey(sign)){
                    columnSonViewDic.put(sign,drawColumnSonView(page));
                }
                LinearLayout linearLayout = (LinearLayout)mInflater.inflate(R.layout.public_linearlayout, null, false);
                // The parent is always a wrapper LinearLayout created in viewForPage or passed to
                // changeViewTag, which is why the cast holds.
                LinearLayout parent = (LinearLayout) columnSonViewDic.get(sign).getParent();
                if(parent != null){
                    parent.removeView(columnSonViewDic.get(sign));
                }
                linearLayout.addView(columnSonViewDic.get(sign));
                return linearLayout;
            }

            @Override
            public void changeViewTag(View view, int tag, int page) {
                try{
                    String sign = columnSign(page);
                    if(!columnSonViewDic.containsKey(sign)){
                        columnSonViewDic.put(sign,drawColumnSonView(page));
                    }
                    LinearLayout linearLayout = (LinearLayout)view;
                    linearLayout.removeAllViews();
                    LinearLayout parent = (LinearLayout) columnSonViewDic.get(sign).getParent();
                    if(parent != null){
                        parent.removeView(columnSonViewDic.get(sign));
                    }
                    linearLayout.addView(columnSonViewDic.get(sign));
                }
                catch (Exception e){
                    System.out.println(e);
                }
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public void changeToPage(int page) {
                // Keeps the top bar in step with swipes. selectItem is only called when the bar
                // shows a different index.
                if(mySegColumn.itemSelectedIndex != page){mySegColumn.selectItem(page);}
                columnIndex = page;

                // The record list is requested the first time page 1 is shown. adapter is created
                // when page 1's view is built, and adapter.isFirstLoad() decides whether a load is
                // needed.
                if(page == 1 && adapter.isFirstLoad()){loadList(1);}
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

    //获取子视图
    public View drawColumnSonView(int index){
        //招聘申请
        if(index == 0){
            ScrollView scrollView = (ScrollView)mInflater.inflate(R.layout.station_worker_recruit_submit, null, false);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scrollView.setTag(index);

            recruitNumEditText = (TextView)scrollView.findViewById(R.id.CellRecruitNum);
            districtEditText = (TextView)scrollView.findViewById(R.id.DistrictTextView);
            districtEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fixed default province, city and district for the address picker, used
                    // when the field is empty or does not split into exactly three parts.
                    String province_init = "贵州省";
                    String city_init = "贵阳市";
                    String district_init = "乌当区";
                    if(districtEditText.getText().length() > 0){
                        try{
                            // The text is split on single spaces, which matches the "province city
                            // district" format written by the picker callback. A previous pick
                            // therefore reopens the picker at the same place; for example, "A B C"
                            // gives three parts.
                            String[] thisValue = districtEditText.getText().toString().split(" ");
                            if(thisValue.length == 3){
                                province_init = thisValue[0];
                                city_init = thisValue[1];
                                district_init = thisValue[2];
                            }
                        }
                        catch (Exception e){

                        }
                    }
                    ChangeAddressPopwindow mChangeCityPopwindow = new ChangeAddressPopwindow(myContext,province_init,city_init,district_init);
                    hideKeyboard();
                    mChangeCityPopwindow.showAtLocation(districtEditText, Gravity.BOTTOM, 0, 0);
                    mChangeCityPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                        @Override
                        public void onClick(String province, String city, String district) {
                            districtEditText.setText(province+" "+city+" "+district);
                            // These three fields, not the displayed text, are what
                            // submitButtonClick checks and sends.
                            provinceStr = province;
                            cityStr = city;
                            districtStr = district;
                        }
                    });
                }
            });
            expectWageSelectView = (SelectView)scrollView.findViewById(R.id.ExpectWageSelectView);
            monthlyDeliverySelectView = (SelectView)scrollView.findViewById(R.id.MonthlyDeliverySelectView);

            isCarSelectView = (SelectView)scrollView.findViewById(R.id.IsCarSelectView);
            // Each yes/no selector offers two titles with single selection, and the chosen title
            // string is what gets sent as IsCar, IsRoom or IsFood.
            isCarSelectView.itemTitleArr = myFunc.strArrToList(new String[]{"是","否"});
            isCarSelectView.itemPopTitle = "请选择是否自带车辆";
            isCarSelectView.itemPerRowBtnCount = 1;
            isCarSelectView.itemTitleMinWidth = 100;
            // All selectors share one PopView, which is looked up on the fragment's own view
            // rather than inside this scroll view.
            isCarSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
            isCarSelectView.setSingleSelect();
            isCarSelectView.reloadData();
            isCarSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            isRoomSelectView = (SelectView)scrollView.findViewById(R.id.IsRoomSelectView);
            isRoomSelectView.itemTitleArr = myFunc.strArrToList(new String[]{"是","否"});
            isRoomSelectView.itemPopTitle = "请选择是否提供住宿";
            isRoomSelectView.itemPerRowBtnCount = 1;
            isRoomSelectView.itemTitleMinWidth = 100;
            isRoomSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
            isRoomSelectView.setSingleSelect();
            isRoomSelectView.reloadData();
            isRoomSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            isFoodSelectView = (SelectView)scrollView.findViewById(R.id.IsFoodSelectView);
            isFoodSelectView.itemTitleArr = myFunc.strArrToList(new String[]{"是","否"});
            isFoodSelectView.itemPopTitle = "请选择是否提供餐饮";
            isFoodSelectView.itemPerRowBtnCount = 1;
            isFoodSelectView.itemTitleMinWidth = 100;
            isFoodSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
            isFoodSelectView.setSingleSelect();
            isFoodSelectView.reloadData();
            isFoodSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            contentEditText = (EditText)scrollView.findViewById(R.id.Content);
            submitButton = (Button)scrollView.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitButtonClick();
                }
            });

            return scrollView;
        }
        //申请记录
        else{
            // Stored in a field so that refreshList and loadListCall can end the pull-to-refresh
            // animation.
            pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview,null,false);
            pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pullRefreshView.setTag(index);
            // dataList and adapter exist only after this page is built. loadListCall changes
            // dataList in place and then hands the same list back to the adapter.
            dataList = new ArrayList<ContentValues>();
            adapter = new StationWorkerRecruitAdapter(myContext,dataList);
            ListView listView = (ListView)pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page when the last row comes into view. For example, with 10
                    // rows, the first visible at 4 and 6 visible, 4+6 = 10 >= 10. Lists of 0 or 1
                    // rows never trigger this, and repeated triggers are dropped by the loading
                    // guard in loadList.
                    if(totalItemCount > 1 && firstVisibleItem+visibleItemCount >= totalItemCount && adapter.hasNextPage()){
                        loadNextPage();
                    }
                }
            });
            pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
                public void onRefresh(PullRefreshView view) {
                    // The refresh starts 200 ms after the pull, on myHandler.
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

    //构建分列Sign
    public String columnSign(int index){
        // Cache key for a page; page 0 gives "StationComplain_0".
        return "StationComplain_"+index;
    }

    /*--------------------构建界面 End------------------*/

    /*--------------------招聘申请 Start------------------*/
    private String initDataApiUrl = null;//加载初始化数据api接口地址
    /**
     * Option titles taken from the "Value" field of each entry in the init data reply.
     */
    private ArrayList<String> expectWageArr;//预计工资Arr
    private ArrayList<String> monthlyDeliveryArr;//月配送量Arr

    /**
     * These stay empty until the address picker callback sets them.
     */
    private String provinceStr = "";//省
    private String cityStr = "";//市
    private String districtStr = "";//区

    //隐藏键盘
    public void hiddenKeyboard(){
        // Hides the soft keyboard using contentEditText's window token. This does nothing until
        // the form page has been built.
        InputMethodManager imm = (InputMethodManager) myContext.getSystemService(myContext.INPUT_METHOD_SERVICE);
        if (contentEditText != null){
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(),0);
            contentEditText.clearFocus();
        }
    }

    //清空内容
    public void clearInput(){
        // Only the three text fields are cleared.
        recruitNumEditText.setText("");
        districtEditText.setText("");
        contentEditText.setText("");
    }

    //提交按钮被点击
    public void submitButtonClick(){
        try {
            // Text that is not a number makes parseInt throw, and the catch below shows a message,
            // so nothing is sent. A count of 0 or less shows a message too.
            if (recruitNumEditText.getText().length()==0 || Integer.parseInt(recruitNumEditText.getText().toString())<=0 ) {
                dropHUD.showFailText("请输入正确的招聘人数！");
                recruitNumEditText.requestFocus();
                return;
            }

            // Until the address picker callback runs, these still hold their initial empty values
            // and this check stops the submit.
            if (provinceStr == "" || cityStr == "" || districtStr == "") {
                dropHUD.showFailText("请选择工作地点！");
                districtEditText.requestFocus();
                return;
            }
            // An empty list of selected titles means nothing has been chosen in that selector.
            if (expectWageSelectView.itemSelectedTitleArr().size() == 0) {
                dropHUD.showFailText("请选择预计工资！");
                expectWageSelectView.requestFocus();
                return;
            }
            if (monthlyDeliverySelectView.itemSelectedTitleArr().size() == 0) {
                dropHUD.showFailText("请选择月配送量！");
                monthlyDeliverySelectView.requestFocus();
                return;
            }

            hiddenKeyboard();

            // The Token for the request is read from the stored user details.
            ContentValues thisArgument = user.detail();

            ContentValues parm = new ContentValues();
            parm.put("MainUrl", "https://api.water-delivery.example/");
            parm.put("LessUrl", "https://api.water-delivery.example/");
            parm.put("ScriptPath", "api/station/StationWorkerRecruitAdd.php");
            parm.put("Token", thisArgument.getAsString("Token"));
            parm.put("RecruitNum", recruitNumEditText.getText().toString());
            parm.put("Province", provinceStr);
            parm.put("City", cityStr);
            parm.put("District", districtStr);
            // Only the wage and delivery selectors are checked above. The three yes/no selectors
            // are read with get(0) without a check, so an empty selection throws and the catch
            // shows a message instead of sending.
            parm.put("ExpectWage", expectWageSelectView.itemSelectedTitleArr().get(0).toString());
            parm.put("MonthlyDelivery", monthlyDeliverySelectView.itemSelectedTitleArr().get(0).toString());
            parm.put("IsCar", isCarSelectView.itemSelectedTitleArr().get(0).toString());
            parm.put("IsRoom", isRoomSelectView.itemSelectedTitleArr().get(0).toString());
            parm.put("IsFood", isFoodSelectView.itemSelectedTitleArr().get(0).toString());
            parm.put("Content", contentEditText.getText().toString());
            // The second argument matches the name of the submitCall method below, so keep the two
            // in step if either is renamed.
            loadingView.startAnimation();
            apiRequest.post(parm , "submitCall");
        }
        catch (Exception e){
            dropHUD.showFailText("请检查招聘人数并完善所有选项！");
        }
    }

    //提交请求回调
    public void submitCall(ContentValues parm , final String returnText){
        // The reply is handled inside myHandler.post, and all view updates happen in that
        // runnable.
        myHandler.post(new Runnable() {
            public void run() {
                loadingView.stopAnimation();
                // An empty reply is treated as a network failure. Result 1 means success, -1
                // clears the user and asks for login again, and any other value shows the server's
                // Message. A reply without Result, or one that fails JSON parsing, shows nothing.
                if (returnText.length() != 0) {
                    try {
                        JSONObject returnJson = new JSONObject(returnText);
                        if (returnJson.has("Result")) {
                            if (returnJson.getInt("Result") == 1) {
                                if(returnJson.has("RowUser")){
                                    JSONObject rowUser = returnJson.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }

                                System.out.println(returnJson.getString("Message"));
                                dropHUD.showSuccessText(returnJson.getString("Message"));
                                clearInput();
                                // Setting pageArr to null drops the old paging state before the
                                // switch to the record page.
                                adapter.pageArr = null;
                                mySegColumn.selectItem(1);
                                pageScrollView.selectPage(1);
                            } else if (returnJson.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(returnJson.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                else{
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    //加载初始化数据
    public void initData(){
        // When offline, a message is shown and nothing is sent. When another request is still
        // running, this call is dropped rather than queued.
        if (!myFunc.isEnableInternet(myContext)){
            dropHUD.showNoNetworkFail();
            return;
        }
        if(loadingView.isStarting){
            return;
        }

        ContentValues thisArgument = user.detail();

        ContentValues parm = new ContentValues();
        parm.put("MainUrl", "https://api.water-delivery.example/");
        parm.put("LessUrl", "https://api.water-delivery.example/");
        parm.put("Token", thisArgument.getAsString("Token"));
        parm.put("ScriptPath", initDataApiUrl);
        apiRequest.get(parm , "initDataCall");

        // Starting the animation sets the isStarting flag that initData and loadList check, and
        // the callback stops it again.
        loadingView.startAnimation();
    }

    //加载数据请求回调
    public void initDataCall(ContentValues parm , final String returnText){
        myHandler.post(new Runnable() {
            public void run() {
                loadingView.stopAnimation();
                if (returnText.length() != 0) {
                    try {
                        JSONObject returnJson = new JSONObject(returnText);
                        if (returnJson.has("Result")) {
                            if (returnJson.getInt("Result") == 1) {
                                if(returnJson.has("RowUser")){
                                    JSONObject rowUser = returnJson.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                //填充预计工资
                                JSONArray expectWageJsonArr = returnJson.getJSONArray("ExpectWageArr");
                                // A new list is built on every reply, so options from an earlier
                                // reply are replaced rather than added to.
                                expectWageArr = new ArrayList<>();
                                expectWageArr.clear();
                                for (int i = 0; i < expectWageJsonArr.length(); i++) {
                                    JSONObject itemJson = expectWageJsonArr.getJSONObject(i);
                                    ContentValues itemCV = myFunc.jsonObjectToContentValues(itemJson);
                                    // Each array element is an object whose "Value" becomes one
                                    // option title; for example, [{"Value":"X"},{"Value":"Y"}]
                                    // gives ["X","Y"].
                                    expectWageArr.add(itemCV.getAsString("Value"));
                                }
                                // The selector is configured only after its options arrive, in the
                                // same steps used for the yes/no selectors.
                                expectWageSelectView.itemTitleArr = expectWageArr;
                                expectWageSelectView.itemPopTitle = "请选择预计工资";
                                expectWageSelectView.itemPerRowBtnCount = 1;
                                expectWageSelectView.itemTitleMinWidth = 100;
                                expectWageSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
                                expectWageSelectView.setSingleSelect();
                                expectWageSelectView.reloadData();
                                expectWageSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                                //填充月配送量
                                JSONArray monthlyDeliveryJsonArr = returnJson.getJSONArray("MonthlyDeliveryArr");
                                monthlyDeliveryArr = new ArrayList<>();
                                monthlyDeliveryArr.clear();
                                for (int i = 0; i < monthlyDeliveryJsonArr.length(); i++) {
                                    JSONObject itemJson = monthlyDeliveryJsonArr.getJSONObject(i);
                                    ContentValues itemCV = myFunc.jsonObjectToContentValues(itemJson);
                                    monthlyDeliveryArr.add(itemCV.getAsString("Value"));
                                }
                                monthlyDeliverySelectView.itemTitleArr = monthlyDeliveryArr;
                                monthlyDeliverySelectView.itemPopTitle = "请选择月配送量";
                                monthlyDeliverySelectView.itemPerRowBtnCount = 1;
                                monthlyDeliverySelectView.itemTitleMinWidth = 100;
                                monthlyDeliverySelectView.itemPopView = (PopView)findViewById(R.id.PopView);
                                monthlyDeliverySelectView.setSingleSelect();
                                monthlyDeliverySelectView.reloadData();
                                monthlyDeliverySelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                            } else if (returnJson.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(returnJson.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                else{
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /*--------------------招聘申请 End------------------*/

    /*--------------------申请记录 Start------------------*/
    PullRefreshView pullRefreshView = null;
    private List<ContentValues> dataList = null;
    private StationWorkerRecruitAdapter adapter = null;

    //刷新数据
    public void refreshList(){
        // This checks the network itself so it can end the pull-to-refresh animation, because
        // loadList returns early on that path without ending it.
        try{
            if (!myFunc.isEnableInternet(myContext)){
                dropHUD.showNoNetworkFail();
                if(pullRefreshView!=null){pullRefreshView.finishRefresh();}
                return;
            }
            // Page 1 makes loadListCall replace the list instead of appending to it.
            loadList(1);
        }
        catch (Exception e){

        }
    }

    //加载下一页数据
    public void loadNextPage(){
        try{
            if(adapter.hasNextPage()){
                // Exceptions here, such as adapter still being null, are swallowed.
                loadList(adapter.getNextPage());
            }
        }
        catch (Exception e){

        }
    }

    //加载分页数据
    public void loadList(int loadPage){
        if (!myFunc.isEnableInternet(myContext)){
            dropHUD.showNoNetworkFail();
            return;
        }
        if(loadingView.isStarting){
            return;
        }

        ContentValues thisArgument = user.detail();

        ContentValues parm = new ContentValues();
        parm.put("MainUrl", "https://api.water-delivery.example/");
        parm.put("LessUrl", "https://api.water-delivery.example/");
        parm.put("ScriptPath", "api/station/StationWorkerRecruitList.php");
        parm.put("Token", thisArgument.getAsString("Token"));
        // Pages are requested 10 rows at a time.
        parm.put("Page", loadPage);
        parm.put("PageSize", 10);
        apiRequest.get(parm , "loadListCall");

        loadingView.startAnimation();
    }

    //加载分页数据请求回调
    public void loadListCall(ContentValues parm , final String returnText){
        myHandler.post(new Runnable() {
            public void run() {
                try {
                    if(returnText.length() != 0) {
                        JSONObject returnJson = new JSONObject(returnText);
                        if(returnJson.has("Result")){
                            if(returnJson.getInt("Result") == 1){
                                if(returnJson.has("RowUser")){
                                    JSONObject rowUser = returnJson.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }

                                JSONArray resultJsonArr = returnJson.getJSONArray("ResultArr");
                                // pageArr is stored before getThisPage is read, so the page number
                                // comes from this reply. Page 1 replaces all rows, and any other
                                // page appends rows whose ID is new.
                                ContentValues pageArr = myFunc.jsonObjectToContentValues(returnJson.getJSONObject("PageArr"));
                                adapter.pageArr = pageArr;
                                if(adapter.getThisPage() == 1){
                                    dataList.clear();
                                    for (int i = 0; i < resultJsonArr.length(); i++) {
                                        JSONObject itemJson = resultJsonArr.getJSONObject(i);
                                        ContentValues itemCV = myFunc.jsonObjectToContentValues(itemJson);
                                        dataList.add(itemCV);
                                    }
                                }
                                else{
                                    for (int i = 0; i < resultJsonArr.length(); i++) {
                                        JSONObject itemJson = resultJsonArr.getJSONObject(i);
                                        ContentValues itemCV = myFunc.jsonObjectToContentValues(itemJson);
                                        checkAndWriteToArr(dataList, itemCV);
                                    }
                                }
                                // The same list object is passed back to the adapter and a redraw
                                // is requested.
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            }
                            else if (returnJson.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else{
                                dropHUD.showFailText(returnJson.getString("Message"));
                            }
                        }
                    }
                    else{
                        dropHUD.showNetworkFail();
                    }
                }
                catch (Exception e){
                    System.out.println("loadListCall Exception A:"+e);
                }
                finally {
                    // The refresh and loading animations end whether the reply succeeded, failed
                    // or threw.
                    pullRefreshView.finishRefresh();
                    if(loadingView.isStarting){ loadingView.stopAnimation(); }
                }
            }
        });
    }

    //本地校验验证添加item
    public void checkAndWriteToArr(List<ContentValues> arr , ContentValues cv){
        try {
            for (int i=0; i < arr.size(); i++){
                ContentValues arrCV = arr.get(i);
                if(arrCV.getAsInteger("ID").equals(cv.getAsInteger("ID"))){
                    return;
                }
            }
            arr.add(cv);
        }
        catch (Exception e){
            System.out.println("checkAndWriteToArr Exception:"+e);
        }
    }
    /*--------------------申请记录 End------------------*/

}
