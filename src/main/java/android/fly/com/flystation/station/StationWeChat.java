/*
 * Shows a two-page withdrawal screen: a segmented header above a paged scroller, where page 0 is a
 * form that withdraws an amount to the user's WeChat account and page 1 is a pull-to-refresh list
 * of past withdrawals. Header and scroller keep each other in step through their listeners, and
 * each page's view is built once by drawColumnSonView and then cached by column key. Every server
 * call sends the same script path with a different Action (WeChatInfo, Create or List) and names
 * its reply method by string. Each reply method reposts to myHandler, stops the shared loading
 * animation and, on Result -1, clears the stored user and sends the user to login. Balance and
 * account views are filled by showCashInfo. It runs when page 0 is built, after the WeChat info
 * arrives, after a successful withdrawal, on most page changes and when the fragment becomes
 * visible again.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.imageloader.ImageLoader;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myui.RoundImageView;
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

/**
 * The column names, page cache and image loader are created only while isFirstStart is true; the
 * view references below are reassigned whenever a page view is built.
 */
public class StationWeChat extends MyFragment {

    ////////////////////////////////////////////////////////////////////////////////

    //头部试图
    private MySegColumn mySegColumn  = null;
    private PageScrollView pageScrollView = null;  //下面视图

    private ArrayList<String> columnNameArr; //顶部标题
    /**
     * Page index shared by header and scroller: it starts at 0, is updated in changeToPage and is
     * returned as the scroller's default page.
     */
    private Integer columnIndex; //选中顶部

    /**
     * Each page's view is created on first request and kept here, then moved between whatever page
     * containers the scroller hands out.
     */
    private HashMap<String, View> columnSonViewDic = null; //栏目视图缓存

    /**
     * Filled by initWeChatInfoCall with PhotoUrl and NickName; showCashInfo shows each key only
     * once it is present.
     */
    private ContentValues weChatInfo = new ContentValues();//微信信息

    /**
     * These four views and the input and button below exist only after page 0 is built;
     * showCashInfo treats a non-null nameTextView as the sign that they are ready.
     */
    private RoundImageView userPhotoImageView = null;//头像
    private TextView nickNameTextView = null;//昵称
    private TextView nameTextView = null;//姓名
    private TextView totalLeftTextView = null;//可用资金

    private MyNumEditText amountEditText = null;//提现金额
    private Button submitButton = null;//提交

    //刷新视图
    PullRefreshView pullRefreshView = null;
    /**
     * Shared with the adapter: replaced on each build of page 1, cleared when a first-page reply
     * arrives and added to for later pages.
     */
    private List<ContentValues> dataList = null;
    private StationWeChatAdapter adapter = null;


    private ImageLoader imageLoader;

