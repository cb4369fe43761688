package common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClockIntents {

    /** Opens the clock app, or null when no app shows alarms. */
    public static PendingIntent getClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        // Checked first, so the caller gets null instead of an intent that would start nothing.
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
            return null;
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
