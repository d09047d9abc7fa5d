/*
 * Shows a paged list of company empty-bucket handling records, filtered by one virtual warehouse
 * and a start and end date. initViews wires the refresh layout so that a refresh reloads page 1
 * and a load-more asks for the next page, both through loadData. loadData parses the JSON reply
 * and either replaces or appends the adapter's data. getStockList fetches the warehouse list once
 * and keeps it for the selection dialog. The filters live in fields that the click listeners write
 * and loadData reads; choosing a warehouse or an end date triggers autoRefresh.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.VirtualWarehouseItem;
import android.fly.com.flystation.data.result.BucketTransferLogListResult;
import android.fly.com.flystation.data.result.VirtualWarehouseListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryBucketTransferLogAdapter;
import android.fly.com.flystation.newui.inventory.dialog.VirtualWarehouseSelectDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.CollectionUtils;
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

/**
 * 公司 空桶处理 记录
 */
public class InventoryBucketTransferLogActivity extends BaseActivity {

    protected RecyclerView rvContent;
    protected SmartRefreshLayout srlContent;
    private SettingBar sbStockName;
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;

    private InventoryBucketTransferLogAdapter inventoryBucketTransferLogAdapter;

    /**
     * Stays null until getStockList succeeds; showStockSelectDialog refuses to open while it is
     * null or empty.
     */
    private List<VirtualWarehouseItem> mVirtualWarehouseItems;
    /**
     * Null means no warehouse filter, in which case loadData sends id 0.
     */
    private VirtualWarehouseItem mSelectVirtualWarehouseItem;
    /**
     * Dates as yyyy-MM-dd strings; initListener sets both to today, so the first query covers a
     * single day.
     */
    private String mStartTime, mEndTime;
    /**
     * Last page that loaded successfully; load-more requests the page after it.
     */
    private int mPageIndex = 1;

