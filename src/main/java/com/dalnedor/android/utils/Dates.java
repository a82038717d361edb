package com.dalnedor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Dates {

    public static String getStringFromDate(long millis, String pattern) {
        return getStringFromDate(new Date(millis), pattern);
    }

    /** A null date gives "". */
    public static String getStringFromDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** With utc true the calendar is shown in UTC, otherwise in its own time zone. */
    public static String getStringFromCalendar(Calendar calendar, String pattern, boolean utc) {
        if (calendar == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
