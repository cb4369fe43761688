/*
 * Builds in code a vertical screen with the theme preview image above a row of two buttons. Apply
 * calls the host's applyTheme, and Wallpaper opens the system's live wallpaper chooser. The host
 * must be MainActivity, because the fragment casts its activity to that type.
 */
package common;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.theme.R;
import app.theme.stylish.shoe.midsummerforest.MainActivity;

public class BeautifyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException under any other host. It is final so the button lambdas can
        // use it.
        final MainActivity activity = (MainActivity) getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView preview = new ImageView(activity);
        preview.setImageResource(R.drawable.preview);
        root.addView(preview);
        // The default horizontal orientation puts the two buttons side by side.
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(buttons);
        Button apply = new Button(activity);
        apply.setText(R.string.apply);
        apply.setOnClickListener(v -> activity.applyTheme());
        buttons.addView(apply);
        Button wallpaper = new Button(activity);
        wallpaper.setText(R.string.wallpaper);
        // Through the activity, so that its onActivityResult gets request code 111.
        wallpaper.setOnClickListener(v -> activity.startActivityForResult(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 111));
        buttons.addView(wallpaper);
        return root;
    }
}
