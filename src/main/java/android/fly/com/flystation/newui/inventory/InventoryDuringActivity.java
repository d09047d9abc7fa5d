/*
 * Hosts two tabs, station stock and delivery worker stock, each an InventoryDuringFragment built
 * with place code 1 or 2. initData fills mFragments and initViews hands that list to the segment
 * tab layout, which pairs titles and fragments by index.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryDuringFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryDuringActivity extends BaseActivity {

    private SegmentTabLayout stlInventoryDuring;
    /**
     * Tab titles in fragment order: index 0 is the station tab and index 1 is the worker tab.
     */
    private final String[] mTitles = {"水站库存", "送水员库存"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryDuringActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        stlInventoryDuring = findViewById(R.id.stlInventoryDuring);
        stlInventoryDuring.setTabData(mTitles,getThis(),R.id.flInventoryDuring,mFragments);
    }

    @Override
    protected void initData() {
        // Built in title order with place codes 1 and 2, so each tab shows the stock of its place.
        mFragments.add(InventoryDuringFragment.newInstance(1));
        mFragments.add(InventoryDuringFragment.newInstance(2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during_index;
    }

    @Override
    protected String getNavTitle() {
        return "期间库存";
    }
}
