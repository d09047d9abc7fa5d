/*
 * Shows paged cumulative score entries for one delivery worker of the current station, with a
 * dialog to switch workers. initViews sets up the list and refresh listeners, then calls
 * loadStationWorkerList instead of refreshing directly. That load fetches the station's workers
 * and preselects the one whose id matches the logged-in user. Only then does it call autoRefresh,
 * so no score page is requested before a worker is known. loadList pages through UserModel for
 * mCurrentStationWorker, replacing rows on page 1 and appending on later pages, and steps
 * mPageIndex back when a later page fails. Choosing a worker in the dialog updates the label and
 * reloads from page 1.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.data.result.UserScoreListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreDeliverymanAdapter;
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

public class StationScoreDeliverymanActivity extends BaseActivity {

    private LinearLayout llMain,llStationWorker;
    private TextView tvStationName,tvStationWorker;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationScoreDeliverymanAdapter stationScoreDeliverymanAdapter;

    private int mStationId;
    private String mStationName;
    private List<StationUserListItem> mStationWorkers; //全部配送员
    /**
     * Stays null until dealWithStationWorker finds a match or the dialog picks someone, and
     * loadList refuses to send a request while it is null.
     */
    private StationUserListItem mCurrentStationWorker; //选中的配送员

    public static void start(Context context){
        context.startActivity(new Intent(context,StationScoreDeliverymanActivity.class));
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

        stationScoreDeliverymanAdapter = new StationScoreDeliverymanAdapter();
        stationScoreDeliverymanAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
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

        // The current selection is handed to the dialog as its initial choice; it may still be
        // null here.
        llStationWorker.setOnClickListener(view->showChangeStationWorkerDialog(mCurrentStationWorker));

        // mStationName comes from initData, so this relies on initData having run first.
        tvStationName.setText(mStationName);
        // The first score load is left to the worker-list callback, because loadList needs a
        // selected worker.
        loadStationWorkerList();
    }

    @Override
    protected void initData() {
        mStationId = getStationID();
        mStationName = getStationName();
    }

    private int mPageIndex = 1;

    public void loadList(int pageIndex){

        // Reached when workers loaded but none matched the current user, or when a pull happens
        // before any worker is chosen. The spinner for that page is closed anyway so it does not
        // stay open, and nothing is requested.
        if(mCurrentStationWorker==null){
            showShort("没有送水员信息");
            if(pageIndex==1){
                srlContent.finishRefresh();
            }else{
                srlContent.finishLoadMore();
            }
            return;
        }

        // The request is keyed by page, station id and the selected worker's id, so switching
        // worker needs a fresh page-1 load.
        showLoading();
        UserModel.getInstance().getWorkerScoreList(pageIndex,mStationId,mCurrentStationWorker.getId())
                .subscribe(new ToastObserver<String>() {
                    // Each request has its own flag, set only when the server reports success. A
                    // server failure or parse error leaves it false for onFinish to see.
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
                            // Example: the counter goes from 2 to 3 and page 3 fails, so it
                            // returns to 2 and the next load-more asks for 3 again. If a refresh
                            // reset the counter to 1 while page 3 was pending, 1 differs from 3
                            // and it is left alone.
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
                            UserScoreListResult result = JSON.parseObject(returnText,UserScoreListResult.class);
                            if(result.isSuccess()){
                                loaded = true;
                                if(pageIndex==1){
                                    // Page 1 replaces every row, so results from a previously
                                    // selected worker are cleared.
                                    stationScoreDeliverymanAdapter.setNewInstance(result.getData());
                                    if(result.isLastPage()){
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                }else{
                                    // On the last page, that page's items are appended before
                                    // no-more-data is set.
                                    if(result.isLastPage()){
                                        stationScoreDeliverymanAdapter.addData(result.getData());
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }else{
                                        stationScoreDeliverymanAdapter.addData(result.getData());
                                    }
                                }
                            }else{
                                // This path does not close a spinner itself; onFinish closes the
                                // one for this page.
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
                                // The list is kept even when empty; in that case no worker is
                                // selected and no score request is made.
                                mStationWorkers = result.getData();
                                if(CollectionUtils.isNotEmpty(mStationWorkers)){
                                    dealWithStationWorker(mStationWorkers);
                                    // autoRefresh comes after the selection step, so onRefresh
                                    // reaches loadList with a worker when one matched.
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

    /**
     * Picks the first worker whose id equals getCurrentUerId. For example, with workers 3, 7 and 9
     * and current user 7, worker 7 is selected and named on the label.
     */
    private void dealWithStationWorker(List<StationUserListItem> mStationWorkers) {
        if(CollectionUtils.isNotEmpty(mStationWorkers)){
            for (StationUserListItem item : mStationWorkers){
                if(item.getId() == getCurrentUerId()){
                    mCurrentStationWorker = item;
                    break;
                }
            }
        }
        // With no match, the selection stays as it was and the label keeps its layout text.
        if(mCurrentStationWorker!=null) {
            tvStationWorker.setText(mCurrentStationWorker.getName());
        }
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
                    // The refresh resets the page to 1, so the new worker's first page replaces
                    // the old worker's rows.
                    srlContent.autoRefresh();
                }).setTitle("请选择配送员")
                .show(getSupportFragmentManager(),"SingleSelectDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score_deliveryman;
    }

    @Override
    protected String getNavTitle() {
        // Title shown in the navigation bar for this screen.
        return "送水员累计服务分";
    }
}
