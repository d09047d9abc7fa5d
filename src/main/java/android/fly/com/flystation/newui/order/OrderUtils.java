/*
 * Decides whether an order is a wash order from its goods id, accepting a ContentValues row, an
 * Order object or the raw id, with both wash goods constants counting as a match.
 */
package android.fly.com.flystation.newui.order;

import android.content.ContentValues;
import android.fly.com.flystation.data.Order;

public class OrderUtils {
  public static boolean isWashOrder(ContentValues rowValues) {
    if (!rowValues.containsKey("GoodsID")) {
      return false;
    }
    return isWashOrder(rowValues.getAsInteger("GoodsID"));
  }

  public static boolean isWashOrder(Order rowValues) {
    if (rowValues == null) {
      return false;
    }
    return isWashOrder(rowValues.getGoodsID());
  }

  public static boolean isWashOrder(int goodsId) {
    if (goodsId == OrderConstants.GOODS_TYPE_WASH || goodsId == OrderConstants.GOODS_TYPE_WASH2) {
      return true;
    }

    return false;
  }
}
