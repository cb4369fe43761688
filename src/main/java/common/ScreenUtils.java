package common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes from the system's display metrics, so that static fields can use them without a Context. */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, which becomes 26
        // px.
        return (int) (dp * metrics().density + 0.5F);
    }

    public static int spToPx(float sp) {
        // Uses the font scale too, so the result follows the user's text size setting.
        return (int) (sp * metrics().scaledDensity + 0.5F);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
