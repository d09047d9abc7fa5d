// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): the push service; it is never
// connected to a push server here and only gives out a device id.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
