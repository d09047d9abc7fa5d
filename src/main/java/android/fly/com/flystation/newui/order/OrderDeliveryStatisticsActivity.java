/*
 * Shows delivery statistics for a chosen date range. Two setting bars hold start and end dates
 * chosen with a year-month-day picker, and a refresh-only list loads the records for that range.
 * Both dates default to today in yyyy-MM-dd form and are kept in mStartTime and mEndTime. The
 * refresh listener reads these fields when it fires, so a newly picked date takes effect only on
 * the next pull or tap of the refresh text. Each successful response replaces the whole list, and
 * onFinish closes the refresh animation.
 */
package android.fly.com.flystation.newui.order;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberOrderTransResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.adapter.MemberOrderTransAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import timber.log.Timber;

public class OrderDeliveryStatisticsActivity extends BaseActivity {

    private SettingBar sbStartTime, sbEndTime;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView tvRefresh;
    /**
     * Picker column switches in year, month, day, hour, minute, second order; only the three date
     * columns are shown.
     */
    private final boolean[] DAY_OF_MONTH = {true, true, true, false, false, false};
    private MemberOrderTransAdapter adapter = null;
    private String mStartTime, mEndTime;

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderDeliveryStatisticsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_delivery_statistics;
    }

    @Override
    protected String getNavTitle() {
        return "配送统计";
    }

    @Override
    protected void initViews() {
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvRefresh = findViewById(R.id.tvRefresh);

        adapter = new MemberOrderTransAdapter();
        adapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);

        // loadList takes no page argument and the whole range arrives in one response, so
        // load-more is turned off.
        srlContent.setEnableLoadMore(false);

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 makes the lower picker bound the first day of
        // that year.
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Today's date uses the same yyyy-MM-dd pattern the pickers write, so both defaults and
        // picked values reach the request in one format.
        String currentTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(currentTime);
        sbEndTime.setRightText(currentTime);
        mStartTime = currentTime;
        mEndTime = currentTime;

        sbStartTime.setOnClickListener(v -> {
            // The picker opens at today and its range ends at today, so no future date can be
            // chosen.
            TimePickerView tpv = new TimePickerBuilder(getThis(), (date, view1) -> {
                // Picking only updates the label and the field; the list is not reloaded until a
                // refresh runs.
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(time);
                mStartTime = time;
            }).setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            tpv.show();
        });

        sbEndTime.setOnClickListener(v -> {
            TimePickerView tpv = new TimePickerBuilder(getThis(), (date, view1) -> {
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(time);
                mEndTime = time;
            }).setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            tpv.show();
        });

        // The refresh text triggers the layout's refresh, which runs the same listener as a pull
        // and uses the current dates.
        tvRefresh.setOnClickListener(v -> {
            srlContent.autoRefresh();
        });

        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadList(mStartTime, mEndTime);
        });
        srlContent.autoRefresh();
    }

    /**
     * Fetches the records between the two yyyy-MM-dd bounds and replaces the adapter rows on
     * success. A server failure, a login prompt or a parse failure leaves the previous rows in
     * place.
     */
    public void loadList(String startTime, String endTime) {
        StationModel.getInstance().getMemberOrderTrans(startTime, endTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@androidx.annotation.NonNull String returnText) {
                Timber.i("onNext" + returnText);
                // An empty body is reported as a network failure and is not parsed.
                if (StringUtils.isEmpty(returnText)) {
                    showNetworkFail();
                    return;
                }
                try {
                    MemberOrderTransResult result = JSON.parseObject(returnText, MemberOrderTransResult.class);
                    if (result.isSuccess()) {
                        adapter.setNewInstance(result.getData());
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
            }

            @Override
            public void onFinish() {
                // The refresh is closed only here; no branch of onNext closes it.
                srlContent.finishRefresh();
            }
        });
    }
}
