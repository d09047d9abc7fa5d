/*
 * Searches water stations by keyword and shows the results as a paged list. Tapping a result posts
 * a StationSearchEvent with its id and name and closes the screen. The search button and
 * pull-to-refresh start again at page 1, and load-more requests the next page. Page 1 results
 * replace the list, while later pages are appended. loadList drops any request made while another
 * one is still loading.
 */
package android.fly.com.flystation.newui.station;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationSearchItem;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.StationSearchResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationSearchAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 搜索界面
 */
public class StationSearchActivity extends BaseActivity {
    private EditText etKeyWord;
    private TextView btnSearch;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    /**
     * Last page requested, starting at 1 and reset to 1 by search and refresh.
     */
    private int mPageIndex = 1;
    private LoadingView loadingView;
    private StationSearchAdapter stationSearchAdapter;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, StationSearchActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_search;
    }

    @Override
    protected String getNavTitle() {
        return "搜索水站";
    }

    @Override
    protected void initViews() {
        etKeyWord = findViewById(R.id.etKeyWord);
        btnSearch = findViewById(R.id.btnSearch);
        srlContent = findViewById(R.id.stlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        stationSearchAdapter = new StationSearchAdapter();
        stationSearchAdapter.setEmptyView(getEmptyView());
        stationSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationSearchItem item = (StationSearchItem) adapter.getItem(position);
            // A null item leaves the screen open and shows a toast.
            if (item != null) {
                EventBus.getDefault().post(new StationSearchEvent(item.getId(), item.getName()));
                finish();
            } else {
                showShort("水站地址为空！");
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationSearchAdapter);

        btnSearch.setOnClickListener(view -> {
            mPageIndex = 1;
            loadList(mPageIndex);
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request is made, and lowered again if
                // that page does not load.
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
        KeyboardUtils.hideSoftInput(getThis());
        // A call made while a request is in flight is dropped and the load-more spinner is closed.
        // If it was the load-more that just raised the page, the page goes back, e.g. 3 raised to
        // 4 is reset to 3. A dropped page-1 call changes nothing.
        if (loadingView.isStarting) {
            srlContent.finishLoadMore();
            if (pageIndex > 1 && mPageIndex == pageIndex) {
                mPageIndex = pageIndex - 1;
            }
            return;
        }

        String keyWord = getTextString(etKeyWord);
        loadingView.startAnimation();
        StationModel.getInstance().stationSearch(pageIndex, keyWord).subscribe(new ToastObserver<String>() {
            // Set only when the server reports success, so onFinish can tell a loaded page from a
            // failed one.
            private boolean loaded = false;

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onFinish() {
                // The page number is rolled back only when this request is still the latest one;
                // e.g. loadList(4) that fails with mPageIndex still 4 sets it to 3, so the next
                // load-more asks for page 4 again.
                if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                loadingView.stopAnimation();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationSearchResult result = JSON.parseObject(returnText, StationSearchResult.class);
                    if (result.isSuccess()) {
                        loaded = true;
                        // For page 1 the data replaces the list, and a last page switches the
                        // footer to no-more-data. Later pages append their data and finish the
                        // load-more spinner.
                        if (pageIndex == 1) {
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            stationSearchAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            stationSearchAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // A failed result either runs the login check or shows the server's
                        // message, and loaded stays false.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable text shows the network-failure message; loaded stays false, so a
                    // load-more page is rolled back.
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }
}
