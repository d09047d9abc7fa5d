/*
 * Checks whether a string looks like a phone number by its length alone, masks its middle digits,
 * or takes its last four characters.
 */
package com.peldevo.core.util;

import com.blankj.utilcode.util.StringUtils;

public class MobileUtils {
    public static boolean isMobile(String str){
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        // Only lengths 11, 9, 5 or 6 pass; the characters themselves are not checked.
        if (StringUtils.length(str)==11||StringUtils.length(str)==9||StringUtils.length(str)==5||StringUtils.length(str)==6){
            return true;
        }
        return false;
    }
    //获取脱敏电话号码
    public static String hidePhoneNumber(String phoneNoStr){
        if (StringUtils.isEmpty(phoneNoStr)||StringUtils.length(phoneNoStr)<7) {
            return phoneNoStr;
        }
        // Keeps indices 0-2 and everything from 7 on, so "13812345678" becomes "138****5678".
        return phoneNoStr.substring(0,3)+"****"+phoneNoStr.substring(7);
    }
    //获取最后四位数
    public static String last4Number(String str){
        if (StringUtils.isEmpty(str)||StringUtils.length(str)<=4) {
            return str;
        }
        // "123456" gives "3456"; strings of four or fewer characters are returned as they are.
        return str.substring(str.length() - 4);
    }
}
