/*
 * Builds a history screen with three tabs, each backed by its own child fragment. initData creates
 * the child fragments in the same order as mTitles, and initViews passes both to the
 * SegmentTabLayout, which shows the selected child inside the flHistoryContent container.
 * initViews reads fragments, so it depends on initData having filled the list first.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 空桶处理记录：杂牌桶兑换、公司桶报损、空桶售卖
 */
public class InventoryEmptyBucketDealHistoryFragment extends BaseNewFragment {

    /**
     * Index i here labels fragments.get(i), so the titles and the fragment list must keep the same
     * length and order.
     */
    private final String[] mTitles={"杂牌桶兑换","公司桶报损","空桶售卖"};

    private SegmentTabLayout stlContent;
    private ArrayList<Fragment> fragments;

    public static InventoryEmptyBucketDealHistoryFragment newInstance() {
        return new InventoryEmptyBucketDealHistoryFragment();
    }
    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        // The int passed here becomes the type sent with every transformList request that tab
        // makes.
        fragments.add(InventoryEmptyBucketDealHistoryTransformFragment.newInstance(1));
        fragments.add(InventoryEmptyBucketDealHistoryBadFragment.newInstance(2));
        fragments.add(InventoryEmptyBucketDealHistorySellFragment.newInstance(1));
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = (SegmentTabLayout) findViewById(R.id.stlHistoryContent);
        stlContent.setTabData(mTitles,getActivity(),R.id.flHistoryContent,fragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history;
    }
}
