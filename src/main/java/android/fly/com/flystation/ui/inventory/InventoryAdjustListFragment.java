/*
 * Shows a paged list of station stock adjustment records for one status and lets the user reject
 * or approve each row. Pull-to-refresh resets to page 1 and load-more moves to the next page; both
 * go through loadList, which fetches from InventoryModel, parses the JSON with fastjson and fills
 * StationStockAdjustAdapter. A row's reject or approve button opens a confirm dialog that sends
 * the check request, and a successful reply triggers autoRefresh so the list reloads from page 1.
 * A StationStockAdjustAddEvent from EventBus triggers the same reload. mPageIndex is shared by the
 * refresh listener, loadList and finishLoadFailed.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationStockAdjustItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockAdjustResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.StationStockAdjustAdapter;
import android.fly.com.flystation.newui.inventory.event.StationStockAdjustAddEvent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryAdjustListFragment extends BaseFragment {

    /**
     * The page most recently requested: refresh sets it to 1, load-more increments it before the
     * request, and finishLoadFailed rolls it back when a later page fails.
     */
    private int mPageIndex = 1;
    private StationStockAdjustAdapter stationStockAdjustAdapter;

    /**
     * The status goes into the arguments bundle, and initData reads it back into mStatus.
     */
    public static InventoryAdjustListFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(ARGS_STATUS, status);
        InventoryAdjustListFragment fragment = new InventoryAdjustListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationStockAdjustAdd(StationStockAdjustAddEvent event) {
        // The event can arrive before initViews has assigned srlContent, so the reload is skipped
        // until the view exists.
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    /**
     * The status filter sent with every list request; it stays 0 when the fragment has no
     * arguments.
     */
    private int mStatus = 0;
    private static final String ARGS_STATUS = "_ARGS_STATUS_";

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust_list;
    }

    @Override
    protected void initData() {
        // With no arguments bundle, mStatus keeps its default of 0.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARGS_STATUS);
        }
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    @Override
    protected void initViews(View v) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        stationStockAdjustAdapter = new StationStockAdjustAdapter();
        // Both buttons in each row are registered as child-click targets, so a single listener
        // handles them and tells them apart by view id.
        stationStockAdjustAdapter.addChildClickViewIds(R.id.CellBtnReject, R.id.CellBtnAdopt);
        stationStockAdjustAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationStockAdjustItem item = stationStockAdjustAdapter.getItem(position);
            // A position that no longer maps to an item is ignored.
            if (item == null) return;
            if (view.getId() == R.id.CellBtnReject) {
                // true marks a rejection; checkAdjust turns it into check code 2, and false into
                // 1.
                checkAdjust(true, item);
            } else if (view.getId() == R.id.CellBtnAdopt) {
                checkAdjust(false, item);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationStockAdjustAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh runs the onRefresh callback, so page 1 loads as soon as the views are built.
        srlContent.autoRefresh();
    }

    /**
     * Page 1 replaces the adapter contents and later pages append to them. An empty or null
     * response shows a network failure and ends the refresh or load-more as failed.
     */
    public void loadList(int pageIndex) {
        InventoryModel.getInstance().getStationStockAdjustList(pageIndex, mStatus, mStatus, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                finishLoadFailed(pageIndex);
                return;
            }
            StationStockAdjustResult result;
            try {
                result = JSON.parseObject(response, StationStockAdjustResult.class);
            } catch (JSONException e) {
                showParseFail();
                finishLoadFailed(pageIndex);
                e.printStackTrace();
                return;
            }
            if (result.isSuccess()) {
                if (pageIndex == 1) {
                    // On page 1 the refresh spinner is ended before the contents are swapped, and
                    // a last-page flag also closes load-more for that list.
                    srlContent.finishRefresh();
                    stationStockAdjustAdapter.setNewInstance(result.getData());
                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())) {
                        // The empty view is set only when page 1 comes back empty, because later
                        // pages append to existing rows.
                        stationStockAdjustAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    stationStockAdjustAdapter.addData(result.getData());
                    // When a later page reports itself as the last one, its rows are added and
                    // load-more is closed.
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                        return;
                    }
                }
            } else if (result.isNoLogin()) {
                // A session that is no longer logged in still ends the spinner before noLoginCheck
                // runs, so the layout does not stay in its loading state.
                finishLoadFailed(pageIndex);
                noLoginCheck();
            } else {
                finishLoadFailed(pageIndex);
                showShort(result.getResult());
            }
        });
    }

    /**
     * On a failed load-more, mPageIndex goes back to the page before the failed one, so the next
     * load-more asks for the same page again. Example: loading page 3 fails, mPageIndex becomes 2,
     * and the next pull increments it to 3 again.
     */
    private void finishLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * Shows a confirm dialog whose text depends on the action. Confirming shows the loading popup
     * and sends the item id with code 2 for reject or 1 for approve. The reply is handled by
     * submitDataCall, and cancelling does nothing.
     */
    private void checkAdjust(boolean reject, StationStockAdjustItem item) {
        String msg = reject ? "确定驳回订单？" : "确定同意订单？";
        CommonDialog dialog = CommonDialog.newInstance().setMessage(msg).setPositive("确定", dialog1 -> {
            showCheckLoading();
            InventoryModel.getInstance().stationStockAdjustCheck(item.getId(), reject ? 2 : 1, response -> {
                hideCheckLoading();
                submitDataCall(response);
            });
        }).setNegative("取消", dialog12 -> {
        });
        dialog.show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * The loading popup is created on first use and reused after that. It cannot be closed by back
     * press or an outside touch, so it stays up until the check reply arrives.
     */
    private LoadingPopupView checkLoading;

    private void hideCheckLoading() {
        if (checkLoading != null) checkLoading.dismiss();
    }


    private void showCheckLoading() {
        if (checkLoading == null) {
            checkLoading = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("审核中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is applied again before each show, because the same popup instance is reused
        // for every check.
        checkLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoading.show();
    }

    /**
     * Handles the reply to a check request. An empty reply counts as a network failure and
     * unparseable JSON as a parse failure. On success the message is shown and the list reloads,
     * so the checked row shows its new state.
     */
    public void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                showShort(result.getMessage());
                srlContent.autoRefresh();
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }
}
