/*
 * Receives the bind callbacks of the home app's theme service and records them on MainActivity. On
 * connect it stores the service proxy and the connected package, and on disconnect it sets both to
 * null. Both writes happen under the activity's lock, so other code holding that lock sees the two
 * values change together.
 */
package common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.stylish.shoe.midsummerforest.MainActivity;

public class HomeServiceConnection implements ServiceConnection {

    private final MainActivity activity;

    public HomeServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (activity.lock) {
            activity.remoteService = RemoteThemeService.Stub.asInterface(service);
            MainActivity.setRemotePackage(activity, name.getPackageName());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (activity.lock) {
            activity.remoteService = null;
            MainActivity.setRemotePackage(activity, null);
        }
    }
}
