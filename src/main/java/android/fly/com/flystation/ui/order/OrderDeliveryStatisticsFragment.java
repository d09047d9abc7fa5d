/*
 * Shows delivery statistics for a date range. Two SettingBar rows open day pickers that set
 * mStartTime and mEndTime, and both dates start as today. A refresh (on open, by pull-down or by
 * tapping tvRefresh) calls loadList with the current range through
 * StationModel.getMemberOrderTrans. The reply replaces the adapter contents in one go, and
 * load-more is disabled, so there is no paging. Picking a date does not reload the list by itself;
 * it takes effect on the next refresh.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberOrderTransResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.adapter.MemberOrderTransAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderDeliveryStatisticsFragment extends BaseFragment {
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView tvRefresh;

    /**
     * Range bounds as yyyy-MM-dd strings, passed unchanged to loadList. Each picker callback
     * overwrites one of them.
     */
    private String mStartTime, mEndTime;
    /**
     * Picker column flags in year, month, day, hour, minute, second order. Only the first three
     * are on, so the pickers select whole days.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    private MemberOrderTransAdapter adapter = null;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_delivery_statistics;
    }

    @Override
    protected String getTitle() {
        return "配送统计";
    }

    @Override
    protected void initViews(View rootView) {
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvRefresh = findViewById(R.id.tvRefresh);

        adapter = new MemberOrderTransAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(adapter);

        srlContent.setEnableLoadMore(false);

        // The pickers allow dates from a fixed earliest day up to now. endDate is also the initial
        // selection, so each picker opens on today rather than on the date chosen before.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today is formatted with the same pattern the pickers use, so initial and picked values
        // share one form.
        String strEndDate = TimeUtils.getNowString(sdf);

        sbStartTime.setRightText(strEndDate);
        sbEndTime.setRightText(strEndDate);

        mStartTime = strEndDate;
        mEndTime = strEndDate;

        sbStartTime.setOnClickListener(v -> {
            TimePickerView picker = new TimePickerBuilder(getActivity(), (date, v1) -> {
                // Converts the chosen Date to text and updates both the visible label and
                // mStartTime, without reloading.
                String timeStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(timeStr);
                mStartTime = timeStr;
            }).setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            picker.show();
        });

        sbEndTime.setOnClickListener(v -> {
            TimePickerView picker = new TimePickerBuilder(getActivity(), (date, v1) -> {
                // Same as the start picker, but for the end of the range.
                String timeStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(timeStr);
                mEndTime = timeStr;
            }).setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            picker.show();
        });

        tvRefresh.setOnClickListener(v -> {
            // autoRefresh fires the refresh listener, which loads with the dates currently chosen.
            srlContent.autoRefresh();
        });

        srlContent.setEnableLoadMore(false);
        // The lambda reads the fields at each refresh, so the latest picked dates are always sent.
        srlContent.setOnRefreshListener(refreshLayout -> loadList(mStartTime, mEndTime));

        srlContent.autoRefresh();
    }

    public void loadList(String startTime, String endTime) {
        StationModel.getInstance().getMemberOrderTrans(startTime, endTime, results -> {
            // Finishing first stops the indicator on every path, including the error branches.
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(results)) {
                showNetworkFail();
                return;
            }
            try {
                MemberOrderTransResult result = JSON.parseObject(results, MemberOrderTransResult.class);
                if (result.isSuccess()) {
                    if (CollectionUtils.isEmpty(result.getData())) {
                        // The empty view is set before setNewInstance, so an empty range shows the
                        // no-data layout.
                        adapter.setEmptyView(R.layout.include_no_data);
                    }
                    adapter.setNewInstance(result.getData());
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed gets the parse-failure notice, not the network
                // one.
                showParseFail();
            }
        });
    }
}
