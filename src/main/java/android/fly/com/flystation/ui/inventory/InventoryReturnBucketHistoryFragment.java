/*
 * Shows one paged list of offline bucket-return records, filtered by the type given at creation,
 * and lets the user approve or reject a record. Pull-to-refresh resets mPageIndex to 1 and
 * load-more increments it, and both call loadData. loadData's callback either replaces the
 * adapter's list (page 1) or appends to it, then closes the matching indicator. Approve or reject
 * sends a status through checkReturnBucketOffline, and on success posts
 * InventoryReturnBucketChangeEvent. Each instance that receives the event auto-refreshes, so lists
 * for other types reload too.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.BucketReturnOfflineItem;
import android.fly.com.flystation.data.result.BucketReturnOfflineListResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReturnBucketHistoryAdapter;
import android.fly.com.flystation.newui.inventory.dialog.InventoryReturnBucketApplyDialog;
import android.fly.com.flystation.newui.inventory.event.InventoryReturnBucketChangeEvent;
import android.fly.com.flystation.ui.PhotoViewFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryReturnBucketHistoryFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the type and initData reads it back.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private SmartRefreshLayout srlReturnBucket;
    private RecyclerView rvReturnBucket;

    private InventoryReturnBucketHistoryAdapter inventoryReturnBucketHistoryAdapter;
    /**
     * One-based page number of the most recent request. For example, after a refresh and two
     * load-mores it is 3.
     */
    private int mPageIndex = 1;
    /**
     * Filter sent to getReturnBucketOffline. It stays 0 when the fragment has no arguments.
     */
    private int mType;

    /**
     * Keeping the type in the arguments, not in a field, lets it be read again when the system
     * recreates the fragment.
     */
    public static InventoryReturnBucketHistoryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        InventoryReturnBucketHistoryFragment fragment = new InventoryReturnBucketHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_history;
    }

    /**
     * Delivered on the main thread. The null check covers an event that arrives before initViews
     * has looked up the refresh layout. autoRefresh goes through onRefresh, so the list reloads
     * from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckReceive(InventoryReturnBucketChangeEvent event) {
        if (srlReturnBucket != null) {
            srlReturnBucket.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlReturnBucket = (SmartRefreshLayout) findViewById(R.id.srlReturnBucket);
        rvReturnBucket = (RecyclerView) findViewById(R.id.rvReturnBucket);

        srlReturnBucket.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is raised before the request, so loadData asks for the page after the
                // last one shown.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 sends the result down loadData's replace branch instead of its
                // append branch.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // The adapter receives the station-user flag.
        inventoryReturnBucketHistoryAdapter = new InventoryReturnBucketHistoryAdapter(isStationUser());
        // Only the view ids registered here reach the child click listener below.
        inventoryReturnBucketHistoryAdapter.addChildClickViewIds(R.id.tvAgree, R.id.ivBucketPic, R.id.ivDespitePic, R.id.ivTransferAccountPic);
        inventoryReturnBucketHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BucketReturnOfflineItem item = inventoryReturnBucketHistoryAdapter.getItem(position);
            // Skips a click whose position no longer maps to an item.
            if (item == null) return;
            switch (view.getId()) {
                case R.id.ivBucketPic:
                    // Each of the three picture cases puts the item's own relative picture path
                    // after the same fixed base address, then opens it in the full-screen photo
                    // viewer.
                    startFragment(PhotoViewFragment.newInstance("https://api.station.example/" + item.getBucketPicUrl()));
                    break;
                case R.id.ivDespitePic:
                    startFragment(PhotoViewFragment.newInstance("https://api.station.example/" + item.getDepositPicUrl()));
                    break;
                case R.id.ivTransferAccountPic:
                    startFragment(PhotoViewFragment.newInstance("https://api.station.example/" + item.getPaymentPicUrl()));
                    break;
                case R.id.tvAgree:
                    showCheckDialog(item);
                    break;
            }
        });
        rvReturnBucket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReturnBucket.setAdapter(inventoryReturnBucketHistoryAdapter);
        // Starts the first load through onRefresh, so page 1 is fetched as soon as the views
        // exist.
        srlReturnBucket.autoRefresh();
    }

    /**
     * The dialog is given the record's amount. Agree sends status 1 for the record's order number
     * and disagree sends status 2.
     */
    private void showCheckDialog(BucketReturnOfflineItem item) {
        InventoryReturnBucketApplyDialog.newInstance(item.getAmount())
                .setOnFreeDrinkApplyDialogListener(new InventoryReturnBucketApplyDialog.OnFreeDrinkApplyDialogListener() {
                    @Override
                    public void onAgree(InventoryReturnBucketApplyDialog freeDrinkApplyDialog, Bitmap bitmap) {
                        checkReturnBucketOffline(item.getOrderNum(), 1);
                    }

                    @Override
                    public void onDisagree(InventoryReturnBucketApplyDialog freeDrinkApplyDialog) {
                        checkReturnBucketOffline(item.getOrderNum(), 2);
                    }
                })
                .show(getParentFragmentManager(), "InventoryReturnBucketApplyDialog");
    }

    /**
     * An empty response and an unparsable one both show the network-failure message. A success
     * shows a toast, tells every subscriber through the event bus, and reloads this list. A
     * not-logged-in result goes to noLoginCheck, and any other failure shows the server message.
     */
    private void checkReturnBucketOffline(String orderNum, int status) {
        InventoryModel.getInstance().checkReturnBucketOffline(orderNum, status, json -> {
            if (StringUtils.isEmpty(json)) {
                showNetworkFail();
                return;
            }
            try {
                CommonResult result = JSON.parseObject(json, CommonResult.class);
                if (result.isSuccess()) {
                    showShort("审核成功");
                    EventBus.getDefault().post(new InventoryReturnBucketChangeEvent());
                    srlReturnBucket.autoRefresh();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            }
        });
    }

    /**
     * The callback decides from the pageIndex it captured, not from the current mPageIndex. A slow
     * page-1 response therefore still closes the refresh indicator, even if a load-more has
     * changed the field since.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getReturnBucketOffline(mType, pageIndex, json -> {
            if (StringUtils.isEmpty(json)) {
                finishLoading(pageIndex);
                showNetworkFail();
                return;
            }
            try {
                BucketReturnOfflineListResult result = JSON.parseObject(json, BucketReturnOfflineListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces the whole list. Later pages are appended to it.
                    if (pageIndex == 1) {
                        srlReturnBucket.finishRefresh();
                        inventoryReturnBucketHistoryAdapter.setNewInstance(result.getData());
                        // On the last page the layout is told there is no more data, which stops
                        // further load-more requests.
                        if (result.isLastPage()) {
                            srlReturnBucket.finishRefreshWithNoMoreData();
                        }
                        // The empty view is set only when the first page has no records.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            inventoryReturnBucketHistoryAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        srlReturnBucket.finishLoadMore();
                        inventoryReturnBucketHistoryAdapter.addData(result.getData());
                        if (result.isLastPage()) {
                            srlReturnBucket.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    // Shows the numeric result code rather than the server message. The refresh or
                    // load-more indicator is finished on this path and on the error paths.
                    finishLoading(pageIndex);
                    showShort(result.getResult().intValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishLoading(pageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Closes the indicator that the request started, with false marking it as failed. Page 1
     * closes the refresh and any other page closes the load-more.
     */
    private void finishLoading(int pageIndex) {
        if (pageIndex == 1) {
            srlReturnBucket.finishRefresh(false);
        } else {
            srlReturnBucket.finishLoadMore(false);
        }
    }
}
