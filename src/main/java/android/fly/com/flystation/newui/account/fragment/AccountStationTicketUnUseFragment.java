/*
 * Lists the station's unused tickets in a paged pull-to-refresh list, with a summary text above
 * it. A refresh loads page 1 through StationModel, sets the summary from the reply and replaces
 * the adapter's data. A load-more asks for the page after mPageIndex and appends that page's rows.
 * The index moves only after a page succeeds. Failed replies stop the active spinner, then run the
 * login check or show the server message; an unparseable reply also shows a network failure.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationTicketListItem;
import android.fly.com.flystation.data.result.StationTicketListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTicketUnUseAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class AccountStationTicketUnUseFragment extends BaseNewFragment {
    public static AccountStationTicketUnUseFragment newInstance() {
        
        Bundle args = new Bundle();
        
        AccountStationTicketUnUseFragment fragment = new AccountStationTicketUnUseFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private TextView tvDesc;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * Last page loaded, starting at 1. A refresh resets it to 1, and each load-more raises it by
     * one once the next page has loaded.
     */
    private int mPageIndex=1;
    private StationTicketUnUseAdapter stationTicketUnUseAdapter;
    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_unuse;
    }

    @Override
    protected void initViews(View rootView) {
        // Summary text, set only from page-1 replies.
        tvDesc=findViewById(R.id.tvDesc);
        srlContent= findViewById(R.id.srlContent);
        rvContent= findViewById(R.id.rvContent);
        stationTicketUnUseAdapter=new StationTicketUnUseAdapter();
        stationTicketUnUseAdapter.setEmptyView(getEmptyView());
        stationTicketUnUseAdapter.setOnItemClickListener(((adapter, view, position) -> {
            StationTicketListItem stationTicketListItem= (StationTicketListItem) adapter.getItem(position);
        }));
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketUnUseAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for mPageIndex+1. The index is updated in onNext only when that page
                // succeeds, so a failed page is requested again on the next load-more.
                loadData(mPageIndex+1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex=1;
                // Resets paging before reloading, so the next load-more after a refresh asks for
                // page 2.
                loadData(mPageIndex);
            }
        });

        // Starts the first load through the same onRefresh path as a manual pull.
        srlContent.autoRefresh();
    }
    private void loadData(int page){
        StationModel.getInstance().getStationTicketList(page,0).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base fragment so it is tracked with its other
                // disposables.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationTicketListResult result= JSON.parseObject(returnText, StationTicketListResult.class);
                    if (result.isSuccess()){

                        if (page==1){
                            // The summary changes only on a first-page load, so later pages leave
                            // it as it was.
                            tvDesc.setText(result.getResultTicketStr());
                            // A single-page result turns off load-more before the refresh spinner
                            // is stopped.
                            if (result.isLastPage()){
                                srlContent.finishRefreshWithNoMoreData();
                            }

                            srlContent.finishRefresh();
                            // Replaces the list with page 1, discarding rows appended earlier.
                            stationTicketUnUseAdapter.setNewInstance(result.getData());

                        }else{
                            // Stores the page number only after the page has loaded.
                            mPageIndex=page;
                            if (result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            stationTicketUnUseAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    }else{
                        finishLoading(page);
                        if (result.isNoLogin()){
                            noLoginCheck();
                        }else{
                            showShort(result.getMessage());
                        }
                    }
                }catch (JSONException e){
                    showNetworkFail();
                    finishLoading(page);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Page 1 is only ever loaded by a refresh and later pages by load-more, so the page number
     * decides which spinner to stop.
     */
    private void finishLoading(int page){
        if (page==1){
            srlContent.finishRefresh();
        }else{
            srlContent.finishLoadMore();
        }
    }

    @Override
    protected String getTitle() {
        return "订单列表";
    }

}
