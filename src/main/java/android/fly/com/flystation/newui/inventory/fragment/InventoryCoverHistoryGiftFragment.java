/*
 * Lists history records page by page, with pull-to-refresh and load-more, and keeps mPageIndex as
 * the last page loaded. Refresh resets to page 1 and replaces the adapter data. Load-more requests
 * the next page and appends it, advancing mPageIndex only when that page succeeds. Tapping an
 * item's mark image opens its picture in PhotoViewActivity, and tapping the customer field asks
 * whether to call the customer's mobile number.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.InventoryCoverHistoryGift;
import android.fly.com.flystation.data.result.StationStockInventoryHistoryGiftResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.activity.PhotoViewActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryCoverHistoryGiftAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 赠送结算Fragment
 */
public class InventoryCoverHistoryGiftFragment extends BaseNewFragment {

    private SmartRefreshLayout srlInventGift;

    private RecyclerView rvInventGift;

    private InventoryCoverHistoryGiftAdapter inventoryCoverHistoryGiftAdapter;
    /**
     * Last page loaded; reset to 1 on refresh and raised only after a later page arrives.
     */
    private int mPageIndex = 1;


    /**
     * Takes no parameters; the arguments Bundle is set but left empty.
     */
    public static InventoryCoverHistoryGiftFragment newInstance() {
        Bundle args = new Bundle();

        InventoryCoverHistoryGiftFragment fragment = new InventoryCoverHistoryGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        srlInventGift = findViewById(R.id.srlInventGift);
        rvInventGift = findViewById(R.id.rvInventGift);

        inventoryCoverHistoryGiftAdapter = new InventoryCoverHistoryGiftAdapter();

        inventoryCoverHistoryGiftAdapter.setEmptyView(getEmptyView());

        // Only these two child views report clicks to the listener below.
        inventoryCoverHistoryGiftAdapter.addChildClickViewIds(R.id.ivMark, R.id.tvCustomer);

        inventoryCoverHistoryGiftAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            InventoryCoverHistoryGift gift = inventoryCoverHistoryGiftAdapter.getItem(i);
            if (view.getId() == R.id.ivMark) {
                // Builds the full picture address by putting a fixed base address in front of the
                // item's stored picture path.
                String picUrl = "https://api.station-service.example/" + gift.getPicUrl();
                PhotoViewActivity.start(getThis(), picUrl);
            } else if (view.getId() == R.id.tvCustomer) {
                // Hands the number to a confirm dialog instead of dialing right away.
                showCallDialog(gift.getCustomerMobile());
            }

        });

        rvInventGift.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInventGift.setAdapter(inventoryCoverHistoryGiftAdapter);

        srlInventGift.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPageIndex moves on only once the next page has loaded, so a failed load-more
                // asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset first so that the following load-more asks for page 2.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        srlInventGift.autoRefresh();
    }

    /**
     * Asks before dialing: call(mobile) runs only when the positive button is pressed, and no
     * negative action is set.
     */
    private void showCallDialog(final String mobile) {
        CommonDialog.newInstance()
                .setTitle("呼叫客户")
                .setMessage("是否呼叫客户" + mobile + "？")
                .setPositive("呼叫", dialog -> {
                    call(mobile);
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 获取列表
     */
    private void loadData(final int pageIndex) {
        // Each call fetches one page; a later page becomes mPageIndex once it has loaded.
        InventoryModel.getInstance().getInventoryCoverHistoryGift(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Stops the indicator that matches the request: refresh for page 1, load-more for
                // any later page.
                if (pageIndex == 1) {
                    srlInventGift.finishRefresh();
                } else {
                    srlInventGift.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                // All handling sits inside the try, so unparseable text ends in showParseFail and
                // leaves the list and mPageIndex unchanged.
                try {
                    StationStockInventoryHistoryGiftResult result = JSON.parseObject(returnText, StationStockInventoryHistoryGiftResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // Page 1 replaces all adapter data. If it is also the last page,
                            // load-more is turned off.
                            srlInventGift.finishRefresh();
                            inventoryCoverHistoryGiftAdapter.setNewInstance(result.getData());
                            if (result.isLastPage()) {
                                srlInventGift.finishRefreshWithNoMoreData();
                            }
                        } else {
                            srlInventGift.finishLoadMore();
                            // A last page on load-more is added too and marks no more data.
                            inventoryCoverHistoryGiftAdapter.addData(result.getData());
                            // Advances only after a successful append. For example, loading page 2
                            // sets mPageIndex to 2, so the next load-more asks for 3.
                            mPageIndex = pageIndex;
                            if (result.isLastPage()) {
                                srlInventGift.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        // A not-logged-in result goes to noLoginCheck; any other failure passes
                        // the result code to showShort.
                        if(result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getResult().intValue());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history_gift;
    }
}
