/*
 * Hosts the order screen: a toolbar with scan, location, add and menu icons above a sliding tab
 * strip bound to a ViewPager. initData creates the page list that the pager adapter reads, so it
 * must run before the pager is first laid out. The scan icon shows a notice popup while permission
 * is missing, requests the scan permissions through PermissionX, and opens the scanner only on a
 * full grant. The menu icon builds grouped items from the user's role and the station flags, shows
 * them in a popup, and maps the chosen item's id to the fragment it opens.
 */
package android.fly.com.flystation.ui.order;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RightChooseMenu;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.event.LocationPermissionEvent;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.PermissionRequestNoteDialog;
import android.fly.com.flystation.ui.bucket.OrderBucketStatisticsIndexFragment;
import android.fly.com.flystation.ui.common.StationCharIndexFragment;
import android.fly.com.flystation.ui.common.StationScanFragment;
import android.fly.com.flystation.ui.common.StationTimelinessLogStatisticFragment;
import android.fly.com.flystation.ui.common.TicketPromotionMemberListFragment;
import android.fly.com.flystation.ui.custom.CustomLostFragment;
import android.fly.com.flystation.ui.custom.CustomMineFragment;
import android.fly.com.flystation.ui.inventory.InventoryManageFragment;
import android.fly.com.flystation.ui.inventory.InventoryReturnBucketManageFragment;
import android.fly.com.flystation.ui.member.MemberAddressCodeStatisticFragment;
import android.fly.com.flystation.ui.member.MemberBucketImpawnRefundFragment;
import android.fly.com.flystation.ui.member.MemberWorkerRewardFragment;
import android.fly.com.flystation.ui.order.dialog.OrderRightChooseViewDialog;
import android.fly.com.flystation.ui.promotion.fragment.FreeDrinkExamineFragment;
import android.fly.com.flystation.ui.proxy.ProxyOrderFragment;
import android.fly.com.flystation.ui.station.StationGroupFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OrderIndexFragment extends BaseFragment {
    private ImageView ivScanCode;
    private ImageView ivLocation;
    private TextView tvTitle;
    private ImageView ivAdd;
    private ImageView ivRightMenu;
    private View vRedPoint;
    private LinearLayout llNoNetwork;
    private SlidingTabLayout srlContent;
    private ViewPager vpContent;

    /**
     * Pages backing the pager; MyPagerAdapter reads its count and items from here, so it must
     * never hold more entries than mTitles has.
     */
    private List<Fragment> mFragments;

    /**
     * Built on the first scan tap and then kept, because isDestroyOnDismiss(false) lets the same
     * popup instance be shown again on later taps.
     */
    private BasePopupView scanPopupView;

    /**
     * Replaced on every menu tap; kept as a field so the item callback built in showRightMenu can
     * dismiss the popup it belongs to.
     */
    private BasePopupView rightMenuPopupView;

    private OrderIndexFragment.MyPagerAdapter mAdapter;

    /**
     * Tab titles (unprocessed, delivering, completed), looked up by page position in getPageTitle.
     */
    private final String[] mTitles = {
            "未处理", "配送中", "已完成"
    };


    public static OrderIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderIndexFragment fragment = new OrderIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores mb under the argument key "Mobile"; the no-argument factory leaves the bundle empty.
     */
    public static OrderIndexFragment newInstance(String mb) {
        Bundle bundle = new Bundle();
        bundle.putString("Mobile", mb);
        OrderIndexFragment fragment = new OrderIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // The adapter's getCount dereferences this list, so it has to exist before the ViewPager
        // asks for its count.
        mFragments = new ArrayList<>();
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
        srlContent = (SlidingTabLayout) findViewById(R.id.srlContent);
        vpContent = (ViewPager) findViewById(R.id.vpContent);

        // Opens ProxyOrderFragment through the base class's startFragment, with no arguments.
        ivAdd.setOnClickListener(view -> {
            startFragment(ProxyOrderFragment.newInstance());
        });

        ivLocation.setOnClickListener(view -> {

            // The explanation dialog appears only when location permission is missing; confirming
            // posts a LocationPermissionEvent on the default EventBus, so any request happens in
            // whatever subscribes to it, and cancelling does nothing.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
                PermissionRequestNoteDialog.newInstance(PermissionHelper.getLocationPermission()).setListener(new PermissionRequestNoteDialog.OnPermissionRequestNoteListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new LocationPermissionEvent());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(getParentFragmentManager(), "PermissionRequestNoteDialog");
            } else {
                // Permission is already held, so only a short toast is shown and nothing is
                // requested.
                showShort("以获取定位权限，无需再次获取");
            }
        });

        ivScanCode.setOnClickListener(view -> {
            // Lazily created once; later taps reuse the same popup, anchored to this fragment's
            // root view and sliding in from the top.
            if (scanPopupView == null) {
                scanPopupView = new XPopup.Builder(getContext())
                        .atView(getView())
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于扫描优惠码、水站信息码、获取本地图片识别优惠码、水站信息码等场景"));
            }

            // The notice is shown only while permission is missing, but the PermissionX request
            // below runs on every tap either way.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                scanPopupView.show();
            }


            // Denied permissions first get a reason dialog, and permanently denied ones a dialog
            // pointing to the app settings, before the result callback runs.
            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                    .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        // Dismissed on every result, granted or not; the scanner then opens only
                        // if every requested permission was granted, so a partial grant just
                        // closes the notice.
                        scanPopupView.dismiss();
                        if (allGranted) {
                            startFragment(new StationScanFragment());
                        }
                    });
        });

        // The method reference passes the tapped icon itself, which becomes the popup's anchor.
        ivRightMenu.setOnClickListener(this::showRightMenu);

        // setViewPager needs the adapter already attached, which is why the tab strip is bound
        // only after setAdapter.
        mAdapter = new OrderIndexFragment.MyPagerAdapter(getParentFragmentManager());
        vpContent.setAdapter(mAdapter);
        srlContent.setViewPager(vpContent);
    }

    /**
     * Each tap builds a fresh popup anchored to the tapped view and placed to its right, filled
     * with a freshly computed menu list, so role or station changes show up on the next open.
     */
    private void showRightMenu(View view) {
        rightMenuPopupView =
                new XPopup.Builder(getContext())
                        .autoOpenSoftInput(false)
                        .atView(view)
                        .popupPosition(PopupPosition.Right)//与要依附的View水平对齐方式
                        .hasStatusBarShadow(false)
                        .setPopupCallback(new SimpleCallback())
                        .asCustom(new
                                OrderRightChooseViewDialog(getContext(), getMenuList(), child -> {


                                    // Closes the popup first, then starts the destination for the
                                    // chosen id.
                                    if (rightMenuPopupView != null) {
                                        rightMenuPopupView.dismiss();
                                    }
                                    // Ids here must match the ones assigned in getMenuList; each
                                    // id listed there has a case, and an id without one only
                                    // closes the popup. For example, tapping 订单查询 (id 9) opens
                                    // OrderSearchFragment.
                                    switch (child.getId()) {
                                        case 14://配送统计
                                            startFragment(new OrderDeliveryStatisticsFragment());
                                            break;
                                        case 15://月送水统计
                                            startFragment(new OrderStatisticsFragment());
                                            break;
                                        case 4://异常订单

                                            startFragment(new OrderErrorFragment());
                                            break;
                                        case 5://免费喝水

                                            startFragment(FreeDrinkExamineFragment.newInstance());
                                            break;
                                        case 12://客户打赏
                                            startFragment(new MemberWorkerRewardFragment());
                                            break;
                                        case 6://库存管理
                                            startFragment(new InventoryManageFragment());
                                            break;
                                        case 3://我的客户
                                            startFragment(CustomMineFragment.newInstance(true));
                                            break;
                                        case 7://金服统计
                                            startFragment(new StationTimelinessLogStatisticFragment());
                                            break;
                                        case 2://切换水站
                                            startFragment(new StationGroupFragment());
                                            break;
                                        case 8://会员押桶

                                            startFragment(new MemberBucketImpawnRefundFragment());
                                            break;
                                        case 1:
                                            startFragment(new MemberAddressCodeStatisticFragment());
                                            break;

                                        case 9:
                                            startFragment(new OrderSearchFragment());
                                            break;
                                        case 11:
                                            startFragment(InventoryReturnBucketManageFragment.newInstance());
                                            break;
                                        case 13:
                                            startFragment(new StationCharIndexFragment());
                                            break;
                                        case 17:
                                            startFragment(new CustomLostFragment());
                                            break;
                                        case 10:
                                            startFragment(OrderBucketStatisticsIndexFragment.newInstance());
                                            break;
                                        case 16:
                                            startFragment(new TicketPromotionMemberListFragment());
                                            break;
                                        case 19:
                                            startFragment(OrderAfterSaleListFragment.newInstance());
                                            break;
                                        default:

                                            break;
                                    }

                                }))
                        .show();
    }


    /**
     * Builds four groups in fixed order: orders, customer upkeep, stock, other. Items for station
     * users only (ids 15, 7, 3, 13) are skipped otherwise, so a non-station user's order group
     * holds ids 9, 14, 12, 4 while a station user's holds 9, 14, 15, 7, 12, 4.
     */
    private List<RightChooseMenu> getMenuList() {
        List<RightChooseMenu> menuList = new ArrayList<>();
        // getUserDetail must return non-null here, since toString is called on the result straight
        // away.
        ContentValues userInfo = getUserDetail();
        Timber.i("getMenuList" + userInfo.toString());

        List<RightChooseMenu.Child> orderList = new ArrayList<>();
        orderList.add(new RightChooseMenu.Child(9, "订单查询", R.mipmap.ic_right_menu_order_search));
        orderList.add(new RightChooseMenu.Child(14, "配送统计", R.mipmap.ic_right_menu_statistic_delivery));
        if (isStationUser()) {
            orderList.add(new RightChooseMenu.Child(15, "月送水统计", R.mipmap.ic_right_menu_statistic_water));
            orderList.add(new RightChooseMenu.Child(7, "金服统计", R.mipmap.ic_right_menu_jinfu));
        }
        orderList.add(new RightChooseMenu.Child(12, "客户打赏", R.mipmap.ic_right_menu_reward));
        orderList.add(new RightChooseMenu.Child(4, "异常订单", R.mipmap.ic_right_menu_error_order));
        menuList.add(new RightChooseMenu("订单", orderList));

        List<RightChooseMenu.Child> customList = new ArrayList<>();
        if (isStationUser()) {
            customList.add(new RightChooseMenu.Child(3, "我的客户", R.mipmap.ic_right_menu_costom));
        }
        customList.add(new RightChooseMenu.Child(10, "欠桶管理", R.mipmap.ic_right_menu_own_bucket));
        customList.add(new RightChooseMenu.Child(8, "会员押桶", R.mipmap.ic_right_menu_mortgage));
        customList.add(new RightChooseMenu.Child(16, "水票促销", R.mipmap.ic_right_menu_water_ticket));
        customList.add(new RightChooseMenu.Child(1, "客户地址码", R.mipmap.ic_right_menu_address_manager));
        customList.add(new RightChooseMenu.Child(5, "免费喝水", R.mipmap.ic_right_menu_free_drink));
        menuList.add(new RightChooseMenu("客户维系", customList));

        List<RightChooseMenu.Child> inventoryList = new ArrayList<>();
        inventoryList.add(new RightChooseMenu.Child(6, "库存管理", R.mipmap.ic_right_menu_inventory_manage));
        if (isStationUser()) {
            inventoryList.add(new RightChooseMenu.Child(13, "销量统计", R.mipmap.ic_right_menu_sales_volume));
        }
        menuList.add(new RightChooseMenu("进货、库存", inventoryList));

        // Station flags come from the JSON string stored under "RowStation"; a missing or
        // unparsable value yields null, and the "其他" group then holds after-sales alone.
        RowStation station = JSON.parseObject(userInfo.getAsString("RowStation"), RowStation.class);
        List<RightChooseMenu.Child> otherList = new ArrayList<>();
        otherList.add(new RightChooseMenu.Child(19, "售后服务", R.mipmap.ic_right_menu_after_sales));
        // The "其他" group, with the always-added after-sales item, is always shown; the
        // return-deposit and station-switch items are added when the station uses stock control or
        // is a group.
        if (station != null && (station.getIsStationGroup() == 1 || station.getIsStockControl() == 1)) {
            // Worked example: stock control 1 and group 0 gives ids 19 then 11; both flags at 1
            // gives 19, 11, 2.
            if (station.getIsStockControl() == 1)
                otherList.add(new RightChooseMenu.Child(11, "押金单退桶", R.mipmap.ic_right_menu_return_mortgage));
            if (station.getIsStationGroup() == 1) {
                otherList.add(new RightChooseMenu.Child(2, "水站切换", R.mipmap.ic_right_menu_change_station));
            }
        }
        menuList.add(new RightChooseMenu("其他", otherList));
        return menuList;
    }

    @Override
    protected int getContentViewId() {
        // The layout must define every id looked up in initViews, otherwise the lookups return
        // null and setting the listeners throws NullPointerException.
        return R.layout.fg_order_index;
    }

    /**
     * Serves pages straight from mFragments and titles from mTitles by the same position, so the
     * two must stay aligned; a fourth page would make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {


        /**
         * The one-argument super constructor keeps the legacy behaviour, where pages next to the
         * current one are kept resumed and only receive a user-visible hint.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from mFragments, not mTitles, so the page list alone decides how
            // many tabs appear; an empty list shows none.
            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
