// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): the push service; it is never
// connected to a push server here and only gives out a device id; registering always succeeds.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    String getDeviceId();

    default void register(Context context, CommonCallback callback) {
        // Answers at once, on the caller's thread, where the SDK answers asynchronously after
        // reaching its server and may call onFailed.
        callback.onSuccess(getDeviceId());
    }
}
