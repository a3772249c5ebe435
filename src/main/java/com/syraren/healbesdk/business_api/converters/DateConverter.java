/*
 * Converts YMD dates to and from Date instants through UTC calendars from the date utilities, and
 * holds a map from each Calendar weekday to the next one. A null or partly zero YMD gives a fixed
 * instant instead of throwing.
 */
package com.syraren.healbesdk.business_api.converters;

import com.syraren.healbesdk.business_api.user.data.YMD;
import com.syraren.healbesdk.utils.dateutil.DateExt;
import com.syraren.healbesdk.utils.dateutil.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateConverter {
    public static Date ymdToTime(YMD birthDate) {
        Calendar cal = DateUtil.getCurrentUtcCalendar();

        // Any zero field counts as unknown, so YMD(1990, 0, 15) takes this branch and gets year
        // -101 on the epoch's month and day.
        if (birthDate == null || birthDate.getY() == 0 || birthDate.getM() == 0 || birthDate.getD() == 0) {
            cal.setTimeInMillis(0);
            cal.set(Calendar.YEAR, -101);
        } else {
            // Resetting to the epoch first clears the current time of day, so only year, month and
            // day differ from the epoch in the result.
            cal.setTimeInMillis(0);
            cal.set(Calendar.YEAR, birthDate.getY());

            // because in calendar month is zero-based
            cal.set(Calendar.MONTH, birthDate.getM() - 1);
            cal.set(Calendar.DAY_OF_MONTH, birthDate.getD());
        }

        return cal.getTime();
    }

    public static YMD dateToYMD(Date date) {
        Calendar cal = DateExt.getUtcCalendar(date);
        // because in calendar month is zero-based
        return new YMD(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Saturday wraps round to Sunday, so looking up any weekday constant gives the following day.
     */
    public static HashMap<Integer, Integer> week = new HashMap<Integer, Integer>() {{
        put(Calendar.SUNDAY, Calendar.MONDAY);
        put(Calendar.MONDAY, Calendar.TUESDAY);
        put(Calendar.TUESDAY, Calendar.WEDNESDAY);
        put(Calendar.WEDNESDAY, Calendar.THURSDAY);
        put(Calendar.THURSDAY, Calendar.FRIDAY);
        put(Calendar.FRIDAY, Calendar.SATURDAY);
        put(Calendar.SATURDAY, Calendar.SUNDAY);
    }};
}
