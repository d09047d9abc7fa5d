// Stand-in for Alibaba cloud push's network layer (anet.channel): the application's context.
package anet.channel;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class GlobalAppRuntimeInfo {
    public static Context getContext() {
        return Utils.getApp();
    }
}
