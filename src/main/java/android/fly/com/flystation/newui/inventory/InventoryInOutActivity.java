/*
 * Shows stock-in and stock-out registrations in three tabs, each a list fragment built with
 * different arguments. A button opens the material screen.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryInOutListFragment;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryInOutActivity extends BaseActivity {

    private SegmentTabLayout stlContent;
    private Button btnAdjust;

    /**
     * The tabs are All, Approved and Discarded; their order must match the fragments added in
     * initData.
     */
    private final String[] STATION_USER_TITLE = {"全部", "已审核", "已废弃"};
    /**
     * This list is created with the field but filled only in initData; setTabData reads the same
     * instance.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryInOutActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_in_out_index;
    }

    @Override
    protected String getNavTitle() {
        return "出入库登记";
    }

    @Override
    protected void initViews() {
        btnAdjust = findViewById(R.id.btnAdjust);
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(STATION_USER_TITLE, getThis(), R.id.flContent, mFragments);
        // The adjust button opens InventoryMaterialActivity rather than acting on the current tab.
        btnAdjust.setOnClickListener(v -> InventoryMaterialActivity.start(getThis()));
    }

    @Override
    protected void initData() {
        // The All tab passes -1 as the first argument, while the other two pass 1 and 2; the
        // second argument always equals the tab's index.
        mFragments.add(InventoryInOutListFragment.newInstance(-1, 0));
        mFragments.add(InventoryInOutListFragment.newInstance(1, 1));
        mFragments.add(InventoryInOutListFragment.newInstance(2, 2));
    }

}
