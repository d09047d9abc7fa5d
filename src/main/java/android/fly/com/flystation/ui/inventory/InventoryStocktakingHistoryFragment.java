/*
 * Shows a paged history of station stock inventories for one chosen day, in a pull-to-refresh
 * list. Picking a date in the time picker stores it as a yyyy-MM-dd string and triggers a refresh.
 * A refresh resets to page 1 and calls loadData, while load-more first raises the page number.
 * loadData parses the response with fastjson. Page 1 replaces the list and later pages are
 * appended, and isLastPage tells the matching spinner that there is no more data.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.InventoryStocktakingHistoryResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryStocktakingHistoryAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InventoryStocktakingHistoryFragment extends BaseFragment {

    /**
     * 年-月-日-时-分-秒
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Keeps the last picked date so the picker, through setDate, reopens on the previous choice
     * rather than on today.
     */
    private final Calendar selectDate = Calendar.getInstance();
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private InventoryStocktakingHistoryAdapter  inventoryStocktakingHistoryAdapter;
    private SettingBar sbTime;
    /**
     * The day sent to the server as yyyy-MM-dd. It starts as today and changes only when the
     * picker confirms a date.
     */
    private String mSelectTime;

    public static InventoryStocktakingHistoryFragment newInstance() {

        Bundle args = new Bundle();
        InventoryStocktakingHistoryFragment fragment = new InventoryStocktakingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_stocktaking_history;
    }

    @Override
    protected String getTitle() {
        return "盘点历史";
    }


    /**
     * One-based page number of the current request. onRefresh resets it to 1, and onLoadMore
     * increments it before requesting, so the second swipe-up asks for page 3.
     */
    private int  mPageIndex= 1;

    @Override
    protected void initViews(View view) {
        sbTime = findViewById(R.id.sbTime);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        inventoryStocktakingHistoryAdapter = new InventoryStocktakingHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryStocktakingHistoryAdapter);
        // Load-more stays off until the first response arrives, where loadData turns it on, so a
        // swipe-up cannot request a later page before page 1 exists.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex =1;
                loadData(mPageIndex);
            }
        });
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is the first month. This is the earliest day the
        // picker allows, and endDate, taken as now, is the latest, so no future day can be chosen.
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        String nowDate = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbTime.setRightText(nowDate);
        mSelectTime = nowDate;
        sbTime.setOnClickListener(v -> {
            // On confirm, the date is saved both as the request string and in selectDate.
            // autoRefresh then fires onRefresh, which reloads from page 1 for the new day.
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v12) -> {
                String date2String = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbTime.setRightText(date2String);
                mSelectTime = date2String;
                selectDate.setTime(date);
                srlContent.autoRefresh();
            }).setType(DAY_OF_MONTH).setDate(selectDate).setRangDate(startDate, endDate).setLabel("年", "月", "日", null, null, null).build();
            pvTime.show();
        });
        // Initial load: autoRefresh animates the header and calls onRefresh, so the list opens
        // with page 1 for today.
        srlContent.autoRefresh();
    }

    private void loadData(int index) {
        // A blank response is treated as a network failure. A result flagged as not logged in goes
        // to noLoginCheck, and any other unsuccessful result shows the server message.
        InventoryModel.getInstance().getStationStockInventoryHistory(index,mSelectTime,response -> {
            srlContent.setEnableLoadMore(true);
            try {
                if (!StringUtils.isEmpty(response)) {
                    InventoryStocktakingHistoryResult resposne = JSON.parseObject(response, InventoryStocktakingHistoryResult.class);
                    if (resposne.isSuccess()) {
                        // Only page 1 replaces the adapter contents. An empty first page installs
                        // the empty view and clears the list.
                        if (index == 1) {
                            if (resposne.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            if (CollectionUtils.isEmpty(resposne.getData())) {
                                inventoryStocktakingHistoryAdapter.setEmptyView(getEmptyView());
                            }
                            inventoryStocktakingHistoryAdapter.setNewInstance(resposne.getData());
                        } else {
                            if (resposne.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            inventoryStocktakingHistoryAdapter.addData(resposne.getData());
                        }
                    } else if (resposne.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(resposne.getMessage());
                    }
                } else {
                    showNetworkFail();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }finally {
                // The finally block runs after every outcome, parse errors included, so the
                // spinner always stops. Page 1 comes only from a refresh, so index 1 closes the
                // header and any other index closes the footer.
                if(index==1){
                    srlContent.finishRefresh();
                }else{
                    srlContent.finishLoadMore();
                }
            }
        });
    }
}
