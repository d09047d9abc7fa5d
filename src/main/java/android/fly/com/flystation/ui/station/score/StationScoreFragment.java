/*
 * Shows the current station's paged score list with pull-down refresh and pull-up load-more.
 * initViews sets the station name, attaches StationScoreAdapter and the refresh listener, then
 * calls autoRefresh so the first page loads at once. loadList requests a page by station id, then
 * either replaces the rows (page 1) or appends them, and ends the matching indicator as finished
 * or failed.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationScoreListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class StationScoreFragment extends BaseFragment {

    private TextView tvStationName;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationScoreAdapter adapter;

    /**
     * mPageIndex holds the last page requested: onRefresh sets it to 1 and onLoadMore increments
     * it before calling loadList.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews(View rootView) {
        tvStationName = findViewById(R.id.tvStationName);

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvStationName.setText(getStationName());

        adapter = new StationScoreAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // This fires onRefresh, so the first request takes the same path as a manual pull-down,
        // with the page counter at 1.
        srlContent.autoRefresh();
    }

    public void loadList(final int pageIndex) {
        showLoading();
        // The station id is read from MyApplication on every call rather than stored. pageIndex is
        // the parameter, so each response is matched to the page it asked for.
        StationModel.getInstance().getStationScoreList(pageIndex, MyApplication.getInstance().getStationID(), json -> {
            hideLoading();

            // An empty response counts as a network failure and finishes the refresh or load-more
            // indicator as failed.
            if (StringUtils.isEmpty(json)) {
                showNetworkFail();
                if (pageIndex == 1) {
                    srlContent.finishRefresh(false);
                } else {
                    srlContent.finishLoadMore(false);
                }
                return;
            }

            StationScoreListResult result = JSON.parseObject(json, StationScoreListResult.class);
            if (result.isSuccess()) {
                // Page 1 replaces all rows and shows the empty view when none come back, while
                // later pages append. A last page puts the indicator into its no-more-data state.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                    adapter.setNewInstance(result.getData());

                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())) {
                        adapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    adapter.addData(result.getData());
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // An unsuccessful result ends whichever indicator is active as failed, then sends
                // not-logged-in to noLoginCheck and shows the result text for other failures.
                if (pageIndex == 1) {
                    srlContent.finishRefresh(false);
                } else {
                    srlContent.finishLoadMore(false);
                }
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getResult());
                }
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score;
    }

    @Override
    protected String getTitle() {
        return "水站级累计服务分";
    }
}
