/*
 * Hosts two child fragments, one for receiving material and one for returning it, under a
 * segmented tab bar, plus a "more" icon that opens InventoryDuringMemberFragment. initData builds
 * the fragment list before initViews passes it to setTabData, so the tabs have their pages when
 * the view is set up. onDestroyView calls onMyDestroy on the return fragment before the base class
 * tears down the view.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryMaterialIndexFragment extends BaseFragment {

    private SegmentTabLayout stlInventoryMaterial;
    private LinearLayout llMain;

    /**
     * The tab order must match the order in mFragments: receive first, then return.
     */
    private final String[] mTitles = {
            "领料", "退料"
    };
    private InventoryMaterialReceiveFragment mInventoryMaterialReceiveFragment;
    private InventoryMaterialReturnFragment mInventoryMaterialReturnFragment;

    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    public static InventoryMaterialIndexFragment newInstance() {
        //用于保存需要传递的参数
        Bundle args = new Bundle();

        InventoryMaterialIndexFragment fragment = new InventoryMaterialIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The child fragments are created once here and reused by the tab layout.
        mInventoryMaterialReceiveFragment = InventoryMaterialReceiveFragment.newInstance();
        mInventoryMaterialReturnFragment = InventoryMaterialReturnFragment.newInstance();
        mFragments.add(mInventoryMaterialReceiveFragment);
        mFragments.add(mInventoryMaterialReturnFragment);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_index;
    }

    @Override
    protected String getTitle() {
        return "添加出入库记录";
    }

    @Override
    protected void initViews(View rootView) {
        stlInventoryMaterial = (SegmentTabLayout) findViewById(R.id.stlInventoryMaterial);
        findViewById(R.id.ivMore).setOnClickListener(view -> {
            startFragment(InventoryDuringMemberFragment.newInstance());
        });
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // The listener does nothing, but it makes llMain clickable, so taps on it are consumed
        // there instead of passing to views underneath.
        llMain.setOnClickListener(view -> {

        });

        // The tab layout shows the selected fragment from mFragments inside flInventoryMaterial,
        // pairing each title with the fragment at the same index.
        stlInventoryMaterial.setTabData(mTitles, getActivity(), R.id.flInventoryMaterial,mFragments);
    }

    @Override
    public void onDestroyView() {
        // Only the return fragment gets onMyDestroy; the null check covers a view torn down before
        // initData ran.
        if (mInventoryMaterialReturnFragment != null){
            mInventoryMaterialReturnFragment.onMyDestroy();
        }
        super.onDestroyView();
    }



}
