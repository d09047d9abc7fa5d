/*
 * Shows a pull-to-refresh, paged list of records for items the station used itself, loaded through
 * InventoryModel and parsed from JSON. onRefresh resets mPageIndex to 1, and onLoadMore raises it
 * before calling loadData. loadData either finishes the refresh and replaces the rows, or finishes
 * the load-more and appends them. On an empty response or a failed result, the page is stepped
 * back so the same page is asked for again.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationStockInventoryHistorySelfResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryCoverHistorySelfAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class InventoryCoverHistorySelfFragment extends BaseFragment {
    private SmartRefreshLayout srlInventSelf;
    private RecyclerView rvInventSelf;
    private InventoryCoverHistorySelfAdapter inventoryCoverHistorySelfAdapter;
    /**
     * The 1-based page last requested; it is moved back by one when a load-more fails.
     */
    private int mPageIndex = 1;

    public static InventoryCoverHistorySelfFragment newInstance() {
        Bundle args = new Bundle();

        InventoryCoverHistorySelfFragment fragment = new InventoryCoverHistorySelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        srlInventSelf = findViewById(R.id.srlInventSelf);
        rvInventSelf = findViewById(R.id.rvInventSelf);

        // Unlike the gift list, no child click handling is registered for these rows.
        inventoryCoverHistorySelfAdapter = new InventoryCoverHistorySelfAdapter();

        rvInventSelf.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInventSelf.setAdapter(inventoryCoverHistorySelfAdapter);

        srlInventSelf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; a failed load steps it back so a retry
                // requests that page again.
                mPageIndex++;

                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so loadData will replace the list.
                mPageIndex = 1;

                loadData(mPageIndex);
            }
        });

        // Fires onRefresh right away, which loads page 1 when the view is first built.
        srlInventSelf.autoRefresh();
    }

    /**
     * An empty response string means the request failed. A parsed result then takes one of three
     * paths: success, not logged in, or any other server error.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getInventoryCoverHistorySelf(pageIndex, result -> {
            if (StringUtils.isEmpty(result)) {
                if (pageIndex == 1) {
                    srlInventSelf.finishRefresh();
                } else {
                    srlInventSelf.finishLoadMore();
                    // Example: a failed request for page 4 sets mPageIndex to 3, so the next
                    // load-more asks for page 4 again.
                    mPageIndex = pageIndex - 1;
                }

                showNetworkFail();

                return;
            }

            StationStockInventoryHistorySelfResult stationStockInventoryResult = JSON.parseObject(result, StationStockInventoryHistorySelfResult.class);
            if (stationStockInventoryResult.isSuccess()) {
                if (pageIndex == 1) {
                    srlInventSelf.finishRefresh();

                    // Page 1's rows replace whatever the adapter held.
                    inventoryCoverHistorySelfAdapter.setNewInstance(stationStockInventoryResult.getData());
                    if (stationStockInventoryResult.isLastPage()) {
                        // Shows the no-more-data state when the first page is also the last one.
                        srlInventSelf.finishRefreshWithNoMoreData();
                    }

                    // Only an empty first page gets the empty view; an empty later page just
                    // appends nothing.
                    if (CollectionUtils.isEmpty(stationStockInventoryResult.getData())) {
                        inventoryCoverHistorySelfAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlInventSelf.finishLoadMore();

                    // Pages after the first are appended below the current rows.
                    inventoryCoverHistorySelfAdapter.addData(stationStockInventoryResult.getData());

                    if (stationStockInventoryResult.isLastPage()) {
                        srlInventSelf.finishLoadMoreWithNoMoreData();
                    }
                }

            }else if(stationStockInventoryResult.isNoLogin()){
                // Stops the spinner and rolls back the page, then hands over to the login check.
                finishFailedLoad(pageIndex);
                noLoginCheck();
            } else {
                finishFailedLoad(pageIndex);
                // Displays the server's result text as a short message.
                showShort(stationStockInventoryResult.getResult());
            }
        });
    }

    /**
     * Finishes the refresh for page 1; for any later page, it finishes the load-more and restores
     * the previous page number.
     */
    private void finishFailedLoad(int pageIndex) {
        if (pageIndex == 1) {
            srlInventSelf.finishRefresh();
        } else {
            srlInventSelf.finishLoadMore();
            mPageIndex = pageIndex - 1;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history_self;
    }
}
