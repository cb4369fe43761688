package common;

import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter {

    public FragmentTabAdapter(FragmentManagerCompat fragmentManager) {
        super(fragmentManager.getFragmentManager());
    }
}
