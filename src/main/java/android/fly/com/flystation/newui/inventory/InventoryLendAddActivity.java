/*
 * Lets the user move stock from this station to another station, which is picked through
 * StationSearchActivity and reported back as a StationSearchEvent. Pull-to-refresh loads the whole
 * goods list in one request. In normal mode, tapping a row asks for a quantity and submits that
 * one item at once. In batch mode, tapping a row only edits its quantity, the check icon toggles
 * selection, and the confirm button submits every selected item. Every submission goes through
 * lendsAdd, which closes the screen on success.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationStockLendGoodsListItem;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockLendGoodsListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryLendAddAdapter;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryLendAddActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private SettingBar sbStation;
    private InventoryLendAddAdapter inventoryLendAddAdapter;
    private TextView tvBatch;
    /**
     * False means normal mode, where a tap submits one item straight away; the batch button flips
     * it and passes it to the adapter.
     */
    private boolean mBatch = false;

    /**
     * Progress popup shown during submission, built on first use by showCheckLoading and reused
     * after that.
     */
    private LoadingPopupView checkLoadingPopupView;

    /**
     * Target station for the transfer; both values stay unset until a StationSearchEvent arrives,
     * and the empty-name checks block any submission until then.
     */
    private int toStationID;
    private String toStationName;

    /**
     * Delivered on the main thread, so it can update the SettingBar directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationSelect(StationSearchEvent event) {
        toStationID = event.getStationId();
        toStationName = event.getStationName();
        sbStation.setRightText(toStationName);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryLendAddActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_lend_add;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        rvContent=findViewById(R.id.rvContent);
        srlContent=findViewById(R.id.srlContent);
        btnConfirm=findViewById(R.id.btnConfirm);
        tvBatch=findViewById(R.id.tvBatch);

        sbStation=findViewById(R.id.sbStation);

        // The chosen station does not come back as an activity result; it arrives through
        // onStationSelect.
        sbStation.setOnClickListener(v->{
            StationSearchActivity.start(getThis());
        });

        tvBatch.setOnClickListener(v->{
            mBatch=!mBatch;
            // The button label switches between the cancel text and the batch-transfer text to
            // match the mode just entered.
            tvBatch.setText(mBatch?"取消":"批量调拨");
            inventoryLendAddAdapter.setBatch(mBatch);
        });

        inventoryLendAddAdapter =new InventoryLendAddAdapter();

        // Taps are checked in this order: a target station must be chosen, the row must have stock
        // above zero, and only then does the mode pick the dialog.
        inventoryLendAddAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(StringUtils.isEmpty(toStationName)){
                showShort("请选择调拨水站！");
                return;
            }
            StationStockLendGoodsListItem item= inventoryLendAddAdapter.getItem(position);
            if(item.getStockNum()<=0){
                showShort("库存数量为0，请先去领料");
                return;
            }
            // In batch mode a tap only records a quantity on the item; nothing is sent until the
            // confirm button is used.
            if(inventoryLendAddAdapter.isBatch()){
                showNumInputDialog(item,position);
                return;
            }
            showLendAddDialog(item);
        });

        // Registers the check icon, so taps on it reach the child-click listener below instead of
        // the row listener.
        inventoryLendAddAdapter.addChildClickViewIds(R.id.ivCheck);

        inventoryLendAddAdapter.setOnItemChildClickListener((adapter,view,position)->{
            StationStockLendGoodsListItem item=inventoryLendAddAdapter.getItem(position);
            // Rows with zero or negative stock cannot be selected, the same rule the row tap
            // applies.
            if(item.getStockNum()<=0){
                showShort("库存数量为0，请先去领料");
                return;
            }
            inventoryLendAddAdapter.toggleSelect(position);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(inventoryLendAddAdapter);

        inventoryLendAddAdapter.setEmptyView(getEmptyView());

        btnConfirm.setOnClickListener(v->{
            if(StringUtils.isEmpty(toStationName)){
                showShort("请选择调拨水站！");
                return;
            }
            // The selection is held by the adapter as a map with Integer keys; only its values are
            // submitted.
            Map<Integer,StationStockLendGoodsListItem> checkMap= inventoryLendAddAdapter.getSelectData();
            List<StationStockLendGoodsListItem> checkList=new ArrayList<>(checkMap.values());
            // An empty selection stops the flow here, before any quantity is checked.
            if(CollectionUtils.isEmpty(checkList)){
                showShort("请选择商品！");
                return;
            }
            showConfirmDialog(checkList);
        });

        // Each refresh reloads the full list, and load-more is turned off because the request
        // takes no page number.
        srlContent.setOnRefreshListener(refreshLayout -> loadCollectionInfoData());
        // autoRefresh fires the refresh listener, which performs the first load when the screen
        // opens.
        srlContent.autoRefresh();
        srlContent.setEnableLoadMore(false);
    }

    /**
     * Checks every selected item before asking for confirmation, and stops at the first bad one
     * with its name. For example, stock 5 with quantity 0 fails the first test, and quantity 6
     * fails the second; only quantities from 1 to 5 pass.
     */
    private void showConfirmDialog(List<StationStockLendGoodsListItem> checkList){
        for(StationStockLendGoodsListItem item:checkList){
            if(item.getQuantity()<=0){
                showShort(item.getName()+"的调拨数量小于等于0，请检查后提交");
                return;
            }
            if(item.getQuantity()>item.getStockNum()){
                showShort(item.getName() +"的调拨数量大于库存数量，请检查后提交");
                return;
            }
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确定要调拨商品吗？")
                .setPositive(dialog -> {
                    lendsAdd(checkList);
                })
                .show(getSupportFragmentManager(),"CommonDialog");
    }

    /**
     * Normal-mode path: asks for a quantity and submits only this item. Auto-dismiss is off, so
     * the dialog stays open after a failed check and closes only once the input passes.
     */
    private void showLendAddDialog(StationStockLendGoodsListItem item){
        CommonInputDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确定要调拨商品【" + item.getName() + "】吗？")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(5)
                .setAutoDismiss(false)
                .setHintMessage("请输入调拨数量")
                .setPositive((text,dialog)->{
                    if(StringUtils.isEmpty(text)){
                        showShort("请输入调拨数量");
                        return;
                    }
                    // The input is limited to digits and at most 5 characters, so the value is at
                    // most 99999 and fits in an int.
                    int quantity=Integer.parseInt(text);
                    if(quantity<=0){
                        showShort("请输入正确的调拨数量");
                        return;
                    }
                    if(quantity>item.getStockNum()){
                        showShort("调拨数量不能大于当前库存数"+item.getStockNum());
                        return;
                    }
                    dialog.dismiss();
                    // The quantity is written onto the item itself, because lendsAdd sends the
                    // items as they are.
                    item.setQuantity(quantity);
                    lendsAdd(Collections.singletonList(item));
                })
                .setNegative(DialogFragment::dismiss)
                .show(getSupportFragmentManager(),"CommonInputDialog");
    }

    /**
     * Batch-mode path: pre-fills the item's current quantity and stores the new value on the item,
     * without selecting it or submitting anything.
     */
    private void showNumInputDialog(StationStockLendGoodsListItem item,int position){
        CommonInputDialog.newInstance()
                .setTitle("调拨数量")
                .setInputMessage(String.valueOf(item.getQuantity()))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(5)
                .setAutoDismiss(false)
                .setHintMessage("请输入调拨数量")
                .setNegative(DialogFragment::dismiss)
                .setPositive((text,dialog)->{
                    if(StringUtils.isEmpty(text)){
                        showShort("请输入调拨数量");
                        return;
                    }
                    // Uses the same range rule as the single-item dialog: at least 1 and no more
                    // than the item's stock.
                    if(Integer.parseInt(text)<=0){
                        showShort("请输入正确的调拨数量");
                        return;
                    }
                    if(Integer.parseInt(text)>item.getStockNum()){
                        showShort("调拨数量不能大于当前库存数"+item.getStockNum());
                        return;
                    }
                    dialog.dismiss();

                    item.setQuantity(Integer.parseInt(text));

                    // Redraws only this row, so the new quantity shows up.
                    inventoryLendAddAdapter.notifyItemChanged(position);
                })
                .show(getSupportFragmentManager(),"CommonInputDialog");
    }

    /**
     * Fetches the goods list and replaces the adapter data when the response succeeds. A failed
     * response leaves the current list unchanged and shows no message; only a parse error shows a
     * message.
     */
    private void loadCollectionInfoData() {
        showLoading();
        InventoryModel.getInstance().getLendGoodsList()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the subscription to the activity's disposable tracking.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish stops both the refresh indicator and the loading view, whatever
                        // the result.
                        srlContent.finishRefresh();
                        hideLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try{
                            StationStockLendGoodsListResult result= JSON.parseObject(returnText,StationStockLendGoodsListResult.class);
                            if(result.isSuccess()){
                                inventoryLendAddAdapter.setNewInstance(result.getData());
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });
    }

    /**
     * Sends the target station and the items, with their quantities, in one request. The progress
     * popup covers the screen until onFinish.
     */
    private void lendsAdd(List<StationStockLendGoodsListItem> checkList) {
        showCheckLoading();
        InventoryModel.getInstance().lendAdd(toStationID,toStationName,checkList)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideCheckLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try{
                            CommonResult result= JSON.parseObject(returnText,CommonResult.class);
                            // Success closes the screen. Failure keeps it open: a not-logged-in
                            // result goes to noLoginCheck, and any other failure shows the server
                            // message.
                            if(result.isSuccess()){
                                showShort("调拨成功！");
                                finish();
                            }else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                }else{
                                    showShort(result.getMessage());
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Builds the popup once with back-press dismissal off, so the user cannot close it during the
     * request. Later calls reset its style and show the same instance again.
     */
    protected void showCheckLoading(){
        if(checkLoadingPopupView==null){
            checkLoadingPopupView=(LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("正在提交", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        checkLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoadingPopupView.show();
    }
    /**
     * Safe to call before any submission: it does nothing while the popup has never been built.
     */
    protected void hideCheckLoading(){
        if(checkLoadingPopupView!=null){
            checkLoadingPopupView.dismiss();
        }
    }
}
