/*
 * Shows the station's ticket dispatch (gift) history as a paged pull-to-refresh list. A refresh
 * loads page 1 through StationModel, parses the JSON reply with fastjson and replaces the
 * adapter's data. A load-more asks for the page after mPageIndex and appends it. On failure the
 * spinner is stopped, then the login check runs or the server message is shown; a reply that fails
 * to parse shows a network failure.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.StationTicketDispatchListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTicketGiftHistoryAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class AccountStationTicketGiftHistoryFragment extends BaseNewFragment {
    /**
     * Builds the fragment with an empty argument bundle, so it reads no arguments.
     */
    public static AccountStationTicketGiftHistoryFragment newInstance() {
        
        Bundle args = new Bundle();
        
        AccountStationTicketGiftHistoryFragment fragment = new AccountStationTicketGiftHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * Last page loaded, starting at 1. A refresh resets it to 1, and each load-more asks for the
     * next page and raises it by one once that page has loaded.
     */
    private int mPageIndex=1;
    private StationTicketGiftHistoryAdapter stationTicketGiftHistoryAdapter;
    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_gift_history;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent= findViewById(R.id.srlContent);
        rvContent= findViewById(R.id.rvContent);

        stationTicketGiftHistoryAdapter=new StationTicketGiftHistoryAdapter();
        stationTicketGiftHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketGiftHistoryAdapter);
        
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page without moving mPageIndex. The index only moves in onNext
                // on success, so after pages 1–2 (index 2) a failed request for page 3 leaves the
                // index at 2, and the next load-more asks for page 3 again.
                loadData(mPageIndex+1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex=1;
                loadData(mPageIndex);
            }
        });
        // The first load goes through onRefresh, so it takes the same path as a manual pull.
        srlContent.autoRefresh();
    }
    /**
     * Page 1 always comes from a refresh and later pages from load-more, so the page number tells
     * which spinner to stop.
     */
    private void finishLoading(int page){
        if (page==1){
            srlContent.finishRefresh();
        }else{
            srlContent.finishLoadMore();
        }
    }
    private void loadData(int page){
        StationModel.getInstance().getStationTicketDispatchList(page,0).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base fragment so the request is tracked with the
                // fragment's other disposables.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationTicketDispatchListResult result= JSON.parseObject(returnText,StationTicketDispatchListResult.class);
                    if (result.isSuccess()){
                        if (page==1){
                            // On a single-page result this turns off further load-more before the
                            // refresh spinner is stopped.
                            if (result.isLastPage()){
                                srlContent.finishRefreshWithNoMoreData();
                            }

                            srlContent.finishRefresh();
                            // Replaces the whole list, dropping rows from any earlier pages.
                            stationTicketGiftHistoryAdapter.setNewInstance(result.getData());

                        }else{
                            // Records the page only now that it has loaded.
                            mPageIndex=page;
                            if (result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // Appends the page after the rows already shown.
                            stationTicketGiftHistoryAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    }else{
                        // Stops whichever spinner this page started before reporting the error.
                        finishLoading(page);
                        if (result.isNoLogin()){
                            noLoginCheck();
                        }else{
                            showShort(result.getMessage());
                        }
                    }
                }catch (JSONException e){
                    finishLoading(page);
                    showNetworkFail();
                }
            }
        });
    }
}
