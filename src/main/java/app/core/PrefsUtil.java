/*
 * Static wrapper over the default SharedPreferences with one shared Editor, both created on first
 * use of the class, so App.context must be set by then. Reads go straight to prefs. put and remove
 * only stage changes in the editor, and those changes reach storage and later reads after apply()
 * or commit().
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsUtil {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    static {
        PrefsUtil.prefs = initPrefs();
    }

    /**
     * Writes staged changes asynchronously, while commit() writes synchronously and discards its
     * success result.
     */
    public static void apply() {
        PrefsUtil.editor.apply();
    }

    /**
     * Also replaces the shared editor, so changes staged in the old one are lost if this runs
     * again before apply or commit.
     */
    public static SharedPreferences initPrefs() {
        PrefsUtil.prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        PrefsUtil.editor = PrefsUtil.prefs.edit();
        return PrefsUtil.prefs;
    }

    public static void commit() {
        PrefsUtil.editor.commit();
    }

    public static void remove(final String key) {
        PrefsUtil.editor.remove(key);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return PrefsUtil.prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(final String key, final int defaultValue) {
        return PrefsUtil.prefs.getInt(key, defaultValue);
    }

    /**
     * For ints stored as strings: "42" gives 42, "abc" gives defaultValue, and a missing key
     * yields String.valueOf(defaultValue), which parses back to it. A value saved with putInt
     * makes getString throw ClassCastException.
     */
    public static int getIntParsed(final String key, final int defaultValue) {
        return ValueParser.parseIntOrDefault(getString(key, String.valueOf(defaultValue)), defaultValue);
    }

    public static String getString(final String key, final String defaultValue) {
        return PrefsUtil.prefs.getString(key, defaultValue);
    }

    public static boolean contains(final String key) {
        return PrefsUtil.prefs.contains(key);
    }

    public static void putBoolean(final String key, final boolean value) {
        PrefsUtil.editor.putBoolean(key, value);
    }

    public static void putInt(final String key, final int value) {
        PrefsUtil.editor.putInt(key, value);
    }

    public static void putString(final String key, final String value) {
        PrefsUtil.editor.putString(key, value);
    }
}
