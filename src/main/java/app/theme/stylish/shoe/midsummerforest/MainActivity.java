/*
 * Hosts the theme's tab screen and hands the theme to a launcher through a bound remote service.
 * onCreate reads the launch extras, then either stores the home package it was given or asks a
 * server for package info. It then builds the tab pager and binds the remote service. applyTheme
 * and onActivityResult call remoteService, which stays null until assigned from outside this
 * class, to switch the launcher's theme, then return home or finish. Static accessors that take
 * the activity read and write its private fields, and checkFirstRun records new and upgraded
 * installs by version code in shared preferences.
 */
package app.theme.stylish.shoe.midsummerforest;

import common.BeautifyFragment;
import common.CategoryFragment;
import common.DeviceInfo;
import common.EventTracker;
import common.HomeServiceConnection;
import common.HomeSettings;
import common.LauncherUtils;
import common.LogUtils;
import common.MainHandler;
import common.PackageInfoErrorListener;
import common.PackageInfoListener;
import common.PackageUtils;
import common.RemoteThemeService;
import common.ScreenUtils;
import common.SdkConfig;
import common.StartupHelper;
import common.TabPageChangeListener;
import common.ThemeNotifier;
import common.Urls;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

public class MainActivity extends FragmentActivity {

    private static boolean debug = false;
    private static final String TAG = "MainActivity";

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Titles for the three-tab layout; internalTabTitles holds the one-tab layout used when
     * R.string.internal is "true".
     */
    private String[] tabTitles;
    private String[] internalTabTitles;

    private int currentTab;
    /**
     * Tab requested by the currenttab extra. currentTab starts from it and is clamped to the
     * pager's range in setupTabs.
     */
    private int initialTab;
    private String packageName;
    private WallpaperInfo wallpaperInfo;
    private int tabSequence = 0;

    private BeautifyFragment themeFragment;
    public RemoteThemeService remoteService = null;

    private boolean fromLauncher = false;

    private String homePackage, homeLabel;
    private String appName;
    private boolean onLauncher = false;
    /**
     * Lets onResume skip the reconnect message on the first resume, since onCreate has already
     * started binding the service.
     */
    private boolean firstResume = true;
    public Object lock = new Object();
    private Handler handler = new MainHandler(this);

    /**
     * Each static accessor takes the activity as its argument, and each setter returns the value
     * it stored.
     */
    public static int getTabSequence(MainActivity activity) {
        return activity.tabSequence;
    }

    public static String getHomePackage(MainActivity activity) {
        return activity.homePackage;
    }

