/*
 * Hosts the three grid lists (main, backup, temporary) as segment tabs, each a
 * StationGridMineFragment created with type 0, 1 or 2 in title order. initViews relies on initData
 * having run first, because initData reads the starting tab from the intent and fills mFragments,
 * and setTabData needs both.
 */
package android.fly.com.flystation.newui.grid;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class StationGridMineIndexActivity extends BaseActivity {
    private SegmentTabLayout stlGideType;
    private final String[] mTitles = {"主网格", "辅网格", "临时网格"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private static final String ARG_TAB = "_ARG_TAB_";
    private int mTab = 0;

    public static void start(Fragment context, int tab) {
        Intent intent = new Intent(context.getContext(), StationGridMineIndexActivity.class);
        intent.putExtra(ARG_TAB, tab);
        context.startActivity(intent);
    }

    /**
     * Without the extra, getIntExtra's default of 0 in initData opens the main grid tab.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getContext(), StationGridMineIndexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        stlGideType = findViewById(R.id.stlGideType);
        // setTabData pairs mTitles and mFragments by position, so both must keep the same order
        // and length.
        stlGideType.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
        stlGideType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // mTab was read from the intent in initData and indexes both titles and fragments.
        stlGideType.setCurrentTab(mTab);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mTab = getIntent().getIntExtra(ARG_TAB, 0);
        }
        // Fragment index equals its type, so tab position n lists grids of type n.
        mFragments.add(StationGridMineFragment.newInstance(0));
        mFragments.add(StationGridMineFragment.newInstance(1));
        mFragments.add(StationGridMineFragment.newInstance(2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_mine_index;
    }

    @Override
    protected String getNavTitle() {
        return "我的网格";
    }
}
