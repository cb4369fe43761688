package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import common.RemoteThemeService;

/**
 * Stand-in for the home app (a host program, not rebuilt here): the theme service it serves for
 * the action app.cobo.launcher.remote_service. It keeps the current theme, applyTheme sets it and
 * reloadTheme counts a reload.
 */
public class HomeApp extends RemoteThemeService.Stub {

    public static final String PACKAGE = "app.cobo.launcher";
    public static final String ACTION = "app.cobo.launcher.remote_service";

    public String currentTheme = PACKAGE;
    public int reloads;

    @Override
    public void applyTheme(String packageName) {
        currentTheme = packageName;
    }

    @Override
    public String getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void reloadTheme() {
        reloads++;
    }

    public static HomeApp install(Application app) {
        HomeApp home = new HomeApp();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".RemoteService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION), service, home);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE), service, home);
        return home;
    }
}
