/*
 * Handles a failed home-app request to the theme server. It logs the error and, only when
 * MainActivity has no home package yet, adopts the one saved in HomeSettings. It then binds to
 * that home's theme service unless a connection already exists.
 */
package common;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.theme.stylish.shoe.midsummerforest.MainActivity;

/** Without the server's answer, the home app saved before, if any, is used. */
public class PackageInfoErrorListener implements Response.ErrorListener {

    private final MainActivity activity;

    public PackageInfoErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug("PackageInfo", "request failed: " + error);
        // Returns null when no home package was ever saved, and then nothing is adopted.
        String saved = HomeSettings.getHomePackage(activity.getApplicationContext());
        if (TextUtils.isEmpty(MainActivity.getHomePackage(activity)) && !TextUtils.isEmpty(saved)) {
            MainActivity.setHomePackage(activity, saved);
            // Skips binding while a service is connected, so the same service is not bound twice.
            if (activity.remoteService == null)
                activity.bindHomeService();
        }
    }
}
