/*
 * Binds credit-order payment log rows and tracks selection through the selection map inherited
 * from BaseSelectAdapter. Rows with status 2 hide their four action buttons together. Pay status 0
 * shows as unpaid and any other value as paid. Whether a row is selected depends on its id, not
 * its position.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

public class ProxyCreditOrderPaylogAdapter extends BaseSelectAdapter<ProxyCreditOrderPaylog> {

    public ProxyCreditOrderPaylogAdapter() {
        super(R.layout.item_recycler_proxy_create_order_paylog, null);
    }


    public Fragment callObject = null;

    @Override
    protected void convert(BaseViewHolder helper, ProxyCreditOrderPaylog item) {
        // Any pay status other than 0, for example 1 or 2, shows as paid.
        String payStatusText = item.getPayStatus() == 0 ? "未支付" : "已支付";

        // Status 2 hides the btBankAccountInfo, btjiaokuan, btUpdateOrder and btCancelOrder
        // buttons at once; any other status shows all four.
        boolean deleteWaitPay = item.getStatus() == 2;


        helper.setGone(R.id.btBankAccountInfo, deleteWaitPay)
                .setGone(R.id.btjiaokuan, deleteWaitPay)
                .setGone(R.id.btUpdateOrder, deleteWaitPay)
                .setGone(R.id.btCancelOrder, deleteWaitPay)
                .setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvOrderMemberID, item.getOrderNum())
                .setText(R.id.tvMemberName, item.getMemberName())
                .setText(R.id.tvTotalCount, "" + item.getOrderCount())
                .setText(R.id.tvPayStatus, payStatusText)
                .setText(R.id.tvPayKind, item.getPayKind())
                .setText(R.id.tvGoodsNum, "" + item.getTotalCount());

    }

    @Override
    public boolean isSelected(ProxyCreditOrderPaylog proxyOderOnCreditHistory) {
        // Does a linear scan over the selected values and compares ids with StringUtils.equals. A
        // different object with the same id therefore counts as selected, and two null ids also
        // match.
        for (ProxyCreditOrderPaylog item : getSelectData().values()) {
            if (StringUtils.equals(item.getId(), proxyOderOnCreditHistory.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void selectAll() {
        getSelectData().clear();
        notifyDataSetChanged();
    }

}
