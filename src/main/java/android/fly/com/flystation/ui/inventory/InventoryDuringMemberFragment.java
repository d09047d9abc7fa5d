/*
 * Shows one delivery worker's stock records for a single day and sends a tapped record to a
 * related screen chosen by its relation kind. initViews wires the date button, worker button, list
 * and refresh layout, then calls getSearch. getSearch loads the worker list, selects the first
 * worker and starts the first loadList. Picking a date, picking a worker and pulling to refresh
 * each call loadList with the selected date as both start and end. loadingView also serves as the
 * in-flight flag: loadList skips a call while it is animating and stops it when the response
 * arrives.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationWorkerStockDailyResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryDuringMemberAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.ui.bucket.OrderBucketStatisticsIndexFragment;
import android.fly.com.flystation.ui.member.MemberBucketImpawnRefundFragment;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 送水员每日库存
 */
public class InventoryDuringMemberFragment extends BaseFragment {

    private InventoryDuringMemberAdapter inventoryDuringMemberAdapter;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private final boolean[] DAY_OF_MONTH = {true, true, true, false, false, false};
    /**
     * Used only to open the picker on the last picked day. Requests use mSelectTime instead.
     */
    private Calendar mSelectDate = Calendar.getInstance(); //当前选择的时间

    /**
     * Format yyyy-MM-dd. It is sent as both start and end date, so each request covers exactly one
     * day.
     */
    private String mSelectTime; //选择的时间字符串

    private List<StationWorker> mStationWorkers; //所有送水员

    /**
     * Null when the loaded worker list is empty, in which case loadList sends worker id -1.
     */
    private StationWorker mCurrentStationWorker; //当前选中的送水员,默认就是第一个
    private AppCompatButton btnSelectTime;
    private AppCompatButton btnSelectWorker;
    private LoadingView loadingView;

    public static InventoryDuringMemberFragment newInstance() {
        Bundle args = new Bundle();
        InventoryDuringMemberFragment fragment = new InventoryDuringMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during_member;
    }

    @Override
    protected String getTitle() {
        return "送水员每日库存";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.LoadingView);
        btnSelectTime = findViewById(R.id.btnSelectTime);
        btnSelectWorker = findViewById(R.id.btnSelectWorker);
        // Only station users can open the worker dialog. Everyone else stays on the first worker
        // picked in getSearch.
        btnSelectWorker.setEnabled(isStationUser());

        btnSelectWorker.setOnClickListener(v2 -> {
            KeyboardUtils.hideSoftInput(v2);
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        mSelectTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        btnSelectTime.setText(mSelectTime);
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is February and the earliest selectable day
        // is 2016-02-01. The latest is the moment initViews ran.
        startDate.set(2016, 1, 1);
        //设置日期
        btnSelectTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                //选择日期之后的回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Stored so the next time the picker opens it starts on this day.
                mSelectDate = calendar;

                mSelectTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectTime.setText(mSelectTime);
                // A new date reloads at once; no separate search step is needed.
                loadList(mSelectTime, mSelectTime);
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(mSelectDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            timePickerBuilder.build().show();
        });

        inventoryDuringMemberAdapter = new InventoryDuringMemberAdapter();
        // Only relation kinds 3, 4 and 7 open another screen. Kinds 5, 6 and any other value only
        // show a toast.
        inventoryDuringMemberAdapter.setOnChildItemClickListener((during, stationStockListDto) -> {
            switch (stationStockListDto.getRelationKind()) {
                case 3:
                    //库存调整
                    startFragment(new InventoryAdjustIndexFragment());
                    break;
                case 4:
                    //订单水桶统计
                    startFragment(OrderBucketStatisticsIndexFragment.newInstance());
                    break;
                case 5:
                    //物料流水
                    showShort("物料明细暂时无法跳转");
                    break;
                case 6:
                    //订单流水
                    showShort("请到首页查看订单详情");
                    break;
                case 7:
                    //质押退桶
                    startFragment(new MemberBucketImpawnRefundFragment());
                    break;
                default:
                    showShort("暂不支持跳转");
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryDuringMemberAdapter);

        srlContent.setOnRefreshListener(refreshLayout -> loadList(mSelectTime, mSelectTime));
        // Load more is off, so each load replaces the whole list.
        srlContent.setEnableLoadMore(false);
        // The first list load happens inside getSearch's callback, after a worker has been chosen.
        getSearch();
    }

    /**
     * 获取送水员的基本信息
     */
    public void getSearch() {
        // Offline, the request is not sent, so no worker is chosen and no list loads until a
        // refresh.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        InventoryModel.getInstance().getStationStockListSearch((s) -> {
            try {
                if (!TextUtils.isEmpty(s)) {
                    StationStockListSearchResult stationStockListSearchResult = JSON.parseObject(s, StationStockListSearchResult.class);
                    if (stationStockListSearchResult.isSuccess()) {
                        mStationWorkers = stationStockListSearchResult.getStationWorkerArr();
                        // An empty worker list leaves the current worker null, and then no list is
                        // loaded here.
                        mCurrentStationWorker = CollectionUtils.isEmpty(mStationWorkers) ? null : mStationWorkers.get(0);
                        if (mCurrentStationWorker != null) {
                            btnSelectWorker.setText(mCurrentStationWorker.getName());
                            // This call starts the loading animation before the finally block
                            // below runs, so that finally stops it again right after the first
                            // list request is sent.
                            loadList(mSelectTime, mSelectTime);
                        }
                    } else {
                        if (stationStockListSearchResult.isNoLogin()) {
                            noLoginCheck();
                            return;
                        }
                        showShort(stationStockListSearchResult.getMessage());
                    }
                } else {
                    showNetworkFail();
                }
            } catch (JSONException jsonException) {
                // Parse errors show the same network-failure message as an empty response.
                showNetworkFail();
            } finally {
                loadingView.stopAnimation();
            }
        });
    }


