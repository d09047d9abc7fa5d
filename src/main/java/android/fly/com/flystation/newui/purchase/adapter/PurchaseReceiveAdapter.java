/*
 * Binds truck-user delivery order items into recycler rows: the driver's name and mobile in two
 * colours, then goods, freight, price, quantity, amount due, and the evaluation scores and text.
 */
package android.fly.com.flystation.newui.purchase.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TruckUserOrderItem;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PurchaseReceiveAdapter extends BaseQuickAdapter<TruckUserOrderItem, BaseViewHolder> {
    public PurchaseReceiveAdapter() {
        super(R.layout.item_recycler_purchase_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, TruckUserOrderItem item) {
        // Numeric fields become text by joining an empty string, while P3 and content are passed
        // in as they are. The complete button shows only while status is 1.
        helper.setText(R.id.CellTruckUserInfo, getTruckUserInfo(item))
                .setText(R.id.CellGoodsName, item.getGoodsName())
                .setText(R.id.CellFreight, item.getFreight() + "")
                .setText(R.id.CellArrivalPrice, item.getArrivalPrice() + "")
                .setText(R.id.CellThisTransQuantity, item.getThisTransQuantity() + "")
                .setText(R.id.CellThisNeedPay, item.getThisNeedPay() + "")
                .setText(R.id.CellThisFreight, item.getFreight() + "")
                .setText(R.id.STEvaluate_P1, item.getP1() + "")
                .setText(R.id.STEvaluate_P2, item.getP2() + "")
                .setText(R.id.STEvaluate_P3, item.getP3())
                .setText(R.id.STEvaluate_Content, item.getContent())
                .setGone(R.id.ComplateButton, item.getStatus() != 1 ? true : false);
    }

    /**
     * The name in the secondary colour is followed directly by the mobile in the main colour, with
     * no separator between them.
     */
    private SpannableStringBuilder getTruckUserInfo(TruckUserOrderItem item) {
        MyColorString str = new MyColorString();
        str.append(item.getTruckUserName(), ContextCompat.getColor(getContext(), R.color.txtSecondary));
        str.append(item.getTruckUserMobile(), ContextCompat.getColor(getContext(), R.color.txtMain));
        return str.getString();
    }
}
