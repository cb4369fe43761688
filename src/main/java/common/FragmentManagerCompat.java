package common;

import android.support.v4.app.FragmentManager;

public class FragmentManagerCompat {

    private final FragmentManager fragmentManager;

    public FragmentManagerCompat(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
