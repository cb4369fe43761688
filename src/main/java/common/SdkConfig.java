/*
 * Process-wide holder of the app key and package name that EventTracker adds to each event. Both
 * stay null until their setters run.
 */
package common;

public class SdkConfig {

    private static String appKey;
    private static String packageName;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
