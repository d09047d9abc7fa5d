/*
 * Shows member address search results as rows of item_recycler_member_address_search, putting only
 * each item's address into CellName.
 */
package android.fly.com.flystation.newui.bucket.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberAddressSearchListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberAddressSearchListAdapter
        extends BaseQuickAdapter<MemberAddressSearchListItem, BaseViewHolder> {

    public MemberAddressSearchListAdapter() {
        super(R.layout.item_recycler_member_address_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberAddressSearchListItem item) {

        holder.setText(R.id.CellName, item.getAddress());
    }
}
