/*
 * Runs ClockUpdateService on each minute boundary with a repeating RTC alarm, and cancels that
 * alarm. start and stop build matching PendingIntents, so cancel finds the alarm that start set.
 * RTC alarms do not wake a sleeping device.
 */
package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.theme.stylish.shoe.midsummerforest.ClockUpdateService;

public class WidgetScheduler {

    private static PendingIntent update(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, ClockUpdateService.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start(Context context) {
        long minute = 60 * 1000L;
        // Rounds up to the next whole minute. For example, 125,000 ms gives 125000 / 60000 = 2,
        // plus 1 is 3, times 60,000 is 180,000.
        long next = (System.currentTimeMillis() / minute + 1) * minute;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(AlarmManager.RTC, next, minute, update(context));
    }

    public static void stop(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(update(context));
    }
}
