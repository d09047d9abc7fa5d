/*
 * Binds each StationMaterial row of a return list, and one return type decides what the row shows;
 * setReturnType sets it and it starts at 0. The RETURN_TYPE_EMPTY_MINE type shows the bucket
 * serial and add time, paints repeat scans red and hides llEditNum. Any other type puts the
 * pending quantity after the name. An identity map keeps the last number shown in each row's
 * quantity field, so a row that is bound again shows that number instead of the item's quantity.
 * setNewInstance and remove drop those entries.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.ui.inventory.constant.InventoryConstants;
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

public class InventoryReturnMaterialAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {
    /**
     * 0领料 1退料
     */
    private int mReturnType;
    /**
     * Keyed by object identity, so two StationMaterial objects that are equal still keep separate
     * numbers. Binding fills it: the setText that ends each bind runs the watcher, and the watcher
     * stores the number it shows.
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
    protected void convert(BaseViewHolder holder, StationMaterial item) {
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            holder.setText(R.id.tvName, item.getGoodsName());
        } else {
            holder.setText(R.id.tvName, item.getGoodsName() + "(待还" + item.getQuantity() + ")");
        }
        if (item.isRepeatScan() && InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            holder.setTextColor(R.id.tvName, Color.RED);
            holder.setTextColor(R.id.tvSN, Color.RED);
            holder.setTextColor(R.id.tvAddTime, Color.RED);
        } else {
            holder.setTextColor(R.id.tvName, Color.BLACK);
            holder.setTextColor(R.id.tvSN, Color.BLACK);
            holder.setTextColor(R.id.tvAddTime, Color.BLACK);
        }
        EditText etNum = holder.getView(R.id.etNum);
        Button btnAdd = holder.getView(R.id.btnAdd);
        Button btnSub = holder.getView(R.id.btnSub);
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            holder.setText(R.id.tvSN,item.getBucketSN());
            holder.setText(R.id.tvAddTime,item.getAddTime());
        }
        holder.setGone(R.id.ivDelete, !isCanDelete());
        holder.setGone(R.id.llEditNum, isCanEditNum());
        holder.setGone(R.id.tvSN, !isShowTVSN());
        holder.setGone(R.id.tvAddTime, !isShowTVTime());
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
                // Empty text or a lone minus sign becomes 0. That setText runs this method again
                // with "0", which takes the else branch and stores 0 in the map as well. The plus
                // and minus buttons then find a number to parse.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    item.setQuantityTemp(0);
                } else {
                    int number = Integer.parseInt(s.toString());
                    item.setQuantityTemp(number);
                    enteredQuantities.put(item, number);
                }
            }
        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // The field starts at the quantity last entered for the item, or else at its quantity, so
        // quantityTemp keeps what the user typed when the row is bound again.
        Integer entered = enteredQuantities.get(item);
        etNum.setText(String.valueOf(entered != null ? entered : item.getQuantity()));
        // The buttons only change the field's text, and the watcher then updates quantityTemp and
        // the map. For example, 4 becomes 5 here.
        btnAdd.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(num + 1));
        });
        btnSub.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // Stops at zero: a field at 0 is set to 0 again, and 4 becomes 3, so this button never
            // takes the count below 0.
            if (num <= 0) {
                etNum.setText("0");
            } else {
                etNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * True for RETURN_TYPE_MATERIAL and RETURN_TYPE_EMPTY_MINE; convert hides ivDelete for any
     * other type.
     */
    public boolean isCanDelete() {
        return mReturnType == InventoryConstants.RETURN_TYPE_MATERIAL || InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType;
    }

    /**
     * convert passes this straight to setGone, so llEditNum is gone exactly when this returns
     * true, which is the same condition that shows the serial and time.
     */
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
     * Every row's text, colours and visibility depend on the type, so the whole list is bound
     * again, not single rows.
     */
    public void setReturnType(int type) {
        mReturnType = type;
        notifyDataSetChanged();
    }

    /**
     * Scans the current data in order and returns true at the first row whose bucket serial equals
     * bucketSN. It returns false for an empty list.
     */
    public boolean contains(String bucketSN){

        for (StationMaterial datum : getData()) {
          if (StringUtils.equals(datum.getBucketSN(),bucketSN)){
              return true;
          }
        }
        return false;
    }


}
