/*
 * Tells ThemeNotifier which list tab the user moved to: page 1 is the themes list (category 101)
 * and page 2 the icons list (category 102). Page 0 and any other page do nothing.
 */
package common;

import android.support.v4.view.ViewPager;

import app.theme.stylish.shoe.midsummerforest.MainActivity;

public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final MainActivity activity;

    public TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1)
            ThemeNotifier.getInstance(activity.getApplicationContext()).notifyThemesTab();
        else if (position == 2)
            ThemeNotifier.getInstance(activity.getApplicationContext()).notifyIconsTab();
    }
}
