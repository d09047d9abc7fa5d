/*
 * Shows a paged list of per-worker score records for the current station, fetched through
 * getStationWorkerScoreLastDayList and filterable by worker. initViews wires the list and refresh
 * control, then fetches the worker list, and the first page loads only after that fetch succeeds,
 * through autoRefresh. loadList requests a page for mCurrentStationWorker, then replaces or
 * appends adapter rows, and on failure steps mPageIndex back through rollBackPage. Picking a
 * worker in the selection dialog updates mCurrentStationWorker and reloads from page 1.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerScoreLastDayListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreDeliveryDailyAdapter;
import android.fly.com.flystation.newui.station.dialog.StationScoreWorkerSelectDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class StationScoreDeliverymanDailyFragment extends BaseFragment {

    /**
     * Sentinel entry standing for every worker. initData gives it id -1, which is the same id
     * loadList sends when no worker is selected, so choosing it and having no selection request
     * the same data.
     */
    private final StationUserListItem ALL_STATION_WORKER = new StationUserListItem();

    private LinearLayout llMain;
    private TextView tvStationName, tvStationWorker;
    private LinearLayout llStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationScoreDeliveryDailyAdapter stationScoreDeliveryDailyAdapter;

    /**
     * mPageIndex holds the last page requested: onRefresh resets it to 1, onLoadMore increments it
     * before loading, and rollBackPage undoes a failed increment.
     */
    private int mStationId, mPageIndex = 1;
    private String mStationName;
    private List<StationUserListItem> mStationWorkers;
    /**
     * Starts on the sentinel, so the first load after the worker list arrives covers all workers.
     */
    private StationUserListItem mCurrentStationWorker = ALL_STATION_WORKER;

    @Override
    protected void initData() {
        ALL_STATION_WORKER.setId(-1);
        ALL_STATION_WORKER.setName("全部");

        mStationId = getStationID();
        mStationName = getStationName();
    }

    @Override
    protected void initViews(View rootView) {

        llMain = findViewById(R.id.llMain);
        tvStationName = findViewById(R.id.tvStationName);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorker = findViewById(R.id.tvStationWorker);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        llMain.setOnClickListener(view -> {

        });

        stationScoreDeliveryDailyAdapter = new StationScoreDeliveryDailyAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationScoreDeliveryDailyAdapter);

        // Pull-down requests page 1 and pull-up requests the next page; both go through loadList,
        // which uses pageIndex to decide whether to replace or append rows.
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

        llStationWorker.setOnClickListener(view -> {
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        tvStationName.setText(mStationName);
        loadStationWorkerList();
    }

    public void loadList(final int pageIndex) {
        int userID = -1;
        if (mCurrentStationWorker != null) {
            userID = mCurrentStationWorker.getId();
        }

        showLoading();
        // pageIndex is a parameter captured by the callback, so a late response is handled for the
        // page it asked for even if mPageIndex has changed since.
        StationModel.getInstance().getStationWorkerScoreLastDayList(pageIndex, mStationId, userID, json -> {
            hideLoading();

            // Whatever the response, the refresh or load-more animation ends here. An empty
            // response is treated as a network failure, and a failed page is asked for again by
            // the next load-more.
            if (pageIndex == 1) {
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
            }
            if (StringUtils.isEmpty(json)) {
                rollBackPage(pageIndex);
                showNetworkFail();
                return;
            }

            StationWorkerScoreLastDayListResult result = JSON.parseObject(json, StationWorkerScoreLastDayListResult.class);
            if (result.isSuccess()) {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                    // Page 1 replaces all rows; an empty page also installs the empty view, and a
                    // last page puts the indicator into its no-more-data state.
                    stationScoreDeliveryDailyAdapter.setNewInstance(result.getData());

                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())) {
                        stationScoreDeliveryDailyAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    // Later pages append their rows to the ones already shown.
                    stationScoreDeliveryDailyAdapter.addData(result.getData());
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // An unsuccessful result first undoes the page step, then sends not-logged-in to
                // noLoginCheck and shows the result text for other failures.
                rollBackPage(pageIndex);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getResult());
                }
            }
        });

    }

    /**
     * Only a failed load-more moves the counter back, and only if no newer request has changed it.
     * For example, if page 3 fails while mPageIndex is still 3, it becomes 2 and the next pull-up
     * asks for 3 again, but a refresh that has already reset it to 1 is left alone.
     */
    private void rollBackPage(int pageIndex) {
        if (pageIndex > 1 && mPageIndex == pageIndex) {
            mPageIndex--;
        }
    }

    private void loadStationWorkerList() {

        // With no connection the worker list is not fetched, so no automatic first load happens; a
        // manual pull-down still loads with the sentinel selected.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }

        // On success the list is stored for the dialog and the adapter. On failure, empty text
        // shows a network failure, not-logged-in goes to noLoginCheck, and other errors show the
        // message.
        StationModel.getInstance().getUserList(1, json -> {
            if (!TextUtils.isEmpty(json)) {
                StationUserListResult result = JSON.parseObject(json, StationUserListResult.class);
                if (result.isSuccess()) {
                    mStationWorkers = result.getData();
                    // The sentinel goes in at index 0, so it is the first choice in the dialog and
                    // is part of the list given to the adapter.
                    mStationWorkers.add(0, ALL_STATION_WORKER);
                    if (CollectionUtils.isNotEmpty(mStationWorkers)) {
                        stationScoreDeliveryDailyAdapter.setStationWorkers(mStationWorkers);
                        dealWithStationWorker(mStationWorkers);
                        // autoRefresh fires onRefresh, which resets to page 1 and calls loadList;
                        // this is where the first page gets loaded.
                        srlContent.autoRefresh();
                    }

                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } else {
                showNetworkFail();
            }
        });

    }

    private void dealWithStationWorker(List<StationUserListItem> mStationWorkers) {
    }

    /**
     * 切换水站员工
     */
    private void showChangeStationWorkerDialog(StationUserListItem stationWorker) {

        // The list passed here is null until loadStationWorkerList succeeds, and the current
        // worker is passed as the preselected entry.
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((fragment, result) -> {
                    // Each selected value becomes current in turn, so the last one iterated wins;
                    // autoRefresh then reloads from page 1 for that worker.
                    for (StationUserListItem tabItem : result.values()) {
                        mCurrentStationWorker = tabItem;
                        tvStationWorker.setText(tabItem.getName());
                    }
                    srlContent.autoRefresh();

                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_deliveryman_daily;
    }

    @Override
    protected String getTitle() {
        return "送水员每日数据";
    }
}
