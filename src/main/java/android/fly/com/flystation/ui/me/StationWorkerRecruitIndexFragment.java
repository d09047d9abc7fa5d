/*
 * Hosts two fragments under a segmented tab bar, with the recruitment form on the first tab and
 * the application history on the second. When a StationWorkerRecruitChangeEvent arrives, it
 * switches the tab bar to the history tab.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.me.event.StationWorkerRecruitChangeEvent;
import android.fly.com.flystation.newui.station.fragment.StationWorkerRecruitFragment;
import android.fly.com.flystation.newui.station.fragment.StationWorkerRecruitHistoryFragment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationWorkerRecruitIndexFragment extends BaseFragment {
    private SegmentTabLayout stlContent;
    /**
     * Tab titles; their order must match mFragments because setTabData pairs them by index.
     */
    private final String[] mTitles = {"招聘申请", "申请记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "招聘送水员";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit_index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerRecruitChange(StationWorkerRecruitChangeEvent event) {
        if (stlContent != null){
            stlContent.setCurrentTab(1);
        }
    }

    @Override
    protected void initData() {
        mFragments.add(StationWorkerRecruitFragment.newInstance());
        mFragments.add(StationWorkerRecruitHistoryFragment.newInstance());
    }

    @Override
    protected void initViews(View fmView) {
        stlContent = findViewById(R.id.stlContent);
        // Relies on initData having already filled mFragments with one fragment per title; the tab
        // bar shows the selected fragment inside R.id.flContent.
        stlContent.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
    }
}
