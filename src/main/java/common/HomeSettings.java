package common;

import android.content.Context;

public class HomeSettings {

    /**
     * In-memory copy of the saved value; null means read the preferences again.
     */
    private static String homePackage;

    /** Before a server request: the answer may save another home, so the next read goes to the preferences. */
    public static void prepare() {
        homePackage = null;
    }

    public static void saveHomePackage(Context context, String packageName) {
        // The cache is updated at once; apply writes to disk in the background.
        homePackage = packageName;
        context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE).edit()
                .putString("home", packageName).apply();
    }

    public static String getHomePackage(Context context) {
        // A missing saved value is not cached, so each call reads the preferences again until one
        // is saved.
        if (homePackage == null)
            homePackage = context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE)
                    .getString("home", null);
        return homePackage;
    }
}
