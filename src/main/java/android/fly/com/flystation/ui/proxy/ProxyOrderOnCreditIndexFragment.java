/*
 * Hosts a four-tab segmented control that shows one fragment at a time in a single container: the
 * first tab holds the credit-order add screen, and the other three each show the credit history
 * list for pay status 0, 1 and 2 in tab order.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class ProxyOrderOnCreditIndexFragment extends BaseFragment {
    /**
     * Titles are paired with mFragments by index, so both must keep the same order and count.
     */
    private String[] mTitles = new String[]{"添加签单挂账", "未结账", "处理中", "已结账"};

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private SegmentTabLayout stlMaterialType;

    private int currentTab = 0;

    public static ProxyOrderOnCreditIndexFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOrderOnCreditIndexFragment fragment = new ProxyOrderOnCreditIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // initViews hands this list to setTabData, so all four fragments must already be in it by
        // then.
        mFragments.add(ProxyOrderOnCreditFragment.newInstance());
        mFragments.add(ProxyOderOnCreditHistoryNewFragment.newInstance(0));
        mFragments.add(ProxyOderOnCreditHistoryNewFragment.newInstance(1));
        mFragments.add(ProxyOderOnCreditHistoryNewFragment.newInstance(2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_index;
    }


    @Override
    protected void initViews(View rootView) {
        stlMaterialType = rootView.findViewById(R.id.stlOnCreditContent);
        stlMaterialType.setTabData(mTitles, getActivity(), R.id.flOnCreditContent, mFragments);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only records the chosen index; the fragments and container were given to the tab
                // layout in setTabData.
                currentTab = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

}
