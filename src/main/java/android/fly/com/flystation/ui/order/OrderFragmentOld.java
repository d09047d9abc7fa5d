/*
 * Shows a station's delivery orders in three swipeable columns and runs the actions that list rows
 * trigger. Each column has a SmartRefreshLayout, a ListView, an empty view and an OrderAdapterOld,
 * all kept in maps under the key columnSign(kind). loadList fetches one page through OrderModel,
 * and loadListCall uses the Kind echoed in the request to send the reply back to the right column.
 * Row buttons put their order in a view tag as a ContentValues and call public handlers such as
 * acceptOrder, completeOrder, returnOrder and scanSourceCode, which open dialogs and then call
 * OrderModel, StationModel or MemberModel. Shared fields such as rainValue, minutevalue,
 * backBucketValue, isBucketManage and IsRangeAddressMap carry dialog input into submitData and
 * orderComplete, and clearInput empties most of them after each reply.
 */
package android.fly.com.flystation.ui.order;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.OrderMemberRelationship;
import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.RightChooseMenu;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.base.PageArr;
import android.fly.com.flystation.data.event.LocationPermissionEvent;
import android.fly.com.flystation.data.event.NewOrderEvent;
import android.fly.com.flystation.data.event.Text2SpeechEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.DistChanelResult;
import android.fly.com.flystation.data.result.OrderMemberRelationshipResult;
import android.fly.com.flystation.data.result.StationGridListResult;
import android.fly.com.flystation.data.result.StationOneClickFreeWaterResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.dao.OrderSourceCodeScanDao;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.PermissionRequestNoteDialog;
import android.fly.com.flystation.dialog.YunPackageScanDialog;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.DelivertModle;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.order.OrderUtils;
import android.fly.com.flystation.newui.order.adapter.OrderAdapterOld;
import android.fly.com.flystation.newui.order.dialog.OrderAccountBookDialog;
import android.fly.com.flystation.newui.order.dialog.OrderGetBucketDetailsDialog;
import android.fly.com.flystation.newui.order.dialog.OrderReturnBucketDialog;
import android.fly.com.flystation.newui.order.dialog.OrderRightChooseViewDialog;
import android.fly.com.flystation.newui.order.dialog.OrderSendTicketDialog;
import android.fly.com.flystation.newui.order.dialog.OrderStationGridSelectDialog;
import android.fly.com.flystation.newui.order.dialog.OrderTaskFaceToFaceDialog;
import android.fly.com.flystation.newui.order.dialog.OrderTaskNewCustomDialog;
import android.fly.com.flystation.newui.order.dialog.OrderTotalAmountDialog;
import android.fly.com.flystation.newui.order.dialog.OrderVirtualCallDialog;
import android.fly.com.flystation.newui.order.dialog.OrderWechatQRCodeDialog;
import android.fly.com.flystation.newui.order.event.OrderChangeEvent;
import android.fly.com.flystation.newui.order.event.RemarkEvent;
import android.fly.com.flystation.ui.bucket.MemberOrderBucketFragment;
import android.fly.com.flystation.ui.bucket.OrderBucketStatisticsIndexFragment;
import android.fly.com.flystation.ui.common.StationCharIndexFragment;
import android.fly.com.flystation.ui.common.StationScanFragment;
import android.fly.com.flystation.ui.common.StationTimelinessLogStatisticFragment;
import android.fly.com.flystation.ui.common.TicketPromotionMemberListFragment;
import android.fly.com.flystation.ui.custom.CustomLostFragment;
import android.fly.com.flystation.ui.custom.CustomMineFragment;
import android.fly.com.flystation.ui.delivery.DeliveryCostFloorCheckFragment;
import android.fly.com.flystation.ui.delivery.DeliveryCostFloorCheckIndexFragment;
import android.fly.com.flystation.ui.inventory.InventoryManageFragment;
import android.fly.com.flystation.ui.inventory.InventoryMaterialIndexFragment;
import android.fly.com.flystation.ui.inventory.InventoryReturnBucketManageFragment;
import android.fly.com.flystation.ui.me.StationGridMineIndexFragment;
import android.fly.com.flystation.ui.member.MemberAddressCodeStatisticFragment;
import android.fly.com.flystation.ui.member.MemberBucketImpawnRefundFragment;
import android.fly.com.flystation.ui.member.MemberWorkerRewardFragment;
import android.fly.com.flystation.ui.promotion.FreeDrinkApplyFragment;
import android.fly.com.flystation.ui.promotion.fragment.FreeDrinkExamineFragment;
import android.fly.com.flystation.ui.proxy.ProxyOrderFragment;
import android.fly.com.flystation.ui.station.StationGroupFragment;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.ScanHelper;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.fly.com.flystation.util.WeiChatUtils;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.widgets.myui.MyDialogNew;
import android.fly.com.flystation.widgets.myui.MyRadioGroup;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.SetNumView;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.JSONUtils;
import com.peldevo.core.util.StringHelper;
import com.peldevo.core.util.TimeUtilsHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yzq.zxinglibrary.ScanFinishEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A fragment made through newInstance, so that an optional mobile number fills the keyword box
 * before the first load. Column state (the name list, the five per-column maps and the worker
 * list) is created in onActivityCreated only while isFirstStart is true. Later view rebuilds
 * therefore reuse the same maps and adapters. The fragment registers on the EventBus in onCreate,
 * and two main-thread subscribers reload the list when an order changes or a new order arrives.
 */
