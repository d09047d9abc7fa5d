/*
 * Form for filing a stock adjustment: the user picks where the stock sits (the station or one
 * delivery worker), whether it is added or subtracted, which material, a quantity and a remark. On
 * open, getSearch fetches the material and worker lists and preselects a material; the worker list
 * is applied only when the worker place is chosen. submit validates the fields, asks for
 * confirmation in a CommonDialog and only then sends stationStockAdjustAdd. On success
 * submitDataCall posts a StationStockAdjustAddEvent, sets a NEED_REFRESH fragment result and
 * closes the activity.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.newui.inventory.event.StationStockAdjustAddEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InventoryAdjustActivity extends BaseActivity {
    private LinearLayout llChangeReason;
    private TextView tvChangeReasonName;
    private RadioGroup rgPlace;
    private RadioButton rbPlaceStation;
    private RadioButton rbPlaceWorker;
    private LinearLayout llStationWorkerDesc;
    private LinearLayout llStationWorker;
    private TextView tvStationWorkerName;
    private RadioGroup rgChangeType;
    private RadioButton rbChangeTypeAdd;
    private RadioButton rbChangeTypeSub;
    private LinearLayout llGoods;
    private TextView tvGoodsName;
    private EditText etQuantity;
    private EditText etMark;
    private Button btnSubmit;
    /**
     * Labels offered by showChangeReasonDialog; the chosen index, not the text, is what gets
     * stored and sent.
     */
    private final String[] CHANGE_REASON = {"库存盘点", "数据盘点"};
    /**
     * -1 stands for no worker; it is reset to -1 when the station place is chosen, and
     * dealStationWorkerList looks for a worker with this id.
     */
    private int mStationWorkerID = -1; // 配送员ID

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryAdjustActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        llChangeReason = findViewById(R.id.llChangeReason);
        tvChangeReasonName = findViewById(R.id.tvChangeReasonName);
        rgPlace = findViewById(R.id.rgPlace);
        rbPlaceStation = findViewById(R.id.rbPlaceStation);
        rbPlaceWorker = findViewById(R.id.rbPlaceWorker);
        llStationWorkerDesc = findViewById(R.id.llStationWorkerDesc);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        rgChangeType = findViewById(R.id.rgChangeType);
        rbChangeTypeAdd = findViewById(R.id.rbChangeTypeAdd);
        rbChangeTypeSub = findViewById(R.id.rbChangeTypeSub);
        llGoods = findViewById(R.id.llGoods);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        etQuantity = findViewById(R.id.etQuantity);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);

        llChangeReason.setOnClickListener(view -> {
        });

        llStationWorker.setOnClickListener(view -> showStationWorkerDialog());

        llGoods.setOnClickListener(view -> showMaterialSelectDialog());


        rgPlace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbPlaceStation:
                        // Choosing the station hides the worker row; selectedWorker itself is left
                        // as is, and submit ignores it for the station place.
                        mStationWorkerID = -1;
                        llStationWorkerDesc.setVisibility(View.GONE);
                        break;
                    case R.id.rbPlaceWorker:
                        llStationWorkerDesc.setVisibility(View.VISIBLE);
                        // Choosing a worker shows the row and applies the fetched list; if
                        // getSearch has not returned yet, stationWorkers is null and nothing is
                        // preselected.
                        dealStationWorkerList(stationWorkers);
                        break;

                }
            }
        });


        tvChangeReasonName.setText("其他");


        btnSubmit.setOnClickListener(view -> submit());


        getSearch();
    }

    /**
     * Index into CHANGE_REASON, sent as the first argument of stationStockAdjustAdd; it stays 0
     * unless showChangeReasonDialog picks another entry.
     */
    private int mSelectChangeType = 0; //盘点理由

    private void showChangeReasonDialog() {

        // The lambda parameter shadows the field of the same name, so this.mSelectChangeType is
        // needed to store the picked index; the field's current value is also passed in as the
        // item checked when the list opens.
        new XPopup.Builder(getThis())
                .asCenterList("请选择转入类型", CHANGE_REASON, null
                        , mSelectChangeType, (mSelectChangeType, s) -> {
                            tvChangeReasonName.setText(s);
                            this.mSelectChangeType = mSelectChangeType;
                        }).show();


    }

    /**
     * Set by dealMaterialList or by the material dialog; submit refuses to proceed while it is
     * null.
     */
    private StationMaterial selectedMaterial;           //选中的物资
    private List<StationMaterial> materialList;         //物资列表
    /**
     * Set by dealStationWorkerList or by the worker dialog; only read by submit when the worker
     * place is checked.
     */
    private StationWorker selectedWorker;               //选中的配送员
    private List<StationWorker> stationWorkers;         //配送员列表

    /**
     * 显示物资选择对话框
     */
    private void showMaterialSelectDialog() {
        // Opens the material picker with the current selection checked.
        MaterialSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setList(materialList)
                .setSingleSelect()
                .setSelect(selectedMaterial)
                .setOnSelectListener((fragment, itemList) -> {
                    // The loop leaves the last value of the result map in selectedMaterial; with
                    // single select that is the one chosen item.
                    for (StationMaterial item : itemList.values()) {
                        selectedMaterial = item;
                    }
                    tvGoodsName.setText(selectedMaterial.getGoodsName());
                })
                .setTitle("请选择物资")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    /**
     * 显示配送员列表对话框
     */
    private void showStationWorkerDialog() {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(stationWorkers)
                .setSelect(selectedWorker)
                .setOnSelectListener((fragment, itemList) -> {
                    // Same pattern as the material picker: the last value of the result map
                    // becomes selectedWorker.
                    for (StationWorker item : itemList.values()) {
                        selectedWorker = item;
                    }
                    tvStationWorkerName.setText(selectedWorker.getName());
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    /**
     * 提交数据
     */
    private void submit() {
        // 数量
        String strQuantity = getTextString(etQuantity);
        if (StringUtils.isEmpty(strQuantity)) {
            showShort("请输入数量！");
            return;
        }
        // isDigitsOnly rejects signs and decimals such as "-3" or "1.5", and the > 0 test rejects
        // "0" or "000"; "12" passes and is sent as 12.
        if (!TextUtils.isDigitsOnly(strQuantity) || Integer.parseInt(strQuantity) <= 0) {
            showShort("请输入有效数量！");
            return;
        }
        // 物资
        if (selectedMaterial == null) {
            showShort("请选择物资!");
            return;
        }
        int quantity = Integer.parseInt(strQuantity);
        // Anything other than the add button being checked maps to 2; place likewise is 1 for the
        // station and 2 otherwise.
        int changeType = rgChangeType.getCheckedRadioButtonId() == R.id.rbChangeTypeAdd ? 1 : 2;
        int place = rgPlace.getCheckedRadioButtonId() == R.id.rbPlaceStation ? 1 : 2;
        int stationWorkerID;
        // The station place sends -1 as the worker id, the same no-worker value that
        // mStationWorkerID uses.
        if (rgPlace.getCheckedRadioButtonId() == R.id.rbPlaceStation) {
            stationWorkerID = -1;
        } else {
            if (selectedWorker == null) {
                showShort("请选择配送员");
                return;
            } else {
                stationWorkerID = selectedWorker.getId();
            }
        }
        String goodsID = selectedMaterial.getGoodsID();
        String remark = getTextString(etMark);
        if (StringUtils.isEmpty(remark)) {
            showShort("请输入备注");
            return;
        }

        // All values sent are fixed in final locals before the dialog opens, so edits made while
        // it is showing are not sent.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    // The request is created only when the user confirms; cancelling sends
                    // nothing.
                    InventoryModel.getInstance().stationStockAdjustAdd(
                            mSelectChangeType,
                            place,
                            stationWorkerID,
                            changeType,
                            goodsID,
                            quantity,
                            remark
                    ).subscribe(
                            new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    submitDataCall(returnText);
                                }
                            }
                    );
                }).show(getSupportFragmentManager(), "CommonDialog");
    }


    /**
     * 提交数据返回
     */
    private void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        } else {
            try {
                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                    return;
                }
                if (result.isSuccess()) {
                    showShort("保存成功！");
                    // Listeners for StationStockAdjustAddEvent are told a new adjustment exists;
                    // the empty bundle under NEED_REFRESH goes to any result listener registered
                    // on this activity's fragment manager before the activity closes.
                    EventBus.getDefault().post(new StationStockAdjustAddEvent());

                    Bundle bundle = new Bundle();
                    getSupportFragmentManager().setFragmentResult("NEED_REFRESH", bundle);
                    finish();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取查询列表
     */
    private void getSearch() {
        Timber.i("getSearch");
        InventoryModel.getInstance().getStationStockListSearch()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }


                    @Override
                    public void onNext(String s) {
                        try {
                            StationStockListSearchResult result = JSON.parseObject(s, StationStockListSearchResult.class);
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else if (result.isSuccess()) {
                                materialList = result.getResultArr();
                                dealMaterialList(materialList);

                                // The worker list is only stored here; dealStationWorkerList runs
                                // later from the place listener.
                                stationWorkers = result.getStationWorkerArr();
                            } else {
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
     * 比较配送员列表
     */
    private void dealStationWorkerList(List<StationWorker> stationWorkers) {
        if (CollectionUtils.isNotEmpty(stationWorkers)) {
            for (StationWorker item : stationWorkers) {
                if (item.getId() == mStationWorkerID) {
                    selectedWorker = item;
                    tvStationWorkerName.setText(item.getName());
                    break;
                }
            }

            if (selectedWorker == null) {
                selectedWorker = stationWorkers.get(0);
                tvStationWorkerName.setText(selectedWorker.getName());
            }
        }
    }

    /***
     * 比较物资列表
     */
    private void dealMaterialList(List<StationMaterial> materialList) {
        if (CollectionUtils.isNotEmpty(materialList)) {
            for (StationMaterial item : materialList) {
                if (StringUtils.equals(item.getGoodsID(), mGoodsId)) {
                    selectedMaterial = item;
                    tvGoodsName.setText(item.getGoodsName());
                    break;
                }
            }

            if (selectedMaterial == null) {
                selectedMaterial = materialList.get(0);
                tvGoodsName.setText(selectedMaterial.getGoodsName());
            }
        }
    }


    private String mGoodsId;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust;
    }

}
