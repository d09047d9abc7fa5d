/*
 * Top-level screen that shows two tabs in a segmented bar, swapping them inside flManage: the
 * apply screen first and the three-tab history index second. getTitle supplies the heading shown
 * for the screen.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryReturnBucketManageFragment extends BaseFragment {
    /**
     * The labels pair with mFragments by position: the first label shows the apply fragment and
     * the second shows the history index.
     */
    private final String[] mTitles = {"申请", "记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private SegmentTabLayout stlType;

    public static InventoryReturnBucketManageFragment newInstance() {
        Bundle args = new Bundle();
        InventoryReturnBucketManageFragment fragment = new InventoryReturnBucketManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_manage;
    }

    @Override
    protected String getTitle() {
        return "纸质押金条退桶";
    }

    @Override
    protected void initData() {
        // The add order must match the label order in mTitles.
        mFragments.add(InventoryReturnBucketApplyFragment.newInstance());
        mFragments.add(InventoryReturnBucketHistoryIndexFragment.newInstance());
    }

    @Override
    protected void initViews(View rootView) {
        // Setting any click listener makes llContent clickable. Taps on its empty area are then
        // used up by this no-op instead of reaching the views underneath.
        findViewById(R.id.llContent).setOnClickListener(view -> {
            // 屏蔽
        });
        stlType = (SegmentTabLayout) findViewById(R.id.stlManage);
        // The bar and the container used here are stlManage and flManage, even though the field is
        // named stlType.
        stlType.setTabData(mTitles, getActivity(), R.id.flManage, mFragments);
    }
}
