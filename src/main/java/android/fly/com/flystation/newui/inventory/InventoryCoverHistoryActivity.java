/*
 * Shows two record lists behind a segmented tab bar. initData fills mFragments with the gift
 * fragment and then the self-use fragment, and initViews hands them to SegmentTabLayout with
 * titles in the same order, swapping them into flContent. Because setTabData uses mFragments, the
 * list must be filled before initViews runs.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryCoverHistoryGiftFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryCoverHistorySelfFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryCoverHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryCoverHistoryActivity.class);
        context.startActivity(intent);
    }

    private SegmentTabLayout stlContent;

    /**
     * Titles match mFragments by index, so the order of both must stay aligned.
     */
    private final String[] STATION_USER_TITLE = {"赠送客户", "水站自用"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history;
    }

    @Override
    protected String getNavTitle() {
        return "物料领取记录";
    }

    @Override
    protected void initData() {
        mFragments.add(InventoryCoverHistoryGiftFragment.newInstance());
        mFragments.add(InventoryCoverHistorySelfFragment.newInstance());
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(STATION_USER_TITLE, getThis(), R.id.flContent, mFragments);
    }
}
