/*
 * Binds purchase order items into recycler rows, turning raw fields into display text. Goods lines
 * come from a JSON array string, marks from a string separated by <br>, the cash and payment
 * totals from three amount fields, and ticket exchanges from a list of sub-records. convert calls
 * each helper once per bind.
 */
package android.fly.com.flystation.newui.purchase.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.PurchaseOrderItem;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderAdapter extends BaseQuickAdapter<PurchaseOrderItem, BaseViewHolder> {
    public PurchaseOrderAdapter() {
        super(R.layout.item_recycler_purchase_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseOrderItem item) {
        // The print button is visible only for status 2; every other status hides it.
        helper.setText(R.id.CellOrderNum, item.getOrderNum())
                .setText(R.id.CellTotalAmount, item.getTotalCount()+"")
                .setText(R.id.CellTotalAmount, item.getTotalAmount() + "")
                .setGone(R.id.PrintButton, item.getStatus() == 2 ? false : true)
                .setText(R.id.CellMark, getMarkText(item.getMark()))
                .setText(R.id.CellTotalAmountInfo, getCellTotalAmountInfo(item))
                .setText(R.id.CellTicketExchangeInfo, getTicketExchangeList(item.getTicketExchangeList()))
                .setText(R.id.CellGoodsList, getGoodsList(item.getOrderArr()))
                .setText(R.id.CellStatusName, item.getStatusName());
    }

    /**
     * Returns null, which clears the text, when the string is empty or has no bracket. Each entry
     * becomes one line reading name -- price 元 × quantity 桶（件）, with the name in dark grey and the
     * price and quantity in red. A malformed array, or an entry missing any of the three keys,
     * throws a RuntimeException during the bind.
     */
    private SpannableStringBuilder getGoodsList(String orderArrStr) {
        if (StringUtils.isEmpty(orderArrStr) || !orderArrStr.contains("[")) {
            return null;
        }
        MyColorString str = new MyColorString();

        try {
            JSONArray array = new JSONArray(orderArrStr);
            for (int i = 0; i < array.length(); i++) {
                // The newline goes before every entry except the first, so the text has no
                // trailing break.
                if (i > 0) {
                    str.append("\n");
                }
                JSONObject obj = array.getJSONObject(i);
                str.append(obj.getString("GoodsName"), ContextCompat.getColor(getContext(), R.color.darkGrayColor));
                str.append(" -- ");

                str.append(obj.getString("ArrivalPrice"), ContextCompat.getColor(getContext(), R.color.redColor));
                str.append(" 元 × ");

                str.append(obj.getString("Quantity"), ContextCompat.getColor(getContext(), R.color.redColor));
                str.append(" 桶（件）");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return str.getString();
    }

    /**
     * Splits on the literal <br> tag and drops empty pieces, so a<br><br>b becomes the two lines a
     * and b. A null input throws inside the try and yields an empty string.
     */
    private String getMarkText(String markArr) {
        try {
            List<String> list = new ArrayList<>();
            String[] arr = markArr.split("<br>");
            for (String s : arr) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }

            return StringHelper.list2String(list, "\n");
        } catch (Exception e) {
            return "";
        }
    }

    private SpannableStringBuilder getCellTotalAmountInfo(PurchaseOrderItem item) {
        MyColorString str = new MyColorString();
        // Cash is amount 1 plus amount 2 minus amount 3, and the payment share is amount 3. For
        // example, 100, 20 and 30 give cash 90.0 and payment 30.0, since Float.toString always
        // prints a decimal part.
        Float cashAmount = (item.getTotalAmount1() + item.getTotalAmount2() - item.getTotalAmount3());
        Float directAmount = item.getTotalAmount3();

        str.append("现金 ");
        str.append(cashAmount.toString(), ContextCompat.getColor(getContext(), R.color.greenColor));
        str.append(" 元，货款 ");
        str.append(directAmount.toString(), ContextCompat.getColor(getContext(), R.color.greenColor));
        str.append(" 元");
        return str.getString();
    }

    /**
     * A null or empty list yields an empty string. Each exchange adds its order number, then a
     * direction line using the sum of its three amounts: kind 1 reads tickets to funds, and any
     * other kind reads funds back to tickets. For example, amounts 10, 5 and 0 with quantity 3 and
     * kind 1 give 水票3张 -> 资金15.0元. Extra info is appended only when it is non-empty.
     */
    private String getTicketExchangeList(List<PurchaseOrderItem.TicketExchange> ticketExchangeList) {
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isEmpty(ticketExchangeList)) {
            for (PurchaseOrderItem.TicketExchange item : ticketExchangeList) {
                Double total = item.getAmount1() + item.getAmount2() + item.getAmount3();
                sb.append("兑换单号：").append(item.getOrderNum()).append("；\n");
                if (item.getKind() == 1) {
                    sb.append("兑换资金：水票").append(item.getQuantity()).append("张 -> 资金").append(total).append("元；\n");
                } else {
                    sb.append("兑换取消：资金").append(total).append("元 -> 水票").append(item.getQuantity()).append("张；\n");
                }

                if (!StringUtils.isEmpty(item.getTicketExchangeInfo())) {
                    sb.append("其中：").append(item.getTicketExchangeInfo()).append("\n");
                }
            }
        }
        return sb.toString();

    }
}
