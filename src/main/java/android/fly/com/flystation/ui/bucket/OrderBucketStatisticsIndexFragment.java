/*
 * Hosts two tabs, customer bucket debt and delivery-worker bucket debt, switched by a
 * SegmentTabLayout. initData fills mFragments with one fragment per tab, in the same order as
 * TITLES. initViews then hands titles and fragments to the tab layout, which shows them in
 * flContent; this relies on mFragments having been filled before initViews runs.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 欠桶统计Index页
 */
public class OrderBucketStatisticsIndexFragment extends BaseFragment {

    /**
     * Titles are matched to mFragments by index, so index 0 labels the customer statistics tab and
     * index 1 labels the worker tab.
     */
    private final String[] TITLES = {"客户欠桶", "送水员欠桶"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private SegmentTabLayout stlContent;

    public static OrderBucketStatisticsIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderBucketStatisticsIndexFragment fragment = new OrderBucketStatisticsIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // The add order here must match the order of TITLES.
        mFragments.add(OrderBucketStatisticsFragment.newInstance());
        mFragments.add(OrderBucketWorkerStatisticsFragment.newInstance());
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        // The tab layout switches between the fragments inside flContent, pairing TITLES[i] with
        // mFragments.get(i).
        stlContent.setTabData(TITLES, getActivity(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_statistics_index;
    }
}
