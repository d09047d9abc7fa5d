/*
 * Runs a two-page screen for sending a station transfer and browsing past transfer records. A
 * segmented column header and a paged scroll view stay in step: tapping a column moves the pager,
 * and each page change selects the column, stores columnIndex, and either loads the first record
 * page or re-reads the balance. Page contents are built lazily by drawColumnSonView, cached in
 * columnSonViewDic under columnSign keys, and moved into whichever container the pager supplies.
 * The submit page collects the recipient (picked on TransferAccountsSelectFragment and returned
 * through an EventBus event), the type, the amount and a remark, validates them, and posts them
 * through StationModel. A successful result clears the form and jumps to the records page, whose
 * list is filled page by page from JSON responses.
 */
package android.fly.com.flystation.ui.account;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTransferAdapter;
import android.fly.com.flystation.newui.account.event.TransferAccountsSelectEvent;
import android.fly.com.flystation.widgets.myui.MyButton;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点转账
 */
public class TransferAccountsFragment extends MyFragment {

    public String backTag = null;
    /**
     * The only code shown that uses it clears it when the recipient type changes, and a null value
     * is skipped.
     */
    public ContentValues backInfo = null;
    /**
     * Stays null until the submit page is built, so showAllowAmount does nothing before then.
     */
    public TextView allowAmount = null;
    PullRefreshView pullRefreshView = null;
    /**
     * Index of the current page. It is only reset to 0 when isFirstStart is true, so later
     * onActivityCreated calls keep the last value and the pager reopens on that page.
     */
    private Integer columnIndex;
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    private ArrayList<String> columnNameArr;
    /**
     * Caches each page's content view under its columnSign key, so a page is drawn once and then
     * only reattached.
     */
    private HashMap<String, View> columnSonViewDic = null;

