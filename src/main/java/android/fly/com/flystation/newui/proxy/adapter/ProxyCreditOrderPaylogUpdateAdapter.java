/*
 * Binds credit order history items for an update list, showing the goods name, a hidden id, the
 * date part of the add time and the count with a barrel unit suffix. The list it shows is passed
 * in through the constructor.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import timber.log.Timber;

public class ProxyCreditOrderPaylogUpdateAdapter extends BaseQuickAdapter<ProxyOderOnCreditHistory,BaseViewHolder> {

    public ProxyCreditOrderPaylogUpdateAdapter(List<ProxyOderOnCreditHistory> resultArr) {
        super(R.layout.item_recycler_proxy_credit_order_paylog_update_cell, resultArr );
    }

    @Override
    protected void convert(BaseViewHolder helper, ProxyOderOnCreditHistory item) {
        Timber.e(JSON.toJSONString(item));
        helper.setText(R.id.tvName,item.getGoodsName());
        helper.setText(R.id.tvSN,item.getId());
        // The id is written into tvSN and then hidden, so the row carries it without showing it.
        helper.setGone(R.id.tvSN, true);
        // Expects the add time to contain a space between its date and time parts; only the text
        // before the first space is shown.
        int index = item.getAddTime().indexOf(" ");
        helper.setText(R.id.tvAddTime,item.getAddTime().substring(0,index));
        helper.setText(R.id.etNum,item.getTotalCount()+"桶");
    }
}
