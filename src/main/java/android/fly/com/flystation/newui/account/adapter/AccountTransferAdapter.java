/*
 * Binds transfer history rows with order number, status and amount. It labels each row by
 * direction, comparing the station name given at construction with the transfer's sender and
 * receiver names.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TransferHistoryItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AccountTransferAdapter extends BaseQuickAdapter<TransferHistoryItem, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; it decides whether a row reads as sent or received.
     */
    private final String stationName;

    public AccountTransferAdapter(String stationName) {
        super(R.layout.item_recycler_account_transfer);
        this.stationName = stationName;
    }

    @Override
    protected void convert(BaseViewHolder holder, TransferHistoryItem item) {


        holder.setText(R.id.tvTransferOrderNum, "交易号：" + item.getOrderNum())
                .setText(R.id.tvTransferStatus, item.getStatusName())
                .setText(R.id.tvTransferAmount, item.getAmount() + "元");

        // If the station sent the money, the row shows "转账：" plus the receiver; if it received the
        // money, it shows "收款：" plus the sender. If neither name matches, tvTransferName is not
        // set in this call.
        if (StringUtils.equals(stationName, item.getFromUserName())) {
            holder.setText(R.id.tvTransferName, "转账：" + item.getToUserName());
        } else if (StringUtils.equals(stationName, item.getToUserName())) {
            holder.setText(R.id.tvTransferName, "收款：" + item.getFromUserName());
        }
    }
}
