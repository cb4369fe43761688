package common;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    public FragmentManagerCompat getFragmentManagerCompat() {
        return new FragmentManagerCompat(getSupportFragmentManager());
    }
}
