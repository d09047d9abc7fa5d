/*
 * Lists ChargeCrashHistoryItem records page by page in a SmartRefreshLayout over a RecyclerView.
 * Each request goes through loadChargeCrashHistoryList while a LoadingView animates. mPageIndex is
 * raised before a load-more request and lowered again when the server reports failure. Page 1
 * replaces the adapter rows and later pages append. An empty page switches load-more into its
 * no-more-data state.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.ChargeCrashHistoryItem;
import android.fly.com.flystation.data.result.StationRechargeEventOrderPlanPageResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.ChargeCrashHistoryAdapter;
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

public class AccountChargeActivityLimitCrashHistoryFragment extends BaseNewFragment {

    private SmartRefreshLayout stlContent;
    private RecyclerView rvContent;
    private int mPageIndex = 1;
    private ChargeCrashHistoryAdapter chargeCrashHistoryAdapter;
    private LoadingView loadingView;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay
     * alongside newInstance.
     */
    public AccountChargeActivityLimitCrashHistoryFragment() {
    }

    public static AccountChargeActivityLimitCrashHistoryFragment newInstance() {
        Bundle args = new Bundle();
        AccountChargeActivityLimitCrashHistoryFragment fragment = new AccountChargeActivityLimitCrashHistoryFragment();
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
                // The counter moves before the request. With mPageIndex at 2, this asks for page
                // 3, and an unsuccessful result sets it back to 2.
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
        chargeCrashHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeCrashHistoryAdapter);
        // autoRefresh fires onRefresh, which resets the counter and loads page 1.
        stlContent.autoRefresh();
    }

    private void loadChargeCrashHistory(int index) {
        // The animation starts for every request and stops in onFinish.
        loadingView.startAnimation();
        StationModel.getInstance().loadChargeCrashHistoryList(index).subscribe(new ToastObserver<String>() {

            @Override
            public void onFinish() {
                loadingView.stopAnimation();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationRechargeEventOrderPlanPageResult result = JSON.parseObject(returnText, StationRechargeEventOrderPlanPageResult.class);
                    // Login expiry is checked before success, so a no-login response goes straight
                    // to noLoginCheck without reading data.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        if (result.isSuccess()) {
                            // The rows sit inside a page object returned by getData.
                            List<ChargeCrashHistoryItem> list = result.getData().getList();
                            if (index == 1) {
                                stlContent.finishRefresh();
                                if (CollectionUtils.isNotEmpty(list)) {
                                    chargeCrashHistoryAdapter.setNewInstance(list);
                                } else {
                                    // On an empty first page, load-more is marked as exhausted and
                                    // the rows are cleared, so the empty view set in initViews can
                                    // show.
                                    stlContent.finishLoadMoreWithNoMoreData();
                                    chargeCrashHistoryAdapter.setNewInstance(null);
                                }
                            } else {
                                // The load-more animation is closed first, then either rows are
                                // appended or, on an empty page, no more data is marked.
                                stlContent.finishLoadMore();
                                if (CollectionUtils.isNotEmpty(list)) {
                                    chargeCrashHistoryAdapter.addData(list);
                                } else {
                                    stlContent.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            if (index == 1) {
                                stlContent.finishRefresh();
                            } else {
                                stlContent.finishLoadMore();
                                // This rolls back the increment made in onLoadMore, so the failed
                                // page is requested again on the next pull.
                                mPageIndex--;
                            }
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is logged and reported with showParseFail.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
