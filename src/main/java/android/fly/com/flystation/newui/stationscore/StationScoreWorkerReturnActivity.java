/*
 * Lists the return-order records of one delivery worker at the current station, page by page.
 * Startup runs a fetch-then-refresh chain: initData reads the station id and name, initViews loads
 * the user list, and the entry matching the current user becomes mCurrentStationWorker. An auto
 * refresh then calls loadList for page 1. mPageIndex is shared by the refresh and load-more
 * callbacks. Each request's observer closes the indicator as failed and restores mPageIndex when
 * no successful reply arrived. The chooser dialog replaces the worker and refreshes from page 1.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerReturnMemberOrderListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreWorkerReturnAdapter;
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

public class StationScoreWorkerReturnActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, StationScoreWorkerReturnActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_worker_return;
    }

    private TextView tvStationName;
    private LinearLayout llStationWorker;
    private TextView tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Station id read in initData and passed with each request.
     */
    private int mStationId;
    private String mStationName;
    private List<StationUserListItem> mStationWorkers;
    /**
     * Worker whose return records are listed; null until matched against the current user or
     * picked in the dialog.
     */
    private StationUserListItem mCurrentStationWorker;

    private StationScoreWorkerReturnAdapter stationScoreWorkerReturnAdapter;

    @Override
    protected void initViews() {
        tvStationName = findViewById(R.id.tvStationName);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorker = findViewById(R.id.tvStationWorker);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationScoreWorkerReturnAdapter = new StationScoreWorkerReturnAdapter();
        stationScoreWorkerReturnAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationScoreWorkerReturnAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before loading; if that request fails, its observer sets it back, so
                // the same page is asked for again.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to page 1 so the reply replaces the list.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        llStationWorker.setOnClickListener(onClickListener -> {
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        // mStationName comes from initData, which must have run before this method for the name to
        // appear.
        tvStationName.setText(mStationName);
        // The list load waits on this call: its success path triggers the auto refresh.
        loadStationWorkerList();

    }

    @Override
    protected void initData() {
        mStationId = getStationID();
        mStationName= getStationName();
    }

    private int mPageIndex = 1;

    public void loadList(int pageIndex) {

        // No worker means no id to query; the refresh indicator is closed and a message is shown.
        if (mCurrentStationWorker==null){
            showShort("送水员信息为空");
            srlContent.finishRefresh();
            return;
        }

        StationModel.getInstance().getStationWorkerReturnMemberOrderList(pageIndex, mStationId, mCurrentStationWorker.getId())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // One flag per request, since each call builds a new observer; it stays false
                    // on an error reply, a not-logged-in reply or a parse error.
                    private boolean mSucceeded;

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Example: a failed load more for page 3 closes the footer as failed and
                        // sets mPageIndex back to 2, so the next pull asks for page 3 again; a
                        // failed page 1 only closes the header as failed.
                        if (!mSucceeded) {
                            if (pageIndex == 1) {
                                srlContent.finishRefresh(false);
                            } else {
                                srlContent.finishLoadMore(false);
                                mPageIndex = pageIndex - 1;
                            }
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {

                            StationWorkerReturnMemberOrderListResult result = JSON.parseObject(returnText, StationWorkerReturnMemberOrderListResult.class);

                            if (result.isSuccess()) {
                                // Set before the adapter is touched, so onFinish skips the failure
                                // handling for this request.
                                mSucceeded = true;
                                if (pageIndex == 1) {
                                    srlContent.finishRefresh();
                                    // Page 1 replaces the rows, which is how a worker change
                                    // clears the previous worker's records.
                                    stationScoreWorkerReturnAdapter.setNewInstance(result.getData());
                                    // A single-page result sets no-more-data right after the
                                    // refresh, disabling further load more.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    srlContent.finishLoadMore();
                                    // A later page flagged as last appends its rows and then ends
                                    // load more; page 1 is shown even when last.
                                    if (result.isLastPage()) {
                                        stationScoreWorkerReturnAdapter.addData(result.getData());
                                        srlContent.finishLoadMoreWithNoMoreData();
                                        return;
                                    }
                                    stationScoreWorkerReturnAdapter.addData(result.getData());
                                }
                            } else if (result.isNoLogin()) {
                                // Delegated to the base class login check; mSucceeded stays false,
                                // so onFinish treats this request as failed.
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
     * Requests the user list with the argument 1; success chooses the default worker and starts
     * the first list load.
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
                        // An empty list leaves the worker unset and starts no refresh.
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
     * Takes the first entry whose id equals the current user's id and puts its name in the worker
     * field.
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

        // With no match the worker stays as it was, so a first load with no match ends at
        // loadList's empty-worker message.
        if (mCurrentStationWorker != null) {
            tvStationWorker.setText(mCurrentStationWorker.getName());
        }

    }

    /**
     * Single-select chooser over the loaded users, preselecting the given worker; it closes itself
     * after a choice.
     */
    private void showChangeStationWorkerDialog(StationUserListItem stationWorker) {
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((dialog, selectList) -> {
                    // Each value of the returned map is assigned in turn, so the last one wins; an
                    // empty map keeps the current worker.
                    for (Object object : selectList.values()) {
                        mCurrentStationWorker = (StationUserListItem) object;
                        tvStationWorker.setText(mCurrentStationWorker.getName());
                    }
                    // The refresh runs after every choice, reloading page 1 for whoever is now
                    // selected.
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    @Override
    protected String getNavTitle() {
        return "送水员退单记录";
    }
}
