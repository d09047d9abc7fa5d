/*
 * Shows this station's stock list for stocktaking and submits counted quantities either one item
 * at a time or as a batch. Each pull-to-refresh runs loadData, which replaces the adapter's rows.
 * Tapping a row opens a quantity dialog. In single mode its confirm builds one form and asks
 * before posting it. In batch mode it only updates the row, and the submit button later posts the
 * forms of all selected rows together, then shows any failure list the server returns. Rows whose
 * stock detail holds an entry with status 0 can be neither selected nor counted.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.InventoryStocktakingHistory;
import android.fly.com.flystation.data.StationStockInventoryFailItem;
import android.fly.com.flystation.data.StationStockInventoryItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationStockInventoryListResult;
import android.fly.com.flystation.data.result.StationStockInventoryResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryStocktakingAdapter;
import android.fly.com.flystation.newui.inventory.data.InventoryStocktakingForm;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockDialog;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockFailDialog;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockListDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 库存盘点
 */
public class InventoryStocktakingActivity extends BaseActivity {


    /**
     * Launches the screen with no extras; everything it shows comes from loadData.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryStocktakingActivity.class);
        context.startActivity(starter);
    }



    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private TextView tvBatch;
    private Button btnSubmit;
    private ImageView ivMore;

    /**
     * Toggled by tvBatch. It is read again when the quantity dialog opens and when it confirms, so
     * it decides whether a count is sent at once or held for submit.
     */
    private boolean isBatch=false;//是否显示批量点盘

    private InventoryStocktakingAdapter inventoryStocktakingAdapter;


