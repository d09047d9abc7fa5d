/*
 * Hosts the floor-check records in four SegmentTabLayout tabs, one DeliveryCostFloorCheckFragment
 * for each of types 1 to 4, and adds a shortcut to the delivery-cost list screen.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.delivery.fragment.DeliveryCostFloorCheckFragment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 楼层审核
 */
public class DeliveryCostFloorCheckIndexActivity extends BaseActivity {

    private SegmentTabLayout stlContent;
    private TextView tvEditCost;
    /**
     * TITLES and mFragments are matched by position, so both need four entries, kept in the same
     * order as the types 1 to 4 added in initData.
     */
    private final String[] TITLES={"待审核","已审核","已驳回","全部"};
    private final ArrayList<Fragment> mFragments=new ArrayList<>();

    public static void start(Fragment context){
        Intent starter = new Intent(context.getActivity(), DeliveryCostFloorCheckIndexActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        tvEditCost=findViewById(R.id.tvEditCost);
        tvEditCost.setOnClickListener(view -> {
            DeliveryCostIndexActivity.start(getThis());
        });
        stlContent=findViewById(R.id.stlContent);
        // setTabData takes the mFragments list that initData fills; the fragment of the selected
        // tab is shown in R.id.flContent.
        stlContent.setTabData(TITLES,getThis(),R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(1));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(2));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(3));
        mFragments.add(DeliveryCostFloorCheckFragment.newInstance(4));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_floor_check_index;
    }

    @Override
    protected String getNavTitle() {
        return "楼层审核";
    }
}