    /**
     * Uses the fragment's host activity as the Intent context, so the fragment must be attached
     * when this is called.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), InventoryBucketTransferLogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getNavTitle() {
        return "公司空桶处理记录";
    }

    @Override
    protected void initViews() {
        sbStockName = (SettingBar) findViewById(R.id.sbStockName);
        sbStartTime = (SettingBar) findViewById(R.id.sbStartTime);
        sbEndTime = (SettingBar) findViewById(R.id.sbEndTime);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // mPageIndex only advances on a successful reply, so a failed load-more retries
                // the same page: after page 2 loads, a failed request for 3 leaves mPageIndex at 2
                // and the next attempt asks for 3 again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset so that the next load-more continues from page 2 once page 1 has loaded.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        inventoryBucketTransferLogAdapter = new InventoryBucketTransferLogAdapter();
        // The empty view comes from BaseActivity and shows when the adapter holds no records.
        inventoryBucketTransferLogAdapter.setEmptyView(getEmptyView());

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryBucketTransferLogAdapter);

        srlContent.autoRefresh();

        initListener();

        getStockList();
    }

    private void initListener() {
        // Captured once, so each picker opens on the date the screen was set up rather than on the
        // date last picked.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; this is the picker's lower bound, and
        // endDate (now) is its upper bound.
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();

        String now = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(now);
        sbEndTime.setRightText(now);
        mStartTime = now;
        mEndTime = now;

        sbStartTime.setOnClickListener((View v) -> {
            // Picking a start date only stores it; the list is not reloaded until the next
            // refresh, end date pick or warehouse pick.
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getThis(), (date, view) -> {
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(text);
                mStartTime = text;
            });
            // The six DAY_OF_MONTH flags map to year, month, day, hour, minute and second, so only
            // the three date columns are shown.
            timePickerBuilder.setType(DAY_OF_MONTH);
            timePickerBuilder.setDate(selectedDate);
            timePickerBuilder.setRangDate(startDate, endDate);
            timePickerBuilder.setLabel("年", "月", "日", null, null, null);
            timePickerBuilder.build().show();
        });

        sbEndTime.setOnClickListener((View v) -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getThis(), (date, view) -> {
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(text);
                mEndTime = text;
                // Unlike the start picker, an end date pick reloads from page 1 at once through
                // onRefresh.
                srlContent.autoRefresh();
            });
            timePickerBuilder.setType(DAY_OF_MONTH);
            timePickerBuilder.setDate(selectedDate);
            timePickerBuilder.setRangDate(startDate, endDate);
            timePickerBuilder.setLabel("年", "月", "日", null, null, null);
            timePickerBuilder.build().show();
        });

        sbStockName.setOnClickListener((View v) -> {
            showStockSelectDialog();
        });
    }

    private void showStockSelectDialog() {
        // Covers both a failed or pending getStockList (null) and a station with no warehouses.
        if (CollectionUtils.isEmpty(mVirtualWarehouseItems)) {
            showShort("当前水站无仓库");
            return;
        }
        VirtualWarehouseSelectDialog virtualWarehouseSelectDialog = VirtualWarehouseSelectDialog.newInstance()
                .setList(mVirtualWarehouseItems)
                .setSelected(mSelectVirtualWarehouseItem)
                .setOnSelectListener((fragment, selectedItems) -> {
                    // Only one item is kept; with several selected, the last one in the list wins.
                    for (VirtualWarehouseItem item : selectedItems) {
                        mSelectVirtualWarehouseItem = item;
                    }
                    sbStockName.setRightText(mSelectVirtualWarehouseItem.getName());
                    srlContent.autoRefresh();
                });
        virtualWarehouseSelectDialog.show(getSupportFragmentManager(), "showStockSelectDialog");
    }

    protected void loadData(final int page) {
        // 0 is sent to the server when no warehouse has been chosen.
        int virtualWarehouseId = 0;
        if (mSelectVirtualWarehouseItem != null) {
            virtualWarehouseId = mSelectVirtualWarehouseItem.getId();
        }
        InventoryModel.getInstance().getBucketTransferLogs(page, virtualWarehouseId, mStartTime, mEndTime)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to BaseActivity's addDisposable, which tracks it together with
                        // the activity's other subscriptions.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // The page number tells which indicator to stop: page 1 only comes from a
                        // refresh, and higher pages from load-more.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            BucketTransferLogListResult listResult = JSON.parseObject(s, BucketTransferLogListResult.class);
                            if (listResult.isSuccess()) {
                                // Updated only after a successful reply, so failed or unparsable
                                // responses leave the current page unchanged.
                                mPageIndex = page;
                                if (page == 1) {
                                    // Marking no more data stops further load-more requests until
                                    // the next refresh.
                                    if (listResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    // setNewInstance replaces the whole list on a refresh; the
                                    // load-more branch uses addData to append instead.
                                    inventoryBucketTransferLogAdapter.setNewInstance(listResult.getData());
                                } else {
                                    if (listResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    inventoryBucketTransferLogAdapter.addData(listResult.getData());
                                }
                            } else {
                                // A not-logged-in reply is handed to noLoginCheck; any other
                                // failure shows the server's message.
                                if (listResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(listResult.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON the list and page index stay as they were, and
                            // only a parse-failure toast is shown.
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void getStockList() {
        // Runs once from initViews; the dialog can only open after this reply has filled
        // mVirtualWarehouseItems.
        CommonModel.getInstance().getVirtualWarehouseList().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    VirtualWarehouseListResult listResult = JSON.parseObject(s, VirtualWarehouseListResult.class);
                    if (listResult.isSuccess()) {
                        // Replaces the cached list but does not clear mSelectVirtualWarehouseItem,
                        // so an earlier selection stays in effect.
                        mVirtualWarehouseItems = listResult.getData();
                    } else {
                        if (listResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(listResult.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // The layout must contain the sbStockName, sbStartTime, sbEndTime, srlContent and
        // rvContent views that initViews looks up.
        return R.layout.act_inventory_empty_bucket_company;
    }

    /**
     * 选择类型
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
}
