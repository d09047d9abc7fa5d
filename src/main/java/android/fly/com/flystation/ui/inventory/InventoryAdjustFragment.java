/*
 * Collects one stock adjustment and sends it to the server. On opening, getSearch loads the
 * material and delivery-worker lists and preselects a material. The worker row appears only when
 * the worker place is chosen, and a worker is then preselected from the loaded list. The selection
 * dialogs write into selectedMaterial and selectedWorker, which submit reads together with the
 * radio groups and text fields. After validation and a confirmation dialog, the request goes
 * through InventoryModel, and submitDataCall handles the reply, notifying listeners and closing
 * the fragment on success.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.InventoryModel;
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InventoryAdjustFragment extends BaseFragment {
    private LinearLayout llMain;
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
     * Filled by getSearch. Both stay null until that request succeeds, and each dialog shows
     * whatever these hold when it opens.
     */
    private List<StationMaterial> materialList;
    private List<StationWorker> stationWorkers;

    /**
     * The current choices read by submit. A material is always required; a worker is required only
     * when the worker place is checked.
     */
    private StationMaterial selectedMaterial;
    private StationWorker selectedWorker;

    /**
     * Preferred ids for preselection: dealMaterialList looks for mGoodsId and
     * dealStationWorkerList for mStationWorkerID, where -1 means no worker.
     */
    private String mGoodsId;
    private int mStationWorkerID = -1;

    /**
     * Item labels for the reason picker; the chosen index is kept in mSelectChangeType.
     */
    private final String[] CHANGE_REASON = {"库存盘点", "数据盘点"};

    /**
     * Sent as the first argument of stationStockAdjustAdd. It stays 0 unless the reason picker
     * changes it.
     */
    private int mSelectChangeType = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust;
    }

    @Override
    protected void initViews(View root) {
        llMain = findViewById(R.id.llMain);
        llMain.setOnClickListener(view -> {
        });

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

        llStationWorker.setOnClickListener(view -> {
            showStationWorkerDialog();
        });

        llGoods.setOnClickListener(view -> {
            showMaterialSelectDialog();
        });

        // Switching to the station clears the preferred worker id and hides the worker row but
        // keeps selectedWorker, so switching back to the worker place reuses the earlier choice.
        // If the lists have not loaded yet, nothing is preselected.
        rgPlace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbPlaceStation:
                        mStationWorkerID = -1;
                        llStationWorkerDesc.setVisibility(View.GONE);
                        break;
                    case R.id.rbPlaceWorker:
                        llStationWorkerDesc.setVisibility(View.VISIBLE);
                        dealStationWorkerList(stationWorkers);
                        break;
                }
            }
        });

        tvChangeReasonName.setText("其他");

        btnSubmit.setOnClickListener(view -> {
            submit();
        });
        getSearch();
    }

    private void showChangeReasonDialog() {
        // The lambda's first parameter, the chosen index, shadows the field, so the explicit this
        // is needed when storing it.
        new XPopup.Builder(getContext()).asCenterList("请选择转入类型", CHANGE_REASON, null, mSelectChangeType, (mSelectChangeType, s) -> {
            tvChangeReasonName.setText(s);
            this.mSelectChangeType = mSelectChangeType;
        }).show();
    }

    private void showMaterialSelectDialog() {
        // In single-select mode the returned map holds the chosen entry. The loop leaves
        // selectedMaterial at the last value it visits, and the label is refreshed from it.
        MaterialSelectDialog.newInstance().setAutoDismiss(true).setList(materialList).setSingleSelect().setSelect(selectedMaterial).setOnSelectListener((fragment, stringStationMaterialHashMap) -> {
            Set<Map.Entry<Integer, StationMaterial>> entries = stringStationMaterialHashMap.entrySet();
            Iterator<Map.Entry<Integer, StationMaterial>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, StationMaterial> next = iterator.next();
                selectedMaterial = next.getValue();
            }
            tvGoodsName.setText(selectedMaterial.getGoodsName());
        }).setTitle("请选择物资").show(getParentFragmentManager(), "SingleSelectDialog");
    }

    private void showStationWorkerDialog() {
        // Works like the material dialog: the last entry in the returned map becomes
        // selectedWorker and its name is shown.
        StationWorkerSelectDialog.newInstance().setAutoDismiss(true).setSingleSelect().setList(stationWorkers).setSelect(selectedWorker).setOnSelectListener((fragment, stationWorkerHashMap) -> {
            Set<Map.Entry<Integer, StationWorker>> entries = stationWorkerHashMap.entrySet();
            Iterator<Map.Entry<Integer, StationWorker>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, StationWorker> next = iterator.next();
                selectedWorker = next.getValue();
            }
            tvStationWorkerName.setText(selectedWorker.getName());
        }).setTitle("请选择配送员").show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Validates in a fixed order and stops at the first problem with a toast: quantity present,
     * quantity a positive whole number, material chosen, worker chosen when needed, remark
     * present. Only then is the confirmation shown, and the request is sent only if the user
     * confirms.
     */
    private void submit() {
        String quantity = getTextString(etQuantity);
        if (StringUtils.isEmpty(quantity)) {
            showShort("请输入数量！");
            return;
        }
        // isDigitsOnly rejects signs and decimal points, so "12" passes while "-3" and "1.5" are
        // refused. "0" passes that check but fails the greater-than-zero test.
        if (!TextUtils.isDigitsOnly(quantity) || Integer.parseInt(quantity) <= 0) {
            showShort("请输入有效数量！");
            return;
        }

        if (selectedMaterial == null) {
            showShort("请选择物资!");
            return;
        }

        int q = Integer.parseInt(quantity);
        // An unchecked group returns -1, which falls into the else branch. So no change type
        // counts as subtract, and below, no place counts as the worker case.
        int rbChangeType = rgChangeType.getCheckedRadioButtonId();
        // 1 = add, 2 = subtract
        int changeType = rbChangeType == R.id.rbChangeTypeAdd ? 1 : 2;
        int rbPlace = rgPlace.getCheckedRadioButtonId();
        // 1 = station, 2 = worker
        int stationPlace = rbPlace == R.id.rbPlaceStation ? 1 : 2;
        boolean stationOption = rbPlace == R.id.rbPlaceStation;
        // -1 stands for the station itself; for a worker, the selected worker's id is sent.
        int stationID;
        if (stationOption) {
            stationID = -1;
        } else {
            if (selectedWorker == null) {
                showShort("请选择配送员");
                return;
            } else {
                stationID = selectedWorker.getId();
            }
        }
        // The value captured by the confirmation callback.
        int finalStationID = stationID;
        String goodsID = selectedMaterial.getGoodsID();
        String mark = getTextString(etMark);
        if (StringUtils.isEmpty(mark)) {
            showShort("请输入备注");
            return;
        }

        CommonDialog.newInstance().setTitle("操作提示").setMessage("确认保存？").setPositive(dialogFragment -> {
            // Arguments in order: reason index, place (1 station, 2 worker), worker id or -1,
            // change type, goods id, quantity and remark. The raw reply text goes to
            // submitDataCall.
            InventoryModel.getInstance().stationStockAdjustAdd(mSelectChangeType, stationPlace, finalStationID, changeType, goodsID, q, mark, new OnResultCallback() {
                @Override
                public void onResult(String text) {
                    submitDataCall(text);
                }
            });
        }).show(getParentFragmentManager(), "CommonDialog");


    }

    /**
     * An empty reply is treated as a network failure and malformed JSON as a parse failure. A
     * login problem is handed to noLoginCheck. Any other server rejection shows the server's
     * message and leaves the form open.
     */
    private void submitDataCall(final String text) {
        if (StringUtils.isEmpty(text)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult commonResult = JSON.parseObject(text, CommonResult.class);
            if (commonResult.isNoLogin()) {
                noLoginCheck();
            } else if (commonResult.isSuccess()) {
                showShort("保存成功！");
                // On success, the event and the "NEED_REFRESH" fragment result tell other screens
                // that stock changed; the index screen listens for this key on its parent fragment
                // manager. Both are sent before closeFragment.
                EventBus.getDefault().post(new StationStockAdjustAddEvent());
                Bundle bundle = new Bundle();
                getParentFragmentManager().setFragmentResult("NEED_REFRESH", bundle);
                closeFragment();
            } else {
                showShort(commonResult.getMessage());
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }

    /**
     * Loads materials and workers in one request. The material is preselected at once, while
     * worker preselection waits until the worker place is chosen.
     */
    private void getSearch() {
        Timber.i("getSearch");
        InventoryModel.getInstance().getStationStockListSearch(content -> {
            if (StringUtils.isEmpty(content)) {
                showNoNetworkFail();
                return;
            }
            try {
                StationStockListSearchResult stationStockListSearchResult = JSON.parseObject(content, StationStockListSearchResult.class);
                if (stationStockListSearchResult.isNoLogin()) {
                    noLoginCheck();
                } else if (stationStockListSearchResult.isSuccess()) {
                    materialList = stationStockListSearchResult.getResultArr();
                    stationWorkers = stationStockListSearchResult.getStationWorkerArr();
                    dealMaterialList(materialList);
                } else {
                    showShort(stationStockListSearchResult.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * Picks the worker whose id equals mStationWorkerID and returns. With no match it keeps any
     * existing selection, otherwise it takes the first worker. With mStationWorkerID at -1 and no
     * worker carrying that id, the result is the previously chosen worker or, if there is none,
     * the first.
     */
    private void dealStationWorkerList(List<StationWorker> stationWorkers) {
        if (CollectionUtils.isNotEmpty(stationWorkers)) {
            for (StationWorker stationWorker : stationWorkers) {
                if (stationWorker.getId() == mStationWorkerID) {
                    selectedWorker = stationWorker;
                    tvStationWorkerName.setText(stationWorker.getName());
                    return;
                }
            }
            if (selectedWorker == null) {
                selectedWorker = stationWorkers.get(0);
                tvStationWorkerName.setText(selectedWorker.getName());
            }
        }
    }

    /**
     * Follows the same rule for materials: a goods id equal to mGoodsId wins, then an existing
     * selection, then the first material.
     */
    private void dealMaterialList(List<StationMaterial> materialList) {
        if (CollectionUtils.isNotEmpty(materialList)) {
            for (StationMaterial material : materialList) {
                if (StringUtils.equals(material.getGoodsID(), mGoodsId)) {
                    selectedMaterial = material;
                    tvGoodsName.setText(material.getGoodsName());
                    return;
                }
            }
            if (selectedMaterial == null) {
                selectedMaterial = materialList.get(0);
                tvGoodsName.setText(selectedMaterial.getGoodsName());
            }
        }
    }
}
