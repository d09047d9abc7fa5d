/*
 * Shows one delivery worker's stock records for a single chosen day, and lets the user switch the
 * date, the worker, or pull to refresh. On start it fetches the station's worker list, makes the
 * first worker current and loads that worker's records for today. The date picker, the worker
 * dialog and pull-to-refresh all call loadList with the current date as both start and end.
 * loadList reads the shared mSelectTime and mCurrentStationWorker fields. Tapping a child view in
 * a row sends the user to another screen, chosen by the item's relation kind.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationWorkerStockDailyResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.bucket.OrderBucketStatisticsActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryDuringMemberAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.newui.member.MemberBucketMortgageActivity;
import android.fly.com.flystation.widgets.myview.LoadingView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InventoryDuringMemberActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private AppCompatButton btnSelectTime;
    private AppCompatButton btnSelectWorker;

    /**
     * Passed to the picker's setType, so only the year, month and day wheels are shown; the hour,
     * minute and second wheels stay hidden.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    private String mSelectTime;
    /**
     * Keeps the last picked date so the picker reopens on it instead of on today.
     */
    private Calendar mSelectDate = Calendar.getInstance();

    private StationWorker mCurrentStationWorker;
    /**
     * Stays null until getSearch succeeds; the worker dialog lists whatever this holds at the
     * moment it opens.
     */
    private List<StationWorker> mStationWorkers;

    private InventoryDuringMemberAdapter inventoryDuringMemberAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryDuringMemberActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during_member;
    }

    @Override
    protected String getNavTitle() {
        return "送水员每日库存";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.LoadingView);

        btnSelectTime = findViewById(R.id.btnSelectTime);
        btnSelectWorker = findViewById(R.id.btnSelectWorker);

        // Only station users can change the worker; for anyone else the button stays disabled and
        // the first worker from getSearch remains current.
        btnSelectWorker.setEnabled(isStationUser());
        btnSelectWorker.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        // The default is today in yyyy-MM-dd form; the same format is used for the picker's
        // result, so every value sent to loadList has one shape.
        mSelectTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        btnSelectTime.setText(mSelectTime);
        //可选日期范围：2016-02-01 至今
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 means February; this matches the range stated
        // above.
        startDate.set(2016, 1, 1);
        btnSelectTime.setOnClickListener(v -> {
            // The callback updates both the Calendar and the string form before reloading, so the
            // next picker opening and the request agree.
            new TimePickerBuilder(getThis(), (date, v1) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                mSelectDate = calendar;
                mSelectTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectTime.setText(mSelectTime);
                // Passing the same date twice limits the query to that one day.
                loadList(mSelectTime, mSelectTime);
            }).setType(DAY_OF_MONTH).setDate(mSelectDate).setRangDate(startDate, endDate).setLabel("年", "月", "日", null, null, null).build().show();
        });

        inventoryDuringMemberAdapter = new InventoryDuringMemberAdapter();
        inventoryDuringMemberAdapter.setEmptyView(getEmptyView());
        inventoryDuringMemberAdapter.setOnChildItemClickListener((dto, item) -> {
            // Only kinds 3, 4 and 7 open another screen; 5, 6 and any other value just show a
            // short message.
            switch (item.getRelationKind()) {
                case 3:
                    //跳转到调整盘点
                    InventoryAdjustCheckActivity.start(getThis());
                    break;
                case 4:
                    //跳转到桶统计
                    OrderBucketStatisticsActivity.start(getThis());
                    break;
                case 5:
                    showShort("物料明细暂时无法跳转");
                    break;
                case 6:
                    showShort("请到首页查看订单详情");
                    break;
                case 7:
                    MemberBucketMortgageActivity.start(getThis());
                    break;
                default:
                    showShort("暂不支持跳转");
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryDuringMemberAdapter);

        // A refresh reuses the current date and worker and does not refetch the worker list.
        srlContent.setOnRefreshListener(refreshLayout -> loadList(mSelectTime, mSelectTime));
        // Load-more is turned off because loadList replaces the whole list in one response and has
        // no paging.
        srlContent.setEnableLoadMore(false);
        getSearch();
    }


    /**
     * Fetches the worker list that the worker dialog and the first load depend on; the loading
     * animation is stopped in onFinish.
     */
    public void getSearch() {
        InventoryModel.getInstance().getStationStockListSearch()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.stopAnimation();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationStockListSearchResult result = JSON.parseObject(returnText, StationStockListSearchResult.class);
                            if (result.isSuccess()) {
                                mStationWorkers = result.getStationWorkerArr();
                                // An empty or missing list leaves no current worker, so no stock
                                // load starts and the adapter keeps showing its empty view.
                                mCurrentStationWorker = mStationWorkers != null && !mStationWorkers.isEmpty()
                                        ? mStationWorkers.get(0) : null;
                                if (mCurrentStationWorker != null){
                                    btnSelectWorker.setText(mCurrentStationWorker.getName());
                                    loadList(mSelectTime, mSelectTime);
                                }

                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            // A response that fails to parse is reported as a network failure, not
                            // as a parse error.
                            showNetworkFail();
                        }
                    }
                });
    }

    /**
     * 显示-更换送水员
     */
    private void showChangeStationWorkerDialog(StationWorker stationWorker) {
        // 单选
        StationWorkerSelectDialog
                .newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((fragment, map) -> {
                    // In single-select mode the map should hold one entry; if it held several, the
                    // last one visited would win. If it is empty, the worker is unchanged but the
                    // list still reloads.
                    for (StationWorker worker : map.values()) {
                        mCurrentStationWorker = worker;
                        btnSelectWorker.setText(worker.getName());
                    }
                    loadList(mSelectTime, mSelectTime);
                }).setTitle("请选择送水员").show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    private void loadList(String startTime, String endTime) {
        // Drops a new request while a load is still running, so rapid date or worker changes do
        // not start overlapping calls.
        if (loadingView.isStarting){
            return;
        }
        // -1 is sent when no worker has been picked yet.
        int stationId = mCurrentStationWorker != null ? mCurrentStationWorker.getId() : -1;
        loadingView.startAnimation();
        InventoryModel.getInstance().getStationWorkerStockDaily(stationId, startTime, endTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // The pull-to-refresh indicator is always closed, and the animation is stopped
                // only if it is still running.
                srlContent.finishRefresh();
                if (loadingView.isStarting){
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationWorkerStockDailyResult result = JSON.parseObject(returnText, StationWorkerStockDailyResult.class);
                    if (result.isSuccess()) {
                        // setNewInstance replaces the list rather than appending to it, which
                        // matches the one-day, no-paging design.
                        inventoryDuringMemberAdapter.setNewInstance(result.getData());
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // Parse errors here show the parse-failure message, unlike getSearch, which
                    // shows a network failure.
                    showParseFail();
                    e.printStackTrace();
                }
            }

        });

    }

}
