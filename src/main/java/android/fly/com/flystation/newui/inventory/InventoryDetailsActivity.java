/*
 * Shows the stock change history of one goods item over a date range, filtered by storage place
 * (station or delivery worker), worker and change kind (all, increase, decrease). The goods, place
 * and worker to start with come from the launching intent, and both dates default to today.
 * initViews calls getSearch, which loads the material and worker lists for the pickers and, when
 * it finishes, triggers the first refresh. Every refresh runs getStationStockListStatisticsNew
 * with the current field values and replaces the adapter's rows. Each picker writes its field
 * first and then calls autoRefresh, so the query reads the new value.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.data.result.StationStockListStatisticsNewResult;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryChangeHistoryAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.view.View;
import android.widget.Button;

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

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 期间详情 - 库存详情
 */
public class InventoryDetailsActivity extends BaseActivity {

    /**
     * Picker column flags in the library's order: year, month, day, hour, minute, second. Only the
     * first three are on, so the pickers choose whole days.
     */
    private static final boolean [] DAY_OF_MONTH = new boolean[]{ true, true, true,false,false,false };
    /**
     * Intent extra keys written by start and read back in initData.
     */
    private final static String ARG_PLACE_ID = "_ARG_PLACE_ID_";
    private final static String ARG_STATION_WORKER_ID = "_ARG_STATION_WORKER_ID_";
    private final static String ARG_GOODS_ID = "_ARG_GOODS_ID_";
    private SettingBar sbGoodsName,sbPlaceName,sbWorkerName,sbKind,sbStartTime,sbEndTime;
    private RecyclerView rvContent;
    private Button btnSearch;
    private InventoryChangeHistoryAdapter inventoryChangeHistoryAdapter;
    private SmartRefreshLayout srlContent;


    /**
     * Goods filter sent to the query; null until the intent or the material dialog sets it.
     */
    private String mGoodsID;
    private String mStartTime,mEndTime;
    /**
     * Storage place code: 1 is the station, 2 is a delivery worker. The place dialog maps list
     * positions 0 and 1 to these codes by adding one.
     */
    private int mPlace = 1;
    /**
     * -1 means no worker filter; it is set to -1 whenever place 1 is passed in or chosen.
     */
    private int mStationWorkerID = -1;
    /**
     * The kind list position (0 all, 1 increase, 2 decrease) is copied unchanged into mKind and
     * sent as the kind filter.
     */
    private int mKindSelectPosition = 0;
    private int mKind = 0;
    private List<StationMaterial> materialList;
    private StationMaterial selectedMaterial;
    private StationWorker selectedWorker;
    private List<StationWorker> stationWorkers;

    /**
     * stationWorkerID is kept only when placeID is 2. goodsId may be null, in which case
     * dealMaterialList shows the first loaded material on the bar.
     */
    public static void start(Context context, int placeID, int stationWorkerID, String goodsId) {
        Intent intent = new Intent(context, InventoryDetailsActivity.class);
        intent.putExtra(ARG_PLACE_ID, placeID);
        intent.putExtra(ARG_STATION_WORKER_ID, stationWorkerID);
        intent.putExtra(ARG_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        btnSearch = findViewById(R.id.btnSearch);
        rvContent = findViewById(R.id.rvInventDetailsContent);
        srlContent = findViewById(R.id.srlInventDetailsContent);

        sbStartTime = findViewById(R.id.sbStartTime);
        sbEndTime = findViewById(R.id.sbEndTime);
        sbGoodsName = findViewById(R.id.sbGoodsName);
        sbWorkerName = findViewById(R.id.sbWorkerName);
        sbPlaceName = findViewById(R.id.sbPlaceName);
        sbKind = findViewById(R.id.sbKind);
        inventoryChangeHistoryAdapter = new InventoryChangeHistoryAdapter();
        inventoryChangeHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryChangeHistoryAdapter);

        // Each query replaces the whole list through setNewInstance, so paging is not used and
        // load-more stays off.
        srlContent.setEnableLoadMore(false);
        // This listener is the only caller of the stock query; the search button, every picker and
        // getSearch's onFinish reach it through autoRefresh.
        srlContent.setOnRefreshListener(refreshLayout -> getStationStockListStatisticsNew());

        sbGoodsName.setOnClickListener(v-> showMaterialSelectDialog());
        sbPlaceName.setOnClickListener(v-> showPlaceSelectDialog());
        sbWorkerName.setOnClickListener(v-> showStationWorkerDialog());
        sbKind.setOnClickListener(v-> showKindDialog());
        btnSearch.setOnClickListener(v-> srlContent.autoRefresh());

        // Picker range runs from 1 January 2016 (month index 0 is January) to the moment initViews
        // ran; both pickers share these two Calendar objects.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016,0,1);
        Calendar endDate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both dates default to today, so the first query covers a single day, e.g. start and end
        // both set to the same yyyy-MM-dd string.
        String today = TimeUtils.getNowString(sdf);
        sbStartTime.setRightText(today);
        sbEndTime.setRightText(today);
        mStartTime = today;
        mEndTime = today;
        // The place the screen was opened with; a worker is shown only for place 2.
        sbPlaceName.setRightText(mPlace == 1 ? "站点" : "送水员");
        sbWorkerName.setVisibility(mPlace == 1 ? View.GONE : View.VISIBLE);

        sbStartTime.setOnClickListener(v->{
            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(getThis(), (date, v1) -> {//选中事件回调
                // Uses the same pattern as the defaults, so the query always receives yyyy-MM-dd
                // strings.
                String time = TimeUtils.date2String(date,"yyyy-MM-dd");
                sbStartTime.setRightText(time);
                mStartTime = time;
            }).
                    setType(DAY_OF_MONTH).
                    setDate(endDate).
                    setRangDate(startDate, endDate).
                    setLabel("年","月","日",null,null,null)
                    .build();
            pvTime.show();
        });


        sbEndTime.setOnClickListener(v->{
            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(getThis(), (date, v1) -> {//选中事件回调
                String time = TimeUtils.date2String(date,"yyyy-MM-dd");
                sbEndTime.setRightText(time);
                mEndTime = time;
            }).
                    setType(DAY_OF_MONTH).
                    setDate(endDate).
                    setRangDate(startDate, endDate).
                    setLabel("年","月","日",null,null,null)
                    .build();
            pvTime.show();
        });

        // The pickers' lists load first; their answer then runs the first query with the values
        // from initData and today's dates.
        getSearch();
    }

