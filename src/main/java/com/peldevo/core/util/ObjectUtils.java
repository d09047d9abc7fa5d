/*
 * Decides whether a value counts as empty, treating zero numbers and zero-valued numeric strings
 * as empty too.
 */
package com.peldevo.core.util;

import android.content.ContentValues;

public class ObjectUtils {
    public static boolean isNullObject(Object object){
        boolean isNull = false;
        if (object == null){
            return true;
        }else {
            try {
                if (object instanceof ContentValues) {
                    ContentValues object1 = (ContentValues) object;
                    // A ContentValues counts as empty only when it has no entries.
                    if(object1.size() == 0) isNull = true;
                }else if (object instanceof String) {
                    if (((String) object).isEmpty()) {
                        return true;
                    }else if (object.equals("")) {
                        return true;
                    }else {
                        try {
                            // A numeric string that parses to zero, such as "0" or "0.0", counts
                            // as empty; text that does not parse counts as not empty.
                            double d = Double.parseDouble(object.toString());
                            if (d == 0) {
                                isNull = true;
                            } else {
                                isNull = false;
                            }
                        }catch (Exception e){
                            isNull = false;
                        }
                    }
                }else if (object instanceof Integer) {
                    int num = (int) object;
                    // Integer and Double zero count as empty; any other type falls through to
                    // false.
                    if(num == 0) isNull = true;
                }else if(object instanceof Double) {
                    double num = (double) object;
                    if(num == 0) isNull = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNull;
    }
}
