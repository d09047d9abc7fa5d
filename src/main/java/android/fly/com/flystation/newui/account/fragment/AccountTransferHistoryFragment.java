/*
 * Shows the current user's transfer records as a paged list that can be pulled to refresh. A
 * refresh loads page 1 and replaces the adapter's contents. Load-more asks for the page after
 * mPageIndex and appends it. mPageIndex moves forward only when that later page comes back and
 * parses as a success, so a failed load-more asks for the same page again. Load-more stays off
 * until the first refresh, and the list is refreshed when the view is created and each time the
 * tab is shown again.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.TransferListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.AccountTransferAdapter;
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
 * 转账历史记录
 */
public class AccountTransferHistoryFragment extends BaseNewFragment {

    /**
     * Page numbers start at 1; a refresh resets to 1 and each successful load-more advances it by
     * one.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private AccountTransferAdapter accountTransferAdapter;

    public static AccountTransferHistoryFragment newInstance() {
        Bundle args = new Bundle();
        AccountTransferHistoryFragment fragment = new AccountTransferHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_transfer_history;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        // The adapter is given the station name when it is built, before any data arrives; rows
        // come only from setNewInstance and addData in loadList.
        accountTransferAdapter = new AccountTransferAdapter(getStationName());
        accountTransferAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(accountTransferAdapter);
        // Load-more is off until onRefresh turns it on, so nothing can ask for page 2 before page
        // 1 has been requested by the autoRefresh below.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPageIndex is not changed here, only after a successful response. Example: with
                // mPageIndex 2 this asks for page 3; if that fails, the next pull asks for page 3
                // again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each refresh turns load-more back on and starts again from page 1.
                srlContent.setEnableLoadMore(true);
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * The tabs are shown and hidden, not recreated: the list is read again each time this tab is
     * shown, so a transfer just made on the first tab is listed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // autoRefresh runs the onRefresh listener above, which reloads from page 1.
            srlContent.autoRefresh();
        }
    }

    /**
     * 加载数据
     *
     * @param pageIndex 页码
     */
    public void loadList(int pageIndex) {
        StationModel.getInstance().getTransferList(getCurrentUerId(), pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                //关闭刷新控件状态
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    TransferListResult result = JSON.parseObject(returnText, TransferListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // When page 1 is also the last page, the layout is marked as having no
                            // more data, so no load-more is offered.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            accountTransferAdapter.setNewInstance(result.getData());
                        } else {
                            // The page is stored only now that it has loaded, keeping mPageIndex
                            // equal to the last page actually shown.
                            mPageIndex = pageIndex;
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            accountTransferAdapter.addData(result.getData());
                        }
                    } else {
                        // A not-logged-in result goes to noLoginCheck; any other failure shows the
                        // server's message.
                        if (result.isNoLogin()){
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A body that fastjson cannot parse is reported as a network failure, and the
                    // list is left as it was.
                    showNetworkFail();
                }
            }
        });
    }
}
