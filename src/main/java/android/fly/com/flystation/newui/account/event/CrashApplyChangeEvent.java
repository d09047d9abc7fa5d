/*
 * Event with no fields; its type alone is the signal.
 */
package android.fly.com.flystation.newui.account.event;

public class CrashApplyChangeEvent {

    public CrashApplyChangeEvent() {

    }

}
