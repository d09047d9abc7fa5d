/*
 * Shows period stock totals filtered by storage place, goods, delivery worker and a start and end
 * date, and opens a detail dialog when a row is tapped. initViews wires the controls and sets both
 * dates to today through initListener. It then calls getStationStockListSearch, whose finally
 * block triggers the refresh layout. Within this file the refresh listener is the only caller of
 * loadList, so the search button, the first load and the retry from the goods picker all reach it
 * through autoRefresh. The filter fields are shared state: the pickers write them and each request
 * reads them.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationStockListStatisticsItem;
import android.fly.com.flystation.data.StationStockListStatisticsNewItem;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsNewResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsResult;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.StationStockListAdapter;
import android.fly.com.flystation.newui.inventory.dialog.InventoryDuringDetailsDialog;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.newui.inventory.event.InventoryDuringDetailsDialogEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 期间库存
 */
public class InventoryDuringFragment extends BaseFragment {

    private static final String ARG_PLACE_ID = "placeId";
    /**
     * Picker column flags in year, month, day, hour, minute, second order. Only the date columns
     * are shown, so every picked value formats as yyyy-MM-dd.
     */
    private final boolean[] DAY_OF_MONTH = {true, true, true, false, false, false};

    /**
     * Placeholder goods entry labelled 不限. It is put at the head of the loaded goods list so the
     * picker offers a no-filter choice, and it is also the initial selection.
     */
    private final StationMaterial NO_LIMIT = new StationMaterial("0", "不限", "0", 0);
    /**
     * Placeholder worker entry labelled 不限. It is put at the head of the loaded worker list and
     * starts as the selected worker.
     */
    private final StationWorker NO_LIMIT_STATION_WORKER = new StationWorker(0, "不限", "");
    //存放地
    private SettingBar sbPlaceName;
    //货品名
    private SettingBar sbGoodsName;
    private SettingBar sbWorkerName;
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;
    private Button btnSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Place filter sent with every list request. It holds the index picked in
     * showPlaceSelectDialog (0 no limit, 1 station, 2 delivery worker) and starts from the
     * newInstance argument.
     */
    private int mPlaceId = 0;
    /**
     * Worker filter id. It stays 0 until a worker is picked and then takes that worker's id.
     */
    private int mStationWorkerId = 0;
    /**
     * Goods filter id. It stays "0" until a goods entry is picked in the material dialog.
     */
    private String mGoodsId = "0";
    /**
     * Null until getStationStockListSearch succeeds, which is why the goods picker falls back to
     * repeating that request.
     */
    private List<StationMaterial> mMaterialList;
    /**
     * Null until getStationStockListSearch succeeds. After that it holds the no-limit worker at
     * index 0.
     */
    private List<StationWorker> mStationWorkerList;
    /**
     * Dates as yyyy-MM-dd strings. Both are today after initListener and change only through the
     * two pickers.
     */
    private String mStartTime;
    private String mEndTime;

    private StationStockListAdapter stationStockListAdapter;

    /**
     * Declared after NO_LIMIT because instance field initializers run in declaration order. Moving
     * this line above NO_LIMIT would leave it null.
     */
    private StationMaterial selectedMaterial = NO_LIMIT;
    private StationWorker selectedWorker = NO_LIMIT_STATION_WORKER;

    /**
     * initData reads the place argument back into mPlaceId. That value decides whether the worker
     * row is visible and filters the first list request.
     */
    public static InventoryDuringFragment newInstance(int place) {
        Bundle args = new Bundle();
        args.putInt(ARG_PLACE_ID, place);
        InventoryDuringFragment fragment = new InventoryDuringFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during;
    }

    @Override
    protected String getTitle() {
        return "期间库存";
    }

    @Override
    protected void initData() {
        // Without arguments, mPlaceId keeps 0, the no-limit place.
        if (getArguments() != null) {
            mPlaceId = getArguments().getInt(ARG_PLACE_ID);
        }
    }