    private void showChangeStationWorkerDialog(StationWorker stationWorker) {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect().setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((dialog, selected) -> {
                    // In single select the map holds one worker. An empty map keeps the previous
                    // worker, and the list is reloaded either way.
                    for (StationWorker stationWorker1 : selected.values()) {
                        mCurrentStationWorker = stationWorker1;
                        btnSelectWorker.setText(mCurrentStationWorker.getName());
                    }
                    loadList(mSelectTime, mSelectTime);
                }).setTitle("请选择送水员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * @param startTime 开始日期 yyyy-MM-dd
     * @param endTime   结束日期 yyyy-MM-dd
     */
    private void loadList(String startTime, String endTime) {
        // The connection check comes before the in-flight check, so an offline call shows the
        // failure toast even while a load is running.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        // Overlapping calls are dropped. The running request's finally block still calls
        // finishRefresh, which ends a pull started in the meantime.
        if (loadingView.isStarting) {
            return;//加载中暂不处理
        }
        // -1 is sent when no worker is selected, for example when the worker list came back empty.
        int selectWorkerId = -1;
        if (mCurrentStationWorker != null) {
            selectWorkerId = mCurrentStationWorker.getId();
        }
        loadingView.startAnimation();
        InventoryModel.getInstance().getStationWorkerStockDaily(selectWorkerId, startTime, endTime, s -> {
            try {
                if (!StringUtils.isEmpty(s)) {
                    StationWorkerStockDailyResult stationWorkerStockDailyResult = JSON.parseObject(s, StationWorkerStockDailyResult.class);
                    if (stationWorkerStockDailyResult.isSuccess()) {
                        // The empty view is set before the data, so an empty result shows the
                        // no-data layout instead of a blank list.
                        if (CollectionUtils.isEmpty(stationWorkerStockDailyResult.getData())) {
                            inventoryDuringMemberAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        inventoryDuringMemberAdapter.setNewInstance(stationWorkerStockDailyResult.getData());
                    } else {
                        // Returning here still runs the finally block, so the refresh indicator
                        // and loading animation stop on a login failure too.
                        if (stationWorkerStockDailyResult.isNoLogin()) {
                            noLoginCheck();
                            return;
                        }
                        showShort(stationWorkerStockDailyResult.getMessage());
                    }
                }
            } catch (JSONException jsonException) {
                showNetworkFail();
            } finally {
                // Runs on every outcome once the request returns, including an empty response,
                // which otherwise shows nothing.
                srlContent.finishRefresh();
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }
        });
    }

}
