/*
 * Mutable event holder for one ChargeActivityItem, set in the constructor and replaceable through
 * setChargeActivityItem; it carries no other data.
 */
package android.fly.com.flystation.newui.account.event;

import android.fly.com.flystation.data.ChargeActivityItem;

public class ChargeActivityPlanDialogEvent {
    private ChargeActivityItem chargeActivityItem;

    public ChargeActivityPlanDialogEvent(ChargeActivityItem chargeActivityItem) {
        this.chargeActivityItem = chargeActivityItem;
    }

    public ChargeActivityItem getChargeActivityItem() {
        return chargeActivityItem;
    }

    public void setChargeActivityItem(ChargeActivityItem chargeActivityItem) {
        this.chargeActivityItem = chargeActivityItem;
    }
}
