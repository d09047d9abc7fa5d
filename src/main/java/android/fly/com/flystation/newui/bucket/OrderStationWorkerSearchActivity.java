/*
 * Lets the user search station workers by keyword in a paged, pull-to-refresh list and sends the
 * chosen worker back to whoever listens on EventBus. initViews wires the search icon and the
 * refresh layout to loadList. loadList fetches one page through StationModel and parses the JSON
 * string with fastjson. It then either replaces the adapter's rows (page 1) or appends them (later
 * pages). mPageIndex is the state the callbacks share: a refresh resets it to 1 and a successful
 * load-more moves it to the page just loaded.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationWorkerSearchListItem;
import android.fly.com.flystation.data.event.StationWorkerSearchEvent;
import android.fly.com.flystation.data.result.StationWorkerSearchListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerSearchListAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class OrderStationWorkerSearchActivity extends BaseActivity {

    private StationWorkerSearchListAdapter stationWorkerSearchListAdapter = null;

    private EditText etKeyWord;
    private ImageView ivSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Highest page currently shown in the list; load-more always asks for the page after it.
     */
    private int mPageIndex = 1;

    public static void start(Context context) {

        Intent intent = new Intent(context, OrderStationWorkerSearchActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // Searching goes through autoRefresh, so it runs onRefresh and starts again from page 1
        // rather than adding to the current rows.
        ivSearch.setOnClickListener(v -> {
            srlContent.autoRefresh();
        });

        stationWorkerSearchListAdapter = new StationWorkerSearchListAdapter();
        stationWorkerSearchListAdapter.setEmptyView(getEmptyView());
        // Picking a worker hands it back to the caller through EventBus and closes this screen
        stationWorkerSearchListAdapter.setOnItemClickListener((adapter, view, position) -> {

            StationWorkerSearchListItem searchListItem = (StationWorkerSearchListItem) adapter.getItem(position);

            EventBus.getDefault().post(new StationWorkerSearchEvent(searchListItem.getId(), searchListItem.getName(), searchListItem.getMobile()));
            finish();
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationWorkerSearchListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;

                loadList(mPageIndex);
            }
        });

        // Loads the first page as soon as the screen opens, using whatever the keyword box holds
        // at that moment.
        srlContent.autoRefresh();
    }

    /**
     * The keyword is read from the box on every call, so a load-more uses the current text even if
     * the user edited it without tapping search, and the appended rows may then match a different
     * keyword.
     */
    public void loadList(int pageIndex) {

        showLoading();

        StationModel.getInstance().getStationWorkerSearchList(pageIndex, getTextString(etKeyWord)).subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {

                addDisposable(d);
            }

            @Override
            public void onFinish() {

                // Clears whichever indicator the request started: page 1 only comes from a
                // refresh, so for example loadList(3) ends load-more, not refresh.
                hideLoading();

                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String s) {

                try {

                    // A body that is not valid JSON for this type throws JSONException, which is
                    // caught below; the list is then left as it was and a parse-failure message is
                    // shown.
                    StationWorkerSearchListResult stationWorkerSearchListResult = JSON.parseObject(s, StationWorkerSearchListResult.class);

                    if (stationWorkerSearchListResult.isSuccess()) {

                        if (pageIndex == 1) {
                            // Page 1 replaces every row; if the data is empty, the adapter shows
                            // the empty view set in initViews.
                            stationWorkerSearchListAdapter.setNewInstance(stationWorkerSearchListResult.getData());

                            // If the first page is already the last one, load-more is switched off
                            // straight away.
                            if (stationWorkerSearchListResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }

                        } else {

                            // On load-more the page's rows are appended, and a page flagged as last
                            // also ends load-more.
                            if (stationWorkerSearchListResult.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            stationWorkerSearchListAdapter.addData(stationWorkerSearchListResult.getData());
                            mPageIndex = pageIndex;
                        }

                    } else if (stationWorkerSearchListResult.isNoLogin()) {
                        // For a not-logged-in response, the handling is left to noLoginCheck and
                        // the list is not touched.
                        noLoginCheck();
                    } else {
                        // For any other failure, the server's result text is shown as a toast and
                        // the current rows stay.
                        showShort(stationWorkerSearchListResult.getResult());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_search;
    }

    @Override
    protected String getNavTitle() {
        return "选择送水员";
    }
}
