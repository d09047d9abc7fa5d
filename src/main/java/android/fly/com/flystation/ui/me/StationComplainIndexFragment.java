/*
 * Hosts two child screens behind a two-segment tab bar: a complaint form and a reply history.
 * initData fills the fragment list, initViews binds it with the titles to the tab layout, and a
 * main-thread event subscriber switches to the reply tab when a complaint change event arrives.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.me.event.StationComplainChangeEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投诉建议
 */

public class StationComplainIndexFragment extends BaseFragment {

    private SegmentTabLayout stlContent;
    /**
     * Titles pair with mFragments by index, so index 1 is the history tab that the event handler
     * selects.
     */
    private final String[] mTitles = {"我要投诉", "我的回复"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationComplainChange(StationComplainChangeEvent event) {
        // The event can arrive before initViews has found the tab layout, and the null check drops
        // it in that case.
        if (stlContent != null) {
            stlContent.setCurrentTab(1);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "投诉建议";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain_index;
    }

    @Override
    protected void initData() {
        mFragments.add(StationComplainFragment.newInstance());
        mFragments.add(StationComplainHistoryFragment.newInstance());
    }

    @Override
    protected void initViews(View view) {
        stlContent = (SegmentTabLayout) findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
    }
}
