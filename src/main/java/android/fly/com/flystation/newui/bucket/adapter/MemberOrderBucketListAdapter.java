/*
 * Binds member bucket records to list cells. The type picks an owed or returned label with a
 * matching background, and the member line shows the name with a masked mobile number. A reason
 * and a signature picture are shown when present, and the block holding them collapses when both
 * are empty.
 */
package android.fly.com.flystation.newui.bucket.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderBucketItem;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

import timber.log.Timber;

public class MemberOrderBucketListAdapter
        extends BaseQuickAdapter<MemberOrderBucketItem, BaseViewHolder> {

    public MemberOrderBucketListAdapter() {
        super(R.layout.item_recycler_member_order_bucket_list_cell);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderBucketItem item) {

        // Logs every bound item as JSON at error level, once per bind, including each time a
        // recycled row is rebound while scrolling.
        Timber.e(JSON.toJSONString(item));

        // Type 0 means owed buckets on the danger background; every other type is treated as
        // returned buckets on the success background, so type 0 with quantity 2 reads "欠桶2个".
        if(item.getType() == 0) {

            holder.setText(R.id.tvType, "欠桶" + item.getQuantity() + "个")
                    .setBackgroundResource(R.id.tvType, R.drawable.bg_solid_danger66_r_2);
        }else {
            holder.setText(R.id.tvType, "还桶" + item.getQuantity() + "个")
                    .setBackgroundResource(R.id.tvType, R.drawable.bg_solid_success66_r_2);
        }

        // The mobile number is shown in parentheses after the name, passed through
        // MobileUtils.hidePhoneNumber.
        holder.setText(R.id.tvMemberName, item.getMemberName() + "(" + MobileUtils.hidePhoneNumber(item.getMemberMobile()) + ")")
                .setText(R.id.tvMemberAddress, item.getAddress())
                .setText(R.id.tvStationWorkerName, item.getInputer())
                .setText(R.id.tvAddTime, "添加时间：" + item.getAddTime())
        ;

        // The reason view must be reset in both branches because rows are recycled; otherwise a
        // previous item's reason could stay visible.
        if(!StringUtils.isEmpty(item.getReason())){
            holder.setText(R.id.tvReason, item.getReason()).setGone(R.id.tvReason, false);
        }else{
            holder.setGone(R.id.tvReason, true);
        }

        // The reason block is hidden only when there is neither a reason nor a signature picture
        holder.setGone(R.id.llReason, StringUtils.isEmpty(item.getReason()) && StringUtils.isEmpty(item.getPicUrl()));

        if(!StringUtils.isEmpty(item.getPicUrl())){

            ImageView ivSign = (ImageView) holder.getView(R.id.ivSign);

            holder.setVisible(R.id.ivSign, true);

            // picUrl is appended to a fixed base address, so it must be a path relative to that
            // base rather than a full URL.
            ImageLoader.with(getContext()).load("https://api.water-service.example/" + item.getPicUrl()).into(ivSign);

        }else{
            // setVisible(false) hides the picture but keeps its space, unlike the setGone calls
            // above, which collapse the view.
            holder.setVisible(R.id.ivSign, false);

        }
    }
}
