/*
 * Shows stock statistics for a chosen date range as a refreshable list, filtered by place, goods
 * and delivery worker. Pickers and select dialogs write the filter values into fields. Each
 * refresh, whether from pulling, the search button or start-up, reads those fields in loadList and
 * replaces the adapter's rows. A separate request fills the goods and worker lists used by the
 * select dialogs, puts a no-limit entry first, and fires another refresh when it answers. Tapping
 * a row requests that row's per-period detail and passes it to a details dialog through a sticky
 * EventBus event.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationStockListStatisticsItem;
import android.fly.com.flystation.data.StationStockListStatisticsNewItem;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsNewResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsResult;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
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
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class InventoryDuringFragment extends BaseNewFragment {

    private Button btnSearch;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private SettingBar sbStartTime;
    private SettingBar sbEndTime;
    private SettingBar sbGoodsName;
    private SettingBar sbWorkerName;
    private SettingBar sbPlaceName;

    /**
     * Picker column switches, in the library's order year, month, day, hour, minute, second, so
     * only a date is picked; they match the three labels set on both pickers.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Placeholder inserted at index 0 of the goods list after each successful search, so the
     * dialog offers a no-limit choice; it is also the starting selection.
     */
    private final StationMaterial NO_LIMIT = new StationMaterial("0", "不限", "0", 0);
    /**
     * Worker counterpart of NO_LIMIT, inserted at index 0 of the worker list and used as the
     * starting selection.
     */
    private final StationWorker NO_LIMIT_STATION_WORKER = new StationWorker(0, "不限", "");
    /**
     * Both lists stay null until getStationStockListSearch succeeds; showMaterialSelectDialog
     * checks the goods list and requests it again when it is empty.
     */
    private List<StationMaterial> mMaterialList;
    private List<StationWorker> mStationWorkerList;

    private static final String ARG_PLACE_ID = "placeId";
    /**
     * Doubles as the position in the place dialog (0 不限, 1 站点, 2 送水员); it is set from the argument
     * first, then by that dialog.
     */
    private int mPlaceId = 0;
    /**
     * Stays 0 until a worker is picked in the worker dialog; loadList sends it unless place 1 is
     * chosen.
     */
    private int mStationWorkerId = 0;
    /**
     * Goods filter sent with the list query; it starts at "0" and takes the goods id of the
     * material picked in the dialog.
     */
    private String mGoodsId = "0";
    /**
     * Both are yyyy-MM-dd strings set to today in initListener and replaced by the pickers; they
     * are read at request time, so a new pick only takes effect on the next refresh.
     */
    private String mStartTime;
    private String mEndTime;
    private StationMaterial selectedMaterial = NO_LIMIT;//默认选中第一个
    private StationWorker selectedWorker = NO_LIMIT_STATION_WORKER;//默认选中第一个

    private StationStockListAdapter stationStockListAdapter;


    /**
     * The place goes into the arguments bundle that initData reads back, so it survives the system
     * recreating the fragment.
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
        // Without arguments mPlaceId stays 0.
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

        // Search does not call loadList directly; autoRefresh starts the refresh and the refresh
        // listener below does the load, so both paths share one entry point.
        btnSearch.setOnClickListener(v -> {
            srlContent.autoRefresh();
        });
        stationStockListAdapter = new StationStockListAdapter();
        stationStockListAdapter.setEmptyView(getEmptyView());
        stationStockListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Details use the row's own place, worker and goods together with the fragment's
            // current date range.
            StationStockListStatisticsItem stationStockListStatisticsItem =  stationStockListAdapter.getItem(position);
            getStationStockListStatisticsNew(stationStockListStatisticsItem);
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationStockListAdapter);
        // loadList replaces the whole list each time, so load-more is switched off.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadList(mStartTime, mEndTime);
        });
        // initListener sets mStartTime and mEndTime to today before the refresh at the end of this
        // method reads them.
        initListener();
        // The search response also calls autoRefresh, so on entry the list can load again when
        // that response arrives.
        getStationStockListSearch();
        //首次进入主动去刷新一次
        srlContent.autoRefresh();
    }

    /**
     * Loads one row's changes over the selected dates; a failed response runs the login check or
     * shows its message, and a parse error shows the parse-fail toast.
     */
    private void getStationStockListStatisticsNew(StationStockListStatisticsItem stationStockListStatisticsItem) {
        InventoryModel.getInstance()
                .getStationStockListStatisticsNew(stationStockListStatisticsItem.getPlaceId(), stationStockListStatisticsItem.getStationWorkerID(), 0, stationStockListStatisticsItem.getGoodsID(), mStartTime, mEndTime)
                .subscribe(new ToastObserver<String>() {
                    // Like the other requests this subscription is added to the fragment's
                    // disposables, so it is tracked with them.
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);

                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh indicator if a refresh is still running when the
                        // detail request ends.
                        srlContent.finishRefresh();
                    }

                    @Override
                    public void onNext(String data) {
                        try {
                            StationStockListStatisticsNewResult result = JSON.parseObject(data, StationStockListStatisticsNewResult.class);
                            // Success is checked before the login flag here, the reverse of the
                            // other two handlers.
                            if (result.isSuccess()) {
                                showDetailsDialog(result.getData());
                            } else {
                                if (result.isNoLogin()) noLoginCheck();
                                else showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void showDetailsDialog(List<StationStockListStatisticsNewItem> data) {
        // A null or empty result shows a no-change toast instead of an empty dialog.
        if (CollectionUtils.isEmpty(data)) {
            showShort("本期无变化");
            return;
        }
        // Posted sticky, so EventBus keeps the data for a subscriber that registers later; it is
        // posted before the dialog is shown.
        EventBus.getDefault().postSticky(new InventoryDuringDetailsDialogEvent(data));
        InventoryDuringDetailsDialog.newInstance().show(getParentFragmentManager(), "showDetailsDialog");
    }

    private void initListener() {
        Calendar startDate = Calendar.getInstance();
        // Lower bound of both pickers; Calendar months count from 0.
        startDate.set(2016, 0, 1);
        // Captured once, so the pickers' upper bound and starting date stay at the time the
        // listeners were set, even if the screen stays open past midnight.
        Calendar endDate = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowStr = TimeUtils.getNowString(simpleDateFormat);
        sbStartTime.setRightText(nowStr);
        sbEndTime.setRightText(nowStr);
        mStartTime = nowStr;
        mEndTime = nowStr;

        sbStartTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v1) -> {
                String dateStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbStartTime.setRightText(dateStr);
                mStartTime = dateStr;
            });
            // Each tap builds a fresh picker that opens on today, not on the last picked start
            // date.
            TimePickerView pickerView = timePickerBuilder
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null).build();
            pickerView.show();
        });

        sbEndTime.setOnClickListener(v -> {
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v12) -> {
                String dateStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                sbEndTime.setRightText(dateStr);
                mEndTime = dateStr;
            });
            // Same setup as the start picker; a pick only updates mEndTime and the label.
            TimePickerView pickerView1 = timePickerBuilder
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null).build();
            pickerView1.show();
        });

        sbGoodsName.setOnClickListener(v -> {
            showMaterialSelectDialog();
        });

        // Worker row visibility is decided once here from the starting place; 2 is the 送水员
        // position of the place dialog.
        if (mPlaceId == 2) {//写死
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
                .setSingleSelect()//单选
                .setList(mStationWorkerList)
                .setSelect(selectedWorker)
                .setOnSelectListener((dialog, selectedMap) -> {
                    // The loop keeps the last value in the map, which under single select is the
                    // picked worker; an empty map leaves the previous worker and id unchanged.
                    Iterator<StationWorker> iterator = selectedMap.values().iterator();
                    while (iterator.hasNext()) {
                        StationWorker stationWorker = iterator.next();
                        selectedWorker = stationWorker;
                        mStationWorkerId = selectedWorker.getId();
                    }
                    sbWorkerName.setRightText(selectedWorker.getName());
                })
                .setTitle("请选择配送员").show(getParentFragmentManager(), "SingleSelectDialog");
    }

    private void showMaterialSelectDialog() {
        // When the goods list is null or empty, the search is sent again instead, and its answer
        // also refreshes the list.
        if (CollectionUtils.isNotEmpty(mMaterialList)) {
            MaterialSelectDialog.newInstance()
                    .setAutoDismiss(true)
                    .setList(mMaterialList)
                    .setSingleSelect()//单选
                    .setSelect(selectedMaterial)
                    .setOnSelectListener((dialog, selectedMap) -> {
                        Iterator<StationMaterial> iterator = selectedMap.values().iterator();
                        while (iterator.hasNext()) {
                            StationMaterial goods = iterator.next();
                            selectedMaterial = goods;
                        }
                        sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                        // mGoodsId is read from selectedMaterial after the loop, so an empty
                        // selection keeps the previous goods id.
                        mGoodsId = selectedMaterial.getGoodsID();
                    })
                    .setTitle("请选择物资").show(getParentFragmentManager(), "SingleSelectDialog");
        } else {
            showShort("没有物资，请重试");
            getStationStockListSearch();
        }
    }

    private void showPlaceSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择存放地", new String[]{"不限", "站点", "送水员"},
                        null, 1, (position, text) -> {
                            // The list position becomes mPlaceId directly, so the label order must
                            // match the place ids the list query uses; position 1 also overrides
                            // the worker filter in loadList.
                            mPlaceId = position;
                            sbPlaceName.setRightText(text);
                        })
                .setCheckedPosition(mPlaceId)
                .show();
    }


    /**
     * The refresh listener passes mStartTime and mEndTime; the other filters are read from fields
     * when the request is built.
     */
    public void loadList(String startTime, String endTime) {
        // Place 1 is the "站点" entry of the place dialog; for it the worker filter is forced to -1
        // for this query only, replacing whatever worker was picked. mStationWorkerId keeps the
        // picked worker, so switching back to another place sends that worker again.
        int stationWorkerId = mStationWorkerId;
        if (mPlaceId == 1) {//写死
            stationWorkerId = -1;
        }

        InventoryModel.getInstance()
                .getStationStockListStatistics(mPlaceId, stationWorkerId, mGoodsId, startTime, endTime)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        srlContent.finishRefresh();
                    }

                    @Override
                    public void onNext(String data) {
                        try {
                            StationStockListStatisticsResult result = JSON.parseObject(data, StationStockListStatisticsResult.class);
                            // Login expiry is checked first; any other failure leaves the current
                            // rows on screen without a message.
                            if (result.isNoLogin()) noLoginCheck();
                            else if (result.isSuccess()) {
                                // setNewInstance replaces the whole data set rather than appending
                                // to it.
                                stationStockListAdapter.setNewInstance(result.getData());
                            }
                        } catch (JSONException e) {
                            showParseFail();
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Fetches the goods and worker lists that feed the two select dialogs.
     */
    public void getStationStockListSearch() {
        InventoryModel.getInstance()
                .getStationStockListSearch()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String data) {
                        try {
                            StationStockListSearchResult result = JSON.parseObject(data, StationStockListSearchResult.class);
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else if (result.isSuccess()) {
                                mMaterialList = result.getResultArr();
                                // The no-limit entries go to index 0 and match the default
                                // selections; the returned lists themselves are modified.
                                mMaterialList.add(0, NO_LIMIT);

                                mStationWorkerList = result.getStationWorkerArr();
                                mStationWorkerList.add(0,NO_LIMIT_STATION_WORKER);
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            showParseFail();
                            e.printStackTrace();
                        } finally {
                            // Runs after success, failure and parse errors alike, so every search
                            // response that reaches onNext is followed by a list reload.
                            srlContent.autoRefresh();
                        }
                    }
                });
    }
}
