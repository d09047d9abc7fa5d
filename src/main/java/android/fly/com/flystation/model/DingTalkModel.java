/*
 * Provides one lazily created shared instance through getInstance and has no other state or
 * methods.
 */
package android.fly.com.flystation.model;

public class DingTalkModel {
    private static volatile DingTalkModel instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private DingTalkModel() {
    }

    public static DingTalkModel getInstance() {
        if (instance == null) {
            synchronized (DingTalkModel.class) {
                if (instance == null) {
                    instance = new DingTalkModel();
                }
            }
        }
        return instance;
    }

}
