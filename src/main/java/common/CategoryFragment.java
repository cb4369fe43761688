/*
 * Shows the item titles of one category, fetched from the theme server only when load() is called.
 * Creating the view registers the fragment with ThemeNotifier. ThemeNotifier calls load() when the
 * category's tab is shown: at once if the list is registered, or at registration if the tab was
 * shown earlier. The category comes from the arguments set by newInstance, and loaded records that
 * a fetch was started so that refresh can repeat it.
 */
package common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;

import app.theme.stylish.shoe.midsummerforest.ThemeApp;

/** The theme server's items of one category (101 themes, 102 icons), a row each with its title. */
public class CategoryFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private boolean loaded;

    /**
     * Arguments survive fragment re-creation by the system, unlike a constructor field.
     */
    public static CategoryFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getCategory() {
        // Works only for instances made by newInstance; otherwise getArguments is null.
        return getArguments().getInt("category");
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // Each new view gets a new adapter, and the response handler fills whichever adapter the
        // field holds when the answer arrives.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Registration is keyed by category, so a newer fragment of the same category replaces the
        // older one in ThemeNotifier.
        ThemeNotifier.getInstance(getActivity()).register(this);
        return list;
    }

    void load() {
        // Set before the request returns, so a fetch that fails still counts as loaded when
        // refresh runs.
        loaded = true;
        // For category 101 this gives CATEGORY_URL + "category=101&pkg=...&version=...", the
        // device fields coming from DeviceInfo.
        String url = Urls.CATEGORY_URL + "category=" + getCategory() + "&"
                + DeviceInfo.getQueryString(getActivity());
        ThemeApp.getRequestQueue().add(new JsonObjectRequest(url, null, response -> {
            JSONArray items = response.optJSONArray("items");
            // Clearing on each answer makes a reload replace the rows instead of duplicating them.
            // A missing "items" array leaves the list empty.
            adapter.clear();
            for (int i = 0; items != null && i < items.length(); i++)
                adapter.add(items.optJSONObject(i).optString("title"));
        }, error -> LogUtils.debug("CategoryFragment", "category " + getCategory() + " failed: " + error)));
    }
}
