/*
 * Hosts a two-segment tab bar that switches between two paged history lists: items given to
 * customers and items the station used itself. The titles array and the fragment list are paired
 * by position. The tab layout shows the child at the selected position inside the flContent
 * container.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryCoverHistoryFragment extends BaseFragment {
    private SegmentTabLayout stlContent;
    /**
     * Paired with mFragments by index, so both must keep the same length and order.
     */
    private final String[] STATION_USER_TITLE = {"赠送客户", "水站自用"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static InventoryCoverHistoryFragment newInstance() {
        Bundle args = new Bundle();

        InventoryCoverHistoryFragment fragment = new InventoryCoverHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The add order must match STATION_USER_TITLE: the gift list first, then the self-use
        // list.
        mFragments.add(InventoryCoverHistoryGiftFragment.newInstance());
        mFragments.add(InventoryCoverHistorySelfFragment.newInstance());
    }

    @Override
    protected void initViews(View view) {
        stlContent = findViewById(R.id.stlContent);

        // mFragments must already hold both children here, or the titles and fragments will not
        // line up.
        stlContent.setTabData(STATION_USER_TITLE, getActivity(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history;
    }

    @Override
    protected String getTitle() {
        return "物料领取记录";
    }
}
