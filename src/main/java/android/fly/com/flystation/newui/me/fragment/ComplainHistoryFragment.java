/*
 * Shows a paged list of submitted complaints in a RecyclerView inside a SmartRefreshLayout.
 * Pull-down reloads page 1, pull-up requests the next page, and each response is parsed into a
 * ComplainListResult. mPageIndex holds the last requested page, and onLoadFail rolls it back when
 * a later page fails so paging stays consistent. The fragment subscribes to EventBus and calls
 * autoRefresh on StationComplainChangeEvent, which the complaint form posts after a successful
 * submission, so new entries appear without a manual pull.
 */
package android.fly.com.flystation.newui.me.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.ComplainListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationComplainAdapter;
import android.fly.com.flystation.newui.me.event.StationComplainChangeEvent;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplainHistoryFragment extends BaseNewFragment {
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private StationComplainAdapter stationComplainAdapter;
    /**
     * Page counter starting at 1; page 1 replaces the adapter's data, and any higher page is
     * appended.
     */
    private int mPageIndex = 1;

    public static ComplainHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ComplainHistoryFragment fragment = new ComplainHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the list when the complaint form posts a StationComplainChangeEvent, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationComplainChange(StationComplainChangeEvent event) {
        // Guards against the event arriving while srlContent has not yet been assigned by
        // initViews.
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initViews(View v) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        stationComplainAdapter = new StationComplainAdapter();
        // The empty view is shown while the adapter holds no items.
        stationComplainAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationComplainAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter goes up before the request and is rolled back if that page fails,
                // so the next pull-up asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, dropping any load-more progress.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Starting a refresh at setup runs onRefresh, so the first load takes the same path as a
        // pull-down.
        srlContent.autoRefresh();
    }

    /**
     * The observer captures pageIndex, so its callbacks finish the right gesture (refresh or
     * load-more) even if mPageIndex changes before the response arrives.
     */
    private void loadData(int pageIndex) {
        StationModel
                .getInstance()
                .getComplainList(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first; then the spinner is stopped and a later
                        // page is rolled back.
                        super.onError(e);
                        onLoadFail(pageIndex);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            ComplainListResult result = JSON.parseObject(returnText, ComplainListResult.class);
                            if (result.isSuccess()) {
                                // Page 1 replaces the list with setNewInstance; when the server
                                // marks it as the last page, no-more-data is set so pull-up stops
                                // asking.
                                if (pageIndex == 1) {
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    srlContent.finishRefresh();
                                    stationComplainAdapter.setNewInstance(result.getData());
                                } else {
                                    // Later pages are appended with addData after the footer is
                                    // finished.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    srlContent.finishLoadMore();
                                    stationComplainAdapter.addData(result.getData());
                                }
                            } else {
                                // The rollback runs before the login check, so the spinner stops
                                // in both branches.
                                onLoadFail(pageIndex);
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is handled like a failed load: the spinner stops and
                            // the page is rolled back before the message.
                            onLoadFail(pageIndex);

                            showParseFail();
                        }
                    }
                });
    }

    private void onLoadFail(int pageIndex) {
        // Example: a failed request for page 3 sets mPageIndex back to 2, so the next pull-up
        // increments it to 3 and asks for that page again. A failed page 1 only ends the refresh
        // as failed, because the counter is already 1.
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain_history;
    }

    @Override
    protected boolean useEventBus() {
        // Registers the fragment with EventBus so onStationComplainChange receives events.
        return true;
    }
}
