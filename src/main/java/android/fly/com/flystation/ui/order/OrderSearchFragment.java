/*
 * Hosts three OrderSearchTypeFragment pages, with query types 0, 1 and 2, behind a segmented tab
 * bar. SegmentTabLayout swaps the chosen page into R.id.flContent.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OrderSearchFragment extends BaseFragment {

    private SegmentTabLayout stlMaterialType;
    /**
     * Titles are matched to mFragments by index, so the type-n page must sit at index n.
     */
    private final String[] mTitles = new String[]{"全部", "有备注", "到付"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_search;
    }

    @Override
    protected String getTitle() {
        return "订单查询";
    }

    @Override
    protected void initViews(View rootView) {
        stlMaterialType = findViewById(R.id.stlMaterialType);
        mFragments.add(OrderSearchTypeFragment.newInstance(0));
        mFragments.add(OrderSearchTypeFragment.newInstance(1));
        mFragments.add(OrderSearchTypeFragment.newInstance(2));
        // The titles, the host activity, the container id and the fragments are all handed to the
        // tab layout, which switches the pages itself.
        stlMaterialType.setTabData(mTitles, getActivity(), R.id.flContent, mFragments);
        // Both callbacks are empty; switching tabs needs no extra work here.
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


}
