/*
 * Shows a paged, pull-to-refresh list of recruitment records loaded from StationModel. Refresh and
 * load-more both go through loadData, which parses the JSON into a result object and either
 * replaces the adapter data (page 1) or appends to it (later pages). mPageIndex is the shared page
 * cursor: refresh resets it to 1, load-more advances it, and finishLoading walks it back after a
 * failed load-more. A StationWorkerRecruitChangeEvent delivered on the main thread triggers a new
 * refresh, so the list reloads from page 1 whenever that event is posted.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationWorkerRecruitListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerRecruitAdapter;
import android.fly.com.flystation.newui.me.event.StationWorkerRecruitChangeEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationWorkerRecruitHistoryFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationWorkerRecruitAdapter stationWorkerRecruitAdapter;
    /**
     * One-based page of the most recently requested load; page 1 means a full reload.
     */
    private int mPageIndex = 1;

    public static StationWorkerRecruitHistoryFragment newInstance() {
        Bundle args = new Bundle();
        StationWorkerRecruitHistoryFragment fragment = new StationWorkerRecruitHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerRecruitChange(StationWorkerRecruitChangeEvent event) {
        if (srlContent != null){
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit_history;
    }

    @Override
    protected void initViews(View fmView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationWorkerRecruitAdapter = new StationWorkerRecruitAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerRecruitAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter goes up before the request is sent and is rolled back when
                // the request fails.
                mPageIndex ++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // Starts the first page load through the onRefresh callback, which is why the listener has
        // to be set before this call.
        srlContent.autoRefresh();
    }

    /**
     * The callback captures pageIndex, so each response is handled for the page it asked for even
     * if mPageIndex has changed since.
     */
    private void loadData(int pageIndex){
        StationModel.getInstance().getStationWorkerRecruitList(pageIndex, (responseJsonString)->{
            // An empty or null response is treated as a network failure, and the refresh or
            // load-more indicator is finished here.
            if (TextUtils.isEmpty(responseJsonString)){
                finishLoading(pageIndex);
                showNetworkFail();
                return;
            }
            try {
                StationWorkerRecruitListResult result = JSON.parseObject(responseJsonString, StationWorkerRecruitListResult.class);
                if (result.isSuccess()){
                    // Page 1 replaces the list; for example, a refresh that returns 3 rows shows
                    // exactly those 3, while page 2 adds its rows after the ones already shown.
                    if (pageIndex == 1){
                        // The empty view is set before setNewInstance, so an empty first page
                        // shows the no-data layout.
                        if (CollectionUtils.isEmpty(result.getData())){
                            stationWorkerRecruitAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        if (result.isLastPage()){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishRefresh();
                        stationWorkerRecruitAdapter.setNewInstance(result.getData());
                    }else {
                        if (result.isLastPage()){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishLoadMore();
                        stationWorkerRecruitAdapter.addData(result.getData());
                    }
                }else {
                    // A server-side failure stops the indicator the same way as a network failure;
                    // a not-logged-in result goes to noLoginCheck and shows no message.
                    finishLoading(pageIndex);
                    if (result.isNoLogin()){
                        noLoginCheck();
                        return;
                    }
                    showShort(result.getMessage());
                }
            }catch (JSONException err){
                err.printStackTrace();
                finishLoading(pageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Stops the refresh indicator for page 1, and the load-more indicator for any other page.
     */
    private void finishLoading(int pageIndex){
        if (pageIndex == 1){
            srlContent.finishRefresh();
        }else {
            // Rolls back only if no newer request has moved the cursor: a failed page 3 with
            // mPageIndex still 3 drops it to 2, so the next load-more asks for page 3 again; if a
            // refresh has already reset mPageIndex to 1, it is left alone.
            if (mPageIndex == pageIndex){
                mPageIndex --;
            }
            srlContent.finishLoadMore();
        }
    }
}
