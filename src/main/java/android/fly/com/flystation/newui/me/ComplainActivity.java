/*
 * Hosts two tabbed fragments: one for filing a complaint and one for viewing replies. mFragments
 * must be filled, as initData does, before initViews passes it to setTabData, because tabs and
 * fragments are paired by index. A StationComplainChangeEvent received on the main thread switches
 * the view to the replies tab.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.me.event.StationComplainChangeEvent;
import android.fly.com.flystation.newui.me.fragment.ComplainFragment;
import android.fly.com.flystation.newui.me.fragment.ComplainHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplainActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    /**
     * Index i labels mFragments entry i, so the order here must match the order of the adds in
     * initData.
     */
    private final String[] mTitles = {
            "我要投诉", "我的回复"
    };
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, ComplainActivity.class);
        context.startActivity(starter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationComplainChange(StationComplainChangeEvent event) {
        // The event can arrive before initViews has found the tab layout, and in that case it is
        // ignored.
        if (stlContent != null) {
            // Tab 1 is the second entry, the ComplainHistoryFragment.
            stlContent.setCurrentTab(1);
        }
    }

    @Override
    protected void initData() {
        mFragments.add(ComplainFragment.newInstance());
        mFragments.add(ComplainHistoryFragment.newInstance());

    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain_index;
    }

    @Override
    protected String getNavTitle() {
        return "投诉建议";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
