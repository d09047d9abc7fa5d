/*
 * Hosts two tabs in one screen, the customer owed-bucket view and the delivery-worker owed-bucket
 * view. Each tab shows its own fragment in the flContent container. initData creates the two
 * fragments and initViews hands them, with their titles, to the SegmentTabLayout, which switches
 * between them.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.bucket.fragment.OrderBucketStatisticsFragment;
import android.fly.com.flystation.newui.bucket.fragment.OrderBucketWorkerStatisticsFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 欠桶情况的2个选项卡
 */
public class OrderBucketStatisticsActivity extends BaseActivity {

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderBucketStatisticsActivity.class);
        context.startActivity(starter);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OrderBucketStatisticsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Titles are matched to mFragments by index, so the two lists must stay in the same order and
     * have the same length.
     */
    private final String[] TITLES = {"客户欠桶", "送水员欠桶"};
    private SegmentTabLayout stlContent;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initData() {
        mFragments.add(OrderBucketStatisticsFragment.newInstance());//客户欠桶
        mFragments.add(OrderBucketWorkerStatisticsFragment.newInstance());//送水员欠桶
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        // Passes this activity and the flContent container id, so the tab layout shows the
        // selected fragment inside that container.
        stlContent.setTabData(TITLES, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_statistics_index;
    }

}
