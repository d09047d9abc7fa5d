/*
 * Tabbed container with two tabs, receiving material and returning material, each backed by its
 * own fragment. initData creates the two fragments and adds them to mFragments in tab order.
 * initViews passes that same list to the SegmentTabLayout, which shows the matching fragment in
 * the frame layout. The top-right icon opens InventoryDuringMemberActivity.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialReceiveFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialReturnFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryMaterialActivity extends BaseActivity {

    private SegmentTabLayout stlInventoryMaterial;

    /**
     * The titles match mFragments by index, so both must keep the same order.
     */
    private final String[] mTitles = {
            "领料", "退料"
    };

    private InventoryMaterialReceiveFragment mInventoryMaterialReceiveFragment;
    private InventoryMaterialReturnFragment mInventoryMaterialReturnFragment;

    /**
     * Final and created with the field, so the tab layout always gets this one list object, the
     * one initData fills.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();


    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryMaterialActivity.class);
        context.startActivity(starter);
    }

    /**
     * Overload for callers that are fragments: it builds the intent from the fragment's activity
     * and starts from the fragment.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), InventoryMaterialActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_index;
    }

    @Override
    protected String getNavTitle() {
        return "添加出入库记录";
    }

    @Override
    protected void initViews() {
        stlInventoryMaterial =findViewById(R.id.stlInventoryMaterial);
        findViewById(R.id.ivMore).setOnClickListener(v -> {
            InventoryDuringMemberActivity.start(getThis());
        });

        // The fragments are hosted in the flInventoryMaterial frame layout.
        stlInventoryMaterial.setTabData(mTitles,getThis(),R.id.flInventoryMaterial,mFragments);
    }

    @Override
    protected void initData() {
        mInventoryMaterialReceiveFragment= InventoryMaterialReceiveFragment.newInstance();
        mInventoryMaterialReturnFragment= InventoryMaterialReturnFragment.newInstance();

        mFragments.add(mInventoryMaterialReceiveFragment);
        mFragments.add(mInventoryMaterialReturnFragment);
    }

}
