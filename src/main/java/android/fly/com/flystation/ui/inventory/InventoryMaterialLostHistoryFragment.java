/*
 * Shows a paged history of lost materials inside a pull-to-refresh layout. SmartRefreshLayout
 * drives the paging: a refresh reloads page 1 and a load-more asks for the next page, both through
 * loadData. loadData parses the JSON reply and either replaces or appends the adapter rows.
 * mPageIndex is the shared page cursor, and onLoadFailed closes the active indicator and rolls the
 * cursor back when a later page fails. A MaterialLostAddEvent starts the same refresh, so a newly
 * added record appears in the list.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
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
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryMaterialLostHistoryFragment extends BaseFragment {
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private final int mType;

    private InventoryModel inventoryModel;
    private InventoryMaterialLostAdapter inventoryMaterialLostAdapter;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * Page cursor, starting at 1; every refresh resets it to 1 and each load-more raises it.
     */
    private int mPageIndex = 1;
    private LoadingView loadingView;

    public InventoryMaterialLostHistoryFragment() {
        mType = 1;
    }

    public static InventoryMaterialLostHistoryFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialLostHistoryFragment fragment = new InventoryMaterialLostHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because autoRefresh touches views; the onRefresh it triggers
     * reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialLostAddEvent(MaterialLostAddEvent event) {
        srlContent.autoRefresh();
    }

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
    }

    @Override
    protected void initViews(View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        inventoryMaterialLostAdapter = new InventoryMaterialLostAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryMaterialLostAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request and is rolled back when the
                // request fails, so the next load-more asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, so the first page loads as soon as the views are set up.
        srlContent.autoRefresh();
    }

    /**
     * The callback uses the captured pageIndex, so a reply is handled for the page that was asked
     * for even if mPageIndex has moved since.
     */
    private void loadData(int pageIndex) {
        loadingView.startAnimation();
        inventoryModel.getLostMaterial(pageIndex, response -> {
            loadingView.stopAnimation();
            try {
                if (!StringUtils.isEmpty(response)) {
                    StationMaterialLostListResult result = JSON.parseObject(response, StationMaterialLostListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // On page 1 a last-page flag turns off load-more at once, as for a
                            // history that fits on a single page.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // The empty view is set only when the first page comes back empty,
                            // before setNewInstance hands that empty list to the adapter.
                            if (CollectionUtils.isEmpty(result.getData())) {
                                inventoryMaterialLostAdapter.setEmptyView(getEmptyView());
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
                        // The failure is reported to the layout first, so the spinner stops
                        // whether the cause is a lost login or a server message.
                        onLoadFailed(pageIndex);
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    showNetworkFail();
                    onLoadFailed(pageIndex);
                }
            } catch (JSONException e) {
                showNetworkFail();
                onLoadFailed(pageIndex);
            }
        });

    }

    /**
     * Closes the indicator that belongs to the failed page, refresh for page 1 and load-more for
     * any later page, as unsuccessful.
     */
    private void onLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            // Rolls back only if no newer request moved the cursor. If page 3 fails while
            // mPageIndex is still 3, it becomes 2. If a refresh reset it to 1 in the meantime, it
            // stays 1.
            if (mPageIndex == pageIndex) {
                mPageIndex--;
            }
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost_history;
    }
}
