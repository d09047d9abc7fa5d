package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.util.StationUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 物料
 */
public class InventoryReceiveMaterialAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {
    private final RowUser rowUser;

    public InventoryReceiveMaterialAdapter(RowUser rowUser) {
        super(R.layout.item_recycler_inventory_receive_material);
        this.rowUser = rowUser;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StationMaterial stationMaterial) {
        baseViewHolder.setText(R.id.tvName, stationMaterial.getGoodsName());
        EditText etNum = baseViewHolder.getView(R.id.etNum);
        Button addButton = baseViewHolder.getView(R.id.btnAdd);
        Button subButton = baseViewHolder.getView(R.id.btnSub);
        // The quantity editor is replaced by the scan prompt only when all three hold: goods under
        // stock control, a direct station, and a setting requiring scan before fetch. The null
        // check guards the second settings call.
        if (StationUtils.isStockControlGoods(stationMaterial.getGoodsID()) &&StationUtils.isDirectStation(rowUser.getRowStation()) && StationUtils.getStockControlSetting() != null && StationUtils.getStockControlSetting().getScanBeforeFetch() == 1) {
            baseViewHolder.setGone(R.id.llEditNum, true).setGone(R.id.tvScanReceive, false);
        } else {
            baseViewHolder.setGone(R.id.llEditNum, false).setGone(R.id.tvScanReceive, true);
        }
        // The watcher of the item bound to this view before is removed, so typing writes
        // quantityTemp only into this row's item.
        etNum.removeTextChangedListener((TextWatcher) etNum.getTag());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a lone minus sign is reset to "0". This keeps the field
                // parseable for the plus and minus buttons, which call parseInt directly.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    stationMaterial.setQuantityTemp(0);
                } else {
                    int number = Integer.parseInt(s.toString());
                    stationMaterial.setQuantityTemp(number);
                }
            }
        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // Setting the text after the watcher is attached also sets quantityTemp from the item's
        // quantity.
        etNum.setText(String.valueOf(stationMaterial.getQuantity()));
        addButton.setOnClickListener(v -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(num + 1));
        });
        subButton.setOnClickListener(v -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // The minus button never goes below zero; a value already at zero or below is forced
            // back to "0".
            if (num <= 0) {
                etNum.setText("0");
            } else {
                --num;
                etNum.setText(String.valueOf(num));
            }
        });
    }
}
