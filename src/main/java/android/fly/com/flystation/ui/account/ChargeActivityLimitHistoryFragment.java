/*
 * Shows the paged payment history for recharge activities. Pull-to-refresh resets mPageIndex to 1,
 * and load-more increments it before calling loadChargeHistory. The callback replaces the list for
 * page 1 and appends for later pages. onLoadFailed rolls mPageIndex back when a later page fails,
 * so the next load-more retries that same page.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ChargeHistoryItem;
import android.fly.com.flystation.data.result.StationRechargeEventOrderPageResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.ChargeHistoryAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class ChargeActivityLimitHistoryFragment extends BaseFragment {

    private SmartRefreshLayout stlContent;

    private RecyclerView rvContent;

    private LoadingView loadingView;

    private ChargeHistoryAdapter chargeHistoryAdapter;

    /**
     * The 1-based page last requested. Both listener callbacks share it, and onLoadFailed can
     * lower it.
     */
    private int mPageIndex = 1;

    public static ChargeActivityLimitHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        ChargeActivityLimitHistoryFragment fragment = new ChargeActivityLimitHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit_history;
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        stlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadChargeHistory(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadChargeHistory(mPageIndex);
            }
        });

        chargeHistoryAdapter = new ChargeHistoryAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeHistoryAdapter);
        stlContent.autoRefresh();
    }

    /**
     * If page 3 fails, mPageIndex goes back to 2 and finishLoadMore(false) marks the load as
     * failed, so the next load-more asks for page 3 again. A failed first page changes nothing,
     * because refresh always restarts at 1.
     */
    private void onLoadFailed(int pageIndex) {
        if (pageIndex > 1) {
            mPageIndex = pageIndex - 1;
            stlContent.finishLoadMore(false);
        }
    }

    private void loadChargeHistory(int pageIndex) {
        StationModel.getInstance().loadChargeHistoryList(pageIndex, (result) -> {
            // The refresh indicator is finished on every response, load-more ones included, before
            // any checks run.
            stlContent.finishRefresh();
            if (StringUtils.isEmpty(result)) {
                onLoadFailed(pageIndex);
                showNetworkFail();
                return;
            }

            StationRechargeEventOrderPageResult baseResult = JSON.parseObject(result, StationRechargeEventOrderPageResult.class);
            if (baseResult.isNoLogin()) {
                onLoadFailed(pageIndex);
                noLoginCheck();
                return;
            }

            if (baseResult.isSuccess()) {
                // On success getData() is used without a null check. The list itself may be null
                // or empty, and CollectionUtils.isNotEmpty treats both as empty.
                List<ChargeHistoryItem> historyItems = baseResult.getData().getList();
                if (pageIndex == 1) {
                    stlContent.finishRefresh();
                    if (CollectionUtils.isNotEmpty(historyItems)) {
                        chargeHistoryAdapter.setNewInstance(historyItems);
                    } else {
                        // An empty first page clears the old rows, shows the no-data layout and
                        // stops further load-more.
                        stlContent.finishLoadMoreWithNoMoreData();
                        chargeHistoryAdapter.setNewInstance(null);
                        chargeHistoryAdapter.setEmptyView(R.layout.include_no_data);
                    }
                } else {
                    stlContent.finishLoadMore();
                    if (CollectionUtils.isNotEmpty(historyItems)) {
                        chargeHistoryAdapter.addData(historyItems);
                    } else {
                        // An empty later page marks the end of the data, so load-more stops
                        // firing.
                        stlContent.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                onLoadFailed(pageIndex);
                showShort(baseResult.getMessage());
            }
        });
    }
}
