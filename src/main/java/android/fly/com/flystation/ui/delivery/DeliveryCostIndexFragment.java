/*
 * Hosts fee management as three tabs of DeliveryCostListFragment, plus an add button that opens
 * DeliveryCostAddFragment.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 配送费管理主页
 */
public class DeliveryCostIndexFragment extends BaseFragment {
    private SegmentTabLayout stlContent;
    /**
     * Paired by position with the fragments added in initData; keep both in the same order.
     */
    private final String[] TITLES = {"全部", "指定客户", "公共"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static DeliveryCostIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        DeliveryCostIndexFragment fragment = new DeliveryCostIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Types -1, 0 and 1 are passed as-is to each tab's list fragment.
        mFragments.add(DeliveryCostListFragment.newInstance(-1));
        mFragments.add(DeliveryCostListFragment.newInstance(0));
        mFragments.add(DeliveryCostListFragment.newInstance(1));
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener makes the root clickable, so taps are consumed here and do not reach
        // views beneath.
        findViewById(R.id.llMain).setOnClickListener(v -> {});
        findViewById(R.id.ivAdd).setOnClickListener(v -> startFragment(DeliveryCostAddFragment.newInstance()));
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(TITLES, getActivity(), R.id.flDeliveryCostContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_index;
    }

    @Override
    protected String getTitle() {
        return "配送费列表";
    }
}
