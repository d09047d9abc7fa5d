/*
 * Empty marker event signalling that account information changed; it carries no data.
 */
package android.fly.com.flystation.newui.me.event;

public class AccountInfoChangeEvent {
}
