/*
 * Masks a phone number by replacing the characters at indices 3 to 6 with four asterisks.
 */
package com.peldevo.core.util;

import com.blankj.utilcode.util.StringUtils;

public class PhoneUtilsHelper {
    //获取脱敏电话号码
    public static String hidePhoneNumber(String phoneNoStr){
        if (StringUtils.isEmpty(phoneNoStr)||StringUtils.length(phoneNoStr)<7) {
            return phoneNoStr;
        }
        // "13812345678" becomes "138****5678".
        return phoneNoStr.substring(0,3)+"****"+phoneNoStr.substring(7);
    }
}
