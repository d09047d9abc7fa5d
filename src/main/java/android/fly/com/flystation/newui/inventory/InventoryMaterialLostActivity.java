/*
 * Tabbed container with two tabs: one for recording lost material and one for its history.
 * initData creates the fragment list, and initViews hands it to the SegmentTabLayout, which shows
 * each fragment in the content frame.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialLostAddFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialLostHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryMaterialLostActivity extends BaseActivity {

    /**
     * Null until initData runs, so initData must run before initViews for the tab layout to get a
     * list.
     */
    private ArrayList<Fragment> fragments;
    private SegmentTabLayout stlContent;

    /**
     * The titles match the fragments by index: add, then history.
     */
    private final String[] mTitles = {
            "丢失登记","丢失记录"
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryMaterialLostActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost;
    }

    @Override
    protected String getNavTitle() {
        return "物资丢失登记";
    }

    @Override
    protected void initViews() {
        stlContent=findViewById(R.id.stlContent);

        stlContent.setTabData(mTitles,getThis(),R.id.flContent,fragments);
    }

    @Override
    protected void initData() {
        fragments=new ArrayList<>();
        // The order here must match mTitles.
        fragments.add(InventoryMaterialLostAddFragment.newInstance());
        fragments.add(InventoryMaterialLostHistoryFragment.newInstance());
    }
}
