/*
 * Runs the station's purchasing screen: three swipeable columns that list goods to order (column
 * 0), orders (column 1) and driver orders with their receipt status (column 2), plus a row of kind
 * buttons above them. PageScrollView builds each column on demand through drawColumnSonView, which
 * stores the column's refresh layout, adapter and row list in hash maps keyed by
 * columnSign(index). columnIndex holds the selected column and checkIndex the selected kind
 * button, and both choose the list request. Reloads go through loadList, which runs one request at
 * a time, and loadListCall, which merges each page into the shared row list. Row buttons call back
 * into submitButtonClick, completeClick, buttonClick, printButtonClick and startTruckLocation,
 * which start ordering, rating, calling, scan-to-print and driver-location flows.
 */
package android.fly.com.flystation.newui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.data.StationOrderIndexTiedGoods;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.event.OpenByLinkUrlEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.GetTruckUserPositionResult;
import android.fly.com.flystation.data.result.StationDriverListResult;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.StationOrderModel;
import android.fly.com.flystation.newmodel.TruckUserModel;
import android.fly.com.flystation.newui.purchase.PurchaseDriverListActivity;
import android.fly.com.flystation.newui.purchase.PurchaseTruckerLocationActivity;
import android.fly.com.flystation.newui.purchase.adapter.StationOrderIndexAdapter;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexDriverChangeDialog;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexRightChooseViewDialog;
import android.fly.com.flystation.newui.station.StationTruckUserEvaluteActivity;
import android.fly.com.flystation.newui.station.dialog.StationOrderConfirmDialog;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.ui.purchase.RightMenu;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationScanHelper;
import android.fly.com.flystation.util.StationUtils;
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
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class PurchaseIndexFragment extends MyFragment {

    /**
     * Tab header kept in step with pageScrollView: its itemSelectedIndex and the pager's current
     * page are made to match by mySegColumnItemClick and changeToPage.
     */
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    /**
     * Holds each column's content view under columnSign(index), so a column is inflated once and
     * moved into whatever container the pager hands out.
     */
    private HashMap<String, SmartRefreshLayout> columnSonViewDic = null;
    /**
     * Holds the same SmartRefreshLayout instances as columnSonViewDic, because drawColumnSonView
     * puts its contentView in this map and returns it for that one; loadListCall uses it to end a
     * pull-to-refresh.
     */
    private HashMap<String, SmartRefreshLayout> pullRefreshViewHashMap = null;
    /**
     * Holds the list object the column's adapter was built with; loadListCall changes it in place,
     * so the adapter and this map always refer to the same rows.
     */
    private HashMap<String, List<ContentValues>> dataListHashMap = null;
    private HashMap<String, StationOrderIndexAdapter> adapterHashMap = null;
    /**
     * Row of kind buttons; each child's position equals its Integer tag and the checkIndex value
     * it selects.
     */
    private LinearLayout goodsKindLinearLayout = null;
    private ArrayList<String> columnNameArr;
    /**
     * Kind labels for column 0; the label text itself is sent as the GoodsKind argument of
     * loadList.
     */
    private ArrayList<String> goodsKindArr = null;
    /**
     * Kind labels for column 2; only the selected position is sent, as a numeric string such as
     * "1".
     */
    private ArrayList<String> orderKindArr = null;
    /**
     * Boxed and only set inside the isFirstStart block of onActivityCreated; it is unboxed by
     * every comparison such as columnIndex == 2.
     */
    private Integer columnIndex;
    /**
     * Built once on the first call to noLoginCheck and reused afterwards.
     */
    private CommonPopupDialog newNoLoginDialog = null;

    /**
     * Position of the highlighted kind button; changeToPage resets it to 0 only when column 2 is
     * entered, so leaving a column keeps its value.
     */
    private int checkIndex;
    private ImageView ivRightMenu = null;
    private TextView tvMineTruckerList;
    /**
     * Kept so the menu's own item callback can dismiss the popup it belongs to; showRightMenu
     * replaces it on every call.
     */
    private BasePopupView rightMenuPopupView;


    /**
     * Built once in printDataCall with isDestroyOnDismiss(false), so the same explanation popup
     * can be shown again on later print attempts.
     */
    private BasePopupView scanPopupView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        Timber.e("onTabReselectEvent#onHomeTabReselectEvent" + event.getType());
        // Only reselect events of type 3 are handled. The current column's adapter is redrawn and
        // any running pull-to-refresh is closed before page 1 is requested again.
        if (event.getType() == 3) {
            String columnSign = columnSign(columnIndex);
            StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
            SmartRefreshLayout pullRefreshView = pullRefreshViewHashMap.get(columnSign);
            adapter.notifyDataSetChanged();
            pullRefreshView.finishRefresh();
            // Column 2 sends checkIndex as text, for example "1", while the other columns send the
            // kind label at checkIndex; the same rule is repeated at every reload in this class.
            if (columnIndex == 2) {
                loadList(columnIndex, 1, "" + checkIndex);
            } else {
                loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
            }
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenByLinkUrlEvent(OpenByLinkUrlEvent event) {
        // The event's contents are not read; any link event just reloads page 1 of the current
        // column.
        if (columnIndex == 2) {
            loadList(columnIndex, 1, "" + checkIndex);
        } else {
            loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        }
    }

    public static PurchaseIndexFragment newInstance() {
        // The fragment is given an empty argument Bundle; nothing in this class reads arguments.
        Bundle args = new Bundle();
        PurchaseIndexFragment fragment = new PurchaseIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fg_station_order_index, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and click listeners are looked up and wired on every call, while the state below
        // is built only once per fragment instance.
        ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
        tvMineTruckerList = (TextView) findViewById(R.id.tvMineTruckerList);
        tvMineTruckerList.setOnClickListener(v -> PurchaseDriverListActivity.start(getThis()));
        ivRightMenu.setOnClickListener(this::showRightMenu);
        // On a later onActivityCreated for the same instance, the maps, lists, columnIndex and
        // checkIndex from the first run are kept, together with the column views already cached in
        // columnSonViewDic.
        if (isFirstStart) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            // The first column's title depends on isBottleStation; the other two titles are fixed.
            if (isBottleStation()) {
                columnNameArr.add("我要订货");
            } else {
                columnNameArr.add("我要订水");
            }
            columnNameArr.add("我的订单");
            columnNameArr.add("确认收货");

            columnSonViewDic = new HashMap<>();
            pullRefreshViewHashMap = new HashMap<>();
            dataListHashMap = new HashMap<>();
            adapterHashMap = new HashMap<>();
            checkIndex = 0;

            goodsKindArr = new ArrayList<>();
            goodsKindArr.add("桶装水");
            goodsKindArr.add("瓶装水");
            goodsKindArr.add("其它商品");

            orderKindArr = new ArrayList<>();
            orderKindArr.add("待确认收货");
            orderKindArr.add("已确认收货");
            orderKindArr.add("还公司桶");

            // Broadcast registration and the driver-list check run only on the first start, not
            // each time the view is rebuilt.
            registerBroadcast();
            loadTruckerList();

        }

        // Runs on every call. remove(Object) drops the first equal element and does nothing when
        // it is absent, so a bottle station goes from three goods labels to two once and stays at
        // two.
        if (isBottleStation()) {
            goodsKindArr.remove("桶装水");
        }


        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });
        setNavigationTitle("进货");

        // drawTopView needs columnNameArr and columnIndex, drawGoodsKindBtn needs
        // goodsKindLinearLayout, and drawPageScrollView comes last because its pages use the maps
        // and the kind row set up before it.
        drawTopView();

        goodsKindLinearLayout = (LinearLayout) findViewById(R.id.StationGoodsKindLinearLayout);
        drawGoodsKindBtn(goodsKindArr);
        drawPageScrollView();
    }

    /**
     * Fetches the driver list and compares it, as a JSON string, with the copy saved in SPHelper;
     * the change dialog opens only when the two strings differ.
     */
    private void loadTruckerList() {
        Timber.e("loadTruckerList");
        StationModel.getInstance().getDriverList()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull String s) {

                        try {
                            StationDriverListResult result = JSON.parseObject(s, StationDriverListResult.class);
                            if (result.isSuccess()) {
                                String drivers = JSON.toJSONString(result.getData());
                                // A null or empty list is turned into "" instead of its JSON text,
                                // so an empty result is stored and compared as the empty string.
                                if (CollectionUtils.isEmpty(result.getData())) {
                                    drivers = "";
                                }
                                if (!StringUtils.equals(SPHelper.getDriverList(), drivers)) {
                                    showDriverChangeDialog(result.getData());
                                }
                                // The newly fetched list is always stored, whether or not it
                                // changed, as the string it is compared as.
                                SPHelper.saveDriverList(drivers);
                            }
                        } catch (JSONException e) {
                            // On a parse failure a generic message is shown and the saved driver
                            // list is left unchanged.
                            showParseFail();
                            e.printStackTrace();
                        }
                    }
                });


    }

    private void showDriverChangeDialog(List<StationDriverItem> result) {
        // The dialog is shown with the child fragment manager, so it belongs to this fragment
        // rather than to the activity.
        OrderIndexDriverChangeDialog.newInstance()
                .setData(result)
                .show(getChildFragmentManager(), "OrderIndexDriverChangeDialog");
    }

    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        // Reloads page 1 of the current column, using the usual column 2 or kind-label argument.
        if (columnIndex == 2) {
            loadList(columnIndex, 1, "" + checkIndex);
        } else {
            loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        }
    }


    public void onDestroy() {
        // The shared number keyboard is hidden before the fragment goes away.
        hiddenKeyboard();
        super.onDestroy();
    }

    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // The screen width in pixels is converted to dp, reduced by 40 and split evenly across the
        // titles. The float cast applies to the difference, so the division is not truncated: 1080
        // px at density 3 gives 360 dp, and (360 − 40) / 3 ≈ 106.67 dp per tab.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int index) {
        // The index argument is not used; the header's own itemSelectedIndex is read instead. The
        // pager moves only when it differs, and changeToPage selects a tab only when that differs,
        // so neither callback sets the other off again.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }


    public void drawPageScrollView() {
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(final int index) {
                String columnSign = columnSign(index);
                if (!columnSonViewDic.containsKey(columnSign)) {
                    columnSonViewDic.put(columnSign, drawColumnSonView(index));
                }


                LinearLayout mainLinearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout parentLinearLayout = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if (parentLinearLayout != null) {
                    parentLinearLayout.removeView(columnSonViewDic.get(columnSign));
                }
                mainLinearLayout.addView(columnSonViewDic.get(columnSign));
                return mainLinearLayout;
            }

            @Override
            public int totalPage() {
                // Always three pages, one per title in columnNameArr.
                return columnNameArr.size();
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public void changeViewTag(View view, int oldTag, int newTag) {
                try {
                    String columnSign = columnSign(newTag);
                    if (!columnSonViewDic.containsKey(columnSign)) {
                        columnSonViewDic.put(columnSign, drawColumnSonView(newTag));
                    }

                    LinearLayout mainLinearLayout = (LinearLayout) view;
                    mainLinearLayout.removeAllViews();

                    LinearLayout parentLinearLayout = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (parentLinearLayout != null) {
                        parentLinearLayout.removeView(columnSonViewDic.get(columnSign));
                    }
                    mainLinearLayout.addView(columnSonViewDic.get(columnSign));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int index) {
                if (mySegColumn.itemSelectedIndex != index) {
                    mySegColumn.selectItem(index);
                }

                columnIndex = index;

                if (columnIndex == 2) {
                    checkIndex = 0;
                }

                SelectGoodsKind(columnIndex);

                String columnSign = columnSign(index);
                StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);

                if (columnIndex == 2) {
                    loadList(index, 1, "" + checkIndex);
                } else {
                    loadList(index, 1, goodsKindArr.get(checkIndex));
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
     * Builds one column: a SmartRefreshLayout holding a ListView whose adapter is backed by
     * planList. The same planList, adapter and layout are registered under columnSign(index)
     * before any request can fill them.
     */
    public SmartRefreshLayout drawColumnSonView(final int index) {
        String columnSign = columnSign(index);
        SmartRefreshLayout contentView = (SmartRefreshLayout) mInflater.inflate(R.layout.include_order_index_list, null, false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setTag(index);
        List<ContentValues> planList = new ArrayList<>();
        final StationOrderIndexAdapter adapter = new StationOrderIndexAdapter(getContext(), planList, getRowUser());
        adapter.tag = index;
        // Every column's adapter gets the same myNumKeyboard, and hiddenKeyboard hides that single
        // instance; callObject is this fragment.
        adapter.myNumKeyboard = myNumKeyboard;
        adapter.callObject = this;

        ListView lvContent = contentView.findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);

        dataListHashMap.put(columnSign, planList);
        adapterHashMap.put(columnSign, adapter);
        pullRefreshViewHashMap.put(columnSign, contentView);
        // A pull-to-refresh reloads page 1 after a 200 ms delay through refreshList, which also
        // ends the refresh when its request finishes.
        contentView.setOnRefreshListener(refreshLayout -> postDelayed(() -> {
            refreshList(index);
        }, 200));
        // The refresh layout's own load-more is turned off; further pages come from the scroll
        // listener below.
        contentView.setEnableLoadMore(false);
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断滚动到底部
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount && adapter.hasNextPage()) {
                    loadNextPage(index);
                }
            }
        });

        // The first load waits 500 ms and runs only if this column is still the selected one. A
        // column built while another is selected loads later, when changeToPage selects it.
        postDelayed(() -> {
            if (index == columnIndex) {
                if (columnIndex == 2) {
                    loadList(columnIndex, 1, "" + checkIndex);
                } else {
                    loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
                }
            }
        }, 500);
        return contentView;
    }


    public String columnSign(int index) {
        // Key shared by the three column maps, for example "StationOrderIndex_2" for the last
        // column.
        return "StationOrderIndex_" + index;
    }

    public void hiddenKeyboard() {
        if (myNumKeyboard != null) {
            myNumKeyboard.hideKeyboard();
        }
    }

    /**
     * The tapped View's tag must be the JSONArray of goods rows to order. Only rows that have
     * ArrivalPrice count: totalMTQ adds Quantity × GoodsQuantity and totalArrivalPrice adds
     * Quantity × ArrivalPrice. Rows (10, 1, 12.5) and (2, 12, 30) give 34 units and 185.
     */
    public void submitButtonClick(final View v) {
        hiddenKeyboard();
        try {
            final JSONArray goodsListJSONArray = (JSONArray) v.getTag();
            boolean isBucket = false;
            double totalArrivalPrice = 0;
            double totalTicketAmount = 0;
            int totalMTQ = 0;
            for (int i = 0; i < goodsListJSONArray.length(); i++) {
                JSONObject jsonObject = goodsListJSONArray.getJSONObject(i);
                if (jsonObject.has("ArrivalPrice")) {
                    totalMTQ += jsonObject.getInt("Quantity") * jsonObject.getInt("GoodsQuantity");
                    totalArrivalPrice += jsonObject.getInt("Quantity") * jsonObject.getDouble("ArrivalPrice");
                    // TotalTicketAmount is assigned, not added, so the value from the last priced
                    // row is the one used in the funds checks.
                    totalTicketAmount = jsonObject.getDouble("TotalTicketAmount");
                    // Any priced row with CategoryKind 1 sets isBucket for the whole order.
                    if (jsonObject.getInt("CategoryKind") == 1) {
                        isBucket = true;
                    }
                }
            }

            RowStation rowStation = getRowStation();
            RowStation.StationMoneyArrDTO moneyArrDTO = rowStation.getStationMoneyArr();
            RowStation.StationGroupMoneyArrDTO groupMoneyArr = rowStation.getStationGroupMoneyArr();
            // 订货总量为0桶，则不允许提交
            if (totalMTQ == 0) {
                dropHUD.showFailText("订货总量不能为 0 桶（件），请检查！");
                return;
            }
            // 订货总量小于起运量，则不允许提交
            if (totalMTQ < rowStation.getStationContractMTQ() && checkIndex == 0) {
                dropHUD.showFailText("订货总量不能低于起运量 " + rowStation.getStationContractMTQ() + " 桶（件）");
                return;
            }
            // The spending limit is TotalLeft + MaxOwe + totalTicketAmount, plus the group's
            // TotalLeftCount when IsStationGroup is 1; the limit is the same whether or not
            // isBucket is set. TotalLeft 100, MaxOwe 50 and ticket 20 give 170, so 185 is refused,
            // while a group balance of 30 more raises the limit to 200 and allows it.
            if (rowStation.getIsStationGroup() == 1) {
                if (!isBucket) {
                    if (totalArrivalPrice > moneyArrDTO.getTotalLeft() + rowStation.getMaxOwe() + totalTicketAmount + groupMoneyArr.getTotalLeftCount()) {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                } else {
                    if (totalArrivalPrice > moneyArrDTO.getTotalLeft() + rowStation.getMaxOwe() + totalTicketAmount + groupMoneyArr.getTotalLeftCount()) {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
            } else {
                if (!isBucket) {
                    if (totalArrivalPrice > moneyArrDTO.getTotalLeft() + rowStation.getMaxOwe() + totalTicketAmount) {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                } else {
                    if (totalArrivalPrice > moneyArrDTO.getTotalLeft() + rowStation.getMaxOwe() + totalTicketAmount) {
                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;
                    }
                }
            }

            /***
             * 先从补贴余额扣，不够再从常规余额扣，其余为欠款
             */
            List<String> textList = new ArrayList<>();
            // "#.##" prints at most two decimals and drops trailing zeros, so 35.0 prints as "35"
            // and 12.345 as "12.35".
            DecimalFormat df = new DecimalFormat("#.##");
            double bt = 0;
            double cgo = 0;
            double remainOrder = totalArrivalPrice;
            //先扣补贴
            if (moneyArrDTO.getAmount2Left() > 0) {
                bt = Math.min(remainOrder, moneyArrDTO.getAmount2Left());
                textList.add("补贴余额：" + df.format(bt) + " 元");
            }
            // The regular balance is used only for what the subsidy part leaves unpaid.
            if (moneyArrDTO.getAmount1Left() > 0 && remainOrder > bt) {
                cgo = Math.min(remainOrder - bt, moneyArrDTO.getAmount1Left());
                textList.add("常规余额：" + df.format(cgo) + " 元");
            }
            double paidAmount = bt + cgo;
            if (remainOrder > paidAmount) {
                double owe = Math.min(remainOrder, remainOrder - paidAmount);
                textList.add("欠款：" + df.format(owe) + " 元");
            }

            // The confirm dialog gets the kind index and the total quantity. On confirm the chosen
            // tied goods' ID is sent, or 0 when none was chosen.
            StationOrderConfirmDialog.newInstance(checkIndex, totalMTQ)
                    .setOnConfirmClickListener(new StationOrderConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(int type, StationOrderIndexTiedGoods goods) {
                            sumbitStart(goodsListJSONArray, goods == null ? 0 : goods.getGoodsID());
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getParentFragmentManager(), "StationOrderConfirmDialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order unless a request is already running. On success the spinner is stopped
     * before refreshList(0), because loadList drops calls while it runs. The order column's
     * adapter then has its pageArr set to null.
     */
    public void sumbitStart(final JSONArray goodsListJSONArray, int tiedGoodsID) {
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();

        StationOrderModel.getInstance().addOrder(goodsListJSONArray.toString(), tiedGoodsID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.stopAnimation();

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull String s) {

                        try {
                            CommonResult result = JSON.parseObject(s, CommonResult.class);
                            if (result.isSuccess()) {
                                dropHUD.showSuccessText(result.getMessage());
                                if (loadingView.isStarting) {
                                    loadingView.stopAnimation();
                                }
                                refreshList(0);
                                String orderColumnSign = columnSign(1);
                                StationOrderIndexAdapter orderIndexAdapter = adapterHashMap.get(orderColumnSign);
                                orderIndexAdapter.pageArr = null;
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                dropHUD.showFailText(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void refreshList(int index) {
        // Uses the current checkIndex even when index is not the selected column. An error such as
        // an out-of-range kind index is printed and nothing loads.
        try {
            if (index == 2) {
                loadList(index, 1, "" + checkIndex);
            } else {
                loadList(index, 1, goodsKindArr.get(checkIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNextPage(int index) {
        // Requests the adapter's next page only if the column exists and reports one; any
        // exception is ignored.
        try {
            String columnSign = columnSign(index);
            StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
            if (adapter != null && adapter.hasNextPage()) {
                loadList(index, adapter.getNextPage(), index == 2 ? "" + checkIndex : goodsKindArr.get(checkIndex));
            }
        } catch (Exception e) {
        }
    }

    /**
     * One list request at a time: while the spinner runs, a call is dropped, not queued. Column 0
     * sends the page and kind label, column 2 parses GoodsKind as a number (it must be numeric
     * text such as "2"), and every other index fetches the order list by page only.
     */
    public void loadList(final int index, int page, String GoodsKind) {
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();

        Observable<String> request;
        if (index == 0) {
            request = StationOrderModel.getInstance().getGoodsList(page, GoodsKind, index);
        } else if (index == 2) {
            request = StationOrderModel.getInstance().getTruckUserOrderList(Integer.parseInt(GoodsKind), page);
        } else {
            request = StationOrderModel.getInstance().getOrderList(page);
        }
        loadListCall(index, request);

    }

    private void loadListCall(final int index, Observable<String> observable) {
        observable.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                String columnSign = columnSign(index);
                SmartRefreshLayout smartRefreshLayout = pullRefreshViewHashMap.get(columnSign);
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {

                // Reads Result, ResultArr and PageArr. Page 1 replaces the rows; later pages are
                // merged by ID. Column 0 always ends with an empty ContentValues row. For example,
                // 10 rows on page 1 give 11 entries; a second page of 10 new rows removes that
                // blank row, adds 10 and adds a new blank row, giving 21.
                try {
                    String columnSign = columnSign(index);
                    SmartRefreshLayout pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                    StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);

                    List<ContentValues> planList = dataListHashMap.get(columnSign);
                    try {
                        if (!StringUtils.isEmpty(s)) {
                            JSONObject rootJSONObjects = new JSONObject(s);
                            if (rootJSONObjects.has("Result")) {
                                if (rootJSONObjects.getInt("Result") == 1) {
                                    JSONArray jsonArray = rootJSONObjects.getJSONArray("ResultArr");
                                    // pageArr is replaced before getThisPage is read, so the page
                                    // test below uses the page number from this response.
                                    adapter.pageArr = JSONUtils.jsonObjectToContentValues(rootJSONObjects.getJSONObject("PageArr"));
                                    if (adapter.getThisPage() == 1) {
                                        planList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            planList.add(JSONUtils.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
                                        }
                                        if (index == 0) {
                                            planList.add(new ContentValues());
                                        }
                                    } else {
                                        // The blank last row is recognized by having no keys, and
                                        // is removed so merged rows come before the new blank row.
                                        if (index == 0 && !planList.isEmpty() && planList.get(planList.size() - 1).size() == 0) {
                                            planList.remove(planList.size() - 1);
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            checkAndWriteToArr(planList, JSONUtils.jsonObjectToContentValues(jsonArray.getJSONObject(i)));
                                        }
                                        if (index == 0) {
                                            planList.add(new ContentValues());
                                        }
                                    }

                                    dataListHashMap.put(columnSign, planList);
                                    adapter.setList(planList);
                                    adapter.notifyDataSetChanged();
                                } else if (rootJSONObjects.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    dropHUD.showFailText(rootJSONObjects.getString("Message"));
                                }
                            }
                        } else {
                            // An empty body is reported as a network failure.
                            dropHUD.showNetworkFail();
                        }

                    } catch (Exception e) {
                        System.out.println("loadListCall Exception B:" + e);
                    } finally {
                        pullRefreshView.finishRefresh();
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                }
            }
        });
    }

    /**
     * Linear scan that adds obj only when no stored row has the same ID. If a stored row has no
     * ID, equals is called on null and throws, the error is printed and obj is dropped; an
     * incoming row without ID compares unequal and is added.
     */
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues obj) {
        try {
            boolean exist = false;
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getAsInteger("ID").equals(obj.getAsInteger("ID"))) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                arr.add(obj);
            }
        } catch (Exception e) {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }


    public void openByLinkUrl(JSONObject linkDic) {
        // linkDic is not read; the call only reloads page 1 of the current column, and any error
        // is ignored.
        try {
            if (columnIndex == 2) {
                loadList(columnIndex, 1, "" + checkIndex);
            } else {
                loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Column 0 shows the goods labels, column 2 the order labels, and any other column hides the
     * kind row.
     */
    public void SelectGoodsKind(int index) {
        if (index == 0) {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(goodsKindArr);
        } else if (index == 2) {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(orderKindArr);
        } else {
            goodsKindLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list leaves the existing buttons in place. Each button gets width 0 and weight 1,
     * so the row is split evenly, and the one at checkIndex is drawn as selected.
     */
    public void drawGoodsKindBtn(ArrayList<String> kindArr) {
        if (kindArr.size() > 0) {
            goodsKindLinearLayout.removeAllViews();
            TextView goodsKindBtn;
            for (int i = 0; i < kindArr.size(); i++) {
                goodsKindBtn = new TextView(getContext());
                goodsKindBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                goodsKindBtn.setGravity(Gravity.CENTER);
                goodsKindBtn.setPadding(0, SizeUtils.dp2px(8f), 0, SizeUtils.dp2px(8f));
                goodsKindBtn.setText(kindArr.get(i).toString());
                /***
                 * checkIndex 选中索引
                 */
                if (checkIndex == i) {
                    /*
                     * 按钮选中的颜色效果
                     */
                    goodsKindBtn.setTextColor(getCompatColor(R.color.txtWhite));
                    goodsKindBtn.setBackgroundResource(R.color.primaryColor);

                } else {
                    /*
                     * 按钮未选中的颜色效果
                     */
                    goodsKindBtn.setTextColor(getCompatColor(R.color.txtPrimary));
                    goodsKindBtn.setBackgroundResource(R.color.white);
                }

                goodsKindBtn.setTag(Integer.valueOf(i));
                goodsKindLinearLayout.addView(goodsKindBtn);
                goodsKindBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer tag = (Integer) v.getTag();
                        // The third button in column 2 opens a web page with the session token and
                        // returns before changing the selection or reloading anything.
                        if (tag == 2 && columnIndex == 2) {
                            BrowserActivity.start(getThis(), "空桶回收",
                                    "https://api.depot-service.example/api/web/StationBucketRecover.php?SessionToken="
                                            + StationUtils.getSessionToken4Web());
                            return;
                        }
                        /*
                         * 按钮选中的颜色效果
                         */
                        TextView checkBtn = (TextView) v;
                        checkBtn.setTextColor(getCompatColor(R.color.txtWhite));
                        checkBtn.setBackgroundResource(R.color.primaryColor);
                        int childCount = goodsKindLinearLayout.getChildCount();

                        // The tapped button is highlighted, checkIndex follows its tag and every
                        // other button is reset. Column 2 then reloads with the tag as text, and
                        // other columns with the matching goods label.
                        checkIndex = tag;
                        goodsKindLinearLayout.setTag(tag);
                        for (int i1 = 0; i1 < childCount; i1++) {
                            if (tag != i1) {
                                TextView checkBtn2 = (TextView) goodsKindLinearLayout.getChildAt(i1);
                                checkBtn2.setTextColor(getCompatColor(R.color.txtPrimary));
                                checkBtn2.setBackgroundResource(R.color.white);
                            }
                        }
                        if (columnIndex == 2) {
                            loadList(columnIndex, 1, "" + v.getTag());
                        } else {
                            loadList(columnIndex, 1, goodsKindArr.get((Integer) v.getTag()).toString());
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the kind row and reloads page 1; if another list request is still
        // running, this reload is dropped by loadList.
        SelectGoodsKind(columnIndex);
        if (columnIndex == 2) {
            loadList(columnIndex, 1, "" + checkIndex);
        } else {
            loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        }
    }

    public void completeClick(View v) {
        // The tag must be the row's ContentValues. Only a button showing the confirm-receipt text
        // opens the rating screen, passing StationID, TruckUserOrderID and ID; any error is
        // printed.
        Button button = (Button) v;
        ContentValues dic = (ContentValues) v.getTag();
        try {
            if (button.getText().equals("确认收货")) {
                StationTruckUserEvaluteActivity.start(getThis(), dic.getAsInteger("StationID"), dic.getAsInteger("TruckUserOrderID"),
                        dic.getAsInteger("ID"));
            }
        } catch (Exception e) {
            System.err.println("completeClick Exception:" + e);
        }
    }

    public void buttonClick(View v) {
        try {
            // Only a button showing the contact-driver text places a call, to the row's
            // TruckUserMobile.
            Button button = (Button) v;
            ContentValues dic = (ContentValues) v.getTag();

            if (button.getText().equals("联系司机")) {
                call(dic.getAsString("TruckUserMobile"));
            }
        } catch (Exception e) {
            System.err.println("buttonClick Exception:" + e);
        }
    }

    /**
     * 打印
     */
    public void printButtonClick(View v) {
        // Starts the spinner directly, without the guard loadList uses, so list reloads made while
        // this check runs are dropped. The row's OrderNum is checked and the response goes to
        // printDataCall.
        ContentValues dic = (ContentValues) v.getTag();
        loadingView.startAnimation();
        Observable<String> request = StationModel.getInstance().checkPrint(dic.getAsString("OrderNum"));
        request.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
                printDataCall(s);
            }
        });
    }

    /**
     * On Result 1, ResultArr's ID is kept for the scan. The explanation popup is shown only while
     * scan permission is missing, and it is dismissed once the request ends. If all permissions
     * are granted, a scan starts and the code with that ID goes to doCode through post.
     */
    private void printDataCall(final String response) {
        try {
            if (!StringUtils.isEmpty(response)) {
                JSONObject rootJSONObjects = new JSONObject(response);
                if (rootJSONObjects.has("Result")) {
                    if (rootJSONObjects.getInt("Result") == 1) {
                        JSONObject data = rootJSONObjects.getJSONObject("ResultArr");
                        int id = data.getInt("ID");

                        if (scanPopupView == null) {
                            scanPopupView = new XPopup.Builder(getContext())
                                    .atView(this.getView())
                                    .isDestroyOnDismiss(false)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明",
                                            "用于扫描优惠码、水站信息码、获取本地图片识别优惠码、水站信息码等场景"));
                        }
                        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                            scanPopupView.show();
                        }
                        PermissionX.init(this)
                                .permissions(PermissionHelper.getScanPermission())
                                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                                    scope.showRequestReasonDialog(deniedList,
                                            "扫描二维码须依赖以下权限",
                                            "我已明白", "取消");
                                })
                                .onForwardToSettings((scope, deniedList) ->
                                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消")
                                ).request((allGranted, grantedList, deniedList) -> {
                                    scanPopupView.dismiss();
                                    if (allGranted) {
                                        (new StationScanHelper(getActivity())).startScan(code -> {
                                            post(() -> doCode(code, id));
                                        });
                                    }
                                });
                    } else if (rootJSONObjects.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(rootJSONObjects.getString("Message"));
                    }
                }
            } else {
                dropHUD.showNetworkFail();
            }

        } catch (org.json.JSONException e) {
            System.out.println("printDataCall Exception:" + e);
        }
    }

    /**
     * Sends the scanned code, the constant 1 and the driver order ID. Success is only logged; −1
     * opens the login dialog, other results show Message with a request to scan again, and an
     * unreadable response shows a parse failure.
     */
    private void doCode(String code, int truckUserOrderID) {
        Observable<String> request = TruckUserModel.getInstance().getTruckUserScanPrint(code, 1, truckUserOrderID);
        request.subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getInt("Result") == 1) {
                            System.out.println("扫码数据：：" + jsonObject);
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            dropHUD.showFailText(jsonObject.getString("Message") + "请返回新扫码");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    public void startTruckLocation(View v) {
        // getAsInteger returns null for a missing TruckUserID, and unboxing that into an int
        // throws before any request is made.
        ContentValues dic = (ContentValues) v.getTag();
        final int truckUserID = dic.getAsInteger("TruckUserID");
        StationOrderModel.getInstance().getTruckUserPosition(truckUserID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // On success the location screen opens with the driver's latitude and
                    // longitude and the row's TruckUserOrderID as text; a parse failure shows a
                    // no-position message.
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull String s) {
                        try {
                            GetTruckUserPositionResult result = JSON.parseObject(s, GetTruckUserPositionResult.class);
                            if (result.isSuccess()) {
                                PurchaseTruckerLocationActivity.start(getThis(), result.getTruckUserPosition().getLatitude(),
                                        result.getTruckUserPosition().getLongitude(), dic.getAsString("TruckUserOrderID"));
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShort("没有司机位置");
                        }
                    }
                });
    }

    private void showRightMenu(View v) {
        // A new popup is built on each tap and kept in rightMenuPopupView so the item callback can
        // close it; item 0 opens the driver list.
        rightMenuPopupView = new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .atView(v)
                .popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(false)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new OrderIndexRightChooseViewDialog(getContext(), getMenuList(), (menu) -> {
                    if (rightMenuPopupView != null) {
                        rightMenuPopupView.dismiss();
                    }
                    if (menu.getId() == 0) {
                        PurchaseDriverListActivity.start(getThis());
                    }
                }));
        rightMenuPopupView.show();
    }

    @Override
    protected void noLoginCheck() {
        if (newNoLoginDialog == null) {
            Timber.i("noLoginCheck" + this.getThis().getClass().getSimpleName());
            newNoLoginDialog = CommonPopupDialog.newInstance(getContext())
                    .setTitle("下线提醒")
                    .setMessage("您的账号已在其他设备登录，请重新登录，如非本人操作，请联系555-0100处理！")
                    .setAlone(true)
                    .setPositive("我知道了", dialog -> startLoginActivityWithOutLogin())
                    .setCanCancelable(false);
        }
        if (!newNoLoginDialog.isShow()) {
            newNoLoginDialog.showDialog();
        }
    }

    /**
     * A single menu entry with ID 0, the ID that showRightMenu's callback checks.
     */
    private List<RightMenu> getMenuList() {
        List<RightMenu> list = new ArrayList<>();
        list.add(new RightMenu(0, "司机列表", R.mipmap.ic_order_index_right_menu_truncker));
        return list;
    }

    private void onOrderAdd(final String response) {
    }
}
