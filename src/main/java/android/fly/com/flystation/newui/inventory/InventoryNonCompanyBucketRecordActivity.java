/*
 * Shows a paged list of MemberNonCompanyBucketRecordItem rows, filtered by a date range and a
 * station worker, and a statistics popup for the same query. initViews wires the list, the refresh
 * layout, the date pickers and the worker selector, then calls loadWorkers to fill the selector
 * options. Each refresh or load-more calls loadData with the current page and with the filters
 * held in mStationWorkerId, mStartTime and mEndTime. A successful load also stores mStatistic for
 * showStatisticDialog. Tapping a row fetches that order's detail, and tapping a copy view puts the
 * order ID or order number on the clipboard.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberNonCompanyBucketRecordItem;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.MemberNonCompanyBucketRecordListResult;
import android.fly.com.flystation.data.result.OrderDetailResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryNonCompanyBucketRecordAdapter;
import android.fly.com.flystation.newui.inventory.dialog.InventoryNonCompanyBucketRecordDialog;
import android.fly.com.flystation.newui.inventory.dialog.InventoryOrderDetailDialog;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.ClipboardUtils;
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

public class InventoryNonCompanyBucketRecordActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private InventoryNonCompanyBucketRecordAdapter inventoryNonCompanyBucketRecordAdapter;
    private SettingBar sbStartTime, sbEndTime, sbWorker;
    private TextView tvMore;

    /**
     * Placeholder worker with id 0, the same id as the default mStationWorkerId, so choosing it
     * gives the same worker filter the screen starts with; loadWorkers puts it at the head of the
     * selector list.
     */
    private final StationWorker NO_LIMIT_STATION_WORKER = new StationWorker(0, "不限", "");
    private List<StationWorker> mStationWorkerList;
    /**
     * Passed to the selector so it opens with the current choice marked; it is replaced only
     * through the selector callback.
     */
    private StationWorker selectedWorker = NO_LIMIT_STATION_WORKER;
    /**
     * Worker filter sent with every loadData call; it is kept in step with selectedWorker by the
     * selector callback.
     */
    private int mStationWorkerId = 0;
    private String mStartTime, mEndTime;
    /**
     * Null until the first successful loadData, so the statistics button shows a message instead
     * of a dialog before then.
     */
    private MemberNonCompanyBucketRecordListResult.Statistic mStatistic;

    /**
     * Picker column flags in year, month, day, hour, minute, second order, so only the three date
     * columns are shown; this matches the three labels passed to setLabel.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    /**
     * Page requested by the next loadData call; refresh resets it to 1 and load-more advances it
     * by one.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_non_company_bucket_record;
    }

    @Override
    protected String getNavTitle() {
        return "杂牌桶记录";
    }

    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), InventoryNonCompanyBucketRecordActivity.class));
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        tvMore = findViewById(R.id.tvMore);
        sbWorker = findViewById(R.id.sbWorker);

        inventoryNonCompanyBucketRecordAdapter = new InventoryNonCompanyBucketRecordAdapter();
        inventoryNonCompanyBucketRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The detail request needs the order's year, so it is read from the item's add time:
            // the time string is turned into millis, set on a Calendar, and its YEAR is sent as
            // text.
            MemberNonCompanyBucketRecordItem item = (MemberNonCompanyBucketRecordItem) adapter.getItem(position);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(TimeUtils.string2Millis(item.getAddTime()));
            showOrderDetail(item.getMemberOrderID(), calendar.get(Calendar.YEAR) + "");
        });
        // Only the views registered here reach the child click listener below, which tells them
        // apart by view id.
        inventoryNonCompanyBucketRecordAdapter.addChildClickViewIds(R.id.tvOrderIdCopy, R.id.tvOrderNumCopy);
        inventoryNonCompanyBucketRecordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberNonCompanyBucketRecordItem item = (MemberNonCompanyBucketRecordItem) adapter.getItem(position);
            int id = view.getId();
            if (id == R.id.tvOrderIdCopy) {
                // The order ID is an int, so it is joined with an empty string to get the text for
                // the clipboard.
                ClipboardUtils.copyText(item.getMemberOrderID() + "");
                showShort("复制订单ID编号成功");
            } else if (id == R.id.tvOrderNumCopy) {
                ClipboardUtils.copyText(item.getOrderNum());
                showShort("复制订单编号成功");
            }
        });
        inventoryNonCompanyBucketRecordAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryNonCompanyBucketRecordAdapter);
        // Both callbacks share mPageIndex, and loadData uses the page number to decide whether to
        // replace or append rows and which loading state to end.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        tvMore.setOnClickListener(view -> showStatisticDialog());
        // Starts the first page load through onRefresh, so the list fills without a pull gesture.
        srlContent.autoRefresh();
        sbWorker.setOnClickListener(view -> showStationWorkerSelectDialog());

        // Lower bound of both pickers, a fixed day set here; only year, month and day are set, so
        // the time of day is left at the current time.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2016, 0, 1);

        // Taken once in initViews, so the pickers' upper bound and initial position stay at the
        // moment the screen was built, and later days cannot be picked.
        Calendar endCalendar = Calendar.getInstance();

        // Both ends of the range start at today, so the first load covers a single day.
        String toDay = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(toDay);
        sbEndTime.setRightText(toDay);

        mStartTime = toDay;
        mEndTime = toDay;

        // Choosing a date only updates the label and mStartTime; the new range is used by the next
        // refresh or load-more, not loaded straight away.
        sbStartTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(getThis(), (date, v) -> {
                String dateTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(dateTime);
                mStartTime = dateTime;
            }).setType(DAY_OF_MONTH)
                    .setDate(endCalendar)
                    .setRangDate(startCalendar, endCalendar)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });
        // Same as the start picker but for mEndTime; the shown code does not check that the end
        // date is not before the start date.
        sbEndTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(getThis(), (date, v) -> {
                String dateTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(dateTime);
                mEndTime = dateTime;
            }).setType(DAY_OF_MONTH)
                    .setDate(endCalendar)
                    .setRangDate(startCalendar, endCalendar)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });

        // Runs after the list setup so the worker selector can get its options; the list does not
        // wait for it.
        loadWorkers();
    }

    private void showOrderDetail(int orderId, String year) {
        // Result arrives as raw JSON text and is parsed here; the subscription is registered with
        // addDisposable like the other requests.
        OrderModel.getInstance().getOrderDetail(orderId, year).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    OrderDetailResult result = JSON.parseObject(returnText, OrderDetailResult.class);
                    // The dialog opens only when the response succeeds and has data; a success
                    // with null data falls through to the message branch.
                    if (result.isSuccess() && result.getData() != null) {
                        InventoryOrderDetailDialog dialog = InventoryOrderDetailDialog.newInstance();
                        dialog.setData(result.getData()).show(getSupportFragmentManager(), "InventoryOrderDetailDialog");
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
        });
    }

    private void showStatisticDialog() {
        // mStatistic is set only by a successful loadData, so before that the user gets a notice
        // instead of an empty dialog.
        if (mStatistic == null) {
            showShort("暂无统计");
            return;
        }
        InventoryNonCompanyBucketRecordDialog dialog = InventoryNonCompanyBucketRecordDialog.newInstance();
        dialog.setStatistic(mStatistic).show(getSupportFragmentManager(), "showStatisticDialog");
    }

    private void showStationWorkerSelectDialog() {
        StationWorkerSelectDialog dialog = StationWorkerSelectDialog.newInstance();
        // Single select with auto dismiss: one choice closes the dialog and goes to the listener
        // below.
        dialog.setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkerList)
                .setSelect(selectedWorker)
                .setOnSelectListener((fragment, result) -> {
                    // With single select the map holds one entry, so the loop runs once and sets
                    // both selectedWorker and mStationWorkerId from it.
                    for (StationWorker item : result.values()) {
                        selectedWorker = item;
                        srlContent.autoRefresh();
                        mStationWorkerId = item.getId();
                    }
                    // Runs even when the map is empty, then keeps the label showing the previous
                    // choice and refreshes again.
                    sbWorker.setRightText(selectedWorker.getName());
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Fills mStationWorkerList for the selector; on a failed or unparsable response the list is
     * left as it was.
     */
    private void loadWorkers() {
        InventoryModel.getInstance().getStationStockListSearch().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationStockListSearchResult result = JSON.parseObject(returnText, StationStockListSearchResult.class);
                    if (result.isNoLogin()) {
                        noLoginCheck();
                        return;
                    }
                    if (result.isSuccess()) {
                        mStationWorkerList = result.getStationWorkerArr();
                        // Index 0 puts the placeholder first in the selector, above the workers
                        // from the server.
                        mStationWorkerList.add(0, NO_LIMIT_STATION_WORKER);
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    showParseFail();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * pageIndex is passed in rather than read from mPageIndex in the callbacks, so each response
     * is handled for the page it asked for even if mPageIndex has changed meanwhile.
     */
    private void loadData(final int pageIndex) {
        InventoryModel.getInstance().getMemberNonCompanyBucketRecordList(pageIndex, mStationWorkerId, mStartTime, mEndTime)
                .safeSubscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberNonCompanyBucketRecordListResult result = JSON.parseObject(returnText, MemberNonCompanyBucketRecordListResult.class);
                            if (result.isSuccess()) {
                                // Replaced on every successful page, so the statistics match the
                                // latest response for the current filters.
                                mStatistic = result.getStatistic();
                                // Page 1 replaces the list and any later page appends to it.
                                if (pageIndex == 1) {
                                    inventoryNonCompanyBucketRecordAdapter.setNewInstance(result.getData());
                                    if (result.isLastPage()) {// 设置无更多数据;当前页是最后一页的时候
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    inventoryNonCompanyBucketRecordAdapter.addData(result.getData());
                                    if (result.isLastPage()) {// 设置无更多数据;当前页是最后一页的时候
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getResult().intValue());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends only the indicator that started this request: pull refresh for page
                        // 1, load-more for the rest.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }
                });
    }

}
