/*
 * Static helpers for the current epoch-millisecond time, the number of calendar days between two
 * timestamps, and the current clock time as text, all using the device's default time zone and
 * calendar.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Long now() {
        return System.currentTimeMillis();
    }

    /**
     * Both timestamps are cut to local midnight, so only the calendar date counts: 23:00 one day
     * to 01:00 the next gives 1. The result is negative when date2 falls on an earlier day. A null
     * argument throws NullPointerException when it is unboxed.
     */
    public static long daysBetween(Long date1, Long date2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Long midnight1 = calendar.getTimeInMillis();
        calendar.setTimeInMillis(date2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Long midnight2 = calendar.getTimeInMillis();
        // Rounding absorbs daylight-saving days: a 23-hour day gives 82800000 / 86400000 ≈ 0.96,
        // which rounds to 1.
        Long diff = Math.round((midnight2 - midnight1) / (1000 * 60 * 60 * 24d));

        return diff;
    }

    public static String currentTimeString() {
        Date date = new Date();
        date.setTime(now());
        return new SimpleDateFormat("HH:mm :ss").format(date);
    }

}
