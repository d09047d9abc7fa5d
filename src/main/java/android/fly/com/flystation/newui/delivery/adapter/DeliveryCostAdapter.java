/*
 * Shows each StationDeliveryPrice as a card with its name, an optional remark and four nested
 * lists: base price tiers, floor prices, customers and goods. Every bind builds new layout
 * managers and adapters from the item's data. Each nested adapter gets hideEdit before it is
 * attached, so the nested rows are display-only.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationDeliveryPrice;
import android.fly.com.flystation.ui.delivery.DeliveryHelper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DeliveryCostAdapter extends BaseQuickAdapter<StationDeliveryPrice, BaseViewHolder> {
    public DeliveryCostAdapter() {
        super(R.layout.item_recycler_delivery_cost);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationDeliveryPrice item) {
        // Only an isCommon value of 1 counts as common. A common price hides both the member
        // divider and the member block, and any other value shows them.
        boolean isCommon = item.getIsCommon() == 1;
        // An empty remark hides both its divider and its text.
        boolean markEmpty = StringUtils.isEmpty(item.getMark());

        helper.setText(R.id.tvName, item.getName())
                .setGone(R.id.vMember, isCommon)
                .setGone(R.id.llMember, isCommon)
                .setGone(R.id.vMark, markEmpty)
                .setGone(R.id.tvMark, markEmpty)//备注为空则不显示
                .setText(R.id.tvMark, item.getMark());

        //1.基础价格
        RecyclerView rvBasePrice = helper.getView(R.id.rvBasePrice);
        // A fresh layout manager and adapter are created on every bind, so a recycled card
        // rebuilds its nested lists for the new item.
        rvBasePrice.setLayoutManager(new LinearLayoutManager(getContext()));
        // DeliveryHelper turns the item's stored base price list into BasePrice rows. hideEdit is
        // set before setAdapter, so the first binding is already read-only.
        DeliveryBasePriceAdapter basePriceAdapter = new DeliveryBasePriceAdapter(DeliveryHelper.createBasePrice(item.getBasePriceList()));
        basePriceAdapter.setHideEdit(true);
        rvBasePrice.setAdapter(basePriceAdapter);

        //2.阶段价格
        RecyclerView rvFloorPrice = helper.getView(R.id.rvFloorPrice);
        rvFloorPrice.setLayoutManager(new LinearLayoutManager(getContext()));
        DeliveryFloorPriceAdapter floorPriceAdapter = new DeliveryFloorPriceAdapter(DeliveryHelper.createFloorPrice(item.getFloorPriceList()));
        floorPriceAdapter.setHideEdit(true);
        rvFloorPrice.setAdapter(floorPriceAdapter);

        //3.客户选择
        RecyclerView rvMember = helper.getView(R.id.rvMember);
        rvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        // Customers and goods are passed to their adapters as stored on the item, with no
        // conversion.
        DeliveryCustomerAdapter memberAdapter = new DeliveryCustomerAdapter(item.getMembers());
        memberAdapter.setHideEdit(true);
        rvMember.setAdapter(memberAdapter);

        //4.物品选择
        RecyclerView rvGoods = helper.getView(R.id.rvGoods);
        rvGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        DeliveryGoodsAdapter goodsAdapter = new DeliveryGoodsAdapter(item.getGoods());
        goodsAdapter.setHideEdit(true);
        rvGoods.setAdapter(goodsAdapter);
    }
}
