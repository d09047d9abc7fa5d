/*
 * Shows the station's WeChat withdrawal records in a RecyclerView inside a SmartRefreshLayout.
 * Pull-to-refresh loads page 1 and replaces the list, and load-more appends the following page.
 * Each page comes from getWeChatPayList and is parsed with fastjson into Cash2WechatResult. The
 * autoRefresh call at the end of initViews starts the first load.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.Cash2WechatResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.AccountCashApply2WechatHistoryAdapter;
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
 * Paged list of past WeChat withdrawals. mPageIndex holds the last page loaded and is reset to 1
 * on each refresh.
 */
public class AccountCashApply2WechatHistoryFragment extends BaseNewFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private int mPageIndex = 1;
    private AccountCashApply2WechatHistoryAdapter accountCashApply2WechatHistoryAdapter;

    public static AccountCashApply2WechatHistoryFragment newInstance() {
        Bundle args = new Bundle();
        AccountCashApply2WechatHistoryFragment fragment = new AccountCashApply2WechatHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_cash_apply_2_wechat_history;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        accountCashApply2WechatHistoryAdapter = new AccountCashApply2WechatHistoryAdapter();
        // The empty view appears whenever the adapter holds no rows, for example when page 1 comes
        // back empty.
        accountCashApply2WechatHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(accountCashApply2WechatHistoryAdapter);

        // Load-more stays off until a refresh has begun. autoRefresh below triggers that refresh,
        // and onRefresh turns load-more back on.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPageIndex is not advanced here; it changes only when a later page loads
                // successfully. With mPageIndex at 3, this requests page 4, and if that fails the
                // next pull asks for page 4 again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                srlContent.setEnableLoadMore(true);
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * A pageIndex of 1 takes the refresh path, which replaces the rows. Any other value takes the
     * load-more path, which appends rows.
     */
    public void loadList(int pageIndex) {
        showLoading();
        StationModel.getInstance().getWeChatPayList(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnData) {
                try {
                    Cash2WechatResult result = JSON.parseObject(returnData, Cash2WechatResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // On the last page both calls run. The no-more-data state keeps
                            // further pull-ups from requesting another page.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            // setNewInstance replaces every row, so stale rows from an earlier
                            // refresh are dropped.
                            accountCashApply2WechatHistoryAdapter.setNewInstance(result.getData());
                        } else {
                            // Only a successful load moves the page counter forward.
                            mPageIndex = pageIndex;
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            accountCashApply2WechatHistoryAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // Whichever animation started the request, refresh or load-more, is
                        // finished before the error is reported.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A body that fastjson cannot parse is reported as a network failure.
                    showNetworkFail();
                }
            }
        });
    }
}
