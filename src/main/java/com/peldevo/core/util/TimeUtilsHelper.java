/*
 * Parses timestamp strings in the device's default locale; both helpers catch parse errors and
 * return a fallback value.
 */
package com.peldevo.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtilsHelper {
    /**
     * Returns end minus start in whole seconds, truncating each time before subtracting, so times
     * ten minutes apart give 600 and a reversed pair gives -600. A malformed input gives 0, the
     * same as equal times.
     */
    public static  long getStringTimeDiff(String startTime, String endTime){
        long diff = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d1 = sdf.parse(startTime);
            Date d2= sdf2.parse(endTime);
            long startLong = d1.getTime()/1000;
            long endLong=d2.getTime()/1000;
            diff=endLong-startLong;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    public static String timeToDate(String time){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date d1 = sdf.parse(time);
            // Parsing reads only the leading date and ignores any trailing text, so a full
            // timestamp comes back as just its date part.
            return sdf.format(d1);
        }catch (Exception e){
            return "";
        }
    }
}
