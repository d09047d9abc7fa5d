/*
 * Paged list of past complaints with pull-to-refresh and load-more through SmartRefreshLayout.
 * mPageIndex holds the page last requested: a refresh resets it to 1, load-more advances it, and
 * onLoadFail steps it back. Page 1 results replace the adapter's data, and later pages are
 * appended. A main-thread EventBus subscription starts a refresh whenever a complaint change event
 * arrives.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.ComplainListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationComplainAdapter;
import android.fly.com.flystation.newui.me.event.StationComplainChangeEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史投诉记录
 */
public class StationComplainHistoryFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationComplainAdapter stationComplainAdapter;

    /**
     * Page numbers are 1-based, and page 1 means a full reload.
     */
    private int mPageIndex = 1;

    public static StationComplainHistoryFragment newInstance() {
        StationComplainHistoryFragment fragment = new StationComplainHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it touches views; the null check covers an event that
     * arrives before initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationComplainChange(StationComplainChangeEvent event) {
        if (srlContent != null) {
            // autoRefresh triggers onRefresh, which reloads from page 1.
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain_history;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        stationComplainAdapter = new StationComplainAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationComplainAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter advances before the request and is rolled back when it fails.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // The first load goes through the same refresh path, so it starts at page 1.
        srlContent.autoRefresh();
    }

    /**
     * Each callback tests the pageIndex it was given, not the current field, to decide between
     * replacing and appending.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().getComplainList(pageIndex, json -> {
            if (TextUtils.isEmpty(json)) {
                showNetworkFail();
                onLoadFail(pageIndex);
            } else {
                try {
                    ComplainListResult resultObject = JSON.parseObject(json, ComplainListResult.class);
                    if (resultObject.isSuccess()) {
                        if (pageIndex == 1) {
                            // 下拉刷新
                            if (CollectionUtils.isEmpty(resultObject.getData())) {
                                // The empty view is set only when page 1 returns no items.
                                stationComplainAdapter.setEmptyView(R.layout.include_no_data);
                            }
                            // On the last page, further load-more is turned off before the refresh
                            // finishes.
                            if (resultObject.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            stationComplainAdapter.setNewInstance(resultObject.getData());
                        } else {
                            // 上拉加载
                            if (resultObject.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishLoadMore();
                            // Later pages are appended after the items already shown.
                            stationComplainAdapter.addData(resultObject.getData());
                        }
                    } else if (resultObject.isNoLogin()) {
                        noLoginCheck();
                        onLoadFail(pageIndex);
                    } else {
                        showShort(resultObject.getMessage());
                        onLoadFail(pageIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                    onLoadFail(pageIndex);
                }
            }
        });
    }

    /**
     * Example: if loading page 3 fails, mPageIndex drops from 3 back to 2, so the next load-more
     * asks for page 3 again.
     */
    private void onLoadFail(int pageIndex) {
        if (pageIndex == 1) {
            // The refresh is marked failed and the list keeps its previous items.
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }
}
