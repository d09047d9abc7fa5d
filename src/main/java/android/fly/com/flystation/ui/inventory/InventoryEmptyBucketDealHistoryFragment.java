/*
 * Hosts the three empty-bucket history lists behind one segmented tab bar. initData builds the
 * child fragments and initViews hands them, with mTitles, to the tab bar, which swaps them into
 * the history container.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 空桶经营记录
 */
public class InventoryEmptyBucketDealHistoryFragment extends BaseFragment {

    private SegmentTabLayout stlContent;
    private ArrayList<Fragment> fragments;
    private final String[] mTitles = {"杂牌桶兑换", "公司桶报损","空桶售卖"};

    public static InventoryEmptyBucketDealHistoryFragment newInstance(){
        InventoryEmptyBucketDealHistoryFragment fragment = new InventoryEmptyBucketDealHistoryFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(InventoryEmptyBucketDealHistoryTransformFragment.newInstance(1));
        fragments.add(InventoryEmptyBucketDealHistoryBadFragment.newInstance(2));
        fragments.add(InventoryEmptyBucketDealHistorySellFragment.newInstance(1));
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlHistoryContent);
        // Titles and fragments pair by index, so both arrays must keep the same length and order
        // or tabs and pages fall out of step.
        stlContent.setTabData(mTitles,getActivity(),R.id.flHistoryContent,fragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history;
    }

}
