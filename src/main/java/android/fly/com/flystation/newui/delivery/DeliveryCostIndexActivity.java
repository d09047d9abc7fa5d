/*
 * Shows delivery-cost entries in three SegmentTabLayout tabs backed by DeliveryCostListFragment,
 * with an add button that opens DeliveryCostAddActivity.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.delivery.fragment.DeliveryCostListFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 配送费管理
 */
public class DeliveryCostIndexActivity extends BaseActivity {

    private SegmentTabLayout stlContent;
    /**
     * Tab titles line up by index with the fragment arguments -1, 0 and 1 that initData adds.
     */
    private final String[] TITLES = {"全部", "指定客户", "公共"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, DeliveryCostIndexActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.ivAdd).setOnClickListener(view -> {
            DeliveryCostAddActivity.start(getThis());
        });
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(TITLES, getThis(), R.id.flDeliveryCostContent, mFragments);
    }

    @Override
    protected void initData() {
        // Each argument is passed to its fragment as is; keep this order in step with TITLES.
        mFragments.add(DeliveryCostListFragment.newInstance(-1));
        mFragments.add(DeliveryCostListFragment.newInstance(0));
        mFragments.add(DeliveryCostListFragment.newInstance(1));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_index;
    }

    @Override
    protected String getNavTitle() {
        return "配送费列表";
    }
}
