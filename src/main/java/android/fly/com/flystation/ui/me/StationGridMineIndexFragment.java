/*
 * Hosts three StationGridMineFragment pages, created with indices 0 to 2, behind a segmented tab
 * bar that shows the matching page in the flContent container. initData builds the page list and
 * reads the starting tab before initViews binds them to the tab bar, so the list already holds all
 * three pages when setTabData runs.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.grid.StationGridMineFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class StationGridMineIndexFragment extends BaseFragment {
    private static final String ARG_TAB = "_ARG_TAB_";
    private SegmentTabLayout stlGideType;

    private final String[] mTitles = {"主网格", "辅网格", "临时网格"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private int mTab = 0;

    public static StationGridMineIndexFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, position);
        StationGridMineIndexFragment fragment = new StationGridMineIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "我的网格";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_mine_index;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mTab = getArguments().getInt(ARG_TAB);
        }

        // Page order must match mTitles: position 0, 1 and 2 pair each title with the page created
        // with the same index.
        mFragments.add(StationGridMineFragment.newInstance(0));
        mFragments.add(StationGridMineFragment.newInstance(1));
        mFragments.add(StationGridMineFragment.newInstance(2));
    }

    @Override
    protected void initViews(View contentView) {
        // An empty listener still makes the root layout clickable, so taps on it are consumed
        // there instead of reaching views behind the fragment.
        findViewById(R.id.llMain).setOnClickListener(v -> {

        });

        stlGideType = findViewById(R.id.stlGideType);
        stlGideType.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
        stlGideType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Runs after setTabData so the tab bar already has its pages; with no arguments mTab stays
        // 0 and the first tab opens.
        stlGideType.setCurrentTab(mTab);
    }
}
