/*
 * Builds the coloured goods label shown on cart goods rows: the name, then the quantity in the
 * danger colour, then the unit, with no separators.
 */
package android.fly.com.flystation.newui.purchase;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

public class PurchaseUtils {
    /**
     * Each part is joined to an empty string, so a null object value prints as the text null. The
     * colour comes from the application context, so callers pass no context.
     */
    public static SpannableStringBuilder createGoodsName(PurchaseGoodsListResult.ListDTO obj) {
        MyColorString str = new MyColorString();
        str.append(obj.getGoodsName() + "");
        str.append(obj.getGoodsQuantity() + "", ContextCompat.getColor(Utils.getApp(), R.color.txtDanger));
        str.append(obj.getUnit() + "");
        return str.getString();
    }
}
