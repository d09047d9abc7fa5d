/*
 * Binds empty bucket conversion history. Each row shows order number, station, source goods and
 * count, target goods and count, operator, add time and an optional mark. A caption set through
 * setTransform replaces the middle description on rows bound after it is set.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.BucketTransformItem;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * describe:空桶-成交历史(转换)
 */
public class InventoryEmptyBucketDealHistoryAdapter extends BaseQuickAdapter<BucketTransformItem, BaseViewHolder> {

    /**
     * Caption shared by the middle text of all rows. A null or empty value leaves that text view
     * alone.
     */
    private String transform;

    public InventoryEmptyBucketDealHistoryAdapter() {
        super(R.layout.item_recycler_inventory_empty_bucket_deal_history, null);
    }

    /**
     * Only stores the caption and does not refresh anything. Rows already on screen change only
     * after the data is notified or set again.
     */
    public void setTransform(String transform) {
        this.transform = transform;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BucketTransformItem item) {
        // When the caption is empty the view is not touched, so it keeps the layout's text or the
        // last caption applied to it.
        if (!StringUtils.isEmpty(transform))
            holder.setText(R.id.tvMiddleDesc, transform);

        // Counts are shown with a "个" suffix. The mark and its caption are hidden together when
        // the mark is empty or null.
        holder.setText(R.id.tvOrderId, "订单编号：" + item.getOrderNum())
                .setText(R.id.tvStationName, "水站：" + item.getStationName())
                .setText(R.id.tvFromGoods, item.getFromGoodsName())
                .setText(R.id.tvFromQuantity, item.getFromGoodsQuantity() + "个")
                .setText(R.id.tvToGoods, item.getToGoodsName())
                .setText(R.id.tvToQuantity, item.getToGoodsQuantity() + "个")
                .setText(R.id.tvInputName, "操作人：" + item.getInputer())
                .setText(R.id.tvAddTime, "添加时间：" + item.getAddTime())
                .setGone(R.id.tvMarkDesc, StringUtils.isEmpty(item.getMark()))
                .setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()))
                .setText(R.id.tvMark, item.getMark());
    }
}
