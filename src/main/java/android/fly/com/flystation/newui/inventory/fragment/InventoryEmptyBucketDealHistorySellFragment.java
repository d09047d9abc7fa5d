/*
 * Shows the empty-bucket sale records as a paged list. The refresh layout drives paging:
 * pull-to-refresh resets mPageIndex to 1, load-more increments it, and both call loadData.
 * loadData fetches that page through InventoryModel.getSellList, then either replaces the
 * adapter's rows for page 1 or appends them for later pages. An EmptyBucketDealEvent of type 3
 * from EventBus starts the same refresh path, and useEventBus returns true for that subscriber.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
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
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出售空桶的记录
 */
public class InventoryEmptyBucketDealHistorySellFragment extends BaseNewFragment {

    private static final String ARG_TYPE = "_ARG_TYPE_";

    private InventoryEmptyBucketSellHistoryAdapter inventoryEmptyBucketSellHistoryAdapter;
    private InventoryModel inventoryModel;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private SmartRefreshLayout srlContent;
    /**
     * One-based page of the last request. For example, after the first refresh it is 1, and two
     * load-mores then request pages 2 and 3.
     */
    private int mPageIndex = 1;
    private int mType = 1;

    public static InventoryEmptyBucketDealHistorySellFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE,type);
        InventoryEmptyBucketDealHistorySellFragment fragment = new InventoryEmptyBucketDealHistorySellFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Runs on the main thread because it touches srlContent. It reacts only to type 3, while the
     * exchange tab listens for type 2. autoRefresh goes through onRefresh, so the list restarts at
     * page 1. It relies on srlContent having been set in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent e){
        if(e.getType()==3){
            srlContent.autoRefresh();
        }
    }
    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
        if(getArguments()!=null){
            // Falls back to 1 when the argument bundle lacks the key.
            mType = getArguments().getInt(ARG_TYPE,1);
        }
    }

    @Override
    protected void initViews(View rootView) {

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        inventoryEmptyBucketSellHistoryAdapter = new InventoryEmptyBucketSellHistoryAdapter();
        inventoryEmptyBucketSellHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketSellHistoryAdapter);
        // Both directions funnel into loadData; only the page number passed differs.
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
        // Triggers onRefresh with its animation, so page 1 loads as soon as the views exist.
        srlContent.autoRefresh();
    }

    private void loadData(int pageIndex) {
        loadingView.startAnimation();
        // The callback receives the raw response text. That text is parsed here rather than in the
        // model.
        inventoryModel.getSellList(pageIndex, s -> {
            loadingView.stopAnimation();
            // An empty or null body is treated as a network failure, and the refresh or load-more
            // spinner is finished here too.
            if (StringUtils.isEmpty(s)) {
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
                return;
            }
            try {
                BucketSaleListResult result = JSON.parseObject(s, BucketSaleListResult.class);
                if (result.isSuccess()) {
                    // Uses the captured pageIndex parameter, not mPageIndex, so the branch matches
                    // the page this particular request asked for.
                    if (pageIndex == 1) {
                        // Marks the list as having no more data before the refresh animation ends,
                        // which stops further load-more until the next refresh resets it.
                        if(result.isLastPage()){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishRefresh();
                        // setNewInstance replaces every row, whereas addData in the other branch
                        // appends the page to the existing rows.
                        inventoryEmptyBucketSellHistoryAdapter.setNewInstance(result.getData());
                    } else {
                        if(result.isLastPage()){
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        inventoryEmptyBucketSellHistoryAdapter.addData(result.getData());
                        srlContent.finishLoadMore();

                    }
                } else {
                    // Both spinners are finished because this request may have come from either a
                    // refresh or a load-more.
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    // A not-logged-in reply goes to noLoginCheck; any other failure shows the
                    // server's message as a short toast.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Unparseable text is reported the same way as an empty response.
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
