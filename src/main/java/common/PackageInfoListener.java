/*
 * Takes the theme server's successful answer. A non-empty home package becomes MainActivity's home
 * package together with its label. The package is saved through HomeSettings for later runs and on
 * failed requests, and a bind to that home's theme service starts unless one is already connected.
 */
package common;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONObject;

import app.theme.stylish.shoe.midsummerforest.MainActivity;

/** The theme server's answer names the home app (package and label) that applies this theme. */
public class PackageInfoListener implements Response.Listener<JSONObject> {

    private final MainActivity activity;

    public PackageInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String home = response.optString("home");
        // optString returns "" for a missing key, so an answer without "home" changes nothing.
        if (TextUtils.isEmpty(home))
            return;
        MainActivity.setHomePackage(activity, home);
        MainActivity.setHomeLabel(activity, response.optString("label"));
        HomeSettings.saveHomePackage(activity.getApplicationContext(), home);
        if (activity.remoteService == null)
            activity.bindHomeService();
    }
}
