/*
 * Lists materials and buckets being returned, laid out by the return type: empty-mine rows show
 * the serial and add time, turn red on a repeat scan and hide the count editor, while other types
 * show the pending count and an editable quantity. Typed counts go into each item's quantityTemp
 * and into a map keyed by the item object, so rebinding restores them until setNewInstance or
 * remove drops them. setReturnType rebinds the rows, so the visibility helpers are read again for
 * the new type.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.newui.inventory.constant.InventoryConstants;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 物料
 */

public class InventoryReturnMaterialAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {

    /**
     * One of the InventoryConstants return types; it holds Java's default 0 until setReturnType
     * runs, and every visibility and colour rule in convert compares against it.
     */
    private int mReturnType;
    /**
     * Remembered counts per item object; the watcher writes each number here, including the first
     * one set in convert, so a recycled row shows the last typed value.
     */
    private final Map<StationMaterial, Integer> enteredQuantities = new IdentityHashMap<>();

    public InventoryReturnMaterialAdapter() {
        super(R.layout.item_recycler_inventory_return_material);
    }

    /**
     * A new list, as a tab or worker switch loads it, and a removed row start again from the
     * items' quantities.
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
    protected void convert(BaseViewHolder baseViewHolder, StationMaterial resultArrInOutDTO) {

        // Types other than empty-mine append the pending quantity to the name, e.g. quantity 5
        // gives the name followed by (待还5).
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE != mReturnType)
            baseViewHolder.setText(R.id.tvName, resultArrInOutDTO.getGoodsName() + "(待还" + resultArrInOutDTO.getQuantity() + ")");
        else
            baseViewHolder.setText(R.id.tvName, resultArrInOutDTO.getGoodsName());

        // Colours are set in both branches because a recycled view keeps its last colour; only
        // empty-mine rows with a repeat scan turn red.
        if (resultArrInOutDTO.isRepeatScan() && InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            baseViewHolder.setTextColor(R.id.tvName, Color.RED);
            baseViewHolder.setTextColor(R.id.tvSN, Color.RED);
            baseViewHolder.setTextColor(R.id.tvAddTime, Color.RED);
        } else {
            baseViewHolder.setTextColor(R.id.tvName, Color.BLACK);
            baseViewHolder.setTextColor(R.id.tvSN, Color.BLACK);
            baseViewHolder.setTextColor(R.id.tvAddTime, Color.BLACK);
        }
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            baseViewHolder.setText(R.id.tvSN, resultArrInOutDTO.getBucketSN());
            baseViewHolder.setText(R.id.tvAddTime, resultArrInOutDTO.getAddTime());
        }
        EditText etNum = baseViewHolder.getView(R.id.etNum);
        Button addButton = baseViewHolder.getView(R.id.btnAdd);
        Button subButton = baseViewHolder.getView(R.id.btnSub);
        // isCanEditNum is true for empty-mine and setGone with true hides the view, so the count
        // editor is hidden for empty-mine and shown for other types; delete shows for the material
        // and empty-mine types.
        baseViewHolder.setGone(R.id.ivDelete, !isCanDelete());
        baseViewHolder.setGone(R.id.llEditNum, isCanEditNum());
        baseViewHolder.setGone(R.id.tvSN, !isShowTVSN());
        baseViewHolder.setGone(R.id.tvAddTime, !isShowTVTime());
        // The watcher of the item bound to this view before is removed, so typing writes
        // quantityTemp only into this row's item. The empty or "-" input is reset to "0" so the
        // buttons' parseInt does not fail.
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
                // An empty field or a lone minus becomes "0"; that setText runs this watcher again
                // with "0", which stores 0 in the map before quantityTemp is set to 0 here.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    resultArrInOutDTO.setQuantityTemp(0);
                } else {
                    int number = Integer.parseInt(s.toString());
                    resultArrInOutDTO.setQuantityTemp(number);
                    enteredQuantities.put(resultArrInOutDTO, number);
                }
            }

        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // The quantity last entered for the item, or else its quantity, fills the field.
        Integer entered = enteredQuantities.get(resultArrInOutDTO);
        etNum.setText(String.valueOf(entered != null ? entered : resultArrInOutDTO.getQuantity()));
        // The buttons only rewrite the text and rely on the watcher to store the value; minus
        // stops at zero, e.g. 3 becomes 2 and 0 stays 0.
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

    public boolean isCanDelete() {
        return InventoryConstants.RETURN_TYPE_MATERIAL == mReturnType || InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType;
    }

    public boolean isCanEditNum() {
        return InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType;
    }

    public boolean isShowTVSN() {
        return InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType;
    }

    public boolean isShowTVTime() {
        return InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType;
    }

    /**
     * Rebinds the rows, since every visibility and colour choice in convert reads mReturnType.
     */
    public void setReturnType(int returnType) {
        mReturnType = returnType;
        notifyDataSetChanged();
    }

    /**
     * True if any listed item's bucket serial equals the given one under StringUtils.equals, so
     * null matches null; false on an empty list.
     */
    public boolean contains(String stationMaterialSN) {
        List<StationMaterial> list = getData();
        for (StationMaterial stationMaterial : list) {
            if (StringUtils.equals(stationMaterial.getBucketSN(), stationMaterialSN)) {
                return true;
            }
        }
        return false;
    }
}
