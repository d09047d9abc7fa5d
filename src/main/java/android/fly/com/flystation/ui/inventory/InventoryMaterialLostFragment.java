/*
 * Two-tab screen for lost material, with a registration tab and a history tab switched by a
 * segmented tab bar. initData builds the fragment list before initViews hands it to setTabData,
 * which shows the selected fragment inside flContent. The registration tab uses the
 * InventoryMaterialLostAddFragment imported from the newui.inventory.fragment package.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialLostAddFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 物资丢失
 */
public class InventoryMaterialLostFragment extends BaseFragment {

    private SegmentTabLayout stlContent;

    /**
     * Titles are paired by index with the fragments list, so the registration tab must stay first
     * and history second.
     */
    private final String[] mTitles = {
            "丢失登记", "丢失记录"
    };

    private ArrayList<Fragment> fragments;

    public static InventoryMaterialLostFragment newInstance() {
        //用于保存需要传递的参数
        Bundle args = new Bundle();
        InventoryMaterialLostFragment fragment = new InventoryMaterialLostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The list is built here because initViews passes it to the tab layout and expects it to
        // exist already.
        fragments = new ArrayList<>();
        fragments.add(InventoryMaterialLostAddFragment.newInstance());
        fragments.add(InventoryMaterialLostHistoryFragment.newInstance());
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles,
                getActivity(),
                R.id.flContent,
                fragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost;
    }

    @Override
    protected String getTitle() {
        return "物资丢失登记";
    }
}
