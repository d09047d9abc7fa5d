/*
 * Runs a two-page WeChat withdrawal screen: page 0 is a withdrawal form and page 1 is a paged,
 * pull-to-refresh list of past withdrawals. The segment header and PageScrollView drive each
 * other, and each page's content view is built once, cached in columnSonViewDic and moved into
 * whichever wrapper layout the scroller asks for. The WeChat profile is fetched on creation into
 * weChatInfo, and showCashInfo merges it with the station's balance whenever the form, page or
 * back stack changes. A submit validates the amount, asks for confirmation, calls weChatPay and on
 * success jumps to the history page. History loads go through the adapter's page state, and the
 * shared loadingView flag keeps requests from overlapping.
 */
package android.fly.com.flystation.ui.account;

import android.content.ContentValues;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationWeChatAdapter;
import android.fly.com.flystation.util.ImageLoader;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatCashTwoFragment extends MyFragment {
    /*method*/
    //2、override
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_we_chat_crash_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Column titles, the selected index and the view cache are set up only when isFirstStart
        // holds, so later calls keep the existing columnIndex and cached page views.
        if (isFirstStart) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要提现");
            columnNameArr.add("提现记录");
            columnSonViewDic = new HashMap<>();
        }
        // The header must be found before drawTopView, which reads columnNameArr and columnIndex
        // set just above.
        mySegColumn = (MySegColumn)findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int itemIndex) {
                mySegColumnItemClick(itemIndex);
            }
        });
        setNavigationTitle("提现到微信");
        setBackButtonDefault();
        drawTopView();
        drawPageScrollView();
        initWeChatInfo();
    }

    @Override
    public void onDestroy() {
        // Hides any soft keyboard left open by the amount field before the fragment goes away.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // Redraws the balance when this fragment becomes visible again after another fragment is
        // popped off the back stack.
        if (isTrueVisible()) {
            showCashInfo();
        }
    }

    //0、control
    PullRefreshView pullRefreshView = null;
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    //1、variable
    private Integer columnIndex;

    private ArrayList<String> columnNameArr;
    /**
     * Caches each page's content view under the key from columnSign, so a page is built only once.
     */
    private HashMap<String, View> columnSonViewDic = null;

    /**
     * Holds the PhotoUrl and NickName keys filled by initWeChatInfoCall; until that reply arrives
     * it is empty and showCashInfo skips the avatar and nickname.
     */
    private final ContentValues weChatInfo = new ContentValues();

    /**
     * These form views are assigned only when page 0 is built in drawColumnSonView and stay null
     * before that.
     */
    private CircleImageView userPhotoImageView = null;
    private TextView nickNameTextView = null, nameTextView = null, totalLeftTextView = null;
    private MyNumEditText amountEditText = null;
    private Button submitButton = null;

    /**
     * The same list instance is handed to the adapter, so loadListCall edits this list and then
     * notifies the adapter.
     */
    private List<ContentValues> dataList = null;
    private StationWeChatAdapter adapter = null;

    //2、column function
    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Each item gets an equal share of the screen width in dp minus a 20 dp margin on each
        // side, e.g. a 360 dp screen gives (360 - 40) / 2 = 160 per item.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 20 * 2) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(final int itemIndex) {
        // The page is selected only when it differs from the header's selection, so tapping the
        // item already shown does nothing.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView() {
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(final int position) {
                String columnSign = columnSign(position);
                // The page's content is created on first request and reused afterwards.
                if (!columnSonViewDic.containsKey(columnSign)) {
                    columnSonViewDic.put(columnSign, drawColumnSonView(position));
                }
                // A fresh wrapper is made on each call, and since a view may have only one parent,
                // the cached view is first detached from its previous wrapper before being added.
                LinearLayout publicRefreshListView = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout parentView = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if (parentView != null) {
                    parentView.removeView(columnSonViewDic.get(columnSign));
                }
                publicRefreshListView.addView(columnSonViewDic.get(columnSign));
                return publicRefreshListView;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            // Reuses an existing wrapper for another position by emptying it and moving that
            // position's cached view into it; any exception is printed and swallowed.
            @Override
            public void changeViewTag(View view, int fromPosition, int position) {
                try {
                    String columnSign = columnSign(position);
                    if (!columnSonViewDic.containsKey(columnSign)) {
                        columnSonViewDic.put(columnSign, drawColumnSonView(position));
                    }
                    LinearLayout publicRefreshListView = (LinearLayout) view;
                    publicRefreshListView.removeAllViews();

                    LinearLayout parentView = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (parentView != null) {
                        parentView.removeView(columnSonViewDic.get(columnSign));
                    }
                    publicRefreshListView.addView(columnSonViewDic.get(columnSign));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int page) {
                if (mySegColumn.itemSelectedIndex != page) {
                    mySegColumn.selectItem(page);
                }
                columnIndex = page;
                // On the history page the first visit loads page 1 of the list, while later visits
                // only refresh the balance.
                if (page == 1) {
                    if (adapter.isFirstLoad()) {
                        loadList(1);// load list
                    } else {
                        showCashInfo();
                    }
                } else {
                    showCashInfo();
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

    public View drawColumnSonView(final int tag) {
        // Tag 0 builds the withdrawal form; any other tag builds the history list.
        if (tag == 0) {
            ScrollView scrollView = (ScrollView) mInflater.inflate(R.layout.station_wechat_submit, null, false);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.setTag(tag);

            userPhotoImageView = (CircleImageView) scrollView.findViewById(R.id.CellUserPhoto);
            nickNameTextView = (TextView) scrollView.findViewById(R.id.CellNickName);

            nameTextView = (TextView) scrollView.findViewById(R.id.CellName);
            totalLeftTextView = (TextView) scrollView.findViewById(R.id.CellTotalLeft);

            amountEditText = (MyNumEditText) scrollView.findViewById(R.id.CellAmount);
            // Wires the amount field to the fragment's own numeric keyboard rather than the system
            // one.
            amountEditText.myNumKeyboard = this.myNumKeyboard;
            amountEditText.myNumKeyboardFHType = 2;
            amountEditText.setInputLimit(11);
            amountEditText.init();

            submitButton = (Button) scrollView.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View sender) {
                    KeyboardUtils.hideSoftInput(sender);
                    submitButtonClick();
                }
            });

            // Called here because nameTextView and the other form views become non-null only now,
            // so earlier calls could not fill them.
            showCashInfo();

            return scrollView;
        } else {
            pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
            pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pullRefreshView.setTag(tag);
            // The list and adapter are created here, so they exist only after the history page
            // view has been built.
            dataList = new ArrayList<>();
            adapter = new StationWeChatAdapter(getContext(), dataList);
            ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last visible row reaches the end of the list, e.g. 20 rows
                    // with first visible 12 and 8 visible gives 20 >= 20; lists of zero or one row
                    // never trigger it.
                    if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Repeated scroll events near the end are tolerated because loadList
                        // returns early while loadingView is already running.
                        if (adapter.hasNextPage()) {
                            loadNextPage();
                        }
                    }
                }
            });
            pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
                @Override
                public void onRefresh(PullRefreshView sender) {
                    // The actual reload runs 200 ms after the pull gesture is reported.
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
    }

    public String columnSign(int position) {
        // Builds the cache key for a page, e.g. position 1 gives "StationWeChat_1".
        return "StationWeChat_" + position;
    }

    //3、submit function
    public void clearInput() {
        amountEditText.setText("");
    }

    public void showCashInfo() {
        RowStation rowStation = getRowStation();
        // Without a station row nothing is drawn and the login check runs instead.
        if (rowStation == null) {
            noLoginCheck();
            return;
        }
        // nameTextView stands in for all form views, which are assigned together when page 0 is
        // built.
        if (nameTextView != null) {
            RowStation.StationMoneyArrDTO row = rowStation.getStationMoneyArr();
            if (weChatInfo.containsKey("PhotoUrl")) {
                ImageLoader.with(getThis()).load(weChatInfo.getAsString("PhotoUrl")).placeholder(R.drawable.image_default).into(userPhotoImageView);
            }
            if (weChatInfo.containsKey("NickName")) {
                nickNameTextView.setText(weChatInfo.getAsString("NickName"));
            }
            nameTextView.setText(rowStation.getStationUserName());
            totalLeftTextView.setText(row.getAmount1Left() + "");
        }
    }

    public void submitButtonClick() {
        try {
            // Checks run in order: empty input, allowed range, then available balance; each
            // failure shows a message, refocuses the field and stops.
            if (amountEditText.getText().length() == 0) {
                dropHUD.showFailText("请输入提现金额！");
                amountEditText.requestFocus();
                return;
            }
            RowStation.StationMoneyArrDTO row = getRowStation().getStationMoneyArr();
            // Accepts amounts above 1 up to and including 10000, e.g. 1 is rejected, 10000 passes
            // and 10000.01 is rejected; text that does not parse as a number throws and is caught
            // below.
            if (Double.parseDouble(amountEditText.getText().toString()) <= 1 || Double.parseDouble(amountEditText.getText().toString()) > 10000) {
                dropHUD.showFailText("请输入2~10000的金额！");
                amountEditText.requestFocus();
                return;
            }
            double left = row.getAmount1Left();
            // Rejects amounts above the station's remaining balance, e.g. 60 against a balance of
            // 50.
            if (Double.parseDouble(amountEditText.getText().toString()) > left) {
                dropHUD.showFailText("可用资金不足，申请失败！");
                amountEditText.requestFocus();
                return;
            }

            //弹出提示
            CommonDialog
                    .newInstance()
                    .setTitle("操作提示").setMessage("确认提现吗？")
                    .setPositive((dialog) -> {
                        // The request is sent only after the dialog's positive button, using the
                        // field text as typed.
                        loadingView.startAnimation();
                        StationModel.getInstance().weChatPay(MyApplication.getInstance().getStationID(), getTextString(amountEditText), (returnText) -> {
                            loadingView.stopAnimation();
                            submitCall(returnText);
                        });
                    })
                    .show(getParentFragmentManager(), "submitDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitCall(final String returnText) {
        // An empty reply is treated as a network failure; otherwise Result 1 means success, -1
        // means the login has lapsed, and any other value shows the server's Message.
        if (!StringUtils.isEmpty(returnText)) {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        // The response is applied to the stored station row before showCashInfo
                        // redraws the balance from getRowStation().
                        this.changeRowUser(jsonObject);
                        dropHUD.showSuccessText(jsonObject.getString("Message"));
                        clearInput();// clear input
                        showCashInfo();
                        // Clears the adapter's page data before switching to the history page,
                        // where changeToPage consults adapter.isFirstLoad() to decide whether to
                        // load page 1.
                        adapter.pageArr = null;
                        // Both the header and the scroller are moved to the history page so they
                        // stay in step.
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

    //4、wechat info
    public void initWeChatInfo() {
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // loadingView is shared with loadList, so while any request is in flight this call returns
        // without fetching.
        if (loadingView.isStarting) { //防多次点击
            return;
        }
        loadingView.startAnimation();// loading
        StationModel.getInstance().getWeChatPayInfo((returnText) -> {
            // Stops the spinner only if it is still running when the reply arrives.
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            initWeChatInfoCall(returnText);
        });
    }

    private void initWeChatInfoCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        // Reads headimgurl and nickname from the WeChatInfo object; if nickname is
                        // missing the exception is caught below after PhotoUrl has already been
                        // stored.
                        weChatInfo.put("PhotoUrl", jsonObject.getJSONObject("WeChatInfo").getString("headimgurl"));
                        weChatInfo.put("NickName", jsonObject.getJSONObject("WeChatInfo").getString("nickname"));
                        showCashInfo();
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
            System.out.println("initWeChatInfoCall Exception A:" + e);
        }
    }

    //5、history one
    public void refreshList() {
        try {
            // With no network the pull spinner is stopped here, because loadList would return
            // early without finishing the refresh.
            if (!NetworkUtils.isConnected()) { // check network
                dropHUD.showNoNetworkFail();
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNextPage() {
        try {
            // Asks the adapter for the next page number from the page data saved by the last
            // response.
            if (adapter.hasNextPage()) {  //next page
                loadList(adapter.getNextPage());// load list
            }
        } catch (Exception e) {
        }
    }

    public void loadList(int thisPage) {
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        }
        if (loadingView.isStarting) { //防多次点击
            return;
        }
        loadingView.startAnimation();// loading
        StationModel.getInstance().getWeChatPayList(thisPage, (returnText) -> {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            loadListCall(returnText);
        });
    }

    private void loadListCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) { //info
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultArr");
                        // pageArr is replaced from the response before getThisPage reads it, so
                        // thisPage is the page the server reports.
                        adapter.pageArr = JSONUtils.jsonObjectToContentValues(jsonObject.getJSONObject("PageArr"));
                        int thisPage = adapter.getThisPage();
                        // Page 1 replaces the whole list, while later pages pass each row to
                        // checkAndWriteToArr instead of appending it directly.
                        if (thisPage == 1) {
                            dataList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                dataList.add(JSONUtils.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                adapter.checkAndWriteToArr(dataList, JSONUtils.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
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
            // Runs for every reply, including empty or failed ones, so the pull spinner never
            // stays open after a load completes.
            pullRefreshView.finishRefresh();
        }
    }
}
