/*
 * Groups two sets of int constants as static finals: return-type codes 0 to 2 and material-type
 * codes 1 and 2.
 */
package android.fly.com.flystation.ui.inventory.constant;

public class InventoryConstants {

    public static final int RETURN_TYPE_MATERIAL = 0;
    public static final int RETURN_TYPE_EMPTY_MINE = 1;
    public static final int RETURN_TYPE_EMPTY_OTHER = 2;
    public static final int MATERIAL_TYPE_RETURN = 1;
    public static final int MATERIAL_TYPE_RECEIVE = 2;
}
