/*
 * Shows past bank-withdrawal requests as a paged list with pull-to-refresh and load-more. A
 * refresh loads page 1 and replaces the list, while load-more asks for the page after mPageIndex
 * and appends it. mPageIndex is shared between the two listeners and loadList: a refresh resets it
 * to 1, and it moves forward only when a later page loads successfully. A last-page flag from the
 * server marks the layout as having no more data.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.Cash2BankResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.AccountCashApply2BankHistoryAdapter;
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

public class AccountCashApply2BankHistoryFragment extends BaseNewFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AccountCashApply2BankHistoryAdapter accountCashApply2BankHistoryAdapter;

    /**
     * 1-based number of the last page that loaded successfully.
     */
    private int mPageIndex = 1;

    public static AccountCashApply2BankHistoryFragment newInstance() {
        Bundle args = new Bundle();

        AccountCashApply2BankHistoryFragment fragment = new AccountCashApply2BankHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        accountCashApply2BankHistoryAdapter = new AccountCashApply2BankHistoryAdapter();
        // The empty view appears whenever the adapter has no rows, including after a successful
        // page 1 with no entries.
        accountCashApply2BankHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(accountCashApply2BankHistoryAdapter);
        accountCashApply2BankHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {

        });

        // Load-more stays off until the first refresh turns it on, so page 2 can't be requested
        // before page 1.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up only once the next page has loaded, so a failed page is
                // asked for again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Load-more is re-enabled on every refresh and the index is reset to 1, so the
                // next load-more asks for page 2.
                srlContent.setEnableLoadMore(true);
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Starts the first refresh as soon as the views are set up, which loads page 1.
        srlContent.autoRefresh();
    }

    /**
     * pageIndex decides which indicator stops and whether the rows replace or extend the list. For
     * example, a load-more with mPageIndex 2 requests page 3, and on success mPageIndex becomes 3.
     */
    public void loadList(int pageIndex) {
        StationModel.getInstance().getCashList(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        // Stops whichever indicator matches the request: refresh for page 1,
                        // load-more for any other page.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            Cash2BankResult result = JSON.parseObject(s, Cash2BankResult.class);

                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // When page 1 is already the last page, marking no more data
                                    // keeps load-more from asking for page 2.
                                    if (result.isLastPage())
                                        srlContent.finishRefreshWithNoMoreData();
                                    accountCashApply2BankHistoryAdapter.setNewInstance(result.getData());
                                } else {
                                    mPageIndex = pageIndex;
                                    if (result.isLastPage())
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    accountCashApply2BankHistoryAdapter.addData(result.getData());
                                }
                            } else {
                                // On failure the list is left as it was, and the user is sent to
                                // the login check or shown the server's message.
                                if (result.isNoLogin())
                                    noLoginCheck();
                                else
                                    showShort(result.getMessage());
                            }
                        }catch (JSONException e) {
                            // A fastjson parse error is reported with the network-failure message.
                            showNetworkFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_cash_apply_2_bank_history;
    }
}
