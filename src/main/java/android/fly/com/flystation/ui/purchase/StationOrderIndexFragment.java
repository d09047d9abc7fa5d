/*
 * Runs the station's purchasing screen. It has three swipeable columns: goods to order, the
 * station's orders, and receipt confirmation. Each column holds a pull-to-refresh list, and a row
 * of kind buttons filters columns 0 and 2. Each column's refresh layout, row list and adapter are
 * built once and cached in maps keyed by columnSign. Every load goes through loadList, which picks
 * the request by column and hands the reply to loadListCall to fill that column's list.
 * columnIndex and checkIndex are shared state read by almost every reload path, and the public
 * handlers that take a View read their row data from that view's tag.
 */
package android.fly.com.flystation.ui.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.data.StationOrderIndexTiedGoods;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.GetTruckUserPositionResult;
import android.fly.com.flystation.data.result.StationDriverListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.model.StationOrderModel;
import android.fly.com.flystation.newui.purchase.adapter.StationOrderIndexAdapter;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexDriverChangeDialog;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexRightChooseViewDialog;
import android.fly.com.flystation.newui.station.dialog.StationOrderConfirmDialog;
import android.fly.com.flystation.ui.station.StationScanPrintFragment;
import android.fly.com.flystation.ui.station.StationTruckUserEvaluteFragment;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Views are looked up in onActivityCreated, so every view field is null until that runs.
 */
public class StationOrderIndexFragment extends MyFragment
{

    /**
     * Index of the visible column, 0 to 2; it picks the cached list to reload and decides whether
     * the kind filter is sent as a label or as an index.
     */
    private Integer columnIndex;

    private MySegColumn mySegColumn = null;

    /**
     * Swipeable container whose pages are the cached column layouts; its nowPage is compared with
     * the segment bar to avoid reselecting the same page.
     */
    private PageScrollView pageScrollView = null;

    /**
     * Column titles; the size sets both the number of pages the scroller shows and the width given
     * to each segment.
     */
    private ArrayList<String> columnNameArr;

    /**
     * Column layouts created lazily by drawColumnSonView and reused each time the scroller asks
     * for that page again.
     */
    private HashMap<String, SmartRefreshLayout> columnSonViewDic = null;
    /**
     * Holds the same layouts as columnSonViewDic; the load and refresh paths use it to end a
     * column's pull-to-refresh spinner.
     */
    private HashMap<String, SmartRefreshLayout> pullRefreshViewHashMap = null;
    /**
     * The exact list instance each column's adapter was built with; loadListCall clears or appends
     * to it in place.
     */
    private HashMap<String, List<ContentValues>> dataListHashMap = null;
    /**
     * Adapter per column; its pageArr carries the paging info that decides the current and next
     * page numbers.
     */
    private HashMap<String, StationOrderIndexAdapter> adapterHashMap = null;

