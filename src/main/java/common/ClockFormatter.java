/*
 * Keeps one shared set of clock strings for the widgets. The pattern setters and setContext
 * configure it, update() formats the current moment into hour, minute, am/pm, day, month and year,
 * and the getters return the strings from the last update. setContext and each pattern that update
 * uses must be set before update runs, and the getters return null until the first update. Every
 * caller shares the single instance, so a setting made by one caller applies to all.
 */
package common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockFormatter {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final ClockFormatter instance = new ClockFormatter();

    private String hourPattern, minutePattern, monthPattern, dayPattern, yearPattern, weekdayPattern;
    private Context context;
    private String hour, minute, amPm, day, month, year;

    public static ClockFormatter getInstance() {
        return instance;
    }

    public void setTimeFormat(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
        this.monthPattern = monthPattern;
        this.dayPattern = dayPattern;
        this.yearPattern = yearPattern;
    }

    public void setWeekdayFormat(String weekdayPattern) {
        this.weekdayPattern = weekdayPattern;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void update() {
        // One Date for all fields, so they describe the same instant. Separate calls to new Date()
        // could let the minute roll past the hour between them.
        Date now = new Date();
        hour = format(hourPattern, now);
        minute = format(minutePattern, now);
        // The am/pm marker always uses pattern "a", whatever the hour pattern is.
        amPm = format("a", now);
        day = format(dayPattern, now);
        month = format(monthPattern, now);
        year = format(yearPattern, now);
    }

    private String format(String pattern, Date date) {
        // Uses the first locale of the context's configuration, so names follow the user's
        // language. SimpleDateFormat takes the default time zone; for example, 15:07 gives "15"
        // with "HH" and "03" with "hh".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getAmPm() {
        return amPm;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
