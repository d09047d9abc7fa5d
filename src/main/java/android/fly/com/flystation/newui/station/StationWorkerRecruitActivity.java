/*
 * Two-tab screen for recruiting delivery workers: an application form and its history, shown by a
 * SegmentTabLayout over the flContent container. A StationWorkerRecruitChangeEvent switches it to
 * the history tab.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.me.event.StationWorkerRecruitChangeEvent;
import android.fly.com.flystation.newui.station.fragment.StationWorkerRecruitFragment;
import android.fly.com.flystation.newui.station.fragment.StationWorkerRecruitHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 招聘送水员
 */
public class StationWorkerRecruitActivity extends BaseActivity {

    private SegmentTabLayout stlContent;

    private final String[] mTitles = {"招聘申请", "申请记录"};
    /**
     * Fragments in tab order, matching mTitles; the list is filled in initData and handed to the
     * tab layout in initViews.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Fragment context){
        Intent intent = new Intent(context.getActivity(), StationWorkerRecruitActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerRecruitChange(StationWorkerRecruitChangeEvent event){
        // The null check covers an event delivered before initViews has set stlContent.
        if(stlContent != null){
            // Index 1 is the second title, "申请记录", the application-history tab.
            stlContent.setCurrentTab(1);
        }
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(StationWorkerRecruitFragment.newInstance());
        mFragments.add(StationWorkerRecruitHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit_index;
    }

    @Override
    protected String getNavTitle() {
        return "招聘送水员";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
