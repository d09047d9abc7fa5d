/*
 * Shows a paged history list from getInventoryCoverHistorySelf, with pull-to-refresh and load-more
 * and no item actions. Refresh loads page 1 and replaces the adapter data. Load-more requests the
 * page after mPageIndex and appends it, and mPageIndex advances only when that page succeeds.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.StationStockInventoryHistorySelfResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryCoverHistorySelfAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 领用结算Fragment
 */
public class InventoryCoverHistorySelfFragment extends BaseNewFragment {

    private SmartRefreshLayout srlInventSelf;

    private RecyclerView rvInventSelf;

    /**
     * Holds every loaded page in order, with page 1 first.
     */
    private InventoryCoverHistorySelfAdapter inventoryCoverHistorySelfAdapter;
    /**
     * Last page loaded into the adapter; set back to 1 on each refresh.
     */
    private int mPageIndex = 1;


    /**
     * The arguments Bundle is set but left empty.
     */
    public static InventoryCoverHistorySelfFragment newInstance() {
        Bundle args = new Bundle();

        InventoryCoverHistorySelfFragment fragment = new InventoryCoverHistorySelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        srlInventSelf = findViewById(R.id.srlInventSelf);
        rvInventSelf = findViewById(R.id.rvInventSelf);

        inventoryCoverHistorySelfAdapter = new InventoryCoverHistorySelfAdapter();
        // The empty view shows whenever no records are loaded.
        inventoryCoverHistorySelfAdapter.setEmptyView(getEmptyView());

        rvInventSelf.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInventSelf.setAdapter(inventoryCoverHistorySelfAdapter);

        srlInventSelf.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPageIndex moves on only once the next page has loaded, so a failed load-more
                // asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset first so that the next load-more after a refresh asks for page 2.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // Triggers onRefresh once the views are ready, which loads page 1.
        srlInventSelf.autoRefresh();
    }

    /**
     * 获取列表
     */
    private void loadData(final int pageIndex) {
        // Each call fetches exactly one page, and the callbacks use the captured pageIndex.
        InventoryModel.getInstance().getInventoryCoverHistorySelf(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Stops the indicator this request started: refresh for page 1, load-more for
                // later pages.
                if (pageIndex == 1) {
                    srlInventSelf.finishRefresh();
                } else {
                    srlInventSelf.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                StationStockInventoryHistorySelfResult result = JSON.parseObject(returnText, StationStockInventoryHistorySelfResult.class);
                // On success, page 1 replaces the list, and a last page turns load-more off.
                if (result.isSuccess()) {
                    if (pageIndex == 1) {
                        srlInventSelf.finishRefresh();
                        inventoryCoverHistorySelfAdapter.setNewInstance(result.getData());
                        if (result.isLastPage()) {
                            srlInventSelf.finishRefreshWithNoMoreData();
                        }
                    } else {
                        srlInventSelf.finishLoadMore();
                        // A last page on load-more is appended too and marks no more data.
                        inventoryCoverHistorySelfAdapter.addData(result.getData());
                        // Advances only after the page is appended. For example, loading page 4
                        // sets mPageIndex to 4, so the next load-more asks for 5.
                        mPageIndex = pageIndex;
                        if (result.isLastPage()) {
                            srlInventSelf.finishLoadMoreWithNoMoreData();
                        }
                    }

                } else {
                    // A not-logged-in result goes to noLoginCheck. Other failures show the result
                    // code through showShort and leave the list as it was.
                    if(result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getResult().intValue());
                    }
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_cover_history_self;
    }
}
