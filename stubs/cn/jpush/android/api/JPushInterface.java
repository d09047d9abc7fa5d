// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), as the older login screen
// calls it: a registration id made once per process, and alias/tags that are only kept here.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /**
     * A new random id each process, where JPush returns a server-assigned id that persists across
     * launches.
     */
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");
    private static String alias;
    private static Set<String> tags;

    public static String getRegistrationID(Context context) {
        return REGISTRATION_ID;
    }

    // The login screen passes null as the callback; nothing is reported back.
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }
}
