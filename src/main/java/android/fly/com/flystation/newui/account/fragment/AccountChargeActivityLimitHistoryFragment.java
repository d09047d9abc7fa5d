/*
 * Shows the paged history of charge-activity orders with pull-to-refresh and load-more. Both
 * gestures call loadChargeHistory with a page number: page 1 replaces the adapter's rows and any
 * later page is appended. mPageIndex holds the last page that loaded, so load-more always asks for
 * the page after it. onFinish ends both the refresh and the load-more animation, whichever of them
 * started the request.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.ChargeHistoryItem;
import android.fly.com.flystation.data.result.StationRechargeEventOrderPageResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.ChargeHistoryAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AccountChargeActivityLimitHistoryFragment extends BaseNewFragment {

    private SmartRefreshLayout stlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    /**
     * Starts at 1, is reset to 1 by a refresh, and is moved forward only in the success branch for
     * pages after the first.
     */
    private int mPageIndex = 1;
    private ChargeHistoryAdapter chargeHistoryAdapter;

    public static AccountChargeActivityLimitHistoryFragment newInstance() {
        Bundle args = new Bundle();
        AccountChargeActivityLimitHistoryFragment fragment = new AccountChargeActivityLimitHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        stlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised only once the next page has loaded, so a failed page
                // is asked for again.
                loadChargeHistory(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadChargeHistory(mPageIndex);
            }
        });

        chargeHistoryAdapter = new ChargeHistoryAdapter();
        // Shown by the adapter whenever the first page comes back empty and its rows are cleared.
        chargeHistoryAdapter.setEmptyView(getEmptyView());

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeHistoryAdapter);

        // Fires onRefresh, so the first load asks for page 1.
        stlContent.autoRefresh();
    }

    private void loadChargeHistory(final int pageIndex) {
        // The page number is captured by the observer, so the response is handled for the page it
        // answers even if mPageIndex has since changed.
        StationModel.getInstance().loadChargeHistoryList(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationRechargeEventOrderPageResult result = JSON.parseObject(returnText, StationRechargeEventOrderPageResult.class);
                    // The no-login check runs first, so such a response never reaches the list
                    // code.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else if (result.isSuccess()) {
                        List<ChargeHistoryItem> list = result.getData().getList();
                        // The first page replaces the rows; any other page is appended below.
                        if (pageIndex == 1) {
                            stlContent.finishRefresh();
                            if (CollectionUtils.isNotEmpty(list)) {
                                chargeHistoryAdapter.setNewInstance(list);
                            } else {
                                // An empty first page marks paging as finished and clears the rows
                                // so the empty view shows.
                                stlContent.finishLoadMoreWithNoMoreData();
                                chargeHistoryAdapter.setNewInstance(null);
                            }
                        } else {
                            // For example, with mPageIndex at 3 a load-more asks for page 4, and
                            // mPageIndex becomes 4 only here, after that page has answered with
                            // success.
                            mPageIndex = pageIndex;
                            stlContent.finishLoadMore();
                            if (CollectionUtils.isNotEmpty(list)) {
                                chargeHistoryAdapter.addData(list);
                            } else {
                                // An empty later page ends paging, though mPageIndex has already
                                // moved to that page number.
                                stlContent.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        // On a server-side failure the message is shown and mPageIndex is left
                        // unchanged.
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse failure mPageIndex is also left unchanged, so the next
                    // load-more asks for the same page.
                    showParseFail();
                }
            }

            @Override
            public void onFinish() {
                // This runs after both refresh and load-more; finishing a refresh or load-more
                // that is not running has no effect on the loader.
                stlContent.finishRefresh();
                stlContent.finishLoadMore();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit_history;
    }
}
