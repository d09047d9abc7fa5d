/*
 * Shows a paged list of records fetched with InventoryModel.transformList for the type given to
 * newInstance, in a RecyclerView inside a pull-to-refresh layout. The adapter's transform label is
 * set to the write-off wording. Pull-to-refresh sets mPageIndex back to 1 and load-more increments
 * it. Both call loadData, which replaces the list for page 1 and appends to it for later pages.
 * onDataChangeEvent starts a refresh when an EmptyBucketDealEvent of type 1 arrives, the type the
 * deal form posts after a write-off.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.BucketTransformListResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryEmptyBucketDealHistoryAdapter;
import android.fly.com.flystation.newui.inventory.event.EmptyBucketDealEvent;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryEmptyBucketDealHistoryBadFragment extends BaseFragment {
    /**
     * Bundle key for the record type passed to newInstance and read back in initData.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private InventoryEmptyBucketDealHistoryAdapter inventoryEmptyBucketDealHistoryAdapter;
    private LoadingView loadingView;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private InventoryModel inventoryModel;
    private int mPageIndex = 1;
    /**
     * Stays 1 when the fragment has no arguments or the key is missing.
     */
    private int mType = 1;

    public static InventoryEmptyBucketDealHistoryBadFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        InventoryEmptyBucketDealHistoryBadFragment fragment = new InventoryEmptyBucketDealHistoryBadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread because it drives the refresh layout. Events of type 2 and 3
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent dataChangeEvent) {
        if (dataChangeEvent.getType() == 1) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history_bad;
    }

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, 1);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        inventoryEmptyBucketDealHistoryAdapter = new InventoryEmptyBucketDealHistoryAdapter();
        // Sets the wording the adapter shows between the two quantities of each record.
        inventoryEmptyBucketDealHistoryAdapter.setTransform("报损为");
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketDealHistoryAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page counter moves forward before the request is made, and the same value is
                // passed to loadData.
                mPageIndex += 1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Triggers onRefresh for the first load, so page 1 is fetched through the same path as a
        // manual pull.
        srlContent.autoRefresh();
    }

    /**
     * Shows the spinner for the request and routes the reply by pageIndex: page 1 ends a refresh
     * and replaces the list, while later pages end a load-more and append.
     */
    private void loadData(int pageIndex) {
        loadingView.startAnimation();
        inventoryModel.transformList(pageIndex, mType, response -> {
            loadingView.stopAnimation();
            try {
                if (!StringUtils.isEmpty(response)) {
                    BucketTransformListResult bucketTransformListResult = JSON.parseObject(response, BucketTransformListResult.class);
                    if (bucketTransformListResult.isSuccess()) {
                        if (pageIndex == 1) {
                            // A single-page result also disables load-more, so no page 2 request
                            // is made.
                            if (bucketTransformListResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // The empty view is set only when the first page has no records.
                            if (CollectionUtils.isEmpty(bucketTransformListResult.getData())) {
                                inventoryEmptyBucketDealHistoryAdapter.setEmptyView(getEmptyView());
                            }
                            srlContent.finishRefresh();
                            inventoryEmptyBucketDealHistoryAdapter.setNewInstance(bucketTransformListResult.getData());
                        } else {
                            // On later pages the no-more-data state is set before appending, and
                            // the rows are added after what is already shown.
                            if (bucketTransformListResult.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            inventoryEmptyBucketDealHistoryAdapter.addData(bucketTransformListResult.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // Both spinners are finished on a server error because it is not tracked
                        // whether a refresh or a load-more started the request.
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                        if (bucketTransformListResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(bucketTransformListResult.getMessage());
                        }
                    }
                } else {
                    // An empty body or JSON that cannot be parsed is reported as a network
                    // failure, and the refresh or load-more spinner is finished.
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                }
            } catch (JSONException e) {
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
