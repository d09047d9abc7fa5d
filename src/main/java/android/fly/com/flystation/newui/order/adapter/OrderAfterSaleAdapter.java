/*
 * Binds one after-sale record to a list row: goods name, a summary of the product's condition,
 * optional trace code and remark, operator, time and fault reason, plus up to three issue photos.
 * convert splits the photo field into a list and fills the image views that match its size, while
 * createReason and showImage build the summary text and load each photo.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberAfterServiceListItem;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.StringHelper;

import java.util.List;

public class OrderAfterSaleAdapter extends BaseQuickAdapter<MemberAfterServiceListItem, BaseViewHolder> {


    public OrderAfterSaleAdapter() {
        super(R.layout.item_recycler_order_after_sale);
    }

    @Override
    protected void convert(BaseViewHolder vh, MemberAfterServiceListItem item) {
        vh.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvInfo, createReason(item))
                .setText(R.id.tvSourceCode, "溯源码：" + item.getBucketCode())
                .setGone(R.id.tvSourceCode, StringUtils.isEmpty(item.getBucketCode()))
                .setText(R.id.tvInput, "操作员：" + item.getInputer())
                .setText(R.id.tvAddTime, "时间：" + item.getAddTime())
                .setText(R.id.tvReason, "原因：" + item.getFailureMode())
                .setText(R.id.tvMark, "备注：" + item.getMark())
                .setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()));

        // The issue-picture field is split into a list by StringHelper, and its size decides how
        // many of the three image views are filled.
        List<String> imageList = StringHelper.string2List(item.getIssuePicUrl());

        ImageView ivImage1 = vh.getView(R.id.ivImage1);
        ImageView ivImage2 = vh.getView(R.id.ivImage2);
        ImageView ivImage3 = vh.getView(R.id.ivImage3);

        // The whole image block collapses when the list is null or empty.
        vh.setGone(R.id.llImage, CollectionUtils.isEmpty(imageList));

        // Lists of size 1, 2 and 3 each load that many photos in order and hide the unused views.
        // The first view is never hidden here, since it is always used whenever the block shows.
        if (CollectionUtils.size(imageList) == 1) {
            showImage(ivImage1, imageList.get(0));
            vh.setGone(R.id.ivImage2, true)
                    .setGone(R.id.ivImage3, true);
        } else if (CollectionUtils.size(imageList) == 2) {
            showImage(ivImage1, imageList.get(0));
            showImage(ivImage2, imageList.get(1));

            vh.setGone(R.id.ivImage2, false)
                    .setGone(R.id.ivImage3, true);
        } else if (CollectionUtils.size(imageList) == 3) {
            showImage(ivImage1, imageList.get(0));
            showImage(ivImage2, imageList.get(1));
            showImage(ivImage3, imageList.get(2));

            vh.setGone(R.id.ivImage2, false)
                    .setGone(R.id.ivImage3, false);
        }


    }

    private String createReason(MemberAfterServiceListItem item) {
        // Each flag counts only when it equals 1; any other value gives the opposite phrase. For
        // example, sealed 1, leakage 0, replaced 1 and retrieved 0 give
        // "当前产品未开封,不漏水,已经为客户换水,产品未取回".
        StringBuilder sbReason = new StringBuilder()
                .append("当前产品").append(item.getIsSealed() == 1 ? "未开封" : "已开封").append(",")//产品是否开封（1:未开封）
                .append(item.getIsLeakage() == 1 ? "漏水" : "不漏水").append(",")//是否漏水（1:漏水）
                .append(item.getIsReplaced() == 1 ? "已经为客户换水" : "还没为客户换水").append(",")//是否为客户更换新水
                .append("产品").append(item.getIsGetBack() == 1 ? "已取回" : "未取回");
        return sbReason.toString();
    }

    private void showImage(ImageView iv, String url) {
        // The stored value is treated as a relative path and prefixed with a fixed base address
        // before ImageLoader loads it into the view.
        ImageLoader.with(getContext()).load("https://api.example/" + url).into(iv);
    }
}
