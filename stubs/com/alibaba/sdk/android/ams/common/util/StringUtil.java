// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.ams): string helper.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
