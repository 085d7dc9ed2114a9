/*
 * Launch-time hook that ties launch counting to the rating prompt.
 */
package startup;

import android.app.Activity;

import app.core.AppRater;

public class StartupHelper {

    // Counts this launch where AppRater reads it, then lets AppRater decide on its prompt.
    public static void init(final Activity activity) {
        // commit writes synchronously, so the new count is stored before maybeShowRatePrompt reads
        // it.
        AppRater.prefs.edit().putLong("rate__launch_count", AppRater.prefs.getLong("rate__launch_count", 0) + 1).commit();
        AppRater.maybeShowRatePrompt(activity);
    }
}
