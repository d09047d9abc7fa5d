/*
 * Hosts three InventoryReturnBucketHistoryFragment lists, for types 0, 1 and 2, behind a segmented
 * tab bar. initData fills the fragment list and initViews hands it, with the titles, to the tab
 * bar, which shows the chosen fragment in the flContent container.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryReturnBucketHistoryIndexFragment extends BaseNewFragment {

    private SegmentTabLayout stlType;

    private final String[] STATION_USER_TITLE = {"未审核", "已通过", "已驳回"};
    private final String[] STATION_WORKER_TITLE = {"已通过", "已驳回"};

    private final String[] mTitles = STATION_USER_TITLE;

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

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

    protected void initData() {
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(0));
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(1));
        mFragments.add(InventoryReturnBucketHistoryFragment.newInstance(2));
    }

    protected void initViews(View rootView) {
        stlType = findViewById(R.id.stlType);
        // The tab bar pairs titles and fragments by position: unreviewed goes with type 0, passed
        // with 1 and rejected with 2. The two arrays must stay the same length and order.
        stlType.setTabData(STATION_USER_TITLE, getActivity(), R.id.flContent, mFragments);

    }
}
