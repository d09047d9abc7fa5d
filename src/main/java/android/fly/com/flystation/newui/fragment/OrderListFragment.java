/*
 * Shows one tab of the station's order list and handles the per-order actions a station manager or
 * delivery worker can start from a row: accepting, completing, returning, transferring, paying,
 * binding address codes, scanning source codes and more. Pages come from OrderModel.getOrderList
 * through loadList, which is fed by pull-to-refresh, load-more, the search button, the sort
 * toggle, onResume after the first successful load and the three EventBus handlers. Row clicks are
 * routed by view id to small handlers that open a dialog and then call a model method. Each reply
 * string is parsed as JSON, and most successful writes end in refresh. loadingView.isStarting
 * works as a shared busy flag: while it runs, list loads and several writes return at once. The
 * fields rainValue, backBucketValue, OtherBucketValue, isBucketManage and IsRangeAddressMap carry
 * dialog choices into the completion request.
 */
package android.fly.com.flystation.newui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.OrderMemberRelationship;
import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.UserOrderStatisticItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.NewOrderEvent;
import android.fly.com.flystation.data.event.StationGroupChangeEvent;
import android.fly.com.flystation.data.event.Text2SpeechEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.DistChanelResult;
import android.fly.com.flystation.data.result.MemberAddressCodeDetailResult;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.data.result.OrderListResult;
import android.fly.com.flystation.data.result.OrderMemberRelationshipResult;
import android.fly.com.flystation.data.result.StationGridListResult;
import android.fly.com.flystation.data.result.StationOneClickFreeWaterResult;
import android.fly.com.flystation.data.result.StationStockDetailByWorkerResult;
import android.fly.com.flystation.data.result.StationStockReceiveStatusResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.dao.OrderSourceCodeScanDao;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.YunPackageScanDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.map.MapNavigationUtils;
import android.fly.com.flystation.newmodel.DelivertModle;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.bucket.OrderBucketDetailActivity;
import android.fly.com.flystation.newui.event.OrderListLoadEvent;
import android.fly.com.flystation.newui.inventory.InventoryMaterialActivity;
import android.fly.com.flystation.newui.member.MemberBucketMortgageActivity;
import android.fly.com.flystation.newui.order.OrderConstants;
import android.fly.com.flystation.newui.order.OrderAddressRemarksActivity;
import android.fly.com.flystation.newui.order.OrderFreeDrinkApplyActivity;
import android.fly.com.flystation.newui.order.OrderRemarkActivity;
import android.fly.com.flystation.newui.order.OrderTransmitStationOutActivity;
import android.fly.com.flystation.newui.order.OrderUtils;
import android.fly.com.flystation.newui.order.OrderWashActivity;
import android.fly.com.flystation.newui.order.adapter.OrderAdapter;
import android.fly.com.flystation.newui.order.dialog.OrderAcceptDialog;
import android.fly.com.flystation.newui.order.dialog.OrderAccountBookDialog;
import android.fly.com.flystation.newui.order.dialog.OrderGetBucketDetailsDialog;
import android.fly.com.flystation.newui.order.dialog.OrderPayDialog;
import android.fly.com.flystation.newui.order.dialog.OrderReturnBucketDialog;
import android.fly.com.flystation.newui.order.dialog.OrderSendTicketDialog;
import android.fly.com.flystation.newui.order.dialog.OrderStationGridSelectDialog;
import android.fly.com.flystation.newui.order.dialog.OrderStatisticDialog;
import android.fly.com.flystation.newui.order.dialog.OrderSwitchInStationDialog;
import android.fly.com.flystation.newui.order.dialog.OrderTaskFaceToFaceDialog;
import android.fly.com.flystation.newui.order.dialog.OrderTaskNewCustomDialog;
import android.fly.com.flystation.newui.order.dialog.OrderVirtualCallDialog;
import android.fly.com.flystation.newui.order.dialog.OrderWechatQRCodeDialog;
import android.fly.com.flystation.newui.order.event.OrderChangeEvent;
import android.fly.com.flystation.newui.order.event.RemarkEvent;
import android.fly.com.flystation.newui.proxy.ProxyOrderActivity;
import android.fly.com.flystation.util.ScanHelper;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.util.WeiChatUtils;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.widgets.myui.MyRadioGroup;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.StringHelper;
import com.peldevo.core.util.TimeUtilsHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yzq.zxinglibrary.ScanFinishEvent;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @description: 订单fragment
 */
public class OrderListFragment extends BaseNewFragment {

    private final int maskValue = 0;
    /**
     * Set by checkSourceCodeScan before the scanner opens, and read in the scan success callback
     * for the order's goods and the adapter row to redraw. It keeps the last scanned order until
     * another scan tap replaces it.
     */
    private Order mCurrentScanOrder;//当前扫描的订单

    private LinearLayout llOrderType;
    private TextView tvOrderType;
    private ImageView ivOrderType;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private View vStatistic;
    private TextView tvStatistic;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private OrderAdapter orderAdapter;
    private LoadingView loadingView;


    /**
     * Built on the first accept and reused afterwards, so both accept endpoints share one loading
     * popup that their onFinish dismisses.
     */
    private LoadingPopupView acceptOrderPopupView;//接单loading

    /**
     * Explains the camera and media permissions. It is created lazily in the scan-pay path, shown
     * only while the scan permission is missing, and dismissed when the PermissionX request
     * returns.
     */
    private BasePopupView scanSourceCodePopupView;//相机权限说明弹窗

    /**
     * Created in initData through initSourceCodeScan and unregistered in onDestroyView.
     */
    private SourceCodeHelper sourceCodeHelper;//扫描溯源码

    /**
     * Used from the disk IO executor for the locally stored scan rows, so its reads and writes
     * stay off the main thread.
     */
    private OrderSourceCodeScanDao orderSourceCodeScanDao;

    /**
     * The list tab passed straight to getOrderList. It is read from the "Type" argument in
     * initData and stays 0 when there are no arguments. Tab 2 hides the statistic entry in
     * initViews.
     */
    private int mType = 0;
    /**
     * Replaced on each successful page-1 load. createMenus checks it for emptiness when deciding
     * which transfer entries to offer.
     */
    private List<StationWorker> mStationWorkers;//所有配送员
    /**
     * Replaced on each successful page-1 load and filtered by createStationWorkers before the
     * in-station transfer dialog opens.
     */
    private List<StationWorker> mStationWorkersForSwitch;//可站内转发的配送员
    /**
     * Reset to 1 by refresh and onRefresh, and incremented by load-more. loadList's onFinish uses
     * the page number to decide whether to end the refresh or the load-more state.
     */
    private int mPageIndex = 1;

    /**
     * Grid cache keyed by the user id followed by the grid type. For example, user 37 with type -1
     * gives the key "37-1". Only non-empty lists are stored, so an empty result is fetched again
     * on the next request.
     */
    private ArrayMap<String, List<StationGrid>> mStationGrids;

    /**
     * Replaced on each successful page-1 load. showOrderStatisticDialog reads it.
     */
    private List<UserOrderStatisticItem> mUserOrderStatisticItems;

    /**
     * Stores the tab under "Type", the key initData reads into mType.
     */
    public static OrderListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("Type", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the number under "Mobile". initData does not read this key, so such a fragment keeps
     * mType at 0.
     */
    public static OrderListFragment newInstance(String mobile) {
        Bundle args = new Bundle();
        args.putString("Mobile", mobile);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 公司切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationGroupChange(StationGroupChangeEvent event){
        // Reloads page 1 for the new company. Like every refresh, it does nothing while
        // loadingView is running.
        refresh();
    }

    /**
     * 订单改变事件，调整上报信息，停单等改变订单的操作之后可通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChangeEvent(OrderChangeEvent event){
        Timber.e("onOrderChangeEvent");
        // Other screens post this event after adjusting, reporting or stopping an order, so the
        // list reloads from page 1.
        refresh();
    }

    /**
     * 新订单事件，用戶接受推送通知，有新订单时发通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewOrderEvent(NewOrderEvent event){
        Timber.e("onNewOrderEvent");
        // A push about a new order reloads page 1. If a load is already in flight, this call is
        // dropped, not queued.
        refresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_list;
    }

    /**
     * The rain-drop amount picked or typed in the completion dialog, sent as a string. clearInput
     * resets it to empty after each completion reply.
     */
    private String rainValue = "";
    /**
     * The return reason chosen or typed in returnOrder's dialog. Each tap on an option overwrites
     * it, and the text watcher overwrites it again on typing.
     */
    private String otherMarkStr = "";
    /**
     * Set to the order's quantity string in the bucket-managed branch of completeOrder, and sent
     * by the short completion path. clearInput empties it.
     */
    private String backBucketValue = "";
    /**
     * Starts as "0" and is sent by the short completion path. clearInput sets it to an empty
     * string after each completion reply.
     */
    private String OtherBucketValue = "0";

    //是否为赠送雨滴的订单
    private int isRain = 0;

    //选择排序的种类
    private int orderByKind = 0;

    //送到显示距离控制
    private int IsRangeAddressMap = 0;

    //是否是补单结账
    private int isBucketManage = 0;

    @Override
    protected boolean useEventBus() {
        // Opts into EventBus registration, which the three @Subscribe handlers above depend on.
        return true;
    }

    /**
     * Cleared only by a successful page-1 load. Until then onResume does not refresh, because
     * initViews already starts the first load through autoRefresh.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void initData() {
        // The DAO is fetched before initSourceCodeScan because the scan callback uses it from the
        // disk thread.
        orderSourceCodeScanDao = AppDatabase.getInstance().orderSourceCodeScanDao();
        initSourceCodeScan();
        mStationWorkers = new ArrayList<>();
        if (getArguments() != null) {
            // getInt returns 0 when "Type" is absent, for example when the fragment was built with
            // a mobile number.
            mType = getArguments().getInt("Type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume:" + isFirstLoad);
        //第一次不刷新
        if (!isFirstLoad) {
            // If the first load failed, isFirstLoad stays true and later resumes keep skipping the
            // refresh until a pull or search loads page 1 successfully.
            refresh();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(View rootView) {
        //排序选项
        llOrderType = findViewById(R.id.llOrderType);
        tvOrderType = findViewById(R.id.tvOrderType);
        ivOrderType = findViewById(R.id.ivOrderType);
        //搜索栏
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        vStatistic = findViewById(R.id.vStatistic);
        tvStatistic = findViewById(R.id.tvStatistic);
        //刷新控件
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        // Tab 2 hides both the statistic divider and its label; every other tab shows them.
        if(mType == 2){
            vStatistic.setVisibility(View.GONE);
            tvStatistic.setVisibility(View.GONE);
        }else {
            vStatistic.setVisibility(View.VISIBLE);
            tvStatistic.setVisibility(View.VISIBLE);
        }

        tvStatistic.setOnClickListener(view->{
            /**
             * 隐藏虚拟键盘
             */
            KeyboardUtils.hideSoftInput(view);
            // Opens the breakdown from the last page-1 load. It does not request fresh numbers.
            showOrderStatisticDialog();
        });

