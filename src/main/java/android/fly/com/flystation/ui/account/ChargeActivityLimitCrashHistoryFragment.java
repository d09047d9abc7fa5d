/*
 * Shows a paged history list in a RecyclerView inside a SmartRefreshLayout. Pulling down loads
 * page 1, loading more requests the following page, and page 1 is requested automatically once the
 * views are set up. loadChargeCrashHistory fetches a page through StationModel, parses it with
 * fastjson into StationRechargeEventOrderPlanPageResult, and then replaces or appends the
 * adapter's data. mPageIndex holds the last requested page, and finishLoading rolls it back when a
 * request does not succeed.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ChargeCrashHistoryItem;
import android.fly.com.flystation.data.result.StationRechargeEventOrderPlanPageResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.ChargeCrashHistoryAdapter;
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

public class ChargeActivityLimitCrashHistoryFragment extends BaseFragment {
    private SmartRefreshLayout stlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private ChargeCrashHistoryAdapter chargeCrashHistoryAdapter;

    /**
     * Last requested page number, starting at 1 and reset to 1 on every refresh.
     */
    private int mPageIndex = 1;

    public ChargeActivityLimitCrashHistoryFragment() {
        // Required empty public constructor
    }

    /** 获取界面操作对象本身 */
    public static ChargeActivityLimitCrashHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ChargeActivityLimitCrashHistoryFragment fragment = new ChargeActivityLimitCrashHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit_crash_history;
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);


        stlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is increased before the request and rolled back if the request
                // fails, so the next load-more asks for the same page again.
                mPageIndex++;
                loadChargeCrashHistory(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadChargeCrashHistory(mPageIndex);
            }
        });
        chargeCrashHistoryAdapter = new ChargeCrashHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeCrashHistoryAdapter);

        // Starts the refresh animation and fires onRefresh, which loads page 1.
        stlContent.autoRefresh();
    }

    private void loadChargeCrashHistory(int page) {
        loadingView.startAnimation();
        StationModel.getInstance().loadChargeCrashHistoryList(page, returnText -> {
            // The animation is stopped before any branch, so every outcome ends it.
            loadingView.stopAnimation();

            // An empty reply and a parse failure are both reported as a network failure after the
            // refresh or load-more state is finished.
            if (StringUtils.isEmpty(returnText)) {
                finishLoading(page);
                showNetworkFail();
                return;
            }

            StationRechargeEventOrderPlanPageResult responseData;
            try {
                responseData = JSON.parseObject(returnText, StationRechargeEventOrderPlanPageResult.class);
            } catch (RuntimeException e) {
                finishLoading(page);
                showNetworkFail();
                return;
            }

            // A not-logged-in response finishes loading and hands over to the login check without
            // touching the list.
            if (responseData.isNoLogin()) {
                finishLoading(page);
                noLoginCheck();
                return;
            }

            if (responseData.isSuccess()) {
                List<ChargeCrashHistoryItem> list = responseData.getData().getList();
                // For page 1, a non-empty list replaces the adapter data. An empty list clears it,
                // shows the no-data layout and marks that there is nothing more to load.
                if (1 == page) {
                    stlContent.finishRefresh();

                    if (CollectionUtils.isNotEmpty(list)) {
                        chargeCrashHistoryAdapter.setNewInstance(list);
                    } else {
                        stlContent.finishLoadMoreWithNoMoreData();
                        chargeCrashHistoryAdapter.setNewInstance(null);
                        chargeCrashHistoryAdapter.setEmptyView(R.layout.include_no_data);
                    }
                } else {
                    // For later pages, an empty list marks the end of the data; mPageIndex keeps
                    // the empty page's number.
                    stlContent.finishLoadMore();

                    if (CollectionUtils.isNotEmpty(list)) {
                        chargeCrashHistoryAdapter.addData(list);
                    } else {
                        stlContent.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // On a failed response the refresh or load-more state is finished here.
                finishLoading(page);
                showShort(responseData.getMessage());
            }
        });
    }

    /**
     * Both states are finished because the caller may be a refresh or a load-more. For example, a
     * failed request for page 3 sets mPageIndex back to 2; page 1 is never rolled back.
     */
    private void finishLoading(int page) {
        stlContent.finishRefresh();
        stlContent.finishLoadMore();
        if (page > 1) {
            mPageIndex = page - 1;
        }
    }
}
