/*
 * Shows credit-order history items as update rows with goods name, date and count. The id is
 * written into tvSN and then hidden.
 */
package android.fly.com.flystation.ui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import timber.log.Timber;

public class ProxyCreditOrderPaylogUpdateAdapter extends BaseQuickAdapter<ProxyOderOnCreditHistory, BaseViewHolder> {

    public ProxyCreditOrderPaylogUpdateAdapter(List<ProxyOderOnCreditHistory> data) {
        super(R.layout.item_recycler_proxy_credit_order_paylog_update_cell, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProxyOderOnCreditHistory item) {

        // Logs each bound item as JSON at error level on every bind.
        Timber.e(JSON.toJSONString(item));
        helper.setText(R.id.tvName, item.getGoodsName());
        helper.setText(R.id.tvSN, item.getId());
        helper.setGone(R.id.tvSN, true);

        // indexOf gives the position of the first space. For a ten-character date followed by a
        // time it is 10, and substring(0, 10) keeps just the date.
        int endStrPosition = item.getAddTime().indexOf(" ");

        // show only the date part; a value without a time part is shown whole
        helper.setText(R.id.tvAddTime, endStrPosition >= 0 ? item.getAddTime().substring(0, endStrPosition) : item.getAddTime());
        // Appends the unit 桶 to the total count.
        helper.setText(R.id.etNum, item.getTotalCount()+"桶");

    }
}
