/*
 * Shows a paged score list for one selected worker at the current station. After the views are
 * wired, loadStationWorkerList fetches the station's workers and dealWithStationWorker preselects
 * the one whose id matches getCurrentUerId. autoRefresh then loads page 1 through loadList.
 * Loading needs a selected worker, and failures go through finishLoadFailed, which ends the
 * indicator as failed and steps mPageIndex back. Choosing another worker in the selection dialog
 * switches mCurrentStationWorker and reloads from page 1.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.UserScoreListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreDeliverymanAdapter;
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

public class StationScoreDeliverymanFragment extends BaseFragment {
    private LinearLayout llMain;
    private TextView tvStationName, tvStationWorker;
    private LinearLayout llStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationScoreDeliverymanAdapter stationScoreDeliverymanAdapter;

    /**
     * mPageIndex holds the last page requested: onRefresh sets it to 1, onLoadMore increments it
     * first, and finishLoadFailed undoes a failed increment.
     */
    private int mStationId, mPageIndex = 1;
    private String mStationName;
    private List<StationUserListItem> mStationWorkers;
    /**
     * This stays null until dealWithStationWorker finds a matching worker or the dialog sets a
     * choice, and loadList makes no request while it is null.
     */
    private StationUserListItem mCurrentStationWorker;

    @Override
    protected void initData() {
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

        stationScoreDeliverymanAdapter = new StationScoreDeliverymanAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationScoreDeliverymanAdapter);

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
        // Without a worker no request is made: a message is shown and the refresh indicator is
        // ended so the pull-down stops spinning.
        if (mCurrentStationWorker == null) {
            showShort("没有送水员信息");
            srlContent.finishRefresh();
            return;
        }

        showLoading();
        // The selected worker's id and the station id read in initData scope the request.
        // pageIndex is fixed by the parameter, so the response is handled for the page it asked
        // for.
        UserModel.getInstance().getWorkerScoreList(pageIndex, mStationId, mCurrentStationWorker.getId(), json -> {
            hideLoading();

            // An empty response is treated as a network failure, and the refresh indicator is
            // finished as failed.
            if (StringUtils.isEmpty(json)) {
                showNetworkFail();
                finishLoadFailed(pageIndex);
                return;
            }

            UserScoreListResult result = JSON.parseObject(json, UserScoreListResult.class);
            if (result.isSuccess()) {
                // Page 1 replaces all rows and shows the empty view when there are none, while
                // later pages append. In both cases isLastPage puts the indicator into its
                // no-more-data state.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                    stationScoreDeliverymanAdapter.setNewInstance(result.getData());

                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())) {
                        stationScoreDeliverymanAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    stationScoreDeliverymanAdapter.addData(result.getData());
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // A failed result first ends the indicator and undoes the page step, then sends
                // not-logged-in to noLoginCheck and shows the result text otherwise.
                finishLoadFailed(pageIndex);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getResult());
                }
            }
        });

    }

    /**
     * Page 1 ends as a failed refresh. A later page ends load-more as failed and steps mPageIndex
     * back only if it still equals the failed page: for example, page 2 failing with mPageIndex 2
     * resets it to 1, so the next pull-up asks for page 2 again.
     */
    private void finishLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
            if (mPageIndex == pageIndex) {
                mPageIndex--;
            }
        }
    }

    private void loadStationWorkerList() {

        // Without a connection nothing is fetched and no worker is selected, so a later pull-down
        // only shows the no-worker message.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }

        StationModel.getInstance().getUserList(1, json -> {
            if (!TextUtils.isEmpty(json)) {
                StationUserListResult result = JSON.parseObject(json, StationUserListResult.class);
                if (result.isSuccess()) {
                    mStationWorkers = result.getData();
                    // An empty worker list skips both preselection and the first load, so the list
                    // stays empty until the user pulls down.
                    if (CollectionUtils.isNotEmpty(mStationWorkers)) {
                        dealWithStationWorker(mStationWorkers);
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

        if (CollectionUtils.isNotEmpty(mStationWorkers)) {
            for (StationUserListItem item : mStationWorkers) {
                // The first worker whose id equals getCurrentUerId is taken. With no match the
                // previous value is kept, which is null on the first load.
                if (item.getId() == getCurrentUerId()) {
                    mCurrentStationWorker = item;
                    break;
                }
            }
        }

        // The worker label changes only when a worker is set, so otherwise it keeps the text from
        // the layout.
        if (mCurrentStationWorker != null) {
            tvStationWorker.setText(mCurrentStationWorker.getName());
        }
    }

    /**
     * 切换水站员工
     */
    private void showChangeStationWorkerDialog(StationUserListItem stationWorker) {

        // mStationWorkers is null until loadStationWorkerList succeeds, and the current worker is
        // passed as the preselected entry.
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((fragment, result) -> {
                    // Each value in the result map becomes current in turn, so the last one
                    // iterated wins; autoRefresh then reloads page 1 for it.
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
        return R.layout.fg_station_score_deliveryman;
    }

    @Override
    protected String getTitle() {
        return "送水员累计服务分";
    }
}
