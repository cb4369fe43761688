package common;

import android.content.Context;

/**
 * Plain stand-in for the analytics service, which is not part of this app: it logs each event
 * with the app key and package from SdkConfig.
 */
public class EventTracker {

    /**
     * Tests read events back from the log under this tag, with the event as the first word.
     */
    public static final String TAG = "EventTracker";

    public static void track(Context context, String event) {
        // Key and package print as null until SdkConfig is set.
        LogUtils.info(TAG, event + " key=" + SdkConfig.getAppKey() + " pkg=" + SdkConfig.getPackageName());
    }
}
