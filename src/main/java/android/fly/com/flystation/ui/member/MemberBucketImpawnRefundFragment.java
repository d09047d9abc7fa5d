/*
 * Shows three tabs of member bucket deposit and refund work: pending deposits, pending refunds,
 * and a history of both. Each tab is a lazily built pull-to-refresh list whose view, data list and
 * adapter are cached in maps under the same columnSign key. Lists load page by page through
 * MemberModel, filtered by the search text. A single shared loadingView blocks overlapping
 * requests. Row buttons confirm or cancel an order, then reload page 1 of the current tab.
 */
package android.fly.com.flystation.ui.member;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.member.adapter.MemberBucketImpawnRefundAdapter;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

//会员押桶




public class MemberBucketImpawnRefundFragment extends MyFragment {

    /**
     * Log tag used by the error logs in this class.
     */
    static final String TAG = "BucketImpawnRefund";

    /**
     * A non-empty value is copied into the search box in onActivityCreated, and the list loads at
     * once with that filter.
     */
    public String MemberMobile = ""; //列表界面传过来的会员

    /**
     * Picks the starting tab: 1 opens tab 0 and 2 opens tab 1. Any other value leaves columnIndex
     * as it was.
     */
    public int IsBucketImpawnRefund = 0;

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) { //登录成功
        // After login, end the current tab's refresh spinner and stop loadingView first, because
        // loadList returns early while loadingView.isStarting is true. Then reload page 1.
        String sign = columnSign(columnIndex);
        pullRefreshViewHashMap.get(sign).finishRefresh();
        if (loadingView.isStarting) {
            loadingView.stopAnimation();
        }
        loadList(this.columnIndex, 1);
    }

    /**
     * No arguments are set here, so onActivityCreated keeps the default empty mobile and tab 0.
     */
    public static MemberBucketImpawnRefundFragment newInstance() {
        Bundle args = new Bundle();
        MemberBucketImpawnRefundFragment fragment = new MemberBucketImpawnRefundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both keys are read back in onActivityCreated, but only when "MemberMobile" is present.
     */
    public static MemberBucketImpawnRefundFragment newInstance(String MemberMobile, int IsBucketImpawnRefund) {
        Bundle args = new Bundle();
        args.putString("MemberMobile", MemberMobile);
        args.putInt("IsBucketImpawnRefund", IsBucketImpawnRefund);
        MemberBucketImpawnRefundFragment fragment = new MemberBucketImpawnRefundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MemberBucketImpawnRefundFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fg_bucket_impawn_refund, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The per-tab maps are only created when isFirstStart is set, so later runs of this method
        // keep the cached pages, adapters and data lists.
        super.onActivityCreated(savedInstanceState);

        //第一次创建
        if (this.isFirstStart) {
            //顶部容器
            this.columnNameArr = new ArrayList<String>() {{
                add("押桶待处理");
                add("退桶待处理");
                add("押退桶记录");
            }};

            //栏目容器，第一次加载才加载该容器
            this.columnSonViewDic = new HashMap<String, PullRefreshView>();

            //栏目下拉刷新控件容器，第一次加载才加载该容器
            this.pullRefreshViewHashMap = new HashMap<String, PullRefreshView>();

            //栏目数据容器，第一次加载才加载该容器
            this.dataListHashMap = new HashMap<String, List<ContentValues>>();

            //栏目适配器容器，第一次加载才加载该容器
            this.adapterHashMap = new HashMap<String, MemberBucketImpawnRefundAdapter>();

        }


        // Opens the daily bucket statistics screen as a new fragment.
        Button MemberBinver= (Button) findViewById(R.id.MemberBucketStatistics);
        MemberBinver.setVisibility(View.VISIBLE);
        MemberBinver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberBucketStatisticsDailyFragment fragment = new MemberBucketStatisticsDailyFragment();
                startFragment(fragment);
            }
        });


        // getInt returns 0 when "IsBucketImpawnRefund" is absent, which leaves the tab choice
        // unchanged below.
        Bundle data = this.getArguments();
        if (data != null && data.containsKey("MemberMobile")) {
            this.MemberMobile = data.getString("MemberMobile");
            this.IsBucketImpawnRefund = data.getInt("IsBucketImpawnRefund");
        }

        //栏目控件
        this.segColumn = (MySegColumn)findViewById(R.id.SegColumn);
        this.segColumn.setMySegColumnListener(this::segColumnItemClick);

        TextView TopText=(TextView) findViewById(R.id.TopText); //顶部提示信息
        // Same tip as tab 0 shows in segColumnItemClick, here on a single line because tab 0 is
        // the default.
        TopText.setText("温馨提示：示例公司已收到客户支付的押金，请勿重复向客户收押金！ 司机收桶时，将少收供水站借出去的空桶。");
        TopText.setVisibility(View.VISIBLE);

        this.setNavigationTitle("会员押桶");
        this.setBackButtonDefault();

        this.searchEditText = (EditText)findViewById(R.id.Search_EditText);
        // columnIndex is set before drawTopView and drawMainPageScrollView, so both the segment
        // bar and the default page open on the chosen tab.
        if (this.MemberMobile .equals("") == false) {
            this.searchEditText.setText(this.MemberMobile);
            if (this.IsBucketImpawnRefund == 1) {
                this.columnIndex = 0; //押桶待处理
            } else if (this.IsBucketImpawnRefund == 2) {
                this.columnIndex = 1; //退桶待处理
            }
            this.loadList(this.columnIndex, 1);
        }

        // Searching always restarts the current tab at page 1 with the current box text.
        this.searchBtn = (ImageView)findViewById(R.id.Search_Btn);
        this.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(columnIndex, 1);
            }
        });

        // Order matters: drawTopView reads columnNameArr and columnIndex, and
        // drawMainPageScrollView then builds pages that segColumnItemClick and changeToPage rely
        // on.
        this.drawTopView();
        this.drawMainPageScrollView();

    }

    //绘制顶部控件
    public void drawTopView() {
        //顶部栏目
        this.segColumn.setDefault(2);
        this.segColumn.itemTitleArr = this.columnNameArr;
        this.segColumn.itemSelectedIndex = this.columnIndex;
        // Tab width is the screen width in dp minus 20, split evenly. For a 360 dp screen that is
        // (360 - 20) / 3 ≈ 113.3 dp per tab. The float casts avoid integer division.
        this.segColumn.itemWidth = (float)(SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 20) / (float)this.columnNameArr.size(); //去split及两边的一些间隔宽度
        this.segColumn.reloadData();
    }

    /**
     * Keeps the page scroll view in step with the segment bar, using itemSelectedIndex rather than
     * the index argument. It then shows the tip for tab 0 or tab 1, and hides it for the history
     * tab.
     */
    public void segColumnItemClick(int index) { //栏目点击
        if (this.mainPageScrollView.nowPage != this.segColumn.itemSelectedIndex) {
            this.mainPageScrollView.selectPage(this.segColumn.itemSelectedIndex);
        }

        TextView TopText=(TextView) findViewById(R.id.TopText); //顶部提示信息

        if(index==0){
            TopText.setVisibility(View.VISIBLE);
            TopText.setText("温馨提示：示例公司已收到客户支付的押金，请勿重复向客户收押金！\n" +
                    "司机收桶时，将少收供水站借出去的空桶。");
        }else if(index==1){
            TopText.setVisibility(View.VISIBLE);
            TopText.setText("温馨提示：请您按空桶回收标准验收客户归还的空桶。\n"+
            "如不符合回收标准，请您拒收。\n"+
            "验收完毕后示例公司将在24小时内向客户退还押金。\n"+
            "司机收桶时，将多收供水站收到的空桶。\n"+
            "如果客户要求上门退桶，可向客户收取5元服务费");
        }else {
            TopText.setVisibility(View.GONE);
        }
    }

    private MySegColumn segColumn = null;
    /**
     * Swipeable container that holds one page per tab and reports page changes through the
     * listener set in drawMainPageScrollView.
     */
    private PageScrollView mainPageScrollView; //主页面ScrollView
    /**
     * Cache of each tab's list view, used by the page builder so a tab's view is inflated only
     * once.
     */
    private HashMap<String, PullRefreshView> columnSonViewDic = null;
    /**
     * Holds the same PullRefreshView objects as columnSonViewDic; the refresh and load callbacks
     * look them up here to end the spinner.
     */
    private HashMap<String, PullRefreshView> pullRefreshViewHashMap = null;
    /**
     * Each list here is the same instance handed to that tab's adapter, so changes to it show
     * after notifyDataSetChanged.
     */
    private HashMap<String, List<ContentValues>> dataListHashMap = null; //数据容器
    private HashMap<String, MemberBucketImpawnRefundAdapter> adapterHashMap = null;
    private EditText searchEditText = null;
    private ImageView searchBtn = null;

    private ArrayList<String> columnNameArr = new ArrayList<>(); //栏目

    /**
     * Updated by changeToPage; loadList callers, login reload and submitDataCall all use it to
     * pick which tab to reload.
     */
    public int columnIndex = 0; //当前选中栏目

    //在view页面内绘制滚动视图
    public void drawMainPageScrollView() {

        this.mainPageScrollView = (PageScrollView)findViewById(R.id.PageScrollView);
        this.mainPageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public int totalPage() { //总共页数
                return columnNameArr.size();
            }
            @Override
            public int defaultPage() { //默认打开哪一页，从0开始算起
                return columnIndex;
            }
            @Override
            public int autoScrollSeconds() { //自动滚动秒数，0为不需要自动滚动
                return 0;
            }
            @Override
            public boolean showPageControll() { //是否显示分页角标
                return false;
            }
            @Override
            public View viewForPage(int page) { //返回每一页的视图控件
                // Builds a tab's view on first request and reuses it afterwards. Because an
                // Android view can have only one parent, it is detached from any earlier wrapper
                // before being placed in a fresh LinearLayout.
                String sign = columnSign(page);
                if (columnSonViewDic.containsKey(sign) == false) {
                    PullRefreshView columnSonView = drawColumnSonView(page);
                    columnSonViewDic.put(sign, columnSonView);
                }
                LinearLayout pageLinearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout superView = (LinearLayout) columnSonViewDic.get(sign).getParent();
                if (superView != null) {
                    superView.removeView(columnSonViewDic.get(sign));
                }
                pageLinearLayout.addView(columnSonViewDic.get(sign));
                return pageLinearLayout;
            }
            @Override
            public void changeViewTag(View page, int oldTag, int newTag) {
                try {
                    String sign = columnSign(newTag);
                    if (columnSonViewDic.containsKey(sign) == false) {
                        PullRefreshView columnSonView = drawColumnSonView(newTag);
                        columnSonViewDic.put(sign, columnSonView);
                    }
                    LinearLayout pageLinearLayout = (LinearLayout) page;
                    pageLinearLayout.removeAllViews();
                    LinearLayout superView = (LinearLayout)columnSonViewDic.get(sign).getParent();
                    if (superView != null) {
                        superView.removeView(columnSonViewDic.get(sign));
                    }
                    pageLinearLayout.addView(columnSonViewDic.get(sign));
                } catch (Exception e) {
                    Log.e(TAG, "drawMainPageScrollView changeViewTag: ", e);
                }
            }
            @Override
            public void changeToPage(int page) {
                // Only calls selectItem when the page changed by swiping, so a change that started
                // from the segment bar is not echoed back.
                if (segColumn.itemSelectedIndex != page) {
                    segColumn.selectItem(page);
                }
                columnIndex = page;
                String sign = columnSign(page);
                MemberBucketImpawnRefundAdapter pullRefreshView = adapterHashMap.get(sign);
                // Fetches only on a tab's first visit; later visits keep their loaded rows until
                // refreshed.
                if (pullRefreshView.isFirstLoad()) {
                    loadList(page, 1);
                }
            }
        });
        this.mainPageScrollView.reloadData();
    }

    //绘制栏目内容控件
    public PullRefreshView drawColumnSonView(final int tag) {
        String sign = columnSign(tag);
        PullRefreshView columnSonView = (PullRefreshView)mInflater.inflate(R.layout.public_pullrefreshview, null, false);
        LinearLayout.LayoutParams columnSonViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        columnSonView.setLayoutParams(columnSonViewParams);
        columnSonView.setTag(tag);
        //listView适配器
        List<ContentValues> dataList = new ArrayList<ContentValues>();
        final MemberBucketImpawnRefundAdapter adapter = new MemberBucketImpawnRefundAdapter(getContext(), dataList);
        adapter.tag = tag;
        adapter.callObject = this;
        //绑定适配器到listView
        ListView listView = (ListView)columnSonView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        //同一sign的dataList与adapter和columnSonView绑定
        this.dataListHashMap.put(sign, dataList);
        this.adapterHashMap.put(sign, adapter);
        this.pullRefreshViewHashMap.put(sign, columnSonView);
        //listView下拉加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. For example, 20 rows with the first visible
                // at 12 and 8 visible gives 20 ≥ 20. Repeated scroll events do not stack requests,
                // because loadList returns while loadingView is running.
                if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    if (adapter.hasNextPage()) { //如果有下一页
                        loadNextPage(tag);
                    }
                }
            }
        });
        //item的点击事件
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (adapter.getItem(position) != null) {
                Bundle data = new Bundle();
            }
        });
        //加入下拉刷新事件
        columnSonView.setRefreshListener(refreshView -> {
            // The refresh is delayed by 200 ms before reloading page 1 of this tab.
            postDelayed(() -> {
                refreshList(tag);
            }, 200);
        });

        // After 500 ms, loads page 1 only if this tab is still the selected one; other tabs load
        // on their first visit through changeToPage.
        postDelayed(() -> {
            if (tag == this.columnIndex) {
                loadList(tag, 1);
            }
        }, 500);

        return columnSonView;
    }

    /**
     * Key shared by all per-tab maps; index 1 gives "MemberBucketImpawnRefundList_1".
     */
    public String columnSign(int index) {
        return "MemberBucketImpawnRefundList_" + index;
    }

    //栏目 刷新
    public void refreshList(int tag) {
        // When offline, the pull spinner is ended here, because loadList would return without ever
        // reaching loadListCall's finishRefresh.
        try {
            boolean isNet = NetworkUtils.isConnected();
            if (isNet == false) {
                dropHUD.showNoNetworkFail();;
                String sign = this.columnSign(tag);
                PullRefreshView pullRefreshView = this.pullRefreshViewHashMap.get(sign);
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            this.loadList(tag, 1);
        } catch (Exception e) {

        }
    }

    //加载下一页
    public void loadNextPage(int tag) { //加载下一页
        // The next page number comes from the adapter's paging data, which loadListCall stores
        // from the last "PageArr" response.
        try {
            String sign = this.columnSign(tag);
            MemberBucketImpawnRefundAdapter pullRefreshView = this.adapterHashMap.get(sign);
            if (pullRefreshView != null) {
                if (pullRefreshView.hasNextPage()) {
                    this.loadList(tag, pullRefreshView.getNextPage());
                }
            }
        } catch (Exception e) {

        }
    }

    public void fulfilButtonClick(View view) {
        try {
            // The row's data is carried as the button's tag; its "ID" is sent with state 1 after
            // the user confirms.
            ContentValues dic = (ContentValues) view.getTag();
            CommonDialog.newInstance().setTitle("操作提示").setMessage("确定完成订单？").setPositive(dialog -> {
                loadingView.startAnimation();
                MemberModel.getInstance().bucketImpawnRefundFinish(dic.getAsInteger("ID"), 1, this::submitDataCall);
            }).show(getParentFragmentManager(), "CommonDialog");
        } catch (Exception e) {
            Log.e(TAG, "clickDelBtn: ", e);
        }
    }

    public void fulfilButtonClick0(View view) {
        try {
            // Same flow as fulfilButtonClick, but sends state 0 after the cancel confirmation.
            ContentValues dic = (ContentValues) view.getTag();
            CommonDialog.newInstance().setTitle("操作提示").setMessage("确定取消订单？").setPositive(dialog -> {
                loadingView.startAnimation();
                MemberModel.getInstance().bucketImpawnRefundFinish(dic.getAsInteger("ID"), 0, this::submitDataCall);
            }).show(getParentFragmentManager(), "CommonDialog");
        } catch (Exception e) {
            Log.e(TAG, "clickDelBtn: ", e);
        }
    }

    /**
     * Handles the response to either finish call. Result 1 shows the success message, -1 runs the
     * login check, and anything else shows the failure message. Any reply with a Result then
     * reloads page 1 of the current tab. loadingView is stopped first so that reload is not
     * blocked.
     */
    private void submitDataCall(final String returnText) {
        try {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            JSONObject jsonObj = null;
            if (StringUtils.isEmpty(returnText) == false) {
                    jsonObj = new JSONObject(returnText);
                    if (jsonObj.has("Result")) {
                        if (jsonObj.getInt("Result") == 1) {
                            dropHUD.showSuccessText(jsonObj.getString("Message"));
                        } else if (jsonObj.getInt("Result") == -1) { //没有登录
                            noLoginCheck();
                        } else {
                            dropHUD.showFailText(jsonObj.getString("Message"));
                        }
                        this.loadList(columnIndex, 1);
                    }
            } else {
                dropHUD.showNetworkFail();
            }
        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        }
    }

    //拨打会员电话
    public void callMobile(View view) {
        // The view's tag holds the number to dial.
        String Mobile;
        Mobile = view.getTag().toString();
        this.openByDialRecord(Mobile, 4, "");
    }

    //加载数据
    public void loadList(int tag, int page) {
        // Requests never overlap: loadingView is shared by every tab, so a second call returns
        // while one is in flight.
        boolean isNet = NetworkUtils.isConnected();
        if (isNet == false) {
            dropHUD.showNoNetworkFail();
            return;
        }
        if (loadingView.isStarting) { //正在加载中
            return;
        }
        // An all-digit search of a length other than 4 or 11 shows a hint; for example "1234"
        // passes and "12345" gets the hint. The request is still sent afterwards.
        if(searchEditText.getText().toString().length()!=0){
            String numberStr = searchEditText.getText().toString();
            String reg = "[0-9]*";
            Pattern pattern = Pattern.compile(reg);
            boolean isAllDigits = pattern.matcher(numberStr).matches();
            if(isAllDigits==true){
                int lengthNumber=searchEditText.getText().length();
                if(lengthNumber!=4&&lengthNumber!=11) {
                    dropHUD.showFailText("请填写4位手机尾号，或手机全部号码！");
                }
            }
        }
        loadingView.startAnimation();
        // loadingView is stopped before loadListCall runs, so any reload triggered from the result
        // passes the isStarting guard.
        MemberModel.getInstance().getBucketImpawnRefundList(tag, page, getTextString(this.searchEditText), returnText -> {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            loadListCall(tag, returnText);
        });
    }

    /**
     * Applies a list response to the tab identified by tag. The inner finally ends that tab's
     * refresh spinner on every path once the lookups succeed.
     */
    private void loadListCall(int tag/*顶部按钮*/, final String returnText) {
        try {
            String sign = columnSign(tag);
            PullRefreshView pullRefreshView = this.pullRefreshViewHashMap.get(sign);
            MemberBucketImpawnRefundAdapter adapter = (MemberBucketImpawnRefundAdapter)this.adapterHashMap.get(sign);
            List<ContentValues> dataList = this.dataListHashMap.get(sign);
            JSONObject jsonObj = null;
            try {
                if (!StringUtils.isEmpty(returnText)) {
                    jsonObj = new JSONObject(returnText);
                    if (jsonObj.has("Result")) {
                        if (jsonObj.getInt("Result") == 1) {
                            JSONArray jsonArr = jsonObj.getJSONArray("ResultArr");
                            // pageArr is stored before getThisPage is read, so the page check
                            // below reflects the page in this response.
                            adapter.pageArr = JSONUtils.jsonObjectToContentValues(jsonObj.getJSONObject("PageArr"));
                            // Page 1 replaces the rows. Later pages are appended, skipping rows
                            // whose ID is already listed, so overlapping pages add no duplicates.
                            if (adapter.getThisPage() == 1) {
                                dataList.clear();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    ContentValues item = JSONUtils.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                    dataList.add(item);
                                }
                            } else {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    ContentValues item = JSONUtils.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                    this.checkAndWriteToArr(dataList, item);
                                }
                            }
                            this.dataListHashMap.put(sign, dataList); //记录到容器里面去
                            //绑定适配器到listView
                            adapter.setList(dataList);
                            adapter.notifyDataSetChanged(); //刷新列表内容
                        } else if (jsonObj.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            dropHUD.showFailText(jsonObj.getString("Message"));
                        }
                    }
                } else {
                    // An empty reply resets the adapter's paging to its defaults before the
                    // network failure message is shown.
                    adapter.setPageArrDefault();
                    adapter.notifyDataSetChanged();
                    dropHUD.showNetworkFail();
                }
            } catch (Exception e) {
                Log.e(TAG, "loadListCall Exception B: ", e);
            } finally {
                pullRefreshView.finishRefresh();
            }
        } catch (Exception e) {
            Log.e(TAG, "loadListCall Exception A: ", e);
        }
    }

    /**
     * Appends dic unless a row with the same "ID" exists. For example, if ID 7 is already listed,
     * a second ID 7 is dropped. The scan is linear in the list size. If either ID is missing, the
     * exception is logged and the row is not added.
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues dic) {
        try {
            for (int i = 0; i < arr.size(); i++) {
                ContentValues item = arr.get(i);
                if (item.getAsInteger("ID").equals(dic.getAsInteger("ID"))) {
                    return;
                }
            }
            arr.add(dic);
        } catch (Exception e) {
            Log.e(TAG, "checkAndWriteToArr: ", e);
        }
    }
}
