/*
 * Shows a paged list of empty-bucket sales. The list reloads from page one on a pull-down, on
 * first display and when an EmptyBucketDealEvent of type 3 arrives, and it appends further pages
 * on a pull-up. Both gestures end in loadData, which asks InventoryModel for one page and parses
 * the JSON reply. loadData then replaces or extends the adapter's rows and closes the matching
 * indicator. mPageIndex is the page cursor shared by the two gestures.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.BucketSaleListResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryEmptyBucketSellHistoryAdapter;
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

public class InventoryEmptyBucketDealHistorySellFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the type that initData reads back.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    /**
     * Last page requested: it starts at 1, rises by one on each load-more and resets to 1 on each
     * refresh.
     */
    private int mPageIndex = 1;
    private int mType = 1;

    private InventoryEmptyBucketSellHistoryAdapter inventoryEmptyBucketSellHistoryAdapter;

    private InventoryModel inventoryModel;

    public static InventoryEmptyBucketDealHistorySellFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        InventoryEmptyBucketDealHistorySellFragment fragment = new InventoryEmptyBucketDealHistorySellFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent event) {
        // Only type 3 reloads this list; autoRefresh runs the onRefresh callback below, so the
        // list starts again from page 1 with the indicator shown.
        int type = event.getType();
        if (type == 3) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
        if (getArguments() != null) {
            // Falls back to 1 when the key is absent.
            mType = getArguments().getInt(ARG_TYPE, 1);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        inventoryEmptyBucketSellHistoryAdapter = new InventoryEmptyBucketSellHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketSellHistoryAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Starts the first load through onRefresh, which sets page 1.
        srlContent.autoRefresh();
    }

    /**
     * tagPage decides what happens to the rows: page 1 replaces the adapter contents and any other
     * page is appended. For example, a refresh followed by two pull-ups requests pages 1, 2 and 3,
     * each added below the previous rows.
     */
    private void loadData(int tagPage) {
        loadingView.startAnimation();
        inventoryModel.getSellList(tagPage, s -> {
            loadingView.stopAnimation();
            // An empty reply counts as a network failure. Both indicators are closed because this
            // path does not track which gesture started the load.
            if (StringUtils.isEmpty(s)) {
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
                return;
            }
            try {
                BucketSaleListResult result = JSON.parseObject(s, BucketSaleListResult.class);
                if (result.isSuccess()) {
                    if (tagPage == 1) {
                        // On the last page the layout is told there is no more data, so further
                        // pull-ups stop loading.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // The empty view is set before the new rows, so an empty first page
                            // shows it instead of a blank list.
                            inventoryEmptyBucketSellHistoryAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        inventoryEmptyBucketSellHistoryAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        inventoryEmptyBucketSellHistoryAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    // A not-logged-in reply goes to the base class login check; any other failure
                    // shows the server's message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal_history_bad_sell;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

}
