/*
 * Integer codes 0 to 4 that pick one right-menu entry: trucker list, order list, receive list,
 * empty bucket recovery or return to manufacturer.
 */
package android.fly.com.flystation.ui.purchase;

public class RightMenus {

    /**
     * 司机列表
     */
    public static final int MENU_TYPE_TRUCKER_LIST = 0;

    /**
     * 订单列表
     */
    public static final int MENU_TYPE_ORDER_LIST = 1;

    /**
     * 接单列表
     */
    public static final int MENU_TYPE_RECEIVE_LIST = 2;

    /**
     * 空桶回收
     */
    public static final int MENU_TYPE_RETURN_BUCKET = 3;

    /**
     * 退仓入库
     */
    public static final int MENU_TYPE_RETURN_MANUFACTURER = 4;


}
