/*
 * Reports true for null, or for an object whose equals treats null as equal.
 */
package com.peldevo.core.util;

public class ObjectUtil {
    public static boolean isNull(Object obj) {
        if (obj == null) return true;
        if (obj.equals(null)) return true;
        return false;
    }
}
