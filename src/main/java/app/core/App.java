/*
 * Keeps process-wide static state: the application context that the static helpers use, feature
 * flags and configuration. onCreate must have run before any helper reads App.context or the
 * restored consent.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.jaldalia.freefall.drop.calculator.R;

public class App extends Application {
    public static Context context;

    public static class Flags {
        public static boolean forceRateDialog = false;
        public static boolean debugLogEnabled = false;
        public static boolean developerMode = false;
        public static boolean specialMode = false;
        public static boolean themeEnabled = true;
    }

    public static class Config {
        public static String store = "gplay";
        public static int rateMinLaunches = 5;
        public static int rateIntervalDays = 3;
        // Saved under "consent_given" in the default preferences.
        public static boolean consentGiven = false;
        public static String privacyPolicyUrl = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.context = getApplicationContext();
        // Defaults to false until the consent dialog has been answered once.
        Config.consentGiven = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("consent_given", false);
        // Loaded from the string resources at every start.
        Config.privacyPolicyUrl = getString(R.string.privacy_policy_url);
    }
}
