/*
 * Tracks the activity in front and one list fragment per category, so that showing a tab loads the
 * right list at the right time. A fragment registers when its view is created. Showing a tab loads
 * the registered list if it belongs to the attached activity; otherwise the category is kept as
 * pending, and register loads it later. refresh reloads the lists already loaded. onHomeMissing
 * shows a toast and onApplyFinished records an event, both only while an activity is attached.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import app.theme.R;

/** Relays from the screen in front to its tabs' lists and to the user. */
public class ThemeNotifier {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ThemeNotifier instance;

    private Activity activity;
    private final SparseArray<CategoryFragment> lists = new SparseArray<CategoryFragment>();
    /** Categories whose tab was shown before their list had a view. */
    private final Set<Integer> pending = new HashSet<Integer>();

    /**
     * Synchronized, so concurrent first callers still get a single instance.
     */
    public static synchronized ThemeNotifier getInstance(Context context) {
        if (instance == null)
            instance = new ThemeNotifier();
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the field only for the activity that is attached. A newer activity attached before
     * the old one detaches stays attached.
     */
    public void detach(Activity activity) {
        if (this.activity == activity)
            this.activity = null;
    }

    void register(CategoryFragment list) {
        // Replaces any earlier fragment of the same category, such as one from a previous
        // activity.
        lists.put(list.getCategory(), list);
        // remove returns true only if the tab was shown before this registration, so each pending
        // load runs once.
        if (pending.remove(list.getCategory()))
            list.load();
    }

    private CategoryFragment list(int category) {
        CategoryFragment list = lists.get(category);
        // A list hosted by another activity counts as absent, so a fragment from an older screen
        // is not loaded.
        return list != null && list.getActivity() == activity ? list : null;
    }

    private void show(int category) {
        CategoryFragment list = list(category);
        if (list == null)
            pending.add(category);
        else
            list.load();
    }

    public void notifyThemesTab() {
        show(101);
    }

    public void notifyIconsTab() {
        show(102);
    }

    /** Reloads the lists of the screen in front that have been shown. */
    public void refresh() {
        for (int i = 0; i < lists.size(); i++) {
            // keyAt gives the category, and list() drops lists that belong to another activity.
            CategoryFragment list = list(lists.keyAt(i));
            if (list != null && list.isLoaded())
                list.load();
        }
    }

    public void onHomeMissing() {
        if (activity != null)
            Toast.makeText(activity, R.string.home_missing, Toast.LENGTH_LONG).show();
    }

    public void onApplyFinished() {
        if (activity != null)
            EventTracker.track(activity, "apply");
    }
}
