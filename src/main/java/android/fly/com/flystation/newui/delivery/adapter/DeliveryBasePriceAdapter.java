/*
 * Binds BasePrice rows to two inputs, a starting quantity and a price. TextWatchers write each
 * parsed edit straight back into the bound item, so the adapter's data follows what the user
 * typed. Each bind removes the watchers stored in the views' tags before setting text, then
 * installs new ones, so a recycled row never writes into the item it showed before. With
 * setHideEdit(true) the rows become read-only display.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.newui.delivery.data.BasePrice;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DeliveryBasePriceAdapter extends BaseQuickAdapter<BasePrice, BaseViewHolder> {

    /**
     * Only read inside convert, so it must be set before rows bind to take effect.
     */
    private boolean hideEdit;//是否隐藏编辑模式

    public DeliveryBasePriceAdapter() {
        super(R.layout.item_recycler_delivery_base_price);
    }

    public DeliveryBasePriceAdapter(List<BasePrice> data) {
        super(R.layout.item_recycler_delivery_base_price, data);
    }

    public void setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, BasePrice item) {
        int layoutPosition = helper.getLayoutPosition();
        EditText etFrom = helper.getView(R.id.etFrom);
        EditText etPrice = helper.getView(R.id.etPrice);
        // Detach the watchers of the item this row showed before, so setting text here does not
        // write into it.
        Object oldFromWatcher = etFrom.getTag(R.id.etFrom);
        if (oldFromWatcher instanceof TextWatcher) {
            etFrom.removeTextChangedListener((TextWatcher) oldFromWatcher);
        }
        Object oldPriceWatcher = etPrice.getTag(R.id.etPrice);
        if (oldPriceWatcher instanceof TextWatcher) {
            etPrice.removeTextChangedListener((TextWatcher) oldPriceWatcher);
        }
        // The text is set only after the old watchers are removed. Otherwise setting the text
        // would fire them and copy this item's values into the previous item. Row 0 keeps its from
        // field disabled, so the first tier's starting quantity cannot be changed.
        helper.setText(R.id.etFrom, String.valueOf(item.getFrom()))
                .setEnabled(R.id.etFrom, layoutPosition != 0)//第一个不允许编辑
                .setText(R.id.etPrice, String.valueOf(item.getPrice()));

        TextWatcher fromWatcher = new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String from = editable.toString();
                // Empty text returns early, so clearing the field leaves the item's last value in
                // place.
                if (StringUtils.isEmpty(from)) return;

                int num = Integer.parseInt(from);
                item.setFrom(num);
            }
        };
        etFrom.addTextChangedListener(fromWatcher);
        etFrom.setTag(R.id.etFrom, fromWatcher);

        TextWatcher priceWatcher = new CustomTextWatcher() {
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
        etPrice.addTextChangedListener(priceWatcher);
        etPrice.setTag(R.id.etPrice, priceWatcher);

        // Runs after the position-based enable, so in read-only mode every field is disabled,
        // including fields on rows after the first, and the delete icon is hidden.
        if (hideEdit) {
            helper.setGone(R.id.ivDelete, true);
            etFrom.setEnabled(false);
            etPrice.setEnabled(false);
        }

    }


    /**
     * Leaves beforeTextChanged and onTextChanged empty, so each watcher above only needs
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
