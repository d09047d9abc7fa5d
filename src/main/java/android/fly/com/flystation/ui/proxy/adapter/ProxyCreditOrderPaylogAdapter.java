/*
 * Binds credit-order payment records to list rows and tracks selection by record id. Rows whose
 * status is 2 have their four action buttons hidden.
 */
package android.fly.com.flystation.ui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import org.jetbrains.annotations.NotNull;

public class ProxyCreditOrderPaylogAdapter extends BaseSelectAdapter<ProxyCreditOrderPaylog> {

    public Fragment callObject=null;

    public ProxyCreditOrderPaylogAdapter() {
        super(R.layout.item_recycler_proxy_create_order_paylog, null);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProxyCreditOrderPaylog item) {
        // A pay status of 0 shows as unpaid, and any other value shows as paid.
        String payStatus=item.getPayStatus()==0?"未支付":"已支付";
        boolean visible=item.getStatus()==2;
        helper
                .setGone(R.id.btBankAccountInfo, visible)
                .setGone(R.id.btjiaokuan, visible)
                .setGone(R.id.btUpdateOrder, visible)
                .setGone(R.id.btCancelOrder, visible)
                .setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvOrderMemberID, item.getOrderNum())
                .setText(R.id.tvMemberName, item.getMemberName())
                .setText(R.id.tvTotalCount, ""+item.getOrderCount())
                .setText(R.id.tvPayStatus, payStatus)
                .setText(R.id.tvPayKind, ""+item.getPayKind())
                .setText(R.id.tvGoodsNum, ""+item.getTotalCount());
    }

    @Override
    public boolean isSelected(ProxyCreditOrderPaylog proxyOderOnCreditHistory) {
        // Compares ids with StringUtils.equals, so a selected entry counts even if it is a
        // different object from the row's item.
        for (ProxyCreditOrderPaylog item : getSelectData().values()) {
            if (StringUtils.equals(item.getId(), proxyOderOnCreditHistory.getId()))
                return true;
        }
        return false;
    }

    @Override
    public void selectAll() {
        getSelectData().clear();
        notifyDataSetChanged();
    }

}
