package app.core;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;

public class TextLoader {
    private static Resources resources;
    private static String packageName;
    public static HashMap<String, Object> stringCache;

    static {
        TextLoader.resources = App.context.getResources();
        TextLoader.packageName = App.context.getPackageName();
        TextLoader.stringCache = new HashMap<String, Object>();
    }

    public static String getStringById(final int id) {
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
        String s = language;
        if (language.equals("zh")) {
            s = "zh_TW";
        }
        String s2 = s;
        if (language.equals("zh")) {
            s2 = s;
            if (country.equals("CN")) {
                s2 = "zh-rCN";
            }
        }
        String s3 = s2;
        if (language.equals("zh")) {
            s3 = s2;
            if (country.equals("TW")) {
                s3 = "zh-rTW";
            }
        }
        String s4 = s3;
        if (s3.startsWith("de")) {
            s4 = "de";
        }
        String s5 = s4;
        if (s4.startsWith("en")) {
            s5 = "en";
        }
        return s5;
    }
}
