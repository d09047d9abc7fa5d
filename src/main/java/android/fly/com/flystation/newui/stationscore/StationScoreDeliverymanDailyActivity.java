/*
 * Shows a paged list of daily worker score rows for the current station, filtered to one worker or
 * to all of them. A local sentinel entry with id -1 and the name 全部 stands for every worker. It
 * starts out selected and is put at the head of the worker list once loadStationWorkerList
 * succeeds. That load passes the list to the adapter and calls autoRefresh, whose listener calls
 * loadList for page 1; load-more advances mPageIndex and appends. loadList sends the selected
 * worker's id, so both the sentinel and a null selection request id -1. Picking an entry in the
 * dialog changes the selection and reloads from page 1.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.StationWorkerScoreLastDayListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreDeliveryDailyAdapter;
import android.fly.com.flystation.newui.station.dialog.StationScoreWorkerSelectDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class StationScoreDeliverymanDailyActivity extends BaseActivity {

    private LinearLayout llMain,llStationWorker;
    private TextView tvStationName,tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationScoreDeliveryDailyAdapter stationScoreDeliveryDailyAdapter;

    private int mStationId;
    private String mStationName;
    private List<StationUserListItem> mStationWorkers; //全部配送员
    /**
     * There is one sentinel instance per activity, and the same object sits in mStationWorkers and
     * starts in mCurrentStationWorker. Its id and name are filled in by initData.
     */
    private final StationUserListItem ALL_STATION_WORKER = new StationUserListItem(); //全部配送员
    /**
     * Defaulting to the sentinel makes the first load cover all workers unless the dialog later
     * picks one.
     */
    private StationUserListItem mCurrentStationWorker = ALL_STATION_WORKER; //选中的配送员

    public static void start(Context context){
        context.startActivity(new Intent(context,StationScoreDeliverymanDailyActivity.class));
    }


    @Override
    protected void initData() {
        // An id of -1 matches the fallback loadList uses for a null selection, so "all" and "none
        // chosen" send the same request.
        ALL_STATION_WORKER.setId(-1);
        ALL_STATION_WORKER.setName("全部");

        mStationId = getStationID();
        mStationName = getStationName();
    }

    @Override
    protected void initViews() {

        llMain = findViewById(R.id.llMain);
        tvStationName = findViewById(R.id.tvStationName);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorker = findViewById(R.id.tvStationWorker);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // An empty listener still makes llMain clickable, so taps on it are consumed there instead
        // of reaching views beneath it.
        llMain.setOnClickListener(v -> {});

        stationScoreDeliveryDailyAdapter = new StationScoreDeliveryDailyAdapter();
        stationScoreDeliveryDailyAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationScoreDeliveryDailyAdapter);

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

        // The dialog opens with the current selection, the sentinel at first, as its initial
        // choice.
        llStationWorker.setOnClickListener(view->showChangeStationWorkerDialog(mCurrentStationWorker));

        tvStationName.setText(mStationName);
        // The first score load waits for the worker-list callback, which calls autoRefresh once
        // the sentinel has been inserted.
        loadStationWorkerList();
    }

    private int mPageIndex = 1;

    public void loadList(int pageIndex){

        // A null selection falls back to -1, the same id the sentinel carries.
        int stationWorkerId = mCurrentStationWorker!=null?mCurrentStationWorker.getId():-1;

        showLoading();
        StationModel.getInstance()
                .getStationWorkerScoreLastDayList(pageIndex,mStationId,stationWorkerId)
                .subscribe(new ToastObserver<String>(){
                    // Each request has its own flag, set only when the server reports success, so
                    // onFinish can tell a failed or unparsable page from a good one.
                    private boolean loaded = false;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // A failed later page is asked for again by the next load-more.
                        if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                            // Example: the counter goes from 4 to 5 and page 5 fails, so it
                            // returns to 4 and the next load-more asks for 5 again. A refresh that
                            // reset the counter to 1 meanwhile blocks this step, because 1 differs
                            // from 5.
                            mPageIndex = pageIndex - 1;
                        }
                        if(pageIndex==1){
                            srlContent.finishRefresh();
                        }else{
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationWorkerScoreLastDayListResult result = JSON.parseObject(returnText,StationWorkerScoreLastDayListResult.class);
                            if(result.isSuccess()){
                                loaded = true;
                                if(pageIndex==1){
                                    // The refresh spinner is closed here on success; onFinish also
                                    // closes it for failure and parse-error paths.
                                    srlContent.finishRefresh();
                                    stationScoreDeliveryDailyAdapter.setNewInstance(result.getData());
                                    if(result.isLastPage()){
                                        // When page 1 is already the last, the refresh is closed
                                        // with no-more-data so load-more is not offered.
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                }else{
                                    srlContent.finishLoadMore();
                                    // When the server flags the last page, that page's items are
                                    // appended and no more data is loaded.
                                    stationScoreDeliveryDailyAdapter.addData(result.getData());
                                    if(result.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }else{
                                // A failure does not close a spinner here; onFinish closes the one
                                // for this page.
                                if(result.isNoLogin()){
                                    noLoginCheck();
                                }else{
                                    showShort(result.getResult());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }


    /**
     * 加载站点服务的配送员
     */
    private void loadStationWorkerList() {
        StationModel.getInstance()
                .getUserList(1)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationUserListResult result = JSON.parseObject(returnText, StationUserListResult.class);
                            if(result.isSuccess()){
                                mStationWorkers = result.getData();
                                // The sentinel is inserted at index 0 of the freshly parsed list,
                                // so each successful response gets exactly one "all" entry at the
                                // head.
                                mStationWorkers.add(0,ALL_STATION_WORKER);
                                if(CollectionUtils.isNotEmpty(mStationWorkers)){
                                    // The adapter gets the same list, sentinel included, that the
                                    // dialog later offers.
                                    stationScoreDeliveryDailyAdapter.setStationWorkers(mStationWorkers);
                                    dealWithStationWorker(mStationWorkers);
                                    // autoRefresh triggers onRefresh, which loads page 1 for the
                                    // current selection.
                                    srlContent.autoRefresh();
                                }
                            }else {
                                if(result.isNoLogin()){
                                    noLoginCheck();
                                }else{
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void dealWithStationWorker(List<StationUserListItem> mStationWorkers) {
    }

    private void showChangeStationWorkerDialog(StationUserListItem stationWorker){
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((fragment, data) -> {
                    // Each returned value in turn becomes the selection, so the last one iterated
                    // wins. An empty map leaves the selection unchanged but still triggers a
                    // reload.
                    for (StationUserListItem item : data.values()){
                        mCurrentStationWorker = item;
                        tvStationWorker.setText(mCurrentStationWorker.getName());
                    }
                    // The refresh resets the page to 1, so rows for the new filter replace the old
                    // ones.
                    srlContent.autoRefresh();
                }).setTitle("请选择配送员")
                .show(getSupportFragmentManager(),"SingleSelectDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_deliveryman_daily;
    }

    @Override
    protected String getNavTitle() {
        // Title shown in the navigation bar for this screen.
        return "送水员每日数据";
    }
}
