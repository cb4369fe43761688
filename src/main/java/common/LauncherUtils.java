/*
 * Queries and opens home apps through the package manager: it checks an install, finds the default
 * home, starts home, clears the default, or offers a chooser. Every start uses the intent from
 * homeIntent, which carries FLAG_ACTIVITY_NEW_TASK so that a non-activity context can start it.
 */
package common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

public class LauncherUtils {

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the "false" answer.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The home app that the home intent opens by default, or null while none is set. */
    public static ComponentName getDefaultHome(Context context) {
        ResolveInfo home = context.getPackageManager()
                .resolveActivity(homeIntent(null), PackageManager.MATCH_DEFAULT_ONLY);
        // With no default the system resolves to its chooser, from the package "android".
        if (home == null || "android".equals(home.activityInfo.packageName))
            return null;
        return new ComponentName(home.activityInfo.packageName, home.activityInfo.name);
    }

    private static Intent homeIntent(String homePackage) {
        // setPackage narrows the intent to one home app. A null or empty package leaves it open to
        // every home app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        if (!TextUtils.isEmpty(homePackage))
            intent.setPackage(homePackage);
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void startHome(Context context, String homePackage) {
        context.startActivity(homeIntent(homePackage));
    }

    /**
     * Drops the preferred-activity setting of the default home's package, so the next home press
     * can ask again. Nothing happens while no default is set.
     */
    public static void clearDefaultHome(Activity activity) {
        ComponentName home = getDefaultHome(activity);
        if (home != null)
            activity.getPackageManager().clearPackagePreferredActivities(home.getPackageName());
    }

    public static void showHomeChooser(Activity activity, String title, String homePackage) {
        // Wraps the open home intent in a chooser with the given title, so it lists every home
        // app.
        activity.startActivity(Intent.createChooser(homeIntent(null), title));
    }
}
