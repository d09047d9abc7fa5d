/*
 * Shows a station's inventory change history, filtered by storage place, delivery worker, goods
 * item and a date range. The arguments from newInstance seed the place, worker and goods filters
 * in initData. initViews wires the filter bars, date pickers and pull-to-refresh, then loads the
 * goods and worker lists, and that answer triggers a refresh. Every refresh, whether from the
 * search button, a filter change or a pull, reaches getStationStockListStatisticsNew, which sends
 * the current filter fields and replaces the list with the returned records. The dialogs and
 * pickers write these filter fields as shared state, and the query reads them at the moment it is
 * sent.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsNewResult;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryChangeHistoryAdapter;
import android.fly.com.flystation.newui.inventory.adapter.StationStockSearchAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class InventoryDetailsFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and initData; both sides must use the same constant for a
     * value to come through.
     */
    private static final String ARG_PLACE_ID = "_ARG_PLACE_ID_";
    private static final String ARG_STATION_WORKER_ID = "_ARG_STATION_WORKER_ID_";
    private static final String ARG_GOODS_ID = "_ARG_GOODS_ID_";
    private Button btnSearch; // 查询
    private RecyclerView rvContent; // 查询结果列表
    private SmartRefreshLayout srlContent;
    private SettingBar sbStartTime, sbEndTime, sbGoodsName, sbWorkerName, sbPlaceName;
    /**
     * Column flags for the date picker: year, month and day on, hour, minute and second off, so
     * only a date is picked; the null labels for the last three match.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    private int mPlace = 1; // 存放地点，1站点  2送水员
    /**
     * -1 means the query is not narrowed to a worker; it is kept at -1 whenever mPlace is not 2.
     */
    private int mStationWorkerID = -1; // 送水员ID
    private String mGoodsID; // 物资ID
    /**
     * Start and end of the query range as yyyy-MM-dd strings; both begin as today's date in
     * initViews and change only through the pickers.
     */
    private String mStartTime;
    private String mEndTime;
    private StationStockSearchAdapter adapter = null;
    private int mPageIndex = 1;
    private InventoryChangeHistoryAdapter inventoryChangeHistoryAdapter;
    /**
     * Goods and worker choices returned by getSearch; null until that answer succeeds, and handed
     * as they are to the selection dialogs.
     */
    private List<StationMaterial> materialList;
    private List<StationWorker> stationWorkers;
    private StationMaterial selectedMaterial; // 物资
    private StationWorker selectedWorker;

    /**
     * Packs the three filters into the fragment arguments, which Android keeps across fragment
     * recreation; initData reads them back.
     */
    public static InventoryDetailsFragment newInstance(int place, int stationWorkerID, String goodsID) {
        Bundle args = new Bundle();
        args.putInt(ARG_PLACE_ID, place);
        args.putInt(ARG_STATION_WORKER_ID, stationWorkerID);
        args.putString(ARG_GOODS_ID, goodsID);
        InventoryDetailsFragment fragment = new InventoryDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments the field defaults stay: place 1, worker -1, goods null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mGoodsID = bundle.getString(ARG_GOODS_ID);
            mPlace = bundle.getInt(ARG_PLACE_ID);
            // The worker ID argument is only honoured for place 2; any other place forces -1.
            if (mPlace == 2) {
                mStationWorkerID = bundle.getInt(ARG_STATION_WORKER_ID);
            } else {
                mStationWorkerID = -1;
            }
        }
        Timber.i("placeID:%s,stationWorkerID:%s,goodsID:%s", mPlace, mStationWorkerID, mGoodsID);

    }

    @Override
    protected void initViews(View rootView) {
        btnSearch = findViewById(R.id.btnSearch);
        rvContent = findViewById(R.id.rvInventDetailsContent);
        srlContent = findViewById(R.id.srlInventDetailsContent);
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        sbGoodsName = findViewById(R.id.sbGoodsName);
        sbWorkerName = findViewById(R.id.sbWorkerName);
        sbPlaceName = findViewById(R.id.sbPlaceName);
        adapter = new StationStockSearchAdapter();
        inventoryChangeHistoryAdapter = new InventoryChangeHistoryAdapter();
        // The list starts on the empty view until the first query returns records.
        inventoryChangeHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(inventoryChangeHistoryAdapter);
        // Load-more is off, so only onRefresh normally reaches the query; each refresh re-sends
        // every current filter value.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                getStationStockListStatisticsNew();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                getStationStockListStatisticsNew();
            }
        });
        sbGoodsName.setOnClickListener(view -> showMaterialSelectDialog());
        sbPlaceName.setOnClickListener(view -> showPlaceSelectDialog());
        sbWorkerName.setOnClickListener(view -> showStationWorkerDialog());
        // Search does not query directly; autoRefresh shows the refresh animation and fires
        // onRefresh, which resets the page and queries.
        btnSearch.setOnClickListener(view -> srlContent.autoRefresh());

        //时间选择器
        Calendar startCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so (2016, 0, 1) is 1 January 2016, the earliest date
        // both pickers allow; endCalendar is the current moment and the latest.
        startCalendar.set(2016, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        // Today's date in the same yyyy-MM-dd pattern the pickers write back, so the first query
        // covers only today.
        String currentDate = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(currentDate);
        sbEndTime.setRightText(currentDate);
        mStartTime = currentDate;
        mEndTime = currentDate;
        sbStartTime.setOnClickListener(view -> {
            // Each click builds a new picker opened at today rather than at the chosen date; a
            // selection updates the bar text and mStartTime but queries only on the next refresh.
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {//选中事件回调
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(text);
                mStartTime = text;
            }).setType(DAY_OF_MONTH)
                    .setDate(endCalendar)
                    .setRangDate(startCalendar, endCalendar)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });
        sbEndTime.setOnClickListener(view -> {
            // Same as the start picker, writing mEndTime instead.
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {//选中事件回调
                String text = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(text);
                mEndTime = text;
            }).setType(DAY_OF_MONTH)
                    .setDate(endCalendar)
                    .setRangDate(startCalendar, endCalendar)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });
        // The pickers' lists load first; their answer then runs the first query with today's
        // dates and the place and goods from the arguments.
        getSearch();
    }

    /**
     * Syncs the place and worker bars with mPlace. Place 1 hides the worker bar and clears the
     * worker filter; place 2 shows it and selects the first loaded worker, or leaves no worker
     * (-1) when the list is empty or not loaded yet.
     */
    private void displayPlace() {
        if (mPlace == 1) {
            sbPlaceName.setRightText("站点");
            sbWorkerName.setVisibility(View.GONE);
            selectedWorker = null;
            mStationWorkerID = -1;
        } else {
            sbPlaceName.setRightText("送水员");
            sbWorkerName.setVisibility(View.VISIBLE);
            if (CollectionUtils.isNotEmpty(stationWorkers)) {
                selectedWorker  = stationWorkers.get(0);
                sbWorkerName.setRightText(selectedWorker.getName());
                mStationWorkerID = selectedWorker.getId();
            } else {
                selectedWorker = null;
                sbWorkerName.setRightText("");
                mStationWorkerID = -1;
            }
        }
    }

    private void showPlaceSelectDialog() {
        // Maps mPlace to a list row: place 2 is row 1, anything else row 0.
        int checkedPosition = mPlace == 2 ? 1 : 0;
        new XPopup.Builder(getContext())
                .asCenterList("请选择存放地", new String[]{"站点", "送水员"}, null, 1, (position, text) -> {
                    // Row 0 becomes place 1 and row 1 place 2; for example picking 送水员 gives
                    // position 1, so mPlace is 2, and displayPlace selects the first worker before
                    // the refresh queries.
                    mPlace = position + 1;
                    displayPlace();
                    srlContent.autoRefresh();
                }).setCheckedPosition(checkedPosition)
                .show();
    }

    private void showMaterialSelectDialog() {
        MaterialSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setList(materialList)
                .setSingleSelect()
                .setSelect(selectedMaterial)
                .setOnSelectListener((pop, list) -> {
                    // With single select the map should hold one entry; the loop keeps the last
                    // one it sees, and an empty map leaves the previous selection and goods ID in
                    // place.
                    for (StationMaterial station : list.values()) {
                        selectedMaterial = station;
                        mGoodsID = selectedMaterial.getGoodsID();
                    }
                    if (selectedMaterial != null) {
                        sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                    }
                    // Refreshes even when the selection did not change.
                    srlContent.autoRefresh();
                }).setTitle("请选择物资")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    private void showStationWorkerDialog() {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(stationWorkers)
                .setSelect(selectedWorker)
                .setOnSelectListener((pop, list) -> {
                    // Same rule as for goods: the last entry wins, and an empty map keeps the
                    // previous worker and ID. Only the worker changes; mPlace stays as it was.
                    for (StationWorker station : list.values()) {
                        selectedWorker = station;
                        mStationWorkerID = selectedWorker.getId();
                    }
                    if (selectedWorker != null) {
                        sbWorkerName.setRightText(selectedWorker.getName());
                    }
                    srlContent.autoRefresh();
                }).setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }


    private void getStationStockListStatisticsNew() {
        // The loading indicator is hidden in the callback before any check, so every answer path,
        // errors included, clears it.
        showLoading();
        InventoryModel.getInstance().getStationStockListStatisticsNew(
                mPlace,
                mStationWorkerID,
                mGoodsID,
                mStartTime,
                mEndTime, s -> {
                    // Ends the pull or autoRefresh animation whatever the result.
                    srlContent.finishRefresh();
                    hideLoading();
                    // An empty or null response counts as a network failure and leaves the current
                    // list unchanged.
                    if (StringUtils.isEmpty(s)) {
                        showNetworkFail();
                        return;
                    }
                    try {
                        StationStockListStatisticsNewResult result = JSON.parseObject(s, StationStockListStatisticsNewResult.class);
                        // Success is checked before login state; on success the adapter's data is
                        // replaced wholesale by result.getData().
                        if (result.isSuccess()) {
                            inventoryChangeHistoryAdapter.setNewInstance(result.getData());
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showParseFail();
                    }
                });
    }

    /**
     * Fetches the goods and worker lists for the selection dialogs, then starts the first history
     * query.
     */
    private void getSearch() {
        Timber.i("getSearch");
        InventoryModel.getInstance().getStationStockListSearch(s -> {
            // Returning here happens before the try, so the finally below does not run and no
            // first query is made.
            if (StringUtils.isEmpty(s)) {
                showNoNetworkFail();
                return;
            }
            try {
                StationStockListSearchResult result = JSON.parseObject(s, StationStockListSearchResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    materialList = result.getResultArr();
                    stationWorkers = result.getStationWorkerArr();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                System.out.println("getSearchCall Exception B:" + e);
            } finally {
                // Runs after success, a login failure, a server message or a parse failure alike,
                // so any non-empty answer leads to the first history query.
                srlContent.autoRefresh();
            }
        });
    }

    /**
     * Searches the worker list for mStationWorkerID; a match becomes the shown selection and ends
     * the search. With no match the first worker is chosen only when nothing was selected before;
     * an empty or null list changes nothing.
     */
    private void dealStationWorkerList(List<StationWorker> stationWorkers) {
        if (CollectionUtils.isNotEmpty(stationWorkers)) {


            for (StationWorker material : stationWorkers) {
                Timber.i("dealStationWorkerList:" + JSON.toJSONString(material));

                if (material.getId() == mStationWorkerID) {
                    selectedWorker = material;
                    sbWorkerName.setRightText(selectedWorker.getName());
                    return;
                }
            }

            if (selectedWorker == null) {
                // 默认选择第一个
                selectedWorker = stationWorkers.get(0);
                sbWorkerName.setRightText(selectedWorker.getName());
            }
        }
    }

    /**
     * Same as the worker version, but matches on goods ID against mGoodsID and shows the goods
     * name.
     */
    private void dealMaterialList(List<StationMaterial> materialList) {
        if (CollectionUtils.isNotEmpty(materialList)) {
            for (StationMaterial material : materialList) {
                Timber.i("dealMaterialList:" + JSON.toJSONString(material));
                if (StringUtils.equals(material.getGoodsID(), mGoodsID)) {
                    selectedMaterial = material;
                    sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                    return;
                }
            }
            if (selectedMaterial == null) {
                // 默认选择第一个
                selectedMaterial = materialList.get(0);
                sbGoodsName.setRightText(selectedMaterial.getGoodsName());
            }
        }
    }

    @Override
    protected int getContentViewId() {
        // Layout holding the filter bars, search button, refresh layout and list bound in
        // initViews.
        return R.layout.fg_inventory_details;
    }

    @Override
    protected String getTitle() {
        return "库存详情";
    }
}
