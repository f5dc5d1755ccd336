package com.zalnora.voiceprintlock;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.util.Calendar;

/**
 * A static helper class providing methods to help us analyze and build date, time texts.
 */
public final class DateTimeText {
    /**
     * Filled once from resources and then reused, so later changes to the resources are not picked
     * up.
     */
    public static String[] weekdayNames = null;

    /**
     * Static factory method to create a SpannableString
     * of current system time.
     *
     * @param use24Hour if true, use 24-hour time format, otherwise 12-hour
     *                 time format
     * @return the text, it is SpannableString so that the AM/PM suffix
     *         can get its own text size
     */
    public static SpannableString buildTimeText(boolean use24Hour) {
        SpannableString text;
        // The parameter selects the 24-hour format when true. For example, 9:05 in the evening
        // gives "21:05".
        if (use24Hour) {
            Calendar calendar = Calendar.getInstance();
            StringBuilder builder = new StringBuilder();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (hour < 10) {
                /* If the hour number is single digit, add a '0' ahead. */
                builder.append("0");
            }
            /* Now add time part of hour. */
            builder.append(hour).append(":");
            /* Add minute part. */
            if (minute < 10) {
                /* In addition, if the minute is single digit, prepend a '0'. */
                builder.append("0");
            }
            builder.append(minute);
            text = new SpannableString(builder.toString());
        } else {
            Calendar calendar = Calendar.getInstance();
            StringBuilder builder = new StringBuilder();
            // HOUR is 0..11. Midnight and noon are shown as 12, so 00:30 gives "12:30 AM".
            int hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                /* Calendar.HOUR gives 0 for twelve o'clock. */
                hour = 12;
            }
            int minute = calendar.get(Calendar.MINUTE);
            int amPm = calendar.get(Calendar.AM_PM);
            if (hour < 10) {
                /* If the hour number is single digit, add a '0' ahead. */
                builder.append("0");
            }
            /* Now add time part of hour. */
            builder.append(hour).append(":");
            /* Add minute part. */
            if (minute < 10) {
                /* In addition, if the minute is single digit, prepend a '0'. */
                builder.append("0");
            }
            builder.append(minute);
            if (amPm == Calendar.AM) {
                builder.append(" AM");
            } else if (amPm == Calendar.PM) {
                builder.append(" PM");
            }
            text = new SpannableString(builder.toString());
            // The AM/PM text size, 40 dip.
            final int suffixSize = 40;
            final int length = text.length();
            // The last three characters are " AM" or " PM". For "09:05 PM" (length 8), the span
            // covers 5..8.
            text.setSpan(new AbsoluteSizeSpan(suffixSize, true), length - 3, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * A static factory method to create a date message
     * made of month, day and weekday name.
     *
     * @param appContext the only argument, used to convert atomic data to string
     * @return the final date text
     */
    public static String buildDateText(Context appContext) {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        /* Add month information, month is 0-based. */
        int month = calendar.get(Calendar.MONTH) + 1;
        // Example: on the 3rd of March this appends 3, the month suffix, 3 and the day suffix.
        builder.append(month).append(appContext.getString(R.string.vs_date_month));
        /* Add day of month information. */
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        builder.append(day).append(appContext.getString(R.string.vs_date_day));
        /* Then a space. */
        builder.append(" ");
        /* Add week information. */
        if (weekdayNames == null) {
            weekdayNames = appContext.getResources().getStringArray(R.array.weekdays);
        }
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 (Sunday) to 7, so the array needs seven names starting with Sunday.
        builder.append(weekdayNames[weekday - 1]);
        return builder.toString();
    }
}
