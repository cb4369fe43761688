/*
 * Builds the query string that identifies this app and the device to the theme server, for example
 * pkg=<package>&version=3&sdk=30&lang=en&model=<model>. Only the model is URL-encoded, and version
 * is 0 when the package is not found.
 */
package common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {

    public static String getQueryString(Context context) {
        String packageName = context.getPackageName();
        return "pkg=" + packageName
                + "&version=" + PackageUtils.getVersionCode(context, packageName)
                + "&sdk=" + Build.VERSION.SDK_INT
                + "&lang=" + Locale.getDefault().getLanguage()
                + "&model=" + Uri.encode(Build.MODEL);
    }
}
