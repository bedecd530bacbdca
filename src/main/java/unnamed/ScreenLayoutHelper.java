/*
 * Sizes a window from the current configuration: full width on a narrow upright screen, capped
 * width otherwise. The height always fills the screen. applyLayout and updateLayout do exactly the
 * same as apply.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Fits a screen's window to the display: the full width on a phone held upright, at most 600dp
 * wide, centred, on a tablet or in landscape.
 */
public class ScreenLayoutHelper {
    private static final int MAX_WIDTH_DP = 600;

    public static void apply(Context context, Window window) {
        // A null window is left alone.
        if (window == null) {
            return;
        }
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE || config.smallestScreenWidthDp >= MAX_WIDTH_DP) {
            // The cap is in pixels. At density 2.0 it is 1200 px, so a 2000 px wide landscape
            // phone gets 1200 px, while a 900 px wide display keeps its 900 px.
            width = Math.min(metrics.widthPixels, (int) (MAX_WIDTH_DP * metrics.density));
        }
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void applyLayout(Context context, Window window) {
        apply(context, window);
    }

    public static void updateLayout(Context context, Window window) {
        apply(context, window);
    }
}
