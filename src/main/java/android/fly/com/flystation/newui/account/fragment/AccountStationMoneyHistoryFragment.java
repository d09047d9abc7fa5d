/*
 * Shows a station's money records for the kind passed at creation, with filters on order number,
 * start and end date and money kind that are visible only for kinds 1 and 2. The search button and
 * a pull-down both reload page 1 through loadData, which reads the current filter fields at
 * request time. Load-more raises mPageIndex before the request, and onFinish lowers it again if
 * that page did not load. getMoneyKind fills the list offered by the type dialog, and tapping a
 * row passes its item to a detail dialog through a sticky EventBus event.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.MoneyListItem;
import android.fly.com.flystation.data.result.MoneyKindResult;
import android.fly.com.flystation.data.result.MoneyListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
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
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AccountStationMoneyHistoryFragment extends BaseNewFragment {

    private static final String ARG_TYPE = "_ARG_TYPE_";
    /**
     * Picker columns in TimePickerBuilder order: year, month and day are shown; hour, minute and
     * second are hidden.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    /**
     * Read from the arguments in initData; stays 0 when no arguments are set.
     */
    private int mKind;
    /**
     * Sent to getMoneyList as an empty string until a kind is picked in the type dialog.
     */
    private String mMoneyKind = "";
    private int mPageIndex = 1;

    private LinearLayout llFilter;
    private EditText etOrderNum;
    private SettingBar sbStartTime, sbEndTime, sbType;
    private Button btnSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Both hold yyyy-MM-dd strings and are sent with every request.
     */
    private String mStartTime, mEndTime;

    private StationMoneyListAdapter stationMoneyListAdapter;
    /**
     * Stays null until getMoneyKind succeeds; it is requested only for kinds 1 and 2.
     */
    private List<String> mMoneyKindList;

    public static AccountStationMoneyHistoryFragment newInstance(int kind) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, kind);
        AccountStationMoneyHistoryFragment fragment = new AccountStationMoneyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mKind = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        llFilter = findViewById(R.id.llFilter);
        etOrderNum = findViewById(R.id.etOrderNum);
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        sbType = findViewById(R.id.sbType);
        btnSearch = findViewById(R.id.btnSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // The filter row is hidden for other kinds, but their requests still carry today's dates
        // and the order-number field's text, since those are set below for every kind.
        if (mKind == 1 || mKind == 2) {
            //只有类型1、2显示筛选条件
            llFilter.setVisibility(View.VISIBLE);
            getMoneyKind(mKind);
        } else {
            llFilter.setVisibility(View.GONE);
        }

        // startDate is the earliest date either picker allows; endDate is the current time and the
        // latest date allowed.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Start and end both default to today, so the first load covers a single day.
        String startDateStr = TimeUtils.getNowString(simpleDateFormat);
        String endDateStr = startDateStr;
        sbStartTime.setRightText(startDateStr);
        sbEndTime.setRightText(endDateStr);
        mStartTime = startDateStr;
        mEndTime = endDateStr;

        // A pick changes only the label and mStartTime; it takes effect at the next refresh. The
        // picker always opens on today, not on the current selection.
        sbStartTime.setOnClickListener(v -> new TimePickerBuilder(getActivity(), (date, v1) -> {
            String timeStr = TimeUtils.date2String(date, "yyyy-MM-dd");
            sbStartTime.setRightText(timeStr);
            mStartTime = timeStr;
        }).setType(DAY_OF_MONTH).setDate(endDate).setRangDate(startDate, endDate).setLabel("年", "月", "日", null, null, null).build().show());

        sbEndTime.setOnClickListener(v -> new TimePickerBuilder(getActivity(), (date, v1) -> {
            String timeStr = TimeUtils.date2String(date, "yyyy-MM-dd");
            sbEndTime.setRightText(timeStr);
            mEndTime = timeStr;
        }).setType(DAY_OF_MONTH).setDate(endDate).setRangDate(startDate, endDate).setLabel("年", "月", "日", null, null, null).build().show());

        // autoRefresh fires onRefresh, so a search always reloads page 1 with the current filters.
        btnSearch.setOnClickListener(v -> srlContent.autoRefresh());

        sbType.setOnClickListener(v -> showTypeDialog());

        stationMoneyListAdapter = new StationMoneyListAdapter();
        stationMoneyListAdapter.setEmptyView(getEmptyView());
        stationMoneyListAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoneyListItem moneyListItem = (MoneyListItem) adapter.getItem(position);
            showMoneyListDialog(moneyListItem);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationMoneyListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; onFinish lowers it again if this page
                // fails. For example, 2 becomes 3 here and, on failure, goes back to 2.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Hides the keyboard left open after typing an order number.
                KeyboardUtils.hideSoftInput((View) refreshLayout);
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        srlContent.autoRefresh();
    }

    private void showMoneyListDialog(MoneyListItem moneyListItem) {
        // Sticky, so a subscriber that registers after this post still receives the item.
        EventBus.getDefault().postSticky(new MoneyListItemEvent(moneyListItem));
        StationMoneyDetailDialog.newInstance().show(getParentFragmentManager(), "StationMoneyDetailDialog");
    }

    private void showTypeDialog() {
        StationMoneyKindSelectDialog.newInstance()
                .setData(mMoneyKindList)
                .setSelect(mMoneyKind)
                .setOnSelectListener((popup, selectedList) -> {
                    // The loop leaves mMoneyKind set to the last value in the map; with an empty
                    // map the previous kind is kept.
                    for (String value : selectedList.values()) {
                        mMoneyKind = value;
                    }
                    sbType.setRightText(mMoneyKind);
                }).show(getParentFragmentManager(), "SelectProductDialog");
    }

    private void loadData(final int pageIndex) {
        StationModel.getInstance().getMoneyList(mKind, mMoneyKind, pageIndex, mStartTime, mEndTime, getTextString(etOrderNum)).subscribe(new ToastObserver<String>() {
            // Each call builds a new observer, so this flag tracks only this request's success.
            private boolean mLoaded;
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MoneyListResult result = JSON.parseObject(returnText, MoneyListResult.class);
                    // Unlike the other lists, success is checked before no-login here.
                    if (result.isSuccess()) {
                        mLoaded = true;
                        if (pageIndex == 1) {
                            // On the first page, a last-page result marks paging as finished
                            // before the rows are replaced.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            stationMoneyListAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            stationMoneyListAdapter.addData(result.getData());
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }

            @Override
            public void onFinish() {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    // The rollback applies only when this page failed and mPageIndex still equals
                    // it. If a refresh has since reset mPageIndex to 1, it is left alone.
                    if (!mLoaded && mPageIndex == pageIndex) {
                        mPageIndex--;
                    }
                    srlContent.finishLoadMore();
                }
            }
        });
    }

    /**
     * Called from initViews for kinds 1 and 2 only; it fills mMoneyKindList for the type dialog.
     */
    public void getMoneyKind(int kind) {
        StationModel.getInstance().getMoneyKind(kind).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MoneyKindResult result = JSON.parseObject(returnText, MoneyKindResult.class);
                    if (result.isSuccess()) {
                        // Replaces the list outright; the current selection in mMoneyKind is not
                        // checked against it.
                        mMoneyKindList = result.getData();
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // On a parse failure mMoneyKindList keeps its previous value, which is null on
                    // the first call.
                    showParseFail();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_money_history;
    }
}
