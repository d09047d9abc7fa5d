/*
 * Lists materials a worker can receive, each row offering either an editable count with plus and
 * minus buttons or, for stock-controlled goods at a direct station whose settings require a scan
 * before fetching, a scan label instead. Typed counts go into the item's quantityTemp and into a
 * map keyed by the item object, so a row rebound after scrolling shows what was typed rather than
 * the item's quantity. setNewInstance and remove drop those remembered counts, and each bind swaps
 * the EditText's watcher, kept in the view tag, before setting the text.
 */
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

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 物料
 */
public class InventoryReceiveMaterialAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {
    /**
     * Account whose station decides, through StationUtils.isDirectStation, whether the scan-first
     * layout applies.
     */
    private final RowUser rowUser;
    /**
     * Keyed by object identity, so two items that compare equal still keep separate counts; the
     * watcher also runs on the setText in convert, so an item gets an entry as soon as it is
     * bound.
     */
    private final Map<StationMaterial, Integer> enteredQuantities = new IdentityHashMap<>();

    public InventoryReceiveMaterialAdapter(RowUser rowUser) {
        super(R.layout.item_recycler_inventory_receive_material);
        this.rowUser = rowUser;
    }

    /**
     * A new list, as a worker switch loads it, and a removed row start again from the items'
     * quantities.
     */
    @Override
    public void setNewInstance(List<StationMaterial> list) {
        enteredQuantities.clear();
        super.setNewInstance(list);
    }

    @Override
    public void remove(StationMaterial data) {
        enteredQuantities.remove(data);
        super.remove(data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StationMaterial stationMaterial) {
        baseViewHolder.setText(R.id.tvName, stationMaterial.getGoodsName());
        EditText etNum = baseViewHolder.getView(R.id.etNum);
        Button addButton = baseViewHolder.getView(R.id.btnAdd);
        Button subButton = baseViewHolder.getView(R.id.btnSub);
        // The null check must come before getScanBeforeFetch is read; when that setting is 1 the
        // count editor is hidden and the scan label shown, otherwise the reverse.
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
                // An empty field or a lone minus sign is replaced by "0"; that setText runs this
                // watcher again with "0", which stores 0 in the map, and then quantityTemp is set
                // to 0 here as well.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    stationMaterial.setQuantityTemp(0);
                } else {
                    int number = Integer.parseInt(s.toString());
                    stationMaterial.setQuantityTemp(number);
                    enteredQuantities.put(stationMaterial, number);
                }
            }
        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // Setting the text after the watcher is attached also sets quantityTemp from the quantity
        // last entered for the item, or else from the item's quantity.
        Integer entered = enteredQuantities.get(stationMaterial);
        etNum.setText(String.valueOf(entered != null ? entered : stationMaterial.getQuantity()));
        // The buttons only rewrite the text and leave storing to the watcher; minus stops at zero,
        // e.g. 1 becomes 0 and 0 stays 0.
        addButton.setOnClickListener(v -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(num + 1));
        });
        subButton.setOnClickListener(v -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            if (num <= 0) {
                etNum.setText("0");
            } else {
                --num;
                etNum.setText(String.valueOf(num));
            }
        });
    }
}