    public static String setHomePackage(MainActivity activity, String packageName) {
        activity.homePackage = packageName;
        return packageName;
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static String setHomeLabel(MainActivity activity, String label) {
        activity.homeLabel = label;
        return label;
    }

    public static String getHomeLabel(MainActivity activity) {
        return activity.homeLabel;
    }

    public static String setRemotePackage(MainActivity activity, String packageName) {
        activity.remotePackage = packageName;
        return packageName;
    }

    public static boolean isDebug() {

        return debug;
    }

    /**
     * Post-increment: returns the current sequence and then adds one, so the first call yields 0.
     */
    public static int nextTabSequence(MainActivity activity) {
        return activity.tabSequence++;
    }


    private String remotePackage;

    public static String getRemotePackage(MainActivity activity) {
        return activity.remotePackage;
    }


    public static BeautifyFragment getThemeFragment(MainActivity activity) {
        return activity.themeFragment;
    }

    /**
     * The same connection instance is used for binding and unbinding, as unbindService requires.
     */
    private ServiceConnection serviceConnection = new HomeServiceConnection(this);

    private void requestPackageInfo(String url) {
        LogUtils.debug(TAG, "request pkg url:" + url);
        JsonObjectRequest request = new JsonObjectRequest(url,
                null,
                new PackageInfoListener(this),
                new PackageInfoErrorListener(this));
        // The Volley tag "obj" lets pending requests be cancelled together through the request
        // queue.
        request.setTag("obj");
        // Timeout starts at 3500 ms, and with multiplier 1.0 it doubles on each of up to 3
        // retries: 3500, 7000, 14000 and 28000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3500, 3,
                1.0F));
        HomeSettings.prepare();
        ThemeApp.getRequestQueue().add(request);
    }


    public String homePackageName() {
        return homePackage;
    }

    /**
     * When the home package is empty and a fixed launcher package is installed, that package is
     * adopted and saved before binding.
     */
    public void bindHomeService() {
        LogUtils.debug(TAG, "bindHomeService pkg:" + homePackage);

        if (TextUtils.isEmpty(homePackage) && LauncherUtils.isPackageInstalled(this, "app.cobo.launcher")) {
            homePackage = "app.cobo.launcher";
            HomeSettings.saveHomePackage(getApplicationContext(), homePackage);
        }

        if (!TextUtils.isEmpty(homePackage)) {
            // Explicit bind to the known home package; BIND_AUTO_CREATE creates the service if it
            // is not already running.
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            intent.setPackage(homePackage);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            // Since Android 5 a service intent must be explicit: it names the app serving the action.
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            // Each matching service overwrites the package, so the last one returned is bound.
            // With no match the package stays null and no bind is attempted.
            for (ResolveInfo service : getPackageManager().queryIntentServices(intent, 0))
                intent.setPackage(service.serviceInfo.packageName);
            if (intent.getPackage() != null)
                bindService(intent,
                        serviceConnection,
                        BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdkConfig.setAppKey("YOUR_APP_KEY");

        SdkConfig.setPackageName(getPackageName());

        StartupHelper.init(this);

        firstResume = true;

        setContentView(R.layout.main_activity);

        Intent intent = getIntent();
        // The from, onlauncher, home and currenttab extras decide where applyTheme returns, which
        // tab opens and whether a server lookup is needed.
        if ("launcher".equals(intent.getStringExtra("from")))
            fromLauncher = true;

        onLauncher = intent.getBooleanExtra("onlauncher", false);

        homePackage = intent.getStringExtra("home");

        appName = getString(R.string.app_name);

        initialTab = intent.getIntExtra("currenttab", 0);
        // With no home package from the caller, a server lookup with the device query parameters
        // starts; otherwise the given package is saved.
        if (TextUtils.isEmpty(homePackage)) {
            requestPackageInfo(Urls.PACKAGE_INFO_URL
                    + DeviceInfo.getQueryString(this));
        } else
            HomeSettings.saveHomePackage(getApplicationContext(), homePackage);

        tabTitles = new String[]{getString(R.string.beautify),
                getString(R.string.themes), getString(R.string.icons)};

        internalTabTitles = new String[]{getString(R.string.app_name)};

        setupTabs();

        bindHomeService();
        handler.sendEmptyMessage(3);

        // The wallpaper is captured now so that onActivityResult can tell whether a different live
        // wallpaper was set afterwards.
        loadWallpaperInfo();

        checkFirstRun(getApplicationContext());
    }

    private void loadWallpaperInfo() {
        wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
    }

    private void setupTabs() {

        viewPager = findViewById(R.id.view_pager);
        tabStrip = findViewById(R.id.tabs);
        tabStrip.setTabSpacing(ScreenUtils.dpToPx(20.0F),
                ScreenUtils.dpToPx(20.0F),
                ScreenUtils.dpToPx(3.0F));

        tabStrip.setTextSize(ScreenUtils.spToPx(14.0F));
        tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);


        String value = getResources().getString(R.string.internal);
        // "true" builds a single internal tab with larger titles, a transparent indicator and
        // non-expanding tabs. "false" builds the three standard tabs with a white indicator spread
        // across the strip.
        if (value != null && value.equals("true")) {
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), internalTabTitles));
            tabStrip.setTextSize(ScreenUtils.spToPx(16.0F));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
            tabStrip.setShouldExpand(false);
        } else if (value.equals("false")) {
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
            tabStrip.setShouldExpand(true);
        }

        // A limit of 3 keeps every page of the three-tab layout alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        currentTab = initialTab;

        // The strip is hidden only for a standard layout with one page or fewer; the internal
        // layout keeps it visible.
        if (viewPager.getAdapter().getCount() <= 1 && value.equals("false")) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setViewPager(viewPager);

            // Clamps the requested tab into range: currenttab 5 with three tabs gives 2, and -1
            // gives 0.
            int current = Math.min(viewPager.getAdapter().getCount() - 1,
                    Math.max(0, currentTab));
            LogUtils.debug(TAG, "current:" + current);
            viewPager.setCurrentItem(current);
        }

        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws when no binding was made, for example when bindHomeService resolved
        // no service, so the exception is swallowed.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (debug)
            Log.d(TAG, "onResume");

        // On later resumes, message 2 is sent while no remote service is connected. The first
        // resume is skipped and the flag cleared.
        if (!firstResume && remoteService == null)
            handler.sendEmptyMessage(2);
        firstResume = false;

        // The notifier is attached here and detached in onPause, so it holds the activity only
        // while the activity is in the foreground.
        ThemeNotifier.getInstance(getApplicationContext()).attach(this);
        ThemeNotifier.getInstance(getApplicationContext())
                .refresh();

        sendTabNotification();
    }

    private void sendTabNotification() {
        // Only tabs 1 (themes) and 2 (icons) send a notification; tab 0 and any other value send
        // none.
        if (initialTab != 0) {
            if (initialTab == 1) {
                ThemeNotifier.getInstance(getApplicationContext())
                        .notifyThemesTab();
                LogUtils.info(TAG, "--------------sendTabNotificationToThemes");
            } else if (initialTab == 2) {
                ThemeNotifier.getInstance(getApplicationContext())
                        .notifyIconsTab();
                LogUtils.info(TAG, "--------------sendTabNotificationToIcons");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check whether user set as wallpaper.
        if (requestCode == 111) {
            // A live wallpaper that is new, or differs from the one seen in onCreate, counts as
            // applied. The activity then goes home, applies the theme when the service is
            // connected, and finishes. Any other outcome leaves it open.
            WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
            if (info != null && (wallpaperInfo == null || !wallpaperInfo.getComponent().equals(info.getComponent()))) {
                LauncherUtils.startHome(this, homePackage);
                try {
                    if (remoteService != null)
                        remoteService.applyTheme(getPackageName());
                } catch (RemoteException e) {
                    if (debug)
                        e.printStackTrace();
                }
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause, broadcasts that this theme's screen was opened, naming it by the pkg
        // extra.
        Intent intent = new Intent("app.cobo.launcher.theme.apk_action.OPENED");
        intent.putExtra("pkg", getPackageName());
        sendBroadcast(intent);
        ThemeNotifier.getInstance(getApplicationContext())
                .detach(this);
    }

    // hint user to select home.
    public void promptHomeSelection() {

        // Clears the default home so the system chooser appears, then shows the chooser with this
        // app's name and the home package.
        LogUtils.debug(TAG, "mHomePkg:" + homePackage);
        LauncherUtils.clearDefaultHome(this);
        LauncherUtils.showHomeChooser(this,
                appName,
                homePackage);

    }

    // Apply theme.
    public void applyTheme() {
        // packageName must be set here; the current theme is compared with it below.
        try {
            // There are three outcomes: the theme is already current, the theme gets applied, or
            // there is no service. The no-service path prompts the user for a home app instead of
            // applying anything.
            packageName = getPackageName();
            ComponentName defaultHome = LauncherUtils.getDefaultHome(this);
            if (remoteService != null) {
                String str = remoteService.getCurrentTheme();
                // If the theme is already current, it is reloaded only when no default home is
                // set. A toast is shown, then the activity starts home, or returns result 5 when
                // opened from the launcher.
                if (str.equals(packageName)) {
                    if (defaultHome == null)
                        remoteService.reloadTheme();
                    Toast.makeText(getApplicationContext(),
                            R.string.theme_is_using, Toast.LENGTH_SHORT)
                            .show();

                    if (!onLauncher) {
                        LauncherUtils.startHome(this,
                                homePackage);

                    } else
                        setResult(5);
                    finish();
                } else {
                    // For a different theme, starts home unless opened from the launcher, applies
                    // this package's theme and returns result 5 in both cases.
                    if (!onLauncher) {
                        LauncherUtils.startHome(this,
                                homePackage);
                    }
                    remoteService.applyTheme(packageName);

                    setResult(5);
                    finish();
                }
            } else {
                promptHomeSelection();
                ThemeNotifier.getInstance(getApplicationContext())
                        .onHomeMissing();
            }
            // Reached after both the service and no-service paths. A RemoteException skips it and
            // is printed only in debug mode.
            ThemeNotifier.getInstance(getApplicationContext())
                    .onApplyFinished();
        } catch (RemoteException e) {
            if (debug)
                e.printStackTrace();
        }
    }

    /**
     * A saved code of 0 is the preference default and means no earlier run: the version is stored,
     * new_user is tracked and the method returns true. A higher current code, say saved 12 and
     * current 13, stores 13 and tracks up_user. An equal or lower code changes nothing, and only
     * the first case returns true.
     */
    public static boolean checkFirstRun(Context context) {
        boolean firstRun = false;
        int savedVersionCode = getSavedVersionCode(context);
        int versionCode = PackageUtils
                .getVersionCode(context, context.getPackageName());
        if (savedVersionCode == 0) {
            saveVersionCode(context, versionCode);
            EventTracker.track(context, "new_user");
            firstRun = true;
        } else {
            if (versionCode > savedVersionCode) {
                saveVersionCode(context, versionCode);
                EventTracker.track(context, "up_user");

            }
        }
        return firstRun;
    }

    /**
     * Both version-code accessors are synchronized on the class. apply writes to disk
     * asynchronously.
     */
    public synchronized static void saveVersionCode(final Context context, int versionCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "main_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("versioncode", versionCode).apply();
    }

    public synchronized static int getSavedVersionCode(final Context context) {
        return context
                .getSharedPreferences("main_prefs",
                        Context.MODE_PRIVATE).getInt("versioncode", 0);

    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;

        public TabPagerAdapter(FragmentManager fragmentManager,
                               String[] titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The same titles array sets getCount, so the adapter has exactly one page per title.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            Fragment content;
            // Position 0 creates the BeautifyFragment and keeps it in themeFragment, so
            // getThemeFragment returns it. Positions 1 and 2 open categories 101 and 102, and any
            // other position falls back to 101. FragmentPagerAdapter calls this only when no
            // fragment exists yet for a position.
            if (position == 0) {
                themeFragment = new BeautifyFragment();
                content = getThemeFragment(MainActivity.this);

            } else if (1 == position) {

                content = CategoryFragment.newInstance(101);
            } else if (2 == position) {
                content = CategoryFragment.newInstance(102);
            } else {

                content = CategoryFragment.newInstance(101);
            }

            return content;
        }

        @Override
        public int getCount() {

            return titles.length;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

}