        // The search button does not call loadList directly. autoRefresh plays the refresh
        // animation and fires onRefresh, which reads the keyword from etKeyWord inside loadList.
        ivSearch.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            srlContent.autoRefresh();
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is advanced before the request. Only refresh and onRefresh reset it
                // to 1.
                mPageIndex++;
                loadList(mType, mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                EventBus.getDefault().post(new Text2SpeechEvent("", false));
                // Together with the empty Text2SpeechEvent posted above, this ends any vibration
                // still running before the list reloads.
                VibrateUtils.cancel();
                // Resetting to 1 makes onNext replace the rows and reread the user, workers and
                // statistics instead of appending.
                mPageIndex = 1;
                loadList(mType, mPageIndex);
            }
        });

        // Built with the current user and the still-empty worker list. Each successful page-1 load
        // replaces both through setUser and setStationWorkers.
        orderAdapter = new OrderAdapter(getRowUser(), mStationWorkers);
        orderAdapter.setEmptyView(getEmptyView("没有订单"));

        // Ids from both the new and the old row layouts are registered. The switch below maps each
        // new/old pair to the same handler.
        orderAdapter.addChildClickViewIds(R.id.tvEditFloorNew, R.id.btnPayNew, R.id.llNewOrder, R.id.tvMortgageOrderNew,
                R.id.llOweBucketNew, R.id.rlMemberInfoNew,
                R.id.ivOrderMoreNew, R.id.ivSwitchOrderNew, R.id.btnSwitchOrderInStationNew,
                R.id.btnBindAddressCodeNew, R.id.llMineRemarkNew, R.id.btnAccountBookNew,
                R.id.btnCompleteNew, R.id.btnAcceptNew, R.id.btnReturnOrderNew, R.id.btnReturnOrderByCustomNew,
                R.id.btnOperateBucketNew, R.id.ivOrderCallNew, R.id.btnGiftCertificateNew, R.id.btnGiftNew,
                R.id.llScanSourceCodeNew,
                //旧版
                R.id.btnPay, R.id.mark2LinearLayout, R.id.llCellOweTextLinearLayout, R.id.llCellBucketLinearLayout,
                R.id.llScanSourceCode, R.id.ivSwitchOrderOld, R.id.btnAccept, R.id.btnComplete, R.id.btnOrderCall,
                R.id.btnSwitchOrderInStation, R.id.btnReturnOrder, R.id.btnSwitchOrderSpanStation, R.id.btnOperateBucket,
                R.id.btnAccountBook, R.id.btnReturnOrderByCustom, R.id.btnWriteMark, R.id.btnBindAddressCode, R.id.llMineMark,
                R.id.tvEditFloorNew, R.id.tvEditFloor, R.id.btnGiftCertificate, R.id.ivMapNavi);

        // Each click is debounced per view, then the Order at that adapter position is dispatched
        // by the clicked view's id.
        orderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //拦截重复点击
            if (!DebouncingUtils.isValid(view)) return;
            Order item = (Order) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ivMapNavi:
                    navigateToMember(item);
                    break;
                case R.id.ivOrderMoreNew:
                    showMoreMenu(item, view);
                    break;
                case R.id.ivSwitchOrderNew:
                case R.id.ivSwitchOrderOld:
                    // Only the old-layout switch icon passes true to switchOrder; the new-layout
                    // icon passes false.
                    boolean isExtend = view.getId() == R.id.ivSwitchOrderOld;
                    orderAdapter.switchOrder(isExtend);
                    break;
                case R.id.btnSwitchOrderInStationNew:
                case R.id.btnSwitchOrderInStation://水站转发
                    switchOrderInStation(item);
                    break;
                case R.id.btnBindAddressCodeNew:
                case R.id.btnBindAddressCode:
                    bindAddressCode(item, view);
                    break;
                case R.id.llMineRemarkNew:
                case R.id.btnWriteMark:
                case R.id.llMineMark:
                    writeRemark(item);
                    break;
                case R.id.btnAccountBookNew:
                case R.id.btnAccountBook:
                    accountBookClick(item);
                    break;
                case R.id.btnCompleteNew:
                case R.id.btnComplete:
                    // Completion starts at the stock check (check is true). orderComplete calls
                    // itself with false once that check passes or is not needed.
                    orderComplete(item, true);
                    break;
                case R.id.btnAcceptNew:
                case R.id.btnAccept:
                    // Acceptance starts at the receive-material check. acceptOrderCheck calls
                    // itself with false to move on to the grid check.
                    acceptOrderCheck(item, true);
                    break;
                case R.id.btnReturnOrderNew:
                case R.id.btnReturnOrder:
                    returnOrder(item);
                    break;
                case R.id.btnReturnOrderByCustomNew:
                case R.id.btnReturnOrderByCustom:
                    customReturnOrder(item);
                    break;
                case R.id.btnOperateBucketNew:
                case R.id.btnOperateBucket:
                    operateBucket(item);
                    break;
                case R.id.ivOrderCallNew:
                case R.id.btnOrderCall:
                    callCustom(item);
                    break;
                case R.id.btnGiftCertificateNew:
                case R.id.btnGiftCertificate:
                    orderGiftCertificate(item);
                    break;
                case R.id.tvMortgageOrderNew:
                case R.id.llCellBucketLinearLayout:
                    // Opens the bucket mortgage screen for the member's number, with the order's
                    // impawn-refund flag.
                    MemberBucketMortgageActivity.start(getThis(), item.getMemberMobile(), item.getIsBucketImpawnRefund());
                    break;
                case R.id.llOweBucketNew:
                case R.id.llCellOweTextLinearLayout:
                    // Opens the bucket detail screen keyed by the member id, not the order.
                    OrderBucketDetailActivity.start(getThis(), item.getMemberID());
                    break;
                case R.id.btnGiftNew:
                case R.id.btnGift:
                    showRelationshipDialog(item);
                    break;
                case R.id.tvEditFloorNew:
                case R.id.tvEditFloor:
                    showChangeFloorDialog(item);
                    break;
                case R.id.btnPayNew:
                case R.id.btnPay:
                    payOrder(item);
                    break;
                case R.id.btnSwitchOrderSpanStation:
                    switchOrderSpanStation(item);
                    break;
                case R.id.rlMemberInfoNew:
                case R.id.mark2LinearLayout:
                    // An address id of 0 or below cannot take a remark, so a toast is shown and no
                    // screen opens.
                    if (item.getMemberAddressID() <= 0) {
                        showShort("会员地址当前地址无法备注");
                        return;
                    }
                    OrderAddressRemarksActivity.start(getThis(), item.getMemberAddressID());
                    break;
                case R.id.llScanSourceCode:
                case R.id.llScanSourceCodeNew:
                    // The view is passed on so the scanner can be anchored to the tapped row.
                    checkSourceCodeScan(item, view);
                    break;
                default:
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(orderAdapter);

        tvOrderType = findViewById(R.id.tvOrderType);
        ivOrderType = findViewById(R.id.ivOrderType);

        // The label starts with a neutral sort text, so the first tap takes the else branch: 倒序
        // with orderByKind 0. Later taps alternate with 正序 and orderByKind 1. orderByKind is sent
        // to getOrderList, and autoRefresh reloads from page 1.
        tvOrderType.setText("排序");
        ivOrderType.setImageResource(R.mipmap.ic_sort_default);

        llOrderType.setOnClickListener(view -> {
            if (tvOrderType.getText() == "倒序") {
                tvOrderType.setText("正序");
                orderByKind = 1;
                ivOrderType.setImageResource(R.mipmap.ic_sort_up);
            } else {
                tvOrderType.setText("倒序");
                ivOrderType.setImageResource(R.mipmap.ic_sort_down);
                orderByKind = 0;
            }

            srlContent.autoRefresh();

        });
        // Initial load: autoRefresh fires onRefresh, which loads page 1. onResume does not load
        // until this load has succeeded.
        srlContent.autoRefresh();
    }

    private void navigateToMember(Order order){
        // Looks up the coordinates of the order's member address, then opens the map navigation
        // popup. The address id is sent as a string.
        OrderModel.getInstance().getMemberAddressCodeDetail(""+order.getMemberAddressID())
                .subscribe(new ToastObserver<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            MemberAddressCodeDetailResult result = JSON.parseObject(s, MemberAddressCodeDetailResult.class);
                            // A missing detail or a latitude or longitude of exactly 0 is treated
                            // as having no coordinates, so navigation does not start.
                            if(result.getData()==null||result.getData().getLongitude()==0||result.getData().getLatitude()==0){
                                showShort("地址经纬度为空无法启动导航");
                                return;
                            }
                            // The popup gets the order's address text as its label and the
                            // looked-up latitude and longitude as the destination.
                            new MapNavigationUtils().ShowPopupWindow(getContext(),order.getAddress(),result.getData().getLatitude(),result.getData().getLongitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShort(e.getMessage());
                        }

                    }
                });
    }

    private void showOrderStatisticDialog(){
        // Before any successful page-1 load, or when the server sent no items, a "no orders" toast
        // is shown instead of the dialog.
        if (CollectionUtils.isEmpty(mUserOrderStatisticItems)) {
            showShort("没有订单");
            return;
        }
        OrderStatisticDialog.newInstance().setItems(mUserOrderStatisticItems)
                .show(getParentFragmentManager(), "showOrderStatisticDialog");
    }

    /**************************** ↓ ↓ ↓ ↓扫描溯源码↓ ↓ ↓ ↓ *********************************/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means no scan callback reaches views that are gone.
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    private void initSourceCodeScan() {
        // Sets up one-shot scanning, not continuous scanning, and the callbacks that check each
        // code. On success a code passes through these steps: the expected total from the order's
        // goods, a duplicate lookup in the local table, a goods match, then an insert with state
        // 1, a row redraw and, when the stored count reaches the total, a ScanFinishEvent.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(false)
                .setTag("OrderFragmentOld")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String message) {
                        Timber.e("OnSourceCodeScanListener:" + message);
                        // scanError lets the helper signal the failure to the scanner before the
                        // message is shown.
                        sourceCodeHelper.scanError();
                        showShort(message);
                    }

                    @Override
                    public void onSuccess(String sourceCodeUrl, String sourceCode, String orderId) {
                        Timber.e("onSuccess:" + sourceCodeUrl);
                        // A callback that arrives with no remembered order is ignored.
                        if (mCurrentScanOrder != null) {
                            // All goods lines together supply the expected quantity. A parse
                            // failure or an empty list ends here quietly.
                            List<Order.Good> goods = JSON.parseArray(mCurrentScanOrder.getOrderArr(), Order.Good.class);
                            if (!CollectionUtils.isNotEmpty(goods)) {
                                return;
                            }
                            int totalQuantity = 0;
                            for (Order.Good good : goods) {
                                totalQuantity += good.getQuantity();
                            }
                            // Copied into a final local so the background lambda can read it.
                            final int quantity = totalQuantity;
                            OrderSourceCodeScanEntity entity = new OrderSourceCodeScanEntity();
                            entity.setOrderId(orderId);
                            entity.setSourceCode(sourceCode);
                            entity.setSourceCodeUrl(sourceCodeUrl);
                            entity.setState(1);
                            entity.setAddTime(TimeUtils.getNowMills());
                            // The order is captured here because another scan tap can replace
                            // mCurrentScanOrder before the disk task runs.
                            final Order scanOrder = mCurrentScanOrder;
                            AppExecutors.getInstance().diskIO().execute(() -> {
                                // A non-empty lookup by this source code marks it as already
                                // scanned. The toast and the helper call are posted back to the
                                // main thread.
                                boolean isScan = CollectionUtils.isNotEmpty(orderSourceCodeScanDao.findById(sourceCode));
                                if (isScan) {
                                    post(() -> {
                                        showShort("当前溯源码已扫描过！");
                                        sourceCodeHelper.scanRepeat();
                                    });
                                    return;
                                }
                                // The goods check also runs on the disk thread. Only codes whose
                                // goods match the order's GoodsID are stored.
                                boolean isSame = sourceCodeHelper.isSameGoods(scanOrder.getGoodsID(), sourceCode);
                                if (isSame) {
                                    orderSourceCodeScanDao.insert(entity);
                                    // This adapter call is posted to the main thread.
                                    post(() -> orderAdapter.notifyItemChanged(orderAdapter.getItemPosition(scanOrder)));
                                    //刷新扫描界面，如果扫描已扫满，自动执行返回
                                    int count = orderSourceCodeScanDao.queryCountByOrderId(orderId);
                                    // Equality is used here. For a total of 5, the fifth stored
                                    // code posts ScanFinishEvent(true), and this happens on the
                                    // disk thread.
                                    if (count == quantity) {
                                        EventBus.getDefault().post(new ScanFinishEvent(true));
                                    }
                                } else {
                                    // A mismatched code is not stored. The message and scanError
                                    // run on the main thread.
                                    post(() -> {
                                        showShort("当前溯源码与产品不符，请扫产品溯源码！");
                                        sourceCodeHelper.scanError();
                                    });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Remembers the order for the scan callback and, from Quantity, sums the goods lines'
     * quantities. For example, lines 2 and 3 give a limit of 5. Malformed JSON leaves 0, so that
     * order always reads as full.
     */
    private void checkSourceCodeScan(Order order, View view) {
        mCurrentScanOrder = order;
        int quantity = 0;
        try {
            JSONArray jsonArray = new JSONArray(order.getOrderArr());
            //在子线程中查询数据库的时候需要用到
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                quantity += item.getInt("Quantity");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // The lambdas need a final copy of the total.
        final int totalQuantity = quantity;
        //查询已经扫描过的
        AppExecutors.getInstance().diskIO().execute(() -> {
            // The count of stored codes is read off the main thread, and the decision then runs on
            // the main thread. For example, 3 stored against a total of 5 opens the scanner, while
            // 5 of 5 shows the "already full" toast.
            int count = AppDatabase.getInstance().orderSourceCodeScanDao().queryCountByOrderId(order.getId() + "");
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (count >= totalQuantity) {
                    showShort("当前订单已经扫满");
                    return;
                }
                // The order id is passed as a string, the same form used as the key in
                // queryCountByOrderId and findByOrderId.
                sourceCodeHelper.startScan(view, this, order.getId() + "");
            });
        });
    }

    /**************************** ↑ ↑ ↑ ↑扫描溯源码↑ ↑ ↑ ↑  *********************************/

    private boolean isGrid() {
        RowStation station = getRowStation();
        // Grid mode is on only when a station exists and its IsGrid is 1. acceptOrderCheck uses it
        // to decide whether to look up the address's grid.
        return station != null && station.getIsGrid() == 1;
    }

    /**
     * 绑定地址码
     */
    public void bindAddressCode(Order item, View view) {
        // An address id of 0 is refused for everyone first. After that, managers can bind any
        // address, and other users only when they are the order's worker or temporary worker.
        int memberAddressId = item.getMemberAddressID();
        boolean hasBindWorker = item.getStationWorkerTempID() == getCurrentUerId() || item.getStationWorkerID() == getCurrentUerId();
        if (memberAddressId == 0) {
            showShort("当前地址码为0不可绑定");
            return;
        }
        if (isStationUser()) {
            // Managers skip the ownership check.
            showBindAddressCodeDialog(view, memberAddressId);
        } else {
            //如果是配送员，则需要先检测是否可以操作
            if (!hasBindWorker) {
                showShort("你没有权限绑定该地址，请联系管理远处理");
                return;
            }
            showBindAddressCodeDialog(view, memberAddressId);
        }
    }

    private void showBindAddressCodeDialog(View view, int memberAddressId) {
        // Shows the binding steps, then on confirm starts a scan tagged "bindAddressCode" with a
        // listener that validates the result.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("操作指引")
                .setMessage("1、将地址码/快递订水码粘贴到合适位置；\n2、扫地址码，将本订单地址和您的水站绑定到地址码；\n" +
                        "3、绑定成功后，邀请客户扫码体验一下，下单更快捷！").setPositive("扫码绑定", dialog -> {
                    new ScanHelper().startScan(view, getThis(),
                            "bindAddressCode",
                            new ScanHelper.OnCodeScanListener() {
                                @Override
                                public void onSuccess(String code) {
                                    // Only codes that start with the fixed member-address-code
                                    // page prefix are accepted. Anything else gets a format error.
                                    if (code.startsWith("https://wechat.station.example/wechat2/member_address_code.php")) {
                                        Uri uri = Uri.parse(code);
                                        // The Code query parameter is the address code sent to the
                                        // server. A matching page URL without it still gets the
                                        // "scan a correct code" toast.
                                        String addressCode = uri.getQueryParameter("Code");
                                        Timber.i("onSuccess" + addressCode);
                                        if (StringUtils.isEmpty(addressCode)) {
                                            showShort("请扫描正确的会员地址码");
                                            return;
                                        }
                                        showLoading();
                                        // Binds this order's member address id to the scanned code
                                        // for the station. A successful bind reloads the list.
                                        StationModel.getInstance().bindAddressID2Station(memberAddressId,addressCode)
                                                .subscribe(new ToastObserver<String>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        addDisposable(d);
                                                    }

                                                    @Override
                                                    public void onNext(String returnText) {
                                                        // The loading view is hidden as soon as a reply
                                                        // arrives, before it is parsed.
                                                        hideLoading();
                                                        try {
                                                            BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                                                            if (baseResult.isSuccess()) {
                                                                showLong("绑定成功");
                                                                refresh();
                                                            } else if (baseResult.isNoLogin()) {
                                                                noLoginCheck();
                                                            } else {
                                                                showLong(baseResult.getMessage());
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            showParseFail();
                                                        }
                                                    }
                                                });

                                    } else {
                                        showShort("二维码格式错误");
                                    }
                                }

                                @Override
                                public void onFail(String reason) {
                                    showShort(reason);
                                }
                            });
                }).showDialog();
    }

    /**
     * 拨打电话
     */
    private void callCustom(Order item) {
        String mobile = item.getMemberMobile();
        // A number longer than 11 characters that contains a dash is split. For example,
        // "12345678901-0088" shows 0088 in the virtual-call dialog and dials 12345678901 on
        // confirm. Plain numbers are dialled directly.
        if (mobile.length() > 11 && mobile.contains("-")) {
            String finalMobile = StringHelper.substringBefore(mobile, "-");
            OrderVirtualCallDialog.newInstance(StringHelper.substringAfter(mobile, "-"))
                    .setOnVirtualCallDialogClickListener(new OrderVirtualCallDialog.OnVirtualCallDialogClickListener() {
                        @Override
                        public void onConfirm(OrderVirtualCallDialog dialog) {
                            // The 1 and the order number go with the dialled number into the call
                            // record.
                            openByDialRecord(finalMobile, 1, item.getOrderNum());
                        }

                        @Override
                        public void onCancel(OrderVirtualCallDialog dialog) {

                        }
                    }).showNow(getParentFragmentManager(), "OrderVirtualCallDialog");
            return;
        }
        openByDialRecord(mobile, 1, item.getOrderNum());
    }

    /**
     * 完成清洗订单
     */
    private void orderCompleteWash(Order item) {
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示")
                .setMessage("当前订单是洗机服务订单，点击确认去上传洗机图片")
                .setPositive(dialog -> {
                    EventBus.getDefault().postSticky(createRemarkEvent(item));
                    OrderWashActivity.start(getThis(), true);
                }).showDialog();
    }

    /**
     * 完成订单
     */
    private void orderComplete(Order item, boolean check) {
        int goodsId = item.getGoodsID();
        // With check false, the stock check is already done. Goods 214 and 215 go to the
        // wash-photo flow, and all other goods fetch the task relationship before the completion
        // dialogs.
        if (!check) {
            if (214 == goodsId || 215 == goodsId) {
                orderCompleteWash(item);
            } else {
                getOrderMemberRelationship(item);
            }
            return;
        }
        // Stock is checked only for stock-controlled goods, and only when the station has a
        // setting that asks for a check on completion. The quantity checked is the order's total
        // count.
        if (StationUtils.isStockControlGoods(goodsId) && getStockControlSetting() != null) {
            boolean isNeedCheck = getStockControlSetting().getStockControlWhenComplete() == 1;
            if (isNeedCheck) {
                checkStock(goodsId, item.getTotalCount(), new CheckStockCountCallback() {
                    @Override
                    public void onSuccess(int stockCount) {
                        orderComplete(item, false);
                    }

                    @Override
                    public void onError(int stockCount) {
                        // Any failure, including network and parse errors reported with a stock of
                        // 0, shows the go-pick-material prompt instead of completing.
                        completeOrderWithoutStock(stockCount);
                    }
                });
                return;
            }
        }
        orderComplete(item, false);
    }

    private void completeOrderWithoutStock(int stockCount) {
        // The count shown is the worker's plain stock Quantity, without the floating completions
        // that checkStock adds.
        String message = "你的库存（" + stockCount + ")不足，请先去领料";
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示").setMessage(message).setPositive("去领料", dialog -> {
                    InventoryMaterialActivity.start(getThis());
                }).showDialog();
    }

    /**
     * Both methods carry the worker's stock Quantity. Network errors, unsuccessful results and bad
     * JSON report 0 through onError.
     */
    interface CheckStockCountCallback {
        void onSuccess(int stockCount);

        void onError(int stockCount);
    }

    /**
     * 检查库存
     */
    private void checkStock(int goodId, int count, CheckStockCountCallback callback) {
        // Stock passes when Quantity plus FloatCompleteOrderNum covers the count. For example,
        // with 3 in stock and 2 floating, an order of 5 passes (3+2>=5), while an order of 6 fails
        // and reports 3.
        StationModel.getInstance().getStationStockDetailByWorker(goodId).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(0);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationStockDetailByWorkerResult result = JSON.parseObject(returnText, StationStockDetailByWorkerResult.class);
                    if (result != null && result.isSuccess()) {
                        if (result.getData().getQuantity() + result.getData().getFloatCompleteOrderNum() >= count) {
                            callback.onSuccess(result.getData().getQuantity());
                        } else {
                            callback.onError(result.getData().getQuantity());
                        }
                    } else {
                        callback.onError(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(0);
                }
            }
        });
    }

    /**
     * 获取任务关系
     */
    public void getOrderMemberRelationship(Order item) {
        OrderModel.getInstance().getOrderMemberRelationship(item.getOrderNum())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        completeOrder(item);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            OrderMemberRelationshipResult result = JSON.parseObject(returnText, OrderMemberRelationshipResult.class);
                            if (result.isSuccess()) {
                                OrderMemberRelationship data = result.getData();
                                // A reserved task still at status 0 must be handled in its dialog.
                                // That dialog calls completeOrder itself where its flow allows.
                                if (data != null && data.isTaskObligate() && data.getStatus() == 0) {
                                    showRelationshipDialog(data, item, true);
                                } else {
                                    completeOrder(item);
                                }
                            } else {
                                completeOrder(item);
                            }
                        } catch (JSONException e) {
                            completeOrder(item);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void completeOrder(Order item) {
        // The order can only be completed by a logged-in user with a station. If either is
        // missing, a re-login hint is shown.
        RowUser user = getRowUser();
        if (user == null) {
            showShort("请重新登录");
            return;
        }
        RowStation station = user.getRowStation();
        if (station == null) {
            showShort("请重新登录");
            return;
        }
        String memberOrderId = "" + item.getId();
        String quantity = "" + item.getTotalCount();
        // isSpaceListener applies only to status 2 orders with TimelinessKind 0 at
        // stock-controlled stations. It decides whether the locally stored scan count is compared
        // with the quantity before submitting.
        final boolean isSpaceListener =
                item.getStatus() == 2 && item.getTimelinessKind() == 0 && station.getIsStockControl() == 1;
        // Three paths follow. Rain goods pick a rain-drop gift. Bucket-managed goods either ask
        // about make-up billing or open the bucket details dialog. All other orders show a
        // confirmation warning.
        MyDialog.Builder builder = new MyDialog.Builder(getContext());
        isRain = 0;
        if (item.getIsRainGoods() == 1) {
            // isRain stays 1 after this dialog until the next completion starts here.
            isRain = 1;
            builder.setTitle("赠送雨滴");
            // Preset choices. Tapping one copies it into the edit box, and any later typing
            // overrides rainValue through the watcher.
            String[] arr = {"0", "8", "16", "24", "32", "40"};
            rainValue = String.valueOf(0);
            @SuppressLint("InflateParams")
            View v = View.inflate(getContext(), R.layout.member_order_alertdialog_view, null);
            final MyNumEditText OtherRainEdit = v.findViewById(R.id.OtherRainEdit);
            OtherRainEdit.setMaxLines(1);
            OtherRainEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            //雨滴赠送TextView
            OtherRainEdit.setText("0");
            // Puts the cursor after the text so typing appends to the default 0.
            OtherRainEdit.setSelection(OtherRainEdit.getText().toString().length());
            OtherRainEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    rainValue = OtherRainEdit.getText().toString();
                }
            });

            MyRadioGroup SationGiveRainRadioGroup = v.findViewById(R.id.SationGiveRain);
            SationGiveRainRadioGroup.removeAllViews();//雨滴清空
            for (int n = 0; n < arr.length; n++) {
                RadioButton radioButton = new RadioButton(getActivity());
                String radioKey = arr[n];
                radioButton.setText(radioKey);
                radioButton.setTag(radioKey);
                radioButton.setWidth(280);
                radioButton.setTextSize(14);//设置字体大小
                radioButton.setPadding(5, 0, 20, 0);//设置文字距离按钮四周的距离
                radioButton.setTextColor(getCompatColor(R.color.lightGrayColor));
                SationGiveRainRadioGroup.addView(radioButton);
                if (n == 0) {
                    // The first button is checked and rainValue is set to "0", so confirming
                    // without a choice gifts nothing.
                    rainValue = arr[n];//默认赠送雨滴
                    SationGiveRainRadioGroup.check(radioButton.getId());
                }
                // Tapping a preset writes it into the edit box and copies the box's text into
                // rainValue, so the box and the field stay equal.
                radioButton.setOnClickListener(v1 -> {
                    String radiItem = v1.getTag().toString();
                    OtherRainEdit.setText(radiItem);
                    OtherRainEdit.setSelection(OtherRainEdit.getText().toString().length());
                    rainValue = OtherRainEdit.getText().toString();
                });
            }
            builder.setContentView(v);
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> {
                // Rain orders go through the short submit path, where the 0-100 rain check runs.
                orderComplete(isSpaceListener, memberOrderId, quantity);
                dialog.dismiss();
            });
            // IsRangeAddressMap is reset to 0 on this path. Only the bucket details dialog
            // supplies its own range flag.
            IsRangeAddressMap = 0;
            builder.create().show();
        } else if (item.getIsBucketManage() == 1) {
            // The make-up billing question is asked only when all three hold: four or more items,
            // no earlier answer in isBucketManage, and stock control on. For example, 6 items at
            // such a station asks. Choosing normal delivery sets isBucketManage to 1 and re-enters
            // completeOrder, which then takes the bucket details branch.
            if (Integer.parseInt(quantity) >= 4 && isBucketManage == 0 && station.getIsStockControl() == 1) {
                builder.setTitle("订单类型问询");
                TextView textView = new TextView(getContext());
                textView.setText(
                        "系统检测出本订单可能是【客户补单结账】场景，请按实际情况，选择本订单类型:\n\n" +
                                "1、本订单为【客户补单结账】，不用送出产品实物；\n" +
                                "2、本订单为【正常配送订单】，要送出产品；");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                builder.setContentView(textView);
                //继续选择，正常配送
                builder.setNegativeButton("正常配送", (dialog, which) -> {
                    // The question dialog is closed before re-entering, so the details dialog is
                    // not stacked on top of it.
                    dialog.dismiss();
                    isBucketManage = 1;
                    completeOrder(item);
                });
                //补单结账
                builder.setPositiveButton("补单结账", (dialog, which) -> {
                    //提醒二次确认
                    CommonPopupDialog.newInstance(getActivity())
                            .setPositive("继续",
                                    dialog1 -> {
                                        // A confirmed make-up billing sends isBucketManage 1
                                        // through the short submit path, which resets it to 0 once
                                        // the request has started.
                                        isBucketManage = 1;
                                        orderComplete(isSpaceListener, memberOrderId, quantity);
                                    })
                            .setTitle("补单结账二次确认")
                            .setMessage("请您再次确认：\n" +
                                    "此订单是【客户补单结账】订单，水站只收单，并没有给客户送水,若给客户送了水，请点击“取消”按钮。")
                            .showDialog();
                    // The question closes right away. The second confirmation decides whether
                    // anything is submitted.
                    dialog.dismiss();
                });
                IsRangeAddressMap = 0;
                builder.create().show();
            } else {
                backBucketValue = quantity;
                // Reset here so the next bucket-managed order with four or more items asks the
                // question again.
                isBucketManage = 0;
                try {
                    // This flag is true when the station's IsStockControl is 0, and it is passed
                    // to the dialog as it is.
                    boolean isStockControl = station.getIsStockControl() == 0;
                    // Distance options show only for unchecked orders without station timeliness
                    // that are not paid on delivery, and only when the app has a stored location
                    // with both coordinates above 0.00065.
                    boolean enableDistance = item.getCheckStatus() == 0 && item.getStationTimelinessKind() == 0 &&
                            !StringUtils.equals(item.getPayKind(), "到付") && AppConstants.latitude > 0.00065 && AppConstants.longitude > 0.00065 ? true : false;
                    OrderGetBucketDetailsDialog.newInstance()
                            .setGoods(item.getOrderArr())
                            .setQuantity(item.getTotalCount())
                            .setOrderNum(item.getId() + "")
                            .setMemberMobile(item.getMemberMobile())
                            .setStationWorkerName(item.getStationWorkerName())
                            .setStockControl(isStockControl)
                            .setShowRangeGroup(enableDistance)
                            .setUserId(getCurrentUerId())
                            .setStationId(MyApplication.getInstance().getStationID())
                            .setIsStationUser(isStationUser())
                            .setOnGetBucketDetailsDialogListener(new OrderGetBucketDetailsDialog.OnGetBucketDetailsDialogListener() {
                                @Override
                                public void onConfirm(int quantity, int backBucketValue, int otherBucketValue, boolean isRangeAddressMap, String picMemberSignatureStr, Bitmap picMemberSignature, OrderGetBucketDetailsDialog dialog) {
                                    dialog.dismiss();
                                    // If another request is using the loading view, the
                                    // confirmation does nothing after the dialog closes.
                                    if (loadingView.isStarting) {
                                        return;
                                    }
                                    if (isSpaceListener) {
                                        // Scanned codes are read on the disk thread, and the
                                        // comparison and any prompt run on the main thread. For
                                        // example, with a quantity of 4 and 3 stored codes the
                                        // warning appears, and choosing to continue still submits
                                        // those 3 codes.
                                        AppExecutors.getInstance().diskIO().execute(() -> {

                                            //检查是否有扫描过的溯源码
                                            List<OrderSourceCodeScanEntity> scanEntityList = orderSourceCodeScanDao.findByOrderId(memberOrderId);

                                            post(() -> {
                                                int size = CollectionUtils.size(scanEntityList);
                                                if (size != quantity) {
                                                    CommonPopupDialog.newInstance(getActivity())
                                                            .setTitle("金服提醒")
                                                            .setMessage("有产品未扫入溯源码，金服奖励减少！")
                                                            .setPositive("仍继续",
                                                                    dialog1 -> orderComplete(memberOrderId, isRangeAddressMap ? 1 : 0, backBucketValue, otherBucketValue, isBucketManage, scanEntityList, picMemberSignatureStr, picMemberSignature))
                                                            .setNegative("去扫溯源码")
                                                            .showDialog();
                                                } else {
                                                    orderComplete(memberOrderId, isRangeAddressMap ? 1 : 0, backBucketValue, otherBucketValue, isBucketManage, scanEntityList, picMemberSignatureStr, picMemberSignature);
                                                }
                                            });
                                        });
                                    } else {
                                        // Without the scan check, no scan list is sent with the
                                        // completion.
                                        orderComplete(memberOrderId, isRangeAddressMap ? 1 : 0, backBucketValue, otherBucketValue, isBucketManage, null, picMemberSignatureStr, picMemberSignature);
                                    }
                                }

                                @Override
                                public void onCancel(OrderGetBucketDetailsDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .showNow(getParentFragmentManager(), "GetBucketDetailsDialog");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 普通的订单完成，需要弹框提示，防止用户操作失误
            builder.setTitle("确定完成");
            TextView textView = new TextView(getActivity());
            // The warning is the dialog's only content. Confirming submits through the short path
            // with the shared fields.
            textView.setText("必须水送达后才能完成订单，若提前完成订单，一经查实，处罚300元每单。");
            builder.setContentView(textView);
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> {
                orderComplete(isSpaceListener, memberOrderId, quantity);
                dialog.dismiss();
            });
            //进入非补单结账环节，风险规避
            IsRangeAddressMap = 0;

            builder.create().show();
        }
    }

    //设置位网格，根据情况选择性显示
    private void showSetGridDialog(Order item) {
        // Managers request grid type -1 and others type 0. With no address, or no grids, the order
        // is accepted directly. Otherwise the user can first add the address to a grid.
        int memberAddressId = item.getMemberAddressID();
        String address = item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress();
        String orderNum = item.getOrderNum();
        // Each type's grid list is cached per user, so only the first acceptance for a user and
        // type may wait for a request.
        getStationGridList(isStationUser() ? -1 : 0, stationGridList -> {
            if (memberAddressId == 0 || CollectionUtils.isEmpty(stationGridList)) {
                acceptOrder(item);
                return;
            }
            showAddMemberAddressId2GridDialog(item, memberAddressId, address, orderNum, stationGridList);
        });
    }

    private void showAddMemberAddressId2GridDialog(Order item,
                                                   int memberAddressId,
                                                   String address,
                                                   String orderNum,
                                                   List<StationGrid> stationGridList) {
        OrderStationGridSelectDialog.newInstance()
                .setTitle("添加地址到网格")
                .setStationGrid(stationGridList)
                .setSingleSelect(true)
                .setCurrentUserId(getCurrentUerId())
                .setOnStationGridSelectListener(new OrderStationGridSelectDialog.OnStationGridSelectListener() {
                    @Override
                    public void onStationGridSelect(BaseDialogFragment dialogFragment, HashMap<Integer, StationGrid> int2StationGridsSelect) {
                        // In single-select mode the loop keeps the last value, which is the only
                        // one when one grid is picked. An empty selection asks the user to choose.
                        StationGrid selectStationGrid = null;
                        Iterator<StationGrid> iterator = int2StationGridsSelect.values().iterator();
                        while (iterator.hasNext()) {
                            selectStationGrid = iterator.next();
                        }
                        if (selectStationGrid == null) {
                            showShort("请选择网格");
                            return;
                        }
                        StationModel.getInstance()
                                .bindAddressID2StationGrid(selectStationGrid.getId(),
                                        memberAddressId,
                                        address,
                                        orderNum)
                                .subscribe(new ToastObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onNext(String returnText) {
                                        try {
                                            BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                                            showShort(result.getMessage());
                                            if (result.isSuccess()) {
                                                // The grid dialog stays open unless the bind
                                                // succeeded.
                                                dialogFragment.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showParseFail();
                                        } finally {
                                            // The finally block accepts the order after any reply:
                                            // successful, rejected or unreadable. A rejected bind
                                            // therefore still leads to the accept dialog.
                                            acceptOrder(item);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .showNow(getParentFragmentManager(), "showAddMemberAddressId2GridDialog");
    }

    /**
     * 接单检查
     */

    private void acceptOrderCheck(Order item, boolean checkReceive) {
        // Second stage. With grid mode on and a real address, the address's grid binding is
        // queried. A bound address goes straight to acceptance, while an unbound address, a
        // network error or bad JSON leads to the grid prompt.
        if (!checkReceive) {
            int memberAddressId = item.getMemberAddressID();
            if (memberAddressId != 0 && isGrid()) {
                // 查询地址是否已绑定网格
                StationModel.getInstance().getStationGridByAddressID(memberAddressId)
                        .subscribe(new ToastObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                showSetGridDialog(item);
                            }

                            @Override
                            public void onNext(String returnText) {
                                try {
                                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                                    if (result.isSuccess()) {
                                        acceptOrder(item);
                                    } else {
                                        showSetGridDialog(item);
                                    }
                                } catch (JSONException e) {
                                    showSetGridDialog(item);
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                acceptOrder(item);
            }
            return;
        }
        // First stage. For stock-controlled goods whose setting requires fetching material before
        // accepting, today's receive record (yyyy-MM-dd in the device locale) must show at least
        // one item. A count of 0, or any error, shows the go-pick-material prompt.
        int goodsId = item.getGoodsID();
        if (StationUtils.isStockControlGoods(goodsId) && getStockControlSetting() != null) {
            boolean isFetchBeforeAccept = getStockControlSetting().getFetchBeforeAccept() == 1;
            if (isFetchBeforeAccept) {
                checkReceiveStatus(goodsId, TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), new CheckReceiveStatusCallback() {
                    @Override
                    public void onResult(int materialCount) {
                        Timber.i("checkReceiveStatus count = " + materialCount);
                        // At least one received item today unlocks the second stage.
                        if (materialCount >= 1) {
                            acceptOrderCheck(item, false);
                        } else {
                            acceptOrderWithoutReceive();
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.i("checkReceiveStatus error");
                        acceptOrderWithoutReceive();
                    }
                });
                return;
            }
        }
        acceptOrderCheck(item, false);
    }

    /**
     * onResult carries the server's receive count. onError covers network errors, unsuccessful
     * results, missing data and bad JSON.
     */
    interface CheckReceiveStatusCallback {
        void onResult(int count);

        void onError();
    }

    public void acceptOrderWithoutReceive() {
        // Only a prompt. Acceptance does not continue from here, so the user must tap accept again
        // after picking material.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示")
                .setMessage("你今天还未领料，请先去领料")
                .setPositive("去领料", dialog -> InventoryMaterialActivity.start(getThis())).showDialog();
    }

    /**
     * 是否已经领料
     */
    private void checkReceiveStatus(int goodId, String date, CheckReceiveStatusCallback callback) {
        StationModel.getInstance().getStationStockReceiveStatus(goodId, date).subscribe(new ToastObserver<String>() {
            @Override
            public void onError(Throwable e) {
                callback.onError();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationStockReceiveStatusResult result = JSON.parseObject(returnText, StationStockReceiveStatusResult.class);
                    if (result.isSuccess() && result.getData() != null) {
                        callback.onResult(result.getData().getCount());
                    } else {
                        callback.onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });

    }

    /**
     * 接单
     */
    private void acceptOrder(Order item) {
        // The accept dialog supplies the delivery minutes. Orders received through another
        // station's transfer (IsAcceptMemberOrderTransmit 1) use the accept-new endpoint, and all
        // others use the normal one.
        OrderAcceptDialog.newInstance().setOrder(item).setOnAcceptListener((minute, minuteValue) -> {
            boolean isNewOrder = item.getIsAcceptMemberOrderTransmit() == 1;
            if (isNewOrder) {
                acceptOrderNew(item.getId(), minuteValue);
            } else {
                acceptOrder(item.getId(), minuteValue);
            }
        }).showNow(getParentFragmentManager(), "acceptOrder");
    }

    /**
     * 接单
     */
    private void acceptOrder(int orderId, String minuteValue) {
        showAcceptOrderLoading();
        OrderModel.getInstance().orderAccept(orderId, minuteValue).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                // onFinish hides the shared popup whether the request succeeded or failed.
                hideAcceptLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                onOrderAccept(returnText);
            }
        });
    }

    protected void showAcceptOrderLoading() {
        // The popup is created and shown once, then reused. setStyle and show run on every call,
        // so a dismissed popup reappears.
        if (acceptOrderPopupView == null) {
            acceptOrderPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("接受订单...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        acceptOrderPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        acceptOrderPopupView.show();
    }

    protected void hideAcceptLoading() {
        if (acceptOrderPopupView != null) {
            acceptOrderPopupView.dismiss();
        }
    }

    /**
     * 接单，用于接收转发过来的订单
     */
    private void acceptOrderNew(int orderId, String minuteValue) {
        showAcceptOrderLoading();
        OrderModel.getInstance().orderAcceptNew(orderId, minuteValue).subscribe(new ToastObserver<String>() {

            @Override
            public void onFinish() {
                hideAcceptLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                onOrderAccept(returnText);
            }
        });
    }

    private void onOrderAccept(String returnText) {
        // Shared reply handler for both accept endpoints. Empty text is a network failure, success
        // reloads the list, a no-login result goes to noLoginCheck, and anything else shows the
        // server's message.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
            if (commonResult.isSuccess()) {
                showShort("接单成功");
                refresh();
            } else if (commonResult.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(commonResult.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    private void operateBucket(Order item) {
        // The dialog starts from the order's total count. The type and count it returns go on to a
        // save confirmation.
        OrderReturnBucketDialog.newInstance(item.getTotalCount())
                .setUserId(getCurrentUerId())
                .setStationId(getCurrentStationId())
                .setOnPositiveClickListener(new OrderReturnBucketDialog.OnDialogPositiveClickListener() {
                    @Override
                    public void onConfirm(OrderReturnBucketDialog dialog,
                                          int type,
                                          int count) {
                        Timber.e("type:%s,count:%s", type, count);
                        // The dialog is dismissed before the save confirmation opens, so only one
                        // dialog is on screen.
                        dialog.dismiss();
                        submitOweBucketOnClick(item, count, type);
                    }

                    @Override
                    public void onCancel(OrderReturnBucketDialog dialog) {
                    }
                }).showNow(getParentFragmentManager(), "OrderOperateBucketDialog");

    }

    private void writeRemark(Order item) {
        // The sticky event carries the order id, worker and goods for the activity that opens
        // next. It must be posted before the start, because the activity reads it on arrival.
        EventBus.getDefault().postSticky(createRemarkEvent(item));
        // Wash orders open the wash screen in remark mode, and all others open the plain remark
        // screen.
        if (OrderUtils.isWashOrder(item)) {
            OrderWashActivity.start(this, false);
        } else {
            OrderRemarkActivity.start(this);
        }
    }

    private RemarkEvent createRemarkEvent(Order item) {
        RemarkEvent event = new RemarkEvent();
        event.setMemberOrderID(item.getId());
        event.setStationWorkerName(item.getStationWorkerName());
        event.setStationWorkerMobile(item.getStationWorkerMobile());
        // Goods are parsed from OrderArr, the same JSON that the scan code sums for its expected
        // quantity.
        event.setGoods(JSON.parseArray(item.getOrderArr(), Order.Good.class));
        return event;
    }

    private void accountBookClick(Order item) {
        OrderAccountBookDialog.newInstance(item.getOrderNum(), item.getId())
                .showNow(getParentFragmentManager(), "OrderAccountBookDialog");
    }

    private void customReturnOrder(Order item) {
        // Shows the member's return time and reason. The request is sent only when a return log id
        // exists; a log id of 0 shows a status error instead.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("处理客户退单请求")
                .setMessage("退单时间： " + item.getMemberReturnTime() + "\n退单原因：" + item.getMemberReturnReason()
                        + "\n\n温馨提示：此页面退单不计入水站退单率。如不同意退单，请点击【关闭】窗口后联系客户"
                ).setPositive("确定退单", dialog -> {
                    if (item.getMemberOrderReturnLogID() != 0) {
                        customReturnOrder(item.getId(), item.getMemberOrderReturnLogID());
                    } else {
                        showShort("客户退单状态异常！");
                    }
                })
                .showDialog();
    }

    /**
     * 客户发起退单，水站审核通过
     */
    private void customReturnOrder(int orderId, int returnOrderId) {
        // The loading view is the busy flag, so a second tap while any request runs is ignored.
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();
        OrderModel.getInstance().orderMemberReturn(orderId, returnOrderId).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
                    if (commonResult.isSuccess()) {
                        showShort("客户退单处理成功！");
                        // The animation is stopped before refresh because loadList returns early
                        // while it runs.
                        loadingView.stopAnimation();
                        refresh();
                    } else if (commonResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(commonResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    private void returnOrder(Order item) {
        int id = item.getId();
        // The first reason is preselected. Only 其它原因 reveals the free-text box, and each tap
        // copies the option text into the box, so otherMarkStr holds the latest choice or edit.
        String[] arr = {"客户联系不上", "客户地址有误", "客户取消订单", "客户重复下单", "不在配送区域", "其它原因"};
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setTitle("退回原因");
        @SuppressLint("InflateParams")
        View v = View.inflate(getActivity(), R.layout.member_order_otheralert_view, null);
        final EditText mark = v.findViewById(R.id.OtherMark);
        final LinearLayout markLine = v.findViewById(R.id.MarkLinearLayout);
        // Hidden until 其它原因 is tapped.
        markLine.setVisibility(View.GONE);
        mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                otherMarkStr = mark.getText().toString();
            }
        });

        MyRadioGroup SationBackOrderRadioGroup = v.findViewById(R.id.SationBackOrder);
        SationBackOrderRadioGroup.removeAllViews();//数组清空
        for (int n = 0; n < arr.length; n++) {
            RadioButton radioButton = new RadioButton(getActivity());
            String radioKey = arr[n];
            radioButton.setText(radioKey);
            radioButton.setTag(radioKey);
            radioButton.setWidth(250);
            radioButton.setTextSize(12);//设置字体大小
            radioButton.setPadding(5, 0, 10, 0);//设置文字距离按钮四周的距离
            radioButton.setTextColor(getCompatColor(R.color.txtSecondary));
            SationBackOrderRadioGroup.addView(radioButton);
            if (n == 0) {
                otherMarkStr = arr[n];
                SationBackOrderRadioGroup.check(radioButton.getId());
            }
            radioButton.setOnClickListener(v1 -> {
                String radiItem = v1.getTag().toString();

                // Picking any other option hides the box again, but the option text is still
                // written into it and sent.
                if (radiItem.equals("其它原因")) {
                    markLine.setVisibility(View.VISIBLE);
                } else {
                    markLine.setVisibility(View.GONE);
                }
                mark.setText(v1.getTag().toString());
                mark.setSelection(mark.getText().toString().length());
                otherMarkStr = mark.getText().toString();
            });
        }

        // A transferred-in order still at status 1 is sent back to the station that started the
        // transfer, without a reason. All other orders go through orderBack with the chosen
        // reason.
        boolean isNewOrder = item.getIsAcceptMemberOrderTransmit() == 1 && item.getStatus() == 1;
        if (isNewOrder) {
            // This path shows only a message, so the reason picker built above is not used here.
            builder.setMessage("订单将退回" + item.getInitiateStationName() + "水站");
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> {
                returnOtherOrder(id);
                dialog.dismiss();
            });
        } else {
            builder.setContentView(v);
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) -> {
                returnOrder(id, otherMarkStr);
                dialog.dismiss();
            });
        }
        builder.create().show();
    }

    private void returnOtherOrder(int id) {
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();
        // Sends the transferred order back to its origin station. The reply handling is shared
        // with orderBack through onOrderReturn.
        OrderModel.getInstance().orderMemberOrderTransmitLogOrderBack(id).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                onOrderReturn(returnText);
            }
        });
    }

    private void returnOrder(int id, String otherMarkStr) {
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();
        // The reason text is sent as it is; for a preset it is the option label.
        OrderModel.getInstance().orderBack(id, otherMarkStr).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                onOrderReturn(returnText);
            }
        });
    }

    private void onOrderReturn(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
            if (commonResult.isSuccess()) {
                showShort("退单成功");
                // Stopped before refresh so that loadList, which checks the same flag, is not
                // skipped.
                loadingView.stopAnimation();
                refresh();
            } else if (commonResult.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(commonResult.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    private void switchOrderSpanStation(Order item) {
        // Cross-station transfer is allowed only while the transfer-timeout flag is 0 and the
        // order has no earlier transfer. Each refusal explains why.
        if (item.getIsMemberOrderTransmitTimeout() == 0) {

            /**
             * 没有发起过跨站转发
             */
            if (item.getIsMemberOrderTransmit() == 0) {
                OrderTransmitStationOutActivity.start(getActivity(), item.getId());
            } else {
                showShort("订单已有转发记录，不允许再次转发，如需退回原水站，请点击【退回订单】");
            }

        } else {
            showShort("您已经接单较长时间，不允许跨站转发，请及时送达订单，服务好客户！");
        }
    }

    private void switchOrderInStation(Order item) {
        // Uses the worker list from the last page-1 load. An empty or missing list refuses the
        // transfer.
        if (CollectionUtils.isNotEmpty(mStationWorkersForSwitch)) {
            OrderSwitchInStationDialog.newInstance()
                    .setWorkerList(createStationWorkers(item, mStationWorkersForSwitch))
                    .setDisable(item.getStationWorkerTempID())
                    .setOnWorkerSelectListener(new OrderSwitchInStationDialog.OnWorkerSelectListener() {
                        @Override
                        public void onWorkerSelect(StationWorker worker) {
                            // Choosing the entry whose role is 水站负责人 sends -1 instead of that
                            // worker's id.
                            boolean isTemp = StringUtils.equals(worker.getRoleName(), "水站负责人");
                            int id = isTemp ? -1 : worker.getId();
                            sendOrder(item.getId(), id);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showNow(getParentFragmentManager(), "OrderSwitchInStationDialog");
        } else {
            showShort("没有配送员不可站内转发。");
        }
    }

    /**
     * Keeps every delivery worker (水站送水员), and keeps the manager entry (水站负责人) only when the
     * order's temporary worker id is not -1. Other roles are dropped. The loop below applies the
     * same filter on API levels below N, where streams are not available.
     */
    private List<StationWorker> createStationWorkers(Order order, List<StationWorker> stationWorkers) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection SimplifiableIfStatement,ConstantConditions
            return stationWorkers.stream()
                    .filter(stationWorker -> {
                        boolean isTemp = StringUtils.equals(stationWorker.getRoleName(), "水站负责人");
                        if (isTemp) {
                            return order.getStationWorkerTempID() != -1;
                        } else {
                            return StringUtils.equals(stationWorker.getRoleName(), "水站送水员");
                        }
                    })
                    .collect(Collectors.toList());
        }
        List<StationWorker> workers = new ArrayList<>();
        for (int i = 0; i < stationWorkers.size(); i++) {
            StationWorker stationWorker = stationWorkers.get(i);
            boolean isTemp = StringUtils.equals(stationWorker.getRoleName(), "水站负责人");
            if (isTemp) {
                if (order.getStationWorkerTempID() != -1) {
                    workers.add(stationWorker);
                }
            } else if (StringUtils.equals(stationWorker.getRoleName(), "水站送水员")) {
                workers.add(stationWorker);
            }
        }
        return workers;
    }

    private void sendOrder(int id, int stationWorkerId) {
        loadingView.startAnimation();
        // Passes the chosen worker id, or -1 for the manager. A successful reply stops the
        // animation and reloads the list.
        OrderModel.getInstance().orderSend(id, stationWorkerId)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
                            if (commonResult.isSuccess()) {
                                showShort("转发订单成功");
                                loadingView.stopAnimation();
                                refresh();
                            } else if (commonResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(commonResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * 支付处理
     */
    private void payOrder(Order item) {
        final String orderNum = item.getOrderNum();
        // The pay dialog offers two routes. Scan pay opens the package scan dialog once camera
        // permissions are granted. Cash pay asks the server for a WeChat pay request that the
        // station pays for the member.
        OrderPayDialog.newInstance()
                .setOrder(item)
                .setOnPayTypeClickListener(new OrderPayDialog.OnPayTypeClickListener() {
                    @Override
                    public void onScanPay(OrderPayDialog dialog, String payAmount, int quantity, String goodsName) {
                        //扫码支付传递金额
                        if (scanSourceCodePopupView == null) {
                            scanSourceCodePopupView = new XPopup.Builder(getContext())
                                    .atView(getView())
                                    .isDestroyOnDismiss(false)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(
                                            getContext(),
                                            "相机权限和媒体访问权限使用说明",
                                            "用于扫描溯源码、本地获取图片识别溯源码等场景"
                                    ));
                        }
                        // The explanation banner shows only while permission is missing, and it is
                        // dismissed in the request callback whether permission was granted or not.
                        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                            scanSourceCodePopupView.show();
                        }
                        PermissionX.init(OrderListFragment.this)
                                .permissions(PermissionHelper.getScanPermission())
                                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                                        scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消")
                                )
                                .onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                                .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                                    scanSourceCodePopupView.dismiss();
                                    if (allGranted) {
                                        Timber.i("orderNum:" + orderNum + " payAmount:" + payAmount + " quantity:" + quantity + " goodsName:" + goodsName);
                                        // Amount, quantity and goods name come from the pay
                                        // dialog. The quantity is passed as a string.
                                        YunPackageScanDialog.newInstance2(orderNum, payAmount, quantity + "", goodsName).showNow(getParentFragmentManager(), "YunPackageScanFragment");
                                    }
                                });
                    }

                    @Override
                    public void onCashPay(OrderPayDialog dialog, String payAmount) {
                        Timber.i("orderNum:" + orderNum + " payAmount:" + payAmount);
                        // The reply is handed to the WeChat app through the SDK, so payment stops
                        // early when the app is missing.
                        if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                            showShort("您尚未安装微信，支付失败！");
                            return;
                        }
                        CommonPopupDialog.newInstance(getActivity())
                                .setTitle("操作提示")
                                .setMessage("请确认已从其他途径收到客户付款，如现金或微信红包，微信转账等。\n" +
                                        "\n支付成功后，水站将收到水站水票。\n" +
                                        "\n即将唤醒微信支付，确认代客支付此订单吗？"
                                ).setPositive(dialog1 -> {
                                    // The animation covers the request for the pay order. onFinish
                                    // stops it before the WeChat app opens.
                                    loadingView.startAnimation();
                                    OrderModel.getInstance().stationReplacePay(payAmount, orderNum).subscribe(new ToastObserver<String>() {
                                        @Override
                                        public void onFinish() {
                                            loadingView.stopAnimation();
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addDisposable(d);
                                        }

                                        @Override
                                        public void onNext(String returnText) {
                                            onReplacePayCall(returnText);
                                        }
                                    });
                                })
                                .showDialog();
                    }
                })
                .showNow(getParentFragmentManager(), "OrderPayDialog");
    }

    private void onReplacePayCall(final String returnText) {
        // Result 2 carries PayArr, whose fields are copied into a PayReq tagged "ReplacePay" and
        // sent to WeChat. Result -1 means not logged in, and other results show Message. A reply
        // without Result is ignored, and an empty reply is a network failure.
        if (!returnText.isEmpty()) {
            try {
                JSONObject resultArr = new JSONObject(returnText);
                if (resultArr.has("Result")) {
                    if (resultArr.getInt("Result") == 2) {
                        JSONObject payOrderObj = resultArr.getJSONObject("PayArr");
                        final PayReq request = new PayReq();
                        request.appId = payOrderObj.getString("appid");
                        request.partnerId = payOrderObj.getString("partnerid");
                        request.prepayId = payOrderObj.getString("prepayid");
                        request.packageValue = payOrderObj.getString("package");
                        request.nonceStr = payOrderObj.getString("noncestr");
                        request.timeStamp = payOrderObj.getString("timestamp");
                        request.sign = payOrderObj.getString("sign");
                        request.extData = "ReplacePay";
                        WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                        WeiChatConstants.wechatAPI.sendReq(request);
                    } else if (resultArr.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(resultArr.getString("Message"));
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        } else {
            showNetworkFail();
        }
    }

    /**
     * 优惠券赠送
     */
    private void orderGiftCertificate(Order item) {
        // Coupons can be given only for status 3 orders at a direct station, and then only when
        // the address mark reports NewFamilyAddress 1.
        boolean canGiveCoupon = item.getStatus() == 3 && StationUtils.isDirectStation(getRowStation());
        if (!canGiveCoupon) {
            showShort("当前无法赠送");
            return;
        }

        StationModel.getInstance().getMemberAddressMark(item.getMemberAddressID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberAddressMarkResult result = JSON.parseObject(returnText, MemberAddressMarkResult.class);
                            // Any other outcome shows the server's message after the refusal text.
                            if (result.isSuccess() && result.getData() != null && result.getData().getNewFamilyAddress() == 1) {
                                giftCertificate(item.getMemberID());
                            } else {
                                showShort("当前无法赠送，" + result.getMessage());
                            }
                        } catch (JSONException e) {
                            showShort("当前无法赠送");
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void giftCertificate(int memberId) {
        // A member id of 0 cannot receive a coupon.
        if (memberId == 0) {
            showShort("请先选择客户");
            return;
        }
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("优惠券赠送")
                .setMessage("当前客户是新客户，可赠送优惠券")
                .setPositive(dialog -> {
                    MemberModel.getInstance().addCouponOrderWithoutPay(memberId, 252, 1)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                        if (result.isSuccess()) {
                                            // On success, the server message is shown in a note
                                            // together with where the member can find the coupon.
                                            showNoteMessage(
                                                    result.getMessage() + "\n客户可在【乐得惠送水到家】公众号【个人中心】->【会员中心】->【优惠券】查看");
                                        } else if (result.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                }).showDialog();
    }

    /**
     * 更多菜单
     */
    public void showMoreMenu(Order item, View anchor) {
        String[] items = createMenus(item);
        // createMenus may return nothing, for example for a worker's order that is not their own.
        // In that case a toast replaces the popup.
        if (items.length == 0) {
            showShort("没有更多功能了");
            return;
        }
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.hasStatusBarShadow(false)
                .isCoverSoftInput(true)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .popupPosition(PopupPosition.Top)
                .atView(anchor)
                .asAttachList(items, new int[]{}, (position, text) -> {
                    // Dispatches on the chosen label text, so the labels must match those produced
                    // in createMenus.
                    switch (text) {
                        case "添加备注":
                        case "写备注":
                            writeRemark(item);
                            break;
                        case "客户退单":
                            customReturnOrder(item);
                            break;
                        case "站内转发":
                            switchOrderInStation(item);
                            break;
                        case "跨站转发":
                            switchOrderSpanStation(item);
                            break;
                    }
                }, 0, 0)
                .show();
    }

    private String[] createMenus(Order item) {
        // In-station transfer is offered when the status is 1 or 2, or when a worker list exists.
        // Managers always get it, and workers only for orders they hold as worker or temporary
        // worker.
        List<String> items = new ArrayList<>();
        int status = item.getStatus();
        String acceptTime = item.getAcceptTime();
        boolean isTransmit = item.getIsMemberOrderTransmit() == 1; //是否跨站转发过单
        boolean isTimeliness = item.getStationTimelinessKind() == 1;
        boolean isAcceptOtherStationOrderTransmit = item.getIsAcceptMemberOrderTransmit() == 1;//是否为其他水站转发过来的订单
        RowUser rowUser = getRowUser();
        boolean isStationWorker = isStationWorker();
        boolean isMyOrder = item.getStationWorkerTempID() == getCurrentUerId() || item.getStationWorkerID() == getCurrentUerId();
        if (status == 1 || status == 2 || !CollectionUtils.isEmpty(mStationWorkers)) {
            //管理员可以转发
            if (isStationUser()) {
                items.add("站内转发");
            } else {
                //该订单是自己接的才可以转发
                if (isStationWorker && isMyOrder) {
                    items.add("站内转发");
                }
            }
        }

        boolean isTransmitTime = false; //接单是否未满30分钟
        if (!StringUtils.isEmpty(acceptTime)) {
            // The limit 60*30 (1800) is compared with getStringTimeDiff's result, and only for
            // timeliness orders. An empty accept time leaves the flag false.
            long minute = TimeUtilsHelper.getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
            if (isTimeliness && minute < 60 * 30) {
                isTransmitTime = true;
            }
        }

        // Cross-station transfer also needs a non-zero StationTransmit on the user, and an order
        // that was neither transferred out nor received by transfer and is past the early window.
        // Managers qualify on these alone, and workers only for their own orders.
        if (status == 1 || status == 2 || !CollectionUtils.isEmpty(mStationWorkers)) {
            if (rowUser.getStationTransmit() != 0) {
                if (isStationUser() && !isTransmit && !isAcceptOtherStationOrderTransmit && !isTransmitTime) {
                    items.add("跨站转发");
                } else {
                    if (isStationWorker && isMyOrder) {
                        if (!isTransmit && !isAcceptOtherStationOrderTransmit && !isTransmitTime) {
                            items.add("跨站转发");
                        }
                    }
                }
            }
        }
        // Remarks are offered only for status 2 orders that are not wash orders.
        if (status == 2 && !OrderUtils.isWashOrder(item)) {
            items.add("写备注");
        }
        return items.toArray(new String[0]);
    }

    /**
     * 赠送水票
     */
    private void giftTicket(Order item) {
        // The member's name and number prefill the send dialog.
        OrderSendTicketDialog.newInstance(item.getMemberName(), item.getMemberMobile(), "乐得惠桶装水", 2)
                .setOnSendTicketClickListener(new OrderSendTicketDialog.OnSendTicketClickListener() {
                    @Override
                    public void onSendTicketClick(OrderSendTicketDialog dialog) {
                        OrderModel.getInstance().giftTicket(item.getMemberID()).subscribe(new ToastObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String returnText) {
                                try {
                                    StationOneClickFreeWaterResult result = JSON.parseObject(returnText, StationOneClickFreeWaterResult.class);
                                    if (result.isSuccess()) {
                                        showNote(dialog, result.getMessage());
                                    } else if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        // On failure, result 2 leads to the free-drink sign-up
                                        // prompt. Other failures, like success, get a plain note.
                                        if (result.getResult() == 2) {
                                            showNoSignUpNote(dialog, result.getMessage());
                                        } else {
                                            showNote(dialog, result.getMessage());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showParseFail();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(OrderSendTicketDialog dialog) {
                    }
                }).showNow(getParentFragmentManager(), "SendTicketDialog");
    }

    private void showNote(OrderSendTicketDialog dialog, String message) {
        // Closing the note also closes the send-ticket dialog behind it.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示")
                .setMessage(message)
                .setAlone(true)
                .setPositive("我知道了", dialog1 -> dialog.dismiss()).showDialog();
    }

    private void showNoSignUpNote(OrderSendTicketDialog dialog, String message) {
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositive("去报名", dialog1 -> {
                    // Sign-up first closes the send dialog, then opens the application screen.
                    dialog.dismiss();
                    OrderFreeDrinkApplyActivity.start(getThis());
                })
                .setNegative(dialog1 -> dialog.dismiss()).showDialog();
    }

    /**
     * Labels for the floor picker. showChangeFloorDialog maps the elevator entry to -1 and each
     * "N楼" label to N.
     */
    private final String[] FLOOR_TYPE = {"电梯楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼", "9楼"};

    private void showChangeFloorDialog(Order order) {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择楼层", FLOOR_TYPE, null, (position, text) -> {
                    // default shares the elevator case, so any label that does not match also
                    // sends -1.
                    int floor = -1;
                    switch (text) {
                        default:
                        case "电梯楼":
                            floor = -1;
                            break;
                        case "3楼":
                            floor = 3;
                            break;
                        case "4楼":
                            floor = 4;
                            break;
                        case "5楼":
                            floor = 5;
                            break;
                        case "6楼":
                            floor = 6;
                            break;
                        case "7楼":
                            floor = 7;
                            break;
                        case "8楼":
                            floor = 8;
                            break;
                        case "9楼":
                            floor = 9;
                            break;
                    }
                    Timber.i("floor:" + floor);
                    // The chosen floor is sent with the order number. The list is not reloaded
                    // after success.
                    DelivertModle.getInstance().changeDeliveryFloor(order.getOrderNum(), floor).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                                if (baseResult.isSuccess()) {
                                    showShort("修改成功");
                                } else if (baseResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(baseResult.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        }
                    });
                })
                .show();
    }

    /**
     * 查看任务详情
     */
    public void showRelationshipDialog(Order item) {
        // Opened from the gift button, outside completion. It needs a successful result with task
        // details, then dispatches with isCompleteOrder false.
        String orderNum = item.getOrderNum();
        OrderModel.getInstance().getOrderMemberRelationship(orderNum)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            OrderMemberRelationshipResult result = JSON.parseObject(returnText, OrderMemberRelationshipResult.class);
                            if (result.isSuccess() && result.getData() != null && result.getData().getTaskDetail() != null) {
                                showRelationshipDialog(result.getData(), item, false);
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShort("获取订单任务失败");
                        }
                    }
                });
    }

    private void showRelationshipDialog(OrderMemberRelationship result, Order item, boolean isCompleteOrder) {
        int taskTypeId = result.getTaskTypeID();
        // Task type ranges pick the dialog: 100-199 new customer service, 200-299 ticket
        // promotion, 300-399 face-to-face tickets, then two single types. For example, type 150
        // opens the new-customer dialog.
        if (taskTypeId >= 100 && taskTypeId <= 199) {
            showNewCustomDialog(result, item, isCompleteOrder);
        } else if (taskTypeId >= 200 && taskTypeId <= 299) {
            showTicketPromotionDialog(result);
        } else if (taskTypeId >= 300 && taskTypeId <= 399) {
            showFaceToFaceTicketDialog(item, result, isCompleteOrder);
        } else if (taskTypeId == OrderConstants.OrderTaskType.TICKET_GIFT) {
            giftTicket(item);
        } else if (taskTypeId == OrderConstants.OrderTaskType.FOLLOW_FLY_WEICHAT) {
            showWechatQRCodeDialog(result);
        } else {
            // During completion an unknown task type does not block: the order goes on to the
            // completion dialogs.
            if (isCompleteOrder) {
                completeOrder(item);
            } else {
                showShort("当前功能未支持，请更新到最新版体验");
            }
        }
    }

    /**
     * 面交水票
     */
    private void showFaceToFaceTicketDialog(Order orderItem, OrderMemberRelationship result, boolean isCompleteOrder) {
        String orderNum = orderItem.getOrderNum();
        String mobile = orderItem.getMemberMobile();
        OrderMemberTaskTypes taskTypes = result.getTaskDetail();
        String payKind = orderItem.getPayKind();
        // The mobile is editable only when a pay kind exists and does not contain 兑换. An empty pay
        // kind locks it.
        final boolean canEditMobile = StringUtils.isEmpty(payKind) || payKind.contains("兑换") ? false : true;
        if (taskTypes != null) {
            // In completion mode the user either confirms handing over the tickets, or gives a
            // reason for not finishing, which is recorded with status 2. Neither callback
            // completes the order itself. Outside completion the proxy order screen opens
            // directly.
            if (isCompleteOrder) {
                OrderTaskFaceToFaceDialog.newInstance(result.getTaskDetail().getUnfinishedTip())
                        .setOnConfirmClickListener(new OrderTaskFaceToFaceDialog.OnConfirmClickListener() {
                            @Override
                            public void onCancel(String unfinishedReason) {
                                changeOrderTask(orderNum, 2, unfinishedReason);
                            }

                            @Override
                            public void onConfirm() {
                                // Promotion type 1 opens the proxy order screen, type 2 opens the
                                // mini program's distribution page, and any other value is
                                // reported as a task type error.
                                if (taskTypes.getTicketPromotionType() == 1) {
                                    ProxyOrderActivity.start(getThis(), 2, orderNum, mobile, taskTypes.getTicketPackageID(), result.getTaskTypeID(), canEditMobile);
                                } else if (taskTypes.getTicketPromotionType() == 2) {
                                    WeiChatUtils.startFlyMini(getActivity(), "pages/distributeCenter/distributeCenter");
                                } else {
                                    showShort("任务类型错误，请联系管理员");
                                }
                            }
                        })
                        .showNow(getParentFragmentManager(), "showFaceToFaceTicketDialog");
            } else {
                ProxyOrderActivity.start(getThis(), 2, orderNum, mobile, taskTypes.getTicketPackageID(), result.getTaskTypeID(), canEditMobile);
            }
        }
    }

    /**
     * 新客服务，面交新客服务完成任务类型
     */
    private void showNewCustomDialog(OrderMemberRelationship result, Order orderItem, boolean isCompleteOrder) {
        String orderNum = orderItem.getOrderNum();
        String mobile = orderItem.getMemberMobile();
        OrderMemberTaskTypes taskTypes = result.getTaskDetail();
        final boolean canEditMobile = StringUtils.isEmpty(orderItem.getPayKind()) || orderItem.getPayKind().contains("兑换") ? false : true;
        OrderTaskNewCustomDialog.newInstance(getStationID(), isCompleteOrder)
                .setRelationship(result)
                .setOnConfirmClickListener(
                        newCustomType -> {
                            // With a real address, the task is marked done (status 1), the
                            // address's new-customer type is updated, and then the order completes
                            // or the proxy screen opens. Without an address the order is completed
                            // in either mode.
                            int memberAddressId = orderItem.getMemberAddressID();
                            if (memberAddressId != 0) {
                                changeOrderTask(orderItem.getOrderNum(), 1, "新客任务");
                                // Both updates are sent without waiting for their replies, so
                                // completion can start before they finish.
                                changeAddressType(memberAddressId, newCustomType);
                                if (isCompleteOrder) {
                                    completeOrder(orderItem);
                                } else {
                                    ProxyOrderActivity.start(getThis(), 2, orderNum, mobile, taskTypes.getTicketPackageID(), result.getTaskTypeID(), canEditMobile);
                                }
                            } else {
                                completeOrder(orderItem);
                            }
                        }
                ).showNow(getParentFragmentManager(), "OrderNewCustomServerDialog");
    }

    /**
     * 修改地址新客
     */
    private void changeAddressType(int memberAddressId, int newCustomType) {
        // The reply is ignored, so callers go on without waiting for the address update.
        OrderModel.getInstance().changeMemberAddressNewFamilyStatus(memberAddressId, newCustomType).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * 设置任务状态，完成&未完成
     */
    private void changeOrderTask(String orderNum, int status, String unfinishedReason) {
        // Status 1 marks the task done and 2 marks it unfinished with the given reason. The reply
        // is ignored.
        OrderModel.getInstance().changeOrderMemberRelationship(orderNum, status, unfinishedReason)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * 邀请客户扫码加公众号
     */
    private void showWechatQRCodeDialog(OrderMemberRelationship result) {
        OrderWechatQRCodeDialog.newInstance(result.getTaskTip())
                .showNow(getParentFragmentManager(), "showWechatQRCodeDialog");
    }

    private void showTicketPromotionDialog(OrderMemberRelationship result) {
        // Needs the WeChat app before opening the proxy order screen, with the same 2 as the other
        // proxy calls.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("水票促销提示")
                .setMessage(result.getTaskTip())
                .setPositive("去卖票", dialog -> {
                    if (WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                        ProxyOrderActivity.start(getThis(), 2);
                    } else {
                        showShort("您未安装微信");
                    }
                })
                .showDialog();
    }

    private void navigateToWeiChat(OrderMemberRelationship result, ContentValues values) {
        // Fetches the distribution channel id and opens the mini program's package detail page
        // with that id appended to the query.
        StationModel.getInstance().getDistChannel().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    DistChanelResult distChanelResult = JSON.parseObject(returnText, DistChanelResult.class);
                    if (distChanelResult.isSuccess()) {
                        WeiChatUtils.startFlyMini(getActivity(),
                                "pages/distributeCenter/distributeCenter?op=detailPackage&TicketPackageID=1&channelID="
                                        + distChanelResult.getData().getChanelId());
                    } else {
                        showShort(distChanelResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    //提交订单
    private void orderComplete(String memberOrderId, int isRangeAddressMap, int backBucketValue, int otherBucketValue, int isBucketManage, List<OrderSourceCodeScanEntity> scanEntityList, String picMemberSignatureStr, Bitmap picMemberSignature) {
        // Submits the values collected by the bucket details dialog, including the signature. The
        // shared fields rainValue and OtherBucketValue are not part of this request.
        loadingView.startAnimation();
        OrderModel.getInstance().orderComplete(memberOrderId,
                        isRangeAddressMap,
                        backBucketValue,
                        otherBucketValue,
                        isBucketManage,
                        scanEntityList,
                        picMemberSignatureStr,
                        picMemberSignature)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        // onFinish stops the animation, and onOrderComplete stops it too if it is
                        // still running, so either order of calls leaves it stopped.
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        onOrderComplete(memberOrderId, returnText);
                    }
                });
    }

    //提交订单
    private void orderComplete(boolean checkScan, String memberOrderId, String quantity) {
        // Busy check first. Then, for rain goods, rainValue must be non-empty and within 0-100
        // after it is parsed as a double and truncated. For example, "12.7" passes as 12, while
        // the string "12.7" is what gets sent.
        if (loadingView.isStarting) {
            return;
        }
        if (isRain == 1) {
            if (StringUtils.isEmpty(rainValue)) {
                showShort("请选择或输入赠送雨滴。");
                return;
            }
            if ((int) Double.parseDouble(rainValue) < 0 || (int) Double.parseDouble(rainValue) > 100) {
                showShort("雨滴超出赠送范围，请输入0-100的雨滴。");
                return;
            }
        }
        // With checkScan on, the stored code count must equal the quantity string. A mismatch
        // offers to continue or to go and scan; for example, quantity "3" with 1 stored code shows
        // the warning.
        if (checkScan) {
            AppExecutors.getInstance().diskIO().execute(() -> {
                //检查是否有扫描过的溯源码
                List<OrderSourceCodeScanEntity> scanEntityList = orderSourceCodeScanDao.findByOrderId(memberOrderId);
                post(() -> {
                    int size = CollectionUtils.size(scanEntityList);
                    if (size != Integer.parseInt(quantity)) {
                        CommonPopupDialog.newInstance(getActivity())
                                .setTitle("金服提醒")
                                .setMessage("有产品未扫入溯源码，金服奖励减少！")
                                .setPositive("仍继续", dialog -> {
                                    orderComplete(memberOrderId, scanEntityList);
                                }).setNegative("去扫溯源码").showDialog();
                    } else {
                        orderComplete(memberOrderId, scanEntityList);
                    }
                });
            });
        } else {
            orderComplete(memberOrderId, null);
        }
    }

    //提交订单
    private void orderComplete(String memberOrderId, List<OrderSourceCodeScanEntity> scanEntityList) {
        loadingView.startAnimation();
        // Sends the shared fields IsRangeAddressMap, rainValue, backBucketValue, OtherBucketValue
        // and isBucketManage, with 0 in the third position.
        OrderModel.getInstance().orderComplete(memberOrderId, IsRangeAddressMap, 0, rainValue, backBucketValue, OtherBucketValue, isBucketManage, scanEntityList)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        onOrderComplete(memberOrderId, returnText);
                    }
                });
        // Runs right after the request is started, not when it returns. The value has already been
        // passed to the request.
        isBucketManage = 0;
    }

    private void onOrderComplete(String memberOrderId, String returnText) {
        try {
            // The animation is stopped first so that the refresh on Result 1 is not skipped by
            // loadList's busy check.
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            if (!returnText.isEmpty()) {
                JSONObject resultArr = new JSONObject(returnText);
                // IsBucketImpawnRefund in the reply prompts about the pending bucket pledge
                // whatever the result is.
                if (resultArr.has("IsBucketImpawnRefund")) {
                    showImpawn();
                }
                if (resultArr.has("Result")) {
                    if (resultArr.getInt("Result") == 1) {
                        refresh();//订单完成异步刷新
                        showShort(resultArr.getString("Message"));
                    } else if (resultArr.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(resultArr.getString("Message"));
                    }
                }
            } else {
                showNetworkFail();
            }
        } catch (Exception e) {
            // Any exception, including bad JSON or a missing Message, is only printed; no toast is
            // shown.
            System.out.println("submitDataCall Exception:" + e);
        } finally {
            // The finally block clears the shared completion values after every reply, successful
            // or not.
            clearInput();//清除侧边栏选择
        }
    }

    private void refresh() {
        // Used by the event handlers, onResume and many successful writes, so each of them reloads
        // from page 1.
        mPageIndex = 1;
        loadList(mType, 1);
    }

    public void loadList(int type, final int page) {
        // The loading view doubles as a busy flag shared with complete, return and transfer
        // requests, so each of those stops it before it asks for a refresh.
        if (loadingView.isStarting) {
            return;
        }
        // A keyword of digits only must have 4 or 11 digits. Other lengths show a hint, but the
        // search still runs with the keyword as typed.
        String keyword = getTextString(etKeyWord);
        if (!StringUtils.isEmpty(keyword)) {
            String queryString = etKeyWord.getText().toString();
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(queryString);
            if (isNum.matches()) {
                int length = etKeyWord.getText().length();
                if (length != 4 && length != 11) {
                    showShort("请填写4位手机尾号，或手机全部号码！");
                }
            }
        }
        final int tag = type;

        Timber.e("loadList tag:" + tag + " page:" + page);
        // Started after the busy check, so overlapping loads are dropped, not queued.
        loadingView.startAnimation();
        OrderModel.getInstance().getOrderList(tag, orderByKind, page, keyword).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
                // Page 1 ends the pull-to-refresh state and later pages end the load-more state,
                // on success and on failure alike.
                if (page == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    OrderListResult result = JSON.parseObject(s, OrderListResult.class);
                    if (result.isSuccess()) {
                        if (page == 1) {
                            // Only a successful page 1 clears isFirstLoad, which lets onResume
                            // refresh from then on.
                            isFirstLoad = false;
                            // Carries the tab and the server's total count to subscribers outside
                            // this fragment.
                            EventBus.getDefault().post(new OrderListLoadEvent(tag, result.getPageData().getTotalCount()));
                            orderAdapter.setUser(result.getUser());
                            orderAdapter.setStationWorkers(result.getStationWorkers());
                            // Both worker lists and the statistics are refreshed only on page 1.
                            // Later pages keep what page 1 loaded.
                            mStationWorkers = result.getStationWorkers();
                            mStationWorkersForSwitch = result.getStationWorkersNew();
                            mUserOrderStatisticItems = result.getOrderStatistic();
                            if (result.isLastPage()) {//没有更多数据，不能查询了
                                // A last page stops further load-more. Page 1 replaces the rows
                                // with setNewInstance, while later pages append with addData.
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            orderAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {//没有更多数据，不能查询了
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            orderAdapter.addData(result.getData());
                        }

                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });

    }

    //清除侧边栏选择
    public void clearInput() {
        // Clears the three strings but leaves isRain and IsRangeAddressMap as they are.
        // OtherBucketValue becomes empty, not its starting "0".
        rainValue = "";
        backBucketValue = "";
        OtherBucketValue = "";
    }


    private void submitOweBucketOnClick(Order item, int quantity, int type) {
        // After confirmation, records the bucket operation with the order's member, address text,
        // worker, and the dialog's count and type. The reply is shown, but the list is not
        // reloaded.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // The address text is built by joining province, city, district and address
                    // with no separators.
                    String address = item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress();
                    MemberModel.getInstance().addOrderBucketOperation(item.getMemberID(),
                            item.getId(),
                            item.getMemberAddressID(),
                            address,
                            item.getStationWorkerID(),
                            quantity,
                            type)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onFinish() {
                                    if (loadingView.isStarting) {
                                        loadingView.stopAnimation();
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        JSONObject resultArr = new JSONObject(returnText);
                                        if (resultArr.has("Result")) {
                                            // Result 1 and other results both show Message. -1
                                            // goes to the login check, and a reply without Result
                                            // shows nothing.
                                            if (resultArr.getInt("Result") == 1) {
                                                showShort(resultArr.getString("Message"));
                                            } else if (resultArr.getInt("Result") == -1) {
                                                noLoginCheck();
                                            } else {
                                                showShort(resultArr.getString("Message"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        System.out.println("submitDataCall Exception:" + e);
                                    }
                                }
                            });
                })
                .showDialog();
    }

    /**
     * 提示处理订单附带的押桶单
     */
    public void showImpawn() {
        // Opens the mortgage screen without a mobile number, unlike the row click, which passes
        // the member's number.
        CommonPopupDialog.newInstance(getActivity())
                .setTitle("温馨提示")
                .setMessage("此订单附带有待处理的押桶单")
                .setPositive("去处理", dialog -> MemberBucketMortgageActivity.start(getThis()))
                .showDialog();
    }

    /**
     * Receives the grids. Failures and network errors deliver an empty list.
     */
    private interface OnStationGridGetListener {
        void onStationGridGet(List<StationGrid> stationGridList);
    }

    private void getStationGridList(int type, OnStationGridGetListener stationGridGetListener) {
        // The key joins the user id and the type as text, so each user keeps separate lists for -1
        // and 0.
        String key = getCurrentUerId()+"" + type;
        if (mStationGrids == null) {
            mStationGrids = new ArrayMap<>();
        }
        // A cached non-empty list is returned at once, without a request or a loading view.
        if (CollectionUtils.isEmpty(mStationGrids.get(key))) {
            showLoading();
            StationModel.getInstance().getStationGridList(type).subscribe(new ToastObserver<String>() {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onError(Throwable e) {
                    stationGridGetListener.onStationGridGet(new ArrayList<>());
                }

                @Override
                public void onNext(String returnText) {
                    try {
                        StationGridListResult gridListResult = JSON.parseObject(returnText, StationGridListResult.class);
                        if (gridListResult.isSuccess()) {
                            if (!CollectionUtils.isEmpty(gridListResult.getData())) {
                                // Only non-empty lists are cached, so a station without grids is
                                // asked again on the next acceptance.
                                mStationGrids.put(key, gridListResult.getData());
                            }
                            // The server's list is passed on even when it is empty. An empty list
                            // makes showSetGridDialog accept the order directly.
                            stationGridGetListener.onStationGridGet(gridListResult.getData());
                        } else {
                            stationGridGetListener.onStationGridGet(new ArrayList<>());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stationGridGetListener.onStationGridGet(new ArrayList<>());
                    }
                }
            });
        } else {
            stationGridGetListener.onStationGridGet(mStationGrids.get(key));
        }
    }

}
