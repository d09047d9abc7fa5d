/*
 * Shows credit-order history with selection that is limited to orders not yet submitted for
 * settlement, meaning CreditPayID is 0. Rows with that value show the select icon and the "未提交结算"
 * label, and only they can be toggled, selected by selectAll or returned by getCanSelectData.
 * Selection is stored in getSelectData keyed by position but is checked by item id.
 */
package android.fly.com.flystation.ui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProxyOderOnCreditHistoryAdapter extends BaseSelectAdapter<ProxyOderOnCreditHistory> {

    public ProxyOderOnCreditHistoryAdapter() {
        super(R.layout.item_recycler_proxy_order_on_credit_history, null);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProxyOderOnCreditHistory item) {
        Timber.i(JSON.toJSONString(item));
        // A status of 1 shows as unfinished and any other value as finished. A pay status of 0
        // shows as unpaid and any other value as paid.
        String status=item.getStatus()==1?"未完成":"已完成";
        String payStatus=item.getPayStatus()==0?"未支付":"已支付";
        helper.setVisible(R.id.ivSelect, item.getCreditPayID()==0);

        // The icon resource is chosen on every bind, so rows reflect the selection after
        // notifyDataSetChanged.
        int resId=!isSelected(item) ? R.drawable.select_radio_check_sm : R.drawable.select_radio_checked_sm;
        helper.setImageResource(R.id.ivSelect, resId);

        // Unsubmitted rows use the primary colour and submitted rows use the danger colour.
        if(item.getCreditPayID()==0){
            helper.setText(R.id.tvPayStatus,payStatus+"(未提交结算)")
                    .setTextColorRes(R.id.tvPayStatus,R.color.txtPrimary);
        }else {
            helper.setTextColorRes(R.id.tvPayStatus,R.color.txtDanger)
                    .setText(R.id.tvPayStatus,payStatus+"(已提交结算)");
        }

        helper.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvOrderMemberID, item.getMemberOrderID())
                .setText(R.id.tvMemberName, item.getMemberName())
                .setText(R.id.tvStationWorkerName, item.getStationWorkerName())
                .setText(R.id.tvTotalCount, ""+item.getTotalCount())
                .setText(R.id.tvTotalAmountCount, ""+item.getTotalAmount())
                .setText(R.id.tvStatus, status)
                .setText(R.id.tvAddTime, item.getAddTime());
    }

    @Override
    public boolean isSelected(ProxyOderOnCreditHistory proxyOderOnCreditHistory) {
        for (ProxyOderOnCreditHistory item : getSelectData().values()) {
            if (StringUtils.equals(item.getId(), proxyOderOnCreditHistory.getId()))
                return true;
        }
        return false;
    }

    @Override
    public void selectAll() {
        // Rebuilds the selection from scratch, mapping each eligible position to its item.
        // Submitted rows are skipped.
        getSelectData().clear();
        for (int i = 0; i < getData().size(); i++) {
            if(getItem(i).getCreditPayID()==0){
                getSelectData().put(i, getItem(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelect(int position) {
        // Submitted rows cannot be toggled, which keeps them out of the selection.
        if(getItem(position).getCreditPayID()!=0)return ;
        super.toggleSelect(position);
    }

    /**
     * Returns a new list of every row with CreditPayID 0, in display order.
     */
    public List<ProxyOderOnCreditHistory>getCanSelectData(){
        List<ProxyOderOnCreditHistory> historyList=new ArrayList<>();
        for (ProxyOderOnCreditHistory item:getData()){
            if(item.getCreditPayID()==0){
                historyList.add(item);
            }
        }
        return historyList;
    }

}