    /**
     * The argument bundle is empty but is still attached, so getArguments returns a bundle rather
     * than null.
     */
    public static StationOrderIndexFragment newInstance()
    {

        Bundle args = new Bundle();

        StationOrderIndexFragment fragment = new StationOrderIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fg_station_order_index, container, false);
    }

    private TextView tvMineTruckerList;
    private ImageView ivRightMenu = null;

    /**
     * View lookups and listeners run on every call. Column titles, kind lists, maps and the driver
     * check are set up only when isFirstStart holds, so a recreated view keeps the earlier
     * selection and cached column layouts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ivRightMenu = findViewById(R.id.ivRightMenu);
        tvMineTruckerList = findViewById(R.id.tvMineTruckerList);
        tvMineTruckerList.setOnClickListener(v -> startFragment(PurchaseDriverListFragment.newInstance()));

        ivRightMenu.setOnClickListener(this::showRightMenu);

        if (isFirstStart)
        {
            columnIndex = 0;

            columnNameArr = new ArrayList<>();
            // Only the title of the first column depends on the station type; the other two titles
            // are the same for every station.
            if (isBottleStation())
            {
                columnNameArr.add("我要订货");
            }
            else
            {
                columnNameArr.add("我要订水");
            }

            columnNameArr.add("我的订单");
            columnNameArr.add("确认收货");

            columnSonViewDic = new HashMap<>();
            pullRefreshViewHashMap = new HashMap<>();
            dataListHashMap = new HashMap<>();
            adapterHashMap = new HashMap<>();

            // Starts with the first kind button selected in whichever button row is shown.
            checkIndex = 0;
            goodsKindArr = new ArrayList<>();
            goodsKindArr.add("桶装水");
            goodsKindArr.add("瓶装水");
            goodsKindArr.add("其它商品");

            orderKindArr = new ArrayList<>();
            orderKindArr.add("待确认收货");
            orderKindArr.add("已确认收货");
            orderKindArr.add("还公司桶");

            // Registered once; receiveBroadcastUserLogin then reloads the current column after a
            // login.
            registerBroadcast();

            loadTruckerList();
        }

        // This runs on every view creation, but removing by value does nothing once the entry is
        // gone. Bottle stations therefore keep two goods kinds, and checkIndex 0 then selects the
        // former second entry, which is also the kind the minimum-quantity check in
        // submitButtonClick applies to.
        if (isBottleStation())
        {
            goodsKindArr.remove("桶装水");
        }

        // Segment taps are forwarded to mySegColumnItemClick, which reads the selection from the
        // bar itself.
        mySegColumn = findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener()
        {
            @Override
            public void itemClick(int index)
            {
                mySegColumnItemClick(index);
            }
        });

        setNavigationTitle("进货");

        //绘制顶部视图
        drawTopView();

        goodsKindLinearLayout=findViewById(R.id.StationGoodsKindLinearLayout);

        // Drawn from goodsKindArr whatever the column is; onResume then calls SelectGoodsKind,
        // which swaps in the right set or hides the row.
        drawGoodsKindBtn(goodsKindArr);

        // Must come after drawTopView, because the scroller's page callbacks read and select items
        // on mySegColumn.
        drawPageScrollView();

    }

    /**
     * Index of the selected kind button, shared by both button rows. In column 0 it indexes
     * goodsKindArr and that label is sent; in column 2 the index itself is sent as a string, for
     * example "1".
     */
    private int checkIndex;

    private LinearLayout goodsKindLinearLayout = null;

    /**
     * Goods kind labels for column 0; orderKindArr holds the column 2 buttons, whose third entry
     * opens a separate page instead of filtering.
     */
    private ArrayList<String> goodsKindArr = null;
    private ArrayList<String> orderKindArr = null;


    /**
     * Fetches the driver list and compares its JSON text with the copy cached in SPHelper. Any
     * difference opens the change dialog, and the new text is then cached so the same list does
     * not prompt again. A failed result leaves the cache alone, and an empty reply shows the
     * network failure message.
     */
    private void loadTruckerList()
    {
        Timber.e("loadTruckerList");
        StationModel.getInstance().getDriverList(returnText ->
        {
            if (StringUtils.isEmpty(returnText)) {showNetworkFail();return;}
            try
            {
                StationDriverListResult result = JSON.parseObject(returnText, StationDriverListResult.class);
                if (result.isSuccess())
                {
                    // An empty or null driver list compares and is saved as "", so it matches a
                    // previously empty cache and shows no dialog.
                    String info = CollectionUtils.isEmpty(result.getData()) ? "" : JSON.toJSONString(result.getData());
                    if (!StringUtils.equals(SPHelper.getDriverList(), info))
                    {
                        showDriverChangeDialog(result.getData());
                    }
                    SPHelper.saveDriverList(info);
                }

            }
            catch (JSONException e)
            {
                showParseFail();
                e.printStackTrace();
            }
        });

    }

    /**
     * Shown through the child fragment manager under a fixed tag.
     */
    private void showDriverChangeDialog(List<StationDriverItem> list)
    {

        OrderIndexDriverChangeDialog
                .newInstance()
                .setData(list)
                .show(getChildFragmentManager(), "OrderIndexDriverChangeDialog");

    }

    /**
     * Reloads page 1 of the current column using the filter rule found throughout: the index
     * string for column 2, and the goods kind label otherwise.
     */
    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent)
    {
        if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
        else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
    }

    /**
     * Acts only when this fragment is the one truly visible after a back stack change. After 200
     * ms it repaints the current column, ends any pull-to-refresh spinner and reloads page 1. Any
     * exception, such as a column whose adapter has not been built yet, is swallowed.
     */
    @Override
    public void onFragmentManagerBackStackChanged()
    {
        if (isTrueVisible())
        {
            postDelayed(() ->
            {
                try
                {
                    String sonViewSign = columnSign(columnIndex);

                    StationOrderIndexAdapter adapter = adapterHashMap.get(sonViewSign);
                    SmartRefreshLayout pullRefreshView = pullRefreshViewHashMap.get(sonViewSign);

                    adapter.notifyDataSetChanged();
                    pullRefreshView.finishRefresh();

                    if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
                    else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));

                    if (loadingView.isStarting) loadingView.stopAnimation();
                }
                catch (Exception e)
                {

                }
            }, 200L);
        }
    }

    @Override
    public void onDestroy()
    {
        hiddenKeyboard();

        super.onDestroy();
    }

    //MARK: - 绘制顶部视图

    public void drawTopView()
    {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;

        int screenWidth = ScreenUtils.getScreenWidth();
        // Segment width in dp is the screen width in dp minus 40, split evenly. For example, 1080
        // px at density 3 gives 360 dp, and (360 − 40) / 3 ≈ 106.7 dp per column.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(screenWidth) - 40) / columnNameArr.size();

        //重载数据
        mySegColumn.reloadData();
    }

    //MARK: - 顶部开关选择，回调
    public void mySegColumnItemClick(int index)
    {
        //选择页面
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex)
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
    }

    //MARK: - 绘制主滚动视图

    public void drawPageScrollView()
    {
        //加载页面
        pageScrollView = findViewById(R.id.PageScrollView);
        // The listener supplies pages from the column cache, so a column's list, adapter and
        // scroll position survive paging away and back.
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener()
        {
            // Returns a new wrapper holding the cached layout for the page, building that layout
            // the first time the page is requested.
            @Override
            public View viewForPage(int page)
            {
                //容器
                String sonViewSign = columnSign(page);

                //如果改视图缓存中没有，创建个并放进缓存中
                if (!columnSonViewDic.containsKey(sonViewSign))
                {
                    columnSonViewDic.put(sonViewSign, drawColumnSonView(page));
                }

                LinearLayout pageWrapper = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);

                // An Android view can have only one parent, so the cached layout is detached from
                // its current wrapper before being added; otherwise addView throws. The cast
                // expects the parent to be one of these LinearLayout wrappers.
                LinearLayout parentView = (LinearLayout) columnSonViewDic.get(sonViewSign).getParent();
                if (parentView != null) parentView.removeView(columnSonViewDic.get(sonViewSign));
                pageWrapper.addView(columnSonViewDic.get(sonViewSign));

                return pageWrapper;
            }

            @Override
            public int totalPage()
            {
                return columnNameArr.size();
            }

            @Override
            public int defaultPage()
            {
                return columnIndex;
            }

            // Reuses an existing wrapper for another page by clearing it and moving that page's
            // cached layout in, building the layout if needed. Errors are printed, not rethrown.
            @Override
            public void changeViewTag(View pageView, int pageTag, int newTag)
            {

                try
                {
                    //present：当前页面tag
                    String sonViewSign = columnSign(newTag);

                    //如果改视图缓存中没有，创建个并放进缓存中
                    if (!columnSonViewDic.containsKey(sonViewSign))
                    {
                        columnSonViewDic.put(sonViewSign, drawColumnSonView(newTag));
                    }

                    LinearLayout pageWrapper = (LinearLayout) pageView;
                    pageWrapper.removeAllViews();

                    LinearLayout parentView = (LinearLayout) columnSonViewDic.get(sonViewSign).getParent();
                    if (parentView != null) parentView.removeView(columnSonViewDic.get(sonViewSign));
                    pageWrapper.addView(columnSonViewDic.get(sonViewSign));
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }

            // Called when the scroller settles on a page. It syncs the segment bar, makes the page
            // current, redraws the kind buttons and reloads page 1 with the current filter.
            @Override
            public void changeToPage(int page)
            {

                // Only reselects when the bar differs, so a swipe updates the bar without
                // re-entering the tap path.
                if (mySegColumn.itemSelectedIndex != page) mySegColumn.selectItem(page);

                columnIndex = page;
                // Entering column 2 resets the selection to its first order kind, but leaving
                // column 2 keeps checkIndex. If index 1 was picked in column 2 and the user swipes
                // to column 0, column 0 filters by goodsKindArr.get(1).
                if(columnIndex==2)checkIndex=0;

                // Buttons are redrawn before loading because their highlight and the filter both
                // come from the checkIndex just set.
                SelectGoodsKind(columnIndex);

                String sonViewSign = columnSign(page);

                StationOrderIndexAdapter adapter = adapterHashMap.get(sonViewSign);

                if (columnIndex == 2)
                {
                    loadList(page, 1, checkIndex + "");
                }
                else
                {
                    loadList(page, 1, goodsKindArr.get(checkIndex));
                }
            }

            @Override
            public int autoScrollSeconds()
            {
                //设置自动播放时间，0为不自动播放
                return 0;
            }

            @Override
            public boolean showPageControll()
            {
                return false;
            }
        });

        pageScrollView.reloadData();
    }

    //MARK: - 绘制主视图中的分页视图

    public SmartRefreshLayout drawColumnSonView(final int tag)
    {
        final String sonViewSign = columnSign(tag);

        // Inflated without a parent; the scroller's page wrapper becomes its parent later.
        SmartRefreshLayout pullRefreshView = (SmartRefreshLayout) mInflater.inflate(R.layout.include_order_index_list, null, false);
        pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The view tag records which column this layout belongs to.
        pullRefreshView.setTag(tag);

        List<ContentValues> dataList = new ArrayList<>();

        // The adapter is given the same list object stored in dataListHashMap, so in-place edits
        // in loadListCall reach it. It also shares the number keyboard and calls handlers on this
        // fragment through callObject.
        final StationOrderIndexAdapter adapter = new StationOrderIndexAdapter(getContext(), dataList, getRowUser());
        adapter.tag = tag;
        adapter.myNumKeyboard = myNumKeyboard;
        adapter.callObject = this;

        ListView listView = pullRefreshView.findViewById(R.id.lvContent);
        listView.setAdapter(adapter);

        // All three maps get the same columnSign key, which is how every later path finds this
        // column's parts.
        dataListHashMap.put(sonViewSign, dataList);
        adapterHashMap.put(sonViewSign, adapter);
        pullRefreshViewHashMap.put(sonViewSign, pullRefreshView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Once the last row is visible and the list has more than one row, the next page
                // is requested if the adapter's paging info allows it. onScroll fires repeatedly,
                // but extra requests are dropped by loadList while the loading view is animating.
                if (totalItemCount > 1)
                {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount)
                    {
                        if (adapter.hasNextPage())
                        {
                            loadNextPage(tag);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh reloads page 1 after 200 ms. The spinner is ended either in
        // loadListCall's finally block or in refreshList when offline.
        pullRefreshView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshList(tag);
                    }
                }, 200L);

            }
        });

        // The load-more footer is turned off; paging is driven only by the scroll listener above.
        pullRefreshView.setEnableLoadMore(false);

        // The first load for a new column waits 500 ms and runs only if that column is still the
        // current one. A page built ahead of being shown therefore does not fetch on its own.
        postDelayed(() ->
        {
            if (tag == columnIndex)
            {
                if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
                else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
            }
        }, 500L);

        return pullRefreshView;
    }

    //MARK: - 生成分页视图标示

    public String columnSign(int tag)
    {
        // For example, column 2 gives "StationOrderIndex_2", the key shared by all four maps.
        return "StationOrderIndex_" + tag;
    }

    //MARK: - 隐藏键盘
    public void hiddenKeyboard()
    {
        // The keyboard may not exist, so it is hidden only when set.
        if (myNumKeyboard != null) myNumKeyboard.hideKeyboard();
    }

    //MARK: 提交按钮点击
    public void submitButtonClick(View view)
    {
        // The number keyboard is hidden before any message or dialog below can appear.
        hiddenKeyboard();

        try
        {
            // The tag holds the JSON array of goods rows the adapter put there. A missing tag or
            // one of another type throws into the final catch, so nothing is shown or sent.
            JSONArray selectedGoodsArr = (JSONArray) view.getTag();

            double totalAmountValue = 0;
            int totalQuantity = 0;
            double ticketVal = 0;
            boolean payByTicket = false;

            RowStation station = getRowStation();

            RowStation.StationMoneyArrDTO stationMoneyArr = station.getStationMoneyArr();
            RowStation.StationGroupMoneyArrDTO stationGroupMoneyArr = station.getStationGroupMoneyArr();

            for (int i = 0; i < selectedGoodsArr.length(); i++)
            {
                JSONObject rowGoods = selectedGoodsArr.getJSONObject(i);

                // Rows without ArrivalPrice add nothing to the totals, but they stay in the array
                // that is submitted.
                if (rowGoods.has("ArrivalPrice"))
                {
                    int goodsQuantity = rowGoods.getInt("GoodsQuantity");
                    int AddNum = rowGoods.getInt("Quantity");

                    double arrivalPrice = rowGoods.getDouble("ArrivalPrice");

                    // Units are Quantity × GoodsQuantity and the amount is Quantity ×
                    // ArrivalPrice. For example, 3 packs of 12 at 20.0 each give 36 units and
                    // 60.0.
                    totalQuantity += AddNum * goodsQuantity;
                    totalAmountValue += AddNum * arrivalPrice;
                    // ticketVal is replaced on each priced row, so the TotalTicketAmount of the
                    // last priced row goes into the limit checks.
                    ticketVal = rowGoods.getDouble("TotalTicketAmount");

                    int categoryKind = rowGoods.getInt("CategoryKind");
                    if (categoryKind == 1) payByTicket = true;
                }
            }

            // An order totalling zero units is rejected before any limit is checked.
            if (totalQuantity == 0)
            {
                dropHUD.showFailText("订货总量不能为 0 桶（件），请检查！");
                return;
            }

            // The minimum shipment quantity is enforced only while the first kind button is
            // selected. With a minimum of 50, the 36 units above would be rejected.
            if(totalQuantity<station.getStationContractMTQ()&&checkIndex==0)
            {
                dropHUD.showFailText("订货总量不能低于起运量 "+station.getStationContractMTQ()+" 桶（件）");
                return;
            }

            // The spending limit is TotalLeft + MaxOwe + ticketVal, plus the group's
            // TotalLeftCount when IsStationGroup is 1. Paying by ticket leaves the limit the same.
            // For example, 100 left, owe limit 200 and ticket 0 reject any total above 300.
            if (station.getIsStationGroup()==1)
            {
                if (!payByTicket)
                {
                    if ((totalAmountValue) > (stationMoneyArr.getTotalLeft()+station.getMaxOwe()+ticketVal+stationGroupMoneyArr.getTotalLeftCount()))
                    {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
                else
                {
                    if ((totalAmountValue) > (stationMoneyArr.getTotalLeft()+station.getMaxOwe()+ticketVal+stationGroupMoneyArr.getTotalLeftCount()))
                    {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
            }
            else
            {
                if (!payByTicket)
                {
                    if ((totalAmountValue) > (stationMoneyArr.getTotalLeft()+station.getMaxOwe()+ticketVal))
                    {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
                else
                {
                    if ((totalAmountValue) > (stationMoneyArr.getTotalLeft()+station.getMaxOwe()+ticketVal))
                    {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
            }

            List<String> msgArr = new ArrayList<>();

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            double left2 = 0;
            double left1 = 0;

            if (stationMoneyArr.getAmount2Left() > 0)
            {
                left2 = Math.min(totalAmountValue, stationMoneyArr.getAmount2Left());
                msgArr.add("补贴余额：" + decimalFormat.format(left2) + " 元");
            }

            if (stationMoneyArr.getAmount1Left() > 0)
            {
                if (totalAmountValue > left2)
                {
                    left1 = Math.min((totalAmountValue - left2), stationMoneyArr.getAmount1Left());

                    msgArr.add("常规余额：" + decimalFormat.format(left1) + " 元");
                }
            }

            double sum = left1 + left2;

            if (totalAmountValue > sum)
            {
                double deficit = Math.min(totalAmountValue, totalAmountValue - sum);
                msgArr.add("欠款：" + decimalFormat.format(deficit) + " 元");
            }

            // The dialog gets the selected kind index and the unit count; the order is sent only
            // from onConfirm, and cancelling does nothing.
            StationOrderConfirmDialog.newInstance(checkIndex, totalQuantity)
                    .setOnConfirmClickListener(new StationOrderConfirmDialog.OnConfirmClickListener()
                    {
                        @Override
                        public void onConfirm(int goodsClass, StationOrderIndexTiedGoods goods)
                        {
                            // When no tied goods were chosen in the dialog, 0 is sent as the tied
                            // goods ID.
                            sumbitStart(selectedGoodsArr, goods == null ? 0 : goods.getGoodsID());
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    })
                    .show(getParentFragmentManager(), "StationOrderConfirmDialog");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //MARK: - 提交订单
    public void sumbitStart(JSONArray selectedGoodsArr, int tiedGoodsID)
    {
        if (!NetworkUtils.isConnected())
        {
            dropHUD.showNoNetworkFail();
            return;
        }

        // While any load or submit keeps the loading view animating, a further submit sends
        // nothing, so one tap yields at most one request in flight.
        if (loadingView.isStarting)
        {
            return;
        }

        loadingView.startAnimation();

        // The selected goods go out as JSON text, and the reply is handled by onOrderAdd.
        StationOrderModel.getInstance().addOrder(selectedGoodsArr.toString(), tiedGoodsID, this::onOrderAdd);
    }

    /**
     * The loading view is stopped first, so the reloads triggered below are not dropped by
     * loadList's loading check.
     */
    private void onOrderAdd(final String returnText)
    {
        loadingView.stopAnimation();

        // An empty reply is reported as a parse failure rather than a network failure.
        if (StringUtils.isEmpty(returnText))
        {
            showParseFail();
            return;
        }
        try
        {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess())
            {
                dropHUD.showSuccessText(result.getMessage());
                // After a successful order, column 0 is reloaded from page 1.
                refreshList(0);

                String sonViewSign = columnSign(1);
                StationOrderIndexAdapter adapter = adapterHashMap.get(sonViewSign);
                // Column 1's adapter loses its paging info; that lookup needs column 1 to have
                // been built earlier.
                adapter.pageArr = null;
            }
            else if (result.isNoLogin())
            {
                noLoginCheck();
            }
            else
            {
                dropHUD.showFailText(result.getMessage());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    //MARK: - 刷新订单列表

    public void refreshList(int tag)
    {
        try
        {
            // When offline, the failure message is shown and that column's spinner is ended so it
            // does not keep spinning; the null check covers a column not built yet.
            if (!NetworkUtils.isConnected())
            {
                dropHUD.showNoNetworkFail();

                String sonViewSign = columnSign(tag);

                SmartRefreshLayout pullRefreshView = pullRefreshViewHashMap.get(sonViewSign);
                if (pullRefreshView != null)
                {
                    pullRefreshView.finishRefresh();
                }
                return;
            }

            // Column 2 filters by the index string and other columns by the selected goods label.
            if (tag == 2)
            {
                loadList(tag, 1, checkIndex + "");
            }
            else
            {
                loadList(tag, 1, goodsKindArr.get(checkIndex));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //MARK: - 加载下一页订单列表

    public void loadNextPage(int tag)
    {
        try
        {
            String sonViewSign = columnSign(tag);

            // Nothing happens for a column whose adapter has not been built yet.
            StationOrderIndexAdapter adapter = adapterHashMap.get(sonViewSign);

            if(adapter!=null)
            {
                // The next page number comes from the adapter's paging info set by the last reply.
                if (adapter.hasNextPage())
            {
                if (tag == 2)
                {
                    loadList(tag, adapter.getNextPage(), checkIndex + "");
                }
                else
                {
                    loadList(tag, adapter.getNextPage(), goodsKindArr.get(checkIndex));
                }
            }
            }

        }
        catch (Exception e)
        {

        }
    }

    //MARK: - 分页视图回调
    public void loadList(int tag, final int page, String kindStr)
    {
        // Each call fetches one page for one column; offline, it only shows the failure message.
        if (!NetworkUtils.isConnected())
        {
            dropHUD.showNoNetworkFail();

            return;
        }

        // Only one load runs at a time. If the loading view is already animating, this request is
        // dropped without any message.
        if (loadingView.isStarting)
        {
            return;
        }

        loadingView.startAnimation();
        // Column 0 sends the goods kind label, column 2 sends the order kind index string, and
        // column 1 ignores kindStr.
        if(tag==0)
        {
            StationOrderModel.getInstance().getGoodsList(page, kindStr, tag, txt -> loadListCall(tag, txt));
        }
        else if (tag == 2)
        {
            StationOrderModel.getInstance().getTruckUserOrderList(kindStr, tag, page, txt -> loadListCall(tag, txt));
        }
        else
        {
            StationOrderModel.getInstance().getOrderList(tag, page, txt -> loadListCall(tag, txt));
        }
    }

    /**
     * Parses one list reply for the given column and merges it into that column's cached list.
     */
    private void loadListCall(final int tag, final String returnText)
    {
        // Work is queued through post before the list and views are touched.
        this.post(() ->
        {
            try
            {
                String sonViewSign = columnSign(tag);
                SmartRefreshLayout pullRefreshView = pullRefreshViewHashMap.get(sonViewSign);

                StationOrderIndexAdapter adapter = adapterHashMap.get(sonViewSign);
                List<ContentValues> dataList = dataListHashMap.get(sonViewSign);

                try
                {
                    if (!StringUtils.isEmpty(returnText))
                    {
                        JSONObject res = new JSONObject(returnText);
                        // A reply without Result changes nothing in the list; the finally block
                        // still ends the spinner and the loading view.
                        if (res.has("Result"))
                        {
                            if (res.getInt("Result") == 1)
                            {
                                JSONArray resArr = res.getJSONArray("ResultArr");

                                // PageArr becomes the adapter's paging info, which getThisPage,
                                // hasNextPage and getNextPage read.
                                JSONObject pageArr = res.getJSONObject("PageArr");

                                ContentValues contentValues = JSONUtils.jsonObjectToContentValues(pageArr);
                                adapter.pageArr = contentValues;

                                // Page 1 replaces the whole list; later pages are merged into it.
                                if (adapter.getThisPage() == 1)
                                {
                                    dataList.clear();

                                    for (int i = 0; i < resArr.length(); i++)
                                    {

                                        ContentValues dic = JSONUtils.jsonObjectToContentValues(resArr.getJSONObject(i));
                                        dataList.add(dic);
                                    }

                                    // Column 0 always ends with one empty row after the loaded
                                    // rows; 10 goods give 11 rows.
                                    if (tag == 0)
                                    {
                                        //最后位置放个循环空视图Dic
                                        ContentValues nullDic = new ContentValues();
                                        dataList.add(nullDic);
                                    }
                                }
                                else
                                {
                                    // Column 0's empty last row is taken off before the new rows
                                    // and put back after them.
                                    if (tag == 0 && !dataList.isEmpty() && dataList.get(dataList.size() - 1).size() == 0)
                                    {
                                        dataList.remove(dataList.size() - 1);
                                    }
                                    for (int i = 0; i < resArr.length(); i++)
                                    {

                                        ContentValues dic = JSONUtils.jsonObjectToContentValues(resArr.getJSONObject(i));
                                        // Merged rows are checked by ID, so a row repeated in a
                                        // later page is not added twice.
                                        checkAndWriteToArr(dataList, dic);
                                    }
                                    if (tag == 0)
                                    {
                                        dataList.add(new ContentValues());
                                    }
                                }

                                dataListHashMap.put(sonViewSign, dataList);
                                // The adapter gets the same list object it already held, then
                                // redraws.
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            }
                            else if (res.getInt("Result") == -1)
                            {
                                // Result -1 is treated as a lost login; any other value shows the
                                // reply's Message.
                                noLoginCheck();
                            }
                            else
                            {
                                dropHUD.showFailText(res.getString("Message"));
                            }
                        }
                    }
                    else
                    {
                        dropHUD.showNetworkFail();
                    }
                }
                catch (Exception e)
                {
                    System.out.println("loadListCall Exception B:" + e);
                }
                finally
                {
                    // Runs on every parsed or failed reply, ending the spinner and stopping the
                    // loading view so the next loadList is not blocked.
                    pullRefreshView.finishRefresh();

                    if (loadingView.isStarting)
                    {
                        loadingView.stopAnimation();
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println("loadListCall Exception A:" + e);
            }
        });
    }

    /**
     * Appends dic only if no row has the same "ID". A listed row without an ID never matches.
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues dic)
    {
        try
        {

            // Scans the whole list for each new row. For example, 20 new rows against 100 existing
            // ones can take up to 2000 comparisons.
            for (int i = 0; i < arr.size(); i++)
            {
                ContentValues orderDic = arr.get(i);

                // getAsInteger returns null when the key is absent or its value cannot be
                // converted, which is why only a non-null ID can match.
                Integer orderID = orderDic.getAsInteger("ID");
                Integer nowID = dic.getAsInteger("ID");

                //相同，返回。
                if (orderID != null && orderID.equals(nowID))
                {
                    return;
                }
            }

            arr.add(dic);

        }
        catch (Exception e)
        {

            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }

    //MARK: - 点击统一处理
    @Override
    public void openByLinkUrl(JSONObject linkDic)
    {
        try
        {
            // Reloads page 1 of the current column, always filtering by the goods kind label at
            // checkIndex.
            loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Column 0 shows the goods kinds, column 2 shows the order kinds, and column 1 hides the
     * button row.
     */
    public void SelectGoodsKind(int ColumnIndex)
    {
        if (ColumnIndex == 0)
        {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(goodsKindArr);
        }
        else if(ColumnIndex==2)
        {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(orderKindArr);
        }
        else
        {
            goodsKindLinearLayout.setVisibility(View.GONE);
        }
    }

    //绘制出商品类别选择按钮
    public void drawGoodsKindBtn(ArrayList<String> strArray)
    {
        // An empty array leaves the buttons already drawn in place.
        if (strArray.size() > 0)
        {
            goodsKindLinearLayout.removeAllViews();

            for (int i = 0; i < strArray.size(); i++)
            {
                TextView view = new TextView(getContext());

                // Zero width with weight 1 gives every button an equal share of the row.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                view.setGravity(Gravity.CENTER);

                view.setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8));
                view.setText(strArray.get(i));

                // The button at checkIndex is drawn highlighted; the others use the plain colours.
                if (checkIndex == i)
                {
                    view.setTextColor(getCompatColor(R.color.txtWhite));
                    view.setBackgroundResource(R.color.primaryColor);
                }
                else
                {
                    view.setTextColor(getCompatColor(R.color.txtPrimary));

                    view.setBackgroundResource(R.color.white);
                }

                // The tag holds the button's position, read back on click as the new selection
                // index.
                view.setTag(i);

                goodsKindLinearLayout.addView(view);

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Integer checkID = (Integer) v.getTag();
                        // In column 2 the third button opens the bucket-return page; the selection
                        // and the list stay unchanged.
                        if(checkID==2&&columnIndex==2)
                        {
                            //进入还桶页面
                            StationBucketRecoverFragment fragment=new StationBucketRecoverFragment();
                            startFragment(fragment);
                            return;
                        }

                        TextView txt = (TextView) v;
                        txt.setTextColor(getCompatColor(R.color.txtWhite));
                        txt.setBackgroundResource(R.color.primaryColor);

                        int count = goodsKindLinearLayout.getChildCount();

                        // checkIndex is set before reloading, so later refreshes, paging and
                        // resume reloads use the new kind.
                        checkIndex = checkID;

                        goodsKindLinearLayout.setTag(checkID);

                        // Every button but the tapped one goes back to the plain colours.
                        for (int i = 0; i < count; i++)
                        {
                            if (checkID != i)
                            {
                                TextView view = (TextView) goodsKindLinearLayout.getChildAt(i);
                                view.setTextColor(getCompatColor(R.color.txtPrimary));

                                view.setBackgroundResource(R.color.white);
                            }
                        }

                        // Column 2 sends the tapped index as text; other columns send the matching
                        // goods label.
                        if (columnIndex == 2)
                        {
                            loadList(columnIndex, 1, v.getTag() + "");
                        }
                        else
                        {
                            loadList(columnIndex, 1, goodsKindArr.get((Integer) v.getTag()));
                        }

                    }
                });

            }

        }
    }

    /**
     * Every resume redraws the button row for the current column and reloads its first page.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        SelectGoodsKind(columnIndex);

        if (columnIndex == 2)
        {
            loadList(columnIndex, 1, checkIndex + "");
        }
        else
        {
            loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        }
    }

    //完成订单
    public void completeClick(View view)
    {
        Button completeBtn = (Button) view;
        // The tag holds the order row shown by the adapter.
        ContentValues rowOrder = (ContentValues) view.getTag();

        try
        {
            CharSequence btnTitle = completeBtn.getText();

            // Acts only when the button reads as the confirm-receipt label. It then opens the
            // evaluation page with the row's StationID, TruckUserOrderID and its own ID as ListID.
            if (btnTitle.equals("确认收货"))
            {
                Bundle bundle = new Bundle();

                bundle.putString("StationID", rowOrder.getAsString("StationID"));
                bundle.putString("TruckUserOrderID", rowOrder.getAsString("TruckUserOrderID"));
                bundle.putString("ListID", rowOrder.getAsString("ID"));

                startFragment(new StationTruckUserEvaluteFragment(), bundle);
            }
        }
        catch (Exception e)
        {
            System.err.println("completeClick Exception:" + e);
        }

    }

    /**
     * Only a button titled as the contact-driver label does anything: it dials the row's
     * TruckUserMobile.
     */
    public void buttonClick(View v)
    {
        try
        {
            Button btn = (Button) v;

            ContentValues dic = (ContentValues) v.getTag();

            CharSequence btnTitle = btn.getText();

            if (btnTitle.equals("联系司机"))
            {
                call(dic.getAsString("TruckUserMobile"));
            }

        }
        catch (Exception e)
        {
            System.err.println("buttonClick Exception:" + e);
        }

    }

    //打印二维码
    public void printButtonClick(View view)
    {
        // The tag holds the order row; its OrderNum is checked on the server before the print page
        // opens.
        ContentValues dic = (ContentValues) view.getTag();

        loadingView.startAnimation();
        String orderNum = dic.getAsString("OrderNum");
        StationModel.getInstance().checkPrint(orderNum, returnText ->
        {
            // The loading view is stopped before the reply is parsed, whatever the result.
            if(loadingView.isStarting) loadingView.stopAnimation();
            printDataCall(returnText);
        });
    }

    /**
     * Handles the print check reply. Success opens the scan-print page, Result -1 is treated as a
     * lost login, other results show Message, and an empty reply shows a network failure.
     */
    private void printDataCall(final String returnText)
    {
        try
        {

            if (!StringUtils.isEmpty(returnText))
            {
                JSONObject res = new JSONObject(returnText);

                if (res.has("Result"))
                {
                    if (res.getInt("Result") == 1)
                    {

                        // Here ResultArr is a single object; its ID becomes TruckUserOrderID, and
                        // Type is fixed at 1.
                        JSONObject rowData = res.getJSONObject("ResultArr");

                        int truckUserOrderID = rowData.getInt("ID");

                        Bundle mbundle = new Bundle();
                        mbundle.putInt("TruckUserOrderID", truckUserOrderID);
                        mbundle.putInt("Type", 1);

                        System.out.println(mbundle);

                        StationScanPrintFragment fragment = new StationScanPrintFragment();
                        startFragment(fragment, mbundle);

                    }
                    else if (res.getInt("Result") == -1)
                    {
                        noLoginCheck();
                    }
                    else
                    {
                        dropHUD.showFailText(res.getString("Message"));
                    }
                }
            }
            else
            {
                dropHUD.showNetworkFail();
            }
        }
        catch (Exception e)
        {
            System.out.println("printDataCall Exception:" + e);
        }
    }

    //司机定位
    public void startTruckLocation(View view)
    {
        ContentValues itemObject = (ContentValues) view.getTag();
        // TruckUserID is read from the row and unboxed to int before the position request.
        int TruckUserID = itemObject.getAsInteger("TruckUserID");

        StationOrderModel.getInstance().getTruckUserPosition(TruckUserID, (returnText) ->
        {
            if (StringUtils.isEmpty(returnText)) {showNetworkFail();return;}
            try
            {
                GetTruckUserPositionResult result = JSON.parseObject(returnText, GetTruckUserPositionResult.class);
                if (result.isSuccess())
                {
                    // The location page gets the driver's latitude and longitude and the row's
                    // TruckUserOrderID.
                    startFragment(
                            PurchaseTruckerLocationFragment.newInstance(
                                    result.getTruckUserPosition().getLatitude(),
                                    result.getTruckUserPosition().getLongitude(),
                                    itemObject.getAsString("TruckUserOrderID")
                            )
                    );
                }
                else if (result.isNoLogin())
                {
                    noLoginCheck();
                }
                else
                {
                    showShort(result.getMessage());
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A reply that cannot be parsed is shown as the driver having no position.
                showShort("没有司机位置");
            }
        });
    }

    /**
     * Kept in a field so the item callback can dismiss the popup it belongs to.
     */
    private BasePopupView rightMenuPopupView;

    /**
     * Opens a popup anchored at the tapped view and placed to its right. Picking the item with id
     * 0 opens the driver list, the same page tvMineTruckerList opens.
     */
    private void showRightMenu(View v)
    {
        rightMenuPopupView = new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .atView(v)
                .popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(false)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new OrderIndexRightChooseViewDialog(getContext(), getMenuList(), item -> {
                    if (rightMenuPopupView != null) {
                        rightMenuPopupView.dismiss();
                    }
                    if (item.getId() == 0) {
                        startFragment(PurchaseDriverListFragment.newInstance());
                    }
                }));
        rightMenuPopupView.show();
    }

    /**
     * The menu has a single entry with id 0, the only id the popup callback handles.
     */
    private List<RightMenu> getMenuList() {
        List<RightMenu> datas = new ArrayList<>();
        datas.add(new RightMenu(0, "司机列表", R.mipmap.ic_order_index_right_menu_truncker));
        return datas;
    }
}
