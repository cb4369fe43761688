/*
 * Renders a home-screen clock as one bitmap and pushes it to every placed instance of this widget.
 * The lifecycle callbacks start the update service and scheduler when the widget is enabled, and
 * stop the scheduler and free the bitmap when it is disabled. Each update goes through buildViews.
 * First refreshFormats configures the shared ClockFormatter for the device's 12/24-hour setting.
 * Then renderBitmap clears the cached bitmap and drawClock paints the background and text onto it.
 * Finally the view gets a click intent and pushUpdate sends it out. The bitmap, canvas and click
 * intent are static and reused across updates.
 */
package app.theme.stylish.shoe.midsummerforest;

import common.ClockFormatter;
import common.ClockIntents;
import common.FontCache;
import common.ScreenUtils;
import common.WidgetScheduler;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Reference design width depends on screen size: 840 px on screens wider than 1000 px,
     * otherwise 700. Both scales below derive from it.
     */
    private static final float designWidth = ScreenUtils.getScreenWidth() > 1000 ? 840
            : 700;
    private static final float heightScale = 850 / designWidth;
    private static final float widthScale = designWidth / 1080;

    /**
     * Content width is the screen width scaled by designWidth/1080, capped at designWidth, and the
     * height keeps the 850:designWidth ratio. On a 720 px screen, designWidth is 700, the width is
     * (int)(720 × 0.648) = 466 and the height is (int)(466 × 850/700) = 565.
     */
    private static final int bitmapWidth = Math.min(
            (int) (ScreenUtils.getScreenWidth() * widthScale),
            (int) designWidth);
    private static final int bitmapHeight = (int) (bitmapWidth * heightScale);

    /**
     * Transparent margin added on every side of the bitmap; all drawing offsets start after it.
     */
    private static final int padding = ScreenUtils.dpToPx(8.0F);


    /**
     * The click intent is looked up only once; clickIntentReady stops a null result from being
     * looked up again.
     */
    private static PendingIntent clockIntent;
    private static boolean clickIntentReady = false;

    // bitmap
    private static Bitmap widgetBitmap;
    /**
     * Canvas bound to widgetBitmap. releaseBitmaps resets both together, so the canvas is never
     * left pointing at a recycled bitmap.
     */
    private static Canvas widgetCanvas;

    // data
    private static boolean is12HourFormat = false;
    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Hands the refresh to ClockUpdateService instead of drawing here.
        ClockUpdateService.start(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int widgetId,
                                          Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        WidgetScheduler.start(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Frees the cached bitmap before stopping the scheduler; a later render allocates it again
        // lazily.
        releaseBitmaps();
        WidgetScheduler.stop(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {


    }


    /**
     * Redraws with the non-dimmed formats and replaces the views of every placed instance in one
     * call.
     */
    public static void updateWidgets(Context cx) {
        pushUpdate(cx, buildDefaultViews(cx));
    }

    private static void releaseBitmaps() {
        if (widgetBitmap != null &&
                !widgetBitmap.isRecycled()) {
            widgetBitmap.recycle();
            widgetBitmap = null;
        }

        widgetCanvas = null;
    }

    /**
     * Formats must be set before renderBitmap, because drawing reads the time from the shared
     * ClockFormatter. The click intent is attached only when one was found; otherwise no click
     * handler is set.
     */
    private static RemoteViews buildViews(Context cx, boolean isOnDimmed) {
        RemoteViews views = new RemoteViews(cx.getPackageName(),
                R.layout.widget_main);
        refreshFormats(cx, isOnDimmed);
        views.setImageViewBitmap(R.id.widget, renderBitmap(cx));
        if (!clickIntentReady) {
            clockIntent = ClockIntents
                    .getClockIntent(cx);
            clickIntentReady = true;
        }
        if (clockIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
        }
        return views;
    }

    private static RemoteViews buildDefaultViews(Context cx) {
        return buildViews(cx, false);
    }

    /**
     * Chooses hh for 12-hour or HH for 24-hour display from the system setting and records the
     * choice in is12HourFormat. It also sets the full month name, day-of-month, year and full
     * weekday patterns.
     */
    private static void refreshFormats(Context cx, boolean isDimmed) {
        if (DateFormat.is24HourFormat(cx)) {
            ClockFormatter
                    .getInstance()
                    .setTimeFormat("HH", "mm");
            is12HourFormat = false;
        } else {
            ClockFormatter
                    .getInstance()
                    .setTimeFormat("hh", "mm");
            is12HourFormat = true;
        }

        ClockFormatter
                .getInstance()
                .setDateFormat("MMMM",
                        "d",
                        "yyyy");

        ClockFormatter.getInstance()
                .setContext(cx);

        ClockFormatter
                .getInstance().setWeekdayFormat("EEEE");
    }

    private static void pushUpdate(Context cx, RemoteViews views) {
        // The component name covers every instance of this provider, so one call gives all placed
        // widgets the same views.
        ComponentName all = new ComponentName(cx, ClockWidgetProvider.class);
        AppWidgetManager.getInstance(cx)
                .updateAppWidget(all, views);
    }

    private static Bitmap renderBitmap(Context context) {

        // Allocated once with padding on both axes and reused by later calls until releaseBitmaps
        // recycles it.
        if (widgetBitmap == null) {
            widgetBitmap = Bitmap.createBitmap(bitmapWidth + padding * 2,
                    bitmapHeight + padding * 2, Bitmap.Config.ARGB_8888);

        }

        if (widgetCanvas == null)
            widgetCanvas = new Canvas(widgetBitmap);

        // Cleared on every call because the bitmap is reused; without this the previous frame's
        // text would show through.
        widgetBitmap.eraseColor(Color.TRANSPARENT);


        drawClock(context);


        return widgetBitmap;
    }

    private static void drawClock(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The background is decoded from resources on every draw.
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);

        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);

        bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(),
                bg.getHeight(), matrix, true);

        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();

        // Centers the background inside the padded area. A background larger than the content size
        // pushes the offset below the padding, and whatever passes the bitmap edge is clipped.
        int left = padding + ((bitmapWidth - bgWidth) / 2);
        int top = padding + ((bitmapHeight - bgHeight) / 2);

        // draw bg
        widgetCanvas.drawBitmap(bg, left, top, paint);

        // Refreshes the formatter's current time before the getters read hour, minute, day, month
        // and year from it.
        ClockFormatter
                .getInstance()
                .update();

        // get hour
        String hour = ClockFormatter
                .getInstance()
                .getHour();
        String minute = ClockFormatter
                .getInstance()
                .getMinute();

        // get ampm
        ClockFormatter
                .getInstance()
                .getAmPm();

        // get day
        String todayBold = ClockFormatter
                .getInstance()
                .getDay();

        // get month
        String monthLight = ClockFormatter
                .getInstance()
                .getMonth();
        // get year
        String yearBold = ClockFormatter
                .getInstance()
                .getYear();

        Rect bounds = new Rect();

        // draw clock time text
        paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.time_font_type)));

        // The time is drawn only when both the hour and the minute are non-empty.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {

            // The hour is right-aligned at 48% of the background width and the minute left-aligned
            // at 52%, leaving a 4% gap between them. With a 400 px background, the hour ends 192
            // px and the minute starts 208 px from its left edge.
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color));
            paint.getTextBounds(hour, 0, hour.length(), bounds);
            // The baseline is 25% down the background plus the measured text height, so the tops
            // of the glyphs sit near the 25% line.
            int hourY = (int) (bgHeight * 25 / 100f) + top + bounds.height();
            widgetCanvas.drawText(hour, (int) (bgWidth * 48 / 100f) + left, hourY, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(context.getResources().getColor(R.color.min_font_color));
            paint.getTextBounds(minute, 0, minute.length(), bounds);
            int minY = (int) (bgHeight * 25 / 100f) + top + bounds.height();
            widgetCanvas.drawText(minute, (int) (bgWidth * 52 / 100f) + left, minY, paint);
        }

        // The date block is drawn only when the year, month and day are all non-empty.
        if (!TextUtils.isEmpty(yearBold)
            && !TextUtils.isEmpty(monthLight)
            && !TextUtils.isEmpty(todayBold)) {

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.day_font_size));
            paint.setColor(context.getResources().getColor(R.color.min_font_color));
            paint.getTextBounds(monthLight, 0, monthLight.length(), bounds);
            // The month sits 30% across and 70% down, drawn at day_font_size in the minute color.
            int monthY = (int) (bgHeight * 70 / 100f) + top + bounds.height();
            widgetCanvas.drawText(monthLight,
                (int) (bgWidth * 30 / 100f) + left,
                monthY,
                paint);

            String yearBoldUpper = yearBold.toUpperCase();

            // Year and day share date_font_size and the hour color, and keep the left alignment
            // set for the month. Both sit 45% across, the year at 55% down and the day at 70%
            // down.
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color));

            paint.getTextBounds(yearBoldUpper, 0, yearBoldUpper.length(), bounds);
            int yearBoldY = (int) (bgHeight * 55 / 100f) + top + bounds.height();
            widgetCanvas.drawText(yearBoldUpper,
                (int) (bgWidth * 45 / 100f) + left,
                yearBoldY,
                paint);

            String todayBoldUpper = todayBold.toUpperCase();
            paint.getTextBounds(todayBoldUpper, 0, todayBoldUpper.length(), bounds);
            int todayBoldY = (int) (bgHeight * 70 / 100f) + top + bounds.height();
            widgetCanvas.drawText(todayBoldUpper,
                (int) (bgWidth * 45 / 100f) + left,
                todayBoldY,
                paint);
        }
    }
}
