/*
 * Converts date text between three patterns: the server's day/month/year, the database's full
 * timestamp and the database's date-only form. It also converts between Date and text, and counts
 * the days between two dates. Every call creates a new SimpleDateFormat with the default locale
 * and time zone. Those formatters are lenient by default, so out-of-range fields roll over instead
 * of failing.
 */
package it.zendetro.accertamobile.utils;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtility {

    /**
     * These three patterns are the only formats the wrapper methods convert between. Editing one
     * changes every method that uses it.
     */
    private static String formatServer = "dd/MM/yyyy";
    private static String formatDB = "yyyy-MM-dd HH:mm:ss";
    private static String formatShortDB = "yyyy-MM-dd";

    /**
     * ritorna la differenza in giorni fra le due date passate come parametro
     */
    public static int differenceDays(Calendar d1, Calendar d2) {
        // Each instant is shifted by its own zone and DST offsets, so the difference is measured
        // in local wall-clock time. For example, between two local midnights across a
        // spring-forward day, the raw millis differ by 23 h, and the extra 1 h of DST offset
        // brings this back to 24 h.
        long diff = (d2.getTimeInMillis() + d2.get(Calendar.ZONE_OFFSET) + d2.get(Calendar.DST_OFFSET))
                - (d1.getTimeInMillis() + d1.get(Calendar.ZONE_OFFSET) + d1.get(Calendar.DST_OFFSET));
        // Integer division truncates toward zero. Day 1 at 23:00 to day 2 at 01:00 is 2 h and
        // gives 0, and reversing d1 and d2 gives a negative count.
        return (int) (diff / DateUtils.DAY_IN_MILLIS);
    }

    public static String formatForDB(String date) {
        // The server text carries no time, so the result always ends in 00:00:00.
        return formatDate(date, formatServer, formatDB);
    }

    public static String formatForShortDB(String date) {
        return formatDate(date, formatServer, formatShortDB);
    }

    public static String formatFromDB(String date) {
        // The time part is dropped, leaving only day/month/year.
        return formatDate(date, formatDB, formatServer);
    }

    public static String formatFromShortDBtoServer(String date) {
        return formatDate(date, formatShortDB, formatServer);
    }


    /**
     * Converte un oggetto Date in rappresentazione testuale utilizzando il formato per il database.
     */
    public static String formatDateToString(Date date) {
        DateFormat df = new SimpleDateFormat(formatDB);
        return df.format(date);
    }

    public static String formatDateToStringWithFormatShortDB(Date date) {
        DateFormat df = new SimpleDateFormat(formatShortDB);
        return df.format(date);
    }

    /**
     * Converte una data in formato rappresentativo del database in un oggetto Date
     */
    public static Date convertStringToDate(String dateTo) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDB);
        Date date = null;
        try {
            date = sdf.parse(dateTo);
        } catch (ParseException e) {
            // On a parse failure the method returns null, so callers must check the result.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Converte una data in formato server in un oggetto Date
     */
    public static Date convertStringToDateWithFormatServer(String dateTo) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatServer);
        Date date = null;
        try {
            date = sdf.parse(dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * permette di formattare la data con un inFormat e un outFormat qualsiasi
     */
    public static String formatDate(String date, String inFormat, String outFormat) {
        SimpleDateFormat format1 = new SimpleDateFormat(inFormat);
        SimpleDateFormat format2 = new SimpleDateFormat(outFormat);
        // When parsing fails, the input is returned unchanged, so a malformed date goes through as
        // it was given, not as null.
        String formatted = date;
        try {
            Date dt = format1.parse(date);
            if (dt != null)
                formatted = format2.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;

    }
    /**
     * Returns the day of the month, 1 to 31, in the default time zone.
     */
    public static int getDayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }
}
