/*
 * Shows the miscellaneous-bucket exchange records as a paged list. Pull-to-refresh and load-more
 * set mPageIndex and call loadData. loadData sends the page together with mType, which comes from
 * the arguments, to InventoryModel.transformList, then replaces the adapter rows for page 1 or
 * appends them for later pages. An EmptyBucketDealEvent of type 2 arriving through EventBus
 * reloads the list from page 1.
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

/**
 * 杂牌桶兑换记录
 */
public class InventoryEmptyBucketDealHistoryTransformFragment extends BaseNewFragment {
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private InventoryEmptyBucketDealHistoryAdapter inventoryEmptyBucketDealHistoryAdapter;
    private InventoryModel inventoryModel;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private SmartRefreshLayout srlContent;
    /**
     * One-based page number: set to 1 on refresh, and increased by one before each load-more
     * request.
     */
    private int mPageIndex = 1;
    /**
     * Type code read from the arguments (default 1) and sent with every transformList call
     * alongside the page number.
     */
    private int mType = 1;


    public static InventoryEmptyBucketDealHistoryTransformFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE,type);
        InventoryEmptyBucketDealHistoryTransformFragment fragment = new InventoryEmptyBucketDealHistoryTransformFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Only type 2 events concern this tab. The refresh runs on the main thread because it drives
     * the refresh layout created in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent e){
        if(e.getType()==2){
            srlContent.autoRefresh();
        }
    }
    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
        if(getArguments()!=null){
            // The default of 1 applies only when arguments exist but lack the key; with no
            // arguments at all, the field initializer's 1 remains.
            mType = getArguments().getInt(ARG_TYPE,1);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        inventoryEmptyBucketDealHistoryAdapter = new InventoryEmptyBucketDealHistoryAdapter();
        inventoryEmptyBucketDealHistoryAdapter.setEmptyView(getEmptyView());
        // Gives the adapter a fixed label text to use when rendering each exchange row.
        inventoryEmptyBucketDealHistoryAdapter.setTransform("兑换为");
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketDealHistoryAdapter);
        // Refresh restarts paging at 1; load-more advances one page past the last requested.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex = mPageIndex+1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Starts the first load through onRefresh as soon as the views are ready.
        srlContent.autoRefresh();
    }

    private void loadData(int pageIndex) {
        loadingView.startAnimation();
        // The callback receives the raw JSON string for the requested page and type.
        inventoryModel.transformList(pageIndex, mType, s -> {
            loadingView.stopAnimation();
            try {
                // Unlike the sell list, the empty check sits inside the try; both paths end in
                // showNetworkFail after finishing the spinner.
                if (!StringUtils.isEmpty(s)) {
                    BucketTransformListResult result = JSON.parseObject(s, BucketTransformListResult.class);
                    if (result.isSuccess()) {
                        // Branches on the requested page, not the current mPageIndex, so each
                        // reply updates the list the way its own request intended.
                        if (pageIndex == 1) {
                            if(result.isLastPage()){
                                // On a last first page, load-more is disabled before the refresh
                                // animation stops.
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            inventoryEmptyBucketDealHistoryAdapter.setNewInstance(result.getData());
                        } else {
                            if(result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // Appends to the rows already shown; rows from page 1 are kept.
                            inventoryEmptyBucketDealHistoryAdapter.addData(result.getData());
                            srlContent.finishLoadMore();

                        }
                    } else {
                        // Either spinner may be running, so both are finished before the error is
                        // reported.
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                }
            } catch (JSONException e) {
                // A parse failure ends the spinners and shows the same network-failure notice as
                // an empty reply.
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
            }
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history_transform;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
