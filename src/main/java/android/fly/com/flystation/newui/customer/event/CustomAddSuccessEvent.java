/*
 * An empty marker type whose only information is its type, so subscribers react just to its
 * arrival.
 */
package android.fly.com.flystation.newui.customer.event;

public class CustomAddSuccessEvent {
}
