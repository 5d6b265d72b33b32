package com.dalnenia.winsports.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts and times for events, programs and subscriptions. The UTC formats are the backend's;
 * FORMAT_LOCAL is transformDate + " " + transformTime, in the device's time zone.
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    public static final int FORMAT_LOCAL = 0;
    public static final int FORMAT_UTC = 1;
    public static final int FORMAT_UTC_MILLIS = 2;

    private static final String[] FORMATS = {
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    };

    private static final Locale SPANISH = new Locale("es", "CO");
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /**
     * For example "2024-03-09T01:00:00.000Z" gives "Viernes 8 de marzo, 20:00" in Bogotá.
     */
    public static String getDateText(String date) {
        try {
            Date d = parse(date, formatOf(date));
            String text = new SimpleDateFormat("EEEE d 'de' MMMM, HH:mm", SPANISH).format(d);
            return text.substring(0, 1).toUpperCase(SPANISH) + text.substring(1);
        } catch (ParseException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * How long an event has been on since its start, for example "Comenzó hace 1 h 5 min", or for
     * a later one how long until it starts, for example "Comienza en 3 h 0 min".
     */
    public static String getTimeDifference(String start) {
        long minutes = (System.currentTimeMillis() - getTimeInMillis(start, formatOf(start))) / MINUTE;
        String prefix = minutes < 0 ? "Comienza en " : "Comenzó hace ";
        minutes = Math.abs(minutes);
        if (minutes < 60) {
            return prefix + minutes + " min";
        }
        return prefix + (minutes / 60) + " h " + (minutes % 60) + " min";
    }

    /**
     * Whole days from now until the date; negative once it has passed.
     */
    public static int getDays(String date) {
        long millis = getTimeInMillis(date, formatOf(date));
        return (int) ((millis - System.currentTimeMillis()) / DAY);
    }

    /**
     * format is FORMAT_LOCAL, FORMAT_UTC or FORMAT_UTC_MILLIS; an unreadable date gives 0.
     */
    public static long getTimeInMillis(String date, int format) {
        try {
            return parse(date, format).getTime();
        } catch (ParseException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * "dd-MM-yyyy" to "yyyy-MM-dd".
     */
    public static String transformDate(String date) throws ParseException {
        Date d = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    /**
     * "H:mm" or "HH:mm" to "HH:mm".
     */
    public static String transformTime(String time) throws ParseException {
        Date d = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
        return new SimpleDateFormat("HH:mm", Locale.US).format(d);
    }

    private static int formatOf(String date) {
        if (date.endsWith("Z")) {
            return FORMAT_UTC_MILLIS;
        }
        if (date.contains("T")) {
            return FORMAT_UTC;
        }
        return FORMAT_LOCAL;
    }

    private static Date parse(String date, int format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATS[format], Locale.US);
        if (format != FORMAT_LOCAL) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sdf.parse(date);
    }
}
