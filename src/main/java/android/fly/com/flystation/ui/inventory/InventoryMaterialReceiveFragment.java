/*
 * Lets a user pick a delivery worker, build a list of materials with quantities, and submit them
 * as a stock add for that worker. initViews wires the list and buttons and calls loadMaterial.
 * loadMaterial fetches the material catalogue and the worker list, selects the first worker and
 * then loads that worker's stock detail. getStationWorkerStockDetail rebuilds the adapter rows
 * through createDefaultReceiveData. Rows can be added from the catalogue, deleted, or opened in
 * the scan screen through a sticky event. submit checks the rows, the worker and, for some users,
 * a DingTalk clock-in record before a confirmation dialog sends the request.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationStockDetailResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.model.CommonModel;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.InventoryMaterialScanActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReceiveMaterialAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.newui.inventory.event.StationMaterialDetailsEvent;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InventoryMaterialReceiveFragment extends BaseFragment {

    /**
     * Fixed materials with goods IDs 1, 3 and 5. Every list that createDefaultReceiveData returns
     * holds a row with each of these IDs.
     */
    private StationMaterial RETURN_TYPE_MATERIAL_FLY;
    private StationMaterial RETURN_TYPE_MATERIAL_SZSX;
    private StationMaterial RETURN_TYPE_MATERIAL_XFL;
    private LinearLayout llStationWorker;
    private TextView tvStationWorkerName;
    private ImageView ivStationWorkerName;
    private RecyclerView rvMaterial;
    private AppCompatButton tvGoodsAdd;
    private Button btnConfirm;
    private LoadingPopupView loadingReceivePopupView;
    /**
     * Catalogue filled by loadMaterial; the add dialog offers those entries from it that aren't
     * already rows.
     */
    private List<StationMaterial> mStationMaterials;
    /**
     * Rows for the selected worker taken from the stock detail reply; they seed the adapter.
     */
    private List<StationMaterial> mDefaultReceiveList;
    private List<StationWorker> mStationWorkers;
    /**
     * The selected worker; scanning and submitting are refused while it is null.
     */
    private StationWorker mCurrentStationWorker;
    private static InventoryReceiveMaterialAdapter inventoryReceiveMaterialAdapter;

    public static InventoryMaterialReceiveFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialReceiveFragment fragment = new InventoryMaterialReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public InventoryMaterialReceiveFragment(){

        RETURN_TYPE_MATERIAL_FLY = new StationMaterial("1", "飞龙雨", "1", 1);
        RETURN_TYPE_MATERIAL_SZSX = new StationMaterial("3", "山知水心", "1", 1);
        RETURN_TYPE_MATERIAL_XFL = new StationMaterial("5", "小飞龙", "1", 1);
    }

    @Override
    protected void initViews(View rootView) {
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        ivStationWorkerName = findViewById(R.id.ivStationWorkerName);
        rvMaterial = findViewById(R.id.rvMaterial);
        tvGoodsAdd = findViewById(R.id.tvGoodsAdd);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Only station users can change the worker. For other users the selector is disabled, and
        // getStationWorkerStockDetail queries the current user instead.
        if (isStationUser()) {
            ivStationWorkerName.setVisibility(View.VISIBLE);
            llStationWorker.setEnabled(true);
        } else {
            llStationWorker.setEnabled(false);
            ivStationWorkerName.setVisibility(View.GONE);
        }

        inventoryReceiveMaterialAdapter = new InventoryReceiveMaterialAdapter(getRowUser());
        inventoryReceiveMaterialAdapter.addChildClickViewIds(R.id.ivDelete, R.id.tvScanReceive);
        inventoryReceiveMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationMaterial deleteMaterial = (StationMaterial) adapter.getItem(position);
            if (view.getId() == R.id.ivDelete) {
                showDeleteGoodsDialog(deleteMaterial);
            } else if (view.getId() == R.id.tvScanReceive) {
                if(mCurrentStationWorker == null){
                    showShort("请先选择送水员");
                    return;
                }
                // Posted as sticky before the scan activity starts, so the material and worker are
                // still there for it after it starts and subscribes.
                EventBus.getDefault().postSticky(new StationMaterialDetailsEvent(deleteMaterial, mCurrentStationWorker));
                InventoryMaterialScanActivity.start(getThis());
            }
        });
        rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMaterial.setAdapter(inventoryReceiveMaterialAdapter);
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(btnConfirm);
            submit();
        });
        tvGoodsAdd.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showAddGoodsDialog();
        });
        llStationWorker.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(tvStationWorkerName);
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });
        loadMaterial();
    }

    private void showChangeStationWorkerDialog(StationWorker current) {
        StationWorkerSelectDialog
                .newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(current)
                .setOnSelectListener((dialog, select) -> {
                    // The last worker in the selection wins. An empty selection keeps the previous
                    // worker, whose stock is still reloaded below.
                    for (StationWorker stationWorker : select.values()) {
                        mCurrentStationWorker = stationWorker;
                        tvStationWorkerName.setText(mCurrentStationWorker.getName());
                    }
                    if (mCurrentStationWorker != null) {
                        // Reloading the detail replaces the adapter rows with the defaults for
                        // that worker.
                        getStationWorkerStockDetail(mCurrentStationWorker.getId());
                    }
                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }


    /**
     * Validates the rows and builds the request forms. Example: rows with quantities 2, 0 and 5
     * give two forms, for 2 and 5, and the zero row is skipped. A row with -1 stops the whole
     * submit, after earlier rows already had their quantity written.
     */
    private void submit() {
        List<StationMaterialForm> stationMaterials = new ArrayList<>();
        for (StationMaterial receiveMaterial : inventoryReceiveMaterialAdapter.getData()) {
            int receiveNum = receiveMaterial.getQuantityTemp();
            StationMaterialForm form = new StationMaterialForm();
            form.setGoodsID(Integer.parseInt(receiveMaterial.getGoodsID()));
            form.setQuantity(receiveNum);
            form.setIsBucket(0);
            // Writes the entered amount back to quantity, so createDefaultReceiveData can copy it
            // into quantityTemp again when the rows are rebuilt.
            receiveMaterial.setQuantity(receiveNum);
            if (receiveNum > 0) {
                stationMaterials.add(form);
            } else if (receiveNum < 0) {
                showShort("物资数量不能小于0!");
                return;
            }
        }
        // An empty form list means every row was zero or there were no rows.
        if (CollectionUtils.isEmpty(stationMaterials)) {
            showShort("物资数量不能小于0！");
            return;
        }
        if(mCurrentStationWorker == null){
            showShort("配送员信息不能为空!");
            return;
        }
        int stationWorkerId = mCurrentStationWorker.getId();
        String dingTalkUserId = SPHelper.getDingTalkUserId();
        String dingTalkToken = SPHelper.getDingTalkToken();
        //非站点人员且已绑定钉钉时，按库存设置校验打卡
        if (!isStationUser() && !StringUtils.isEmpty(dingTalkUserId)){
            // The clock-in check is made only when a stock control setting exists and its in-stock
            // flag is 1; otherwise submission goes straight on.
            if(StationUtils.getStockControlSetting() != null && StationUtils.getStockControlSetting().getInStockOperate() == 1 ){
                CommonModel.getInstance().getDingTalkRecord(mCompositeDisposable, 5, dingTalkUserId, dingTalkToken,
                        new OnResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean returnText) {
                        // Only a true reply goes on to the confirmation dialog. A false reply or a
                        // failure shows a message, and nothing is sent.
                        if (returnText) {
                            submit(stationMaterials, stationWorkerId);
                        } else {
                            showNoteMessage("请先到打卡机打卡");
                        }
                    }
                    @Override
                    public void onFail(String errorMsg) {
                        showNoteMessage(errorMsg);
                    }
                });
            }else{
                submit(stationMaterials, stationWorkerId);
            }
        }else{
            submit(stationMaterials, stationWorkerId);
        }
    }

    /**
     * The forms were built in the first pass, so the request sends exactly what was validated,
     * even if rows change while the dialog is open.
     */
    private void submit(List<StationMaterialForm> stationMaterials, int stationWorkerId) {
        Timber.e("submitDataCall#stationWorkerId:" + stationWorkerId);
        Timber.e("submitDataCall:" + JSON.toJSONString(stationMaterials));
        CommonDialog.newInstance()

                .setTitle("操作提示")
                .setMessage("确认领料？")
                .setPositive(dialog -> {
                    showReceiveLoading();
                    // The loading popup stays up until the reply arrives. It is hidden before the
                    // reply is parsed, whatever the outcome.
                    InventoryModel.getInstance().stationWorkerStockAdd(2, stationWorkerId, stationMaterials, response -> {
                        hideReceiveLoading();
                        submitDataCall(response);
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    private void submitDataCall(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        } else {
            try {
                BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                if (result.isSuccess()) {
                    showLong("领料成功");
                    // On success the fragment closes. A failure leaves the rows in place so the
                    // user can try again.
                    closeFragment();
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        }
    }

    private void showDeleteGoodsDialog(StationMaterial material) {
        CommonDialog.newInstance()

                .setTitle("操作提示").setMessage("确认删除当前物资？")
                .setPositive(dialog -> {
                    // Removal happens only after confirmation. The material can be added back
                    // through the add dialog if it is in the catalogue and not of goods type 3 or
                    // 4.
                    inventoryReceiveMaterialAdapter.remove(material);
                }).show(getParentFragmentManager(), "delete:");
    }

    private void showAddGoodsDialog() {
        // Selectable entries exclude the current rows, so an empty result means every eligible
        // catalogue material is already listed.
        List<StationMaterial> selectable = createSelectReceiveData();
        if (CollectionUtils.isEmpty(selectable)) {
            showShort("没有多余物资可选了！");
            return;
        }
        MaterialSelectDialog
                .newInstance()
                .setAutoDismiss(true)
                .setList(selectable)
                .setSelect(inventoryReceiveMaterialAdapter.getData())
                .setOnSelectListener((dialog, select) -> {
                    for (StationMaterial material : select.values()) {
                        // New rows start with quantity 0.
                        material.setQuantity(0);
                        inventoryReceiveMaterialAdapter.addData(material);
                    }
                })
                .setTitle("请选择物资")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Matches by goods ID, not by object equality, and drops goods types 3 and 4. Because a
     * HashSet is used, the returned order isn't the catalogue order. A null catalogue gives an
     * empty list.
     */
    private List<StationMaterial> createSelectReceiveData() {
        Set<StationMaterial> res = new HashSet<>();
        if (mStationMaterials == null) {
            return new ArrayList<>(res);
        }
        for (StationMaterial material : mStationMaterials) {
            Timber.i(JSON.toJSONString(material));
            boolean find = false;
            for (StationMaterial itemMaterial : inventoryReceiveMaterialAdapter.getData()) {
                if (itemMaterial.getGoodsID().equals(material.getGoodsID())) {
                    find = true;
                    break;
                }
            }
            if (!find && material.getGoodsType() != 3 && material.getGoodsType() != 4) {
                res.add(material);
            }
        }
        return new ArrayList<>(res);
    }

    public void loadMaterial() {
        // Without a connection nothing is requested, and the rows stay as they are.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        InventoryModel.getInstance().getStationStockListSearch(callback -> {
            if (!TextUtils.isEmpty(callback)) {
                //请求成功
                StationStockListSearchResult result = JSON.parseObject(callback, StationStockListSearchResult.class);

                if (result.isSuccess()) {
                    mStationMaterials = result.getResultArr();
                    mStationWorkers = result.getStationWorkerArr();
                    // The first worker is selected by default. With no workers, the name text is
                    // left unchanged and no detail load happens.
                    mCurrentStationWorker = CollectionUtils.isEmpty(mStationWorkers) ? null : mStationWorkers.get(0);
                    if (mCurrentStationWorker != null) {
                        tvStationWorkerName.setText(mCurrentStationWorker.getName());

                        // An empty catalogue stops here, so the worker's stock detail is not
                        // loaded.
                        if (this.mStationMaterials == null || mStationMaterials.isEmpty()) {
                            return;
                        }
                        getStationWorkerStockDetail(mCurrentStationWorker.getId());
                    }
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } else {
                showNetworkFail();
            }
        });
    }

    private void getStationWorkerStockDetail(int stationWorkerId) {
        // Non-station users always load their own stock, whatever worker id is passed in.
        if(!isStationUser()){
            stationWorkerId = getCurrentUerId();
        }
        InventoryModel.getInstance().getStationStockDetail(stationWorkerId, callback -> {
            if (!TextUtils.isEmpty(callback)) {
                //请求成功
                StationStockDetailResult result = JSON.parseObject(callback, StationStockDetailResult.class);
                if (result.isSuccess()) {
                    mDefaultReceiveList = result.getResultOutArr();
                    // setNewInstance replaces all rows with the rebuilt list.
                    inventoryReceiveMaterialAdapter.setNewInstance(createDefaultReceiveData());
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } else {
                showLong("网络加载失败，请稍后再试！");
            }
        });
    }

    /**
     * Builds the default receive rows in server order (a LinkedHashSet keeps that order). Rows
     * already in the adapter are kept once; goods types 3 and 4 are left out. The three fixed
     * materials are then added unless their goods ID is already present.
     */
    private List<StationMaterial> createDefaultReceiveData() {
        Set<StationMaterial> res = new LinkedHashSet<>();
        for (StationMaterial material : mDefaultReceiveList) {
            Timber.i(JSON.toJSONString(material));
            boolean find = false;
            for (StationMaterial itemMaterial : inventoryReceiveMaterialAdapter.getData()) {
                // Runs for every adapter row on each outer pass. It copies quantity, as written by
                // submit, into quantityTemp, which is the value submit reads.
                itemMaterial.setQuantityTemp(itemMaterial.getQuantity());
                if (itemMaterial.getGoodsID().equals(material.getGoodsID())) {
                    find = true;
                }
            }
            // A material is dropped only when both an adapter row and an earlier entry in res
            // share its goods ID. Server duplicates are therefore kept when no adapter row
            // matches.
            if (!(find && contains(res, material)) && material.getGoodsType() != 3 && material.getGoodsType() != 4) {
                res.add(material);
            }
        }
        // Example: with no eligible server rows, the result is exactly the three fixed materials
        // in the order 1, 3, 5. Server rows with IDs 1 and 7 give 1, 7, 3, 5.
        if (res.isEmpty()) {
            List<StationMaterial> temp = new ArrayList<>();
            temp.add(RETURN_TYPE_MATERIAL_FLY);
            temp.add(RETURN_TYPE_MATERIAL_SZSX);
            temp.add(RETURN_TYPE_MATERIAL_XFL);
            return temp;
        } else {
            if (!contains(res, RETURN_TYPE_MATERIAL_FLY)) {
                res.add(RETURN_TYPE_MATERIAL_FLY);
            }
            if (!contains(res, RETURN_TYPE_MATERIAL_SZSX)) {
                res.add(RETURN_TYPE_MATERIAL_SZSX);
            }
            if (!contains(res, RETURN_TYPE_MATERIAL_XFL)) {
                res.add(RETURN_TYPE_MATERIAL_XFL);
            }
        }
        return new ArrayList<>(res);
    }

    /**
     * Linear scan by goods ID; returns false for a null or empty set.
     */
    private boolean contains(Set<StationMaterial> res, StationMaterial material) {
        if (res != null && !res.isEmpty()) {
            for (StationMaterial itemMaterial : res) {
                if (itemMaterial.getGoodsID().equals(material.getGoodsID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The popup is built once and then reused, and a back press doesn't dismiss it.
     */
    protected void showReceiveLoading() {
        if (loadingReceivePopupView == null) {
            loadingReceivePopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("领料中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingReceivePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingReceivePopupView.show();
    }

    protected void hideReceiveLoading() {
        if (loadingReceivePopupView != null) {
            loadingReceivePopupView.dismiss();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_receive;
    }
}
