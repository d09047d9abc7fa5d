/*
 * Lists customers with their name, masked mobile number and address. It has two modes: select
 * mode, where the radio icon shows BaseSelectAdapter's selection, and delete mode, where a delete
 * icon shows instead. Adding a single customer is skipped when the list already has one with the
 * same member ID. hideEdit reduces rows to name and phone only.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.CustomLost;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;
import com.peldevo.core.util.MobileUtils;

import java.util.List;

public class DeliveryCustomerAdapter extends BaseSelectAdapter<CustomLost> {

    private boolean hideEdit = false;//是否隐藏编辑模式
    private boolean showSelect = true;//显示选中

    public DeliveryCustomerAdapter() {
        super(R.layout.item_recycler_delivery_customer);
    }

    public DeliveryCustomerAdapter(List<CustomLost> data) {
        super(R.layout.item_recycler_delivery_customer, data);
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomLost item) {
        // When showSelect is true, the radio icon shows and the delete icon hides. When it is
        // false, the two swap. The icon uses the checked drawable only when isSelected(item) is
        // true.
        helper.setGone(R.id.ivSelect, !showSelect)
                .setGone(R.id.ivDelete, showSelect)
                .setImageResource(R.id.ivSelect, (!isSelected(item) ? R.drawable.select_radio_check_sm : R.drawable.select_radio_checked_sm))
                .setText(R.id.tvName, item.getName() + " " + MobileUtils.hidePhoneNumber(item.getMobile()))
                .setText(R.id.tvAddress, item.getDistrict() + item.getAddress());

        //隐藏编辑模式
        if (hideEdit) {
            // Read-only mode hides both icons and the address, whatever showSelect says.
            helper.setGone(R.id.ivSelect, true);
            helper.setGone(R.id.ivDelete, true);
            helper.setGone(R.id.tvAddress, true);
        }
    }

    @Override
    public void addData(CustomLost data) {
        boolean isContans = false;
        for (CustomLost customLost : getData()) {
            if (StringUtils.equals(customLost.getMemberID(), data.getMemberID())) {
                isContans = true;
                break;
            }
        }
        if (!isContans) super.addData(data);
    }

    public void setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
    }
}
