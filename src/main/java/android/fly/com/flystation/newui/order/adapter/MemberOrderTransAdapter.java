/*
 * Binds delivery statistics per delivery worker: each outer row shows the worker's name and holds
 * a nested list of that worker's goods. convert gives the nested RecyclerView a new layout manager
 * and a new MemberOrderTransGoodsAdapter built from the item's goods list on every bind. The inner
 * adapter writes the goods name and count and a payment breakdown, and both adapters use
 * createUnit to default the unit text.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.OrderStatisticItem;
import android.fly.com.flystation.widgets.myview.MyColorString;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MemberOrderTransAdapter extends BaseQuickAdapter<OrderStatisticItem, BaseViewHolder> {

    public MemberOrderTransAdapter() {
        super(R.layout.item_recycler_member_order_trans, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderStatisticItem item) {

        holder.setText(R.id.CellTitle, "配送员:" + item.getStationWorkerName());

        RecyclerView rvGoods = holder.getView(R.id.rvGoods);
        // A fresh layout manager and adapter are made on every bind, so a reused holder never
        // keeps the previous worker's goods.
        rvGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGoods.setAdapter(new MemberOrderTransGoodsAdapter(item.getGoodsArr()));

    }

    private class MemberOrderTransGoodsAdapter extends BaseQuickAdapter<OrderStatisticItem.GoodsArrDTO, BaseViewHolder> {

        public MemberOrderTransGoodsAdapter(List<OrderStatisticItem.GoodsArrDTO> data) {
            super(R.layout.item_recycler_member_order_trans_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder vh, OrderStatisticItem.GoodsArrDTO item) {
            vh.getLayoutPosition();

            // Name and count are joined in one coloured string: the name in the main text colour
            // and the count with its unit in orange, e.g. count 5 with an empty unit gives "5桶".
            MyColorString myColorString = new MyColorString();
            myColorString.append(item.getGoodsName(), getContext().getResources().getColor(R.color.txtMain));
            myColorString.append(item.getGoodsCount() + createUnit(item.getUnit()), getContext().getResources().getColor(R.color.txtOrange));

            vh.setText(R.id.tvGoodsName, myColorString.getString());


            // A goods ID of 0 hides all five payment rows and returns before any amount is
            // written; any other ID shows them again, because the holder may come from a hidden
            // row.
            if (item.getGoodsID() == 0) {
                vh.setGone(R.id.llTicketNum, true)
                        .setGone(R.id.llFullPayNum, true)
                        .setGone(R.id.llValetPayNum, true)
                        .setGone(R.id.llUnPaidNum, true)
                        .setGone(R.id.llPaidNum, true);
                return;
            } else {
                vh.setGone(R.id.llTicketNum, false)
                        .setGone(R.id.llFullPayNum, false)
                        .setGone(R.id.llValetPayNum, false)
                        .setGone(R.id.llUnPaidNum, false)
                        .setGone(R.id.llPaidNum, false);
            }

            // The unit is worked out once and appended to each of the five counts, so every
            // payment line carries the same unit.
            String unit = createUnit(item.getUnit());
            vh.setText(R.id.tvTicketNum, item.getTicketPay() + unit)
                    .setText(R.id.tvFullPayNum, item.getFullPay() + unit)
                    .setText(R.id.tvValetPayNum, item.getValetPay() + unit)
                    .setText(R.id.tvUnPaidNum, item.getUnPaid() + unit)
                    .setText(R.id.tvPaidNum, item.getPaid() + unit);

        }
    }

    /**
     * Null or empty units fall back to "桶"; any other unit string is returned unchanged.
     */
    private String createUnit(String unit) {
        if (StringUtils.isEmpty(unit)) {
            return "桶";
        } else {
            return unit;
        }
    }
}
