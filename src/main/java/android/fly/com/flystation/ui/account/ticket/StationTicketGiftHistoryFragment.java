/*
 * Shows a paged list of gift-dispatch records for the station's tickets in a pull-to-refresh
 * RecyclerView. initViews wires the adapter and refresh listener, then calls autoRefresh, which
 * fires onRefresh and so loadData for page 1; pulling up requests the next page. loadData parses
 * the JSON reply, replaces or appends adapter rows and closes the refresh or load-more animation.
 * loadFail closes the animation as failed and rolls mPageIndex back. mPageIndex is the only state
 * shared across these calls.
 */
package android.fly.com.flystation.ui.account.ticket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationTicketDispatchListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTicketGiftHistoryAdapter;
import android.os.Bundle;
import android.view.View;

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

public class StationTicketGiftHistoryFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationTicketGiftHistoryAdapter stationTicketGiftHistoryAdapter;

    /**
     * Page most recently requested, 1-based: onRefresh resets it to 1, and loadData treats page 1
     * as a full replace.
     */
    private int mPageIndex = 1;

    public static StationTicketGiftHistoryFragment newInstance() {
        Bundle args = new Bundle();

        StationTicketGiftHistoryFragment fragment = new StationTicketGiftHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationTicketGiftHistoryAdapter = new StationTicketGiftHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketGiftHistoryAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so loadData asks for the new page; loadFail undoes
                // this on failure.
                mPageIndex += 1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Starts the refresh animation and fires onRefresh, so page 1 loads as soon as the views
        // exist.
        srlContent.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_gift_history;
    }

    /**
     * The callback uses its own pageIndex rather than mPageIndex, so a reply decides replace or
     * append by the page it was requested for.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().getStationTicketDispatchList(pageIndex, 0, json -> {
            // An empty reply is handled as a network failure.
            if(StringUtils.isEmpty(json)) {
                showNetworkFail();
                loadFail(pageIndex);
                return;
            }

            try {
                StationTicketDispatchListResult stationTicketDispatchListResult = JSON.parseObject(json, StationTicketDispatchListResult.class);
                if(stationTicketDispatchListResult.isSuccess()) {
                    if(pageIndex == 1) {
                        if(stationTicketDispatchListResult.isLastPage()) {
                            // Marks the list as complete so load-more stops; finishRefresh below
                            // still ends the refresh animation.
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        if(CollectionUtils.isEmpty(stationTicketDispatchListResult.getData())) {
                            stationTicketGiftHistoryAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        // Replaces all rows, dropping what earlier pages appended; an empty page 1
                        // leaves the empty view set above.
                        stationTicketGiftHistoryAdapter.setNewInstance(stationTicketDispatchListResult.getData());
                    } else {
                        if(stationTicketDispatchListResult.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }

                        // Later pages append to the rows already shown.
                        stationTicketGiftHistoryAdapter.addData(stationTicketDispatchListResult.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // A non-success reply ends the animation as failed before the login check or
                    // the server message runs.
                    loadFail(pageIndex);
                    if(stationTicketDispatchListResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(stationTicketDispatchListResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported the same way as an empty reply.
                showNetworkFail();
                loadFail(pageIndex);
            }
        });
    }

    /**
     * Ends the pending animation as failed. For a later page it sets mPageIndex back one, so the
     * next pull-up retries that page: if page 3 fails, mPageIndex becomes 2 and the next
     * onLoadMore asks for 3 again.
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
