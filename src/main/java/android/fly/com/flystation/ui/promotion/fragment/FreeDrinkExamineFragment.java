/*
 * Shows the review screen for free-drink event applications. A three-title segmented tab bar
 * switches between three FreeDrinkExamineListFragment pages placed in flContent, and a details
 * link opens FreeDrinkApplyFragment. initData fills mFragments in title order, and setTabData uses
 * that same list, so titles and fragments must keep the same count and order.
 */
package android.fly.com.flystation.ui.promotion.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.ui.promotion.FreeDrinkApplyFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class FreeDrinkExamineFragment extends BaseFragment {

    /**
     * Key under which the one-argument newInstance stores the event id in the arguments Bundle.
     */
    private static final String ARG_EVENT_ID = "_ARG_EVENT_ID_";
    private SegmentTabLayout stlMaterialType;
    private TextView tvActivityDetails;

    /**
     * Paired by index with mFragments: title i labels the i-th list fragment.
     */
    private final String[] mTitles = {
            "待处理", "已通过", "已驳回"
    };
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static FreeDrinkExamineFragment newInstance(String eventId) {
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        FreeDrinkExamineFragment fragment = new FreeDrinkExamineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant that leaves the arguments Bundle empty, so no event id is stored.
     */
    public static FreeDrinkExamineFragment newInstance() {
        Bundle args = new Bundle();
        FreeDrinkExamineFragment fragment = new FreeDrinkExamineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_free_drink_examine;
    }

    @Override
    protected String getTitle() {
        return "活动审核";
    }

    @Override
    protected void initViews(View rootView) {
        stlMaterialType = findViewById(R.id.stlMaterialType);
        tvActivityDetails = findViewById(R.id.tvActivityDetails);

        tvActivityDetails.setOnClickListener(view -> {
            startFragment(FreeDrinkApplyFragment.newInstance());
        });

        // The tab layout swaps the fragments of mFragments inside R.id.flContent of the host
        // activity, indexed by tab position.
        stlMaterialType.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);

        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Opens on index 1, the second title "已通过", rather than the first tab.
        stlMaterialType.setCurrentTab(1);
    }

    @Override
    protected void initData() {
        // Each list gets an empty string and the numbers 1, 2 and 3 in the same order as mTitles.
        mFragments.add(FreeDrinkExamineListFragment.newInstance("", 1));
        mFragments.add(FreeDrinkExamineListFragment.newInstance("", 2));
        mFragments.add(FreeDrinkExamineListFragment.newInstance("", 3));
    }
}
