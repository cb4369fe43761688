/*
 * Records a "start" event through EventTracker.
 */
package common;

import android.content.Context;

public class StartupHelper {

    public static void init(Context context) {
        EventTracker.track(context, "start");
    }
}
