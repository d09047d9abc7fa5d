/*
 * Shows stock adjustments in three tabs by review state, each an InventoryAdjustListFragment
 * created with index 0, 1 or 2 in title order, and offers a button that opens
 * InventoryAdjustActivity to file a new one. initViews relies on initData having filled mFragments
 * first, since setTabData pairs those fragments with the titles by position.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryAdjustListFragment;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 待审核, 已审核, 已驳回
 */
public class InventoryAdjustCheckActivity extends BaseActivity {
    private Button btnAdjust;
    private SegmentTabLayout stlContent;
    private final String[] STATION_USER_TITLE = {"待审核", "已审核", "已驳回"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryAdjustCheckActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        btnAdjust = findViewById(R.id.btnAdjust);
        stlContent = findViewById(R.id.stlContent);

        stlContent.setTabData(STATION_USER_TITLE, getThis(), R.id.flContent, mFragments);

        // Opens the adjustment form on top of this screen; no result is read back here.
        btnAdjust.setOnClickListener(view -> InventoryAdjustActivity.start(getThis()));
    }

    @Override
    protected void initData() {
        // The index passed equals the tab position, so tab n lists adjustments in state n.
        mFragments.add(InventoryAdjustListFragment.newInstance(0));
        mFragments.add(InventoryAdjustListFragment.newInstance(1));
        mFragments.add(InventoryAdjustListFragment.newInstance(2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust_index;
    }

    @Override
    protected String getNavTitle() {
        return "库存调整";
    }
}
