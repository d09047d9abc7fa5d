/*
 * Hosts the proxy order entry screen as segmented tabs, one fragment per way of creating an order
 * for a customer. initData reads the launch extras and builds the title and fragment lists, adding
 * a self-pickup tab first only when the station has in-store pickup enabled. initViews binds those
 * lists to the tab layout and selects the requested tab. The ivMore button opens the history
 * screen for the face-to-face or on-credit tab. Because the self-pickup tab shifts every index by
 * one, both its visibility and its target are worked out separately for each layout.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderFaceToFaceFragment;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderOnCreditFragment;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderPayNowFragment;
import android.fly.com.flystation.newui.proxy.fragment.ProxySelfPickUpFragment;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 代客添加订单
 */
public class ProxyOrderActivity extends BaseActivity {

    public static void start(Fragment context) {
        start(context, 0);
    }

    public static void start(Fragment context, int currentTab) {
        Intent intent = new Intent(context.getActivity(), ProxyOrderActivity.class);
        intent.putExtra(ARG_CURRENT_TAB, currentTab);
        context.startActivity(intent);
    }

    /**
     * Same as the full overload with canEditMobile defaulting to true.
     */
    public static void start(Fragment context, int currentTab, String orderNum, String mobile, int ticketPackageId, int memberOrderTaskId) {
        start(context, currentTab, orderNum, mobile, ticketPackageId, memberOrderTaskId,true);
    }

    /**
     * Passes the values that prefill the face-to-face tab. initData uses them only when mobile is
     * non-empty or ticketPackageId is positive.
     */
    public static void start(Fragment context, int currentTab, String orderNum, String mobile, int ticketPackageId, int memberOrderTaskId, boolean canEditMobile) {
        Intent intent = new Intent(context.getActivity(), ProxyOrderActivity.class);
        intent.putExtra(ARG_CURRENT_TAB, currentTab);
        intent.putExtra(ARG_MOBILE, mobile);
        intent.putExtra(ARG_TICKET_PACKAGE_ID, ticketPackageId);
        intent.putExtra(ARG_ORDER_NUM, orderNum);
        intent.putExtra(ARG_MEMBER_ORDER_TASK_ID, memberOrderTaskId);
        intent.putExtra(ARG_CAN_EDIT_MOBILE, canEditMobile);
        context.startActivity(intent);
    }

    private static final String ARG_CURRENT_TAB = "_ARG_CURRENT_TAB_";
    private static final String ARG_TICKET_PACKAGE_ID = "_ARG_TICKET_PACKAGE_ID_";
    private static final String ARG_ORDER_NUM = "_ARG_ORDER_NUM_";
    private static final String ARG_MEMBER_ORDER_TASK_ID = "_ARG_MEMBER_ORDER_TASK_ID_";
    private static final String ARG_MOBILE = "_ARG_MOBILE_";
    private static final String ARG_CAN_EDIT_MOBILE = "_ARG_CAN_EDIT_MOBILE_";

    private SegmentTabLayout stlMaterialType;
    private ImageView ivMore;
    /**
     * initData overwrites this with the titles collected in mTitleList, so the order written here
     * is not the order of the tabs.
     */
    private String[] mTitles = {"立即结账", "水票自提", "面对面卖票", "签单挂账"};
    private final List<String> mTitleList = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private int currentTab = 0;

    @Override
    protected void initData() {
        if (getIntent() != null) {
            currentTab = getIntent().getIntExtra(ARG_CURRENT_TAB, 0);
        }
        // With pickup the tabs are self pickup, pay now, face-to-face and on credit (indices 0 to
        // 3); without it they are pay now, face-to-face and on credit (0 to 2).
        if (isInStorePickUp()) {
            mTitleList.add("水票自提");
            mFragments.add(ProxySelfPickUpFragment.newInstance());
        } else {
            // Without the pickup tab, index 2 (face-to-face in the four-tab layout) becomes 1,
            // which is 面对面卖票 in the three-tab list.
            if (currentTab == 2) {
                currentTab = 1;
            }
        }
        mTitleList.add("立即结账");
        mTitleList.add("面对面卖票");
        mTitleList.add("签单挂账");

        // Fragments are added in the same order as the titles above so that position i of each
        // list describes the same tab.
        mFragments.add(ProxyOrderPayNowFragment.newInstance());
        // 面对面卖票
        if (getIntent() != null) {
            String mobile = getIntent().getStringExtra(ARG_MOBILE);
            int ticketPackageId = getIntent().getIntExtra(ARG_TICKET_PACKAGE_ID, 0);
            String orderNum = getIntent().getStringExtra(ARG_ORDER_NUM);
            int memberOrderTaskId = getIntent().getIntExtra(ARG_MEMBER_ORDER_TASK_ID, 0);
            boolean canEditMobile = getIntent().getBooleanExtra(ARG_CAN_EDIT_MOBILE, true);
            // Without a mobile number or a positive package id, the face-to-face tab opens blank.
            // Otherwise all five extras, including orderNum and memberOrderTaskId, are passed into
            // it. Example: an empty mobile and ticketPackageId 0 give the blank form.
            if (StringUtils.isEmpty(mobile) && ticketPackageId <= 0) {
                mFragments.add(ProxyOrderFaceToFaceFragment.newInstance());
            } else {
                mFragments.add(ProxyOrderFaceToFaceFragment.newInstance(orderNum, mobile, ticketPackageId, memberOrderTaskId, canEditMobile));
            }
        } else {
            mFragments.add(ProxyOrderFaceToFaceFragment.newInstance());
        }
        mFragments.add(ProxyOrderOnCreditFragment.newInstance());
        mTitles = mTitleList.toArray(new String[0]);
    }

    @Override
    protected void initViews() {
        ivMore = findViewById(R.id.ivMore);
        stlMaterialType = findViewById(R.id.stlMaterialType);
        // Initial visibility only checks for tab 0; the tab listener below refines it for each
        // layout.
        ivMore.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
        stlMaterialType.setTabData(mTitles, this, R.id.flContent, mFragments);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                if (isInStorePickUp()) {
                    // In the pickup layout neither self pickup (0) nor pay now (1) has a history
                    // screen, so the button is hidden for both.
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
        // Reads currentTab as last set by the listener. Tabs without a history screen do nothing
        // on click.
        ivMore.setOnClickListener(view -> {
            if (isInStorePickUp()) {
                if (currentTab == 2) {
                    ProxyOderFaceToFaceHistoryActivity.start(getThis());
                } else if (currentTab == 3) {
                    ProxyOderOnCreditHistoryActivity.start(getThis());
                }
            } else {
                if (currentTab == 1) {
                    ProxyOderFaceToFaceHistoryActivity.start(getThis());
                } else if (currentTab == 2) {
                    ProxyOderOnCreditHistoryActivity.start(getThis());
                }
            }
        });

        // Selects the starting tab after the listener and click handler are in place.
        stlMaterialType.setCurrentTab(currentTab);
    }

    /**
     * A missing station row counts as no pickup, which gives the three-tab layout.
     */
    private boolean isInStorePickUp() {
        if (getRowStation() != null) {
            return getRowStation().getIsInStorePickUp() == 1;
        }
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order;
    }

    @Override
    protected String getNavTitle() {
        return "代客添加订单";
    }
}
