/*
 * Hosts the limited-time recharge screen as three segment tabs: activities, payment records and
 * cash-back records. initData puts one fragment per tab into mFragments, and initViews hands that
 * list and the titles to the tab layout, which shows the selected fragment in flContent.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class ChargeActivityLimitIndexFragment extends BaseFragment {

    private SegmentTabLayout stlMaterialType;

    /**
     * Titles pair with mFragments by index, so adding a tab needs a title and a fragment at the
     * same position.
     */
    private final String[] mTitles = {"活动", "付款记录", "返现记录"};

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static ChargeActivityLimitIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        ChargeActivityLimitIndexFragment fragment = new ChargeActivityLimitIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit_index;
    }

    @Override
    protected String getTitle() {
        return "限时充值活动";
    }

    @Override
    protected void initViews(View rootView) {
        stlMaterialType = findViewById(R.id.stlMaterialType);
        // The tabs' fragments are placed in flContent through the host activity passed here.
        stlMaterialType.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void initData() {
        mFragments.add(ChargeActivityLimitFragment.newInstance());
        mFragments.add(ChargeActivityLimitHistoryFragment.newInstance());
        mFragments.add(ChargeActivityLimitCrashHistoryFragment.newInstance());
    }
}
