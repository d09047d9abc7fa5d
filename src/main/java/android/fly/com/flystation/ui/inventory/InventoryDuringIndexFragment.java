/*
 * Hosts two tabs of period stock, one per storage place. A segmented tab bar switches between two
 * InventoryDuringFragment instances shown in a frame container.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 期间库存
 */
public class InventoryDuringIndexFragment extends BaseFragment {


    private SegmentTabLayout stlInventoryDuring;

    private final String[] mTitles = {"水站库存", "送水员库存"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static InventoryDuringIndexFragment newInstance() {
        Bundle args = new Bundle();
        InventoryDuringIndexFragment fragment = new InventoryDuringIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during_index;
    }

    @Override
    protected String getTitle() {
        return "期间库存";
    }

    @Override
    protected void initData() {

        // Place 1 is the station and place 2 the delivery worker. The list order matches mTitles,
        // so the first title pairs with place 1 and the second with place 2.
        mFragments.add(InventoryDuringFragment.newInstance(1));
        mFragments.add(InventoryDuringFragment.newInstance(2));
    }

    @Override
    protected void initViews(View rootView) {
        stlInventoryDuring = findViewById(R.id.stlInventoryDuring);

        // setTabData pairs titles and fragments by position and shows them inside
        // flInventoryDuring, so mFragments must already be filled when this runs.
        stlInventoryDuring.setTabData(mTitles, getActivity(), R.id.flInventoryDuring, mFragments);
    }
}
