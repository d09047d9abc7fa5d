/*
 * Edits a list of BulSetItem building settings in place. Each row binds a name field and two
 * numeric fields with plus and minus buttons, and every TextWatcher writes what the user types
 * straight back into the bound item. RecyclerView reuses row views, so each EditText keeps its
 * current watcher in a view tag keyed by its own id. detachWatcher and attachWatcher swap that
 * watcher, so a recycled row never writes into the item it showed before. The unit count is capped
 * at 10 and the floor count at 99 by rewriting the field text, which runs the watcher again.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.AddressStandardItem;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import timber.log.Timber;

public class SubDistrictEditAdapter extends BaseQuickAdapter<AddressStandardItem.BulSetItem, BaseViewHolder> {

    public SubDistrictEditAdapter() {
        super(R.layout.item_recycler_sub_district_edit);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressStandardItem.BulSetItem item) {
        Timber.e(JSON.toJSONString(item));
        EditText etHouseIndex = helper.getView(R.id.etHouseIndex);
        // The old watcher is removed before setText, and the new one is attached after it. Filling
        // in the name therefore echoes through no watcher. Without this, the previous item's
        // watcher would copy this item's name into that earlier item.
        detachWatcher(etHouseIndex);
        helper.setText(R.id.etHouseIndex, item.getBulName());
        attachWatcher(etHouseIndex, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                item.setBulName(editable.toString());
            }
        });

        EditText etNum = helper.getView(R.id.etNum);
        Button btnAdd = helper.getView(R.id.btnAdd);
        Button btnSub = helper.getView(R.id.btnSub);
        attachWatcher(etNum, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable num) {
                // If the text is above 10, it is replaced with "10", which fires this watcher
                // again and stores 10. Empty text or a lone minus sign becomes "0" and stores 0.
                // For example, typing 15 sets the text to 10, the nested call stores 10, and the
                // outer call stores nothing.
                if (num != null && !num.toString().isEmpty() && !num.toString().equals("-")) {
                    if (Integer.parseInt(num.toString()) > 10) {
                        etNum.setText("10");
                    } else {
                        item.setUnitLimit(Integer.parseInt(num.toString()));
                    }
                } else {
                    etNum.setText("0");
                    item.setUnitLimit(0);
                }
            }
        });
        // The watcher is attached before this setText, so loading the item's value runs through it
        // once and stores the same number back.
        etNum.setText(String.valueOf(item.getUnitLimit()));
        // The plus button has no cap of its own. If the field shows 10, it becomes 11, and the
        // watcher then rewrites it to 10.
        btnAdd.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            num++;
            etNum.setText(String.valueOf(num));
        });
        // Minus stops at zero: at 0 it rewrites "0" instead of going to -1. Any other value drops
        // by one and reaches the item through the watcher.
        btnSub.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            if (num <= 0) {
                etNum.setText("0");
            } else {
                num--;
                etNum.setText(String.valueOf(num));
            }
        });

        EditText etFloorNum = helper.getView(R.id.etFloorNum);
        Button btnFloorAdd = helper.getView(R.id.btnFloorAdd);
        Button btnFloorSub = helper.getView(R.id.btnFloorSub);
        attachWatcher(etFloorNum, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable num) {
                // The rules match the unit field, but the cap is 99. Typing 150 rewrites the field
                // to 99, and the nested watcher call stores 99.
                if (num != null && !num.toString().isEmpty() && !num.toString().equals("-")) {
                    int limit = Integer.parseInt(num.toString());
                    if (limit > 99) {
                        etFloorNum.setText("99");
                    } else {
                        item.setFloorLimit(limit);
                    }
                } else {
                    etFloorNum.setText("0");
                    item.setFloorLimit(0);
                }
            }
        });
        // As with the unit field, setting the initial text runs the watcher once and writes the
        // value back.
        etFloorNum.setText(String.valueOf(item.getFloorLimit()));
        // The floor buttons mirror the unit buttons. The increment relies on the watcher's 99 cap,
        // and the decrement stops at 0.
        btnFloorAdd.setOnClickListener(view -> {
            int num = Integer.parseInt(etFloorNum.getText().toString().trim());
            num++;
            etFloorNum.setText(String.valueOf(num));
        });
        btnFloorSub.setOnClickListener(view -> {
            int num = Integer.parseInt(etFloorNum.getText().toString().trim());
            if (num <= 0) {
                etFloorNum.setText("0");
            } else {
                num--;
                etFloorNum.setText(String.valueOf(num));
            }
        });
    }

    /**
     * Looks up the watcher stored under the field's own id and removes it. A field with no stored
     * watcher, as on a first bind, is left as it is.
     */
    private static void detachWatcher(EditText editText) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
    }

    /**
     * First clears the previous watcher, then registers the new one and records it under the
     * view's id, so the next bind can find and remove it. A field therefore holds at most one
     * watcher added through this method.
     */
    private static void attachWatcher(EditText editText, TextWatcher watcher) {
        detachWatcher(editText);
        editText.addTextChangedListener(watcher);
        editText.setTag(editText.getId(), watcher);
    }
}
