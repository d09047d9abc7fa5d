/*
 * Null-tolerant string helpers: each method checks for null or empty input first and then returns
 * an empty value or the input itself. string2List reverses list2String with a comma separator, as
 * long as no item holds a comma or is empty; for example ["a","b"] gives "a,b", which splits back
 * to ["a","b"].
 */
package com.peldevo.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: emptiness, joining a list and splitting a comma list, and the text before or
 * after a separator.
 */
public class StringHelper {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Joins the items' String.valueOf with separator; "" for a null or empty list.
     */
    public static String list2String(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Splits a comma list ("a,b,c") into its parts, leaving out empty ones; an empty list for null
     * or empty text.
     */
    public static List<String> string2List(String text) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text)) {
            return list;
        }
        // String.split already drops trailing empty parts, and the check below drops the others:
        // "a,,b," splits to a, "", b and yields [a, b].
        for (String s : text.split(",")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * The text after the first separator; "" when the separator is not there, the text itself
     * when it is null or empty.
     */
    public static String substringAfter(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return "";
        }
        // An empty separator is found at position 0 here, so it returns the whole text.
        int pos = str.indexOf(separator);
        if (pos < 0) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    /**
     * The text before the first separator; the whole text when the separator is not there.
     */
    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        // Unlike substringAfter, an empty separator gives "" rather than the whole text; a null
        // separator returns the text unchanged through the check above.
        if (separator.isEmpty()) {
            return "";
        }
        int pos = str.indexOf(separator);
        if (pos < 0) {
            return str;
        }
        return str.substring(0, pos);
    }
}
