// Stand-in for UnionPay's unified pay plugin (com.chinaums.pppay): no payment service is reached;
// every request is left unpaid (it is only logged).
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.i("UnifyPayPlugin", "pay request on channel " + request.payChannel + " left unpaid (stand-in)");
    }
}
