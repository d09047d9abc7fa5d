/*
 * Hosts the tabs for placing an order on a customer's behalf, with one child fragment per tab
 * shown in `flContent` by a `SegmentTabLayout`. `initData` builds the title and fragment lists,
 * which must stay index-aligned. Their content depends on whether the station supports in-store
 * pickup, and the fragment arguments can prefill the face-to-face tab. `initViews` binds the lists
 * to the tab bar. It also tracks the selected tab so the more button appears only where a history
 * screen exists, and that button opens the face-to-face or on-credit history for the current tab.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 代客户下单
 */
public class ProxyOrderFragment extends BaseFragment {

    /**
     * Bundle keys; all of them are read back in `initData`.
     */
    private static final String ARG_CURRENT_TAB = "_ARG_CURRENT_TAB_";
    private LinearLayout llMain;
    private SegmentTabLayout stlMaterialType;
    private ImageView ivMore;
    /**
     * Replaced at the end of `initData` by the titles actually built, so this initial order is
     * never shown.
     */
    private String[] mTitles = {"立即结账", "水票自提", "面对面卖票", "签单挂账"};
    private final List<String> mTitleList = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Index of the selected tab. It starts from the argument and is updated by the tab listener,
     * and the more button uses it to choose a history screen.
     */
    private int currentTab = 0;

    public static ProxyOrderFragment newInstance() {
        return newInstance(0);
    }

    public static ProxyOrderFragment newInstance(int currentTab) {
        ProxyOrderFragment fragment = new ProxyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CURRENT_TAB, currentTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String ARG_MOBILE = "_ARG_MOBILE_";
    private static final String ARG_TICKET_PACKAGE_ID = "_ARG_TICKET_PACKAGE_ID_";
    private static final String ARG_ORDER_NUM = "_ARG_ORDER_NUM_";
    private static final String ARG_MEMBER_ORDER_TASK_ID = "_ARG_MEMBER_ORDER_TASK_ID_";
    private static final String ARG_CAN_EDIT_MOBILE = "_ARG_CAN_EDIT_MOBILE_";

    public static ProxyOrderFragment newInstance(int currentTab,
                                                 String orderNum,
                                                 String mobile,
                                                 int ticketPackageId,
                                                 int memberOrderTaskId) {
        // Without an explicit flag, the mobile number stays editable.
        return newInstance(currentTab, orderNum, mobile, ticketPackageId, memberOrderTaskId, true);
    }


    public static ProxyOrderFragment newInstance(int currentTab, String orderNum, String mobile, int ticketPackageId, int memberOrderTaskId, boolean canEditMobile) {
        ProxyOrderFragment fragment = new ProxyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CURRENT_TAB, currentTab);
        bundle.putString(ARG_MOBILE, mobile);
        bundle.putInt(ARG_TICKET_PACKAGE_ID, ticketPackageId);
        bundle.putString(ARG_ORDER_NUM, orderNum);
        bundle.putInt(ARG_MEMBER_ORDER_TASK_ID, memberOrderTaskId);
        bundle.putBoolean(ARG_CAN_EDIT_MOBILE, canEditMobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order;
    }

    @Override
    protected String getTitle() {
        return "代客添加订单";
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            currentTab = getArguments().getInt(ARG_CURRENT_TAB, 0);
        }
        // With in-store pickup the tabs are pickup, pay now, face-to-face and on credit, so
        // face-to-face is index 2. Without it only three tabs exist and face-to-face becomes index
        // 1.
        if (isInStorePickUp()) {
            mTitleList.add("水票自提");
            mFragments.add(ProxySelfPickUpFragment.newInstance());
        } else {
            // Maps a requested index of 2 onto the face-to-face tab in the three-tab layout.
            if (currentTab == 2) {
                currentTab = 1;
            }
        }
        // These titles are added in the same order as the fragments below, so index i of each list
        // describes the same tab.
        mTitleList.add("立即结账");
        mTitleList.add("面对面卖票");
        mTitleList.add("签单挂账");
        mFragments.add(ProxyOrderPayNowFragment.newInstance());

        if (getArguments() != null) {
            String mobile = getArguments().getString(ARG_MOBILE, "");
            int ticketPackageId = getArguments().getInt(ARG_TICKET_PACKAGE_ID, 0);
            String orderNum = getArguments().getString(ARG_ORDER_NUM, "");
            int memberOrderTaskId = getArguments().getInt(ARG_MEMBER_ORDER_TASK_ID, 0);
            boolean canEditMobile = getArguments().getBoolean(ARG_CAN_EDIT_MOBILE, true);
            // The face-to-face tab is prefilled only when a mobile number or a positive package id
            // was passed. Otherwise it starts blank.
            if (StringUtils.isEmpty(mobile) && ticketPackageId <= 0) {
                mFragments.add(ProxyOrderFaceToFaceFragment.newInstance());
            } else {
                mFragments.add(ProxyOrderFaceToFaceFragment.newInstance(orderNum, mobile, ticketPackageId, memberOrderTaskId, canEditMobile));
            }
        } else {
            mFragments.add(ProxyOrderFaceToFaceFragment.newInstance());
        }
        mFragments.add(ProxyOrderOnCreditFragment.newInstance());
        // Rebuilds `mTitles` from the list so its length and order match `mFragments` for
        // `setTabData`.
        mTitles = mTitleList.toArray(new String[0]);
    }

    /**
     * True only when the current station exists and its `getIsInStorePickUp()` equals 1.
     */
    private boolean isInStorePickUp() {
        if (getRowStation() != null) {
            if (getRowStation().getIsInStorePickUp() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(View view) {
        llMain = findViewById(R.id.llMain);
        ivMore = view.findViewById(R.id.ivMore);
        stlMaterialType = view.findViewById(R.id.stlMaterialType);
        // Sets the starting visibility from `currentTab` alone. The listener below recomputes it
        // for each layout when a tab is selected.
        ivMore.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
        // An empty listener still makes the layout clickable, so taps on it are consumed here.
        llMain.setOnClickListener(view1 -> {

        });
        stlMaterialType.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                // In the four-tab layout the first two tabs have no history screen. In the
                // three-tab layout only pay now (index 0) lacks one.
                if (isInStorePickUp()) {
                    if (currentTab == 0 || currentTab == 1) {
                        ivMore.setVisibility(View.GONE);
                    } else {
                        ivMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (currentTab == 0) {
                        ivMore.setVisibility(View.GONE);
                    } else {
                        ivMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Index-to-screen mapping follows the layout: face-to-face history is index 2 or 1, and
        // on-credit history is index 3 or 2.
        ivMore.setOnClickListener(view1 -> {
            if (isInStorePickUp()) {
                if (currentTab == 2) {
                    startFragment(ProxyOderFaceToFaceHistoryFragment.newInstance());
                } else if (currentTab == 3) {
                    startFragment(ProxyOderOnCreditHistoryFragment.newInstance());
                }
            } else {
                if (currentTab == 1) {
                    startFragment(ProxyOderFaceToFaceHistoryFragment.newInstance());
                } else if (currentTab == 2) {
                    startFragment(ProxyOderOnCreditHistoryFragment.newInstance());
                }
            }
        });
        // Applied after the data and listener are set, so the initially requested tab is the one
        // shown.
        stlMaterialType.setCurrentTab(currentTab);
    }
}
