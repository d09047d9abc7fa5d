/*
 * Shows one station's member scores for a chosen worker, paged through a pull-to-refresh layout.
 * initData reads the station id and name. initViews wires the list and controls, then fetches the
 * station's users; when that succeeds it picks the logged-in user as the current worker and
 * triggers a refresh, which loads page 1. mCurrentStationWorker is the worker every page request
 * uses, and mPageIndex holds the last page asked for. Choosing another worker in the picker dialog
 * replaces that worker and refreshes again from page 1.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerMemberScoreListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreWorkerMemberAdapter;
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

public class StationScoreWorkerMemberFragment extends BaseFragment {


    private LinearLayout llMain;
    private TextView tvStationName;
    private LinearLayout llStationWorker;
    private TextView tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationScoreWorkerMemberAdapter stationScoreWorkerMemberAdapter;

    /**
     * One-based page counter: a refresh resets it to 1, and each load-more raises it by one before
     * the request.
     */
    private int mPageIndex = 1;

    private int mStationId;
    private String mStationName;


    /**
     * Filled from the user-list reply and used to build the picker dialog; it stays null until
     * that reply succeeds.
     */
    private List<StationUserListItem> mStationWorkers;
    /**
     * Worker whose scores are listed. It is null until dealWithStationWorker finds a match or the
     * dialog sets one, and loadList will not send a request while it is null.
     */
    private StationUserListItem mCurrentStationWorker;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_worker_member;
    }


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



        // An empty listener still makes the root view clickable, so taps on blank areas are
        // consumed here instead of reaching views behind the fragment.
        llMain.setOnClickListener(view ->
               {} );

        stationScoreWorkerMemberAdapter = new StationScoreWorkerMemberAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

        rvContent.setAdapter(stationScoreWorkerMemberAdapter);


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

        llStationWorker.setOnClickListener(v -> {
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        tvStationName.setText(mStationName);
        // The score list is not loaded here directly; it starts only after the worker list arrives
        // and autoRefresh fires onRefresh.
        loadStationWorkerList();

    }

    /**
     * Requests one page of scores for mCurrentStationWorker. The callback replaces the rows for
     * page 1 or appends them for later pages, and closes whichever indicator, refresh or
     * load-more, matches pageIndex.
     */
    public void loadList(int pageIndex) {

        if (mCurrentStationWorker == null) {

            showShort("没有送水员信息");
            // Only the refresh indicator is closed, even when this call came from a load-more.
            srlContent.finishRefresh();
            return;

        }

        showLoading();

        StationModel.getInstance().getStationWorkerMemberScoreList(pageIndex, mStationId, mCurrentStationWorker.getId(), returnText -> {

            hideLoading();

            if (StringUtils.isEmpty(returnText)) {

                showNetworkFail();
                // The page number decides which indicator to close: page 1 came from onRefresh,
                // and any higher page came from onLoadMore.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
                return;

            }

            StationWorkerMemberScoreListResult result = JSON.parseObject(returnText, StationWorkerMemberScoreListResult.class);

            if (result.isSuccess()) {

                if (pageIndex == 1) {

                    srlContent.finishRefresh();

                    // Page 1 replaces all rows, so a refresh or a worker change drops the previous
                    // worker's rows.
                    stationScoreWorkerMemberAdapter.setNewInstance(result.getData());

                    if (result.isLastPage()) {

                        srlContent.finishRefreshWithNoMoreData();

                    }

                    // An empty first page shows the placeholder view instead of a blank list.
                    if (CollectionUtils.isEmpty(result.getData())) {

                        stationScoreWorkerMemberAdapter.setEmptyView(getEmptyView());

                    }


                } else {

                    srlContent.finishLoadMore();

                    // Every later page's rows are appended; the last page also ends load-more.
                    stationScoreWorkerMemberAdapter.addData(result.getData());

                    if (result.isLastPage()) {

                        srlContent.finishLoadMoreWithNoMoreData();

                    }

                }

            } else {

                // A not-logged-in reply goes to the shared login check; any other failure shows
                // the reply's result text.
                if (result.isNoLogin()) {

                    noLoginCheck();
                } else {

                    showShort(result.getResult());

                }

            }

        });


    }


    /**
     * Fetches the station's users. A successful, non-empty list picks the current worker and
     * starts the first refresh, while an empty list leaves the score list unloaded.
     */
    private void loadStationWorkerList() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        // The offline case returns early above, so this callback only deals with server replies or
        // empty text.
        StationModel.getInstance().getUserList(1, returnText -> {
            if (!TextUtils.isEmpty(returnText)) {
                StationUserListResult result = JSON.parseObject(returnText,
                        StationUserListResult.class);
                if (result.isSuccess()) {
                    mStationWorkers = result.getData();
                    if (CollectionUtils.isNotEmpty(mStationWorkers)) {
                        dealWithStationWorker(mStationWorkers);
                        srlContent.autoRefresh();
                    }
                    return;
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                    return;
                }
                // Reached only for a failed reply that is not a login problem.
                showShort(result.getMessage());
            } else {
                showNetworkFail();
            }
        });
    }


    /**
     * Chooses the user whose id equals the logged-in user's id. If none matches,
     * mCurrentStationWorker keeps its earlier value and the label is left unchanged.
     */
    private void dealWithStationWorker(List<StationUserListItem> stationWorkers) {
        if (CollectionUtils.isNotEmpty(stationWorkers)) {
            for (StationUserListItem stationUserListItem : stationWorkers) {
                if (stationUserListItem.getId() == getCurrentUerId()) {
                    mCurrentStationWorker = stationUserListItem;
                    break;
                }
            }
        }
        if (mCurrentStationWorker != null) {
            tvStationWorker.setText(mCurrentStationWorker.getName());
        }

    }

    /**
     * Opens a single-select picker over mStationWorkers with the current worker preselected.
     */
    private void showChangeStationWorkerDialog(StationUserListItem currentWorker) {
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(currentWorker)
                .setOnSelectListener((dialog, select) -> {
                    // Each selected value overwrites the current worker and the label in turn, so
                    // the last one iterated becomes current.
                    for (StationUserListItem item : select.values()) {
                        mCurrentStationWorker = item;
                        tvStationWorker.setText(item.getName());
                    }
                    // The refresh runs after any selection callback and reloads page 1 for
                    // whichever worker is now current.
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

}
