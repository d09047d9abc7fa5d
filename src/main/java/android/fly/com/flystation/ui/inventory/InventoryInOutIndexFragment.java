/*
 * Stock in/out register screen with three segmented tabs, for all, reviewed and discarded records.
 * Each tab is an InventoryInOutListFragment. A button opens the material index screen. initData
 * fills the fragment list and initViews hands it, with the titles, to the tab bar.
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

/**
 * 出入库登记
 */
public class InventoryInOutIndexFragment extends BaseFragment {

    private Button btnAdjust;

    private SegmentTabLayout stlContent;

    /**
     * Tab titles: all, reviewed and discarded, matched by index to the list fragments added in
     * initData.
     */
    private final String[] STATION_USER_TITLE = {"全部", "已审核", "已废弃"};

    /**
     * Final list filled by initData; the tab bar reads it by index alongside STATION_USER_TITLE.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static InventoryInOutIndexFragment newInstance() {
        Bundle args = new Bundle();
        InventoryInOutIndexFragment fragment = new InventoryInOutIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // swallow clicks so they don't reach the views underneath
        findViewById(R.id.llMain).setOnClickListener(v->{

        });
        btnAdjust = findViewById(R.id.btnAdjust);
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(STATION_USER_TITLE, getActivity(), R.id.flContent, mFragments);
        // The adjust button opens the material index screen through the base class navigation.
        btnAdjust.setOnClickListener(view ->
            startFragment(InventoryMaterialIndexFragment.newInstance())
        );
    }

    @Override
    protected void initData() {
        // Each pair is (status, tab index): -1 with 0 for all, 1 with 1 for reviewed, and 2 with 2
        // for discarded. Both numbers go into every page request the list sends.
        mFragments.add(InventoryInOutListFragment.newInstance(-1,0));
        mFragments.add(InventoryInOutListFragment.newInstance(1,1));
        mFragments.add(InventoryInOutListFragment.newInstance(2,2));
    }

    @Override
    protected String getTitle() {
        return "出入库登记";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_in_out_index;
    }

}
