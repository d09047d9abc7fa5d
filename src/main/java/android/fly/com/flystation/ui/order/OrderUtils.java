/*
 * Flags laundry orders by checking a row's GoodsID against two fixed goods ids.
 */
package android.fly.com.flystation.ui.order;

import android.content.ContentValues;

public class OrderUtils {
    /**
     * 洗衣判断
     */
    public static boolean isWashOrder(ContentValues table) {
        if (!table.containsKey("GoodsID")) {
            return false;
        }
        // A GoodsID stored as null or non-numeric makes getAsInteger return null, and unboxing it
        // then throws.
        int goodId = table.getAsInteger("GoodsID");
        return isWashOrder(goodId);
    }

    /**
     * 洗衣判断
     */
    public static boolean isWashOrder(int goodId) {
        if (goodId == 214 || goodId == 215) {//系统中的洗衣商品ID,写死
            return true;
        }
        return false;
    }
}
