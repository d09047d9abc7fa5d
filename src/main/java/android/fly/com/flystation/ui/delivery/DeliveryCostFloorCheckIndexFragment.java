/*
 * Hosts the floor-review page: four tabs, each a DeliveryCostFloorCheckFragment, plus a link to
 * fee management. initData fills mFragments before initViews hands them to SegmentTabLayout, which
 * pairs them with TITLES by position.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 楼层审核主页
 */
public class DeliveryCostFloorCheckIndexFragment extends BaseFragment {
    private TextView tvEditCost;
    private SegmentTabLayout stlContent;
    /**
     * Tab i shows mFragments.get(i), so these titles and the types added in initData must stay in
     * the same order.
     */
    private final String[] TITLES = {"待审核", "已审核", "已驳回", "全部"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static DeliveryCostFloorCheckIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        DeliveryCostFloorCheckIndexFragment fragment = new DeliveryCostFloorCheckIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Types 1 to 3 select their own filters in the child's initData; type 4 has no case there
        // and gets the default filters.
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(1));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(2));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(3));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(4));
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener makes the root clickable, so taps on it are consumed here rather than
        // reaching views underneath.
        findViewById(R.id.llMain).setOnClickListener(v -> {});
        tvEditCost = findViewById(R.id.tvEditCost);
        tvEditCost.setOnClickListener(v -> startFragment(DeliveryCostIndexFragment.newInstance()));

        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(TITLES, getActivity(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_floor_check_index;
    }

    @Override
    protected String getTitle() {
        return "楼层审核";
    }
}
