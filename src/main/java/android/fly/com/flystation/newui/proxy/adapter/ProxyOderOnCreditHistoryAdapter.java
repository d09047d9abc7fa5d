/*
 * Binds credit order history rows and limits selection to orders not yet submitted for settlement,
 * which are those with creditPayID 0. selectAll, toggleSelect and getCanSelectData all apply this
 * same rule, while isSelected looks an item up in the selection map by id. createStatus turns
 * status codes into text, and discarded orders (status 3) hide the selection icon. The icon is
 * redrawn from the selection map on every bind, so a change to the selection needs a notify to
 * show.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProxyOderOnCreditHistoryAdapter extends BaseSelectAdapter<ProxyOderOnCreditHistory> {

    public ProxyOderOnCreditHistoryAdapter() {
        super(R.layout.item_recycler_proxy_order_on_credit_history, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProxyOderOnCreditHistory item) {
        Timber.i(JSON.toJSONString(item));
        String payStatusText = item.getPayStatus() == 0 ? "未支付" : "已支付";

        helper.setVisible(R.id.ivSelect, item.getCreditPayID() == 0);

        // Age is measured in milliseconds, and six days is 86400000 × 6 = 518400000. For example,
        // an order added five days ago with creditPayID 0 and status 1 keeps its return button,
        // while at seven days old the button is hidden.
        long addTime = TimeUtils.string2Millis(item.getAddTime());
        // Return is hidden after six days, once submitted for settlement, or when not completed
        boolean hideReturn = (TimeUtils.getNowMills() - addTime > 86400000L * 6) || item.getCreditPayID() != 0 || item.getStatus() != 1;

        helper.setGone(R.id.tvReturn, hideReturn);

        // The checked or unchecked icon comes from isSelected each time the row is bound, so it
        // only changes after the adapter notifies.
        helper.setImageResource(R.id.ivSelect, isSelected(item) ? R.drawable.select_radio_checked_sm : R.drawable.select_radio_check_sm);

        // Unsubmitted orders show the primary text color and submitted ones the danger color, each
        // with a suffix naming the settlement state.
        if (item.getCreditPayID() == 0) {
            helper.setText(R.id.tvPayStatus, payStatusText.concat("(未提交结算)"))
                    .setTextColorRes(R.id.tvPayStatus, R.color.txtPrimary);
        } else {
            helper.setTextColorRes(R.id.tvPayStatus, R.color.txtDanger)
                    .setText(R.id.tvPayStatus, payStatusText.concat("(已提交结算)"));
        }

        helper.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvOrderMemberID, item.getMemberOrderID())
                .setText(R.id.tvMemberName, item.getMemberName())
                .setText(R.id.tvStationWorkerName, item.getStationWorkerName())
                .setText(R.id.tvTotalCount, "" + item.getTotalCount())
                .setText(R.id.tvTotalAmountCount, "" + item.getTotalAmount())
                .setText(R.id.tvStatus, createStatus(item.getStatus()))
                .setGone(R.id.ivSelect, item.getStatus() == 3)
                .setText(R.id.tvAddTime, item.getAddTime())
        ;
    }

    @Override
    public boolean isSelected(ProxyOderOnCreditHistory proxyOderOnCreditHistory) {
        // Matches by id, as the payment log adapter does, so a reloaded copy of a selected order
        // still shows as selected.
        for (ProxyOderOnCreditHistory item : getSelectData().values()) {
            if (StringUtils.equals(item.getId(), proxyOderOnCreditHistory.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void selectAll() {
        // Clears the selection and then adds back only unsubmitted orders, keyed by position. For
        // example, creditPayIDs [0, 5, 0] give selection keys 0 and 2.
        getSelectData().clear();
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).getCreditPayID() == 0){
                getSelectData().put(i, getItem(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelect(int position) {
        // Submitted orders ignore toggles, so toggleSelect can never add one to the selection.
        if (getItem(position).getCreditPayID() != 0){
            return;
        }
        super.toggleSelect(position);
    }

    /**
     * 获取可供选择的数据
     */
    public List<ProxyOderOnCreditHistory> getCanSelectData() {
        // Builds a new list on each call, in the adapter's order, holding only the orders with
        // creditPayID 0.
        List<ProxyOderOnCreditHistory> data = new ArrayList<>();
        for (ProxyOderOnCreditHistory item : getData()) {
            if (item.getCreditPayID() == 0){
                data.add(item);
            }
        }
        return data;
    }


    /**
     * Status 2 has no label of its own here and shows as unknown, like any other code apart from
     * 0, 1 and 3.
     */
    private String createStatus(int status) {
        if (status == 0) {
            return "未完成";
        } else if (status == 1) {
            return "已完成";
        } else if (status == 3) {
            return "已废弃";
        } else {
            return "未知";
        }
    }
}
