/*
 * Shows a paged list of ticket exchange records filtered by a start day and an end day. initViews
 * sets both days to today and lets each SettingBar open a day picker that updates its label and
 * mStartTime or mEndTime. It also wires pull-to-refresh and the search button, then calls
 * autoRefresh so page 1 loads. loadData sends the current days with the page, replaces or appends
 * adapter rows and ends the animation; loadFail ends it as failed and steps mPageIndex back. A new
 * day choice takes effect only on the next load, which the search button starts from page 1.
 */
package android.fly.com.flystation.ui.account.ticket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationTicketExchangeListResult;
import android.fly.com.flystation.model.StationModel;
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
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StationTicketUsedFragment extends BaseFragment {

    private SettingBar sbStartTime, sbEndTime;
    private TextView tvSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Column switches for the picker's setType, in year, month, day, hour, minute, second order,
     * so only the date columns are shown.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    /**
     * Days as yyyy-MM-dd strings, read by loadData at call time; choosing a day does not reload by
     * itself.
     */
    private String mStartTime, mEndTime;
    private int mPageIndex = 1;

    private StationTicketUsedAdapter stationTicketUsedAdapter;

    public static StationTicketUsedFragment newInstance() {
        Bundle args = new Bundle();

        StationTicketUsedFragment fragment = new StationTicketUsedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        tvSearch = findViewById(R.id.tvSearch);

        // Created once, so every picker opens on the moment the view was built rather than on the
        // last picked day.
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Lower bound of the picker range; Calendar months are zero-based, so 0 is the first
        // month.
        startDate.set(2016, 0, 1);

        // The upper bound of the range is the time of view creation, so later days cannot be
        // picked.
        Calendar endDate = Calendar.getInstance();

        // Uses the same pattern as the pickers, so both strings reach the request in one format.
        String nowTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        sbStartTime.setRightText(nowTime);
        sbEndTime.setRightText(nowTime);

        mStartTime = nowTime;
        mEndTime = nowTime;

        sbStartTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                // The chosen day is formatted and stored; the list stays unchanged until the next
                // refresh.
                String selectTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(selectTime);
                mStartTime = selectTime;
            });
            timePickerBuilder.setType(DAY_OF_MONTH)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build().show();
        });
        sbEndTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                // Updates the end label and mEndTime the same way the start picker updates its
                // own.
                String selectTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(selectTime);
                mEndTime = selectTime;
            });
            timePickerBuilder.setType(DAY_OF_MONTH)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build().show();
        });

        stationTicketUsedAdapter = new StationTicketUsedAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationTicketUsedAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented first so the request carries the next page; loadFail rolls it back
                // on failure.
                mPageIndex += 1;

                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;

                loadData(mPageIndex);
            }
        });

        tvSearch.setOnClickListener(v -> {
            // Re-runs onRefresh, which resets to page 1 and reloads with the current days.
            srlContent.autoRefresh();
        });

        srlContent.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_used;
    }

    private void loadData(int pageIndex) {
        // The days are read from the fields now, and pageIndex is captured so the reply is applied
        // to the page it was asked for.
        StationModel.getInstance().getStationTicketExchangeList(pageIndex, 0, mStartTime, mEndTime, json -> {
            // Empty text is treated as a network failure.
            if(StringUtils.isEmpty(json)) {
                showNetworkFail();
                loadFail(pageIndex);
                return;
            }

            try {
                StationTicketExchangeListResult stationTicketExchangeListResult = JSON.parseObject(json, StationTicketExchangeListResult.class);
                if(stationTicketExchangeListResult.isSuccess()) {
                    if(pageIndex == 1) {
                        if(stationTicketExchangeListResult.isLastPage()) {
                            // Stops further load-more once page 1 is the last page; finishRefresh
                            // below still closes the refresh.
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        if(CollectionUtils.isEmpty(stationTicketExchangeListResult.getData())) {
                            stationTicketUsedAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        // Replaces all rows with page 1; if it is empty, the empty view set just
                        // above shows instead.
                        stationTicketUsedAdapter.setNewInstance(stationTicketExchangeListResult.getData());
                    } else {
                        if(stationTicketExchangeListResult.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }

                        // Appends the later page to the rows already shown.
                        stationTicketUsedAdapter.addData(stationTicketExchangeListResult.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // A non-success reply closes the animation as failed, then either runs the
                    // login check or shows the server message.
                    loadFail(pageIndex);
                    if(stationTicketExchangeListResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(stationTicketExchangeListResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON gets the same handling as an empty reply.
                showNetworkFail();
                loadFail(pageIndex);
            }
        });
    }

    /**
     * A page 1 failure only closes the refresh. A later page failure moves mPageIndex back one, so
     * if page 4 fails it becomes 3 and the next pull-up asks for 4 again.
     */
    private void loadFail(int pageIndex) {
        if(pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }
}
