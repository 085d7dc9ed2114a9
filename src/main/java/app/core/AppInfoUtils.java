/*
 * Creates launcher shortcuts and shows an about dialog. createShortcutOnce records a per-key flag
 * in the default preferences and then calls createShortcut, which builds a shortcut whose intent
 * starts the given activity. Both go through App.context, so App.onCreate must have run first.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.preference.PreferenceManager;

public class AppInfoUtils {

    // Runs only the first time for a key; the key is remembered in the default preferences.
    public static void createShortcutOnce(final Class<?> activityClass, final String key, final int shortLabelId, final int longLabelId, final int iconId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        if (prefs.getBoolean("shortcut__" + key, false)) {
            return;
        }
        // The flag is written before the pin request, so a refused or failed request is never
        // retried for this key; for key "main" the flag is "shortcut__main".
        prefs.edit().putBoolean("shortcut__" + key, true).apply();
        createShortcut(activityClass, key, shortLabelId, longLabelId, iconId);
    }

    // Asks the launcher to pin a shortcut that starts activityClass.
    public static void createShortcut(final Class<?> activityClass, final String key, final int shortLabelId, final int longLabelId, final int iconId) {
        final Intent intent = new Intent(App.context, activityClass).setAction(Intent.ACTION_MAIN);
        // The key passed in becomes the shortcut id.
        final ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(App.context, key)
                .setShortLabel(App.context.getString(shortLabelId))
                .setLongLabel(App.context.getString(longLabelId))
                .setIcon(IconCompat.createWithResource(App.context, iconId))
                .setIntent(intent)
                .build();
        // The boolean result is ignored and no callback is passed, so callers are not told whether
        // the launcher accepted the request.
        ShortcutManagerCompat.requestPinShortcut(App.context, shortcut, null);
    }

    public static void showAboutDialog(final Activity activity) {
        // Stays empty if the package lookup fails, and the message then reads "Version ".
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
