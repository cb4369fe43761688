/*
 * Robolectric tests for the clock widget. They check that an update started through
 * ClockUpdateService draws into each widget's image, that the hour string follows the system
 * 12/24-hour setting, and that enabling the widget schedules a one-minute repeating alarm which
 * disabling removes. Native graphics mode gives the bitmaps real pixels that can be counted.
 */
package app.theme.stylish.shoe.midsummerforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import common.ClockFormatter;
import stubs.ShadowWidgetHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateDrawsTheTimeOnEveryWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creates two widgets of the provider; the assertion below expects this to have started
        // ClockUpdateService.
        int[] ids = shadowOf(widgets).createWidgets(ClockWidgetProvider.class, R.layout.widget_main, 2);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(ClockUpdateService.class.getName(), update.getComponent().getClassName());
        // Runs the service's onStartCommand with startId 1, which redraws every widget.
        Robolectric.buildService(ClockUpdateService.class, update).create().startCommand(0, 1);
        for (int id : ids) {
            ImageView image = shadowOf(widgets).getViewFor(id).findViewById(R.id.widget);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Counts pure white pixels as drawn digits. More than 50 per widget shows that text
            // was painted onto the bitmap.
            int hourPixels = 0;
            for (int x = 0; x < bitmap.getWidth(); x++)
                for (int y = 0; y < bitmap.getHeight(); y++)
                    if (bitmap.getPixel(x, y) == Color.WHITE)
                        hourPixels++;
            assertTrue(hourPixels > 50);
        }
    }

    @Test
    public void hourFollowsTheTwelveOrTwentyFourHourSetting() {
        // A zone where it is now between 15:00 and 16:00.
        int offset = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
        // For example, at 10:xx UTC the offset is (15 - 10 + 36) % 24 - 12 = 5, so UTC+5 reads
        // 15:xx. The +36 keeps the sum positive, and the -12 keeps the offset in -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        // With "24" the hour reads "15"; with "12" it reads "03", zero-padded.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ClockWidgetProvider.updateWidgets(app);
        assertEquals("15", ClockFormatter.getInstance().getHour());
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        ClockWidgetProvider.updateWidgets(app);
        assertEquals("03", ClockFormatter.getInstance().getHour());
    }

    @Test
    public void enabledRedrawsEachMinuteUntilDisabled() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        new ClockWidgetProvider().onEnabled(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 60000 ms is one minute.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(ClockUpdateService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        new ClockWidgetProvider().onDisabled(app);
        // onDisabled must have cancelled the alarm, so none remains.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
