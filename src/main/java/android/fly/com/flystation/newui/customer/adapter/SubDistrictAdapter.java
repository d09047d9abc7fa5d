/*
 * Renders each AddressStandardItem as a residential-compound row with a name, a region, a building
 * count and an edit control. The region is province, city and district joined without separators.
 * The edit control is hidden whenever the item is locked.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.AddressStandardItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 承包的小区
 */
public class SubDistrictAdapter extends BaseQuickAdapter<AddressStandardItem, BaseViewHolder> {

    public SubDistrictAdapter() {
        super(R.layout.item_recycler_sub_district);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressStandardItem item) {
        helper.setText(R.id.tvName, item.getPre())
                .setText(R.id.tvAddress, item.getPro() + item.getCit() + item.getDis())
                .setText(R.id.tvBulCount, createBul(item))
                .setGone(R.id.tvEdit, item.isLock());
    }

    /**
     * A count of zero or below shows a no-buildings label. Otherwise the count is wrapped in a
     * total label, so 12 reads as a total of 12 buildings.
     */
    private String createBul(AddressStandardItem item) {
        if (item.getBul() <= 0) {
            return "没有楼栋";
        } else {
            return "共" + item.getBul() + "栋楼";
        }
    }
}
