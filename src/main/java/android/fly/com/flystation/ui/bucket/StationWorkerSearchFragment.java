/*
 * Shows a pageable list of station workers filtered by the keyword typed in etKeyWord, and returns
 * the one the user taps. The refresh layout drives all loading: a refresh fetches page 1 and
 * replaces the list, while a load-more fetches the next page and appends it. The search icon also
 * goes through a refresh, so a new keyword always starts again from page 1. Tapping a row posts a
 * StationWorkerSearchEvent with the worker's id, name and mobile on the default EventBus, then
 * closes the fragment, so whoever subscribes receives the choice.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationWorkerSearchListItem;
import android.fly.com.flystation.data.event.StationWorkerSearchEvent;
import android.fly.com.flystation.data.result.StationWorkerSearchListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerSearchListAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class StationWorkerSearchFragment extends BaseFragment {

    private LinearLayout llMain;
    private EditText etKeyWord;
    private ImageView ivSearch;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationWorkerSearchListAdapter stationWorkerSearchListAdapter = null;

    /**
     * Last page loaded successfully. A refresh resets it to 1, and it only moves forward after a
     * load-more succeeds. Example: with pages 1 and 2 shown it is 2, and load-more asks for page
     * 3; if that fails it stays at 2, so the next load-more asks for page 3 again.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews(View mView) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        // The empty listener makes the root layout clickable, so taps on it are consumed there.
        llMain.setOnClickListener(view -> {
        });
        ivSearch.setOnClickListener(view -> {
            // Does not call loadList directly: autoRefresh plays the refresh animation and fires
            // onRefresh, which resets the page to 1 and reads the current keyword.
            srlContent.autoRefresh();
        });

        stationWorkerSearchListAdapter = new StationWorkerSearchListAdapter();
        stationWorkerSearchListAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationWorkerSearchListItem stationWorkerSearchListItem = (StationWorkerSearchListItem) adapter.getItem(position);
            // The event is posted before the fragment closes, so subscribers get the selection
            // while this screen is still there.
            EventBus.getDefault().post(new StationWorkerSearchEvent(stationWorkerSearchListItem.getId(),
                    stationWorkerSearchListItem.getName(),
                    stationWorkerSearchListItem.getMobile()));
            closeFragment();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerSearchListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only requests the next page; mPageIndex is updated later in loadList, and only
                // on success.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Initial load when the view is built, with whatever keyword the field holds (normally
        // empty).
        srlContent.autoRefresh();
    }

    @Override
    protected String getTitle() {
        return "选择送水员";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_search;
    }

    /**
     * pageIndex 1 means a refresh and replaces the adapter data; any other value means a load-more
     * and appends to it. The keyword is read when the request is made, not when the response
     * arrives.
     */
    public void loadList(final int pageIndex) {
        showLoading();
        StationModel.getInstance().getStationWorkerSearchList(pageIndex, getTextString(etKeyWord),
                response -> {
                    hideLoading();
                    // An empty response is treated as a network failure and the pending refresh or
                    // load-more is finished.
                    if (StringUtils.isEmpty(response)) {
                        finishLoading(pageIndex);
                        showNetworkFail();
                        return;
                    }
                    try {
                        StationWorkerSearchListResult stationWorkerSearchListResult = JSON.parseObject(response, StationWorkerSearchListResult.class);
                        if (stationWorkerSearchListResult.isSuccess()) {
                            // Page 1 path: the list is replaced, load-more is turned off if the
                            // server says this is the last page, and the empty view is shown when
                            // no rows came back.
                            if (pageIndex == 1) {
                                srlContent.finishRefresh();
                                stationWorkerSearchListAdapter.setNewInstance(stationWorkerSearchListResult.getData());
                                if (stationWorkerSearchListResult.isLastPage()) {
                                    srlContent.finishRefreshWithNoMoreData();
                                }
                                if (CollectionUtils.isEmpty(stationWorkerSearchListResult.getData())) {
                                    stationWorkerSearchListAdapter.setEmptyView(getEmptyView());
                                }
                            } else {
                                srlContent.finishLoadMore();
                                if (stationWorkerSearchListResult.isLastPage()) {
                                    srlContent.finishLoadMoreWithNoMoreData();
                                }
                                stationWorkerSearchListAdapter.addData(stationWorkerSearchListResult.getData());
                                // Commits the page number only after its rows have been added.
                                mPageIndex = pageIndex;
                            }
                        } else {
                            // Server error: the pending animation ends as failed. A not-logged-in
                            // result hands off to noLoginCheck and skips the message toast.
                            finishLoading(pageIndex);
                            if (stationWorkerSearchListResult.isNoLogin()) {
                                noLoginCheck();
                                return;
                            }
                            showShort(stationWorkerSearchListResult.getResult());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finishLoading(pageIndex);
                        showParseFail();
                    }
                });
    }

    /**
     * Passing false marks the refresh or load-more as failed, and the page number picks which of
     * the two animations to end.
     */
    private void finishLoading(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }
}
