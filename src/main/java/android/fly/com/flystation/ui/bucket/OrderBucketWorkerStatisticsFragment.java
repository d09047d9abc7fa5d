/*
 * Shows delivery-worker bucket statistics for a date range chosen with two date pickers. Both
 * dates default to today as yyyy-MM-dd. The pickers update mStartDate or mEndDate and the button
 * text but do not reload. The search button triggers a refresh, whose listener calls loadData with
 * the current dates. Load-more is turned off, and each response replaces the whole list.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberOrderBucketWorkerStatisticResult;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.bucket.adapter.OrderBucketWorkerStatisticsAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * (送水员)欠桶统计 fragment
 */
public class OrderBucketWorkerStatisticsFragment extends BaseFragment {

    /**
     * Picker column flags: year, month and day are shown; hour, minute and second are hidden.
     */
    private final boolean[] DAY_MONTH_OF_YEAR = new boolean[]{true, true, true, false, false, false};
    private OrderBucketWorkerStatisticsAdapter orderBucketWorkerStatisticsAdapter;
    private AppCompatButton btnSelectStartDate, btnSelectEndDate;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private Button btnSearch;
    // 开始时间 结束时间
    private String mStartDate, mEndDate;

    public static OrderBucketWorkerStatisticsFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderBucketWorkerStatisticsFragment fragment = new OrderBucketWorkerStatisticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_worker_statistics;
    }

    @Override
    protected void initViews(View rootView) {
        btnSelectStartDate = findViewById(R.id.btnSelectStartDate);
        btnSelectEndDate = findViewById(R.id.btnSelectEndDate);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        btnSearch = findViewById(R.id.btnSearch);

        orderBucketWorkerStatisticsAdapter = new OrderBucketWorkerStatisticsAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(orderBucketWorkerStatisticsAdapter);

        // A refresh is the only path into loadData; both the initial load and the search button go
        // through it.
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        srlContent.autoRefresh();
        // There is no paging; a single request returns the full list for the range.
        srlContent.setEnableLoadMore(false);
        // Search reuses the refresh so the spinner shows and loadData reads the dates selected at
        // that moment.
        btnSearch.setOnClickListener(v -> srlContent.autoRefresh());


        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January 2016, the earliest date either picker
        // allows.
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();

        SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today is formatted in the default locale, and both range ends start on this same day.
        String nowDateString = TimeUtils.getNowString(nowSdf);
        btnSelectStartDate.setText(nowDateString);
        btnSelectEndDate.setText(nowDateString);
        mStartDate = nowDateString;
        mEndDate = nowDateString;
        btnSelectStartDate.setOnClickListener((View v) -> {
            // The chosen date is stored and shown on the button; no request is sent until a
            // refresh.
            new TimePickerBuilder(getActivity(), (Date date, View v1) -> {
                mStartDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectStartDate.setText(mStartDate);
            })
                    .setType(DAY_MONTH_OF_YEAR)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build()
                    .show();
        });
        btnSelectEndDate.setOnClickListener((View v) -> {
            new TimePickerBuilder(getActivity(), (Date date, View v1) -> {
                mEndDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectEndDate.setText(mEndDate);
            })
                    .setType(DAY_MONTH_OF_YEAR)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build()
                    .show();
        });
    }

    /**
     * Sends the current start and end dates, and puts the whole response into the adapter.
     */
    private void loadData() {
        MemberModel.getInstance().getWorkerOrderBucketStatistic(mStartDate, mEndDate, (String response) -> {
            // finishRefresh is called first, before any branching, so the spinner stops on every
            // outcome, including failures.
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                MemberOrderBucketWorkerStatisticResult result = JSON.parseObject(response, MemberOrderBucketWorkerStatisticResult.class);
                if (result.isSuccess()) {
                    if (CollectionUtils.isEmpty(result.getData())) {
                        // The empty view is set only when the result has no rows; setNewInstance
                        // below still clears any old rows.
                        orderBucketWorkerStatisticsAdapter.setEmptyView(getEmptyView());
                    }
                    // Replaces all rows, so each search shows only the current range.
                    orderBucketWorkerStatisticsAdapter.setNewInstance(result.getData());
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }
}
