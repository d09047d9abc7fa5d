/*
 * Hosts three status tabs for reviewing free-drink event applications, each backed by a list
 * fragment, plus a link to the event list screen. initData fills mFragments in title order with
 * list fragments created with statuses 1, 2 and 3. initViews binds those fragments to the segment
 * tabs inside the flContent container and selects index 1.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.order.fragment.OrderFreeDrinkExamineListFragment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OrderFreeDrinkExamineActivity extends BaseActivity {
    private SegmentTabLayout stlMaterialType;
    private TextView tvActivityDetails;
    private final String[] mTitles = {
            "待处理", "已通过", "已驳回"
    };

    /**
     * Intent extra key under which start(Activity, String) stores the event id.
     */
    private static final String ARG_EVENT_ID = "_ARG_EVENT_ID_";

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Activity context,String eventId) {
        Intent starter = new Intent(context, OrderFreeDrinkExamineActivity.class);
        starter.putExtra(ARG_EVENT_ID, eventId);
        context.startActivity(starter);
    }

    /**
     * This overload puts no event id extra on the intent.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderFreeDrinkExamineActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_free_drink_examine;
    }

    @Override
    protected String getNavTitle() {
        return "活动审核";
    }

    @Override
    protected void initViews() {
        stlMaterialType = findViewById(R.id.stlMaterialType);
        tvActivityDetails = findViewById(R.id.tvActivityDetails);

        tvActivityDetails.setOnClickListener(view -> {
            OrderFreeDrinkApplyActivity.start(getThis());
        });

        // Titles pair with fragments by position, so mTitles and mFragments need the same count in
        // the same order.
        stlMaterialType.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Index 1 is the second title, paired with the fragment created with status 2.
        stlMaterialType.setCurrentTab(1);
    }

    @Override
    protected void initData() {
        // The first argument is empty for all three fragments; the second runs from 1 to 3 in tab
        // order.
        mFragments.add(OrderFreeDrinkExamineListFragment.newInstance("", 1));
        mFragments.add(OrderFreeDrinkExamineListFragment.newInstance("", 2));
        mFragments.add(OrderFreeDrinkExamineListFragment.newInstance("", 3));
    }
}
