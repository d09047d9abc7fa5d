/*
 * Shows a paged list of the station's unused tickets, with a summary line above it. initViews
 * binds the views, adapter and pull-to-refresh listener, then autoRefresh fires onRefresh so page
 * 1 loads at once; pulling up requests the next page. loadData parses the JSON reply, sets the
 * summary text on page 1, replaces or appends adapter rows and ends the refresh or load-more
 * animation. loadFail ends the animation as failed and steps mPageIndex back. mPageIndex carries
 * the page between these calls.
 */
package android.fly.com.flystation.ui.account.ticket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationTicketListItem;
import android.fly.com.flystation.data.result.StationTicketListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTicketUnUseAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class StationTicketUnUseFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;

    private StationTicketUnUseAdapter stationTicketUnUseAdapter;

    private RecyclerView rvContent;

    private TextView tvDesc;

    /**
     * Last requested page, 1-based; onRefresh resets it and loadFail lowers it after a failed
     * later page.
     */
    private int mPageIndex = 1;

    public static StationTicketUnUseFragment newInstance() {
        Bundle args = new Bundle();

        StationTicketUnUseFragment fragment = new StationTicketUnUseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        tvDesc = findViewById(R.id.tvDesc);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationTicketUnUseAdapter = new StationTicketUnUseAdapter();
        stationTicketUnUseAdapter.setOnItemClickListener((adapter, view1, position) -> {
            StationTicketListItem stationTicketListItem = (StationTicketListItem)adapter.getItem(position);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketUnUseAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the call so loadData requests the following page.
                mPageIndex += 1;

                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;

                loadData(mPageIndex);
            }
        });
        // Triggers onRefresh, so the first page is fetched as soon as the views are set up.
        srlContent.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_unuse;
    }

    @Override
    protected String getTitle() {
        return "订单列表";
    }

    /**
     * The page number comes in as a parameter and is captured by the callback, so a reply updates
     * the list according to the page it answered, not the current mPageIndex.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().getStationTicketList(pageIndex, 0, json -> {
            // Empty response text counts as a network failure.
            if(StringUtils.isEmpty(json)) {
                showNetworkFail();
                loadFail(pageIndex);
                return;
            }

            try {
                StationTicketListResult stationTicketListResult = JSON.parseObject(json, StationTicketListResult.class);
                if(stationTicketListResult.isSuccess()) {
                    if(pageIndex == 1) {
                        // The summary text is refreshed only with page 1; later pages leave it as
                        // it is.
                        tvDesc.setText(stationTicketListResult.getResultTicketStr());

                        if(stationTicketListResult.isLastPage()) {
                            // No more pages: this disables load-more, while finishRefresh below
                            // still closes the refresh.
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        if(CollectionUtils.isEmpty(stationTicketListResult.getData())) {
                            stationTicketUnUseAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        // Replaces every row, so a refresh discards appended pages; an empty page
                        // 1 leaves the empty view set above.
                        stationTicketUnUseAdapter.setNewInstance(stationTicketListResult.getData());
                    } else {
                        if(stationTicketListResult.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }

                        // Pages after the first are appended.
                        stationTicketUnUseAdapter.addData(stationTicketListResult.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // The animation is closed as failed first, then the login check or the server
                    // message runs.
                    loadFail(pageIndex);
                    if(stationTicketListResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(stationTicketListResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                showNetworkFail();
                loadFail(pageIndex);
            }
        });
    }

    /**
     * For page 1 only the refresh is closed as failed. For a later page mPageIndex goes back to
     * pageIndex - 1, so after page 2 fails it is 1 and the next pull-up asks for page 2 again.
     */
    private void loadFail(int pageIndex) {
        if(pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }
}
