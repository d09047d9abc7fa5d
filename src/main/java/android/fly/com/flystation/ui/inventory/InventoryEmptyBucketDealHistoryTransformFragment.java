/*
 * Shows a paged list of bucket exchange records, using the same pull-to-refresh and load-more flow
 * as the sale list. The type arrives through newInstance, is read in initData and is passed to
 * transformList with every page request. Page 1 replaces the adapter's rows and later pages are
 * appended. An EmptyBucketDealEvent of type 2 triggers a reload from page 1.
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

public class InventoryEmptyBucketDealHistoryTransformFragment extends BaseFragment {

    /**
     * Bundle key written by newInstance and read back in initData.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    /**
     * Shared page cursor: onLoadMore raises it by one and onRefresh resets it to 1 before calling
     * loadData.
     */
    private int mPageIndex = 1;
    /**
     * Sent as the second argument of every transformList request; it stays 1 when no arguments
     * were set.
     */
    private int mType = 1;

    private InventoryEmptyBucketDealHistoryAdapter inventoryEmptyBucketDealHistoryAdapter;

    private InventoryModel inventoryModel;

    public static InventoryEmptyBucketDealHistoryTransformFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        InventoryEmptyBucketDealHistoryTransformFragment fragment = new InventoryEmptyBucketDealHistoryTransformFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(EmptyBucketDealEvent event) {
        int type = event.getType();
        // Only type 2 reloads this list; autoRefresh runs onRefresh, which requests page 1 again.
        if (type == 2) {
            srlContent.autoRefresh();
        }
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
        // Gives the adapter the label it shows on exchange rows; the text reads "exchanged for".
        inventoryEmptyBucketDealHistoryAdapter.setTransform("兑换为");
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryEmptyBucketDealHistoryAdapter);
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
        // Starts the first load through onRefresh, so page 1 is fetched as soon as the views
        // exist.
        srlContent.autoRefresh();
    }

    /**
     * With tagPage 1 the reply replaces the adapter's rows; with any higher page it is appended.
     * For example, a refresh followed by one pull-up requests 1 then 2.
     */
    private void loadData(int tagPage) {
        loadingView.startAnimation();
        inventoryModel.transformList(tagPage, mType, s -> {
            loadingView.stopAnimation();
            try {
                // An empty reply returns early as a network failure before any parsing is tried.
                // Both indicators are closed because the gesture that started the load is not
                // known here.
                if (StringUtils.isEmpty(s)) {
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                    return;
                }
                BucketTransformListResult result = JSON.parseObject(s, BucketTransformListResult.class);
                if (result.isSuccess()) {
                    if (tagPage == 1) {
                        // The last page disables further load-more, so pulling up no longer calls
                        // onLoadMore.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // The empty view goes in before setNewInstance, so a first page with
                            // no records shows it instead of blank space.
                            inventoryEmptyBucketDealHistoryAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        inventoryEmptyBucketDealHistoryAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        inventoryEmptyBucketDealHistoryAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    // A not-logged-in reply hands off to the base class login check; other
                    // failures show the server's message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Unparseable JSON is reported to the user as a network failure.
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