public class OrderFragmentOld extends MyFragment{
    public OrderFragmentOld() {}
    /**
     * The mobile string is stored under the argument key "Mobile". onActivityCreated copies it
     * into etKeyWord before the first refresh, so the list opens already filtered by that keyword.
     * Without the argument, the keyword box stays as the layout defines it.
     */
    public static OrderFragmentOld newInstance(String mobile) {
        Bundle args = new Bundle();
        args.putString("Mobile",mobile);
        OrderFragmentOld fragment = new OrderFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Worker rows for the station, refilled from the reply's StationWorkerArr whenever a page-one
     * list reply arrives. This one list instance is handed to every OrderAdapterOld in
     * drawColumnSonView, and createMenus and switchOrderInStation also read it. For that reason
     * loadListCall clears and refills it in place instead of assigning a new list.
     */
    public List<ContentValues> stationWorkerArr = null;
    /**
     * Choices for the grid sign-in bottom list. The chosen index goes to
     * showStationGridSignDialog: indexes 0 and 1 open the worker's own grid page with that index,
     * and index 2 fetches grids of kind 3 for temporary sign-in.
     */
    private final String[] WORKER_TYPE = {"主送水员","辅送水员","临时送水员"};
    /**
     * Floor choices for showChangeFloorDialog. The selected text, not its index, is turned into a
     * floor number, so the labels here must match the case labels in that switch.
     */
    private final String[] FLOOR_TYPE = {"电梯楼","3楼","4楼","5楼","6楼","7楼","8楼","9楼"};
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    private ArrayList<String> columnNameArr;
    /**
     * Index of the column on screen, from 0 to 2 over columnNameArr. changeToPage sets it.
     * loadList, submitData and both orderComplete variants send it to the server, so every action
     * reports the column it was made from.
     */
    private Integer columnIndex;
    /**
     * Caches each column's root view under its columnSign key. PageScrollView can then move the
     * same inflated list between page wrappers instead of inflating a new one, and the adapter,
     * scroll position and data survive page swaps.
     */
    private HashMap<String, SmartRefreshLayout> columnSonViewDic = null;
    /**
     * This map and the three below it are filled together in drawColumnSonView under the same
     * columnSign key. loadListCall and loadNextPage look entries up by the column kind, so a reply
     * for a column that was never built finds null entries in all four.
     */
    private HashMap<String, SmartRefreshLayout> pullRefreshViewHashMap = null;
    private HashMap<String, OrderAdapterOld> adapterHashMap = null;
    private Map<String, ListView> listViewHashMap = null;
    private Map<String, LinearLayout> emptyViewMap = null;
    private LinearLayout noNetworkLayout = null;
    private LinearLayout llOrderType;
    private TextView tvOrderType;
    private ImageView ivOrderType;
    /**
     * Built once and kept, since isDestroyOnDismiss is false. It explains camera and media use
     * while the scan permission request is pending and is dismissed in the PermissionX result
     * callback, whether or not the permission was granted.
     */
    private BasePopupView scanPopupView;
    /**
     * Same pattern as scanPopupView, used by the payment-code scan in payBthClick. It is built on
     * first use, shown only while the scan permission is missing and dismissed in the PermissionX
     * result.
     */
    private BasePopupView scanSourceCodePopupView;
    /**
     * Kept as a field so that the menu item callback can dismiss the popup before it navigates.
     * showRightMenu replaces it on every call, so it always refers to the most recent menu.
     */
    private BasePopupView rightMenuPopupView;

    /**
     * Created in onCreateView by initSourceCodeScan and unregistered in onDestroyView.
     * scanSourceCode starts a scan with the order ID, and the listener checks each result against
     * the database through orderSourceCodeScanDao.
     */
    private SourceCodeHelper sourceCodeHelper;
    private OrderSourceCodeScanDao orderSourceCodeScanDao;
    /**
     * The row whose trace codes are being scanned. scanSourceCode sets it before the scan starts,
     * and onSuccess reads it for GoodsID and the goods lines. While it is null, scan results are
     * ignored.
     */
    private @Nullable ContentValues mCurrentScanOrder;
    /**
     * Cache of grid lists. The key is the current user ID text followed by the grid kind, for
     * example user 12 and kind 3 give "123". Only non-empty lists are stored, so an empty server
     * answer is fetched again on the next request.
     */
    private ArrayMap<String, List<StationGrid>> mStationGridMap;
    /**
     * Runs on the main thread because refresh touches views. It reloads page one of the selected
     * column with the loading animation, so loadList drops it while another load is still
     * animating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChangeEvent(OrderChangeEvent event) {
        Timber.e("onOrderChangeEvent");
        Timber.i("refresh");
        refresh();
    }
    /**
     * Reloads page one of the selected column without the loading animation. Because isShowLoading
     * is false, the guard in loadList that drops requests during an animation does not apply, and
     * a new-order event is not lost to a load already in progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewOrderEvent(NewOrderEvent event) {
        Timber.e("onNewOrderEvent");
        loadList(columnIndex, 1, false);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate, so both subscriber methods can receive events from the
        // start of the fragment's life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The DAO is fetched before initSourceCodeScan because the scan listener's success path
        // queries and inserts through it on the disk executor.
        orderSourceCodeScanDao = AppDatabase.getInstance().orderSourceCodeScanDao();
        initSourceCodeScan();
        return inflater.inflate(R.layout.fg_order_index_old, container, false);
    }

    /**
     * Sets up single-shot trace-code scanning and the listener that checks each scanned code
     * against mCurrentScanOrder. A code already stored is refused as a repeat, and a code that
     * isSameGoods rejects for the order's GoodsID is refused as the wrong product. Any other code
     * is inserted. When the number of codes stored for the order equals the summed quantity of all
     * its goods lines, a ScanFinishEvent(true) is posted.
     */
    private void initSourceCodeScan() {
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(false)
                .setTag("OrderFragmentOld")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String errorMessage) {
                        Timber.e("OnSourceCodeScanListener:" + errorMessage);
                        // Reports the failure back to the helper first, then shows the message as
                        // a toast.
                        sourceCodeHelper.scanError();
                        showShort(errorMessage);
                    }

                    @Override
                    public void onSuccess(String sourceUrl, String code, String orderId) {
                        Timber.e("onSuccess:" + sourceUrl);
                        // Copied into a local variable so that the disk-thread lambda below works
                        // on the row that was current when this result arrived, even if
                        // scanSourceCode later replaces the field.
                        @Nullable ContentValues order = mCurrentScanOrder;
                        if (order == null) {
                            return;
                        }
                        // All goods lines together give the number of codes that completes the
                        // scan.
                        List<Order.Good> orderArr = JSON.parseArray(order.getAsString("OrderArr"), Order.Good.class);
                        if (CollectionUtils.isNotEmpty(orderArr)) {
                            // For example, goods lines with quantities 2 and 3 give a total of 5,
                            // so the finish event fires when the fifth distinct code for this
                            // order is stored. An empty or missing OrderArr skips storing
                            // entirely.
                            int totalQuantity = 0;
                            for (Order.Good good : orderArr) {
                                totalQuantity += good.getQuantity();
                            }
                            final int quantity = totalQuantity;
                            // The entity is filled on the main thread with state 1 and the current
                            // time in milliseconds, but it is inserted only after the repeat and
                            // goods checks on the disk thread.
                            OrderSourceCodeScanEntity entity = new OrderSourceCodeScanEntity();
                            entity.setOrderId(orderId);
                            entity.setSourceCode(code);
                            entity.setSourceCodeUrl(sourceUrl);
                            entity.setState(1);
                            entity.setAddTime(TimeUtils.getNowMills());
                            // All database work runs on the disk executor. Toasts and helper
                            // feedback are posted back to the main thread through post, because
                            // they touch the UI.
                            AppExecutors.getInstance().diskIO().execute(()->{
                                // The lookup takes only the scanned code, so a code already stored
                                // is refused as a repeat and nothing new is inserted.
                                if (CollectionUtils.isNotEmpty(orderSourceCodeScanDao.findById(code))) {
                                    post(()->{
                                        showShort("当前溯源码已扫描过！");
                                        sourceCodeHelper.scanRepeat();
                                    });
                                } else {
                                    // GoodsID is read from the row at this point; isSameGoods
                                    // checks the scanned code against it, and only a match is
                                    // stored.
                                    int goodsID = order.getAsInteger("GoodsID");
                                    if (sourceCodeHelper.isSameGoods(goodsID, code)) {
                                        orderSourceCodeScanDao.insert(entity);
                                        // Equality ends the scan. The count is read right after
                                        // this insert, so only the insert that brings the stored
                                        // count to the total posts ScanFinishEvent.
                                        if (orderSourceCodeScanDao.queryCountByOrderId(orderId) == quantity) {
                                            EventBus.getDefault().post(new ScanFinishEvent(true));
                                        }
                                    } else {
                                        post(()->{
                                            showShort("当前溯源码与产品不符，请扫产品溯源码！");
                                            sourceCodeHelper.scanError();
                                        });
                                    }
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Releases the helper created in onCreateView. The null check skips the release when no helper
     * was ever built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sourceCodeHelper != null){
            sourceCodeHelper.unregister();
        }
    }

    /**
     * Sets up the screen. It reports the app start until one report succeeds, creates column state
     * on the first start only, starts the one-second ticker and wires the header controls. It then
     * builds the segment bar and the pager, and finally checks the station status. It returns
     * early, with no columns built, when getRowStation gives null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 当前版本尚未上报启动时上报，成功后记录版本号
        if (60616 != SPHelper.getVersionCode()) {
            Timber.i("startStationApp");
            UserModel.getInstance().startStationApp((response)->{
                Timber.i("startStationApp finish");
                // An empty reply means the request failed. The stored value stays unchanged, so
                // the report is retried on the next launch.
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                try {
                    if (JSON.parseObject(response, BaseResult.class).isSuccess()) {
                        Timber.i("startStationApp success");
                        SPHelper.setVersionCode(60616);
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            });
        }
        // Column state and the broadcast receiver are set up only on the first start. Later calls
        // reuse the existing maps and adapters, so cached column views stay valid.
        if (isFirstStart) {
            stationWorkerArr = new ArrayList<>();
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("未处理");
            columnNameArr.add("配送中");
            columnNameArr.add("已完成");
            columnSonViewDic = new HashMap<>();
            pullRefreshViewHashMap = new HashMap<>();
            adapterHashMap = new HashMap<>();
            listViewHashMap = new HashMap<>();
            emptyViewMap = new HashMap<>();
            registerBroadcast();
        }
        // Starts the self-rescheduling ticker. It runs before noNetworkLayout is looked up, and
        // its null check on that layout skips the network indicator on this first tick.
        autoRunPerSeconds();
        noNetworkLayout = findViewById(R.id.NoNetworkLayout);
        mySegColumn = findViewById(R.id.MySegColumn);
        // A tap on the segment bar leads to mySegColumnItemClick, which moves the pager. The
        // pager's changeToPage callback then updates columnIndex and reloads.
        mySegColumn.setMySegColumnListener(this :: mySegColumnItemClick);

        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            return;
        }
        setNavigationTitle(rowStation.getName());
        etKeyWord = findViewById(R.id.etKeyWord);
        // A mobile passed to newInstance fills the search box here, so the first refresh already
        // filters by it.
        Bundle args = this.getArguments();
        if (args != null && args.containsKey("Mobile")) {
            etKeyWord.setText(args.getString("Mobile"));
        }
        searchBtn = findViewById(R.id.ivSearch);
        // Hides the keyboard and reloads page one. loadList reads the keyword from etKeyWord at
        // the moment it runs.
        searchBtn.setOnClickListener((view)->{
            KeyboardUtils.hideSoftInput(view);
            Timber.i("refresh");
            refresh();
        });
        llOrderType = findViewById(R.id.llOrderType);
        tvOrderType = findViewById(R.id.tvOrderType);
        ivOrderType = findViewById(R.id.ivOrderType);
        tvOrderType.setText("排序");
        ivOrderType.setImageResource(R.mipmap.ic_sort_default);
        // Switches between ascending (orderByKind 1) and descending (orderByKind 0), updates the
        // label and icon, and reloads page one with the new order.
        llOrderType.setOnClickListener((view)->{
            if (tvOrderType.getText() == "倒序") {
                tvOrderType.setText("正序");
                orderByKind = 1;
                ivOrderType.setImageResource(R.mipmap.ic_sort_up);
            } else {
                tvOrderType.setText("倒序");
                ivOrderType.setImageResource(R.mipmap.ic_sort_down);
                orderByKind = 0;
            }
            Timber.i("refresh");
            refresh();
        });
        findViewById(R.id.ivAdd).setOnClickListener((view)->{
            startFragment(ProxyOrderFragment.newInstance());
        });

        // Without location permission, a note dialog explains the permission first. Its confirm
        // posts LocationPermissionEvent and then runs the grid check. With permission, the grid
        // check runs directly. Only stations with IsGrid 1 react: station users are told they need
        // not sign in, and other users get the worker-type list.
        findViewById(R.id.ivLocation).setOnClickListener((view)->{
            boolean isStartLocation = PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission());
            int isGrid = rowStation.getIsGrid();
            if (!isStartLocation){
                PermissionRequestNoteDialog.newInstance(PermissionHelper.getLocationPermission())
                        .setListener(new PermissionRequestNoteDialog.OnPermissionRequestNoteListener() {
                            @Override
                            public void onConfirm() {
                                EventBus.getDefault().post(new LocationPermissionEvent());
                                if (isGrid == 1 && isStationUser()){
                                    showShort("管理员无需签到");
                                }else if (isGrid == 1 && !isStationUser()){
                                    showSignGridDialog();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getParentFragmentManager(), "PermissionRequestNoteDialog");
            }else if (isGrid == 1 && isStationUser()){
                showShort("管理员无需签到");
            }else if (isGrid == 1 && !isStationUser()){
                showSignGridDialog();
            }

        });
        // The explanation popup appears only while the scan permission is missing. PermissionX
        // then asks for it, and StationScanFragment opens only when every permission is granted.
        // The popup is dismissed in every result.
        findViewById(R.id.ivScanCode).setOnClickListener((view)->{
            if (scanPopupView == null) {
                scanPopupView = new XPopup.Builder(getContext())
                        .atView(getView())
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(
                                getContext(),
                                "相机权限和媒体访问权限使用说明",
                                "用于扫描优惠码、水站信息码、获取本地图片识别优惠码、水站信息码等场景"));
            }
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                scanPopupView.show();
            }
            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest)->{
                        scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消");
                    })
                    .onForwardToSettings((ForwardScope scope, List<String> deniedList)->{
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                    })
                    .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                        scanPopupView.dismiss();
                        if (allGranted) {
                            startFragment(new StationScanFragment());
                        }
                    });
        });
        findViewById(R.id.ivRightMenu).setOnClickListener(this::showRightMenu);
        drawTopView();
        drawPageScrollView();
        // The suspension notice is considered only for a logged-in user, and stopOrderAlert itself
        // checks the station status.
        if (isLogin()) {
            stopOrderAlert();
        }
    }

    /**
     * The bottom list passes the chosen index to showStationGridSignDialog and is destroyed on
     * dismiss, so each call builds a new one.
     */
    private void showSignGridDialog() {
        new XPopup.Builder(getContext()).isViewMode(true).isDestroyOnDismiss(true).asBottomList("选择类型", WORKER_TYPE,
                null, (i,s)->{
            showStationGridSignDialog(i);
                }).show();
    }

    /**
     * Indexes 0 and 1 open StationGridMineIndexFragment with that index. Any other index loads
     * grids of kind 3, through the cache in getStationGridList, and needs at least one grid before
     * the selection dialog appears.
     */
    private void showStationGridSignDialog(int type) {
        if (type == 0 || type == 1) {
            startFragment(StationGridMineIndexFragment.newInstance(type));
        } else {
            getStationGridList(3, (stationGrids)->{
                if (CollectionUtils.isEmpty(stationGrids)) {
                    showShort("当前没有网格,请联系管理员添加临时权限");
                } else {
                    showOrderStationGridSelectDialog(stationGrids);
                }
            });
        }
    }

    /**
     * Marks the grids the current user has already joined as a temporary user, passes them as
     * disabled, then lets the user pick a grid and signs in through StationModel.signToGrid. The
     * dialog closes only on a successful reply. An empty reply shows a network failure and a parse
     * error shows a parse failure.
     */
    private void showOrderStationGridSelectDialog(List<StationGrid> stationGrids) {
        int currentUerId = getCurrentUerId();
        List<Integer> disableWorkerId = new ArrayList<>();
        for (StationGrid grid : stationGrids) {
            // A grid whose temporary user list already contains the current user ID as a whole
            // number is passed as disabled.
            if (!StringUtils.isEmpty(grid.getTemporaryUserList())
                    && Arrays.asList(grid.getTemporaryUserList().split("\\D+")).contains(String.valueOf(currentUerId))) {
                disableWorkerId.add(grid.getId());
            }
        }
        OrderStationGridSelectDialog.newInstance()
                .setTitle("临时送水员签到")
                .setStationGrid(stationGrids)
                .setDisableWorkerId(disableWorkerId)
                .setCurrentUserId(currentUerId)
                .setOnStationGridSelectListener(new OrderStationGridSelectDialog.OnStationGridSelectListener() {
                    @Override
                    public void onStationGridSelect(BaseDialogFragment dialogFragment, HashMap<Integer, StationGrid> selectStationGrids) {
                        StationGrid grid = null;
                        // The loop keeps the last value the map yields, so with several selections
                        // only one grid is signed into. An empty map leaves grid null and asks the
                        // user to choose.
                        for (StationGrid stationGrid : selectStationGrids.values()) {
                            grid = stationGrid;
                        }
                        if (grid ==null) {
                            showShort("请选择网格");
                            return;
                        }
                        StationModel.getInstance().signToGrid(grid.getId(), response -> {
                            if (StringUtils.isEmpty(response)){
                                showNetworkFail();
                                return;
                            }
                            try {
                                BaseResult result = JSON.parseObject(response, BaseResult.class);
                                if (result.isSuccess()){
                                    dialogFragment.dismiss();
                                    showShort(result.getMessage());
                                }else {
                                    showShort(result.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(getParentFragmentManager(), "OrderStationGridSignDialog");
    }

    /**
     * Builds a new popup from getMenuList on every call and maps each child ID to its screen. IDs
     * here must match the ones set in getMenuList, and an unknown ID only closes the popup. For ID
     * 20, station users get the floor-check index, and other users get the floor-check page opened
     * with false and 4.
     */
    private void showRightMenu(View view) {
        rightMenuPopupView = new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .atView(view)
                .popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(false)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new OrderRightChooseViewDialog(getContext(), getMenuList(), (child)->{
                    if (rightMenuPopupView != null){
                        rightMenuPopupView.dismiss();
                    }
                    switch (child.getId()) {
                        case 1:
                            startFragment(new MemberAddressCodeStatisticFragment());
                            break;
                        case 19:
                            startFragment(OrderAfterSaleListFragment.newInstance());
                            break;
                        case 3:
                            startFragment(CustomMineFragment.newInstance(true));
                            break;
                        case 5:
                            startFragment(FreeDrinkExamineFragment.newInstance());
                            break;
                        case 4:
                            startFragment(new OrderErrorFragment());
                            break;
                        case 12:
                            startFragment(new MemberWorkerRewardFragment());
                            break;
                        case 2:
                            startFragment(new StationGroupFragment());
                            break;
                        case 15:
                            startFragment(new OrderStatisticsFragment());
                            break;
                        case 11:
                            startFragment(InventoryReturnBucketManageFragment.newInstance());
                            break;
                        case 14:
                            startFragment(new OrderDeliveryStatisticsFragment());
                            break;
                        case 6:
                            startFragment(new InventoryManageFragment());
                            break;
                        case 10:
                            startFragment(OrderBucketStatisticsIndexFragment.newInstance());
                            break;
                        case 7:
                            startFragment(new StationTimelinessLogStatisticFragment());
                            break;
                        case 13:
                            startFragment(new StationCharIndexFragment());
                            break;
                        case 8:
                            startFragment(MemberBucketImpawnRefundFragment.newInstance());
                            break;
                        case 9:
                            startFragment(new OrderSearchFragment());
                            break;
                        case 16:
                            startFragment(new TicketPromotionMemberListFragment());
                            break;
                        case 17:
                            startFragment(new CustomLostFragment());
                            break;
                        case 20:
                            if (isStationUser()) {
                                startFragment(DeliveryCostFloorCheckIndexFragment.newInstance());
                            } else {
                                startFragment(DeliveryCostFloorCheckFragment.newInstance(false, 4));
                            }
                            break;
                        default:
                            break;
                    }
                }));
        rightMenuPopupView.show();
    }

    /**
     * Groups the menu entries into four titled sections. Entries that depend on isStationUser, or
     * on the station flags IsDeliveryFee, IsStockControl and IsStationGroup being 1, are added
     * only when those hold. It returns an empty list when there is no user or station, which
     * leaves the popup with nothing to show.
     */
    private List<RightChooseMenu> getMenuList() {
        RowUser rowUser = getRowUser();
        if (rowUser == null) {
            return new ArrayList<>(0);
        }
        RowStation rowStation = rowUser.getRowStation();
        if (rowStation == null) {
            return new ArrayList<>(0);
        }
        List<RightChooseMenu> parents = new ArrayList<>();

        List<RightChooseMenu.Child> orderList = new ArrayList<>();
        orderList.add(new RightChooseMenu.Child(9, "订单查询", R.mipmap.ic_right_menu_order_search));
        orderList.add(new RightChooseMenu.Child(14, "配送统计", R.mipmap.ic_right_menu_statistic_delivery));
        if (isStationUser()) {
            orderList.add(new RightChooseMenu.Child(15, "月送水统计", R.mipmap.ic_right_menu_statistic_water));
            orderList.add(new RightChooseMenu.Child(7, "金服统计", R.mipmap.ic_right_menu_jinfu));
        }
        orderList.add(new RightChooseMenu.Child(12, "客户打赏", R.mipmap.ic_right_menu_reward));
        orderList.add(new RightChooseMenu.Child(4, "异常订单", R.mipmap.ic_right_menu_error_order));
        parents.add(new RightChooseMenu("订单", orderList));

        List<RightChooseMenu.Child> customList = new ArrayList<>();
        if (isStationUser()) {
            customList.add(new RightChooseMenu.Child(3, "我的客户", R.mipmap.ic_right_menu_costom));
            customList.add(new RightChooseMenu.Child(10, "欠桶管理", R.mipmap.ic_right_menu_own_bucket));
        }
        customList.add(new RightChooseMenu.Child(8, "会员押桶", R.mipmap.ic_right_menu_mortgage));
        customList.add(new RightChooseMenu.Child(16, "水票促销", R.mipmap.ic_right_menu_water_ticket));
        customList.add(new RightChooseMenu.Child(1, "客户地址码", R.mipmap.ic_right_menu_address_manager));
        customList.add(new RightChooseMenu.Child(5, "免费喝水", R.mipmap.ic_right_menu_free_drink));
        parents.add(new RightChooseMenu("客户维系", customList));

        List<RightChooseMenu.Child> warehouse = new ArrayList<>();
        warehouse.add(new RightChooseMenu.Child(6, "库存管理", R.mipmap.ic_right_menu_inventory_manage));
        if (isStationUser()) {
            warehouse.add(new RightChooseMenu.Child(13, "销量统计", R.mipmap.ic_right_menu_sales_volume));
        }
        parents.add(new RightChooseMenu("进货、库存", warehouse));
        List<RightChooseMenu.Child> others = new ArrayList<>();
        others.add(new RightChooseMenu.Child(19, "售后服务", R.mipmap.ic_right_menu_after_sales));
        // The delivery-fee entry with ID 20 appears only for stations whose IsDeliveryFee is 1.
        if (rowStation.getIsDeliveryFee() == 1) {
            others.add(new RightChooseMenu.Child(20, "配送费", R.mipmap.ic_right_menu_delivery_cost));
        }
        // The outer check only wraps the two inner ones. Each flag adds its own entry on its own,
        // so a station with both flags gets both entries.
        if (rowStation.getIsStationGroup() == 1 || rowStation.getIsStockControl() == 1) {
            if (rowStation.getIsStockControl() == 1) {
                others.add(new RightChooseMenu.Child(11, "押金单退桶", R.mipmap.ic_right_menu_return_mortgage));
            }
            if (rowStation.getIsStationGroup() == 1) {
                others.add(new RightChooseMenu.Child(2, "水站切换", R.mipmap.ic_right_menu_change_station));
            }
        }
        parents.add(new RightChooseMenu("其他", others));
        return parents;
    }

    /**
     * Reloads page one each time the fragment resumes, before super.onResume runs.
     */
    @Override
    public void onResume() {
        Timber.i("refresh");
        refresh();
        super.onResume();
    }
    /**
     * Always page one of the selected column, with the loading animation. loadList may still drop
     * the request when the user is logged out, the device is offline or an animation is already
     * running.
     */
    private void refresh() {
        loadList(columnIndex, 1);
    }
    /**
     * Stops any pull-to-refresh spinner and the loading animation first, because loadList drops an
     * animated request while the animation runs. It then reloads for the newly logged-in user.
     */
    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        SmartRefreshLayout refreshLayout = pullRefreshViewHashMap.get(columnSign(columnIndex));
        if (refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        if (loadingView.isStarting){
            loadingView.stopAnimation();
        }
        Timber.i("refresh");
        refresh();
    }
    @Override
    public void onFragmentManagerBackStackChanged() {
        // Acts only when the fragment is visible, after a 200 ms delay. An IsUpdateTitle entry in
        // dbCache, when present, refreshes the title once and is removed. Spinner and animation
        // are then stopped before the reload. Any exception, such as a missing refresh layout or
        // station, skips everything left in the block.
        if (this.isTrueVisible()) {
            postDelayed(()->{
                try {
                    if (dbCache.get("IsUpdateTitle") != null){
                        setNavigationTitle(getRowStation().getName());
                        dbCache.del("IsUpdateTitle");
                    }
                    SmartRefreshLayout refreshLayout = pullRefreshViewHashMap.get(columnSign(columnIndex));
                    refreshLayout.finishRefresh();
                    if (loadingView.isStarting){
                        loadingView.stopAnimation();
                    }
                    Timber.i("refresh");
                    refresh();
                } catch (Exception e) { }
            }, 200);
        }
    }

    /**
     * Item width is the screen width in dp, less 40, divided evenly among the columns. For
     * example, a 400 dp screen gives (400 - 40) / 3 = 120 per item.
     */
    private void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }
    /**
     * Acts only when the pager's page differs from the bar's selection. It resets the sort label,
     * icon and orderByKind and clears the keyword before moving the pager, so the new column loads
     * unfiltered in default order.
     */
    public void mySegColumnItemClick(int itemIndex) {
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            tvOrderType.setText("排序");
            ivOrderType.setImageResource(R.mipmap.ic_sort_default);
            orderByKind = 0;
            etKeyWord.setText("");
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }
    /**
     * Feeds PageScrollView from columnNameArr with no auto-scroll and no page dots, starting at
     * columnIndex. reloadData then builds the pages through viewForPage.
     */
    private void drawPageScrollView() {
        pageScrollView = findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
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
                return columnIndex;
            }

            @Override
            public boolean showPageControll() {
                return false;
            }

            // Each page gets a new LinearLayout wrapper, but the column view inside it comes from
            // the cache. The cached view is first removed from any old wrapper, because a View
            // that already has a parent cannot be added again.
            @Override
            public View viewForPage(int page) {
                String sign = columnSign(page);
                if (!columnSonViewDic.containsKey(sign)) {
                    columnSonViewDic.put(sign, drawColumnSonView(page));
                }
                LinearLayout rootView = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout parent = (LinearLayout) columnSonViewDic.get(sign).getParent();
                if (parent != null) {
                    parent.removeView(columnSonViewDic.get(sign));
                }
                rootView.addView(columnSonViewDic.get(sign));
                return rootView;
            }

            // Reuses a wrapper for another page by emptying it and moving the cached column view
            // for toPage into it, building that column first if needed. Errors are only printed,
            // which leaves the wrapper empty.
            @Override
            public void changeViewTag(View view, int fromPage, int toPage) {
                Timber.i("changeViewTag" + toPage);
                try {
                    String sign = columnSign(toPage);
                    if (!columnSonViewDic.containsKey(sign)) {
                        columnSonViewDic.put(sign, drawColumnSonView(toPage));
                    }
                    LinearLayout rootView = (LinearLayout) view;
                    rootView.removeAllViews();
                    LinearLayout parent = (LinearLayout) columnSonViewDic.get(sign).getParent();
                    if (parent != null) {
                        parent.removeView(columnSonViewDic.get(sign));
                    }
                    rootView.addView(columnSonViewDic.get(sign));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            // Keeps the bar in step with swipes, records the new column and reloads page one. The
            // reload also happens when a tap on the bar started the move.
            @Override
            public void changeToPage(int toPage) {
                Timber.i("changeViewTag" + toPage);
                if (mySegColumn.itemSelectedIndex != toPage) {
                    mySegColumn.selectItem(toPage);
                }
                columnIndex = toPage;
                Timber.i("refresh");
                refresh();
            }
        });
        pageScrollView.reloadData();
    }
    /**
     * Inflates one column and registers its adapter, refresh layout, list and empty view under
     * columnSign(kind) in the four maps. It then wires paging on scroll and pull-to-refresh. Every
     * adapter gets this fragment and the shared stationWorkerArr.
     */
    public SmartRefreshLayout drawColumnSonView(final int kind) {
        String sign = columnSign(kind);
        SmartRefreshLayout mMainView = (SmartRefreshLayout) mInflater.inflate(R.layout.include_order_list, null, false);
        mMainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mMainView.setTag(kind);
        OrderAdapterOld adapter = new OrderAdapterOld(getContext(), this, stationWorkerArr, null);
        ListView listView = mMainView.findViewById(R.id.ListView);
        LinearLayout emptyView = mMainView.findViewById(R.id.llNoData);
        listView.setAdapter(adapter);
        adapterHashMap.put(sign, adapter);
        pullRefreshViewHashMap.put(sign, mMainView);
        listViewHashMap.put(sign, listView);
        emptyViewMap.put(sign, emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page when the last item is visible and the adapter reports
                // more. totalItemCount above 1 keeps an empty or one-row list from triggering it.
                // The callback fires on every scroll, so the loading guard in loadList is what
                // drops repeated requests.
                if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount) >= totalItemCount && adapter.hasNextPage()) {
                    loadNextPage(kind);
                }
            }
        });
        // Pull-to-refresh first posts a Text2SpeechEvent with empty text and false and cancels
        // vibration. It then reloads page one of this column, whichever column is selected.
        mMainView.setOnRefreshListener((layout)->{
            EventBus.getDefault().post(new Text2SpeechEvent("", false));
            VibrateUtils.cancel();
            loadList(kind, 1);
        });
        // A new column loads itself 500 ms later only if it is still the selected column. Columns
        // built off screen wait until changeToPage selects them.
        postDelayed(()->{
            if (kind == columnIndex) {
                Timber.i("refresh");
                refresh();
            }
        }, 500);
        return mMainView;
    }

    /**
     * Key shared by all the per-column maps. For example, kind 2 gives "MemberOrderIndex_2".
     */
    public String columnSign(int kind) {
        Timber.i("columnSign index:" + kind);
        return "MemberOrderIndex_"+kind;
    }

    /**
     * Binding needs a non-zero MemberAddressID. Station users can always bind. Other users can
     * bind only when they are the order's worker or temporary worker, compared by ID with
     * getCurrentUerId.
     */
    public void bindAddressCode(View view) {
        ContentValues row = (ContentValues) view.getTag();
        int memberAddressID = row.getAsInteger("MemberAddressID");
        Integer stationWorkerTempID = row.getAsInteger("StationWorkerTempID");
        Integer stationWorkerID = row.getAsInteger("StationWorkerID");
        boolean isMyCustom = (stationWorkerTempID.equals(getCurrentUerId()) || stationWorkerID.equals(getCurrentUerId()));
        if (memberAddressID != 0) {
            if (isStationUser()) {
                showBindAddressCodeDialog(view, memberAddressID);
            } else {
                if (isMyCustom) {
                    showBindAddressCodeDialog(view, memberAddressID);
                } else {
                    showShort("你没有权限绑定该地址，请联系管理远处理");
                }
            }
        } else {
            showShort("当前地址码为0不可绑定");
        }
    }
    /**
     * After the guide dialog, scans a code. Only a URL with the expected address-code prefix and a
     * non-empty Code query parameter is sent to bindAddressID2Station. A successful bind reloads
     * the list, and a no-login reply runs the login check.
     */
    private void showBindAddressCodeDialog(View view, int memberAddressID) {
        CommonDialog.newInstance()
                .setTitle("操作指引")
                .setMessage("1、将地址码/快递订水码粘贴到合适位置；\n" +
                        "2、扫地址码，将本订单地址和您的水站绑定到地址码；\n" +
                        "3、绑定成功后，邀请客户扫码体验一下，下单更快捷！")
                .setPositive("扫码绑定", (dialog)->{
                    new ScanHelper().startScan(view, this, "bindAddressCode", new ScanHelper.OnCodeScanListener() {
                        @Override
                        public void onSuccess(String url) {
                            // Any other prefix is refused as a wrong QR format before the URL is
                            // parsed.
                            if (url.startsWith("https://wechat.lanquan.example/wechat2/member_address_code.php")) {
                                Timber.i("onSuccess" + url);
                                Uri uri = Uri.parse(url);
                                String code = uri.getQueryParameter("Code");
                                Timber.i("onSuccess" + code);
                                if (StringUtils.isEmpty(code)) {
                                    showShort("请扫描正确的会员地址码");
                                    return;
                                }
                                showLoading();
                                StationModel.getInstance().bindAddressID2Station(memberAddressID, code, (response) -> {
                                    hideLoading();
                                    Timber.i("onSuccess" + memberAddressID);
                                    if (StringUtils.isEmpty(response)) {
                                        showNetworkFail();
                                        return;
                                    }
                                    try {
                                        BaseResult result = JSON.parseObject(response, BaseResult.class);
                                        if (result.isSuccess()) {
                                            showLong("绑定成功");
                                            Timber.i("refresh");
                                            refresh();
                                        } else if (result.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showLong(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                });
                            } else {
                                showShort("二维码格式错误");
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            showShort(error);
                        }
                    });
                })
                .show(getParentFragmentManager(), "showBindAddressCodeDialog");
    }

    /**
     * A mobile longer than 11 characters that contains a dash is split at the dash: the part
     * before is dialled after confirmation, and the part after is shown in the dialog. For
     * example, "100000000001-88" dials "100000000001" and shows "88". Any other value is dialled
     * directly, with the order number attached in both cases.
     */
    public void callCustom(View view) {
        final ContentValues rowValues = (ContentValues) view.getTag();
        final String mobile = rowValues.getAsString("MemberMobile");

        if (mobile.length() > 11 && mobile.contains("-")) {
            String dialNumber = StringHelper.substringBefore(mobile, "-");
            String queryNumber = StringHelper.substringAfter(mobile, "-");
            OrderVirtualCallDialog.newInstance(queryNumber)
                    .setOnVirtualCallDialogClickListener(new OrderVirtualCallDialog.OnVirtualCallDialogClickListener() {
                        @Override
                        public void onConfirm(OrderVirtualCallDialog dialog) {
                            openByDialRecord(dialNumber, 1, rowValues.getAsString("OrderNum"));
                        }

                        @Override
                        public void onCancel(OrderVirtualCallDialog dialog) {
                        }
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        } else {
            openByDialRecord(mobile, 1, rowValues.getAsString("OrderNum"));
        }
    }

    /**
     * Posts the row's remark event as sticky before the wash page opens. EventBus keeps a sticky
     * event, so the page can still receive it when it subscribes later. This handler passes true
     * to OrderWashFragment, while writeRemark passes false.
     */
    public void orderCompleteWash(View view) {
        final ContentValues row = (ContentValues) view.getTag();
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("当前订单是洗机服务订单，点击确认去上传洗机图片")
                .setPositive((dialog)->{
                    EventBus.getDefault().postSticky(createRemarkEvent(row));
                    startFragment(OrderWashFragment.newInstance(true));
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Unlike most handlers, this view's tag is the stock quantity as an int, not an order row. The
     * message shows that number and offers the materials page.
     */
    public void completeOrderWithoutStock(View view) {
        int stockQuantity = (int) view.getTag();
        String message = "你的库存（" + stockQuantity + ")不足，请先去领料";
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositive("去领料", (dialog)->{
                    startFragment(InventoryMaterialIndexFragment.newInstance());
                })
                .show(getParentFragmentManager(), "acceptOrderWithoutReceive");
    }

    /**
     * Checks for a member-relationship task first. Only a successful reply with a relationship
     * where isTaskObligate is true and the status is 0 opens the task dialog, with auto-complete
     * on. An empty reply, a failed reply or a parse error goes straight to completeOrder, so the
     * task check never blocks completion.
     */
    public void orderComplete(View view) {
        final ContentValues rowValues = (ContentValues) view.getTag();
        OrderModel.getInstance().getOrderMemberRelationship(rowValues.getAsString("OrderNum"), (responseData)->{
            if (StringUtils.isEmpty(responseData)) {
                completeOrder(rowValues);
                return;
            }
            try {
                OrderMemberRelationshipResult result = JSON.parseObject(responseData, OrderMemberRelationshipResult.class);
                if (result.isSuccess()) {
                    OrderMemberRelationship relationship = result.getData();
                    if (relationship != null && relationship.isTaskObligate() && relationship.getStatus() == 0) {
                        showRelationshipDialog(relationship, rowValues, true);
                    } else {
                        completeOrder(rowValues);
                    }
                } else {
                    completeOrder(rowValues);
                }
            } catch (JSONException e) {
                completeOrder(rowValues);
                e.printStackTrace();
            }
        });
    }

    /**
     * Picks one of three completion flows from the row. Orders with IsRainGoods 1 ask for a rain
     * gift, orders with IsBucketManage 1 go through the bucket dialogs, and all others get a plain
     * confirmation. verifyGoods is true only for status 2, TimelinessKind 0 and stock control on,
     * and it makes the later completion compare stored trace codes with the order's count.
     */
    private void completeOrder(final ContentValues rowValues) {
        RowUser rowUser = getRowUser();
        if (rowUser == null) {
            showShort("请重新登录");
            return;
        }
        RowStation rowStation = rowUser.getRowStation();
        if (rowStation == null) {
            showShort("请重新登录");
            return;
        }
        final String memberOrderID = rowValues.getAsString("ID");
        final String totalCount = rowValues.getAsString("TotalCount");
        final int status = rowValues.getAsInteger("Status").intValue();
        boolean verifyGoods = status == 2 && rowValues.getAsInteger("TimelinessKind").intValue() == 0 && rowStation.getIsStockControl() == 1;

        MyDialog.Builder builder  = new MyDialog.Builder(getContext());
        // IsRainGoods is read as a string and parsed, so the row must hold a whole number there
        // when the key is present.
        if (rowValues.containsKey("IsRainGoods") && Integer.parseInt(rowValues.getAsString("IsRainGoods")) == 1) {
            // isRain is a field that submitData and orderComplete read to validate rainValue.
            // clearInput resets it after the response.
            isRain = 1;
            // 设置标题
            builder.setTitle("赠送雨滴");
            // Preset amounts. The first one, 0, starts checked and sets rainValue. A radio tap and
            // typing both update rainValue, which orderComplete later requires to lie between 0
            // and 100.
            String newStationGiveRains[] = {"0","8","16","24","32","40"};
            rainValue = String.valueOf(0);
            View backView = View.inflate(getContext() , R.layout.member_order_alertdialog_view, null);
            // 设置自定义布局
            MyNumEditText otherRainEdit = backView.findViewById(R.id.OtherRainEdit);
            otherRainEdit.setMaxLines(1);
            otherRainEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            otherRainEdit.setText("0");
            otherRainEdit.setSelection(otherRainEdit.getText().toString().length());
            otherRainEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // The typed text becomes rainValue exactly as entered. An empty field leaves
                    // rainValue empty, and orderComplete refuses that with a prompt.
                    rainValue = otherRainEdit.getText().toString();
                }
            });
            MyRadioGroup group = backView.findViewById(R.id.SationGiveRain);
            group.removeAllViews();
            for (int i = 0; i < 6; i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(newStationGiveRains[i]);
                radioButton.setTag(newStationGiveRains[i]);
                radioButton.setWidth(280);
                radioButton.setTextSize(14);
                radioButton.setPadding(5, 0, 20, 0);
                radioButton.setTextColor(getCompatColor(R.color.lightGrayColor));
                group.addView(radioButton);
                if (i == 0) { rainValue = newStationGiveRains[i]; group.check(radioButton.getId());}
                // Writing the preset into the edit box also fires the text watcher, so rainValue
                // follows whichever path the user took.
                radioButton.setOnClickListener((view) ->{
                    otherRainEdit.setText(view.getTag().toString());
                    otherRainEdit.setSelection(otherRainEdit.getText().toString().length());
                    rainValue = otherRainEdit.getText().toString();
                });
            }
            builder.setContentView(backView);
            builder.setNegativeButton("取消", (dialog, e) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog,e) -> {
                orderComplete(verifyGoods, memberOrderID, totalCount);
                dialog.dismiss();
            });
            // The field is set to 0 before this dialog opens, and the three-argument orderComplete
            // sends that value.
            IsRangeAddressMap = 0;
            builder.create().show();
        }
        else if(rowValues.containsKey("IsBucketManage") && Integer.parseInt(rowValues.getAsString("IsBucketManage")) == 1) {
            // Four or more units, isBucketManage still 0 and stock control on lead to a question:
            // is this order only a settlement entry, or a normal delivery? Either answer sets
            // isBucketManage to 1 before completing.
            if (Integer.parseInt(totalCount) >= 4 && isBucketManage == 0 && rowStation.getIsStockControl() == 1){
                // 设置标题
                builder.setTitle("订单类型问询");
                String boardContentStr = "系统检测出本订单可能是【客户补单结账】场景，请按实际情况，选择本订单类型:" +
                        "\n\n1、本订单为【客户补单结账】，不用送出产品实物；" +
                        "\n2、本订单为【正常配送订单】，要送出产品；";
                // 设置自定义布局
                TextView des = new TextView(getContext());
                des.setText(boardContentStr);
                des.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                builder.setContentView(des);
                // For a normal delivery, isBucketManage is set to 1 so that the second pass
                // through completeOrder skips this question. That pass then resets it to 0 in the
                // else branch before the bucket dialog, so a normal delivery is completed with 0.
                builder.setNegativeButton("正常配送", (dialog, which) -> {
                    dialog.dismiss();
                    isBucketManage = 1;
                    completeOrder(rowValues);
                });
                // Settlement-only needs a second confirmation. That confirmation completes
                // directly with isBucketManage 1 and skips the bucket dialog, and the two-argument
                // orderComplete resets the field to 0 after sending.
                builder.setPositiveButton("补单结账", (dialog,e) -> {
                    CommonDialog.newInstance()
                            .setPositive("继续",(dialogFragment)->{
                                isBucketManage = 1;
                                orderComplete(verifyGoods, memberOrderID, totalCount);
                            })
                            .setTitle("补单结账二次确认")
                            .setMessage("请您再次确认：\n此订单是【客户补单结账】订单，水站只收单，并没有给客户送水,若给客户送了水，请点击“取消”按钮。")
                            .show(getParentFragmentManager(), "CommonDialog");
                    dialog.dismiss();
                });
                IsRangeAddressMap = 0;
                builder.create().show();
            }
            else {
                // The backBucketValue field takes the order count here. The bucket dialog's
                // confirm, however, passes its own bucket numbers to the nine-argument
                // orderComplete as arguments.
                this.backBucketValue = totalCount;
                isBucketManage = 0;
                try {
                    //没有开启库存管理 更改不能带出使用签名不能带出空客户桶
                    boolean isStockControl = rowStation.getIsStockControl() == 0;
                    boolean isShowRangeGroup = true;
                    // The range option is shown only when CheckStatus and StationTimelinessKind
                    // are present and 0, PayKind is not "到付", and both stored coordinates exceed
                    // 0.00065. The comparisons are negated, so a NaN coordinate also hides the
                    // option.
                    if (!rowValues.containsKey("CheckStatus") || rowValues.getAsInteger("CheckStatus").intValue() != 0 || !rowValues.containsKey("StationTimelinessKind") || rowValues.getAsInteger("StationTimelinessKind").intValue() != 0){
                        isShowRangeGroup = false;
                    }else if(rowValues.getAsString("PayKind").equals("到付")){
                        isShowRangeGroup = false;
                    }else if(!(AppConstants.latitude > 0.00065) || !(AppConstants.longitude > 0.00065)){
                        isShowRangeGroup = false;
                    }
                    // The dialog collects the returned and other bucket counts, the range choice,
                    // a reason and a signature. Its confirm passes all of them straight to the
                    // nine-argument orderComplete.
                    OrderGetBucketDetailsDialog.newInstance()
                            .setGoods(rowValues.getAsString("OrderArr"))
                            .setQuantity(rowValues.getAsInteger("TotalCount"))
                            .setOrderNum(rowValues.getAsString("ID"))
                            .setMemberMobile(rowValues.getAsString("MemberMobile"))
                            .setStationWorkerName(rowValues.getAsString("StationWorkerName"))
                            .setStockControl(isStockControl)
                            .setShowRangeGroup(isShowRangeGroup)
                            .setUserId(getCurrentUerId())
                            .setStationId(MyApplication.getInstance().getStationID())
                            .setIsStationUser(isStationUser())
                            .setOnGetBucketDetailsDialogListener(new OrderGetBucketDetailsDialog.OnGetBucketDetailsDialogListener() {
                                @Override
                                public void onConfirm(int quantity,
                                                      int backBucketValue,
                                                      int otherBucketValue,
                                                      boolean isRangeAddressMap,
                                                      String reason,
                                                      Bitmap picMemberSignature,
                                                      OrderGetBucketDetailsDialog dialog) {
                                    dialog.dismiss();
                                    // If a completion is already animating, this confirm is
                                    // dropped after the dialog has closed.
                                    if (loadingView.isStarting) return;
                                    // With verifyGoods, the trace codes stored for this order are
                                    // read on the disk thread and compared with the quantity the
                                    // dialog returns. A mismatch completes only when the user
                                    // chooses to continue, and the codes found are sent either
                                    // way. Choosing to scan instead leaves the order open.
                                    if (verifyGoods) {
                                        AppExecutors.getInstance().diskIO().execute(()->{
                                            List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities = orderSourceCodeScanDao.findByOrderId(memberOrderID);
                                            post(()->{
                                                if (CollectionUtils.size(orderSourceCodeScanEntities) != quantity) {
                                                    CommonDialog.newInstance()
                                                            .setTitle("金服提醒")
                                                            .setMessage("有产品未扫入溯源码，金服奖励减少！")
                                                            .setPositive("仍继续", (v)->{
                                                                // The range choice becomes 1 or 0 here, and
                                                                // columnIndex is read when the user confirms, not
                                                                // when the dialog opened.
                                                                orderComplete(memberOrderID, isRangeAddressMap ? 1 : 0, columnIndex, backBucketValue, otherBucketValue, isBucketManage, orderSourceCodeScanEntities, reason, picMemberSignature);
                                                            })
                                                            .setNegative("去扫溯源码")
                                                            .show(getParentFragmentManager(), "CommonDialog");

                                                } else {
                                                    orderComplete(memberOrderID, isRangeAddressMap ? 1 : 0, columnIndex, backBucketValue, otherBucketValue, isBucketManage, orderSourceCodeScanEntities, reason, picMemberSignature);
                                                }
                                            });

                                        });
                                    } else {
                                        orderComplete(memberOrderID, isRangeAddressMap ? 1 : 0, columnIndex, backBucketValue, otherBucketValue, isBucketManage, null, reason, picMemberSignature);
                                    }
                                }

                                @Override
                                public void onCancel(OrderGetBucketDetailsDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show(getParentFragmentManager(), "GetBucketDetailsDialog");
                } catch (JSONException e) { e.printStackTrace(); }


            }

        } else {
            // 设置标题
            builder.setTitle("确定完成");
            TextView des = new TextView(getActivity());
            String boardContentStr = "必须水送达后才能完成订单，若提前完成订单，一经查实，" +
                    "处罚300元每单。";
            des.setText(boardContentStr);
            builder.setContentView(des);

            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            // The plain confirmation completes through the three-argument orderComplete. That
            // method checks rainValue only when isRain is 1, which is not set on this path.
            builder.setPositiveButton("确定", (dialog,which) -> {
                // 执行完成
                orderComplete(verifyGoods, memberOrderID, totalCount);
                dialog.dismiss();
            });
            IsRangeAddressMap = 0;
            builder.create().show();
        }
    }
    /**
     * Before accepting, offers to add the order's address, joined from province, city, district
     * and street, to a grid. Station users fetch grid kind -1 and other users kind 0. With address
     * ID 0 or no grids, acceptOrder runs at once.
     */
    public void showSetGridDialog(View view) {
        final ContentValues rowValues = (ContentValues) view.getTag();
        int memberAddressID = rowValues.getAsInteger("MemberAddressID");
        String memberAddress = rowValues.getAsString("Province")
                + rowValues.getAsString("City")
                + rowValues.getAsString("District")
                + rowValues.getAsString("Address");
        String memberOrderNum = rowValues.getAsString("OrderNum");
        int gridKind = isStationUser() ? -1 : 0;
        getStationGridList(gridKind, (stationGrids)->{
            if (memberAddressID == 0 || CollectionUtils.isEmpty(stationGrids)) {
                acceptOrder(view);
            } else {
                showAddMemberAddressId2GridDialog(view, memberAddressID, memberAddress, memberOrderNum, stationGrids);
            }
        });
    }

    /**
     * Callback for getStationGridList. On a network failure, a failed reply or a parse error it
     * receives a new empty list, and on success it receives the server's data.
     */
    private interface OnStationGridGetListener {
        void onStationGridGet(List<StationGrid> stationGrids);
    }

    /**
     * Answers from mStationGridMap when a non-empty list is cached for this user and kind.
     * Otherwise it fetches with the loading overlay, caches a non-empty result and passes the data
     * to the listener.
     */
    private void getStationGridList(int gridKind, OnStationGridGetListener onStationGridGetListener) {
        String uniqueUserId = getCurrentUerId() + "";
        String key = uniqueUserId + gridKind;
        if (mStationGridMap == null) {
            mStationGridMap = new ArrayMap<>();
        }
        if (CollectionUtils.isEmpty(mStationGridMap.get(key))) {
            showLoading();
            StationModel.getInstance().getStationGridList(gridKind, (stationGridsResult)->{
                hideLoading();
                if (StringUtils.isEmpty(stationGridsResult)) {
                    showShort("网络错误");
                    onStationGridGetListener.onStationGridGet(new ArrayList<>());
                    return;
                }
                try {
                    StationGridListResult result = JSON.parseObject(stationGridsResult, StationGridListResult.class);
                    if (result.isSuccess()) {
                        if (!CollectionUtils.isEmpty(result.getData())) {
                            mStationGridMap.put(key, result.getData());
                        }
                        onStationGridGetListener.onStationGridGet(result.getData());
                    } else {
                        onStationGridGetListener.onStationGridGet(new ArrayList<>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onStationGridGetListener.onStationGridGet(new ArrayList<>());
                }
            });
        } else {
            onStationGridGetListener.onStationGridGet(mStationGridMap.get(key));
        }
    }

    /**
     * Single-select grid dialog for binding the order's address. On any non-empty reply, the
     * finally block starts acceptOrder whatever the result, so acceptance follows success, a
     * server refusal and a parse error alike. An empty reply returns before the try, so it neither
     * accepts nor closes the dialog. The dialog closes only on success.
     */
    private void showAddMemberAddressId2GridDialog(View view,
                                                   int memberAddressID,
                                                   String memberAddress,
                                                   String memberOrderNum,
                                                   List<StationGrid> stationGrids) {
        OrderStationGridSelectDialog.newInstance()
                .setTitle("添加地址到网格")
                .setStationGrid(stationGrids)
                .setSingleSelect(true)
                .setCurrentUserId(getCurrentUerId())
                .setOnStationGridSelectListener(new OrderStationGridSelectDialog.OnStationGridSelectListener() {
                    @Override
                    public void onStationGridSelect(BaseDialogFragment dialogFragment, HashMap<Integer, StationGrid> selectStationGrids) {
                        StationGrid grid = null;
                        for (StationGrid stationGrid : selectStationGrids.values()) {
                            grid = stationGrid;
                        }
                        if (grid ==null) {
                            showShort("请选择网格");
                            return;
                        }
                        StationModel.getInstance().bindAddressID2StationGrid(grid.getId(), memberAddressID, memberAddress, memberOrderNum, (response) -> {
                            if (StringUtils.isEmpty(response)){
                                showNetworkFail();
                                return;
                            }
                            try {
                                BaseResult result = JSON.parseObject(response, BaseResult.class);
                                showShort(result.getMessage());
                                if (result.isSuccess()){
                                    dialogFragment.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            } finally {
                                acceptOrder(view);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getParentFragmentManager(), "showAddMemberAddressId2GridDialog");
    }

    /**
     * Passes the row's TotalAmount, TotalAmount1, TotalAmount2 and TotalStationDeduct strings to
     * the breakdown dialog without changing them.
     */
    public void showOrderTotalAmount(View view) {
        ContentValues rowValues = (ContentValues) view.getTag();
        OrderTotalAmountDialog.newInstance(rowValues.getAsString("TotalAmount"),
                        rowValues.getAsString("TotalAmount1"),
                        rowValues.getAsString("TotalAmount2"),
                        rowValues.getAsString("TotalStationDeduct"))
                .show(getParentFragmentManager(), "showOrderTotalAmount");
    }
    //收单
    MyDialog.Builder myMinuteDialogBuilder = null;
    /**
     * Asks for an arrival reminder in minutes and keeps the choice in minutevalue. It then submits
     * "OrderAcceptNew" for orders received by transfer (IsAcceptMemberOrderTransmit 1) and
     * "OrderAccept" for all others. A running loading animation is stopped first, because
     * submitData refuses to start while one runs.
     */
    public void acceptOrder(View view) {
        final ContentValues rowValues = (ContentValues) view.getTag();
        final String memberOrderID = rowValues.getAsString("ID");
        if (loadingView.isStarting){
            loadingView.stopAnimation();
        }
        // Preset minutes. "0" is labelled as no reminder and starts checked, so minutevalue is "0"
        // unless the user changes it.
        String newNewMinutes[] = {"0", "5", "10", "15", "30", "45"};
        minutevalue = String.valueOf(0);
        myMinuteDialogBuilder = new MyDialog.Builder(getActivity());
        // 设置标题
        myMinuteDialogBuilder.setTitle("到达时间");
        View backView = View.inflate(getActivity(), R.layout.member_order_alert_view, null);
        // 设置自定义布局
        MyNumEditText otherMinuteEdit = backView.findViewById(R.id.OtherMinuteEdit);
        otherMinuteEdit.setMaxLines(1);
        otherMinuteEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        otherMinuteEdit.setText("0");
        otherMinuteEdit.setSelection(otherMinuteEdit.getText().toString().length());
        otherMinuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed minutes replace minutevalue exactly as entered, and submitData sends that
                // value.
                minutevalue = otherMinuteEdit.getText().toString();
            }
        });
        MyRadioGroup group = backView.findViewById(R.id.ArriveMinute);
        group.removeAllViews();

        for (int i = 0; i < 6; i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            String buttonText;
            if (newNewMinutes[i].equals("0")) buttonText = "不提醒";
            else buttonText = newNewMinutes[i] + "分钟";
            radioButton.setText(buttonText);
            radioButton.setTag(newNewMinutes[i]);
            radioButton.setWidth(280);
            radioButton.setTextSize(14);
            radioButton.setPadding(5, 0, 20, 0);
            radioButton.setTextColor(R.color.lightGrayColor);
            group.addView(radioButton);
            if (i == 0){
                this.minutevalue = String.valueOf(0);
                group.check(radioButton.getId());
            }

            radioButton.setOnClickListener((view2) -> {
                // The button tag is the minute count, such as "5" or "0" for 不提醒, so that count is
                // what lands in the field and in minutevalue.
                otherMinuteEdit.setText(view2.getTag().toString());
                otherMinuteEdit.setSelection(otherMinuteEdit.getText().toString().length());
                minutevalue = otherMinuteEdit.getText().toString();
            });
        }

        final Integer isAcceptMemberOrderTransmit = rowValues.getAsInteger("IsAcceptMemberOrderTransmit");
        // Both branches build the same dialog. Only the operation name passed to submitData
        // differs.
        if (isAcceptMemberOrderTransmit.equals(1)) {
            myMinuteDialogBuilder.setContentView(backView);

            myMinuteDialogBuilder.setNegativeButton("取消", (dialog, e) -> dialog.dismiss());
            myMinuteDialogBuilder.setPositiveButton("确定", (dialog,e) -> {
                submitData("OrderAcceptNew", memberOrderID, "");
                dialog.dismiss();// 执行完成
            });

            myMinuteDialogBuilder.create().show();

        }
        else {
            myMinuteDialogBuilder.setContentView(backView);
            myMinuteDialogBuilder.setNegativeButton("取消", (dialog, e) -> dialog.dismiss());
            myMinuteDialogBuilder.setPositiveButton("确定", (dialog,e) -> {
                submitData("OrderAccept", memberOrderID, "");
                dialog.dismiss();
            });
            myMinuteDialogBuilder.create().show();
        }
    }
    /**
     * Tells the worker that no materials were collected today and offers the materials page. It
     * sends no request itself.
     */
    public void acceptOrderWithoutReceive(View view) {
        String message = "你今天还未领料，请先去领料";
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositive("去领料", (dialog)->{
                    startFragment(InventoryMaterialIndexFragment.newInstance());
                })
                .show(getParentFragmentManager(), "acceptOrderWithoutReceive");
    }
    /**
     * Opens the bucket dialog seeded with the order's TotalCount. The type and count from its
     * confirm go to submitOweBucketOnClick, which asks once more before saving.
     */
    public void operateBucket(View view) {
        final ContentValues rowValues = (ContentValues) view.getTag();
        int totalCount = rowValues.getAsInteger("TotalCount");

        OrderReturnBucketDialog.newInstance(totalCount)
                .setUserId(getCurrentUerId())
                .setStationId(getCurrentStationId())
                .setOnPositiveClickListener(new OrderReturnBucketDialog.OnDialogPositiveClickListener() {

                    @Override
                    public void onConfirm(OrderReturnBucketDialog dialog, int type, int count) {
                        Timber.e("type:%s,count:%s", type, count);
                        dialog.dismiss();
                        submitOweBucketOnClick(rowValues, count, type);
                    }

                    @Override
                    public void onCancel(OrderReturnBucketDialog dialog) {
                    }
                })
                .show(getParentFragmentManager(), "OrderOperateBucketDialog");
    }
    /**
     * Posts the row as a sticky RemarkEvent, then opens the wash page (with false) for wash orders
     * or the remark page for all others. Either page can read the sticky event after it opens.
     */
    public void writeRemark(View view) {
        ContentValues row = (ContentValues) view.getTag();
        RemarkEvent remarkEvent = createRemarkEvent(row);
        EventBus.getDefault().postSticky(remarkEvent);
        if (OrderUtils.isWashOrder(row)) {
            startFragment(OrderWashFragment.newInstance(false));
        } else {
            startFragment(OrderRemarkFragment.newInstance());
        }
    }

    /**
     * Copies the order ID, the worker's name and mobile, and the goods parsed from the OrderArr
     * JSON. A malformed OrderArr makes fastjson throw out of this method.
     */
    private RemarkEvent createRemarkEvent(ContentValues row) {
        RemarkEvent remarkEvent = new RemarkEvent();
        remarkEvent.setMemberOrderID(row.getAsInteger("ID"));
        remarkEvent.setStationWorkerName(row.getAsString("StationWorkerName"));
        remarkEvent.setStationWorkerMobile(row.getAsString("StationWorkerMobile"));
        String orderArr = row.getAsString("OrderArr");
        List<Order.Good> goods = JSON.parseArray(orderArr, Order.Good.class);
        remarkEvent.setGoods(goods);
        return remarkEvent;
    }

    /**
     * Opens the account book for the row, using both its order number and its numeric ID.
     */
    public void accountBookClick(View view) {
        final ContentValues rowValue = (ContentValues) view.getTag();
        final String orderNum = rowValue.getAsString("OrderNum");
        final int memberOrderID = rowValue.getAsInteger("ID");
        OrderAccountBookDialog.newInstance(orderNum, memberOrderID).show(getParentFragmentManager(), "OrderAccountBookDialog");
    }

    //客户退单
    public void customReturnOrder(View view) {
        // Shows the customer's return time and reason in red. Confirming submits
        // "MemberReturnOrder" with the return log ID as data, or only warns when the row has no
        // MemberOrderReturnLogID. The dialog closes in both cases.
        final ContentValues rowValues = (ContentValues) view.getTag();
        final String memberOrderID = rowValues.getAsString("ID");
        MyDialog.Builder builder  = new MyDialog.Builder(getActivity());
        builder.setTitle("处理客户退单请求");
        String showMessage = "退单时间： " + rowValues.getAsString("MemberReturnTime")
                + "\n退单原因：" + rowValues.getAsString("MemberReturnReason")
                + "\n\n温馨提示：此页面退单不计入水站退单率。如不同意退单，请点击【关闭】窗口后联系客户";
        TextView des = new TextView(getActivity());
        des.setTextColor(Color.RED);
        des.setText(showMessage);
        builder.setContentView(des);
        builder.setNegativeButton("关闭", (dialog, e) -> dialog.dismiss());

        builder.setPositiveButton("确定退单", (dialog, e) -> {
            if (rowValues.containsKey("MemberOrderReturnLogID")) {
                String memberOrderReturnLogID = rowValues.getAsString("MemberOrderReturnLogID");
                submitData("MemberReturnOrder", memberOrderID, memberOrderReturnLogID);
            } else {
                showShort("客户退单状态异常！");
            }
            // 执行完成
            dialog.dismiss();
        });
        builder.create().show();
    }
    //退回订单
    public void returnOrder(View view) {
        // A transferred order (IsAcceptMemberOrderTransmit 1) still at status 1 goes back to
        // InitiateStationName through "MemberOrderTransmitLogOrderBack", with no reason. Any other
        // order needs a reason and submits "OrderBack" with otherMarkStr as data.
        ContentValues rowValues = (ContentValues) view.getTag();
        final String memberOrderID = rowValues.getAsString("ID");
        String newReturnReasons[] = {"客户联系不上", "客户地址有误", "客户取消订单", "客户重复下单", "不在配送区域", "其它原因"};
        MyDialog.Builder builder  = new MyDialog.Builder(getActivity());
        builder.setTitle("退回原因");
        //先加载otharDialogView视图
        View otharDialogView = View.inflate(getActivity(), R.layout.member_order_otheralert_view, null);
        //设置自定义布局
        EditText markEdit = otharDialogView.findViewById(R.id.OtherMark);
        LinearLayout markView = otharDialogView.findViewById(R.id.MarkLinearLayout);
        // The free-text box stays hidden until the last preset, "其它原因", is picked. Every preset
        // tap copies its own text into the box, so otherMarkStr always holds the box's content.
        markView.setVisibility(View.GONE);
        markEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                otherMarkStr = markEdit.getText().toString();
            }

        });
        MyRadioGroup group = otharDialogView.findViewById(R.id.SationBackOrder);
        group.removeAllViews();
        for (int i = 0; i < 6; i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            String buttonText = newReturnReasons[i];
            radioButton.setText(buttonText);
            radioButton.setTag(buttonText);
            radioButton.setWidth(250);
            radioButton.setTextSize(12);
            radioButton.setPadding(5, 0, 10, 0);
            radioButton.setTextColor(R.color.lightGrayColor);
            group.addView(radioButton);
            if (i == 0){
                // otherMarkStr starts as the first preset, so confirming without a tap sends that
                // reason.
                otherMarkStr = newReturnReasons[i];
                group.check(radioButton.getId());
            }
            radioButton.setOnClickListener((view2) -> {
                if (view2.getTag().toString().equals("其它原因")) {
                    markView.setVisibility(View.VISIBLE);
                } else {
                    markView.setVisibility(View.GONE);
                }

                markEdit.setText(view2.getTag().toString());
                markEdit.setSelection(markEdit.getText().toString().length());
                otherMarkStr = markEdit.getText().toString();
            });
        }
        final Integer isAcceptMemberOrderTransmit = rowValues.getAsInteger("IsAcceptMemberOrderTransmit");
        if (isAcceptMemberOrderTransmit.equals(1) && rowValues.getAsInteger("Status") == 1) {
            String returnStationName = rowValues.getAsString("InitiateStationName");
            //转单的话点击确定时不需要选择退单原因
            builder.setMessage("订单将退回" + returnStationName + "水站");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
            });
            //如果转单的话点击确认直接退单，不需要选择退单原因
            builder.setPositiveButton("确定", (dialog,e) -> {
                submitData("MemberOrderTransmitLogOrderBack", memberOrderID, "");// 执行完成
                dialog.dismiss();
            });

        } else {
            builder.setContentView(otharDialogView);
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog,which) -> {
                submitData("OrderBack", memberOrderID, otherMarkStr);// 执行完成
                dialog.dismiss();
            });
        }

        builder.create().show();
    }
    //配送站外转发
    public void switchOrderSpanStation(View view) {
        // A cross-station transfer is allowed only when IsMemberOrderTransmitTimeout is 0 and
        // IsMemberOrderTransmit is 0. The transfer page gets the order's numeric ID.
        final ContentValues rowValues = (ContentValues) view.getTag();
        Integer isTimeout = rowValues.getAsInteger("IsMemberOrderTransmitTimeout");
        if (isTimeout.equals(0)) {//未超时
            Integer isTransmit = rowValues.getAsInteger("IsMemberOrderTransmit");
            if (isTransmit.equals(0)) {//未转发过
                startFragment(OrderTransmitStationOutFragment.newInstance(rowValues.getAsInteger("ID")));
            } else {
                showShort("订单已有转发记录，不允许再次转发，如需退回原水站，请点击【退回订单】");
            }
        } else {
            showShort("您已经接单较长时间，不允许跨站转发，请及时送达订单，服务好客户！");
        }
    }
    //配送站内转发
    public void switchOrderInStation(final View view) {
        // Lists the station owner and the workers as built by createOrderSwitchWorker. Picking the
        // entry marked "负责人" sends -1. Picking a worker finds the ID again by looking for that
        // worker's name and mobile in the item text. "OrderSend" is submitted only when an ID was
        // found.
        final ContentValues rowValue = (ContentValues) view.getTag();
        final String orderNum = rowValue.getAsString("ID");
        if (CollectionUtils.isNotEmpty(stationWorkerArr)) {
            List<String> list = createOrderSwitchWorker(rowValue, stationWorkerArr);
            new MyDialog.Builder(getContext())
                    .setTitle("请选择送水员")
                    .setItems(list.toArray(new String[list.size()]), (dialog, which)->{
                            String itemText = list.get(which);
                            //选中负责人时stationWorkerID为-1
                            String stationWorkerID = "";
                            if (itemText.contains("负责人")){
                                stationWorkerID = "-1";
                            }else{
                                for (int i = 0; i < stationWorkerArr.size(); i++) {
                                    ContentValues rowValues = stationWorkerArr.get(i);
                                    String workerName = rowValues.getAsString("Name");
                                    String workerMobile = rowValues.getAsString("Mobile");
                                    // The loop does not stop at the first match, so the last
                                    // worker whose name and mobile both appear in the text
                                    // supplies the ID.
                                    if (itemText.contains(workerName) && itemText.contains(workerMobile)){
                                        stationWorkerID = rowValues.getAsString("ID");
                                    }
                                }
                            }
                            if (!StringUtils.isEmpty(stationWorkerID)){
                                submitData("OrderSend", orderNum, stationWorkerID);
                            }
                            dialog.dismiss();
            }).setNegativeButton("取消转发", (dialog, which)->{
                dialog.dismiss();
                }).create().show();


        } else {
            showShort("没有配送员不可站内转发。");
        }
    }

    /**
     * The owner entry is added unless StationWorkerTempID is -1, and the worker whose ID equals
     * StationWorkerTempID is left out. Entries are "name，mobile" strings, which
     * switchOrderInStation parses back into an ID.
     */
    private List<String> createOrderSwitchWorker(ContentValues row, List<ContentValues> stationWorkerArr) {
        List<String> result = new ArrayList<>();
        RowStation rowStation = getRowStation();
        int stationWorkerTempID = row.getAsInteger("StationWorkerTempID");
        if (stationWorkerTempID != -1) {
            result.add(rowStation.getStationUserName() + "，"
                    + rowStation.getStationUserMobile()
                    + "（负责人）");
        }
        for (int i = 0; i < stationWorkerArr.size(); i++) {
            ContentValues worker = stationWorkerArr.get(i);
            if (!Objects.equals(worker.getAsInteger("ID"), row.getAsInteger("StationWorkerTempID"))) {
                result.add(worker.getAsString("Name")+ "，" + worker.getAsString("Mobile"));
            }
        }
        return result;
    }

    //扫描溯源码
    public void scanSourceCode(View v) {
        // The row is stored before the scan starts because onSuccess reads mCurrentScanOrder for
        // GoodsID and the goods lines. The order ID goes to the helper and comes back as orderId
        // in the result.
        ContentValues order = mCurrentScanOrder = (ContentValues) v.getTag();
        sourceCodeHelper.startScan(v, this, order.getAsString("ID"));
    }

    //地址备注
    public void mark2LinearLayoutClick(View view) {
        // The tag holds the address ID as text. A tag that is not a number is caught, and the
        // error is only printed.
        try {
            String addressID = view.getTag().toString();
            final Bundle args = new Bundle();
            args.putInt("MemberAddressID", Integer.parseInt(addressID));
            startFragment(new OrderAddressRemarksFragment(), args);

        } catch (Exception e) {
            System.err.println("mark2LinearLayoutClick Exception:" + e);
        }
    }
    //代客缴纳
    public void payBthClick(View view) {
        // Builds the payment dialog for a pay-on-delivery order from the first goods line of
        // OrderArr only. Edits in the amount field go to ReplacePayAmount. One button scans the
        // customer's WeChat payment code for that amount. The other confirms that payment was
        // received and starts a proxy payment.
        try {
            final ContentValues rowValues = (ContentValues) view.getTag();
            MyDialogNew.Builder builder = new MyDialogNew.Builder(getContext());
            final String Amount = rowValues.getAsString("TotalAmount");
            final JSONArray orderArrData = new JSONArray(rowValues.getAsString("OrderArr"));
            final JSONObject orderObj = orderArrData.getJSONObject(0);
            builder.setTitle("到付单代客缴款/收款");
            LinearLayout backView = (LinearLayout)mInflater.inflate(R.layout.member_order_replace_pay_popup, null, false);
            builder.setContentView(backView);
            TextView PayInfo = backView.findViewById(R.id.PayInfo);
            // Quantity times unit price as a float, for example 2 at 18.5 gives 37.0. The summary
            // line shows this value.
            float TotalPayNums = (float) (orderObj.getInt("Quantity") * orderObj.getDouble("GoodsPrice"));
            // ReplacePayAmount starts as the row's TotalAmount string. The field's value replaces
            // it only after an edit fires setNumChange.
            ReplacePayAmount = Amount;
            PayInfo.setText(orderObj.getString("GoodsName") + orderObj.getString("Quantity") + "桶" + TotalPayNums + "元");
            final SetNumView setNumView = backView.findViewById(R.id.PayTotalView);
            setNumView.initDefaultStyle(myNumKeyboard);
            setNumView.textField.setEnabled(false);
            int newLargePayCut = 0;
            // Without IsStationCollectionCodeSetAmount 1 the floating price stays 0, so the lower
            // bound equals the upper one.
            int IsStationCollectionCodeSetAmount = rowValues.getAsInteger("IsStationCollectionCodeSetAmount");
            if (IsStationCollectionCodeSetAmount == 1)
                newLargePayCut = rowValues.getAsInteger("FloatingPrice");
            // The amount range rounds the goods total as the shown total is rounded. The floating
            // price applies only when IsStationCollectionCodeSetAmount is 1. For example, price 18.5,
            // quantity 2 and floating 3 give a minimum of 37 - 6 = 31 and a maximum of 37.
            setNumView.minNum = Math.round(TotalPayNums) -
                    (newLargePayCut * orderObj.getInt("Quantity"));
            setNumView.maxNum = Math.round(TotalPayNums);
            // The field shows TotalAmount rounded, or 0 when that rounds to 0 or less.
            int showTotal = Math.round(rowValues.getAsFloat("TotalAmount"));
            if (showTotal > 0) setNumView.textField.setText(showTotal + "");
            else setNumView.textField.setText("0");
            setNumView.setSetNumViewListener(new SetNumViewListener() {
                @Override
                public void setNumChange() {
                    ReplacePayAmount = setNumView.getValue() + "";
                }

                @Override
                public void setNumDidBeginEditing() {

                }
            });

            // The amount is read when the button is pressed. The payment-code dialog opens only
            // when every scan permission is granted, and the explanation popup is dismissed in
            // every result.
            builder.setNegativeButton("扫码收款(微信支付码)", (dialog, e) -> {
                try {
                    String OrderNumber = rowValues.getAsString("OrderNum");
                    String payAmount = ReplacePayAmount;
                    String goodsNum = orderObj.getString("Quantity");
                    String goodsName = orderObj.getString("GoodsName");
                    if (scanSourceCodePopupView == null) {
                        scanSourceCodePopupView = new XPopup.Builder(getContext())
                                .atView(getView())
                                .isDestroyOnDismiss(false)
                                .popupAnimation(PopupAnimation.TranslateFromTop)
                                .asCustom(new NotificationMsgPopup(
                                        getContext(),
                                        "相机权限和媒体访问权限使用说明",
                                        "用于扫描溯源码、本地获取图片识别溯源码等场景"));
                    }
                    if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                        scanSourceCodePopupView.show();
                    }
                    PermissionX.init(this)
                            .permissions(PermissionHelper.getScanPermission())
                            .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest)->{
                                scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消");
                            })
                            .onForwardToSettings((ForwardScope scope, List<String> deniedList)->{
                                scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                            })
                            .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                                scanSourceCodePopupView.dismiss();
                                Timber.e("requestCameraPermission");
                                if (allGranted) {
                                    YunPackageScanDialog.newInstance2(OrderNumber, payAmount, goodsNum, goodsName)
                                            .show(this.getParentFragmentManager(), "YunPackageScanFragment");
                                }
                            });
                } catch (org.json.JSONException e1) {
                    throw new RuntimeException(e1);
                }
                dialog.dismiss();
            });
            // Passes RadiopayType 1, the only type for which ReplacePayButtonClick sends a
            // request. That request uses ReplacePayAmount as the amount.
            builder.setPositiveButton("订单缴款(已收到客户付款)", (dialog, e) -> {
                KeyboardUtils.hideSoftInput(getActivity());
                String OrderNumber = rowValues.getAsString("OrderNum");
                String TotalAmount = rowValues.getAsString("TotalAmount");
                int RadiopayType = 1;
                ReplacePayButtonClick(OrderNumber, RadiopayType, TotalAmount);
                dialog.dismiss();
            });

            builder.setNegativeButtonCancel((dialog, e) -> dialog.dismiss());
            builder.create().show();

        } catch (Exception e) {
            System.err.println("mark2LinearLayoutClick Exception:" + e);
        }

    }
    /**
     * The tag holds the member ID as text for the member bucket page. Parse errors are only
     * printed.
     */
    public void oweLinearLayoutClick(View view) {
        try {

            String memberID = view.getTag().toString();
            startFragment(MemberOrderBucketFragment.newInstance(Integer.parseInt(memberID)));
        } catch (Exception e) {
            System.err.println("oweLinearLayoutClick Exception:" + e);
        }
    }

    /**
     * A MemberID of 0 means no customer is attached, and the method stops there. Otherwise the
     * confirm calls addCouponOrderWithoutPay with the fixed arguments 252 and 1. A success shows a
     * note telling the customer where to find the coupon.
     */
    public void orderGiftCertificate(View view){
        try {
            ContentValues rowValue = (ContentValues) view.getTag();
            int memberID = rowValue.getAsInteger("MemberID");
            if (memberID == 0) {
                showShort("请先选择客户");
                return;
            }
            CommonDialog.newInstance()
                    .setTitle("优惠券赠送")
                    .setMessage("当前客户是新客户，可赠送优惠券")
                    .setPositive((dialog)->{
                        MemberModel.getInstance().addCouponOrderWithoutPay(memberID, 252, 1, (response)->{
                            if (StringUtils.isEmpty(response)) {
                                showNetworkFail();
                                return;
                            }
                            try {
                                CommonResult result = JSON.parseObject(response, CommonResult.class);
                                if (result.isSuccess()) {
                                    showNoteMessage(result.getMessage() + "\n客户可在【蓝泉送水到家】公众号【个人中心】->【会员中心】->【优惠券】查看");
                                } else if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        });
                    })
                    .show(getParentFragmentManager(), "orderGiftCertificate");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //押桶退桶
    public void startMortgageManage(View view) {
        try {
            // Opens the bucket deposit page filtered by the customer's mobile and passes the row's
            // IsBucketImpawnRefund flag. A missing flag throws while unboxing, and the error is
            // only printed.
            ContentValues rowValue = (ContentValues) view.getTag();
            String memberMobile = rowValue.getAsString("MemberMobile");
            int IsBucketImpawnRefund = rowValue.getAsInteger("IsBucketImpawnRefund");
            startFragment(MemberBucketImpawnRefundFragment.newInstance(memberMobile, IsBucketImpawnRefund));
        } catch (Exception e) {
            System.err.println("BucketLinearLayoutClick Exception:" + e);
        }
    }

    /**
     * The labels come from createMenus, and clicks are handled by label text. A label added there
     * needs its own case here, and the two remark labels share one handler.
     */
    public void showMoreMenu(View view) {
        ContentValues rowValue = (ContentValues) view.getTag();
        String[] menu = createMenus(rowValue);
        if (menu.length == 0) {
            showShort("没有更多功能了");
            return;
        }
        new XPopup.Builder(getContext())
                .hasStatusBarShadow(false)
                .isCoverSoftInput(true)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .popupPosition(PopupPosition.Top)
                .atView(view)
                .asAttachList(
                        menu,
                        new int[0],
                        (position, text)->{
                            switch (text) {
                                case "客户退单":
                                    customReturnOrder(view);
                                    break;
                                case "写备注":
                                case "添加备注":
                                    writeRemark(view);
                                    break;
                                case "站内转发":
                                    switchOrderInStation(view);
                                    break;
                                case "跨站转发":
                                    switchOrderSpanStation(view);
                                    break;
                            }
                        },
                        0, 0)
                .show();
    }

    /**
     * Sends the gift ticket for MemberID when the dialog's send button is pressed. A failed reply
     * with Result 2 shows a note offering the free-drink sign-up page. Every other success or
     * failure shows its message in a note that also closes the ticket dialog, and a no-login reply
     * runs the login check.
     */
    private void giftTicket(ContentValues rowValues) {
        OrderSendTicketDialog.newInstance(rowValues.getAsString("MemberName"),
                        rowValues.getAsString("MemberMobile"),
                        "蓝泉桶装水",
                        2)
                .setOnSendTicketClickListener(new OrderSendTicketDialog.OnSendTicketClickListener() {
                    @Override
                    public void onSendTicketClick(OrderSendTicketDialog dialog) {
                        OrderModel.getInstance().giftTicket(rowValues.getAsInteger("MemberID"), (response)->{
                            if (StringUtils.isEmpty(response)) {
                                showNetworkFail();
                                return;
                            }
                            try {
                                StationOneClickFreeWaterResult result = JSON.parseObject(response, StationOneClickFreeWaterResult.class);
                                if (result.isSuccess()) {
                                    showNote(dialog, result.getMessage());
                                } else if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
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
                        });
                    }

                    @Override
                    public void onCancel(OrderSendTicketDialog dialog) {

                    }
                })
                .show(getParentFragmentManager(), "SendTicketDialog");
    }

    /**
     * Sends the chosen floor with the order number, for example "5楼" becomes 5. A successful
     * change shows a toast but does not reload the list.
     */
    public void showChangeFloorDialog(View view) {
        ContentValues rowValues = (ContentValues) view.getTag();
        new XPopup.Builder(getContext()).isViewMode(true).isDestroyOnDismiss(true).asBottomList("请选择楼层", FLOOR_TYPE,
                null, (i,s)->{
                    // 电梯楼及其它选项为 -1
                    int floor = -1;
                    switch (s) {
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
                    DelivertModle.getInstance().changeDeliveryFloor(rowValues.getAsString("OrderNum"), floor, (response)->{
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            if (result.isSuccess()) {
                                showShort("修改成功");
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                }).show();
    }

    public void onOrderItemClick(View view) {
    }
    /**
     * Here the tag is an OrderClickParams that carries both the relationship and the row.
     * Auto-complete is off, so the task only opens its page.
     */
    public void showRelationshipDialog(View view) {
        OrderClickParams clickParams = (OrderClickParams) view.getTag();
        OrderMemberRelationship relationship = clickParams.getRelationship();
        ContentValues item = clickParams.getItem();
        showRelationshipDialog(relationship, item, false);
    }

    /**
     * Routes by task type ID: 100–199 to showNewCustomDialog, 200–299 to
     * showTicketPromotionDialog, 300–399 to showFaceToFaceTicketDialog, 400 to giftTicket and 901
     * to showWechatQRCodeDialog. Any other ID completes the order when called from the completion
     * flow, and otherwise shows a note that the feature is not supported.
     */
    private void showRelationshipDialog(OrderMemberRelationship result, ContentValues rowValues, boolean autoCompleteOrder) {
        int taskTypeID = result.getTaskTypeID();
        if (taskTypeID >= 100 && taskTypeID <= 199) {
            showNewCustomDialog(result, rowValues, autoCompleteOrder);
        } else if (taskTypeID >= 200 && taskTypeID <= 299) {
            showTicketPromotionDialog(result);
        } else if (taskTypeID >= 300 && taskTypeID <= 399) {
            showFaceToFaceTicketDialog(rowValues, result, autoCompleteOrder);
        } else if (taskTypeID == 400) {
            giftTicket(rowValues);
        } else if (taskTypeID == 901) {
            showWechatQRCodeDialog(result);
        } else {
            if (autoCompleteOrder) {
                completeOrder(rowValues);
            } else {
                showShort("当前功能未支持，请更新到最新版体验");
            }
        }
    }

    /**
     * The mobile can be edited only when PayKind is non-empty and does not contain "兑换". With
     * auto-complete, the task dialog's confirm opens proxy order mode 2 for promotion type 1, the
     * mini program for type 2, or an error toast for other types. Its cancel records the task with
     * type 2 and the given reason. Without auto-complete the proxy order page opens directly. A
     * null task detail does nothing.
     */
    private void showFaceToFaceTicketDialog(ContentValues rowValues, OrderMemberRelationship result, boolean autoCompleteOrder) {
        final String orderNum = rowValues.getAsString("OrderNum");
        final String mobile = rowValues.getAsString("MemberMobile");
        OrderMemberTaskTypes taskDetail = result.getTaskDetail();
        String payKind = rowValues.getAsString("PayKind");
        final boolean canEditMobile = !StringUtils.isEmpty(payKind) && payKind.contains("兑换") == false;
        if (taskDetail != null) {
            if (autoCompleteOrder) {
                OrderTaskFaceToFaceDialog.newInstance(result.getTaskDetail().getUnfinishedTip())
                        .setOnConfirmClickListener(new OrderTaskFaceToFaceDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                if (taskDetail.getTicketPromotionType() == 1) {
                                    startFragment(ProxyOrderFragment.newInstance(2,
                                            orderNum,
                                            mobile,
                                            taskDetail.getTicketPackageID(),
                                            result.getTaskTypeID(),
                                            canEditMobile));
                                } else if (taskDetail.getTicketPromotionType() == 2) {
                                    WeiChatUtils.startFlyMini(getActivity(), "pages/distributeCenter/distributeCenter");
                                } else {
                                    showShort("任务类型错误，请联系管理员");
                                }

                            }

                            @Override
                            public void onCancel(String specifyReason) {
                                changeOrderTask(orderNum, 2, specifyReason);
                            }
                        })
                        .show(getParentFragmentManager(), "showFaceToFaceTicketDialog");
            } else {
                startFragment(ProxyOrderFragment.newInstance(2,
                        orderNum,
                        mobile,
                        taskDetail.getTicketPackageID(),
                        result.getTaskTypeID(),
                        canEditMobile));
            }
        }
    }

    /**
     * On confirm, and only when MemberAddressID is non-empty, records the task with type 1 and
     * "新客任务" and saves the chosen family type on the address. It then completes the order, or
     * opens proxy order mode 2 when auto-complete is off. The two server calls are not awaited, so
     * completion starts before they answer.
     */
    private void showNewCustomDialog(OrderMemberRelationship relationship, ContentValues rowValues, boolean autoCompleteOrder) {
        String orderNum = rowValues.getAsString("OrderNum");
        String mobile = rowValues.getAsString("MemberMobile");
        OrderMemberTaskTypes taskDetail = relationship.getTaskDetail();
        String payKind = rowValues.getAsString("PayKind");
        boolean memberMobileCanEdit = !StringUtils.isEmpty(payKind) && payKind.contains("兑换") == false;
        OrderTaskNewCustomDialog.newInstance(MyApplication.getInstance().getStationID(), autoCompleteOrder)
                .setRelationship(relationship)
                .setOnConfirmClickListener((familyType)->{
                                if (!StringUtils.isEmpty(rowValues.getAsString("MemberAddressID"))) {
                                    int addressID = rowValues.getAsInteger("MemberAddressID");
                                    changeOrderTask(rowValues.getAsString("OrderNum"), 1, "新客任务");
                                    changeAddressType(addressID, familyType);
                                    if (autoCompleteOrder) {
                                        completeOrder(rowValues);
                                    } else {
                                        startFragment(ProxyOrderFragment.newInstance(2,
                                                    orderNum,
                                                    mobile,
                                                    taskDetail.getTicketPackageID(),
                                                    relationship.getTaskTypeID(),
                                                    memberMobileCanEdit));

                                    }
                                }
                })
                .show(getParentFragmentManager(), "OrderNewCustomServerDialog");
    }

    /**
     * The callback is empty, so this method never reports a result or a failure.
     */
    private void changeAddressType(int addressID, int familyType) {
        OrderModel.getInstance().changeMemberAddressNewFamilyStatus(addressID, familyType, (response)->{

        });
    }

    /**
     * The reply is ignored. Callers pass type 1 from the new-customer confirm and type 2 from the
     * face-to-face cancel.
     */
    private void changeOrderTask(String orderNum, int type, String reason) {
        OrderModel.getInstance().changeOrderMemberRelationship(orderNum, type, reason, (response)->{

        });
    }

    /**
     * Shows the relationship's task tip in the QR code dialog.
     */
    private void showWechatQRCodeDialog(OrderMemberRelationship relationship) {
        OrderWechatQRCodeDialog.newInstance(relationship.getTaskTip())
                .show(getParentFragmentManager(), "showWechatQRCodeDialog");
    }

    /**
     * The sell button opens proxy order mode 2 only when the WeChat app is installed, and
     * otherwise shows a toast.
     */
    private void showTicketPromotionDialog(OrderMemberRelationship relationship) {
        CommonDialog.newInstance()
                .setTitle("水票促销提示")
                .setMessage(relationship.getTaskTip())
                .setPositive("去卖票", (dialog -> {
                    if (WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                        startFragment(ProxyOrderFragment.newInstance(2));
                    } else {
                        showShort("您未安装微信");
                    }
                }))
                .show(getParentFragmentManager(), "showTicketPromotionDialog");
    }

    /**
     * Fetches the distribution channel and opens the mini program's distribution page with the
     * channel ID appended to a fixed query. An empty reply shows a network failure, and a failed
     * reply shows its message.
     */
    private void navigateToWeiChat(OrderMemberRelationship relationship, ContentValues rowValues) {
        StationModel.getInstance().getDistChannel((response)->{
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                DistChanelResult result = JSON.parseObject(response, DistChanelResult.class);
                if (result.isSuccess()) {
                    WeiChatUtils.startFlyMini(getActivity(),
                            "pages/distributeCenter/distributeCenter?op=detailPackage&TicketPackageID=1&channelID="
                                    + result.getData().getChanelId());
                } else {
                    showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            });
    }

    /**
     * A single-button note whose button also closes the ticket dialog.
     */
    private void showNote(OrderSendTicketDialog orderSendTicketDialog, String message){
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage(message)
                .setAlone(true)
                .setPositive("我知道了", (dialog1)->{
                    orderSendTicketDialog.dismiss();
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Both buttons close the ticket dialog, and the positive one also opens the free-drink sign-up
     * page.
     */
    private void showNoSignUpNote(OrderSendTicketDialog orderSendTicketDialog, String message){
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositive("去报名", (dialog)->{
                    orderSendTicketDialog.dismiss();
                    startFragment(FreeDrinkApplyFragment.newInstance());
                })
                .setNegative((dialog)->{
                    orderSendTicketDialog.dismiss();
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }
    //切换新订单/旧订单
    public void switchNewOrder(View view){
        // Passes true to switchOrder on the selected column's adapter, and switchOldOrder passes
        // false. A column that was never built would give a null adapter here.
        String sign = columnSign(columnIndex);
        OrderAdapterOld adapter = adapterHashMap.get(sign);
        adapter.switchOrder(true);
    }
    public void switchOldOrder(View view){
        String sign = columnSign(columnIndex);
        OrderAdapterOld adapter = adapterHashMap.get(sign);
        adapter.switchOrder(false);
    }

    /**
     * Builds the labels for the more menu. In-station transfer appears for station users, or for a
     * worker who owns the order, when the status is 1 or 2 or any workers are known. Cross-station
     * transfer also needs StationTransmit to be non-zero and an order that was neither transferred
     * out nor received by transfer. It is hidden while lessThan30Minutes is set. Status 2 orders
     * that are not wash orders also get "写备注".
     */
    private String[] createMenus(ContentValues rowValue) {
        List<String> result = new ArrayList<>();
        final int status = rowValue.getAsInteger("Status");
        final String acceptTime = rowValue.getAsString("AcceptTime");
        final boolean isTransmit = rowValue.getAsInteger("IsMemberOrderTransmit") == 1;
        final boolean isUrgent = rowValue.getAsInteger("StationTimelinessKind") == 1;
        final boolean isAcceptTransmit = rowValue.getAsInteger("IsAcceptMemberOrderTransmit") == 1;
        final RowUser user = getRowUser();
        final boolean isStationWorker = isStationWorker();
        final boolean isMyCustom = (rowValue.getAsInteger("StationWorkerTempID").equals(getCurrentUerId()) || rowValue.getAsInteger("StationWorkerID").equals(getCurrentUerId()));
        if (status == 1 || status == 2 || CollectionUtils.isNotEmpty(stationWorkerArr)) {
            if (isStationUser()) {
                result.add("站内转发");
            }else if(isStationWorker && isMyCustom){
                result.add("站内转发");
            }
        }
        boolean lessThan30Minutes = false;
        if (!StringUtils.isEmpty(acceptTime)){
            // lessThan30Minutes is set only for urgent orders, those with StationTimelinessKind 1,
            // when the difference is below 1800. Without an AcceptTime it stays false.
            long diff = TimeUtilsHelper.getStringTimeDiff(rowValue.getAsString("AcceptTime"), TimeUtils.getNowString());
            if (isUrgent && diff < 1800) {
                lessThan30Minutes = true;
            } else {
                lessThan30Minutes = false;
            }
        }

        if ((status == 1 || status == 2 || CollectionUtils.isNotEmpty(stationWorkerArr)) && user.getStationTransmit() != 0) {
            if (isStationUser() && !isTransmit && !isAcceptTransmit && !lessThan30Minutes) {
                result.add("跨站转发");
            }else if(isStationWorker && isMyCustom && !isTransmit && !isAcceptTransmit && !lessThan30Minutes){
                result.add("跨站转发");
            }
        }
        if (status == 2) {
            if (!OrderUtils.isWashOrder(rowValue)) {
                result.add("写备注");
            }
        }
        return result.toArray(new String[0]);
    }
    /**
     * Set to 1 only in the rain branch of completeOrder. submitData and the three-argument
     * orderComplete check rainValue only while it is 1, and clearInput returns it to 0.
     */
    private int isRain=0;  //1表示真，雨滴生效
    private final int maskValue=0;
    private String rainValue = "";
    /**
     * Arrival minutes from acceptOrder. Every submitData call sends it, and clearInput empties it.
     */
    private String minutevalue = "";
    /**
     * The return reason kept from returnOrder's dialog. clearInput does not reset it, but each
     * returnOrder call sets it to the first preset again.
     */
    private String otherMarkStr = "";
    /**
     * Set to the order count in completeOrder's bucket branch. submitData and the two-argument
     * orderComplete send it, and clearInput empties it.
     */
    private String backBucketValue = "";
    /**
     * Sent by submitData and the two-argument orderComplete, and emptied by clearInput after each
     * reply.
     */
    private String OtherBucketValue = "0";
    private ImageView searchBtn = null;
    /**
     * Sort flag passed to getOrderList: 1 after the header shows "正序", otherwise 0. Switching
     * columns resets it to 0.
     */
    private int orderByKind = 0;
    private EditText etKeyWord = null;
    /**
     * Set to 0 before each completeOrder dialog. clearInput does not reset it.
     */
    private int IsRangeAddressMap = 0;  //1表示真，签名和获桶的站外范围经纬度状态
    private String ReplacePayAmount = "";  //代付客户费用
    /**
     * Carries the settlement-only answer from completeOrder into the completion request. The
     * two-argument orderComplete resets it to 0 right after sending, and the bucket branch resets
     * it before its dialog.
     */
    private int isBucketManage=0; //1表示真,0表示假
    /**
     * Shared sender for order operations. It drops the call while a loading animation runs, and
     * when isRain is 1 it checks rainValue first. Values are cut to whole numbers before the range
     * check, so "100.9" passes as 100 while "150" or "-3" is refused. It then sends the operation
     * with all shared fields and passes the reply to onOrderOperation.
     */
    public void submitData(String Operation, String memberOrderID, String data) {
        if (loadingView.isStarting) { return; }
        if (isRain == 1 ) {
            if (StringUtils.isEmpty(rainValue)) {
                showShort("请选择或输入赠送雨滴。");
                return;
            } else {
                if ((int) Double.parseDouble(rainValue) < 0 || (int) Double.parseDouble(rainValue) > 100) {
                    showShort("雨滴超出赠送范围，请输入0-100的雨滴。");
                    return;
                }
            }
        }
        loadingView.startAnimation();
        OrderModel.getInstance().orderOperation(memberOrderID, Operation, IsRangeAddressMap, columnIndex, data, minutevalue, rainValue, backBucketValue, OtherBucketValue,isBucketManage, (response)->{
            if (loadingView.isStarting) loadingView.stopAnimation();
            onOrderOperation(Operation, response);
        });



    }

    /**
     * Used by the bucket dialog's confirm. The bucket counts, range flag and isBucketManage come
     * in as arguments instead of fields. It starts the animation without checking it, since the
     * caller has already done so.
     */
    private void orderComplete(String memberOrderID, int isRangeAddressMap, int columnIndex, int backBucketValue,
                               int otherBucketValue, int isBucketManage, List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities,
                               String reason, Bitmap picMemberSignature) {

        loadingView.startAnimation();
        OrderModel.getInstance().orderComplete(
                memberOrderID,
                isRangeAddressMap,
                columnIndex,
                backBucketValue,
                otherBucketValue,
                isBucketManage,
                orderSourceCodeScanEntities,
                reason,
                picMemberSignature,
                (response)->{
                    onOrderComplete(memberOrderID, response);
                });
    }

    /**
     * Applies the same rain check as submitData. With verifyGoods, it compares the stored trace
     * codes with TotalCount: for example, 3 codes for a count of 5 asks whether to continue, and
     * choosing to scan instead leaves the order open. Without verifyGoods it completes with a null
     * code list.
     */
    private void orderComplete(boolean verifyGoods, String memberOrderID, String totalCount) {
        if (loadingView.isStarting) { return; }
        if (isRain == 1 ) {
            if (StringUtils.isEmpty(rainValue)) {
                showShort("请选择或输入赠送雨滴。");
                return;
            } else {
                if ((int) Double.parseDouble(rainValue) < 0 || (int) Double.parseDouble(rainValue) > 100) {
                    showShort("雨滴超出赠送范围，请输入0-100的雨滴。");
                    return;
                }
            }
        }
        if (verifyGoods) {
            AppExecutors.getInstance().diskIO().execute(()->{
                List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities = orderSourceCodeScanDao.findByOrderId(memberOrderID);
                post(()->{
                    if (CollectionUtils.size(orderSourceCodeScanEntities) != Integer.parseInt(totalCount)) {
                        CommonDialog.newInstance()
                                .setTitle("金服提醒")
                                .setMessage("有产品未扫入溯源码，金服奖励减少！")
                                .setPositive("仍继续", (dialog)->{
                                    orderComplete(memberOrderID, orderSourceCodeScanEntities);
                                })
                                .setNegative("去扫溯源码")
                                .show(getParentFragmentManager(), "CommonDialog");
                    } else {
                        orderComplete(memberOrderID, orderSourceCodeScanEntities);
                    }
                });
            });
        } else {
            orderComplete(memberOrderID, null);
        }
    }

    /**
     * Sends the shared fields with a fixed 0 in the fourth position. isBucketManage is cleared as
     * soon as the request is handed to OrderModel. The other fields are cleared later by
     * clearInput in onOrderComplete.
     */
    private void orderComplete(String memberOrderID, List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities) {
        loadingView.startAnimation();
        OrderModel.getInstance().orderComplete(
                memberOrderID,
                IsRangeAddressMap,
                columnIndex,
                0,
                rainValue,
                backBucketValue,
                OtherBucketValue,
                isBucketManage,
                orderSourceCodeScanEntities,
                (response)->{
                    onOrderComplete(memberOrderID, response);
                });
        isBucketManage = 0;
    }

    /**
     * Result 1 reloads the list and shows the message, -1 runs the login check, and any other
     * result shows the message. An IsBucketImpawnRefund key in the reply shows the deposit prompt
     * first. clearInput runs in every case through finally.
     */
    private void onOrderComplete(String memberOrderID, String returnText) {
        try {
            if (loadingView.isStarting) { loadingView.stopAnimation(); }
            if (!returnText.isEmpty()) {
                JSONObject jsonObj = new JSONObject(returnText);
                if (jsonObj.has("IsBucketImpawnRefund")) { showImpawn(); }
                if (jsonObj.has("Result")) {
                    if (jsonObj.getInt("Result") == 1) {
                        Timber.i("refresh");
                        refresh();
                        showShort(jsonObj.getString("Message"));
                    } else if (jsonObj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObj.getString("Message"));
                    }
                }

            } else {
                showNetworkFail();
            }

        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        } finally { clearInput(); }
    }

    /**
     * Handles replies the same way as onOrderComplete, but the caller stops the animation. An
     * empty or null reply counts as a network failure.
     */
    private void onOrderOperation(final String Operation, final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject jsonObj = new JSONObject(returnText);
                if (jsonObj.has("IsBucketImpawnRefund")) { showImpawn(); }
                if (jsonObj.has("Result")) {
                    if (jsonObj.getInt("Result") == 1) {
                        Timber.i("refresh");
                        refresh();
                        showShort(jsonObj.getString("Message"));
                    } else if (jsonObj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObj.getString("Message"));
                    }
                }
            } else {
                showNetworkFail();
            }
        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        } finally { clearInput(); }
    }

    /**
     * Only warns when the device is offline; it loads nothing.
     */
    public void refreshList(int kind) {
        Timber.e("refreshList tag:" + kind);
        try {
            if (!NetworkUtils.isConnected()) {
                showShort("网络连接失败,请检查网络后重试");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks the column's adapter for the next page number. A missing adapter or no next page ends
     * the call, and any exception is swallowed.
     */
    public void loadNextPage(int kind) {
        try {
            String sign = columnSign(kind);
            OrderAdapterOld adapter = adapterHashMap.get(sign);
            if (adapter == null || !adapter.hasNextPage()) return;
            loadList(kind, adapter.getNextPage());
        } catch (Exception e) {

        }
    }

    public void loadList(int kind, int page) {
        loadList(kind, page, true);
    }

    /**
     * Drops the request when the user is logged out or offline, or while an animation runs if this
     * call would start one. A keyword made only of digits whose length is not 4 or 11 gets a
     * warning but is still sent. The reply comes back through the two-argument onResult together
     * with the request map, which loadListCall uses to find the column.
     */
    public void loadList(int kind, int page, boolean isShowLoading) {
        if (!isLogin()) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showShort("网络连接失败,请检查网络后重试");
            return;
        }
        if (isShowLoading && loadingView.isStarting) return;
        String keyWord = getTextString(etKeyWord);
        if (!StringUtils.isEmpty(keyWord)) {
            String newTip = etKeyWord.getText().toString();
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(newTip);
            if (matcher.matches()) {
                int mobailNo = etKeyWord.getText().length();
                if (mobailNo != 4 && mobailNo != 11) {
                    showShort("请填写4位手机尾号，或手机全部号码！");
                }
            }
        }
        Timber.e("loadList tag:" + kind + " page:" + page);
        if (isShowLoading) loadingView.startAnimation();
        OrderModel.getInstance().getOrderList(kind, orderByKind, page, keyWord, new OnResultCallback() {
            @Override
            public void onResult(String response) {

            }

            @Override
            public void onResult(ContentValues requestDataDic, String returnText) {
                loadListCall(requestDataDic, returnText);
            }
        });


    }

    /**
     * Finds the column from the request's Kind and turns ResultArr rows into ContentValues. On
     * page one it replaces the adapter's data and refills stationWorkerArr, and later pages are
     * appended. Page one with no rows hides the list and shows the empty view. A reply marked
     * IsFromCache 1 shows a toast saying the data came from the cache.
     */
    private void loadListCall(final ContentValues requestDataDic, final String returnText) {
        try {
            int Kind = requestDataDic.getAsInteger("Kind");
            String sign = columnSign(Kind);
            SmartRefreshLayout mRefreshView = pullRefreshViewHashMap.get(sign);
            OrderAdapterOld mAdapter = adapterHashMap.get(sign);
            ListView mListView = listViewHashMap.get(sign);
            LinearLayout mEmptyView = emptyViewMap.get(sign);
            try {
                if (requestDataDic.getAsInteger("IsFromCache").intValue() == 1) showShort("数据来源于缓存");
                if (!returnText.isEmpty()) {
                    final JSONObject respJson = new JSONObject(returnText);
                    if (respJson.has("Result")) {
                        if (respJson.getInt("Result") == 1) {
                            final JSONArray list = respJson.getJSONArray("ResultArr");
                            // The PageArr is stored on the adapter before the rows. loadNextPage
                            // later asks the adapter for the next page number.
                            PageArr pageArr = JSON.parseObject(respJson.getString("PageArr"),PageArr.class);
                            mAdapter.pageArr = pageArr;
                            List<ContentValues> array = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                array.add(JSONUtils.jsonObjectToContentValues(list.getJSONObject(i)));
                            }

                            if (mListView != null && mEmptyView != null) {
                                if (pageArr.getThisPage() == 1 && CollectionUtils.isEmpty(array)) {
                                    mListView.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            }
                            if (pageArr.getThisPage() == 1) {
                                // Cleared and refilled in place because every adapter holds this
                                // same list instance.
                                stationWorkerArr.clear();
                                JSONArray stationWorkerArray = respJson.getJSONArray("StationWorkerArr");
                                for (int i = 0; i < stationWorkerArray.length(); i++) {
                                    stationWorkerArr.add(JSONUtils.jsonObjectToContentValues(stationWorkerArray.getJSONObject(i)));
                                }
                                if (CollectionUtils.isEmpty(array)) {
                                    if (mListView != null) mListView.setEmptyView(getEmptyView("没有订单"));
                                }
                                if (pageArr.getThisPage() == pageArr.getThisPage() && mRefreshView != null)
                                    mRefreshView.finishRefreshWithNoMoreData();
                                if (mRefreshView != null && mRefreshView.isRefreshing()) mRefreshView.finishRefresh();
                                mAdapter.setNewData(array);
                            } else {
                                if (pageArr.getThisPage() == pageArr.getThisPage() && mRefreshView != null)
                                    mRefreshView.finishLoadMoreWithNoMoreData();
                                if (mRefreshView != null && mRefreshView.isLoading()) mRefreshView.finishLoadMore();
                                mAdapter.addData(array);
                            }
                        } else if (respJson.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(respJson.getString("Message"));
                        }
                    }

                } else {
                    // An empty reply resets the adapter's paging before the network warning.
                    mAdapter.setPageArrDefault();
                    showNetworkFail();
                }
            } catch (Exception e) {
                System.out.println("loadListCall Exception B:" + e);
            } finally {
                mRefreshView.finishRefresh();
                if (loadingView.isStarting) loadingView.stopAnimation();
            }
        } catch (Exception e) {
            System.out.println("loadListCall Exception A:" + e);
        }
    }


    /**
     * Reloads the selected column, and any exception is ignored.
     */
    @Override
    public void openByLinkUrl(JSONObject json) {
        Timber.i("openByLinkUrl");
        try {
            Timber.i("refresh");
            refresh();
        } catch (Exception e) {

        }
    }

    /**
     * 每秒运行函数：检测网络状态并刷新右上角红点
     */
    public void autoRunPerSeconds() {
        // Reschedules itself every 1000 ms through postDelayed. An exception anywhere in the
        // block, such as a null station while logged in, skips the postDelayed line and ends the
        // loop.
        try {
            if (noNetworkLayout != null) {
                if (NetworkUtils.isConnected()) {
                    noNetworkLayout.setVisibility(View.INVISIBLE);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
            if (isLogin()) {
                RowStation rowStation = getRowStation();
                // The red point shows when StationBucketImpawnCount or StationPresentNoCheckCount
                // is above 0.
                if (rowStation.getStationBucketImpawnCount() > 0 || rowStation.getStationPresentNoCheckCount() > 0) {
                    showRightRedPoint(true);
                } else {
                    showRightRedPoint(false);
                }
            }
            postDelayed(this::autoRunPerSeconds, 1000);
        } catch (Exception e) { }

    }
    /**
     * 清空输入的值
     */
    public void clearInput() {
        // Resets the per-operation inputs after every response. isBucketManage and
        // IsRangeAddressMap are not reset here.
        isRain = 0;
        rainValue = "";
        minutevalue = "";
        backBucketValue = "";
        OtherBucketValue = "";
    }
    /**
     * After a confirm, sends the member, order and address IDs, the joined address text, the
     * worker, the quantity and the dialog type to addOrderBucketOperation. It does not reload the
     * list.
     */
    private void submitOweBucketOnClick(ContentValues rowValues, final int quantity, final int OrderKind) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive((dialog)->{
                    loadingView.startAnimation();
                    String memberAddress = rowValues.getAsString("Province")
                            + rowValues.getAsString("City")
                            + rowValues.getAsString("District")
                            + rowValues.getAsString("Address");
                    MemberModel.getInstance().addOrderBucketOperation(
                            rowValues.getAsInteger("MemberID"),
                            rowValues.getAsInteger("ID"),
                            rowValues.getAsInteger("MemberAddressID"),
                            memberAddress,
                            rowValues.getAsInteger("StationWorkerID"),
                            quantity,
                            OrderKind,
                            (response)->{
                                if (loadingView.isStarting) loadingView.stopAnimation();
                                submitOweBucketDataCall(response);
                            });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }
    /**
     * Result 1 and other results both show the server message, and -1 runs the login check. Parse
     * errors are only printed.
     */
    private void submitOweBucketDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(returnText);
            if (jsonObj.has("Result")) {
                if (jsonObj.getInt("Result") == 1) {
                    showShort(jsonObj.getString("Message"));
                } else if (jsonObj.getInt("Result") == -1) {
                    noLoginCheck();
                } else {
                    showShort(jsonObj.getString("Message"));
                }
            }
        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        }

    }
    /**
     * For any station status other than 1, shows a single-button notice that cannot be cancelled
     * or dismissed automatically, so it stays until its button is pressed.
     */
    private void stopOrderAlert(){
        RowStation rowStation = getRowStation();
        if (rowStation != null && rowStation.getStatus() != 1){
            CommonDialog.newInstance()
                    .setTitle("重要提醒")
                    .setMessage("您的水站因长时间未订水被暂停服务，在此期间不能线上接单，您可在订水后联系96000恢复正常运营！")
                    .setAlone(true)
                    .setCanCancelable(false)
                    .setAutoDismiss(false)
                    .setPositive("我知道了",(dialogFragment)->{
                        dialogFragment.dismiss();
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        }
    }
    /**
     * Offers to open the bucket deposit refund page when an operation reply contains
     * IsBucketImpawnRefund.
     */
    public void showImpawn() {
        MyDialog.Builder builder  = new MyDialog.Builder(getContext());
        builder.setTitle("温馨提示");
        View backView = View.inflate(getContext(), R.layout.member_order_impawn, null);

        // 设置自定义布局
        TextView AlertViewContent = backView.findViewById(R.id.AlertViewContent);
        AlertViewContent.setText("此订单附带有待处理的押桶单。");
        builder.setContentView(backView);

        builder.setNegativeButton("取消", (dialog,e) -> dialog.dismiss());
        builder.setPositiveButton("去处理", (dialog,e) -> {
            startFragment(MemberBucketImpawnRefundFragment.newInstance());
            // 执行完成
            dialog.dismiss();
        });
        builder.create().show();

    }
    /**
     * Needs the WeChat app to be installed. After the user confirms that payment was received some
     * other way, RadiopayType 1 requests a proxy payment for ReplacePayAmount and passes the reply
     * to ReplacePayCall. Other types do nothing after the confirm.
     */
    public void ReplacePayButtonClick(String OrderNum, int RadiopayType, String TotalAmount){
        try {
            boolean installed = WeiChatConstants.wechatAPI.isWXAppInstalled();
            if (!installed) {
                showShort("您尚未安装微信，支付失败！");
                return;
            }
            KeyboardUtils.hideSoftInput(getActivity());
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("请确认已从其他途径收到客户付款，如现金或微信红包，微信转账等。\n\n支付成功后，水站将收到水站水票。\n\n即将唤醒微信支付，确认代客支付此订单吗？")
                    .setPositive(new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(final CommonDialog arg0) {
                            if(RadiopayType == 1){
                                loadingView.startAnimation();
                                OrderModel.getInstance().stationReplacePay(ReplacePayAmount, OrderNum, (response)->{
                                    loadingView.stopAnimation();
                                    ReplacePayCall(response);
                                });
                            }
                        }
                    }).show(getParentFragmentManager(), "CommonDialog");

        } catch (Exception e) {
        }
    }
    /**
     * Result 2 carries a PayArr whose fields fill a WeChat PayReq, tagged "ReplacePay" in extData,
     * which is then sent to the WeChat app. -1 runs the login check, and other results show the
     * message. Parse errors are swallowed, and an empty reply shows a network failure.
     */
    private void ReplacePayCall(final String returnText) {
        if (!returnText.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(returnText);
                if (jsonObj.has("Result")) {
                    if (jsonObj.getInt("Result") == 2) {
                        JSONObject PayArr = jsonObj.getJSONObject("PayArr");
                        PayReq req = new PayReq();
                        req.appId = PayArr.getString("appid");
                        req.partnerId = PayArr.getString("partnerid");
                        req.prepayId = PayArr.getString("prepayid");
                        // The reply's "package" field goes into packageValue, the PayReq field
                        // that holds it.
                        req.packageValue = PayArr.getString("package");
                        req.nonceStr = PayArr.getString("noncestr");
                        req.timeStamp = PayArr.getString("timestamp");
                        req.sign = PayArr.getString("sign");
                        req.extData = "ReplacePay";
                        WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                        WeiChatConstants.wechatAPI.sendReq(req);
                    }
                    else if (jsonObj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObj.getString("Message"));
                    }
                }
            } catch (org.json.JSONException e) {}
        } else {
            showNetworkFail();
        }

    }
}
