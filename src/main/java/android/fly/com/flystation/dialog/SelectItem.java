/*
 * Contract for entries listed by SingleSelectDialog: an int id and a name, and the adapter
 * displays name() in each row.
 */
package android.fly.com.flystation.dialog;

public interface SelectItem {
    int id();
    String name();
}
