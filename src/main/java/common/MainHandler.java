package common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.theme.stylish.shoe.midsummerforest.MainActivity;

/** Message 2 binds the home app's theme service again; message 3 follows the first bind. */
public class MainHandler extends Handler {

    private final MainActivity activity;

    public MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // Binding happens only when this message arrives.
            activity.bindHomeService();
        } else if (msg.what == 3) {
            // A bind made without a known home app takes the package of the app that answered it.
            String remote = MainActivity.getRemotePackage(activity);
            // Only when no home is known yet, so a home named by the server is never replaced. It
            // is also saved, so the next start finds it.
            if (TextUtils.isEmpty(MainActivity.getHomePackage(activity)) && !TextUtils.isEmpty(remote))
                HomeSettings.saveHomePackage(activity.getApplicationContext(),
                        MainActivity.setHomePackage(activity, remote));
        }
    }
}
