/*
 * Integer codes for two independent groupings: which kind of goods a return covers (0 to 2), and
 * whether goods are being returned or bought in (1 or 2).
 */
package android.fly.com.flystation.newui.inventory.constant;

public class InventoryConstants {


    //退货物资类型：退桶物资
    public static final int RETURN_TYPE_MATERIAL = 0;

    //退货物资类型：空桶-我的空桶
    public static final int RETURN_TYPE_EMPTY_MINE = 1;

    //退货物资类型：空桶-他人桶
    public static final int RETURN_TYPE_EMPTY_OTHER = 2;


    //物资类型：退货商品
    public static final int MATERIAL_TYPE_RETURN = 1;

    //物资类型：收购商品
    public static final int MATERIAL_TYPE_RECEIVE = 2;

}
