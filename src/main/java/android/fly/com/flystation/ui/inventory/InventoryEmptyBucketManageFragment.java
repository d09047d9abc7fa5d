/*
 * Top-level empty-bucket screen with two segmented tabs. The first tab hosts the disposal fragment
 * and the second the history screen, which nests its own three history tabs. initData fills the
 * fragment list in the same order as mTitles, and initViews binds both to the tab bar inside the
 * content container.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 空桶经营
 */
public class InventoryEmptyBucketManageFragment extends BaseFragment {

    private SegmentTabLayout stlContent;
    private ArrayList<Fragment> fragments;
    private final String[] mTitles = {"空桶处置","处置记录"};

    public static InventoryEmptyBucketManageFragment newInstance(){
        InventoryEmptyBucketManageFragment fragment = new InventoryEmptyBucketManageFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        // Order matters: index 0 pairs with the disposal title and index 1 with the records title.
        fragments.add(InventoryEmptyBucketDealFragment.newInstance());
        fragments.add(InventoryEmptyBucketDealHistoryFragment.newInstance());
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        // swallow clicks so they don't reach the views underneath
        findViewById(R.id.llContent).setOnClickListener(view->{

        });
        // The tab bar swaps child fragments into the container with this id, and titles and
        // fragments pair by index.
        stlContent.setTabData(mTitles,getActivity(),R.id.flContent,fragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_manage;
    }

    @Override
    protected String getTitle() {
        return "空桶处理";
    }
}
