/*
 * Shows a paged list of bucket transform records fetched by InventoryModel.transformList, filtered
 * by the type passed to newInstance. Pull-to-refresh resets the page counter to 1 and replaces the
 * adapter data. Load-more advances the counter and appends the next page. The fragment registers
 * with EventBus and refreshes itself when an EmptyBucketDealEvent of type 1 arrives, which is what
 * the deal screen posts after a successful damage write-off.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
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
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryEmptyBucketDealHistoryBadFragment extends BaseNewFragment {

    /**
     * The bundle key that carries the list type from newInstance to initData.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    private InventoryEmptyBucketDealHistoryAdapter inventoryEmptyBucketDealHistoryAdapter;

    /**
     * Defaults to 1 when there are no arguments or the key is absent.
     */
    private int mType = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history_bad;
    }

    public static InventoryEmptyBucketDealHistoryBadFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        InventoryEmptyBucketDealHistoryBadFragment fragment = new InventoryEmptyBucketDealHistoryBadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        // Returning true makes the base fragment register this instance, which onDataChangeEvent
        // needs to receive events.
        return true;
    }

    /**
     * Runs on the main thread because it calls into the refresh view. Only type 1 triggers a
     * reload, whatever mType is; types 2 and 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent event) {
        if (event.getType() == 1) {
            srlContent.autoRefresh();
        }
    }


    private InventoryModel inventoryModel;

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, 1);
        }
    }

    /**
     * One-based page counter shared by the refresh and load-more handlers.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews(View v) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        inventoryEmptyBucketDealHistoryAdapter = new InventoryEmptyBucketDealHistoryAdapter();
        inventoryEmptyBucketDealHistoryAdapter.setEmptyView(getEmptyView());
        // The adapter's middle label matches the damage-mode label shown on the deal screen.
        inventoryEmptyBucketDealHistoryAdapter.setTransform("报损为");
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketDealHistoryAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is sent, so the callback gets the new
                // page number.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // autoRefresh fires onRefresh, so the first load takes the same path as a manual pull.
        srlContent.autoRefresh();
    }

    private void loadData(int page_index) {
        loadingView.startAnimation();
        // page_index is captured, so the callback knows whether it is answering a refresh or a
        // load-more even if mPageIndex has changed since.
        inventoryModel.transformList(page_index, mType, response -> {
            loadingView.stopAnimation();
            try {
                if (!StringUtils.isEmpty(response)) {
                    BucketTransformListResult result = JSON.parseObject(response, BucketTransformListResult.class);
                    if (result.isSuccess()) {
                        if (page_index == 1) {
                            // If the first page is also the last, load-more is marked as having no
                            // more data before the refresh indicator is finished.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            // Page 1 replaces the whole list; later pages are appended with
                            // addData below.
                            inventoryEmptyBucketDealHistoryAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }

                            inventoryEmptyBucketDealHistoryAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // On failure the refresh and load-more indicators are finished here as well.
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    // Both indicators are finished because the failed request may have been either
                    // a refresh or a load-more.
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
}
