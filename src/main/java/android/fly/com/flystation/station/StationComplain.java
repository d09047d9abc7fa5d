/*
 * Runs a two-page complaint screen in which a segmented header and a swipeable pager stay in step.
 * Page 0 is a form that posts a new complaint, and page 1 is a pull-to-refresh list of the user's
 * complaints, fetched ten per page. Page views are built lazily by drawColumnSonView and cached in
 * columnSonViewDic, so the form fields, the list adapter and dataList exist only once their page
 * has been drawn. Requests go through apiRequest with the name of a callback method, and each
 * callback posts to myHandler before it touches views. A successful submit clears the form, resets
 * paging and switches to page 1, whose showing triggers loadList(1).
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationComplain extends MyFragment {

    // 项目视图
    private MySegColumn mySegColumn = null;                         // 栏目视图
    private PageScrollView pageScrollView = null;                   // 栏目内容

    // 内容视图
    private HashMap<String, View> columnSonViewDic = null;          // 已加载的栏目内容

    // 数据区
    private ArrayList<String> columnNameArr;                        // 栏目名称数组
    /**
     * Index of the page now shown. It is reset only on first start and is the page PageScrollView
     * opens on, so a recreated view returns to the last page.
     */
    private Integer columnIndex;

    // 内容数据
    private SelectView kindSelectView = null;
    private EditText respondentEditText = null;
    private EditText contentEditText = null;
    private Button submitButton = null;

    PullRefreshView pullRefreshView = null;
    /**
     * The same list object is handed to the adapter, so loadListCall changes it in place and then
     * notifies the adapter.
     */
    private List<ContentValues> dataList = null;                    // 列表数据
    /**
     * Stays null until drawColumnSonView builds page 1. changeToPage and loadListCall dereference
     * it.
     */
    private StationComplainAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_complain, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State is initialised only on the first start. Later calls keep the column titles, the
        // current index and the cached page views, and only rebind the widgets below.
        if(isFirstStart) {
            this.columnIndex = 0;
            this.columnNameArr = new ArrayList<String>();
            this.columnNameArr.add("我要投诉");
            this.columnNameArr.add("我的回复");

            this.columnSonViewDic = new HashMap<String, View>();
        }

        // 栏目初始化
        this.mySegColumn = (MySegColumn)this.findViewById(R.id.MySegColumn);
        this.mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int itemIndex) {
                StationComplain.this.mySegColumnItemClick(itemIndex);
            }
        });

        this.setNavigationTitle("投诉建议");
        this.setBackButtonDefault();
        this.drawTopView();  // 栏目导航加载栏目数据
        this.drawPageScrollView(); // 加载内容
    }

    @Override
    public void onDestroy(){
        this.hiddenKeyboard();
        super.onDestroy();
    }

    //region 主视图

    /**
     * @methodName 函数名：drawTopView
     * @des:描述：绘制顶部栏目导航
     */
    public void drawTopView() {
        this.mySegColumn.setDefault(2);
        this.mySegColumn.itemTitleArr = this.columnNameArr;
        this.mySegColumn.itemSelectedIndex = this.columnIndex;
        // Splits the screen width, less 40, evenly across the columns. For example, a 1080-wide
        // screen with two titles gives items 520 wide.
        this.mySegColumn.itemWidth = ((MyFunction.screenWidth - 40)/this.columnNameArr.size());
        this.mySegColumn.reloadData();
    }

    /**
     * @methodName 函数名：mySegColumnItemClick
     * @des:描述：栏目导航按钮点击事件
     */
    public void mySegColumnItemClick(int itemIndex) {
        // Reads the header's own selected index instead of itemIndex, and scrolls only when the
        // pager is on a different page.
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            this.pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    //endregion

    //region 内容视图

    /**
     * @methodName 函数名：drawPageScrollView
     * @des:描述：绘制页面内容
     */
    public void drawPageScrollView() {

        this.pageScrollView = (PageScrollView)this.findViewById(R.id.PageScrollView);
        this.pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public int totalPage() {
                // One page per column title, so two pages.
                return columnNameArr.size();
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
            public int defaultPage() {
                return columnIndex;
            }

            // Reuses an existing page container. The cached content view is built on demand, taken
            // out of any container that still holds it, and then added to pageView. An Android
            // view can have only one parent, so skipping removeView would make addView throw.
            @Override
            public void changeViewTag(View pageView, int nowPage, int currentPage) {
                try {
                    String currentColumnSign = StationComplain.this.columnSign(currentPage);
                    if (!StationComplain.this.columnSonViewDic.containsKey(currentColumnSign)) {
                        StationComplain.this.columnSonViewDic.put(currentColumnSign, StationComplain.this.drawColumnSonView(currentPage));
                    }

                    LinearLayout subLinearLayout = (LinearLayout) pageView;
                    subLinearLayout.removeAllViews();
                    LinearLayout parent = (LinearLayout)StationComplain.this.columnSonViewDic.get(currentColumnSign).getParent();
                    if(parent != null) {
                        parent.removeView(StationComplain.this.columnSonViewDic.get(currentColumnSign));
                    }
                    subLinearLayout.addView(StationComplain.this.columnSonViewDic.get(currentColumnSign));
                } catch (Exception e) {
                    // Any failure here is only printed, which leaves the container empty.
                    System.out.println(e);
                }
            }

            @Override
            public View viewForPage(int pageIndex) {
                String columnSign = StationComplain.this.columnSign(pageIndex);
                if (!StationComplain.this.columnSonViewDic.containsKey(columnSign)) {
                    StationComplain.this.columnSonViewDic.put(columnSign, StationComplain.this.drawColumnSonView(pageIndex));
                }

                // A new wrapper is inflated on each call, but the content view is shared from the
                // cache, so it must first be detached from any earlier wrapper.
                LinearLayout subLinearLayout = (LinearLayout) StationComplain.this.mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout parent = (LinearLayout)StationComplain.this.columnSonViewDic.get(columnSign).getParent();
                if(parent != null) {
                    parent.removeView(StationComplain.this.columnSonViewDic.get(columnSign));
                }
                subLinearLayout.addView(StationComplain.this.columnSonViewDic.get(columnSign));

                return subLinearLayout;
            }

            @Override
            public void changeToPage(int currentPage) {
                // Keeps the header in step when the page changed by swiping. The guard avoids
                // reselecting the current item.
                if(StationComplain.this.mySegColumn.itemSelectedIndex != currentPage) {
                    StationComplain.this.mySegColumn.selectItem(currentPage);
                }
                StationComplain.this.columnIndex = currentPage;

                // Fetches the list the first time page 1 appears. This needs adapter to be
                // non-null, which happens only after drawColumnSonView(1) has run for this page.
                if(currentPage == 1 && StationComplain.this.adapter.isFirstLoad()) {
                    StationComplain.this.loadList(1);
                }
            }
        });
        this.pageScrollView.reloadData();
    }

    /**
     * Builds one page's content. Index 0 gives the complaint form and sets the form field
     * references. Any other index gives the list and assigns pullRefreshView, dataList and adapter
     * anew. Callers cache the result per column key, so each branch normally runs once per cache.
     */
    public View drawColumnSonView(int pageIndex) {

        View retView = null;

        if(pageIndex == 0) {
            ScrollView scrollView = (ScrollView)this.mInflater.inflate(R.layout.station_complain_submit, null, false);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Tags the view with its page index.
            scrollView.setTag(pageIndex);
            retView = scrollView;

            this.kindSelectView = (SelectView)scrollView.findViewById(R.id.KindSelectView);
            // A fixed set of five complaint kinds, one option per row, with single selection set
            // below.
            this.kindSelectView.itemTitleArr = this.myFunc.strArrToList(new String[]{"片区经理", "运输司机", "物流调度", "财务结算", "其它"});
            this.kindSelectView.itemPopTitle = "请选择投诉类型";
            this.kindSelectView.itemPerRowBtnCount = 1;
            this.kindSelectView.itemTitleMinWidth = 100;
            // The popup is looked up in the fragment's own layout, not in the inflated form.
            this.kindSelectView.itemPopView = (PopView)this.findViewById(R.id.PopView);
            this.kindSelectView.setSingleSelect();
            this.kindSelectView.reloadData();
            this.kindSelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.kindSelectView.setSelectViewListener(new SelectViewListener() {
                @Override
                public void selectViewPopViewWillShow() {
                    // Hides the keyboard before the popup appears so it does not cover the
                    // choices.
                    StationComplain.this.hiddenKeyboard();
                }

                @Override
                public void selectViewPopViewDidShow() {

                }

                @Override
                public void selectViewPopViewWillHidden() {
                }

                @Override
                public void selectViewPopViewDidHidden() {

                }

                @Override
                public void selectViewItemSelectedChange() {

                }

                @Override
                public boolean selectViewItemAllowClick(MyButton button) {
                    return true;
                }
            });

            this.respondentEditText = (EditText)scrollView.findViewById(R.id.Respondent);
            this.contentEditText = (EditText)scrollView.findViewById(R.id.Content);
            this.submitButton = (Button)scrollView.findViewById(R.id.SubmitButton);
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationComplain.this.submitButtonClick();
                }
            });
        } else {
            this.pullRefreshView = (PullRefreshView) this.mInflater.inflate(R.layout.public_pullrefreshview, null, false);
            this.pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.pullRefreshView.setTag(pageIndex);

            this.dataList = new ArrayList<ContentValues>();
            this.adapter = new StationComplainAdapter(this.myContext, this.dataList);
            ListView listView = (ListView)this.pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(this.adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads more when the last visible row reaches the end of the list. For
                    // example, with 6 rows visible from index 5 of 11 rows, 5 + 6 >= 11 fires.
                    // Lists of one row or fewer never page.
                    if (totalItemCount > 1) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            if(StationComplain.this.adapter.hasNextPage() == true) {
                                StationComplain.this.loadNextPage();
                            }
                        }
                    }
                }
            });

            this.pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
                @Override
                public void onRefresh(PullRefreshView refreshView) {
                    // The reload runs 200 ms after the pull, through myHandler.
                    StationComplain.this.myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StationComplain.this.refreshList();
                        }
                    }, 200);
                }
            });

            retView = this.pullRefreshView;
        }

        return retView;
    }

    /**
     * Cache key per page, for example "StationComplain_1" for the list page.
     */
    public String columnSign(int pageIndex){
        return "StationComplain_" + pageIndex;
    }

    //endregion

    //region 界面

    public void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are assigned together in drawColumnSonView(0), so one null check covers
        // both. Before the form is built, nothing happens.
        if (this.respondentEditText != null) {
            imm.hideSoftInputFromWindow(this.respondentEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(this.contentEditText.getWindowToken(), 0);
            this.respondentEditText.clearFocus();
            this.contentEditText.clearFocus();
        }
    }

    /**
     * Requires the form page to have been built, since both fields are dereferenced.
     */
    public void clearInput() {
        this.respondentEditText.setText("");
        this.contentEditText.setText("");
    }

    //endregion

    //region 提交投诉

    public void submitButtonClick() {
        try {
            // Each field is checked in order, and the first empty one gets a message and the
            // focus. The kind selector is not checked here.
            if(this.respondentEditText.getText().length() == 0) {
                this.dropHUD.showFailText("请输入投诉对象！");
                this.respondentEditText.requestFocus();
                return ;
            }

            if(this.contentEditText.getText().length() == 0) {
                this.dropHUD.showFailText("请输入投诉内容！");
                this.contentEditText.requestFocus();
                return ;
            }

            this.hiddenKeyboard();
            // The request token comes from the stored user record.
            ContentValues rowUser = this.user.detail();

            ContentValues content = new ContentValues();
            content.put("MainUrl", "https://api.station-service.example/");
            content.put("LessUrl", "https://api.station-service.example/");
            content.put("ScriptPath", "api/station/ComplainAdd.php");
            content.put("Token", rowUser.getAsString("Token"));
            // Uses the first selected title, which is the only one under single selection. Any
            // exception while the request is built ends the submit without a message.
            content.put("Kind", this.kindSelectView.itemSelectedTitleArr().get(0));
            content.put("Respondent", this.respondentEditText.getText().toString());
            content.put("Content", this.contentEditText.getText().toString());

            // The animation is stopped by submitCall. While it runs, it also blocks loadList.
            this.loadingView.startAnimation();

            // Passes the callback by name. submitCall below has the (ContentValues, String) shape
            // that loadListCall also uses.
            this.apiRequest.post(content, "submitCall");
        } catch (Exception e) {
        }
    }

    public void submitCall(final ContentValues params, final String returnText) {
        // All view work is posted to myHandler, so it runs on that handler's thread rather than on
        // the one that delivered the response.
        this.myHandler.post(new Runnable() {
            @Override
            public void run() {
                StationComplain.this.loadingView.stopAnimation();

                // An empty response body is treated as a network failure.
                if (returnText.length() == 0) {
                    StationComplain.this.dropHUD.showNetworkFail();
                } else {
                    try {
                        JSONObject jb = new JSONObject(returnText);
                        if (jb.has("Result")) {
                            // Result 1 is success, -1 drops the stored user and sends them to
                            // login, and any other value shows the server's Message. A response
                            // without Result leaves the screen as it is.
                            if(jb.getInt("Result") == 1) {
                                if(jb.has("RowUser")) {
                                    JSONObject rowUser = jb.getJSONObject("RowUser");
                                    StationComplain.this.user.writeUserDic(rowUser);
                                }

                                StationComplain.this.dropHUD.showSuccessText(jb.getString("Message"));
                                StationComplain.this.clearInput();
                                // Clears the adapter's paging info before switching to page 1.
                                // changeToPage then reloads the list from page 1 when
                                // adapter.isFirstLoad() reports true.
                                StationComplain.this.adapter.pageArr = null;
                                StationComplain.this.mySegColumn.selectItem(1);
                                StationComplain.this.pageScrollView.selectPage(1);
                            } else if(jb.getInt("Result") == -1) {
                                StationComplain.this.user.clearUserDic();
                                StationComplain.this.user.checkLogin(StationComplain.this.fragmentManager);
                            } else {
                                StationComplain.this.dropHUD.showFailText(jb.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    //endregion

    //region 我的回复

    /**
     * @methodName 函数名：refreshList
     * @des:描述：下拉刷新投诉列表
     */
    public void refreshList() {
        try {
            // Ends the pull indicator here because no request is sent. Otherwise only
            // loadListCall's finally block ends it, and loadList's own network check would leave
            // the spinner running.
            if (this.myFunc.isEnableInternet(this.myContext) == false) {
                this.dropHUD.showNoNetworkFail();

                if(this.pullRefreshView != null) {
                    this.pullRefreshView.finishRefresh();
                }
                return ;
            }
            this.loadList(1);
        } catch (Exception e) {
        }
    }

    /**
     * @methodName 函数名：loadNextPage
     * @des:描述：分页加载投诉列表
     */
    public void loadNextPage() {
        try {
            // Asks the adapter for the page after the last one loaded. Exceptions, such as a
            // missing adapter, are swallowed.
            if(this.adapter.hasNextPage()){
                this.loadList(this.adapter.getNextPage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * @methodName 函数名：loadList
     * @des:描述：投诉列表
     */
    public void loadList(int nextPage) {
        if (this.myFunc.isEnableInternet(this.myContext) == false) {
            this.dropHUD.showNoNetworkFail();
            return ;
        }

        // Prevents overlapping requests. The loading animation runs from a request until its
        // callback stops it, so this also waits out a pending submit.
        if (this.loadingView.isStarting) {
            return;
        }

        ContentValues rowUser = this.user.detail();

        ContentValues content = new ContentValues();
        content.put("MainUrl", "https://api.station-service.example/");
        content.put("LessUrl", "https://api.station-service.example/");
        content.put("ScriptPath", "api/station/ComplainList.php");
        content.put("Token", rowUser.getAsString("Token"));
        // Pages are 1-based, with ten rows each.
        content.put("Page", nextPage);
        content.put("PageSize", 10);
        this.apiRequest.get(content, "loadListCall");
        this.loadingView.startAnimation();
    }

    public void loadListCall(final ContentValues params, final String returnText) {
        this.myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (returnText.length() == 0) {
                        StationComplain.this.dropHUD.showNetworkFail();
                    } else {
                        JSONObject jb = new JSONObject(returnText);
                        if (jb.has("Result")) {
                            if(jb.getInt("Result") == 1) {
                                if(jb.has("RowUser")) {
                                    JSONObject rowUser = jb.getJSONObject("RowUser");
                                    StationComplain.this.user.writeUserDic(rowUser);
                                }

                                JSONArray resultArr = jb.getJSONArray("ResultArr");
                                // pageArr is replaced first so that getThisPage reflects this
                                // response when choosing between replacing and merging.
                                StationComplain.this.adapter.pageArr = StationComplain.this.myFunc.jsonObjectToContentValues(jb.getJSONObject("PageArr"));

                                // Page 1 replaces the whole list. Later pages are merged through
                                // checkAndWriteToArr, which skips rows whose ID is already
                                // present.
                                if(StationComplain.this.adapter.getThisPage() == 1) {
                                    StationComplain.this.dataList.clear();
                                    for(int i = 0; i < resultArr.length(); i++) {
                                        StationComplain.this.dataList.add(StationComplain.this.myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                    }
                                } else {
                                    for(int i = 0; i < resultArr.length(); i++) {
                                        StationComplain.this.checkAndWriteToArr(StationComplain.this.dataList, StationComplain.this.myFunc.jsonObjectToContentValues(resultArr.getJSONObject(i)));
                                    }
                                }

                                // Hands the adapter the same list it already holds, then redraws.
                                StationComplain.this.adapter.setList(StationComplain.this.dataList);
                                StationComplain.this.adapter.notifyDataSetChanged();
                            } else if(jb.getInt("Result") == -1) {
                                StationComplain.this.user.clearUserDic();
                                StationComplain.this.user.checkLogin(StationComplain.this.fragmentManager);
                            } else {
                                StationComplain.this.dropHUD.showFailText(jb.getString("Message"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or lookup error is printed, and the list keeps its previous rows.
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    // Runs on every outcome so the pull indicator ends and the animation stops,
                    // which reopens loadList's in-flight guard.
                    StationComplain.this.pullRefreshView.finishRefresh();
                    if(StationComplain.this.loadingView.isStarting) {
                        StationComplain.this.loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    /**
     * Appends item only if no row has the same ID, using a linear scan. For example, with IDs 7
     * and 8 present, an item with ID 8 is dropped and one with ID 9 is added. If an existing row
     * has no ID, the comparison throws, the error is printed and the item is not added.
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues item) {
        try {
            for(int i = 0; i < arr.size(); i++) {
                if(arr.get(i).getAsInteger("ID").equals(item.getAsInteger("ID"))) {
                    return ;
                }
            }
            arr.add(item);
        } catch (Exception e) {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }

    //endregion
}