    /**
     * Picking an entry stores its position as both the checked item and the kind filter, e.g. "减少"
     * at position 2 sends kind 2, then refreshes.
     */
    private void showKindDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择增减累心", new String[]{"全部","增加","减少",}, null, 1, (position1, text) -> {
                    mKindSelectPosition = position1;
                    mKind = mKindSelectPosition;
                    sbKind.setRightText(text);
                    srlContent.autoRefresh();
                })
                .setCheckedPosition(mKindSelectPosition)
                .show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_details;
    }

    @Override
    protected String getNavTitle() {
        return "库存详情";
    }

    @Override
    protected void initData() {
        // Without an intent the field defaults stay: place 1, worker -1, goods null.
        Intent intent = getIntent();
        if(intent != null){
            mGoodsID = intent.getStringExtra(ARG_GOODS_ID);
            mPlace = intent.getIntExtra(ARG_PLACE_ID,1);
            // A worker ID passed together with place 1 is dropped, so the station query never
            // carries a worker filter.
            if(mPlace == 2){
                mStationWorkerID = intent.getIntExtra(ARG_STATION_WORKER_ID,-1);
            }else{
                mStationWorkerID = -1;
            }
        }
        Timber.i("placeID:%s,stationWorkerID:%s,goodsID:%s",mPlace,mStationWorkerID,mGoodsID);
    }


    /**
     * Brings the bars and worker fields in line with mPlace. Place 1 hides the worker bar and
     * clears the worker. Place 2 selects the first loaded worker, or none when the list is empty
     * or not loaded yet, so switching places discards any earlier worker choice.
     */
    private void displayPlace() {
        if(mPlace == 1) {
            sbPlaceName.setRightText("站点");
            sbWorkerName.setVisibility(View.GONE);
            selectedWorker = null;
            mStationWorkerID = -1;
        }else {
            sbPlaceName.setRightText("送水员");
            sbWorkerName.setVisibility(View.VISIBLE);
            if(CollectionUtils.isNotEmpty(stationWorkers)){
                selectedWorker = stationWorkers.get(0);
                sbWorkerName.setRightText(selectedWorker.getName());
                mStationWorkerID = selectedWorker.getId();
            }else{
                selectedWorker = null;
                sbWorkerName.setRightText("");
                mStationWorkerID = -1;
            }
        }
    }


    private void showPlaceSelectDialog() {
        // Place code to list position: 2 gives 1, any other value gives 0.
        int checkPosition = mPlace==2?1:0;
        new XPopup.Builder(getThis())
                .asCenterList("请选择存放地", new String[]{"站点","送水员",}, null, 1, (position, text) -> {
                    // Position 0 becomes place 1 and position 1 becomes place 2. displayPlace runs
                    // before autoRefresh so mStationWorkerID is already updated when the query
                    // reads it.
                    mPlace = position + 1;
                    displayPlace();
                    srlContent.autoRefresh();
                })
                .setCheckedPosition(checkPosition)
                .show();
    }


    /**
     * 显示材料单选框
     */
    private void showMaterialSelectDialog(){
        MaterialSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setList(materialList)
                .setSingleSelect()
                .setSelect(selectedMaterial)
                .setOnSelectListener((dialogFragment, items) -> {
                    // In single-select mode the map holds at most one entry, so the last value
                    // wins. If it is empty, selectedMaterial keeps its old value, which may be null.
                    for (StationMaterial item : items.values()) {
                        selectedMaterial = item;
                        // Only the goods ID drives the query; the bar text below is for display.
                        mGoodsID = selectedMaterial.getGoodsID();
                    }
                    if (selectedMaterial != null) {
                        sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                    }
                    srlContent.autoRefresh();
                })
                .setTitle("请选择物资")
                .show(getSupportFragmentManager(),"SingleSelectDialog");
    }

    /**
     * 显示送水员单选对话框
     */
    private void showStationWorkerDialog() {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(stationWorkers)
                .setSelect(selectedWorker)
                .setOnSelectListener((dialogFragment, items) -> {
                    // Same single-entry rule as the material dialog. An empty result with no
                    // previous worker leaves selectedWorker null.
                    for (StationWorker item : items.values()) {
                        selectedWorker = item;
                        // Updates the filter ID as well as the selection, unlike
                        // dealStationWorkerList, which only sets the selection and bar text.
                        mStationWorkerID = selectedWorker.getId();
                    }
                    if (selectedWorker != null) {
                        sbWorkerName.setRightText(selectedWorker.getName());
                    }
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }




    /**
     * Sends all six filter fields. showLoading here is paired with hideLoading in onFinish, which
     * also stops the pull-to-refresh spinner.
     */
    private void getStationStockListStatisticsNew(){
        showLoading();
        InventoryModel.getInstance().getStationStockListStatisticsNew(mPlace,mStationWorkerID,mKind,mGoodsID,mStartTime,mEndTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                srlContent.finishRefresh();
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the activity's disposable tracking alongside its
                // other requests.
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    StationStockListStatisticsNewResult result = JSON.parseObject(s,StationStockListStatisticsNewResult.class);
                    // A successful result replaces the rows. A no-login result goes to
                    // noLoginCheck, any other failure toasts the server message, and an unparsable
                    // body shows the parse failure and keeps the old rows.
                    if(result.isSuccess()){
                        inventoryChangeHistoryAdapter.setNewInstance(result.getData());
                    }else if(result.isNoLogin()){
                        noLoginCheck();
                    }else{
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * Loads the picker lists. Its onFinish calls autoRefresh instead of hiding a loader, so the
     * first stock query starts only after this request ends, using whatever selection the lists
     * produced.
     */
    private void getSearch() {
        Timber.i("getSearch");
        InventoryModel.getInstance().getStationStockListSearch().subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                srlContent.autoRefresh();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    StationStockListSearchResult result = JSON.parseObject(s,StationStockListSearchResult.class);
                    // Here no-login is checked before success, the reverse of the order in the
                    // stock query.
                    if(result.isNoLogin()){
                        noLoginCheck();
                    }else if(result.isSuccess()){
                        // These lists feed the material and worker pickers. Until they arrive, the
                        // dialogs receive whatever was there before, possibly null. The bars then
                        // show the goods and worker the screen was opened with.
                        materialList = result.getResultArr();
                        stationWorkers = result.getStationWorkerArr();
                        dealMaterialList(materialList);
                        dealStationWorkerList(stationWorkers);
                    }else{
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
     * Looks for the worker whose ID equals mStationWorkerID and shows that name, stopping at the
     * first match. With no match and no worker selected yet, the first worker is shown. Only
     * selectedWorker and the bar change here; mStationWorkerID keeps its value. Example: opened
     * with ID 7 and workers [5, 7], worker 7 is shown; with [5, 9], worker 5 is shown.
     */
    private void dealStationWorkerList(List<StationWorker> data) {
        if(CollectionUtils.isNotEmpty(data)){
            for (StationWorker sw :data) {
                Timber.i("dealStationWorkerList:"+ JSON.toJSONString(sw));
                if(sw.getId() == mStationWorkerID){
                    selectedWorker = sw;
                    sbWorkerName.setRightText(selectedWorker.getName());
                    return;
                }
            }
            if(selectedWorker == null){
                selectedWorker = data.get(0);
                sbWorkerName.setRightText(selectedWorker.getName());
            }
        }
    }


    /**
     * Same matching as dealStationWorkerList, but by goods ID string through StringUtils.equals,
     * which also treats two nulls as equal. With no match, the first material is shown and
     * mGoodsID keeps its value. Example: goods "A" and list [B, A] shows A; goods null and list
     * [B, A] shows B.
     */
    private void dealMaterialList(List<StationMaterial> data) {
        if(CollectionUtils.isNotEmpty(data)){
            for (StationMaterial material :data) {
                Timber.i("dealMaterialList:"+ JSON.toJSONString(material));
                if(StringUtils.equals(material.getGoodsID(),mGoodsID)){
                    selectedMaterial = material;
                    sbGoodsName.setRightText(selectedMaterial.getGoodsName());
                    return;
                }
            }
            if(selectedMaterial == null){
                selectedMaterial = data.get(0);
                sbGoodsName.setRightText(selectedMaterial.getGoodsName());
            }
        }
    }
}
