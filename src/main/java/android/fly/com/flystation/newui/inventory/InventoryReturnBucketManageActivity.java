/*
 * Hosts two tabbed fragments, an apply page and a history page, in a segment tab bar that swaps
 * them into one container.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryReturnBucketApplyFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryReturnBucketHistoryIndexFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryReturnBucketManageActivity extends BaseActivity {
    private SegmentTabLayout stlType;

    /**
     * Tab labels are matched to mFragments by index, so both must keep the same order and length.
     */
    private final String[] mTitles = {"申请", "记录"};

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_manage;
    }

    @Override
    protected String getNavTitle() {
        return "纸质押金条退桶";
    }

    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), InventoryReturnBucketManageActivity.class));
    }

    @Override
    protected void initViews() {
        stlType = findViewById(R.id.stlManage);
        // The tab bar gets the mFragments list itself, which initData fills in title order.
        stlType.setTabData(mTitles, getThis(), R.id.flManage, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(InventoryReturnBucketApplyFragment.newInstance());
        mFragments.add(InventoryReturnBucketHistoryIndexFragment.newInstance());
    }
}
