/*
 * Shows the station's fund records as four segmented tabs, each backed by its own
 * StationMoneyHistoryFragment. initData fills the fragment list, and initViews hands the titles
 * and fragments to the tab bar, which pairs them by position and swaps them into the
 * flStationTicket container.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class StationMoneyIndexFragment extends BaseFragment {

    /**
     * Tab labels, kept in the same order as mFragments, because the tab bar pairs title i with
     * fragment i.
     */
    private final String[] mTitles = {
            "全部", "收入", "支出", "处理中"
    };
    private SegmentTabLayout stlStationTicket;
    private LinearLayout llMain;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static StationMoneyIndexFragment newInstance() {
        Bundle args = new Bundle();
        StationMoneyIndexFragment fragment = new StationMoneyIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The argument is the tab's index, so newInstance(2) backs the third title; the list must
        // be filled before setTabData reads it.
        mFragments.add(StationMoneyHistoryFragment.newInstance(0));
        mFragments.add(StationMoneyHistoryFragment.newInstance(1));
        mFragments.add(StationMoneyHistoryFragment.newInstance(2));
        mFragments.add(StationMoneyHistoryFragment.newInstance(3));
    }

    @Override
    protected void initViews(View rootView) {
        stlStationTicket = (SegmentTabLayout) findViewById(R.id.stlStationTicket);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // An empty listener still makes llMain clickable, so taps on it are consumed here instead
        // of reaching views below.
        llMain.setOnClickListener(v -> {
        });

        stlStationTicket.setTabData(mTitles, getActivity(), R.id.flStationTicket, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_money_index;
    }

    @Override
    protected String getTitle() {
        return "水站资金";
    }
}