    @Override
    protected void initViews() {
        tvBatch = findViewById(R.id.tvBatch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        btnSubmit = findViewById(R.id.btnSubmit);
        ivMore = findViewById(R.id.ivMore);

        tvBatch.setOnClickListener(v->{
            isBatch=!isBatch;
            displayBatch(isBatch);
        });


        ivMore.setOnClickListener(v->{
            InventoryStocktakingHistoryActivity.start(getThis());
        });

        //库存盘点列表
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        inventoryStocktakingAdapter=new InventoryStocktakingAdapter();
        inventoryStocktakingAdapter.setEmptyView(getEmptyView());
        // Only these two child views fire the child-click listener below; a tap anywhere else on
        // the row goes to the item-click listener instead.
        inventoryStocktakingAdapter.addChildClickViewIds(R.id.ivCheck,R.id.tvType);
        inventoryStocktakingAdapter.setOnItemChildClickListener((adapter,view,position)->{
            StationStockInventoryItem item=inventoryStocktakingAdapter.getItem(position);
            switch (view.getId()){
                case R.id.ivCheck:
                    //如果当天有未审核的盘点，不能重复选择
                    if(item.getStockDetail().stream().anyMatch(s->s.getStatus()==0)){
                        showShort("当天有未审核盘点，不能重复盘点");
                        return;
                    }
                    // Selection state lives in the adapter; submit reads it back through
                    // getSelectData.
                    inventoryStocktakingAdapter.toggleSelect(position);
                    break;
                case R.id.tvType:
                    // Opens the row's stock-detail list, which showStockListDialog shows only to
                    // station users.
                    showStockListDialog(item.getStockDetail());
                    break;
            }
        });
        // A row tap applies the same status-0 check, then opens the quantity dialog in both single
        // and batch mode.
        inventoryStocktakingAdapter.setOnItemClickListener((adapter,view,position)->{
            StationStockInventoryItem item=(StationStockInventoryItem) adapter.getItem(position);

            //如果当天有未审核的盘点，不能重复选择
            if(item.getStockDetail().stream().anyMatch(s->s.getStatus()==0)){
                showShort("当天有未审核盘点，不能重复盘点");
                return;
            }

            showStockDialog(item);
        });
        rvContent.setAdapter(inventoryStocktakingAdapter);

        // Each refresh reloads the whole list. Load more is turned off because getStationStock
        // takes no page argument.
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        srlContent.setEnableLoadMore(false);

        btnSubmit.setOnClickListener(v->{
            submit();
        });


        //自动刷新
        srlContent.autoRefresh();

    }

    /**
     * Other users get no dialog and no message.
     */
    private void showStockListDialog(List<InventoryStocktakingHistory> stockDetail) {
        if(!isStationUser()){
            return;
        }
        InventoryStockListDialog dialog=InventoryStockListDialog.newInstance();
        dialog.setData(stockDetail);
        dialog.show(getSupportFragmentManager(),"InventoryStockListDialog");
    }

    /**
     * In batch mode the adapter shows the selection controls, the label changes to cancel, and the
     * submit button appears. Pull-to-refresh is disabled, so a reload cannot replace rows that
     * hold counts entered but not yet submitted.
     */
    private void displayBatch(boolean isBatch) {
        //设置Adapter
        inventoryStocktakingAdapter.setBatch(isBatch);
        tvBatch.setText(isBatch?"取消":"批量盘点");
        srlContent.setEnableRefresh(!isBatch);
        if(isBatch){
            btnSubmit.setVisibility(View.VISIBLE);
        }else{
            btnSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog is prefilled with the goods name and the row's current stockQuantity.
     */
    private void showStockDialog(StationStockInventoryItem item) {
        InventoryStockDialog stockDialog=InventoryStockDialog.newInstance(item.getGoodsName(),item.getStockQuantity());
        stockDialog.setBatch(isBatch);
        stockDialog.setOnInventoryStockDialogListener(new InventoryStockDialog.OnInventoryStockDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(int stockQuantity) {
                // Batch mode changes only the in-memory item and redraws its row; getItemPosition
                // finds the row by the item object. Nothing is sent until submit.
                if(isBatch){
                    item.setStockQuantity(stockQuantity);
                    inventoryStocktakingAdapter.notifyItemChanged(inventoryStocktakingAdapter.getItemPosition(item));
                }else{
                    //设置盘点数量
                    item.setStockQuantity(stockQuantity);
                    //提交盘点
                    InventoryStocktakingForm form=createForm(item);
                    showConfirmStockDialog(form);
                }

            }
        });
        stockDialog.show(getSupportFragmentManager(),"InventoryStockDialog");
    }

    /**
     * Carries over the goods id, name, station id, quantity and stockQuantity. stockQuantity holds
     * the counted value set through the quantity dialog.
     */
    private InventoryStocktakingForm createForm(StationStockInventoryItem item) {
        InventoryStocktakingForm form=new InventoryStocktakingForm();
        form.setGoodsId(item.getGoodsId());
        form.setGoodsName(item.getGoodsName());
        form.setStationID(item.getStationID());
        form.setQuantity(item.getQuantity());
        form.setStockQuantity(item.getStockQuantity());
        return form;
    }

    /**
     * Posts one form only after the user confirms. On success, autoRefresh reloads the list
     * through the refresh listener.
     */
    private void showConfirmStockDialog(InventoryStocktakingForm form) {
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle("温馨提示")
                .setMessage("点击确认提交盘点")
                .setPositive(v -> {
                    showLoading();
                    InventoryModel.getInstance().addInventoryStock(form).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the subscription with the activity lets the activity
                            // keep track of the request while it is running.
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                // Parsed as a plain BaseResult because this single-item path does
                                // not read a failure list.
                                BaseResult result = JSON.parseObject(returnText, BaseResult.class);

                                // The no-login check comes first, so an expired session is handled
                                // before the success flag is looked at.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else if (result.isSuccess()) {
                                    showShort("盘点成功");
                                    srlContent.autoRefresh();
                                } else {
                                    showShort(result.getMessage());
                                }

                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        }
                    });
                })
                .show(getSupportFragmentManager(), "submit");
    }



    /**
     * Builds one form per selected row and posts them together once the user confirms. A null or
     * empty selection stops with a toast and no request is made.
     */
    private void submit() {
        Map<Integer,StationStockInventoryItem> selectData=inventoryStocktakingAdapter.getSelectData();
        if(MapUtils.isEmpty(selectData)){
            showShort("请选择盘点产品");
            return;
        }

        // Forms follow the iteration order of the adapter's selection map.
        List<StationStockInventoryItem> selectList=new ArrayList<>(selectData.values());
        List<InventoryStocktakingForm> forms=new ArrayList<>();
        for(StationStockInventoryItem item:selectList){
            forms.add(createForm(item));
        }

        // Logs the whole batch as JSON before the confirmation dialog appears.
        Timber.i("submit:" + JSON.toJSONString(forms));
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle("温馨提示")
                .setMessage("点击确认提交盘点")
                .setPositive(v -> {
                    showLoading();
                    InventoryModel.getInstance().addInventoryStock(forms).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                // The batch response is parsed with a data list of per-item
                                // failures.
                                StationStockInventoryResult result = JSON.parseObject(returnText, StationStockInventoryResult.class);

                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else if (result.isSuccess()) {
                                    showShort("盘点成功");
                                    // Calls loadData directly rather than autoRefresh. Batch mode
                                    // has pull-to-refresh disabled, and the new rows replace the
                                    // adapter data while batch mode stays on.
                                    loadData();
                                    // Failures are shown on success too, so a partly accepted
                                    // batch still lists the items that were rejected.
                                    showConfirmFailDialog(result.getData());
                                } else {
                                    // When the batch is not accepted, only the failure list is
                                    // shown. If that list is empty, the user sees no message.
                                    showConfirmFailDialog(result.getData());
                                }

                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        }
                    });
                })
                .show(getSupportFragmentManager(), "submit");
    }

    /**
     * A null or empty list shows nothing.
     */
    private void showConfirmFailDialog(List<StationStockInventoryFailItem> data) {
        if(CollectionUtils.isNotEmpty(data)){
            InventoryStockFailDialog dialog=InventoryStockFailDialog.newInstance();
            dialog.setData(data);
            dialog.show(getSupportFragmentManager(),"InventoryStockFailDialog");
        }
    }


    /**
     * onFinish both hides the loading indicator and ends the refresh animation that started this
     * load.
     */
    private void loadData(){
        showLoading();

        InventoryModel.getInstance()
                .getStationStock()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();

                        srlContent.finishRefresh();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationStockInventoryListResult result = JSON.parseObject(returnText, StationStockInventoryListResult.class);

                            if(result.isNoLogin()){
                                noLoginCheck();
                            }else if(result.isSuccess()) {

                                //重新设置新的数据
                                inventoryStocktakingAdapter.setNewInstance(result.getData());

                            }else {
                                showShort(result.getMessage());

                                // The list is cleared on a server error, so the empty view shows
                                // instead of stale stock.
                                inventoryStocktakingAdapter.setNewInstance(null);
                            }
                        }catch (JSONException e){
                            // On a parse failure the adapter keeps its previous rows.
                            showParseFail();
                           e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_stocktaking;
    }

    @Override
    protected String getNavTitle() {
        return "库存盘点";
    }
}
