/*
 * Shows a selectable list of goods tied to a pending order on the station home page. Each row's
 * check icon follows the base adapter's isSelected. Each row's displayed quantity comes from the
 * item's own quantity or from its percent of the order count given at construction.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationOrderIndexTiedGoods;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import timber.log.Timber;

//待取货商品配货MODEL适配器(水站首页)
public class StationOrderIndexTiedGoodsAdapter extends BaseSelectAdapter<StationOrderIndexTiedGoods> {
    /**
     * The order count that percentages apply to. It is set once in the constructor, and the
     * adapter starts with no data.
     */
    private int count;

    public StationOrderIndexTiedGoodsAdapter(int count) {
        super(R.layout.item_recycler_station_order_tied_goods, null);
        this.count = count;
        Timber.i("StationOrderIndexTiedGoodsAdapter:" + count);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationOrderIndexTiedGoods item) {
        helper.setImageResource(R.id.ivSelect, isSelected(item) ? R.mipmap.ic_circle_checked : R.mipmap.ic_circle_uncheck)
                .setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvTiedCount, "数量：" + createTiedCount(item));

    }

    /**
     * An explicit nonzero quantity wins. Otherwise a 0 percent gives 0, any share below 1 is
     * raised to 1, and larger shares are rounded. For example, count 3 at 20% gives 0.6, shown as
     * 1, and count 10 at 25% gives 2.5, which Math.round turns into 3.
     */
    private int createTiedCount(StationOrderIndexTiedGoods item) {
        if (item.getQuantity() != 0) return item.getQuantity();

        float percent = item.getPercent();

        if (percent == 0) return 0;
        if (count * percent / 100 < 1) return 1;
        return Math.round(count * percent / 100);

    }
}
