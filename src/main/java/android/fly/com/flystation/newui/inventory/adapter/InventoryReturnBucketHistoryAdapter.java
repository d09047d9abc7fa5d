/*
 * Shows offline bucket-return records with labelled count, amount, masked customer and
 * fund-receiver phones, time, deposit-slip flag and worker, and loads the deposit slip, bucket and
 * payment pictures by their paths under one fixed host. The review parts depend on the record's
 * status and on the stationUser flag given at construction: reviewed rows show the reviewer and a
 * status badge, while pending rows hide both and show the agree action only when stationUser is
 * true.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.BucketReturnOfflineItem;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

public class InventoryReturnBucketHistoryAdapter extends BaseQuickAdapter<BucketReturnOfflineItem, BaseViewHolder> {

    /**
     * Set once per adapter; it only decides whether pending rows offer the agree action.
     */
    private final boolean stationUser;

    public InventoryReturnBucketHistoryAdapter(boolean stationUser) {
        super(R.layout.item_recycler_inventory_return_bucket_history,null);
        this.stationUser = stationUser;
    }

    @Override
    protected void convert(BaseViewHolder holder, BucketReturnOfflineItem item) {
        String depositStr = item.getIsDeposit()==1?"有":"无";
        holder.setText(R.id.tvBucketCount,"退桶数量："+item.getQuantity())
                .setText(R.id.tvAmount,"退桶金额：¥"+item.getAmount())
                .setText(R.id.tvCustomMobile,"客户电话："+ MobileUtils.hidePhoneNumber(item.getCustomerMobile()))
                .setText(R.id.tvRedPacket,"接收资金："+item.getRedPackMemberName()+"("+MobileUtils.hidePhoneNumber(item.getRedPackMemberMobile())+")")
                .setText(R.id.tvAddTime,"退桶时间："+item.getAddTime())
                .setText(R.id.tvHasDeposit,"纸质押金条："+depositStr)
                .setText(R.id.tvStationWorkerName,"退桶人员："+item.getInputer());

        // An IsDeposit of 0 hides the slip picture and its label and loads nothing; any other
        // value, not just 1, loads the picture, while the text label reads "有" only for 1.
        if (item.getIsDeposit() == 0) {
            holder.setGone(R.id.tvDespitePic,true)
                    .setGone(R.id.ivDespitePic,true);
        }else {
            ImageView ivDespitePic = holder.getView(R.id.ivDespitePic);
            ImageLoader.with(getContext()).load("https://api.waterstation.example/"+item.getDepositPicUrl()).into(ivDespitePic);
            holder.setGone(R.id.tvDespitePic,false)
                    .setGone(R.id.ivDespitePic,false);
        }

        ImageView ivBucketPic = holder.getView(R.id.ivBucketPic);
        ImageLoader.with(getContext()).load("https://api.waterstation.example/"+item.getBucketPicUrl()).into(ivBucketPic);

        ImageView ivTransferAccountPic = holder.getView(R.id.ivTransferAccountPic);
        ImageLoader.with(getContext()).load("https://api.waterstation.example/"+item.getPaymentPicUrl()).into(ivTransferAccountPic);

        // Any non-zero status counts as reviewed: the reviewer and badge are shown and agree is
        // hidden. For status 0 the badge is hidden even though displayStatus still styles it.
        if (item.getStatus() != 0) {
            holder.setGone(R.id.tvStationUserName,false)
                    .setText(R.id.tvStationUserName,"审核人员："+item.getCheckUserName())
                    .setGone(R.id.tvAgree,true)
                    .setGone(R.id.tvStatus,false);
        }else {
            holder.setGone(R.id.tvStationUserName,true)
                    .setGone(R.id.tvStatus,true)
                    .setGone(R.id.tvAgree,!stationUser);
        }

        displayStatus(holder,item.getStatus());
    }

    /**
     * Gives statuses 1 and 2 their own badge colour and text; 0 and any other code get the pending
     * style.
     */
    private void displayStatus(BaseViewHolder holder, int status) {
        if (status == 1) {
            holder.setBackgroundResource(R.id.tvStatus,R.drawable.bg_solid_success66_r_2)
                    .setText(R.id.tvStatus,"已通过");
        }else if (status == 2) {
            holder.setBackgroundResource(R.id.tvStatus,R.drawable.bg_solid_danger66_r_2)
                    .setText(R.id.tvStatus,"已驳回");
        }else {
            holder.setBackgroundResource(R.id.tvStatus,R.drawable.bg_solid_info66_r_2)
                    .setText(R.id.tvStatus,"未处理");
        }
    }
}
