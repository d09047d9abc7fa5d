/*
 * Searches stations by keyword and hands the chosen one back to the screen that opened this one. A
 * search button tap or a pull-to-refresh resets to page 1, and load-more asks for the next page.
 * Each of these goes through loadList, which checks the network, any running request and the
 * keyword before calling StationModel. The callback parses the reply in onStationListLoaded, which
 * replaces the list for page 1 and appends for later pages. mPageIndex is shared by all three
 * triggers, and finishLoadFailed closes the indicators and steps the counter back when a later
 * page fails.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationSearchItem;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.StationSearchResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationSearchAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class StationSearchFragment extends BaseFragment {

    private EditText etKeyWord;
    private TextView btnSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private StationSearchAdapter stationSearchAdapter;
    /**
     * Next page to request; 1 means the first page, which replaces the list instead of appending
     * to it.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_search;
    }

    @Override
    protected String getTitle() {
        return "搜索水站";
    }

    @Override
    protected void initViews(View view) {
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        srlContent = (SmartRefreshLayout) findViewById(R.id.stlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        stationSearchAdapter = new StationSearchAdapter();
        // A tapped row sends its id and name as a StationSearchEvent to subscribers on the default
        // EventBus, then this fragment closes; a null item only shows a toast and the fragment
        // stays open.
        stationSearchAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            StationSearchItem item = (StationSearchItem) baseQuickAdapter.getItem(i);
            if (item != null) {
                StationSearchEvent searchEvent = new StationSearchEvent(item.getId(), item.getName());
                EventBus.getDefault().post(searchEvent);
                closeFragment();
            } else {
                showShort("水站地址为空！");
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationSearchAdapter);

        btnSearch.setOnClickListener(view2 -> {
            mPageIndex = 1;
            loadList(mPageIndex);
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page counter goes up before the request and is rolled back if the
                // request fails or is skipped, so the next load-more asks for the same page again.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
    }


    public void loadList(int pageIndex) {
        // The keyboard is hidden first, so it closes even when a later check stops the load.
        KeyboardUtils.hideSoftInput(getActivity());

        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishLoadFailed(pageIndex);
            return;
        }

        // While a request is running, new calls are dropped, so a tap during loading does nothing;
        // a dropped refresh or load-more still closes its indicator.
        if (loadingView.isStarting) {
            finishLoadFailed(pageIndex);
            return;
        }
        // An empty keyword stops the load before any request, and the refresh or load-more
        // indicator is finished on this path.
        String keyWord = getTextString(etKeyWord);
        if (StringUtils.isEmpty(keyWord)) {
            showShort("请输入水站信息");
            finishLoadFailed(pageIndex);
            return;
        }
        loadingView.startAnimation();
        // The callback captures pageIndex, so the reply is handled against the page that was asked
        // for even if mPageIndex has moved since.
        StationModel.getInstance().stationSearch(pageIndex, keyWord,
                returnText -> {
                    loadingView.stopAnimation();
                    // Load-more is finished here for every reply; refresh is finished later in
                    // onStationListLoaded or finishLoadFailed.
                    srlContent.finishLoadMore();
                    onStationListLoaded(pageIndex, returnText);
                });
    }

    private void onStationListLoaded(int pageIndex, String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                StationSearchResult result = JSON.parseObject(returnText, StationSearchResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces the adapter data through setNewInstance, which drops the
                    // older result list; an empty page 1 also gets the empty view.
                    if (pageIndex == 1) {
                        // 是否有更多数据
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        if (CollectionUtils.isEmpty(result.getData())) {
                            stationSearchAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        stationSearchAdapter.setNewInstance(result.getData());
                    } else {
                        // 是否有更多数据
                        if (result.isLastPage()) {
                            // When the server marks a later page as the last one, load-more
                            // switches to its no-more-data state, so the footer stops asking for
                            // pages; the rows are still appended with addData.
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        stationSearchAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // A failed result either goes to the login check or shows the server message,
                    // and in both cases the page counter is rolled back.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                    finishLoadFailed(pageIndex);
                }
            } catch (JSONException e) {
                // A body that cannot be parsed is handled the same way as a network failure.
                e.printStackTrace();
                showNetworkFail();
                finishLoadFailed(pageIndex);
            }
        } else {
            showNetworkFail();
            finishLoadFailed(pageIndex);
        }
    }

    private void finishLoadFailed(int pageIndex) {
        // Rollback happens only for a later page whose number still matches mPageIndex. If page 3
        // fails while mPageIndex is 3, the counter drops to 2, so the next load-more retries page
        // 3. If a refresh has reset mPageIndex to 1 in the meantime, a failed page 3 leaves it at
        // 1. Page 1 never rolls back, so the counter stays at 1 or above.
        if (pageIndex > 1 && mPageIndex == pageIndex) {
            mPageIndex--;
        }
        // Both indicators are finished because this path does not know whether a refresh or a
        // load-more started it.
        srlContent.finishRefresh();
        srlContent.finishLoadMore();
    }

}
