package app.core;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsUtil {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    static {
        PrefsUtil.prefs = initPrefs();
    }

    public static void apply() {
        PrefsUtil.editor.apply();
    }

    public static SharedPreferences initPrefs() {
        PrefsUtil.prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        PrefsUtil.editor = PrefsUtil.prefs.edit();
        PrefsUtil.prefs.getBoolean("app__first_use", true);
        return PrefsUtil.prefs;
    }

    public static void commit() {
        PrefsUtil.editor.commit();
    }

    public static void remove(final String s) {
        PrefsUtil.editor.remove(s);
    }

    public static boolean getBoolean(final String s, final boolean b) {
        return PrefsUtil.prefs.getBoolean(s, b);
    }

    public static int getInt(final String s, final int i) {
        return PrefsUtil.prefs.getInt(s, i);
    }

    public static int getIntParsed(final String s, final int n) {
        return ValueParser.parseIntOrDefault(getString(s, String.valueOf(n)), n);
    }

    public static String getString(final String s, final String s2) {
        return PrefsUtil.prefs.getString(s, s2);
    }

    public static boolean contains(final String s) {
        return PrefsUtil.prefs.contains(s);
    }

    public static void putBoolean(final String s, final boolean b) {
        PrefsUtil.editor.putBoolean(s, b);
    }

    public static void putInt(final String s, final int i) {
        PrefsUtil.editor.putInt(s, i);
    }

    public static void putString(final String s, final String s2) {
        PrefsUtil.editor.putString(s, s2);
    }
}
