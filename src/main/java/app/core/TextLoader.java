/*
 * Looks up string resources through App.context, by id or by name with a per-name cache, and maps
 * the device locale to a language code. The static fields are filled on first use of the class, so
 * App.context must already be set.
 */
package app.core;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;

public class TextLoader {
    private static Resources resources;
    private static String packageName;
    /**
     * Holds only names that resolved, with no locking or eviction, so cached text keeps the
     * language active when it was first read.
     */
    public static HashMap<String, Object> stringCache;

    static {
        TextLoader.resources = App.context.getResources();
        TextLoader.packageName = App.context.getPackageName();
        TextLoader.stringCache = new HashMap<String, Object>();
    }

    public static String getStringById(final int id) {
        // Resource id 0 is never valid on Android, so it maps to an empty string instead of
        // throwing.
        if (id == 0) {
            return "";
        }
        return App.context.getString(id);
    }

    public static String getStringByName(final String name) {
        if (TextLoader.stringCache.containsKey(name)) {
            return (String)TextLoader.stringCache.get(name);
        }
        final int identifier = TextLoader.resources.getIdentifier(name, "string", TextLoader.packageName);
        // Unknown names return "-loc-" and are not cached, so every later call repeats the
        // getIdentifier lookup.
        if (identifier == 0) {
            return "-loc-";
        }
        final String string = App.context.getString(identifier);
        TextLoader.stringCache.put(name, string);
        return string;
    }

    // Maps the default locale to the app's resource language code.
    public static String getLanguageCode() {
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        String code = language;
        // zh_CN gives "zh-rCN" and zh_TW gives "zh-rTW". Any other Chinese region, such as zh_HK,
        // keeps "zh_TW", and fr_FR stays "fr".
        if (language.equals("zh")) {
            code = "zh_TW";
        }
        if (language.equals("zh")) {
            if (country.equals("CN")) {
                code = "zh-rCN";
            }
        }
        if (language.equals("zh")) {
            if (country.equals("TW")) {
                code = "zh-rTW";
            }
        }
        // getLanguage() has no region part, so de_AT and en_GB already arrive as "de" and "en".
        if (code.startsWith("de")) {
            code = "de";
        }
        if (code.startsWith("en")) {
            code = "en";
        }
        return code;
    }
}