    /**
     * The recipient fields are filled by onAccountSelect and cleared when the type changes.
     * Submitting requires toID, toName and toMobile to be non-null.
     */
    private String toID = null;
    private String toName = null;
    private String toMobile = null;
    private String toUserName = null;
    private SelectView toTypeSelectView = null;
    private Button toUserNameBtn = null;
    private MyNumEditText amountEditText = null;
    private EditText markEditText = null;
    private Button submitButton = null;
    /**
     * dataList and adapter are created together when the records page is built, and stay null
     * until then.
     */
    private List<ContentValues> dataList = null;
    private StationTransferAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_transfer_accounts, container, false);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because it writes to toUserNameBtn. This relies on the submit
     * page having been built, since toUserNameBtn is only assigned there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountSelect(TransferAccountsSelectEvent event) {
        toID = event.getId();
        toName = event.getName();
        toMobile = event.getMobile();
        toUserName = event.getMobile();
        // The button shows three lines: the name, then toUserName, then toMobile.
        toUserNameBtn.setText(toName + "\n" + toUserName + "\n" + toMobile);
        showAllowAmount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The column titles and the view cache are set up only on the first start, so cached page
        // views survive later calls.
        if (isFirstStart) {
            //控制栏框架设定
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要转账");
            columnNameArr.add("转账记录");
            columnSonViewDic = new HashMap<>();
        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {

            @Override
            public void itemClick(int itemIndex) {
                mySegColumnItemClick(itemIndex);
            }
        });

        setNavigationTitle("申请转账");
        setBackButtonDefault();

        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard before the fragment is torn down, because the amount and remark
        // fields may still hold focus.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // Fires, for example, when returning from the select fragment. The balance text is
        // refreshed from getRowStation() only if this fragment is the one shown.
        if (isTrueVisible()) {
            showAllowAmount();
        }
    }

    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Screen width in dp, minus 40, is shared equally among the columns. For example, 1080 px
        // at density 3 gives 360 dp, and (360 - 40) / 2 gives 160 dp per column.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int itemIndex) {
        // Reads itemSelectedIndex rather than itemIndex, and moves the pager only if it is on a
        // different page. This stops a loop, because changeToPage calls selectItem back.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView() {

        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {

            @Override
            public View viewForPage(int page) {
                String pageTag = columnSign(page);

                // The page content is built on first request, then reused.
                if (!columnSonViewDic.containsKey(pageTag)) {
                    columnSonViewDic.put(pageTag, drawColumnSonView(page));
                }

                View view = mInflater.inflate(R.layout.public_linearlayout, null, false);

                // An Android view may have only one parent. The cached view must be detached from
                // its previous container before addView, or addView throws IllegalStateException.
                LinearLayout loadedLayout = (LinearLayout) columnSonViewDic.get(pageTag).getParent();
                if (loadedLayout != null) {
                    loadedLayout.removeView(columnSonViewDic.get(pageTag));
                }

                ((LinearLayout) view).addView(columnSonViewDic.get(pageTag));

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
            public void changeViewTag(View view, int fromTag, int toTag) {
                // The pager reuses an existing container for another page. The container is
                // emptied, and the cached view for toTag is moved into it, again detaching it from
                // any old parent first.
                try {
                    String pageTag = columnSign(toTag);

                    if (!columnSonViewDic.containsKey(pageTag)) {
                        columnSonViewDic.put(pageTag, drawColumnSonView(toTag));
                    }

                    LinearLayout layout = ((LinearLayout) view);
                    layout.removeAllViews();

                    LinearLayout loadedLayout = (LinearLayout) columnSonViewDic.get(pageTag).getParent();
                    if (loadedLayout != null) {
                        loadedLayout.removeView(columnSonViewDic.get(pageTag));
                    }

                    layout.addView(columnSonViewDic.get(pageTag));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int page) {

                // The column is selected only when it differs from the page, mirroring the guard
                // in mySegColumnItemClick.
                if (mySegColumn.itemSelectedIndex != page) {
                    mySegColumn.selectItem(page);
                }


                columnIndex = page;

                //显示数据
                if (page == 1 && adapter.isFirstLoad()) {
                    loadList(1);
                } else {
                    showAllowAmount();
                }
            }

            @Override
            public boolean showPageControll() {
                // No page indicator and no automatic scrolling; 0 seconds turns auto scroll off.
                return false;
            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }
        });
        pageScrollView.reloadData();
    }

    public View drawColumnSonView(final int tag) {
        View sonView;
        // Tag 0 builds the submit form. Any other tag builds the records list.
        if (tag == 0) {
            ScrollView submitView = (ScrollView) mInflater.inflate(R.layout.station_transfer_submit, null, false);
            submitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            submitView.setTag(tag);
            amountEditText = submitView.findViewById(R.id.CellAmount);
            // The amount field uses the fragment's own numeric keyboard and accepts at most 11
            // characters, and init() is called after these settings are made.
            amountEditText.myNumKeyboard = myNumKeyboard;
            amountEditText.myNumKeyboardFHType = 2;
            amountEditText.setInputLimit(11);
            amountEditText.init();

            markEditText = submitView.findViewById(R.id.CellMark);

            // The selected title string itself is sent as the type in transferAdd and passed as
            // kindTitle to the select fragment.
            ArrayList<String> typeArr = new ArrayList<>();
            typeArr.add("配送站");
            typeArr.add("承运人");
            toTypeSelectView = submitView.findViewById(R.id.ToUserTypeSelectView);
            toTypeSelectView.itemTitleArr = typeArr;
            toTypeSelectView.itemPopTitle = "请选择转入类型";
            toTypeSelectView.itemPerRowBtnCount = 1;
            toTypeSelectView.itemTitleMinWidth = 100;
            toTypeSelectView.itemPopView = (PopView) findViewById(R.id.PopView);
            toTypeSelectView.setSingleSelect();
            toTypeSelectView.reloadData();

            toTypeSelectView.setSelectViewListener(new SelectViewListener() {
                // Captured when the listener is created, after reloadData, so it starts as the
                // initial selection and is updated after each accepted change.
                String selectTypeValue = toTypeSelectView.itemSelectedTitleArr().get(0);

                @Override
                public void selectViewPopViewDidHidden() {
                    // 类型变化时清空已选的对方信息
                    if (selectTypeValue.equals(toTypeSelectView.itemSelectedTitleArr().get(0))) {
                        return;
                    }

                    toID = null;
                    toName = null;
                    toMobile = null;
                    toUserName = null;
                    toUserNameBtn.setText("点击选择");
                    selectTypeValue = toTypeSelectView.itemSelectedTitleArr().get(0);

                    if (backInfo != null) backInfo.clear();
                }

                @Override
                public void selectViewPopViewDidShow() {

                }

                @Override
                public void selectViewPopViewWillHidden() {

                }

                @Override
                public void selectViewPopViewWillShow() {

                }

                @Override
                public void selectViewItemSelectedChange() {


                }

                @Override
                public boolean selectViewItemAllowClick(MyButton btn) {
                    return true;
                }
            });

            toUserNameBtn = submitView.findViewById(R.id.CellToUserNameBtn);
            toUserNameBtn.setTag(-1);
            toUserNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchOnClick(v);
                }
            });

            allowAmount = submitView.findViewById(R.id.CellAllowAmount);
            // Called here because allowAmount has only just been assigned, and earlier calls
            // skipped it.
            showAllowAmount();
            submitButton = submitView.findViewById(R.id.SubmitButton);
            // The keyboard is hidden before validation, so failure messages and the dialog are not
            // covered by it.
            submitButton.setOnClickListener(view -> {
                KeyboardUtils.hideSoftInput(view);
                submitButtonClick();
            });
            sonView = submitView;

        } else {
            pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
            pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pullRefreshView.setTag(tag);
            // 列表数据


            dataList = new ArrayList<>();
            // The adapter receives the current station's name along with the shared dataList,
            // which loadListCall fills in place.
            adapter = new StationTransferAdapter(getContext(), dataList, getRowStation().getName());

            ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The end is reached when the first visible row plus the visible count reaches
                    // the total. For example, 10 + 8 >= 18 asks for the next page if hasNextPage
                    // is true. Lists of one row or fewer never trigger it, and loadList's busy
                    // check keeps repeated scroll callbacks from stacking requests.
                    if (totalItemCount > 1) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount)//如果幕布顶端的项加上幕布中项的数量大于所有项的总数，就算到底了
                        {
                            //Here we go to the bottom of ListView
                            if (adapter.hasNextPage()) {
                                loadNextPage();
                            }
                        }
                    }
                }


            });

            pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {

                @Override
                public void onRefresh(PullRefreshView pullToRefreshView) {
                    // 下拉刷新的方法
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    }, 200);
                }
            });
            sonView = pullRefreshView;
        }

        return sonView;
    }

    public void showAllowAmount() {
        if (allowAmount != null) {
            RowStation.StationMoneyArrDTO moneyArr = getRowStation().getStationMoneyArr();
            // Always displays Amount1Left with the "元" suffix, whatever getAmount2Cash() returns.
            allowAmount.setText(moneyArr.getAmount1Left() + "元");
        }
    }


    /**
     * Assumes the submit page has been built, since both fields are assigned only in
     * drawColumnSonView.
     */
    public void clearInput() {
        amountEditText.setText("");
        markEditText.setText("");
    }

    /**
     * For example, page 1 gives the key "StationTransfer_1".
     */
    public String columnSign(int tag) {
        return "StationTransfer_" + tag;
    }

    //-----转账到:操作交易提交-----//
    public void submitButtonClick() {
        // The checks run in order: amount present, station logged in, amount above zero, recipient
        // chosen, type chosen, amount within the limit. The first failure shows a message and
        // stops.
        try {
            if (amountEditText.getText().length() == 0) {
                dropHUD.showFailText("请输入转账金额！");
                amountEditText.requestFocus();
                return;
            }

            final RowStation rowStation = getRowStation();

            if (rowStation == null) {
                noLoginCheck();
                return;
            }

            RowStation.StationMoneyArrDTO moneyArr = rowStation.getStationMoneyArr();

            if (Double.parseDouble(amountEditText.getText().toString()) <= 0) {
                dropHUD.showFailText("转账金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            }


            if (toID == null || toName == null || toMobile == null) {
                dropHUD.showFailText("请选择对方信息！");
                return;
            }

            if (toTypeSelectView.itemSelectedTitleArr().get(0) == null) {
                dropHUD.showFailText("请选择转出方类型！");
                return;
            }

            double allowAmount;
            // The limit is the total balance when getAmount2Cash() is 1, and Amount1Left
            // otherwise. With TotalLeft 500 and Amount1Left 300, an amount of 400 passes only when
            // the flag is 1.
            if (rowStation.getAmount2Cash() == 1) {
                allowAmount = moneyArr.getTotalLeft();
            } else {
                allowAmount = moneyArr.getAmount1Left();
            }
            if (Double.parseDouble(amountEditText.getText().toString()) > allowAmount) {
                dropHUD.showFailText("可转出资金不足，申请失败！");
                amountEditText.requestFocus();
                return;
            }

            // Nothing is sent until the user confirms. The loading animation covers the request,
            // and it is stopped in the callback before the result is handled.
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认提交申请吗？")
                    .setPositive(d -> {
                        loadingView.startAnimation();
                        // Sends the selected type title, the current station id, and the raw text
                        // of the amount and remark fields.
                        StationModel.getInstance().transferAdd(toID, toTypeSelectView.itemSelectedTitleArr().get(0), getCurrentStationId(), getTextString(amountEditText), getTextString(markEditText), returnText -> {
                            loadingView.stopAnimation();
                            submitCall(returnText);
                        });
                    })
                    .show(getParentFragmentManager(), "submit");
        } catch (Exception e) {
        }
    }

    private void submitCall(final String returnText) {
        // An empty response counts as a network failure. A response with no Result key is ignored.
        if (!StringUtils.isEmpty(returnText)) {

            try {
                final JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {

                    if (jsonObject.getInt("Result") == 1) {
                        // changeRowUser runs before showAllowAmount, so the balance text is
                        // re-read after the response has been applied.
                        changeRowUser(jsonObject);

                        dropHUD.showSuccessText(jsonObject.getString("Message"));

                        clearInput();
                        showAllowAmount();
                        //返回到转账列表页
                        adapter.pageArr = null;

                        // Both the column and the pager are set explicitly, rather than relying on
                        // each other's callbacks.
                        mySegColumn.selectItem(1);
                        pageScrollView.selectPage(1);

                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException e) {
            }

        } else {
            dropHUD.showNetworkFail();
        }
    }

    //-----刷新转账记录列表-----//
    public void refreshList() {
        try {
            // Checked here as well as in loadList, because loadList returns offline without ending
            // the pull-to-refresh animation.
            if (!NetworkUtils.isConnected()) {
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) pullRefreshView.finishRefresh();
                return;
            }
            loadList(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNextPage() {
        try {
            // Asks for the page number the adapter reports as next, and only while it says another
            // page exists.
            if (adapter.hasNextPage()) {
                loadList(adapter.getNextPage());
            }
        } catch (Exception e) {
        }
    }

    //-----加载转账记录列表-----//
    public void loadList(int page) {
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        }

        // Only one list request runs at a time. A call made while the loading view is animating
        // returns at once.
        if (loadingView.isStarting) {
            return;
        }

        loadingView.startAnimation();
        StationModel.getInstance().getTransferList(getCurrentUerId(), page, returnText -> {
            // The animation is stopped only if it is still running when the response arrives.
            if (loadingView.isStarting) loadingView.stopAnimation();
            loadListCall(returnText);
        });
    }

    private void loadListCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                final JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {

                    if (jsonObject.getInt("Result") == 1) {
                        JSONArray array = jsonObject.getJSONArray("ResultArr");
                        // pageArr is replaced before getThisPage is read, so the page number comes
                        // from this response. Page 1 replaces the list, and later pages pass each
                        // row through checkAndWriteToArr instead of appending it directly.
                        adapter.pageArr = JSONUtils.jsonObjectToContentValues(jsonObject.getJSONObject("PageArr"));

                        int i = 0;
                        if (adapter.getThisPage() == 1) {
                            dataList.clear();
                            while (i < array.length()) {
                                dataList.add(JSONUtils.jsonObjectToContentValues(array.getJSONObject(i)));
                                i++;
                            }
                        } else {
                            while (i < array.length()) {
                                ContentValues cv = JSONUtils.jsonObjectToContentValues(array.getJSONObject(i));
                                adapter.checkAndWriteToArr(dataList, cv);
                                i++;
                            }

                        }

                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();

                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } else {
                dropHUD.showNetworkFail();
            }
        } catch (Exception e) {
            System.out.println("loadListCall Exception A:" + e);
        } finally {
            // Ends the pull-to-refresh animation on every path, including error results and parse
            // exceptions.
            pullRefreshView.finishRefresh();
        }
    }

    //-----选择转入对象-----//
    public void searchOnClick(View sender) {
        // The current type title goes to the select fragment as kindTitle. The chosen account
        // comes back through TransferAccountsSelectEvent to onAccountSelect.
        TransferAccountsSelectFragment fragment = new TransferAccountsSelectFragment();
        fragment.kindTitle = toTypeSelectView.itemSelectedTitleArr().get(0);
        startFragment(fragment);
    }

}
