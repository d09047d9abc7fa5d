/*
 * Shows a pull-to-refresh, paged list of records for items given to customers, fetched as JSON
 * strings through InventoryModel and parsed into a result object. Refresh and load-more share
 * mPageIndex: a refresh resets it to 1, a load-more raises it, and any failed load-more steps it
 * back. A first page replaces the adapter's rows, and later pages are appended. Tapping a row's
 * mark image opens the picture in a photo view, and tapping its customer field asks before calling
 * the customer's mobile.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.InventoryCoverHistoryGift;
import android.fly.com.flystation.data.result.StationStockInventoryHistoryGiftResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryCoverHistoryGiftAdapter;
import android.fly.com.flystation.ui.PhotoViewFragment;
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

public class InventoryCoverHistoryGiftFragment extends BaseFragment {
    private SmartRefreshLayout srlInventGift;
    private RecyclerView rvInventGift;
    private InventoryCoverHistoryGiftAdapter inventoryCoverHistoryGiftAdapter;
    /**
     * Holds the 1-based page last requested; its value is only kept once the load for that page
     * succeeds.
     */
    private int mPageIndex = 1;

    public static InventoryCoverHistoryGiftFragment newInstance() {
        Bundle args = new Bundle();

        InventoryCoverHistoryGiftFragment fragment = new InventoryCoverHistoryGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        srlInventGift = findViewById(R.id.srlInventGift);
        rvInventGift = findViewById(R.id.rvInventGift);

        inventoryCoverHistoryGiftAdapter = new InventoryCoverHistoryGiftAdapter();
        // Only these two child views fire the child click listener below.
        inventoryCoverHistoryGiftAdapter.addChildClickViewIds(R.id.ivMark,R.id.tvCustomer);
        inventoryCoverHistoryGiftAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            InventoryCoverHistoryGift item = (InventoryCoverHistoryGift) adapter.getItem(position);
            switch (v.getId()){
                case R.id.ivMark:
                    // The item's relative picture path is appended to a fixed base, so a picUrl of
                    // "a/b.jpg" opens the base followed by "a/b.jpg".
                    startFragment(PhotoViewFragment.newInstance("https://api.station.example/"+item.getPicUrl()));
                    break;
                case R.id.tvCustomer:
                    showCallDialog(item.getCustomerMobile());
                    break;
            }
        });

        rvInventGift.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInventGift.setAdapter(inventoryCoverHistoryGiftAdapter);

        srlInventGift.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is advanced before the request and rolled back on failure, so a
                // failed load-more retries the same page.
                mPageIndex++;

                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes loadData replace the rows rather than append to them.
                mPageIndex = 1;

                loadData(mPageIndex);
            }
        });

        // Runs onRefresh at once, so the first page loads as soon as the views are set up.
        srlInventGift.autoRefresh();
    }

    /**
     * Nothing is dialed unless the positive button is pressed; the number is also shown in the
     * message.
     */
    private void showCallDialog(String mobile) {
        CommonDialog.newInstance()
                .setTitle("呼叫客户")
                .setMessage("是否呼叫客户"+mobile+"？")
                .setPositive("呼叫",dialog -> {
                    call(mobile);
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * pageIndex selects both the request and how the result is applied. Page 1 finishes a refresh
     * and replaces the rows, while any other page finishes a load-more and appends. An empty
     * response string is treated as a network failure.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getInventoryCoverHistoryGift(pageIndex, result -> {
            if (StringUtils.isEmpty(result)) {
                if (pageIndex == 1) {
                    srlInventGift.finishRefresh();
                } else {
                    // For example, if page 3 fails, mPageIndex drops back to 2.
                    mPageIndex = pageIndex - 1;
                    srlInventGift.finishLoadMore();
                }

                showNetworkFail();

                return;
            }

            StationStockInventoryHistoryGiftResult stationStockInventoryResult = JSON.parseObject(result, StationStockInventoryHistoryGiftResult.class);
            if (stationStockInventoryResult.isSuccess()) {
                if (pageIndex == 1) {
                    srlInventGift.finishRefresh();

                    // The whole list is swapped for page 1's rows, dropping anything loaded
                    // before.
                    inventoryCoverHistoryGiftAdapter.setNewInstance(stationStockInventoryResult.getData());
                    if (stationStockInventoryResult.isLastPage()) {
                        // Marks no more data, so the footer stops offering load-more when page 1
                        // is already the last.
                        srlInventGift.finishRefreshWithNoMoreData();
                    }

                    // The empty view is only set when the first page has no rows.
                    if (CollectionUtils.isEmpty(stationStockInventoryResult.getData())) {
                        inventoryCoverHistoryGiftAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlInventGift.finishLoadMore();

                    // Later pages are appended after the rows already shown.
                    inventoryCoverHistoryGiftAdapter.addData(stationStockInventoryResult.getData());

                    if (stationStockInventoryResult.isLastPage()) {
                        srlInventGift.finishLoadMoreWithNoMoreData();
                    }
                }

            }else if(stationStockInventoryResult.isNoLogin()){
                // The server answered but reports no login: the spinner is stopped and the page is
                // rolled back before the login check runs.
                finishFailedLoad(pageIndex);
                noLoginCheck();
            } else {
                finishFailedLoad(pageIndex);
                // Shows the server's own result text as a short message.
                showShort(stationStockInventoryResult.getResult());
            }
        });
    }

    /**
     * Ends the pending refresh or load-more for a response that was read but not successful. For a
     * page above 1, it steps mPageIndex back so that page is requested again.
     */
    private void finishFailedLoad(int pageIndex) {
        if (pageIndex == 1) {
            srlInventGift.finishRefresh();
        } else {
            mPageIndex = pageIndex - 1;
            srlInventGift.finishLoadMore();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history_gift;
    }
}
