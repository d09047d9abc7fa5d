// Stand-in for the Baidu security SDK (com.baidu.mshield), whose engine's context field one app
// adapter reads: the application's context.
package com.baidu.mshield.x0;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class EngineImpl {
    public static Context mContext = Utils.getApp();
}
