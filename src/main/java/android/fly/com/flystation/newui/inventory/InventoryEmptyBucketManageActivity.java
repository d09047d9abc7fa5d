/*
 * Hosts two switchable tabs, one for disposing of empty buckets and one for the history of past
 * disposals. The tab bar swaps the two fragments inside the flContent container.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryEmptyBucketDealFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryEmptyBucketDealHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryEmptyBucketManageActivity extends BaseActivity {
    private SegmentTabLayout stlContent;

    /**
     * The tab titles are in the same order as the fragments added in initData, so index 0 is
     * disposal and index 1 is the record list.
     */
    private final String[] mTitles = {"空桶处置", "处置记录"};
    private ArrayList<Fragment> fragments;

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryEmptyBucketManageActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_manage;
    }

    @Override
    protected String getNavTitle() {
        return "空桶处理";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        // fragments is assigned only in initData, so the tab bar receives a real list only if
        // initData has already run.
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, fragments);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(InventoryEmptyBucketDealFragment.newInstance());
        fragments.add(InventoryEmptyBucketDealHistoryFragment.newInstance());
    }
}
