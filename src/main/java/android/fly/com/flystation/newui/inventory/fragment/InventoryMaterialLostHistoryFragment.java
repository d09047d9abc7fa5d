/*
 * Shows the station's lost-material records as a paged list with pull-to-refresh and load-more. A
 * refresh loads page 1 and replaces the adapter's data, while load-more advances the shared page
 * index and appends the next page. The list also refreshes itself when a MaterialLostAddEvent
 * arrives, which is why the fragment opts into EventBus. On failure the page index is rolled back
 * so the same page is requested again.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.StationMaterialLostListResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryMaterialLostAdapter;
import android.fly.com.flystation.newui.inventory.event.MaterialLostAddEvent;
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

public class InventoryMaterialLostHistoryFragment extends BaseNewFragment {

    private static final String ARG_TYPE = "_ARG_TYPE_";

    private final int mType;
    /**
     * One-based index of the last page requested; reset to 1 on refresh and advanced on load-more.
     */
    private int mPageIndex = 1;
    private InventoryModel inventoryModel;
    private LoadingView loadingView;

    /**
     * 遗失记录列表adapter
     */
    private InventoryMaterialLostAdapter inventoryMaterialLostAdapter;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    public InventoryMaterialLostHistoryFragment() {
        mType = 1;
    }

    public static InventoryMaterialLostHistoryFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialLostHistoryFragment fragment = new InventoryMaterialLostHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 遗失添加登记成功刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialLostAddEvent(MaterialLostAddEvent event) {
        // Triggers the same refresh path as a pull gesture, reloading page 1.
        srlContent.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost_history;
    }

    @Override
    protected boolean useEventBus() {
        // Opts into EventBus so onMaterialLostAddEvent receives events.
        return true;
    }

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        inventoryMaterialLostAdapter = new InventoryMaterialLostAdapter();
        inventoryMaterialLostAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryMaterialLostAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page index is advanced before the request and is rolled back if the
                // request fails, so the next load-more asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at the first page, discarding the load-more position.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // Starts the first load as soon as the views are set up.
        srlContent.autoRefresh();
    }

    private void loadData(int pageIndex) {
        showLoading();

        inventoryModel.getLostMaterial(pageIndex, s -> {
            hideLoading();
            try {
                // An empty response counts as a failure for this page.
                if (StringUtils.isEmpty(s)) {
                    showNetworkFail();
                    onLoadFailed(pageIndex);
                    return;
                }
                StationMaterialLostListResult result = JSON.parseObject(s, StationMaterialLostListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces the adapter's data; later pages are appended to it. When the
                    // server reports the last page, the layout is told there is no more data, so
                    // load-more stops.
                    if (pageIndex == 1) {
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishRefresh();
                        inventoryMaterialLostAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        inventoryMaterialLostAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // Any unsuccessful result rolls back paging first, then either runs the login
                    // check or shows the server's message.
                    onLoadFailed(pageIndex);
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }

            } catch (JSONException e) {
                showNetworkFail();
                onLoadFailed(pageIndex);
            }
        });
    }

    /**
     * Marks the refresh or load-more as failed so the layout's spinner stops.
     */
    private void onLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            // Decrements only if no newer request has changed the index. Example: a failed page 3
            // takes the index from 3 to 2. If a refresh has reset it to 1 in the meantime, it
            // stays at 1.
            if (mPageIndex == pageIndex) {
                mPageIndex--;
            }
            srlContent.finishLoadMore(false);
        }
    }
}
