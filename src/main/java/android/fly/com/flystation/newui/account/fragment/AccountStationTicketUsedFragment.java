/*
 * Lists the station's ticket exchanges for a chosen date range, paged with pull-to-refresh. Two
 * setting bars open day pickers that store the start and end dates as yyyy-MM-dd strings; both
 * start as today. The search button and the first load both trigger a refresh. The refresh resets
 * paging and calls StationModel with the current range. A load-more asks for the page after
 * mPageIndex and appends it. The index advances only on success. Failures stop the active spinner
 * and report a network failure, the login check or the server message.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.StationTicketExchangeListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationTicketUsedAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountStationTicketUsedFragment extends BaseNewFragment {
    public static AccountStationTicketUsedFragment newInstance() {
        
        Bundle args = new Bundle();
        
        AccountStationTicketUsedFragment fragment = new AccountStationTicketUsedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;
    private TextView tvSearch;
    /**
     * Picker columns in year, month, day, hour, minute, second order: only the date columns are
     * shown, which matches the three labels passed to setLabel.
     */
    private final boolean DAY_OF_MONTH[]=new boolean[]{true,true,true,false,false,false};
    /**
     * Last page loaded, starting at 1. A refresh resets it, and a load-more raises it only after
     * its page succeeds.
     */
    private int mPageIndex=1;
    private StationTicketUsedAdapter stationTicketUsedAdapter;
    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_used;
    }

    @Override
    protected void initViews(View rootView) {

        srlContent= findViewById(R.id.srlContent);
        rvContent= findViewById(R.id.rvContent);
        sbStartTime=findViewById(R.id.sbStartTime);
        sbEndTime=findViewById(R.id.sbEndTime);
        tvSearch=findViewById(R.id.tvSearch);
        //时间选择器 ，自定义配置
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this sets the earliest pickable date to 1 January
        // 2016.
        startDate.set(2016,0,1);
        // The current moment, used as both the latest pickable date and the date each picker opens
        // on.
        Calendar endDate = Calendar.getInstance();
        // Both bars and both filter fields start with today's date, so the first load covers only
        // today.
        String curDateStr=TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(curDateStr);
        sbEndTime.setRightText(curDateStr);
        mStartTime=curDateStr;
        mEndTime=curDateStr;

        // Picking a date only stores it and updates the bar; nothing reloads until the search
        // button is tapped.
        sbStartTime.setOnClickListener(v->{
            new TimePickerBuilder(getActivity(), (date, v1) -> {
                String dateStr=TimeUtils.date2String(date,"yyyy-MM-dd");
                sbStartTime.setRightText(dateStr);
                mStartTime=dateStr;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate,endDate)
                    .setLabel("年","月","日",null,null,null)
                    .build().show();;
        });
        // Same picker setup as the start date, writing the end date instead.
        sbEndTime.setOnClickListener(v->{
            new TimePickerBuilder(getActivity(), (date, v1) -> {
                String dateStr=TimeUtils.date2String(date,"yyyy-MM-dd");
                sbEndTime.setRightText(dateStr);
                mEndTime=dateStr;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate,endDate)
                    .setLabel("年","月","日",null,null,null)
                    .build().show();;
        });


        stationTicketUsedAdapter=new StationTicketUsedAdapter();
        stationTicketUsedAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketUsedAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(mPageIndex+1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex=1;
                loadData(mPageIndex);
            }
        });
        // Searching goes through a refresh, so paging restarts at page 1 with the dates chosen so
        // far.
        tvSearch.setOnClickListener(v->{
            srlContent.autoRefresh();
        });
        srlContent.autoRefresh();
    }
    /**
     * Read when each request is built, so a load-more uses whatever range is picked at that
     * moment, even if it was changed after the last search.
     */
    private String mStartTime;
    private String mEndTime;
    private void loadData(int page){
        StationModel.getInstance().getStationTicketExchangeList(page,0,mStartTime,mEndTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base fragment so it is tracked with its other
                // disposables.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationTicketExchangeListResult result= JSON.parseObject(returnText, StationTicketExchangeListResult.class);
                    // The null check keeps a null parse result out of the success branch and sends
                    // it to the error branch below.
                    if (result!=null && result.isSuccess()){
                        if (page==1){
                            // A single-page result turns off load-more before the refresh spinner
                            // is stopped.
                            if (result.isLastPage()){
                                srlContent.finishRefreshWithNoMoreData();
                            }

                            srlContent.finishRefresh();
                            // Replaces the list with page 1, dropping rows appended for an earlier
                            // range.
                            stationTicketUsedAdapter.setNewInstance(result.getData());

                        }else{
                            // Stores the page number only after the page has loaded.
                            mPageIndex=page;
                            if (result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // Appends the page after the rows already shown.
                            stationTicketUsedAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    }else{
                        // Stops whichever spinner this page started: the refresh one for page 1,
                        // otherwise the load-more one.
                        if (page==1){
                            srlContent.finishRefresh();
                        }else{
                            srlContent.finishLoadMore();
                        }
                        // An empty reply is shown as a network failure. A not-logged-in reply runs
                        // the login check. Any other failure shows the server message.
                        if (result==null){
                            showNetworkFail();
                        }else if (result.isNoLogin()){
                            noLoginCheck();
                        }else{
                            showShort(result.getMessage());
                        }
                    }
                }catch (JSONException e){
                    // A reply that fails to parse stops the active spinner in the same way before
                    // showing the network failure.
                    if (page==1){
                        srlContent.finishRefresh();
                    }else{
                        srlContent.finishLoadMore();
                    }
                    showNetworkFail();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
