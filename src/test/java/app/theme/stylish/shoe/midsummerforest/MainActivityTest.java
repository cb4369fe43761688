/*
 * Robolectric tests that drive MainActivity end to end with the ThemeServer and HomeApp helpers.
 * They cover tab setup and clamping of the requested tab, the opened broadcast on pause, first-run
 * and upgrade tracking, and taking the home app from the server or from saved settings. They also
 * cover rebinding after a disconnect, applying with and without a home service, applying after a
 * live wallpaper is picked, and loading each list when its tab is shown. Each test launches
 * through launch(), which waits until the activity knows its home package, because that answer
 * arrives asynchronously.
 */
package app.theme.stylish.shoe.midsummerforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import common.EventTracker;
import common.HomeSettings;
import common.PackageInfoErrorListener;
import stubs.HomeApp;
import stubs.Start;
import stubs.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so the activity's requests to the theme server get answers.
        ThemeServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> launch(Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits for the server's answer that sets the home package, so assertions do not race the
        // Volley response.
        Start.idleUntil(() -> controller.get().homePackageName() != null);
        return controller;
    }

    private Intent intent(String name, int currentTab) {
        // The extra carries the requested starting tab under the given name.
        return Start.launcherIntent(app).putExtra(name, currentTab);
    }

    private static void click(MainActivity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        // Finds views by their visible text, so a click needs no view ids. The first match is
        // clicked, and a missing text fails with IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static ListView list(MainActivity activity, int position) {
        // Pager fragments are found by the tag "android:switcher:<pager id>:<position>", and the
        // ListView is taken as the first child of the fragment's view.
        return (ListView) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView()).getChildAt(0);
    }

    @Test
    public void opensThreeTabsAndClampsCurrentTab() throws Exception {
        HomeApp.install(app);
        // Tab 5 is past the last page, so the activity is expected to clamp it to 2; below, -1 is
        // expected to become 0.
        MainActivity activity = launch(intent("currenttab", 5)).get();
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Themes", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // The strip marks the clamped page's tab as selected.
        assertTrue(tabs.getChildAt(2).isSelected());
        activity = launch(intent("currenttab", -1)).get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void pauseBroadcastsOpened() throws Exception {
        HomeApp.install(app);
        launch(Start.launcherIntent(app)).pause();
        // Pausing is expected to send this broadcast first, with this package in the "pkg" extra.
        Intent opened = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("app.cobo.launcher.theme.apk_action.OPENED", opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("pkg"));
    }

    @Test
    public void firstRunTracksNewUserThenUpgradesOnly() {
        // A fresh install counts as a first run, and the saved version becomes the installed
        // versionCode, 1.
        assertTrue(MainActivity.checkFirstRun(app));
        assertEquals(1, MainActivity.getSavedVersionCode(app));
        // Raising the installed versionCode to 3 over a saved 2 is an upgrade: not a first run,
        // and 3 is saved.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        MainActivity.saveVersionCode(app, 2);
        assertFalse(MainActivity.checkFirstRun(app));
        assertEquals(3, MainActivity.getSavedVersionCode(app));
        // A saved 5 above the installed 3 is expected to stay as it is and log no event.
        MainActivity.saveVersionCode(app, 5);
        MainActivity.checkFirstRun(app);
        assertEquals(5, MainActivity.getSavedVersionCode(app));
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG))
            events.append(item.msg.split(" ")[0]).append(' ');
        // Only the first run and the upgrade produced events.
        assertEquals("new_user up_user ", events.toString());
    }

    @Test
    public void adoptsHomeAppFromServerAndSavedOneOnError() throws Exception {
        // With the home service unbindable, the home package can come only from the server's
        // answer and the saved settings.
        shadowOf(app).declareActionUnbindable(HomeApp.ACTION);
        MainActivity activity = launch(Start.launcherIntent(app)).get();
        assertEquals(HomeApp.PACKAGE, activity.homePackageName());
        // The server's home package was also saved for later runs.
        assertEquals(HomeApp.PACKAGE, HomeSettings.getHomePackage(app));
        // Clearing the activity's home package and failing the request makes
        // PackageInfoErrorListener fall back to the saved one.
        MainActivity.setHomePackage(activity, null);
        new PackageInfoErrorListener(activity).onErrorResponse(new VolleyError());
        assertEquals(HomeApp.PACKAGE, activity.homePackageName());
        // The fallback keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rebindsOnResumeAfterDisconnect() throws Exception {
        HomeApp.install(app);
        ActivityController<MainActivity> controller = launch(Start.launcherIntent(app));
        assertNotNull(controller.get().remoteService);
        // The first bound connection is the home service's, and the disconnect below should clear
        // remoteService.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(HomeApp.PACKAGE, "RemoteService"));
        assertNull(controller.get().remoteService);
        // Resume is expected to bind again; the wait covers the asynchronous connect.
        controller.pause().resume();
        Start.idleUntil(() -> controller.get().remoteService != null);
        assertNotNull(controller.get().remoteService);
    }

    @Test
    public void applyMakesThemeCurrentThenSaysItIsInUse() throws Exception {
        HomeApp home = HomeApp.install(app);
        MainActivity activity = launch(Start.launcherIntent(app)).get();
        // Apply is expected to make this package the home app's current theme, set result code 5,
        // finish, and start the home screen.
        click(activity, "Apply");
        assertEquals(app.getPackageName(), home.currentTheme);
        assertEquals(5, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // A second launch with the theme already current is expected to show the in-use toast, and
        // reloads stays at 1, so the second Apply does not reload the home app.
        click(launch(Start.launcherIntent(app)).get(), "Apply");
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertEquals(1, home.reloads);
    }

    @Test
    public void applyWithoutHomeServiceShowsHomeChooser() throws Exception {
        shadowOf(app).declareActionUnbindable(HomeApp.ACTION);
        MainActivity activity = launch(Start.launcherIntent(app)).get();
        // With no home service, Apply is expected to open a chooser and warn with home_missing.
        click(activity, "Apply");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.home_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newLiveWallpaperAppliesTheme() throws Exception {
        HomeApp home = HomeApp.install(app);
        MainActivity activity = launch(Start.launcherIntent(app)).get();
        click(activity, "Wallpaper");
        // The Wallpaper button starts the live wallpaper chooser for a result with code 111.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.intent.getAction());
        assertEquals(111, chooser.requestCode);
        // The user picked a live wallpaper: the system now reports it as the one in use.
        WallpaperInfo live = Shadow.newInstanceOf(WallpaperInfo.class);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "live.wallpaper";
        service.serviceInfo.name = "live.wallpaper.Service";
        // The ResolveInfo goes into WallpaperInfo's mService field, and the shadow's static
        // wallpaperInfo makes WallpaperManager report that wallpaper as the one in use.
        ReflectionHelpers.setField(live, "mService", service);
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", live);
        // A RESULT_OK for request 111 while a live wallpaper is in use is expected to apply the
        // theme and finish.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(app.getPackageName(), home.currentTheme);
        assertTrue(activity.isFinishing());
        // The home service is gone: the result is still taken without a crash.
        activity.remoteService = null;
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void listsLoadWhenTheirTabIsShown() throws Exception {
        HomeApp.install(app);
        MainActivity activity = launch(intent("currenttab", 2)).get();
        // Launched on tab 2, so the icons list at position 2 is expected to load at once, and the
        // themes list at position 1 stays empty until its tab is shown.
        ListView icons = list(activity, 2);
        ListView themes = list(activity, 1);
        Start.idleUntil(() -> icons.getCount() > 0);
        // Two icon rows are expected from the server, and none for themes yet.
        assertEquals(2, icons.getCount());
        assertEquals(0, themes.getCount());
        // Clicking the Themes tab moves to page 1, which is expected to load the themes list, with
        // "Midsummer Forest" first among three rows.
        click(activity, "Themes");
        Start.idleUntil(() -> themes.getCount() > 0);
        assertEquals("Midsummer Forest", themes.getItemAtPosition(0));
        assertEquals(3, themes.getCount());
    }
}
