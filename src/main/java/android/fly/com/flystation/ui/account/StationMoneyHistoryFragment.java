/*
 * Shows a paged, pull-to-refresh list of station money records from StationModel.getMoneyList,
 * with a filter bar (order number, start and end date, money kind) shown only for kinds 1 and 2.
 * The kind comes in through the fragment arguments, and initViews relies on initData having copied
 * it into mKind. Search and pull-down both reload from page 1, load-more advances mPageIndex, and
 * loadFail undoes that on any failure. Tapping a row posts a sticky MoneyListItemEvent and opens
 * StationMoneyDetailDialog.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MoneyListItem;
import android.fly.com.flystation.data.result.MoneyKindResult;
import android.fly.com.flystation.data.result.MoneyListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.adapter.StationMoneyListAdapter;
import android.fly.com.flystation.newui.account.dialog.StationMoneyDetailDialog;
import android.fly.com.flystation.newui.account.dialog.StationMoneyKindSelectDialog;
import android.fly.com.flystation.newui.account.event.MoneyListItemEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class StationMoneyHistoryFragment extends BaseFragment {
    private final static String ARG_TYPE = "_ARG_TYPE_";
    /**
     * Picker columns for year, month and day are on and hour, minute and second are off, so only a
     * date is picked.
     */
    private final static boolean[] DAY_OF_MONTH = {true,true,true,false,false,false};
    /**
     * Type is stored in the arguments under ARG_TYPE; initData copies it into mKind, which stays 0
     * when there are no arguments.
     */
    public static StationMoneyHistoryFragment newInstance(int Type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE,Type);
        StationMoneyHistoryFragment fragment = new StationMoneyHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private int mKind;
    /**
     * Start and end dates are yyyy-MM-dd strings sent as the query range, and both begin as today.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Empty until a kind is picked, and sent as is with every list query.
     */
    private String mMoneyKind;
    /**
     * The 1-based page last requested; refresh resets it to 1.
     */
    private int mPageIndex = 1;
    /**
     * Filled asynchronously by getMoneyKind, and passed as is to the select dialog; it stays null
     * when the kind list is never fetched or the fetch fails.
     */
    private List<String> mMoneyKindList;
    private StationMoneyListAdapter stationMoneyListAdapter;

    private LinearLayout llFilter;
    private EditText etOrderNum;
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;
    private SettingBar sbType;
    private Button btnSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    public StationMoneyHistoryFragment() {
        mMoneyKind = "";
    }

    @Override
    protected void initData() {
        if (getArguments()!=null){
            mKind=getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        llFilter=findViewById(R.id.llFilter);
        etOrderNum=findViewById(R.id.etOrderNum);
        sbStartTime=findViewById(R.id.sbStartTime);
        sbEndTime=findViewById(R.id.sbEndTime);
        sbType=findViewById(R.id.sbType);
        btnSearch=findViewById(R.id.btnSearch);
        srlContent=findViewById(R.id.srlContent);
        rvContent=findViewById(R.id.rvContent);

        // The kind list is fetched only when the filter bar is shown, that is for kinds 1 and 2.
        if (mKind==1 || mKind==2){
            llFilter.setVisibility(View.VISIBLE);
            getMoneyKind(mKind);
        }else {
            llFilter.setVisibility(View.GONE);
        }

        // Pickers allow dates from 1 January 2016 (month 0 is January in Calendar) up to endDate.
        // endDate is captured once, when the view is built, and is also the date each picker first
        // shows.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowDate = TimeUtils.getNowString(format);
        sbStartTime.setRightText(nowDate);
        sbEndTime.setRightText(nowDate);
        mStartTime=nowDate;
        mEndTime=nowDate;
        // Picking a date only updates the label and field; the list reloads on the next Search or
        // pull-down. Start and end are not compared.
        sbStartTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(getActivity(), (date, v) -> {
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(text);
                mStartTime=text;
            }).setType(DAY_OF_MONTH).setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });

        sbEndTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(getActivity(), (date, v) -> {
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(text);
                mEndTime=text;
            }).setType(DAY_OF_MONTH).setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });

        // Search goes through autoRefresh, so it takes the same onRefresh path and resets to page
        // 1.
        btnSearch.setOnClickListener(view -> srlContent.autoRefresh());

        sbType.setOnClickListener(view -> showTypeDialog());

        stationMoneyListAdapter=new StationMoneyListAdapter();
        stationMoneyListAdapter.setOnItemClickListener((adapter, view, position) -> showMoneyListDialog((MoneyListItem) adapter.getItem(position)));

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationMoneyListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page goes up before the request; on failure it is rolled back, so the next
                // load-more asks for the same page again.
                mPageIndex=mPageIndex+1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                KeyboardUtils.hideSoftInput((View) refreshLayout);
                mPageIndex=1;
                loadData(mPageIndex);
            }
        });

        // Starts the first load of page 1 as soon as the view is built.
        srlContent.autoRefresh();
    }

    private void showMoneyListDialog(MoneyListItem moneyListItem) {
        // The item is posted sticky before the dialog is shown, so the dialog can still receive it
        // after it subscribes.
        EventBus.getDefault().postSticky(new MoneyListItemEvent(moneyListItem));
        StationMoneyDetailDialog.newInstance().show(getParentFragmentManager(),"StationMoneyDetailDialog");
    }

    private void showTypeDialog() {
        // The listener's map can hold several entries; the loop leaves mMoneyKind at the last
        // value iterated, and an empty map keeps the previous kind.
        StationMoneyKindSelectDialog.newInstance().setData(mMoneyKindList).setSelect(mMoneyKind).setOnSelectListener((dialog, map) -> {
            for (String value : map.values()) {
                mMoneyKind=value;
            }
            sbType.setRightText(mMoneyKind);
        }).show(getParentFragmentManager(),"SelectProductDialog");
    }

    /**
     * Filters are read when the call is made. The callback checks the pageIndex passed in, not
     * mPageIndex, to tell a refresh from a load-more.
     */
    private void loadData(int pageIndex) {
        // With no network the refresh or load-more spinner is finished here.
        if (!NetworkUtils.isConnected()){
            showNoNetworkFail();
            loadFail(pageIndex);
            return;
        }

        StationModel.getInstance().getMoneyList(mKind, mMoneyKind, pageIndex, mStartTime, mEndTime, getTextString(etOrderNum), s -> {
            if (!StringUtils.isEmpty(s)){
                // A fastjson parse error here is caught, as in getMoneyKind.
                MoneyListResult moneyListResult;
                try {
                    moneyListResult = JSON.parseObject(s, MoneyListResult.class);
                }catch (JSONException e){
                    showParseFail();
                    loadFail(pageIndex);
                    e.printStackTrace();
                    return;
                }
                if (moneyListResult.isSuccess()){
                    // Page 1 replaces the adapter contents and later pages append. A last-page
                    // flag ends loading with no more data, so a first page that is also the last
                    // turns off load-more. An empty first page gets the empty view.
                    if (pageIndex==1){
                        if (moneyListResult.isLastPage()){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(moneyListResult.getData())){
                            stationMoneyListAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        stationMoneyListAdapter.setNewInstance(moneyListResult.getData());
                    }else {
                        if (moneyListResult.isLastPage()){
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        stationMoneyListAdapter.addData(moneyListResult.getData());
                        srlContent.finishLoadMore();
                    }
                }else {
                    // A failure reported by the server rolls back the page first, then runs the
                    // login check or shows the server's message.
                    loadFail(pageIndex);
                    if (moneyListResult.isNoLogin()){
                        noLoginCheck();
                    }else {
                        showShort(moneyListResult.getMessage());
                    }
                }
            }else {
                showNetworkFail();
                loadFail(pageIndex);
            }
        });
    }

    /**
     * Both spinners are finished as failed, because the caller does not say which one is running.
     * Only pages above 1 roll back; for example, a failed request for page 3 sets mPageIndex to 2.
     */
    private void loadFail(int pageIndex) {
        srlContent.finishRefresh(false);
        srlContent.finishLoadMore(false);
        if (pageIndex > 1) {
            mPageIndex = pageIndex - 1;
        }
    }

    /**
     * Fetches money-kind names for the filter dialog. Without a network it only shows the message
     * and leaves mMoneyKindList unchanged; unlike loadData, the parse try here wraps the whole
     * callback.
     */
    public void getMoneyKind(int Kind) {
        if (!NetworkUtils.isConnected()){
            showNoNetworkFail();
            return;
        }

        StationModel.getInstance().getMoneyKind(Kind, s -> {
            try {
                if (!StringUtils.isEmpty(s)){
                    MoneyKindResult moneyKindResult = JSON.parseObject(s, MoneyKindResult.class);
                    if (moneyKindResult.isSuccess()){
                        mMoneyKindList=moneyKindResult.getData();
                    }else {
                        if (moneyKindResult.isNoLogin()){
                            noLoginCheck();
                        }else {
                            showShort(moneyKindResult.getMessage());
                        }
                    }
                }else {
                    showNetworkFail();
                }
            }catch (JSONException e){
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_money_history;
    }
}
