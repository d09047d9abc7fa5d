/*
 * Hosts three child ticket fragments behind a segmented tab bar. initData fills mFragments with
 * the unused, exchanged and gift-history list fragments in the same order as mTitles. initViews
 * hands both arrays to SegmentTabLayout, which shows the chosen fragment inside the
 * flStationTicket container.
 */
package android.fly.com.flystation.ui.account.ticket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class StationTicketListFragment extends BaseFragment {
    private LinearLayout llMain;
    private SegmentTabLayout stlStationTicket;

    /**
     * Position i in this array labels the fragment at position i in mFragments, so both must keep
     * the same length and order.
     */
    private final String[] mTitles = {"未使用水票", "兑换记录", "派赠记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static StationTicketListFragment newInstance() {
        Bundle args = new Bundle();
        StationTicketListFragment fragment = new StationTicketListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        stlStationTicket = findViewById(R.id.stlStationTicket);
        llMain = findViewById(R.id.llMain);

        // Setting a listener, even an empty one, makes llMain clickable, so it takes taps itself.
        llMain.setOnClickListener(v -> {

        });

        stlStationTicket.setTabData(mTitles, getActivity(), R.id.flStationTicket, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(StationTicketUnUseFragment.newInstance());
        mFragments.add(StationTicketUsedFragment.newInstance());
        mFragments.add(StationTicketGiftHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_list;
    }

    @Override
    protected String getTitle() {
        return "水站水票";
    }
}
