/*
 * Shows the station's own recruitment posts in a paged list with pull-to-refresh and load-more. A
 * refresh requests page 1 and replaces the adapter contents, while load-more requests the next
 * page and appends. finishLoading ends the refresh or load-more state on every failure path and
 * rolls the page index back. Because useEventBus returns true, a StationWorkerRecruitChangeEvent
 * triggers an automatic refresh, so a newly submitted post appears.
 */
package android.fly.com.flystation.newui.station.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.StationWorkerRecruitListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerRecruitAdapter;
import android.fly.com.flystation.newui.me.event.StationWorkerRecruitChangeEvent;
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

public class StationWorkerRecruitHistoryFragment extends BaseNewFragment {
    /**
     * 我的招聘历史页面
     */
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * The 1-based page number of the most recently requested page.
     */
    private int mPageIndex = 1;
    private StationWorkerRecruitAdapter stationWorkerRecruitAdapter;

    public static StationWorkerRecruitHistoryFragment newInstance() {
        Bundle args = new Bundle();
        StationWorkerRecruitHistoryFragment fragment = new StationWorkerRecruitHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread; srlContent is null until initViews has run, so an event that
     * arrives earlier is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerRecruitChange(StationWorkerRecruitChangeEvent event) {
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationWorkerRecruitAdapter = new StationWorkerRecruitAdapter();
        stationWorkerRecruitAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerRecruitAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is advanced before the request completes and is rolled back on
                // failure, so a failed load-more asks for that page again on the next try.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, which makes the first load a page-1 request.
        srlContent.autoRefresh();
    }

    private void loadData(int pageIndex) {
        StationModel.getInstance().getStationWorkerRecruitList(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finishLoading(pageIndex);
            }

            @Override
            public void onNext(String tag) {
                try {
                    StationWorkerRecruitListResult baseResult = JSON.parseObject(tag, StationWorkerRecruitListResult.class);
                    if (baseResult.isSuccess()) {
                        // For page 1, the no-more-data flag is set first when the server reports
                        // the last page, then the refresh is finished and the adapter contents are
                        // replaced.
                        if (pageIndex == 1) {
                            if (baseResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            stationWorkerRecruitAdapter.setNewInstance(baseResult.getData());
                        } else {
                            // For example, if page 3 is the last page, load-more is marked as
                            // having no more data and the rows are appended, so further pulls stop
                            // asking the server.
                            if (baseResult.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            srlContent.finishLoadMore();
                            stationWorkerRecruitAdapter.addData(baseResult.getData());
                        }
                    } else if (baseResult.isNoLogin()) {
                        finishLoading(pageIndex);
                        noLoginCheck();
                    } else {
                        finishLoading(pageIndex);
                        showShort(baseResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishLoading(pageIndex);
                    showParseFail();
                }
            }
        });
    }

    /**
     * Page 1 failures only end the refresh. For later pages the index is decremented only if it
     * still equals the failed page. For example, a failed page 3 with mPageIndex at 3 goes back to
     * 2, but if a refresh has reset it to 1 meanwhile, it is left alone.
     */
    private void finishLoading(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh();
        } else {
            if (mPageIndex == pageIndex) {
                mPageIndex--;
            }
            srlContent.finishLoadMore();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit_history;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }
}