    ////////////////////////////////////////////////////////////////////////////////

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.station_wechat, container, false);
        return myView ;
    }
	
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);  // 调用父类方法
        /////////////////////////////////////////////////////////////////////////////////////////////////

        if (isFirstStart) {
            // Initialised only on first start; on later calls the existing page index, names,
            // cache and loader are reused.
            columnIndex = 0;

            columnNameArr = new ArrayList<String>();
            columnNameArr.add("我要提现");
            columnNameArr.add("提现记录");

            columnSonViewDic = new HashMap<String, View>();

            imageLoader = myFunc.getImageLoader(myContext);
        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn); // 获取视图控件

        //标题选择
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int newIndex) {
                // newIndex is not passed on; mySegColumnItemClick reads the header's own
                // itemSelectedIndex instead.
                mySegColumnItemClick(newIndex);
            }
        });

        setNavigationTitle("提现到微信");
        setBackButtonDefault();

        // drawTopView needs columnNameArr and columnIndex from above. drawPageScrollView then
        // builds the default page, and page 0's build calls showCashInfo before the WeChat info
        // request started by initWeChatInfo has answered.
        drawTopView();
        drawPageScrollView();
        initWeChatInfo();

        /////////////////////////////////////////////////////////////////////////////////////////////////

    }

    @Override
    public void onDestroy() {
        // Hides the numeric keyboard before teardown; hiddenKeyboard does only the service lookup
        // when page 0 was never built.
        hiddenKeyboard();
        super.onDestroy();
    }

    public void onFragmentManagerBackStackChanged() { //返回某层并且显示
        super.onFragmentManagerBackStackChanged();
        // Refreshes the balance when returning to this fragment, so the shown values match the
        // user data stored at that time.
        if (isTrueVisible()) {
            showCashInfo();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    //APP标题
    public void drawTopView() {
        mySegColumn.setDefault(2);

        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Splits the screen width less 40 evenly between the titles: with two titles on a
        // 1080-wide screen each item is (1080 - 40) / 2 = 520, using integer division.
        mySegColumn.itemWidth = (MyFunction.screenWidth - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }
	
	public void mySegColumnItemClick(int newIndex) {
        // Moves the scroller only when its current page differs from the header's selection, so
        // clicking the page already shown does nothing.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    //滚动视图
    public void drawPageScrollView() {

        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int pageIndex) {

                String columnSign = columnSign(pageIndex);

                // Builds the page view only on its first request; later requests reuse the cached
                // view.
                if (!columnSonViewDic.containsKey(columnSign)) {
                    columnSonViewDic.put(columnSign, drawColumnSonView(pageIndex));
                }

                LinearLayout cellLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);

                // An Android view can have only one parent, so the cached view is detached from
                // its previous container before it is added; without this, addView throws
                // IllegalStateException.
                LinearLayout oldParent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if (oldParent != null) {
                    oldParent.removeView(columnSonViewDic.get(columnSign));
                }
                cellLayout.addView(columnSonViewDic.get(columnSign));

                return cellLayout;
            }

            @Override
            public void changeViewTag(View pageView, int viewTag, int newIndex) {
                try {
                    // Reuses a recycled page container for another page: it is emptied, and the
                    // cached view for newIndex is detached from its old parent and moved in.
                    // Errors are only printed.
                    String columnSign = columnSign(newIndex);

                    if (!columnSonViewDic.containsKey(columnSign)) {
                        columnSonViewDic.put(columnSign, drawColumnSonView(newIndex));
                    }


                    LinearLayout cellLayout = (LinearLayout) pageView;
                    cellLayout.removeAllViews();

                    LinearLayout oldParent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (oldParent != null) {
                        oldParent.removeView(columnSonViewDic.get(columnSign));
                    }

                    cellLayout.addView(columnSonViewDic.get(columnSign));

                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public boolean showPageControll() {
                // No page indicator is shown under the scroller.
                return false;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }

            @Override
            public int defaultPage() {
                // Opens on the last chosen page, which is 0 on first start.
                return columnIndex;
            }

            @Override
            public void changeToPage(int newPageIndex) {

                // Keeps the header in step when the user swipes; the check avoids re-selecting the
                // item that started the change.
                if (mySegColumn.itemSelectedIndex != newPageIndex) {
                    mySegColumn.selectItem(newPageIndex);
                }
                columnIndex = newPageIndex;

                // The history list requests page 1 only while the adapter's isFirstLoad reports
                // true; every other switch, including a later return to page 1, just refreshes the
                // balance views.
                if (newPageIndex == 1 && adapter.isFirstLoad()) {
                    loadList(1);
                } else {
                    showCashInfo();
                }

            }
        });


        // Creates the default page through viewForPage.
        pageScrollView.reloadData();
    }
	
	/**
	 * Builds a page's content: index 0 gives the withdrawal form and any other index gives the
	 * history list, each time assigning the matching fields that the other methods use.
	 */
	public View drawColumnSonView(final int pageIndex) {

        //我要提现
        if (pageIndex == 0) {

            ScrollView view = (ScrollView) mInflater.inflate(R.layout.station_wechat_submit, null, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            view.setTag(pageIndex);

            //用户信息
            userPhotoImageView = (RoundImageView)view.findViewById(R.id.CellUserPhoto);
            nickNameTextView = (TextView)view.findViewById(R.id.CellNickName);
            nameTextView = (TextView)view.findViewById(R.id.CellName);//姓名
            totalLeftTextView = (TextView)view.findViewById(R.id.CellTotalLeft);//可用资金

            //提现金额
            amountEditText = (MyNumEditText) view.findViewById(R.id.CellAmount);
            amountEditText.myNumKeyboard = myNumKeyboard;
            amountEditText.myNumKeyboardFHType = 2;
            amountEditText.setInputLimit(11);//约束输入
            // Called last so that it runs with the keyboard and settings assigned above.
            amountEditText.init();

            //提交
            submitButton = (Button)view.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitButtonClick();
                }
            });

            // Fills the form at once from stored user data; the photo and nickname appear only
            // after initWeChatInfoCall has stored them.
            showCashInfo();

            return view;
        }


        //提现记录
		
		// 刷新视图
        pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pullRefreshView.setLayoutParams(lp);
        pullRefreshView.setTag(pageIndex);
		
		// A new list and adapter are made here, so loadListCall and the scroll listener act on the
		// pair from the latest build.
		dataList = new ArrayList<ContentValues>();
        adapter = new StationWeChatAdapter(myContext, dataList);
		
		ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView); // 获取视图控件
        listView.setAdapter(adapter);   // 设置适配器

        //加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page once the last row is visible and the adapter reports
                // another page. For example, 3 + 7 >= 10 triggers a load when rows 3 to 9 of 10
                // are shown; lists of at most one row never trigger. Repeated scroll callbacks
                // during a request are dropped by loadList's isStarting check.
                if (totalItemCount > 1 && (firstVisibleItem+visibleItemCount >= totalItemCount) && adapter.hasNextPage()) {
                    loadNextPage();
                }
            }
        });


        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {

                // Reloads page 1 through myHandler after 200 ms.
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });
		
		return pullRefreshView;
    }
	
	//栏目标签（页面名称）
    public String columnSign(int pageIndex) {
        // Cache key for a page: for example, page 1 gives "StationWeChat_1".
        return "StationWeChat_"+pageIndex;
    }

	
	////////////////////////////////////////////////////////////////////////////////

    //提现申请
    public void hiddenKeyboard() {
        // amountEditText stays null until page 0 is built, so before then only the service lookup
        // happens.
        InputMethodManager imm = (InputMethodManager) myContext.getSystemService(myContext.INPUT_METHOD_SERVICE);
        if (amountEditText != null) {
            imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0); //隐藏键盘
            amountEditText.clearFocus();
        }
    }

    public void clearInput() {
        // Only called from submitCall, after a withdrawal sent from the built form.
        amountEditText.setText("");
    }

    public void showCashInfo() {
        try {
            // Before page 0 exists this does nothing. Any exception is swallowed, such as one from
            // a missing key in the stored user data.
            if (nameTextView != null) {
                ContentValues stationDetail = user.stationDetail();
                ContentValues moneyArrDetail = user.stationMoneyArrDetail();

                if (weChatInfo.containsKey("PhotoUrl")) {
                    imageLoader.displayImage(userPhotoImageView , weChatInfo.getAsString("PhotoUrl"), R.drawable.image_default);
                }

                if (weChatInfo.containsKey("NickName")) {
                    nickNameTextView.setText( weChatInfo.getAsString("NickName"));
                }

                nameTextView.setText( stationDetail.getAsString("StationUserName") );

                // Amount2Cash equal to 1 shows TotalLeft, and any other value shows Amount1Left;
                // submitButtonClick uses the same choice as the withdrawal limit.
                if (stationDetail.getAsInteger("Amount2Cash") == 1) {
                    totalLeftTextView.setText( moneyArrDetail.getAsString("TotalLeft") );
                } else {
                    totalLeftTextView.setText( moneyArrDetail.getAsString("Amount1Left") );
                }
            }

        } catch (Exception  error) {}
    }

    public void submitButtonClick() {

        try {

            // Checks run in this order: empty input, then range, then balance. Each failure shows
            // a message, refocuses the field and returns before any dialog opens.
            if (amountEditText.getText().length() == 0) {
                dropHUD.showFailText("请输入提现金额！");
                amountEditText.requestFocus();
                return;
            }

            ContentValues stationDetail = user.stationDetail();
            ContentValues moneyArrDetail = user.stationMoneyArrDetail();

            // Amounts at or below 1 or above 10000 are refused: 1 and 0.5 fail, while 1.01 and
            // 10000 pass. Text that does not parse throws and ends in the catch below without a
            // message.
            if (Double.parseDouble(amountEditText.getText().toString()) <= 1 || Double.parseDouble(amountEditText.getText().toString()) > 10000) {
                dropHUD.showFailText("请输入2~10000的金额！");
                amountEditText.requestFocus();
                return;
            }

            double available = 0;

            if (stationDetail.getAsInteger("Amount2Cash") == 1) {
                available = moneyArrDetail.getAsDouble("TotalLeft").doubleValue();
            } else {
                available = moneyArrDetail.getAsDouble("Amount1Left").doubleValue();
            }

            //判断可用资金
            if (Double.parseDouble(amountEditText.getText().toString()) > available) {
                dropHUD.showFailText("可用资金不足，申请失败！");
                amountEditText.requestFocus();
                return;
            }

            //隐藏键盘
            hiddenKeyboard();


            // The keyboard has been hidden just above; only the positive button sends the request.
            new MyDialog.Builder(myContext)
                    .setTitle("操作提示")
                    .setMessage("确认提现吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The request carries the login token, the station ID read again at
                            // confirmation time and the field's current text as PayAmount; the
                            // reply goes to submitCall, named by string.
                            ContentValues parameters = new ContentValues();
                            parameters.put("MainUrl", "https://api.station-app.example/" );
                            parameters.put("LessUrl", "https://api.station-app.example/" );
                            parameters.put("ScriptPath", "api/station/WeChatPay.php");
                            parameters.put("Token", user.loginToken());
                            parameters.put("StationID", user.stationDetail().getAsString("ID"));
                            parameters.put("Action", "Create");
                            parameters.put("PayAmount", amountEditText.getText().toString());

                            // Started before the post and stopped at the top of submitCall.
                            loadingView.startAnimation();
                            apiRequest.post(parameters, "submitCall");
                        }
                    })
                    .create()
                    .show();


        } catch (Exception e) {
        }
    }

    public void submitCall(ContentValues parameters, final String returnText) {

        // The reply is handled through myHandler so that view updates run on the handler's thread.
        myHandler.post(new Runnable() {
            public void run() {
                loadingView.stopAnimation();

                // An empty reply counts as a network failure; the animation has already been
                // stopped before this check.
                if (returnText.length() == 0) {
                    dropHUD.showNetworkFail();
                    return;
                }


                try {

                    JSONObject json = new JSONObject(returnText);
                    if (json.has("Result")) {

                        // Result 1 means success, -1 means the login is no longer valid, and any
                        // other value is a failure with a server Message. Replies without Result
                        // are ignored.
                        if (json.getInt("Result") == 1) {

                            if (json.has("RowUser")) {
                                JSONObject userJson = json.getJSONObject("RowUser");
                                // Stores the returned user row so that showCashInfo below shows
                                // the updated balance.
                                user.writeUserDic(userJson);
                            }

                            dropHUD.showSuccessText(json.getString("Message"));
                            clearInput();
                            showCashInfo();

                            // Clears the history paging data, then switches both header and
                            // scroller to the history page.
                            adapter.pageArr = null;
                            mySegColumn.selectItem(1);
                            pageScrollView.selectPage(1);

                        } else if (json.getInt("Result") == -1) {
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        } else {
                            dropHUD.showFailText(json.getString("Message"));
                        }
                    }

                } catch (JSONException e) {
                }
            }
        });
    }


    //获取微信昵称

    public void initWeChatInfo() {
        // Network and in-flight checks come first; while another request holds the loading
        // animation, this call is dropped rather than queued.
        if (myFunc.isEnableInternet(myContext) == false) {
            dropHUD.showNoNetworkFail();
            return;
        }

        if (loadingView.isStarting == true) {
            return;
        }


        ContentValues parameters = new ContentValues();
        parameters.put("MainUrl", "https://api.station-app.example/" );
        parameters.put("LessUrl", "https://api.station-app.example/" );
        parameters.put("ScriptPath", "api/station/WeChatPay.php");
        parameters.put("Token", user.loginToken());
        parameters.put("Action", "WeChatInfo");

        // The animation starts after the request is issued; the reply method stops it in finally.
        apiRequest.get(parameters, "initWeChatInfoCall");
        loadingView.startAnimation();
    }

    public void initWeChatInfoCall(ContentValues parameters, final String returnText) {

        myHandler.post(new Runnable() {
            public void run() {


                try {

                    // An early return here still passes through finally, which stops the
                    // animation.
                    if (returnText.length() == 0) {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject json = new JSONObject(returnText);

                    if (json.has("Result")) {

                        if (json.getInt("Result") == 1) {

                            // Both values come from the WeChatInfo object; a missing field throws
                            // and is printed, which can leave weChatInfo unchanged or with only
                            // the photo filled.
                            weChatInfo.put("PhotoUrl", json.getJSONObject("WeChatInfo").getString("headimgurl"));
                            weChatInfo.put("NickName", json.getJSONObject("WeChatInfo").getString("nickname"));

                            showCashInfo();

                        } else if (json.getInt("Result") == -1) {
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        } else {
                            dropHUD.showFailText(json.getString("Message"));
                        }
                    }


                } catch (Exception e) {
                    System.out.println("initWeChatInfoCall Exception A:" + e);
                } finally {
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////

    //刷新列表
    public void refreshList() {

        try {

            // Without network no reply will arrive, so the pull indicator is finished here.
            if (myFunc.isEnableInternet(myContext) == false) {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
                return;
            }

            loadList(1);


        } catch (Exception e) {
        }
    }


    public void loadNextPage() {
        try {

            // getNextPage is called only when the adapter reports a further page.
            if (adapter.hasNextPage()) {
                loadList(adapter.getNextPage());
            }

        } catch (Exception e) {
        }
    }


    /**
     * Page numbers start at 1: loadListCall replaces the list for page 1 and merges in rows for
     * later pages, asking for 10 rows per page.
     */
    public void loadList(int page) {

        if (myFunc.isEnableInternet(myContext) == false) {
            dropHUD.showNoNetworkFail();
            return;
        }

        if (loadingView.isStarting == true) {
            return;
        }


        ContentValues parameters = new ContentValues();
        parameters.put("MainUrl", "https://api.station-app.example/" );
        parameters.put("LessUrl", "https://api.station-app.example/" );
        parameters.put("ScriptPath", "api/station/WeChatPay.php");
        parameters.put("Token", user.loginToken());
        parameters.put("Page", page);
        parameters.put("PageSize", 10);
        parameters.put("Action", "List");

        apiRequest.get(parameters, "loadListCall");
        loadingView.startAnimation();
    }

    public void loadListCall(ContentValues parameters, final String returnText) {

        myHandler.post(new Runnable() {
            public void run() {

                try {

                    if (returnText.length() == 0) {
                        dropHUD.showNetworkFail();
                        return;
                    }

                    JSONObject json = new JSONObject(returnText);

                    if (json.has("Result")) {

                        if (json.getInt("Result") == 1) {

                            if (json.has("RowUser")) {
                                JSONObject userJson = json.getJSONObject("RowUser");
                                user.writeUserDic(userJson);
                            }


                            // ResultArr and PageArr are both read before dataList changes, so a
                            // reply missing either one throws before the list is touched.
                            JSONArray jsonArr = json.getJSONArray("ResultArr");

                            //记录分页数据
                            adapter.pageArr = myFunc.jsonObjectToContentValues(json.getJSONObject("PageArr"));


                            // The branch depends on the page in the stored PageArr, not on the
                            // page requested: page 1 rebuilds the list, while later pages add only
                            // the rows that checkAndWriteToArr accepts.
                            if (adapter.getThisPage() == 1) {
                                dataList.clear(); //清空列表数据
                                for (int i=0; i<jsonArr.length(); i++) {
                                    ContentValues cell = myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                    dataList.add(cell);
                                }
                            } else {
                                for (int i=0; i<jsonArr.length(); i++) {
                                    ContentValues cell = myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                    adapter.checkAndWriteToArr(dataList, cell); //不在列表中则写入数组
                                }
                            }
                            adapter.setList(dataList); // 设置适配器数据
                            adapter.notifyDataSetChanged(); // 刷新适配器

                        } else if (json.getInt("Result") == -1) {
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        } else {
                            dropHUD.showFailText(json.getString("Message"));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    // On every path, including the early return and parse failures, the pull
                    // indicator is finished and the animation stopped.
                    pullRefreshView.finishRefresh();

                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }
}
