/*
 * Hosts the three history lists in a segmented tab bar that swaps them inside flContent. Each tab
 * shows an InventoryReturnBucketHistoryFragment created in initData with type 0, 1 or 2. Labels
 * and fragments are paired by index, so tab i shows the fragment built with type i.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryReturnBucketHistoryIndexFragment extends BaseFragment {

    /**
     * The three labels, in the same order as the fragments added in initData.
     */
    private final String[] STATION_USER_TITLE = {"未审核", "已通过", "已驳回"};
    private final String[] STATION_WORKER_TITLE = {"已通过", "已驳回"};
    private final String[] mTitles = STATION_USER_TITLE;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private SegmentTabLayout stlType;

    public static InventoryReturnBucketHistoryIndexFragment newInstance() {
        Bundle args = new Bundle();
        InventoryReturnBucketHistoryIndexFragment fragment = new InventoryReturnBucketHistoryIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_history_index;
    }

    @Override
    protected void initData() {
        // The order of these adds is what ties each label to a type. For example, the second label
        // shows the list created with type 1.
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(0));
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(1));
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(2));
    }

    @Override
    protected void initViews(View rootView) {
        stlType = (SegmentTabLayout) findViewById(R.id.stlType);
        // The label array and the fragment list both have three entries here, and the tab bar
        // pairs them by position.
        stlType.setTabData(STATION_USER_TITLE, getActivity(), R.id.flContent, mFragments);
    }
}