    @Override
    protected void initViews(View rootView) {
        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        sbGoodsName = findViewById(R.id.sbGoodsName);
        sbWorkerName = findViewById(R.id.sbWorkerName);
        sbPlaceName = findViewById(R.id.sbPlaceName);
        btnSearch = findViewById(R.id.btnSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // Search does not call loadList directly. autoRefresh shows the pull indicator and fires
        // the refresh listener, which reads the current filter fields.
        btnSearch.setOnClickListener(v -> srlContent.autoRefresh());

        stationStockListAdapter = new StationStockListAdapter();
        // A tapped row always passes kind 1, so the detail request takes the increase branch and
        // shows the increase dialog.
        stationStockListAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationStockListStatisticsItem item = stationStockListAdapter.getItem(position);
            getStationStockListStatisticsNew(1, item);
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationStockListAdapter);

        // Load more is off, so each request replaces the whole list rather than appending pages.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadList(mStartTime, mEndTime);
        });
        // Runs first so that mStartTime and mEndTime already hold today when the search callback
        // triggers autoRefresh and loadList reads them.
        initListener();
        getStationStockListSearch();
    }

    /**
     * kind 为 1 时展示增加明细，否则展示减少明细
     */
    private void getStationStockListStatisticsNew(int kind, StationStockListStatisticsItem stationStockListStatisticsItem) {
        // Place, worker and goods come from the tapped row, but the dates are the current picker
        // values. A date picked after the last search therefore changes the detail without
        // changing the list.
        showLoading();
        InventoryModel.getInstance().getStationStockListStatisticsNew(stationStockListStatisticsItem.getPlaceId(), stationStockListStatisticsItem.getStationWorkerID(),
                stationStockListStatisticsItem.getGoodsID(), mStartTime, mEndTime, (s) -> {
                    // Runs before any check, so the loading indicator ends on every outcome,
                    // including an empty response.
                    hideLoading();
                    if (StringUtils.isEmpty(s)) {
                        showNetworkFail();
                        return;
                    }
                    try {
                        StationStockListStatisticsNewResult stationStockListStatisticsNewResult = JSON.parseObject(s, StationStockListStatisticsNewResult.class);
                        // On success the data list goes to the increase or decrease dialog, and
                        // each of those only shows a toast when the list is empty.
                        if (stationStockListStatisticsNewResult.isSuccess()) {
                            if (kind == 1) {
                                showAddNumDialog(stationStockListStatisticsNewResult.getData());
                            } else {
                                showSubNumDialog(stationStockListStatisticsNewResult.getData());
                            }
                        } else if (stationStockListStatisticsNewResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(stationStockListStatisticsNewResult.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showParseFail();
                    }
                });
    }

    private void showAddNumDialog(List<StationStockListStatisticsNewItem> stationStockListStatisticsNewItems) {
        if (CollectionUtils.isEmpty(stationStockListStatisticsNewItems)) {
            showShort("本期无增加");
            return;
        }
        // The rows travel to the dialog in a sticky EventBus event posted before show. A sticky
        // event is kept, so the dialog still receives it when it registers later.
        EventBus.getDefault().postSticky(new InventoryDuringDetailsDialogEvent(stationStockListStatisticsNewItems));
        InventoryDuringDetailsDialog.newInstance().show(getParentFragmentManager(), "showAddNumDialog");
    }

    private void showSubNumDialog(List<StationStockListStatisticsNewItem> stationStockListStatisticsNewItems) {
        if (CollectionUtils.isEmpty(stationStockListStatisticsNewItems)) {
            showShort("本期无减少");
            return;
        }
        EventBus.getDefault().postSticky(new InventoryDuringDetailsDialogEvent(stationStockListStatisticsNewItems));
        // The decrease path reuses the same dialog class and the same fragment tag as the increase
        // path. Only the empty-list toast differs.
        InventoryDuringDetailsDialog.newInstance().show(getParentFragmentManager(), "showAddNumDialog");
    }

    private void initListener() {

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is 2016-01-01, the earliest date either picker
        // allows.
        startDate.set(2016, 0, 1);

        // Captured once at setup. It is the latest selectable date and the date each picker opens
        // on, whatever value the row currently shows.
        Calendar endDate = Calendar.getInstance();
        // Both dates default to today, giving a one-day period for the first load.
        String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        sbStartTime.setRightText(nowString);
        sbEndTime.setRightText(nowString);
        mStartTime = nowString;
        mEndTime = nowString;
        sbStartTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                //选择日期之后的回调
                String newTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(newTime);
                mStartTime = newTime;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            timePickerBuilder.build().show();
        });

        sbEndTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                //选择日期之后的回调
                String newTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(newTime);
                mEndTime = newTime;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            timePickerBuilder.build().show();
        });

        sbGoodsName.setOnClickListener(v -> {
            showMaterialSelectDialog();
        });
        //1水站,2送水员
        if (mPlaceId == 2) {
            // Visibility is decided once, here, from the place passed to newInstance. Choosing a
            // place later in showPlaceSelectDialog does not change it.
            sbWorkerName.setVisibility(View.VISIBLE);
        } else {
            sbWorkerName.setVisibility(View.GONE);
        }
        sbWorkerName.setOnClickListener(v -> {
            showStationWorkerSelectDialog();
        });
        sbPlaceName.setOnClickListener(v -> {
            showPlaceSelectDialog();
        });
    }

    private void showStationWorkerSelectDialog() {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect().setList(mStationWorkerList)
                .setSelect(selectedWorker)
                .setOnSelectListener((dialog, selected) -> {
                    // With single select the map holds the one chosen worker. If it held several,
                    // the last one iterated would win, and an empty map keeps the previous worker.
                    for (StationWorker stationWorker : selected.values()) {
                        selectedWorker = stationWorker;
                        mStationWorkerId = selectedWorker.getId();
                    }
                    sbWorkerName.setRightText(selectedWorker.getName());
                }).setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    private void showMaterialSelectDialog() {
        // The list is null or empty until getStationStockListSearch succeeds. In that case the
        // toast is shown and the search repeats, and unless that response is empty its finally
        // block also reloads the list.
        if (CollectionUtils.isNotEmpty(mMaterialList)) {
            MaterialSelectDialog.newInstance()
                    .setAutoDismiss(true)
                    .setList(mMaterialList)
                    .setSingleSelect()
                    .setSelect(selectedMaterial).setOnSelectListener((dialog, selected) -> {
                for (StationMaterial stationMaterial : selected.values()) {
                    selectedMaterial = stationMaterial;
                }
                sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                // mGoodsId changes only here, and the list is not reloaded until the next search
                // or pull.
                mGoodsId = selectedMaterial.getGoodsID();
            }).setTitle("请选择物资")
                    .show(getParentFragmentManager(), "SingleSelectDialog");
        } else {
            showShort("没有物资，请重试");
            getStationStockListSearch();
        }
    }

    /**
     * 选择存放地的
     */
    private void showPlaceSelectDialog() {

        // The option index doubles as the place id, so entries 0, 1 and 2 map straight onto
        // mPlaceId values 0, 1 and 2. The current value preselects the matching entry.
        String[] selectData = new String[]{"不限", "站点", "送水员"};
        int currentIndex = mPlaceId;
        new XPopup.Builder(getContext())
                .asCenterList("请选择存放地", selectData, null, 1, (index, text) -> {
                    mPlaceId = index;
                    sbPlaceName.setRightText(text);
                })
                .setCheckedPosition(currentIndex)
                .show();
    }

    /**
     * Requests statistics rows for the current place, worker and goods filters and the given
     * dates, then replaces the adapter contents with the result.
     */
    public void loadList(String startTime, String endTime) {
        InventoryModel.getInstance().getStationStockListStatistics(mPlaceId, mStationWorkerId, mGoodsId, startTime, endTime, (s) -> {
            // Runs first so the pull indicator stops even when the response is empty or cannot be
            // parsed.
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(s)) {
                showNetworkFail();
                return;
            }
            try {
                StationStockListStatisticsResult stationStockListStatisticsResult = JSON.parseObject(s, StationStockListStatisticsResult.class);
                // The login check comes before the success check. A failure that is neither shows
                // no message and leaves the previous rows in place.
                if (stationStockListStatisticsResult.isNoLogin()) {
                    noLoginCheck();
                    return;
                }
                if (stationStockListStatisticsResult.isSuccess()) {
                    if (CollectionUtils.isNotEmpty(stationStockListStatisticsResult.getData())) {
                        // An empty result clears the rows from the previous search and shows the
                        // empty view.
                        stationStockListAdapter.setNewInstance(stationStockListStatisticsResult.getData());
                    } else {
                        stationStockListAdapter.setNewInstance(null);
                        stationStockListAdapter.setEmptyView(getEmptyView());
                    }

                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the goods and worker option lists used by the two pickers, then triggers a list
     * refresh.
     */
    public void getStationStockListSearch() {
        InventoryModel.getInstance().getStationStockListSearch((s) -> {
            // This return happens before the try block, so the finally block does not run and no
            // list load is triggered.
            if (StringUtils.isEmpty(s)) {
                showNoNetworkFail();
                return;
            }
            try {
                StationStockListSearchResult stationStockListSearchResult = JSON.parseObject(s, StationStockListSearchResult.class);
                if (stationStockListSearchResult.isNoLogin()) {
                    noLoginCheck();
                    return;
                }
                if (stationStockListSearchResult.isSuccess()) {
                    mMaterialList = stationStockListSearchResult.getResultArr();
                    // The no-limit entries go to index 0 so they appear first in each picker and
                    // match the initial selections.
                    mMaterialList.add(0, NO_LIMIT);
                    mStationWorkerList = stationStockListSearchResult.getStationWorkerArr();
                    mStationWorkerList.add(0, NO_LIMIT_STATION_WORKER);
                } else {
                    showShort(stationStockListSearchResult.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            } finally {
                // Runs on success, on a server failure, on a login failure and on a parse error.
                // The first list load therefore happens whenever the response was not empty.
                srlContent.autoRefresh();
            }
        });
    }

}
