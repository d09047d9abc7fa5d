/*
 * Runs the order home tab: a title bar with the current station name, a QR scan button, a grid
 * sign-in button, an add-order button and a grouped shortcut menu, above three order-list pages
 * kept in step with a segment tab bar. EventBus handlers refresh the title after a station switch
 * and set unread badges on the first two tabs from list-load counts. A scan result goes through
 * doCode, and address codes then go through submit, memberAddressDialog and submitDataCall to show
 * or bind a customer address. Temporary grid sign-in fetches grid lists through
 * getStationGridList, which caches non-empty results per user and grid type for the fragment's
 * lifetime.
 */
package android.fly.com.flystation.newui.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RightChooseMenu;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.event.LocationPermissionEvent;
import android.fly.com.flystation.data.event.StationGroupChangeEvent;
import android.fly.com.flystation.data.result.StationGridListResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.PermissionRequestNoteDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.bucket.OrderBucketStatisticsActivity;
import android.fly.com.flystation.newui.common.TicketPromotionActivity;
import android.fly.com.flystation.newui.container.ContainerActivity;
import android.fly.com.flystation.newui.customer.CustomMineActivity;
import android.fly.com.flystation.newui.delivery.DeliveryCostFloorCheckActivity;
import android.fly.com.flystation.newui.delivery.DeliveryCostFloorCheckIndexActivity;
import android.fly.com.flystation.newui.event.OrderListLoadEvent;
import android.fly.com.flystation.newui.grid.StationGridMineIndexActivity;
import android.fly.com.flystation.newui.inventory.InventoryBucketTransferLogActivity;
import android.fly.com.flystation.newui.inventory.InventoryManageActivity;
import android.fly.com.flystation.newui.inventory.InventoryNonCompanyBucketRecordActivity;
import android.fly.com.flystation.newui.inventory.InventoryReturnBucketManageActivity;
import android.fly.com.flystation.newui.me.CouponChannelRefereeDetailActivity;
import android.fly.com.flystation.newui.member.MemberAddressCodeStatisticActivity;
import android.fly.com.flystation.newui.member.MemberBucketMortgageActivity;
import android.fly.com.flystation.newui.member.MemberWorkerRewardActivity;
import android.fly.com.flystation.newui.order.OrderAfterSaleListActivity;
import android.fly.com.flystation.newui.order.OrderDeliveryStatisticsActivity;
import android.fly.com.flystation.newui.order.OrderErrorActivity;
import android.fly.com.flystation.newui.order.OrderFreeDrinkExamineActivity;
import android.fly.com.flystation.newui.order.OrderSearchActivity;
import android.fly.com.flystation.newui.order.OrderStatisticsActivity;
import android.fly.com.flystation.newui.order.dialog.OrderRightChooseViewDialog;
import android.fly.com.flystation.newui.order.dialog.OrderStationGridSelectDialog;
import android.fly.com.flystation.newui.proxy.ProxyOrderActivity;
import android.fly.com.flystation.newui.proxy.ProxyPayByPaperTicketActivity;
import android.fly.com.flystation.newui.station.StationGroupActivity;
import android.fly.com.flystation.newui.station.StationPromotionQRCodeDetailActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationScanHelper;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class OrderIndexFragment extends BaseNewFragment {

    private ImageView ivScanCode;
    private ImageView ivLocation;
    private TextView tvTitle;
    private ImageView ivAdd;
    private ImageView ivRightMenu;
    private View vRedPoint;
    private LinearLayout llNoNetwork;
    private SegmentTabLayout stlContent;
    private ViewPager2 vpContent;

    /**
     * Tab order must match the indices 0, 1 and 2 passed to OrderListFragment.newInstance in
     * initData and the tags checked in onOrderListLoad, so reordering one means reordering all
     * three.
     */
    private final String[] mTitles = {"未处理", "配送中", "已完成"};

    /**
     * The chosen label's position, not its text, goes to showStationGridSignDialog: positions 0
     * and 1 open the grid index screen directly and position 2 starts the temporary-grid flow, so
     * reordering these labels changes behaviour.
     */
    private final String WORKER_TYPE[] = {"主送水员", "辅送水员", "临时送水员"};
    private final String[] FLOOR_TYPE = new String[]{"电梯楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼", "9楼"};

    /**
     * Built lazily on the first scan tap and kept, because isDestroyOnDismiss(false) lets the same
     * popup be shown and dismissed again on later taps.
     */
    private BasePopupView scanPopupView;

    private List<Fragment> mFragments;
    private MyPagerAdapter mAdapter;
    /**
     * Rebuilt on every menu tap; kept in a field only so the item click handler can dismiss the
     * popup that raised it.
     */
    private BasePopupView rightMenuPopupView;
    /**
     * Cache of grid lists keyed by user id and grid type, created lazily in getStationGridList;
     * only non-empty lists are stored, so an empty answer is fetched again next time.
     */
    private ArrayMap<String, List<StationGrid>> mStationGridMap;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        event.getType();
    }

    /**
     * Delivered on the main thread because useEventBus returns true; it reads tvTitle, so it
     * relies on initViews having run before any such event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationGroupChange(StationGroupChangeEvent event) {
        tvTitle.setText(getStationName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderListLoad(OrderListLoadEvent event) {
        // Only tags 0 and 1 get badges; a tag 2 count is ignored. For example, tag 1 with count 3
        // shows "3" on the second tab, and a later tag 1 with count 0 hides that badge.
        if (event.getTag() == 0 || event.getTag() == 1) {
            if (event.getCount() > 0) {
                stlContent.showMsg(event.getTag(), event.getCount());
            } else {
                stlContent.hideMsg(event.getTag());
            }
        }
    }

    public static OrderIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderIndexFragment fragment = new OrderIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the no-argument factory but also stores the number under the "Mobile" argument key.
     */
    public static OrderIndexFragment newInstance(String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("Mobile", mobile);
        OrderIndexFragment fragment = new OrderIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_index;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // The adapter built in initViews takes this list, so it must be filled before initViews
        // runs; list indices 0 to 2 are the pager positions.
        mFragments = new ArrayList<>();
        mFragments.add(OrderListFragment.newInstance(0));
        mFragments.add(OrderListFragment.newInstance(1));
        mFragments.add(OrderListFragment.newInstance(2));
    }

    @Override
    protected void initViews(View rootView) {
        ivScanCode = (ImageView) findViewById(R.id.ivScanCode);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
        vRedPoint = findViewById(R.id.vRedPoint);
        llNoNetwork = (LinearLayout) findViewById(R.id.llNoNetwork);
        stlContent = (SegmentTabLayout) findViewById(R.id.stlContent);
        vpContent = (ViewPager2) findViewById(R.id.vpContent);

        tvTitle.setText(getStationName());
        // Tapping the title opens a dialog that repeats the station name read at the time of the
        // tap.
        tvTitle.setOnClickListener(view -> {
            CommonDialog commonDialog = CommonDialog.newInstance()
                    .setTitle("水站名称")
                    .setMessage(getStationName());

            commonDialog.show(getParentFragmentManager(), "CommonDialog");
        });
        ivAdd.setOnClickListener(view -> {
            ProxyOrderActivity.start(this);
        });

        // Grid sign-in applies only when the station's isGrid flag is 1; for any other value both
        // branches below do nothing, with or without permission.
        ivLocation.setOnClickListener(view -> {
            boolean isGranted = PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission());
            RowStation rowStation = getRowStation();
            final int isStationGrid = rowStation.getIsGrid();
            // Without location permission a note dialog is shown first; confirming posts
            // LocationPermissionEvent and then runs the same grid check as the granted branch,
            // while cancelling does nothing.
            if (!isGranted) {
                PermissionRequestNoteDialog.newInstance(PermissionHelper.getLocationPermission())
                        .setListener(new PermissionRequestNoteDialog.OnPermissionRequestNoteListener() {
                            @Override
                            public void onConfirm() {
                                EventBus.getDefault().post(new LocationPermissionEvent());
                                // isStationUser() true only gets a toast that sign-in is not
                                // needed; otherwise the worker-type list opens.
                                if (isStationGrid == 1 && isStationUser()) {
                                    showShort("管理员无需签到");
                                } else if (isStationGrid == 1 && !isStationUser()) {
                                    showSignGridDialog();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show(getParentFragmentManager(), "PermissionRequestNoteDialog");
            } else {
                // Same two-way branch as in onConfirm above, reached when permission is already
                // held.
                if (isStationGrid == 1 && isStationUser()) {
                    showShort("管理员无需签到");
                } else if (isStationGrid == 1 && !isStationUser()) {
                    showSignGridDialog();
                }
            }
        });
        ivScanCode.setOnClickListener(view -> {
            if (scanPopupView == null) {
                scanPopupView = new XPopup.Builder(getContext())
                        .atView(getView())
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(),
                                "相机权限和媒体访问权限使用说明",
                                "用于扫描优惠码、水站信息码、获取本地图片识别优惠码、水站信息码等场景"));
            }
            // The explanation popup is shown only while the scan permission is missing, so it sits
            // over the system prompt; with permission already held nothing is shown.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                scanPopupView.show();
            }
            // PermissionX shows a reason dialog when a request is refused, and a settings dialog
            // when the user must enable the permission manually.
            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                    .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        // Dismissed whatever the outcome, so the explanation never outlives the
                        // permission prompt.
                        scanPopupView.dismiss();
                        if (allGranted) {
                            // The scan callback is handed to post so doCode runs as a queued task
                            // rather than inside the scanner callback.
                            new StationScanHelper(getActivity()).startScan(s -> post(() -> doCode(s)));
                        }
                    });
        });

        ivRightMenu.setOnClickListener(this::showRightMenu);

        // FragmentStateAdapter is hosted by the activity, and createFragment hands back the
        // instances already built in initData.
        mAdapter = new MyPagerAdapter(getActivity(), mFragments);
        vpContent.setAdapter(mAdapter);
        // Keeps one page on each side alive, so moving between neighbouring tabs does not recreate
        // the order list.
        vpContent.setOffscreenPageLimit(1);
        // This callback and the tab listener below keep the pager and the segment tabs in step: a
        // swipe moves the tab, and a tab tap moves the pager.
        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                stlContent.setCurrentTab(position);
            }
        });
        stlContent.setTabData(mTitles);
        stlContent.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * getMenuList is called on each tap, so the entries always reflect the current user and
     * station flags. Clicking an entry first dismisses the popup and then opens the screen
     * matching the entry id.
     */
    private void showRightMenu(View v) {
        rightMenuPopupView = new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .atView(v)
                .popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(false)
                .setPopupCallback(new SimpleCallback() {
                })
                .asCustom(new OrderRightChooseViewDialog(getContext(), getMenuList(), child -> {
                    if (rightMenuPopupView != null) {
                        rightMenuPopupView.dismiss();
                    }
                    // ids match the entries built in getMenuList
                    switch (child.getId()) {
                        // Ids not listed here, such as 17 or 18, fall through the switch and only
                        // close the menu.
                        case 19:
                            OrderAfterSaleListActivity.start(getThis());
                            break;

                        case 21:
                            ContainerActivity.start(getThis());
                            break;

                        case 9:
                            OrderSearchActivity.start(getThis());
                            break;

                        case 4:
                            OrderErrorActivity.start(getThis());
                            break;

                        case 14:
                            OrderDeliveryStatisticsActivity.start(getThis());
                            break;

                        case 15:
                            OrderStatisticsActivity.start(getThis());
                            break;

                        case 13:
                            // Opens an in-app browser page titled with the sales statistics label,
                            // passing the saved login token as a query parameter.
                            BrowserActivity.start(getThis(), "销量统计", "https://api.station-service.example/api/oa/chart/SingleChartStation.php?Token=" + SPHelper.getToken());
                            break;

                        case 20:
                            // The same menu id opens a different screen by role: the index screen
                            // when isStationUser() is true, otherwise the check screen with the
                            // arguments false and 4.
                            if (isStationUser()) {
                                DeliveryCostFloorCheckIndexActivity.start(getThis());
                            } else {
                                DeliveryCostFloorCheckActivity.start(getThis(), false, 4);
                            }
                            break;

                        case 5:
                            OrderFreeDrinkExamineActivity.start(getThis());
                            break;

                        case 2:
                            StationGroupActivity.start(getThis());
                            break;

                        case 8:
                            MemberBucketMortgageActivity.start(getThis());
                            break;

                        case 1:
                            MemberAddressCodeStatisticActivity.start(getThis());
                            break;

                        case 11:
                            InventoryReturnBucketManageActivity.start(getThis());
                            break;

                        case 16:
                            TicketPromotionActivity.start(getThis());
                            break;

                        case 10:
                            OrderBucketStatisticsActivity.start(getThis());
                            break;

                        case 7:
                            // Like the sales entry, this opens a browser page with the saved token
                            // in its query string.
                            BrowserActivity.start(getThis(), "金牌服务", "https://api.station-service.example/api/web/StationTimelinessLog_Statistic.php?Token=" + SPHelper.getToken());
                            break;

                        case 3:
                            CustomMineActivity.start(this);
                            break;

                        case 6:
                            InventoryManageActivity.start(getThis());
                            break;

                        case 24:
                            InventoryBucketTransferLogActivity.start(getThis()); // 空桶流转记录
                            break;

                        case 22:
                            InventoryNonCompanyBucketRecordActivity.start(getThis()); //杂牌桶记录
                            break;

                        case 23:
                            ProxyPayByPaperTicketActivity.start(getThis()); // 跳转到 代交费
                            break;

                        case 12:
                            MemberWorkerRewardActivity.start(getThis());
                            break;
                    }
                }))
                .show();

    }

    /**
     * Returns an empty list when there is no user or no station; otherwise four groups are always
     * returned, each possibly with role- or flag-dependent entries. Example: when isStationUser()
     * is false and the delivery-fee, station-group and stock-control flags are all 0, the groups
     * hold ids 9, 14, 12, 4, then 8, 16, 1, 5, then 6, 22, 24, then 19, 21.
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
        List<RightChooseMenu> rightChooseMenu = new ArrayList<>();

        List<RightChooseMenu.Child> menuOrder = new ArrayList<>();
        menuOrder.add(new RightChooseMenu.Child(9, "订单查询", R.mipmap.ic_right_menu_order_search));
        menuOrder.add(new RightChooseMenu.Child(14, "配送统计", R.mipmap.ic_right_menu_statistic_delivery));

        // Monthly water statistics (15) and the service statistics page (7) appear only when
        // isStationUser() is true, placed between delivery statistics and rewards.
        if (isStationUser()) {
            menuOrder.add(new RightChooseMenu.Child(15, "月送水统计", R.mipmap.ic_right_menu_statistic_water));
            menuOrder.add(new RightChooseMenu.Child(7, "金服统计", R.mipmap.ic_right_menu_jinfu));
        }

        menuOrder.add(new RightChooseMenu.Child(12, "客户打赏", R.mipmap.ic_right_menu_reward));
        menuOrder.add(new RightChooseMenu.Child(4, "异常订单", R.mipmap.ic_right_menu_error_order));

        rightChooseMenu.add(new RightChooseMenu("订单", menuOrder));

        List<RightChooseMenu.Child> menuCustomer = new ArrayList<>();
        // My customers (3) and owed-bucket management (10) are added first, and only when
        // isStationUser() is true.
        if (isStationUser()) {
            menuCustomer.add(new RightChooseMenu.Child(3, "我的客户", R.mipmap.ic_right_menu_costom));
            menuCustomer.add(new RightChooseMenu.Child(10, "欠桶管理", R.mipmap.ic_right_menu_own_bucket));
        }

        menuCustomer.add(new RightChooseMenu.Child(8, "会员押桶", R.mipmap.ic_right_menu_mortgage));
        menuCustomer.add(new RightChooseMenu.Child(16, "水票促销", R.mipmap.ic_right_menu_water_ticket));
        menuCustomer.add(new RightChooseMenu.Child(1, "客户地址码", R.mipmap.ic_right_menu_address_manager));
        menuCustomer.add(new RightChooseMenu.Child(5, "免费喝水", R.mipmap.ic_right_menu_free_drink));
        rightChooseMenu.add(new RightChooseMenu("客户维系", menuCustomer));
        
        List<RightChooseMenu.Child> menuInventory = new ArrayList<>();
        menuInventory.add(new RightChooseMenu.Child(6, "库存管理", R.mipmap.ic_right_menu_inventory_manage));
        // Sales volume (13) is limited to the case where isStationUser() is true.
        if (isStationUser()) {
            menuInventory.add(new RightChooseMenu.Child(13, "销量统计", R.mipmap.ic_right_menu_sales_volume));
        }
        menuInventory.add(new RightChooseMenu.Child(22, "杂牌桶记录", R.mipmap.ic_right_menu_bucket_no_company));
        menuInventory.add(new RightChooseMenu.Child(24, "空桶流转记录", R.mipmap.ic_right_menu_empty_bucket_company));
        rightChooseMenu.add(new RightChooseMenu("进货、库存", menuInventory));

        List<RightChooseMenu.Child> menuOther = new ArrayList<>();
        menuOther.add(new RightChooseMenu.Child(19, "售后服务", R.mipmap.ic_right_menu_after_sales));
        menuOther.add(new RightChooseMenu.Child(21, "无人货柜", R.mipmap.ic_right_menu_no_container));
        // The delivery-fee entry (20) depends only on the station's delivery-fee flag, not on the
        // user role.
        if (rowStation.getIsDeliveryFee() == 1) {
            menuOther.add(new RightChooseMenu.Child(20, "配送费", R.mipmap.ic_right_menu_delivery_cost));
        }
        // The "其他" group is always added; the return-deposit and station-switch entries are
        // added to it only when stock control or station groups are enabled.
        if (rowStation.getIsStationGroup() == 1 || rowStation.getIsStockControl() == 1) {
            // Return-deposit (11) is added before station switching (2) when both flags are 1.
            if (rowStation.getIsStockControl() == 1) {
                menuOther.add(new RightChooseMenu.Child(11, "押金单退桶", R.mipmap.ic_right_menu_return_mortgage));
            }
            if (rowStation.getIsStationGroup() == 1) {
                menuOther.add(new RightChooseMenu.Child(2, "水站切换", R.mipmap.ic_right_menu_change_station));
            }
        }
        rightChooseMenu.add(new RightChooseMenu("其他", menuOther));

        return rightChooseMenu;
    }

    /**
     * Each pick of a worker type passes the row position on; the list is destroyed on dismiss, so
     * each tap builds a new one.
     */
    private void showSignGridDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择类型", WORKER_TYPE, null,
                        (position, text) -> showStationGridSignDialog(position))
                .show();
    }

    /**
     * Positions 0 and 1 go straight to the grid index screen with that position as its argument.
     * Any other position asks for grid lists of type 3 and shows a toast when none come back,
     * including after a network or parse failure, since those also deliver an empty list.
     */
    private void showStationGridSignDialog(int position) {
        switch (position) {
            case 0:
            case 1:
                StationGridMineIndexActivity.start(getThis(), position);
                break;

            default:
                getStationGridList(3, stationGridList -> {
                    if (CollectionUtils.isEmpty(stationGridList)) {
                        showShort("当前没有网格,请联系管理员添加临时权限");
                    } else {
                        showOrderStationGridSelectDialog(stationGridList);
                    }
                });
                break;
        }
    }

    /**
     * Builds the list of grids this user may not pick and opens the selection dialog with it. The
     * id is read once and used both for the disable check and by the dialog.
     */
    private void showOrderStationGridSelectDialog(final List<StationGrid> stationGrid) {
        final int userId = getCurrentUerId();
        List<Integer> disableWorkerIdList = new ArrayList<>();
        // A grid is disabled when its temporary user list contains the current user id as a whole
        // number.
        for (StationGrid grid : stationGrid) {
            // 反显不可选择的东西
            if (!StringUtils.isEmpty(grid.getTemporaryUserList()) && Arrays.asList(grid.getTemporaryUserList().split("\\D+")).contains(String.valueOf(userId))) {
                disableWorkerIdList.add(grid.getId());
            }
        }
        OrderStationGridSelectDialog.newInstance()
                .setTitle("临时送水员签到")
                .setStationGrid(stationGrid)
                .setDisableWorkerId(disableWorkerIdList)
                .setCurrentUserId(userId)
                .setOnStationGridSelectListener(new OrderStationGridSelectDialog.OnStationGridSelectListener() {
                    @Override
                    public void onStationGridSelect(BaseDialogFragment dialogFragment, HashMap<Integer, StationGrid> selectedGridArr) {
                        // Keeps whichever grid the map iteration yields last; with a single
                        // selection that is the only entry, and an empty map leaves null.
                        StationGrid selectedGrid = null;
                        for (StationGrid grid : selectedGridArr.values()) {
                            selectedGrid = grid;
                        }
                        // Nothing chosen: prompt and keep the dialog open, sending no request.
                        if (null == selectedGrid) {
                            showShort("请选择网格");
                            return;
                        }
                        // The subscription is registered through addDisposable in onSubscribe; the
                        // fragment's dispose logic is not part of this class.
                        StationModel.getInstance()
                                .signToGrid(selectedGrid.getId())
                                .subscribe(new ToastObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onNext(String returnText) {
                                        try {
                                            BaseResult result = com.alibaba.fastjson.JSON.parseObject(returnText, BaseResult.class);
                                            // Only success closes the selection dialog; on failure
                                            // the server message is shown and the dialog stays
                                            // open for another choice.
                                            if (result.isSuccess()) {
                                                dialogFragment.dismiss();
                                                showShort(result.getMessage());
                                            } else {
                                                showShort(result.getMessage());
                                            }

                                        } catch (com.alibaba.fastjson.JSONException e) {
                                            e.printStackTrace();
                                            showParseFail();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getParentFragmentManager(), "OrderStationGridSignDialog");
    }


    /**
     * Answers from the cache when it holds a non-empty list under this key, else loads from
     * StationModel with a loading indicator that onFinish hides. The listener gets an empty list
     * on a network error, a failed result or a parse error, so callers need only check for
     * emptiness.
     */
    private void getStationGridList(int type, final OnStationGridGetListener stationGridGetListener) {
        String userId = "" + getCurrentUerId();
        // The key is the user id followed by the type as text: user 42 asking for type 3 gives
        // "423".
        String key = userId + type;
        if (null == mStationGridMap) {
            mStationGridMap = new ArrayMap<>();
        }
        if (CollectionUtils.isEmpty(mStationGridMap.get(key))) {
            showLoading();
            StationModel.getInstance()
                    .getStationGridList(type)
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            stationGridGetListener.onStationGridGet(new ArrayList<>());
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                StationGridListResult result = com.alibaba.fastjson.JSON.parseObject(returnText, StationGridListResult.class);
                                if (result.isSuccess()) {
                                    if (!CollectionUtils.isEmpty(result.getData())) {
                                        // Only non-empty data is cached, but the listener still
                                        // receives result.getData() as returned, which may be
                                        // empty.
                                        mStationGridMap.put(key, result.getData());
                                    }
                                    stationGridGetListener.onStationGridGet(result.getData());
                                } else {
                                    stationGridGetListener.onStationGridGet(new ArrayList<>());
                                }
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                                stationGridGetListener.onStationGridGet(new ArrayList<>());
                            }
                        }
                    });
        } else {
            stationGridGetListener.onStationGridGet(mStationGridMap.get(key));
        }
    }

    /**
     * Callback for getStationGridList; it may be called synchronously from the cache or later from
     * the network observer.
     */
    private interface OnStationGridGetListener {
        void onStationGridGet(List<StationGrid> stationGrid);
    }


    /**
     * Pager adapter that hands ViewPager2 the pre-built order list fragments by position instead
     * of creating new ones.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's mFragments list via CollectionUtils.size, which gives 0 for
            // null.
            return CollectionUtils.size(mFragments);
        }
    }

    /**
     * Takes the raw scan text. Empty or null input does nothing; any other text vibrates for 200
     * ms and is then routed by substring match, with the first matching prefix winning.
     */
    public void doCode(String UrlStr) {
        Timber.i("doCode" + UrlStr);
        if (!StringUtils.isEmpty(UrlStr)) {
            VibrateUtils.vibrate(200);
            // Address-code links pass their Code query value to submit, which may be null if the
            // parameter is absent.
            if (UrlStr.contains("https://wechat.station-service.example/wechat2/member_address_code.php")) {
                Uri UrlStrUri = Uri.parse(UrlStr);
                String Code = UrlStrUri.getQueryParameter("Code");
                submit(Code);
            } else if (UrlStr.contains("https://wechat.station-service.example/wechat2/coupon_collect/index.php")) {
                Uri UrlStrUri = Uri.parse(UrlStr);
                String SIGN = UrlStrUri.getQueryParameter("SIGN");
                // SIGN is passed through unchecked; only RefereeID must parse as an int for the
                // coupon detail screen to open.
                String RefereeID = UrlStrUri.getQueryParameter("RefereeID");
                // A missing or non-numeric RefereeID is reported as an invalid code.
                try {
                    CouponChannelRefereeDetailActivity.start(getThis(), SIGN, Integer.parseInt(RefereeID));
                } catch (NumberFormatException e) {
                    showLong("当前二维码无效！");
                }
            } else if (UrlStr.contains("http://weixin.qq.com/q/")) {
                StationPromotionQRCodeDetailActivity.start(getThis(), UrlStr);
            } else {
                Timber.i("doCode" + UrlStr);
                showLong("当前二维码无效！");
            }
        }
    }


    /**
     * Looks up an address code with the "AddressCodeInfo" option, showing a loading indicator that
     * onFinish hides.
     */
    public void submit(final String StationCode) {
        showLoading();
        String option = "AddressCodeInfo";
        StationModel.getInstance().getStationScan(StationCode, option).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject obj = new JSONObject(returnText);
                    // A response without "Result" is ignored silently, and a JSON error is only
                    // printed, so in both cases the user sees just the loading indicator vanish.
                    if (obj.has("Result")) {
                        // Result 1 opens the address dialog with ResultArr and its StationID, then
                        // toasts the message. Result -1 goes to noLoginCheck, and any other value
                        // only shows the message.
                        if (obj.getInt("Result") == 1) {
                            JSONObject resultArr = obj.getJSONObject("ResultArr");
                            memberAddressDialog(StationCode, resultArr.getInt("StationID"), resultArr);
                            showShort(obj.getString("Message"));
                        } else if (obj.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(obj.getString("Message"));
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows an address code's details with title and buttons driven by StationID. 0 means no
     * station is bound yet: the dialog offers a bind button. Any other value shows the bound title
     * with only a close button.
     */
    public void memberAddressDialog(final String StationCode, int StationID, JSONObject StationCodeObject) {
        MyDialog.Builder builder = new MyDialog.Builder(getContext());
        View v = View.inflate(getContext(), R.layout.staion_scan_alert_view, null);
        TextView AddressCodeText = (TextView) (v.findViewById(R.id.AddressCode));
        TextView MemberAddressIDText = (TextView) (v.findViewById(R.id.MemberAddressID));
        TextView MemberAddressText = (TextView) (v.findViewById(R.id.MemberAddress));
        TextView StationNameText = (TextView) (v.findViewById(R.id.StationName));
        TextView StationBondTimeText = (TextView) (v.findViewById(R.id.StationBondTime));

        // getString throws on a missing key, so fields after the first missing one keep their
        // layout defaults; the exception is only printed and the dialog still opens.
        try {
            AddressCodeText.setText(StationCodeObject.getString("Code"));
            MemberAddressIDText.setText(StationCodeObject.getString("MemberAddressID"));
            MemberAddressText.setText(StationCodeObject.getString("Address"));
            // An empty station name is shown as a no-binding-record label instead of a blank
            // field.
            StationNameText.setText(!StationCodeObject.getString("StationName").equals("") ? StationCodeObject.getString("StationName") : "无绑定记录");
            StationBondTimeText.setText(StationCodeObject.getString("StationBondTime"));
        } catch (Exception Exception) {
            System.out.println("memberAddressDialog Exception:" + Exception);
        }

        builder.setContentView(v);
        if (StationID == 0) {
            builder.setTitle("客户地址绑定");
        } else {
            builder.setTitle("客户地址已绑定");
        }
        builder.setNegativeButton("关闭", (dialog, which) -> {
            dialog.dismiss();
        });
        if (StationID == 0) {
            // Binding resends the same code with the "StationBinding" option; the original dialog
            // is dismissed before the request starts.
            builder.setPositiveButton("绑定", (dialog, which) -> {
                dialog.dismiss();
                showLoading();
                String option = "StationBinding";
                StationModel.getInstance().getStationScan(StationCode, option).subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        // The binding reply goes through submitDataCall, which on success reopens
                        // this dialog with the new ResultArr; a nonzero StationID then gives the
                        // bound title and no bind button.
                        submitDataCall(StationCode, returnText);
                    }
                });
            });
        }

        builder.create().show();
    }

    /**
     * Handles the binding response the way submit handles a lookup, but without the success toast.
     * Any exception, including JSON errors, is only printed.
     */
    private void submitDataCall(final String StationCode, final String returnText) {
        try {
            // An empty response is reported as a network failure; a response without "Result"
            // shows nothing.
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject obj = new JSONObject(returnText);
                if (obj.has("Result")) {
                    if (obj.getInt("Result") == 1) {
                        JSONObject resultArr = obj.getJSONObject("ResultArr");
                        memberAddressDialog(StationCode, resultArr.getInt("StationID"), resultArr);
                    } else if (obj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(obj.getString("Message"));
                    }
                }
            } else {
                showNetworkFail();
            }
        } catch (Exception Exception) {
            System.out.println("submitDataCall Exception:" + Exception);
        }
    }

}
