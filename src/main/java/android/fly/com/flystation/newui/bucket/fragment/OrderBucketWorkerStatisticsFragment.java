/*
 * Shows bucket statistics per worker for a start and end date, in one list with no paging. Both
 * dates start as today in yyyy-MM-dd form. Each date button opens a year-month-day picker that
 * updates its field and its own label. Pull-to-refresh or the search button then calls loadData,
 * which sends the current dates and replaces the list with the response.
 */
package android.fly.com.flystation.newui.bucket.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.MemberOrderBucketWorkerStatisticResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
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
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 工人欠桶统计
 */

public class OrderBucketWorkerStatisticsFragment extends BaseNewFragment {


    private AppCompatButton btnSelectStartDate;

    private AppCompatButton btnSelectEndDate;

    private SmartRefreshLayout srlContent;

    private RecyclerView rvContent;

    private Button btnSearch;

    private OrderBucketWorkerStatisticsAdapter orderBucketWorkerStatisticsAdapter;

    /**
     * Both date fields hold yyyy-MM-dd strings and are sent to the server exactly as stored.
     * loadData reads them when it runs, so a newly picked date takes effect only on the next
     * refresh.
     */
    private String mStartDate;

    private String mEndDate;

    /**
     * Column flags for the picker in year, month, day, hour, minute, second order. Only the date
     * columns are shown.
     */
    private final boolean[] DAY_MONTH_OF_YEAR = new boolean[]{true, true, true, false, false, false};

    public OrderBucketWorkerStatisticsFragment() {
    }

    public static OrderBucketWorkerStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        OrderBucketWorkerStatisticsFragment fragment = new OrderBucketWorkerStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_worker_statistics;
    }

    @Override
    protected void initViews(View rootView) {
        btnSelectStartDate = (AppCompatButton) findViewById(R.id.btnSelectStartDate);
        btnSelectEndDate = (AppCompatButton) findViewById(R.id.btnSelectEndDate);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        orderBucketWorkerStatisticsAdapter = new OrderBucketWorkerStatisticsAdapter();
        orderBucketWorkerStatisticsAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(orderBucketWorkerStatisticsAdapter);

        // The refresh listener must be set before autoRefresh so the first automatic refresh
        // reaches loadData. Load-more is switched off because one response carries all rows.
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        srlContent.autoRefresh();
        srlContent.setEnableLoadMore(false);

        btnSearch.setOnClickListener(v -> srlContent.autoRefresh());

        // 时间选择器
        Calendar minDateCalendar = Calendar.getInstance();
        // Sets the earliest selectable day. Calendar.set(year, month, day) keeps the time-of-day
        // fields taken from now.
        minDateCalendar.set(2016, 0, 1);
        // Captured once in initViews. It is both each picker's initial selection and the latest
        // selectable date.
        Calendar nowCalendar = Calendar.getInstance();
        // Today formatted with the default locale. It becomes the initial text of both buttons and
        // both date fields.
        String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        btnSelectStartDate.setText(nowString);
        btnSelectEndDate.setText(nowString);

        mStartDate = nowString;
        mEndDate = nowString;
        // 起始时间
        btnSelectStartDate.setOnClickListener(v -> {

            // A new picker is built on each click and always opens at nowCalendar, not at the
            // previously chosen date. Its callback stores the date and updates the label but does
            // not reload.
            TimePickerView startTimePickerView = new TimePickerBuilder(getActivity(), (date, v1) -> {
                mStartDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectStartDate.setText(mStartDate);
            })
                    .setType(DAY_MONTH_OF_YEAR)
                    .setDate(nowCalendar)
                    .setRangDate(minDateCalendar, nowCalendar)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();

            startTimePickerView.show();
        });
        // 结束时间
        btnSelectEndDate.setOnClickListener(v -> {

            // The end picker has the same range and columns as the start picker. The two dates are
            // not checked against each other before they are sent.
            TimePickerView endTimePickerView = new TimePickerBuilder(getActivity(), (date, v1) -> {
                mEndDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectEndDate.setText(mEndDate);
            })
                    .setType(DAY_MONTH_OF_YEAR)
                    .setDate(nowCalendar)
                    .setRangDate(minDateCalendar, nowCalendar)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            endTimePickerView.show();
        });
    }


    /**
     * Requests statistics for the current date range. On success the adapter data is replaced, not
     * appended.
     */
    private void loadData() {
        MemberModel.getInstance().getWorkerOrderBucketStatistic(mStartDate, mEndDate).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // The refresh indicator is closed whatever the outcome, since every load is a
                // refresh.
                srlContent.finishRefresh();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MemberOrderBucketWorkerStatisticResult result = JSON.parseObject(returnText, MemberOrderBucketWorkerStatisticResult.class);
                    if (result.isSuccess()) {

                        orderBucketWorkerStatisticsAdapter.setNewInstance(result.getData());
                    } else {
                        // A not-logged-in result is passed to noLoginCheck. Other failures show
                        // the server's message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the current rows in place and shows the shared
                    // failure notice.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
