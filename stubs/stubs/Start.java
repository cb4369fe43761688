/*
 * Drives the app as a device would in one Robolectric test: it starts the theme server and the
 * home app's service, launches MainActivity with extras from system properties, waits until the
 * home label and the binding appear, and prints the tabs with selected ones starred. It then
 * creates the clock widget, runs the service its provider started and saves both views as PNGs.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.theme.stylish.shoe.midsummerforest.ClockUpdateService;
import app.theme.stylish.shoe.midsummerforest.ClockWidgetProvider;
import app.theme.stylish.shoe.midsummerforest.MainActivity;
import app.theme.stylish.shoe.midsummerforest.R;

/**
 * Stand-in for the device (launcher and widget host): opens MainActivity as a launcher does, with
 * the extras -Dfrom, -Dhome, -Donlauncher, -Dcurrenttab; adds the clock widget and runs its update;
 * saves the screen and the widget as target/main.png and target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        for (String name : new String[] {"from", "home"})
            if (System.getProperty(name) != null)
                intent.putExtra(name, System.getProperty(name));
        if (System.getProperty("onlauncher") != null)
            intent.putExtra("onlauncher", Boolean.getBoolean("onlauncher"));
        if (System.getProperty("currenttab") != null)
            intent.putExtra("currenttab", Integer.getInteger("currenttab"));
        return intent;
    }

    private static void save(View view, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        ThemeServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeApp home = HomeApp.install(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent(app)).setup().get();
        Thread.sleep(1000); // time for the theme server's answers
        idleUntil(() -> MainActivity.getHomeLabel(activity) != null && activity.remoteService != null);
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        StringBuilder seen = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            seen.append(' ').append(tab.getText()).append(tab.isSelected() ? "*" : "");
        }
        System.out.println(seen + "\nhome app: " + activity.homePackageName() + ", bound: "
                + (activity.remoteService != null) + ", theme: " + home.currentTheme);
        save(activity.getWindow().getDecorView(), "target/main.png");

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.widget_main);
        Intent update = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ClockUpdateService.class, update).create().startCommand(0, 1);
        View widget = shadowOf(widgets).getViewFor(id);
        // Zero specs mean UNSPECIFIED, so the widget takes its own wanted size.
        widget.measure(0, 0);
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        save(widget, "target/widget.png");
        System.out.println("saved target/main.png, target/widget.png");
    }
}
