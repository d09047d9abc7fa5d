/*
 * Hosts the stock-adjustment lists as three segmented tabs and opens a new adjustment form from
 * its button. Each tab is an InventoryAdjustListFragment created with index 0, 1 or 2, under the
 * titles for pending review, approved and rejected.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryAdjustIndexFragment extends BaseFragment {
    private SegmentTabLayout stlContent;
    private Button btnAdjust;

    /**
     * Titles pair with mFragments by position, so both must keep the same order.
     */
    private final String[] STATION_USER_TITLE = {"待审核", "已审核", "已驳回"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static InventoryAdjustIndexFragment newInstance() {
        Bundle args = new Bundle();
        InventoryAdjustIndexFragment fragment = new InventoryAdjustIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        mFragments.add(InventoryAdjustListFragment.newInstance(0));
        mFragments.add(InventoryAdjustListFragment.newInstance(1));
        mFragments.add(InventoryAdjustListFragment.newInstance(2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust_index;
    }

    @Override
    protected String getTitle() {
        return "库存调整";
    }

    @Override
    protected void initViews(View root) {
        // Listens, tied to this fragment's lifecycle, for the "NEED_REFRESH" key that
        // InventoryAdjustFragment sets after a successful save.
        getParentFragmentManager().setFragmentResultListener( "NEED_REFRESH", this, (s, bundle) -> {
        });

        btnAdjust = findViewById(R.id.btnAdjust);
        stlContent = findViewById(R.id.stlContent);
        // setTabData shows the fragment at each title's index in flContent, so mFragments must
        // already be filled by initData.
        stlContent.setTabData(STATION_USER_TITLE, getActivity(), R.id.flContent, mFragments);
        btnAdjust.setOnClickListener(view -> {
            startFragment(new InventoryAdjustFragment());
        });
    }


}
