/*
 * Lists a station's return-order records for one chosen worker, paged through a pull-to-refresh
 * layout, following the same flow as the member score screen. initData reads the station id and
 * name. initViews wires the list and controls, then fetches the station's users; once it finds the
 * one matching the logged-in user, a refresh loads page 1. mCurrentStationWorker is the worker
 * every page request uses. mPageIndex is the page counter that onLoadMore advances, onRefresh
 * resets and onLoadListFailed rolls back. The picker dialog swaps the worker and refreshes from
 * page 1.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerReturnMemberOrderListResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreWorkerReturnAdapter;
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

public class StationScoreWorkerReturnFragment extends BaseFragment {

    private LinearLayout llMain;
    private TextView tvStationName;
    private LinearLayout llStationWorker;
    private TextView tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private StationScoreWorkerReturnAdapter stationScoreWorkerReturnAdapter;

    /**
     * One-based page counter shared by the refresh listener and onLoadListFailed; it runs one
     * ahead of the loaded pages only while a load-more request is pending.
     */
    private int mPageIndex = 1;

    private int mStationId;
    private String mStationName;

    /**
     * Null until the user-list reply succeeds; the picker dialog is built from it.
     */
    private List<StationUserListItem> mStationWorkers;
    /**
     * Worker whose return orders are listed; loadList stops early while it is null.
     */
    private StationUserListItem mCurrentStationWorker;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_worker_return;
    }

    @Override
    protected String getTitle() {
        return "送水员退单记录";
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

        stationScoreWorkerReturnAdapter = new StationScoreWorkerReturnAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

        rvContent.setAdapter(stationScoreWorkerReturnAdapter);


        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter moves before the request and is rolled back on failure, so a retry
                // asks for the failed page again.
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
        // Page 1 is requested only after the worker list arrives and its autoRefresh fires
        // onRefresh.
        loadStationWorkerList();

    }

    /**
     * Requests one page for mCurrentStationWorker. The callback replaces the rows for page 1 and
     * appends them for later pages. Empty or failed replies go to onLoadListFailed, which closes
     * the indicator and keeps the page counter in step with the loaded pages.
     */
    public void loadList(int pageIndex) {

        if (mCurrentStationWorker == null) {

            showShort("送水员信息为空");
            // Only the refresh indicator is closed here, and mPageIndex is not rolled back, even
            // when the call came from a load-more.
            srlContent.finishRefresh();
            return;

        }

        StationModel.getInstance().getStationWorkerReturnMemberOrderList(pageIndex, mStationId, mCurrentStationWorker.getId(),  new OnResultCallback() {
            @Override
            public void onResult(String returnText) {

                hideLoading();

                // An empty or null reply is reported as a network failure.
                if (StringUtils.isEmpty(returnText)) {

                    onLoadListFailed(pageIndex);
                    showNetworkFail();
                    return;

                }

                StationWorkerReturnMemberOrderListResult result = JSON.parseObject(returnText, StationWorkerReturnMemberOrderListResult.class);

                if (result.isSuccess()) {

                    if (pageIndex == 1) {

                        srlContent.finishRefresh();

                        // Page 1 replaces every row, so a refresh or a worker change drops the
                        // previous worker's orders.
                        stationScoreWorkerReturnAdapter.setNewInstance(result.getData());

                        if (result.isLastPage()) {

                            srlContent.finishRefreshWithNoMoreData();

                        }

                        // An empty first page shows the placeholder view instead of a blank list.
                        if (CollectionUtils.isEmpty(result.getData())) {

                            stationScoreWorkerReturnAdapter.setEmptyView(getEmptyView());

                        }


                    } else {

                        srlContent.finishLoadMore();

                        // Every later page's rows are appended; the last page also ends load-more.
                        stationScoreWorkerReturnAdapter.addData(result.getData());

                        if (result.isLastPage()) {

                            srlContent.finishLoadMoreWithNoMoreData();

                        }

                    }

                } else {

                    // A failed reply rolls back the page counter before the login check or the
                    // message, just as an empty reply does.
                    onLoadListFailed(pageIndex);
                    if (result.isNoLogin()) {

                        noLoginCheck();
                    } else {

                        showShort(result.getResult());

                    }

                }
            }
        });

    }

    /**
     * Closes the indicator that matches pageIndex and marks it as failed through the false
     * argument. For a later page it also rewinds mPageIndex: if page 3 fails, mPageIndex becomes
     * 2, and the next load-more raises it back to 3 and retries that page. Page 1 needs no rewind
     * because onRefresh always sets the counter to 1.
     */
    private void onLoadListFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
            mPageIndex = pageIndex - 1;
        }
    }


    /**
     * Fetches the station's users. A successful, non-empty list picks the current worker and
     * starts the first refresh, while an empty list leaves the order list unloaded.
     */
    private void loadStationWorkerList() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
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
                // Reached only for a failed reply that is not a login problem; it shows the
                // reply's message text.
                showShort(result.getMessage());
            } else {
                showNetworkFail();
            }
        });
    }


    /**
     * Picks the user whose id equals the logged-in user's id. With no match, mCurrentStationWorker
     * keeps its earlier value and the label is not updated.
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
