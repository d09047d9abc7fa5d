// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): hands out the one push service,
// whose device id is a random 32-hex-digit id made once per process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public class PushServiceFactory {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");
    private static final CloudPushService SERVICE = () -> DEVICE_ID;

    /**
     * Does nothing, where the SDK's init sets up its push channel; the service here works without
     * it.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
