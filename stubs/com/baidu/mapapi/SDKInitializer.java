// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map SDK's start, after the user's consent
// to its privacy terms; there is no map engine here to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }
}
