/*
 * Lists the chosen goods in a three-column grid and the goods that carry station tickets in a
 * list. It also fills four totals: item count, amount at arrival price, ticket count, and ticket
 * amount at retail price. Everything is computed once, in onCreate, from the list given to the
 * constructor. The ticket rows and ticket totals share one rule: each item uses the smaller of its
 * quantity and its ticket count.
 */
package android.fly.com.flystation.newui.purchase.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.newui.purchase.PurchaseUtils;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.rightmenu.GridSpacingItemDecoration;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.ToastAction;
import com.lxj.xpopup.core.BottomPopupView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 进货购物车底部展示框
 */
public class PurchaseBottomDialog extends BottomPopupView implements ToastAction {
    private RecyclerView rvGoods;
    private RecyclerView rvDeal;
    private RowUser rowUser;
    /**
     * Must not be null, since initTicketInfo loops over it when the popup is created.
     */
    private List<PurchaseGoodsListResult.ListDTO> goodsList;
    private TextView tvGoodsCount;
    private TextView tvGoodsAmount;
    private TextView tvTicketCount;
    private TextView tvTicketAmount;
    private GoodsAdapter goodsAdapter;
    private TicketAdapter ticketAdapter;

    public PurchaseBottomDialog(Context context, List<PurchaseGoodsListResult.ListDTO> goodsList, RowUser rowUser) {
        super(context);
        this.goodsList = goodsList;
        this.rowUser = rowUser;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        tvGoodsCount = findViewById(R.id.tvGoodsCount);
        tvGoodsAmount = findViewById(R.id.tvGoodsAmount);
        tvTicketCount = findViewById(R.id.tvTicketCount);
        tvTicketAmount = findViewById(R.id.tvTicketAmount);

        rvGoods = findViewById(R.id.rvGoods);
        rvDeal = findViewById(R.id.rvDeal);
        goodsAdapter = new GoodsAdapter();
        goodsAdapter.setNewInstance(goodsList);

        // The span count of 3 here matches the GridLayoutManager set just below.
        rvGoods.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        // Starts empty; initTicketInfo later fills it with only the goods that have tickets.
        ticketAdapter = new TicketAdapter();
        rvGoods.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGoods.setAdapter(goodsAdapter);

        rvDeal.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDeal.setAdapter(ticketAdapter);

        initGoodsInfo();
        // Must run after the adapters and text views are set up, because it writes to all of them.
        initTicketInfo();
    }

    private void initTicketInfo() {
        // BigDecimal keeps the money sums exact across many additions.
        BigDecimal goodsAmount = new BigDecimal(0);
        int ticketCount = 0;
        BigDecimal ticketAmount = new BigDecimal(0);
        List<PurchaseGoodsListResult.ListDTO> items = new ArrayList<>();
        int goodsCount = 0;
        for (PurchaseGoodsListResult.ListDTO item : goodsList) {
            goodsCount = goodsCount + item.getQuantity();
            // Going through String.valueOf builds the BigDecimal from the printed decimal form of
            // the price. For example, price 2.5 times quantity 4 gives 10.0.
            BigDecimal arrivalAmount = new BigDecimal(String.valueOf(item.getArrivalPrice())).multiply(new BigDecimal(item.getQuantity()));
            goodsAmount = goodsAmount.add(arrivalAmount);
            // Items without tickets still count toward the goods totals above, but are left out of
            // the ticket totals and the ticket list.
            if (item.getStationTicketCount() <= 0) {
                continue;
            }
            items.add(item);
            // Tickets used are capped by the quantity bought: quantity 3 with 5 tickets gives 3,
            // and quantity 5 with 2 tickets gives 2. At retail price 1.5 the latter adds 3.0.
            int dealCount = Math.min(item.getQuantity(), item.getStationTicketCount());
            BigDecimal dealAmount = new BigDecimal(String.valueOf(item.getRetailPrice())).multiply(new BigDecimal(dealCount));
            ticketCount += dealCount;
            ticketAmount = ticketAmount.add(dealAmount);

        }
        tvTicketCount.setText(ticketCount + "");
        // BigDecimal.toString keeps the scale from the multiplication, so the amount can show as
        // "3.0" rather than "3".
        tvTicketAmount.setText(ticketAmount.toString());
        ticketAdapter.setNewInstance(items);
        tvGoodsCount.setText(goodsCount + "");
        tvGoodsAmount.setText(goodsAmount.toString());
    }

    private void initGoodsInfo() {

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_purchase_bottom;
    }

    private static class GoodsAdapter extends BaseQuickAdapter<PurchaseGoodsListResult.ListDTO, BaseViewHolder> {
        public GoodsAdapter() {
            super(R.layout.item_recycler_purchase_goods_select_bottom);
        }

        @Override
        protected void convert(BaseViewHolder holder, PurchaseGoodsListResult.ListDTO listDTO) {
            ImageView ivGoodsPic = holder.getView(R.id.ivGoodsPic);
            // The picture address is a fixed host prefix joined with the item's relative path. The
            // default image shows while it loads.
            ImageLoader.with(getContext())
                    .load("https://api.shop.example/" + listDTO.getGoodsPicUrl())
                    .placeholder(R.drawable.image_default)
                    .into(ivGoodsPic);
            holder.setText(R.id.tvPrice, "¥" + listDTO.getArrivalPrice())
                    .setText(R.id.tvGoodsName, PurchaseUtils.createGoodsName(listDTO))
                    .setText(R.id.tvQuantity, "X" + listDTO.getQuantity());

        }
    }

    private static class TicketAdapter extends BaseQuickAdapter<PurchaseGoodsListResult.ListDTO, BaseViewHolder> {
        public TicketAdapter() {
            super(R.layout.item_recycler_purchase_ticket_select_bottom);
        }

        @Override
        protected void convert(BaseViewHolder holder, PurchaseGoodsListResult.ListDTO item) {
            holder.setText(R.id.tvTicketInfo, createInfo(item));
        }

        private SpannableStringBuilder createInfo(PurchaseGoodsListResult.ListDTO item) {
            // Recomputes the same capped ticket count and amount as initTicketInfo, for this
            // single row.
            int dealCount = Math.min(item.getQuantity(), item.getStationTicketCount());
            BigDecimal dealAmount = new BigDecimal(String.valueOf(item.getRetailPrice())).multiply(new BigDecimal(dealCount));

            // The result is the goods name in the secondary colour, then the ticket count, then
            // the amount with units in the danger colour. For example: name, "2" with "张,", and
            // "3.0" with "元,".
            MyColorString info = new MyColorString();
            info.append(PurchaseUtils.createGoodsName(item).toString(), ContextCompat.getColor(getContext(), R.color.txtSecondary));
            info.append(dealCount + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
            info.append("张,", ContextCompat.getColor(getContext(), R.color.txtSecondary));
            info.append(dealAmount + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
            info.append("元,", ContextCompat.getColor(getContext(), R.color.txtSecondary));
            return info.getString();
        }
    }
}
