/*
 * Runs one clock widget redraw each time it is started and then stops itself. start() launches it
 * directly, and WidgetScheduler's repeating alarm starts it through a PendingIntent.
 */
package app.theme.stylish.shoe.midsummerforest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ClockUpdateService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, ClockUpdateService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClockWidgetProvider.updateWidgets(this);
        // stopSelf with this startId stops the service only if no newer start arrived meanwhile,
        // so a redraw queued in between is not cut short.
        stopSelf(startId);
        // If the process is killed, the service is not recreated; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
