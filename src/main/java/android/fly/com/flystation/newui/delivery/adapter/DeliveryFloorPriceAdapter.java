/*
 * Binds FloorPrice rows as a fixed floor label and an editable price. A TextWatcher writes each
 * parsed price back into the bound item. The watcher is kept in the input's tag, so each bind can
 * remove the previous one before reusing the view. setHideEdit(true) disables the price input.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.newui.delivery.data.FloorPrice;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DeliveryFloorPriceAdapter extends BaseQuickAdapter<FloorPrice, BaseViewHolder> {

    private boolean hideEdit;//是否隐藏编辑模式

    public DeliveryFloorPriceAdapter(List<FloorPrice> data) {
        super(R.layout.item_recycler_delivery_floor_price, data);
    }

    public DeliveryFloorPriceAdapter() {
        super(R.layout.item_recycler_delivery_floor_price);
    }

    public void setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, FloorPrice item) {
        helper.setText(R.id.tvFloor, item.getFloor() + "");

        EditText etPrice = helper.getView(R.id.etPrice);
        // The order here matters: remove the old watcher, set the text, then add the new one.
        // Otherwise setText would fire the old watcher and write this row's price into the item
        // the view showed before.
        Object oldWatcher = etPrice.getTag(R.id.etPrice);
        if (oldWatcher instanceof TextWatcher) {
            etPrice.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        etPrice.setText(item.getPrice() + "");
        TextWatcher watcher = new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String price = editable.toString();
                if (StringUtils.isEmpty(price)) return;

                //如果输入的是.则补0
                if (price.startsWith(".")) {
                    price = "0" + price;
                    etPrice.setText(price);
                }

                float f = Float.parseFloat(price);
                item.setPrice(f);
            }
        };
        etPrice.addTextChangedListener(watcher);
        etPrice.setTag(R.id.etPrice, watcher);

        // Only the price input is disabled, because the floor is plain text and has nothing to
        // lock.
        if (hideEdit) etPrice.setEnabled(false);
    }


    /**
     * Leaves beforeTextChanged and onTextChanged empty, so the watcher above only needs
     * afterTextChanged.
     */
    private static abstract class CustomTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
