/*
 * Lists candidate transfer recipients, binding each entry's name, user name and mobile number into
 * a row of the item_recycler_account_select_transfer_account layout.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationToUserItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AccountSelectTransferAccountAdapter extends BaseQuickAdapter<StationToUserItem, BaseViewHolder> {

    public AccountSelectTransferAccountAdapter() {
        super(R.layout.item_recycler_account_select_transfer_account);
    }

    @Override
    protected void convert(final BaseViewHolder holder, StationToUserItem item) {

        // The display name is bound to tvName, separately from the account user name shown in
        // tvUserName.
        String user = item.getName();

        holder.setText(R.id.tvName, user)
                .setText(R.id.tvUserName, item.getUserName())
                .setText(R.id.tvMobile, item.getMobile());
    }
}
