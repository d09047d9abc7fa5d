/*
 * Binds MoneyListItem money-flow records into item_recycler_station_money_history rows, writing
 * order number, info and time directly and building the amount badge from the record's kind.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MoneyListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationMoneyListAdapter extends BaseQuickAdapter<MoneyListItem, BaseViewHolder> {
    public StationMoneyListAdapter() {
        super(R.layout.item_recycler_station_money_history, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyListItem item) {
        helper.setText(R.id.tvOrderNum, item.getOrderNum())
                .setText(R.id.tvInfo, item.getInfo())
                .setText(R.id.tvAddTime, item.getAddTime());

        // Kind picks the badge colour and sign: 1 is incoming with "+", 2 outgoing with "-", 3
        // frozen with "*", and any other kind falls back to the incoming style. A kind 2 record
        // with total 12.5 shows its kind name, then "- 12.5" on a second line.
        if(item.getKind()==1){
            helper.setBackgroundResource(R.id.tvAmount, R.color.moneyInColor)
                    .setText(R.id.tvAmount, item.getKindName() +"\n+ " + item.getTotalAmount());
        }else if(item.getKind()==2){
            helper.setBackgroundResource(R.id.tvAmount, R.color.moneyOutColor)
                    .setText(R.id.tvAmount, item.getKindName() +"\n- "+item.getTotalAmount());
        }else if(item.getKind()==3){
            helper.setBackgroundResource(R.id.tvAmount, R.color.moneyFreezeColor)
                    .setText(R.id.tvAmount, item.getKindName() +"\n* "+item.getTotalAmount());
        }else{
            helper.setBackgroundResource(R.id.tvAmount, R.color.moneyInColor)
                    .setText(R.id.tvAmount, item.getKindName() +"\n+ "+item.getTotalAmount());
        }
    }
}
