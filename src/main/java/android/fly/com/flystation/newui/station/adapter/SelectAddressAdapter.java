/*
 * Binds Address items to rows of a fixed address-selection layout. Its convert sets no views, so
 * each row shows the layout exactly as inflated.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Address;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectAddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    /**
     * The row layout is fixed here, and the given list becomes the adapter's initial items.
     */
    public SelectAddressAdapter(int layoutResId, List<Address> data) {
        super(R.layout.item_recycler_address_select, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Address address) {


    }
}
