/*
 * Binds outgoing transfer records, each showing goods, count, target station, mark and inputer.
 * The integer status drives most of the row: createStatus and createStatusColor give the badge
 * text and background, and createDealName gives the dealer caption. Status 0 keeps the cancel
 * button visible, and the dealer fields appear only when a dealer name exists.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockLendItem;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * describe:调货-调出数据记录适配器
 */
public class InventoryLendAdapter extends BaseQuickAdapter<StationStockLendItem,BaseViewHolder> {
    public InventoryLendAdapter() {
        super(R.layout.item_recycler_inventory_lend);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StationStockLendItem item) {
        // Status 0 leaves the cancel button and its divider visible, and any other status hides
        // both. The four dealer views hide together when the dealer is empty or null. An empty
        // mark shows as "--".
        holder.setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.tvNum,""+item.getQuantity())
                .setText(R.id.tvStationName,item.getTargetStationName())
                .setText(R.id.tvMark,StringUtils.isEmpty(item.getMark()) ? "--" : item.getMark())
                .setText(R.id.tvInputName,item.getInputer())
                .setGone(R.id.btnCancel,item.getStatus() != 0)
                .setGone(R.id.vLine,item.getStatus() != 0)
                .setGone(R.id.tvDealNameDesc,StringUtils.isEmpty(item.getDealer()))
                .setGone(R.id.tvDealName,StringUtils.isEmpty(item.getDealer()))
                .setGone(R.id.tvDealTimeDesc,StringUtils.isEmpty(item.getDealer()))
                .setGone(R.id.tvDealTime,StringUtils.isEmpty(item.getDealer()))
                .setText(R.id.tvDealName,item.getDealer())
                .setText(R.id.tvDealTime,item.getDealTime())
                .setText(R.id.tvDealNameDesc,createDealName(item.getStatus()))
                .setText(R.id.tvStatus,createStatus(item.getStatus()))
                .setBackgroundResource(R.id.tvStatus,createStatusColor(item.getStatus()))
                .setText(R.id.tvAddTime,item.getAddTime());
    }

    /**
     * Status 1, 2 and 3 map to the receiver, rejecter and handler captions. Any other status,
     * including 0, gives an empty caption, which is fine because rows in status 0 normally have no
     * dealer.
     */
    private String createDealName(int status){
        if(status == 1)
            return "接收人：";
        else if(status == 2)
            return "拒收人：";
        else if(status == 3)
            return "处理人：";
        return "";
    }

    /**
     * 0 is unprocessed, 1 received and 2 rejected. Every other value, including 3 and negatives,
     * falls through to discarded.
     */
    private String createStatus(int status){
        if(status == 0)
            return "未处理";
        else if(status == 1)
            return "已接收";
        else if(status == 2)
            return "已拒收";
        else
            return "已废弃";
    }

    /**
     * 0 gets the orange background, 1 the success background, and every other status the danger
     * background, so 2 and 3 share one colour.
     */
    private int createStatusColor(int status){
        if(status == 0)
            return R.drawable.bg_solid_orange_r_2;
        else if(status == 1)
            return R.drawable.bg_solid_success_r_2;
        return R.drawable.bg_solid_danger_r_2;
    }
}
