/*
 * Shows the customer-evaluation score list for one delivery worker of the current station, page by
 * page. On open it reads the station from the base class and fetches the user list. It then picks
 * the entry whose id matches the current user and fires a pull refresh that loads page 1. The
 * refresh layout drives loadList for both refresh and load more through mPageIndex. The worker
 * chooser dialog swaps mCurrentStationWorker and refreshes again. Results replace the adapter data
 * on page 1 and are appended on later pages.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerMemberScoreListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreWorkerMemberAdapter;
import android.fly.com.flystation.newui.station.dialog.StationScoreWorkerSelectDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class StationScoreWorkerMemberActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, StationScoreWorkerMemberActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_worker_member;
    }

    private LinearLayout llMain;
    private TextView tvStationName;
    private LinearLayout llStationWorker;
    private TextView tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Filled by initData and sent with every list request.
     */
    private int mStationId;
    private String mStationName;
    /**
     * User list from the last successful fetch; it feeds the chooser dialog and stays null until
     * that fetch succeeds.
     */
    private List<StationUserListItem> mStationWorkers;
    /**
     * Worker whose scores are listed; null until a user id match or a dialog choice, and loadList
     * refuses to request while it is null.
     */
    private StationUserListItem mCurrentStationWorker;

    private StationScoreWorkerMemberAdapter stationScoreWorkerMemberAdapter;

    @Override
    protected void initViews() {
        llMain=findViewById(R.id.llMain);

        tvStationName = findViewById(R.id.tvStationName);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorker = findViewById(R.id.tvStationWorker);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        llMain.setOnClickListener(onClickListener->{

        });

        stationScoreWorkerMemberAdapter = new StationScoreWorkerMemberAdapter();
        stationScoreWorkerMemberAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationScoreWorkerMemberAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is advanced before the request, so a load more asks for the page after
                // the last one requested.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, which makes loadList replace the list
                // rather than append.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        llStationWorker.setOnClickListener(onClickListener -> {
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        // Relies on initData having set mStationName before this runs; otherwise the name is still
        // null here.
        tvStationName.setText(mStationName);
        // The first list load is not started here; it follows from the auto refresh fired once the
        // user list arrives.
        loadStationWorkerList();

    }

    @Override
    protected void initData() {
        mStationId = getStationID();
        mStationName= getStationName();
    }

    private int mPageIndex = 1;

    public void loadList(int pageIndex) {
        // Without a worker there is no id to query, so both the refresh and load-more indicators
        // are closed and a message is shown instead of leaving a spinner running.
        if (mCurrentStationWorker==null){
            showShort("没有送水员信息");
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
            return;
        }

        showLoading();

        // The worker's id together with the station id and page selects the rows; the response
        // arrives as raw text and is parsed below.
        StationModel.getInstance().getStationWorkerMemberScoreList(pageIndex, mStationId, mCurrentStationWorker.getId())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {

                            StationWorkerMemberScoreListResult result = JSON.parseObject(returnText, StationWorkerMemberScoreListResult.class);

                            if (result.isSuccess()) {
                                // Page 1 replaces the adapter contents; for example, switching
                                // workers refreshes to page 1, so the previous worker's rows are
                                // dropped.
                                if (pageIndex == 1) {
                                    srlContent.finishRefresh();
                                    stationScoreWorkerMemberAdapter.setNewInstance(result.getData());
                                    // When the server marks page 1 as last, no-more-data is set at
                                    // once, so a one-page result disables load more.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    srlContent.finishLoadMore();
                                    // A later page flagged as last is appended and then load more
                                    // is closed; page 1 keeps its data even when it is last.
                                    if (result.isLastPage()) {
                                        stationScoreWorkerMemberAdapter.addData(result.getData());
                                        srlContent.finishLoadMoreWithNoMoreData();
                                        return;
                                    }
                                    stationScoreWorkerMemberAdapter.addData(result.getData());
                                }
                            } else if (result.isNoLogin()) {
                                // A not-logged-in reply goes to the base class check instead of
                                // showing the server message.
                                noLoginCheck();
                            } else {
                                showShort(result.getResult());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });

    }

    /**
     * Loads the user list with the argument 1; on success it picks the default worker and fires
     * the auto refresh that loads the scores.
     */
    private void loadStationWorkerList() {

        StationModel.getInstance().getUserList(1).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationUserListResult result = JSON.parseObject(returnText, StationUserListResult.class);
                    if (result.isSuccess()) {
                        mStationWorkers = result.getData();
                        // With an empty list nothing is selected and no refresh starts, so the
                        // screen stays empty.
                        if (CollectionUtils.isNotEmpty(mStationWorkers)) {
                            dealWithStationWorker(mStationWorkers);
                            srlContent.autoRefresh();
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });

    }

    /**
     * Selects the entry whose id equals the current user's id and shows its name; the loop stops
     * at the first match.
     */
    private void dealWithStationWorker(List<StationUserListItem> mStationWorkers) {

        if (CollectionUtils.isNotEmpty(mStationWorkers)) {
            for (StationUserListItem item : mStationWorkers) {
                if (item.getId() == getCurrentUerId()) {
                    mCurrentStationWorker = item;
                    break;
                }
            }
        }

        // When no entry matches, mCurrentStationWorker keeps its earlier value, and if it is still
        // null the following auto refresh ends in loadList's missing-worker message.
        if (mCurrentStationWorker != null) {
            tvStationWorker.setText(mCurrentStationWorker.getName());
        }

    }

    /**
     * Opens a single-select chooser over mStationWorkers with the given worker preselected; the
     * dialog dismisses itself after a choice.
     */
    private void showChangeStationWorkerDialog(StationUserListItem stationWorker) {
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((dialog, selectList) -> {
                    // The selection comes back as a map; the last value becomes the current
                    // worker, and with an empty map the current worker is kept.
                    for (Object object : selectList.values()) {
                        mCurrentStationWorker = (StationUserListItem) object;
                        tvStationWorker.setText(mCurrentStationWorker.getName());
                    }
                    // Refreshing restarts from page 1, so the list now shows the chosen worker's
                    // evaluations.
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    @Override
    protected String getNavTitle() {
        return "客户评价";
    }
}
