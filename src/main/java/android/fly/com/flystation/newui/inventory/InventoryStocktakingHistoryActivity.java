/*
 * Lists stocktaking history for one chosen day, one page at a time. The date picker stores the day
 * in mSelectTime and triggers a refresh. Refresh resets mPageIndex to 1 and load more advances it,
 * and both call loadData with that day. loadData either replaces the list (page 1) or appends to
 * it, and stops further paging when the result reports the last page. Load more stays disabled
 * until the first response has finished.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.InventoryStocktakingHistoryResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryStocktakingHistoryAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 盘点历史
 */
public class InventoryStocktakingHistoryActivity extends BaseActivity {
    /**
     * Picker column flags: year, month and day are shown; hour, minute and second are hidden.
     */
    private final boolean[] DAY_OF_MONTH = {true, true, true, false, false, false};

    /**
     * Remembers the last picked day so the picker reopens on it. It starts at the current time.
     */
    private final Calendar selectDate = Calendar.getInstance();

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryStocktakingHistoryActivity.class);
        context.startActivity(starter);
    }

    private SettingBar sbTime;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * 1-based page number. It is reset by onRefresh and increased before each load-more request.
     */
    private int mPageIndex=1;
    /**
     * Day filter in yyyy-MM-dd form, sent with every page request.
     */
    private String mSelectTime;

    private InventoryStocktakingHistoryAdapter inventoryStocktakingHistoryAdapter;

    @Override
    protected void initViews() {

        sbTime = findViewById(R.id.sbTime);

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        inventoryStocktakingHistoryAdapter=new InventoryStocktakingHistoryAdapter();
        inventoryStocktakingHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryStocktakingHistoryAdapter);
        // Load more starts disabled and is only enabled in loadData's onFinish, so it cannot run
        // before page 1 has returned.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex = mPageIndex + 1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });






        // The picker range starts at the fixed startDate and ends at the moment the screen opens,
        // so later days cannot be picked.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();

        // The filter starts at today's date in the same yyyy-MM-dd format that the picker
        // produces.
        String selectTime= TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbTime.setRightText(selectTime);

        mSelectTime=selectTime;

        sbTime.setOnClickListener(v -> {
            // A pick updates the label, the filter and selectDate, then autoRefresh runs
            // onRefresh, which reloads from page 1 for the new day.
            TimePickerView view = new TimePickerBuilder(getThis(), (date, v1) -> {
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbTime.setRightText(text);

                mSelectTime = text;

                selectDate.setTime(date);
                srlContent.autoRefresh();
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(selectDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            view.show();
        });

        srlContent.autoRefresh();

    }

    private void loadData(int pageIndex){
        InventoryModel.getInstance().getStationStockInventoryHistory(pageIndex,mSelectTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {

                // Load more is re-enabled after every response, including errors, unless a
                // no-more-data call below has ended paging.
                srlContent.setEnableLoadMore(true);
                // The page number decides which animation this response ends: page 1 came from
                // refresh, later pages from load more.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }

            }

            @Override
            public void onNext(String returnText) {
                try {
                    InventoryStocktakingHistoryResult result = JSON.parseObject(returnText, InventoryStocktakingHistoryResult.class);

                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // If the first page is also the last, paging ends right away and load
                            // more does not trigger.
                            if(result.isLastPage()){
                                srlContent.finishRefreshWithNoMoreData();
                            }

                            inventoryStocktakingHistoryAdapter.setNewInstance(result.getData());
                        } else {
                            if(result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // Later pages are appended after the rows already shown.
                            inventoryStocktakingHistoryAdapter.addData(result.getData());

                        }
                    } else {
                        // The no-login check runs only when the success flag is false.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    // A parse failure keeps the rows already shown; the refresh or load-more
                    // animation has already been ended in onFinish.
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_stocktaking_history;
    }

    @Override
    protected String getNavTitle() {
        return "盘点历史";
    }
}
