/*
 * Holds the app's theme state in static fields and applies it to activities, drawables and view
 * trees. A theme is read from an asset text file of "key|type|value" lines and merged into
 * themeValues. It is also mirrored into default SharedPreferences as "theme_" keys, the live
 * values that editing changes. A per-theme snapshot is kept under the themePrefix() keys, and
 * saved edits are restored from it. Each change to themeValues is followed by reloadColors, which
 * refreshes the cached colors and tints that buildGradient, the tile builders and the tag- and
 * type-driven view styling read. applyTheme calls activity.setTheme, so it must run before the
 * activity inflates its views.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.jaldalia.lib_wiz.acti.acti_thimi_edi;

import app.styles.ThemeStyles;
import app.graphics.TiledDrawable;
import events.ConfigReader;

import java.util.ArrayList;
import java.util.Map;

public class ThemeHelper {

    /**
     * Cached once so that the API-level checks in the styling methods share one value.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Set by reloadColors; it stays 0 until a theme has been loaded.
     */
    public static int textColor = 0;
    public static int iconColor = 0;
    public static boolean darkMode = false;
    public static int secondColor = 0;
    public static int secondTextColor = 0;
    public static int contrastTextColor = 0;
    /**
     * Chooses both the asset file "themes/file_<id>.txt" and the prefs prefix from themePrefix().
     */
    public static String themeId = "1";
    /**
     * Corner radius in dp, used when a gradient's corner entry is -1.
     */
    public static int cornerRadius = 10;
    /**
     * reloadThemeValues replaces this object with a new one, so a reference held elsewhere can go
     * stale.
     */
    public static ConfigReader themeValues = new ConfigReader();
    /**
     * Both flags are read and cleared by refreshIfChanged; recolorPending is handled first.
     */
    public static boolean themeChanged = false;
    public static boolean recolorPending = false;
    /**
     * Read once at class load from App.context, so that context must be set before this
     * class is first touched.
     */
    public static float density = App.context.getResources().getDisplayMetrics().density;
    /**
     * Both tints are null until reloadColors has run, and the view-styling methods pass them
     * straight to widgets.
     */
    public static ColorStateList secondColorTint = null;
    public static ColorStateList contrastColorTint = null;


    public static void applyTheme(Activity activity, String appTheme, boolean themeSaved) {

        // A value of -1 means no theme id was ever stored: the appTheme string is parsed (falling
        // back to 1) and committed so later launches reuse it.
        int themeInt = PrefsUtil.getInt("pref__theme", -1);
        if (themeInt == -1) {
            themeInt = ValueParser.parseIntOrDefault(appTheme, 1);
            PrefsUtil.putInt("pref__theme", themeInt);
            PrefsUtil.commit();
        }
        themeId = String.valueOf(themeInt);

        // Asset values are merged in first as defaults; when theming is enabled, the prefs-based
        // rebuild below replaces them.
        loadThemeValues();

        if (App.Flags.themeEnabled) {
            // A missing "theme_dark_is" key is taken to mean the "theme_" prefs were never
            // written, so they are seeded from the asset.
            if (!PrefsUtil.contains("theme_dark_is")) {
                loadThemeFile();
            }

            // Saved per-theme edits are copied over the live "theme_" keys, and themeValues is
            // then rebuilt from prefs, so saved edits win over asset values.
            copyPrefsWithPrefix(themePrefix(), "theme_");
            reloadThemeValues();

            // On reset, the asset values and "theme_" prefs are rewritten from the asset and the
            // saved per-theme snapshot is deleted, so the next applyTheme no longer restores old
            // edits.
            if (PrefsUtil.getBoolean("reset_theme_do", false)) {
                loadThemeValues();
                loadThemeFile();
                clearPrefsWithPrefix(themePrefix());
                PrefsUtil.putBoolean("reset_theme_do", false);
                DialogUtil.showToast(activity, "Reset theme");
            }

            PrefsUtil.apply();
        }

        // darkMode was set by reloadColors during the loads above.
        activity.setTheme(darkMode ? ThemeStyles.dark : ThemeStyles.light);
    }

    public static boolean applyTextScale(Activity activity) {
        // The size is stored as a percentage: 100 gives a scale of 1.0 and 150 gives 1.5. This
        // method always returns true.
        ViewUtils.applyTextScale(activity, PrefsUtil.getInt("app__text_size", 100) / 100.0F);
        return true;
    }

    public static String themePrefix() {
        // For example, themeId "3" gives "themex_3__".
        return "themex_" + themeId + "__";
    }

    /**
     * Only the id and the in-memory values change; prefs are left untouched, and a missing asset
     * leaves themeValues and colors unchanged.
     */
    public static void switchTheme(String id) {
        themeId = id;
        loadThemeValues();
    }

    /**
     * Needs at least ten comma-separated parts, or it throws ArrayIndexOutOfBoundsException. The
     * first three parse as plain ints and the other seven as colors, the layout that buildGradient
     * reads.
     */
    public static int[] parseGradient(String val) {
        String[] parts = val.split(",");
        return new int[]{
                ValueParser.parseIntOrZero(parts[0]),
                ValueParser.parseIntOrZero(parts[1]),
                ValueParser.parseIntOrZero(parts[2]),
                ValueParser.parseColor(parts[3]),
                ValueParser.parseColor(parts[4]),
                ValueParser.parseColor(parts[5]),
                ValueParser.parseColor(parts[6]),
                ValueParser.parseColor(parts[7]),
                ValueParser.parseColor(parts[8]),
                ValueParser.parseColor(parts[9])
        };
    }

    /**
     * Merges into the existing themeValues without clearing, so keys absent from the file keep
     * their earlier values.
     */
    public static void loadThemeValues() {
        String themesFile = AssetUtils.readAsset("themes/file_" + themeId + ".txt");
        // An empty or single-line file returns before reloadColors, so the cached colors stay as
        // they were.
        if (themesFile.isEmpty()) return;
        String[] lines = themesFile.split("\n");
        int count = lines.length;
        if (count <= 1) return;

        for (int i = 0; i <= count - 1; i++) {
            String[] line = lines[i].split("\\|");
            // Lines without exactly three '|'-separated fields are skipped, as are lines whose
            // type is not one of the four handled below.
            if (line.length != 3) continue;

            String key = line[0];
            String type = line[1];
            String val = line[2];

            if (type.equals("String")) themeValues.put(key, val);
            if (type.equals("Int")) themeValues.put(key, ValueParser.parseColor(val));
            if (type.equals("Boolean")) themeValues.put(key, ValueParser.parseBoolean(val));
            if (type.equals("Grd")) themeValues.put(key, parseGradient(val));
        }

        reloadColors();
    }

    public static void loadThemeFile() {
        String themesFile = AssetUtils.readAsset("themes/file_" + themeId + ".txt");
        writeThemePrefs(themesFile);
    }

    /**
     * Uses the same line format as loadThemeValues, but writes each entry to prefs as "theme_" +
     * key instead of into themeValues.
     */
    public static void writeThemePrefs(String themesFile) {
        if (themesFile.isEmpty()) return;
        String[] lines = themesFile.split("\n");
        int count = lines.length;
        if (count <= 1) return;

        for (int i = 0; i <= count - 1; i++) {
            String[] line = lines[i].split("\\|");
            if (line.length != 3) continue;

            String key = line[0];
            String type = line[1];
            String val = line[2];

            if (type.equals("String")) {
                PrefsUtil.putString("theme_" + key, val);
            }
            if (type.equals("Int")) {
                PrefsUtil.putInt("theme_" + key, ValueParser.parseColor(val));
            }
            if (type.equals("Boolean")) {
                PrefsUtil.putBoolean("theme_" + key, ValueParser.parseBoolean(val));
            }
            // A gradient is spread over ten keys: "bg_grad" becomes "theme_bg_grad_or" (stored as
            // a string), then "_cr", "_ss", "_sc" and "_co1" to "_co6". reloadThemeValues and
            // exportTheme gather them back only when the key ends in "_grad", because they look
            // for "_grad_co1".
            if (type.equals("Grd")) {
                String k = key + "_";
                String[] parts = val.split(",");
                PrefsUtil.putString("theme_" + k + "or", ValueParser.parseColor(parts[0]).toString());
                PrefsUtil.putInt("theme_" + k + "cr", ValueParser.parseColor(parts[1]));
                PrefsUtil.putInt("theme_" + k + "ss", ValueParser.parseColor(parts[2]));
                PrefsUtil.putInt("theme_" + k + "sc", ValueParser.parseColor(parts[3]));
                PrefsUtil.putInt("theme_" + k + "co1", ValueParser.parseColor(parts[4]));
                PrefsUtil.putInt("theme_" + k + "co2", ValueParser.parseColor(parts[5]));
                PrefsUtil.putInt("theme_" + k + "co3", ValueParser.parseColor(parts[6]));
                PrefsUtil.putInt("theme_" + k + "co4", ValueParser.parseColor(parts[7]));
                PrefsUtil.putInt("theme_" + k + "co5", ValueParser.parseColor(parts[8]));
                PrefsUtil.putInt("theme_" + k + "co6", ValueParser.parseColor(parts[9]));
            }
        }

        PrefsUtil.apply();
    }

    /**
     * Rebuilds themeValues from every pref whose key starts with "theme_", storing each value with
     * that prefix dropped.
     */
    public static void reloadThemeValues() {
        Map<String,?> keys = PreferenceManager.getDefaultSharedPreferences(App.context).getAll();
        // With no prefs at all, the current themeValues and colors are kept.
        if (keys.isEmpty()) return;

        themeValues = new ConfigReader();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            String key = entry.getKey();
            Object val = entry.getValue();

            if (key.startsWith("theme_")) {
                String setKey = key.replace("theme_", "");
                // Each gradient is rebuilt once, when its "_co1" key is reached: "bg_grad_co1"
                // gives "bg_grad" and the ten parts in buildGradient order. The other part keys
                // ("bg_grad_or", "bg_grad_cr" and so on) also fall through as separate scalar
                // entries.
                if (setKey.contains("_grad_co1")) {
                    setKey = setKey.replace("_co1", "");
                    int[] ivals = {
                            PrefsUtil.getIntParsed("theme_" + setKey + "_or", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_cr", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_ss", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_sc", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co1", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co2", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co3", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co4", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co5", 0),
                            PrefsUtil.getInt("theme_" + setKey + "_co6", 0)
                    };
                    themeValues.put(setKey, ivals);
                    continue;
                }

                themeValues.put(setKey, val);
            }
        }

        reloadColors();
    }

    /**
     * Copies each pref whose key starts with prefContains to repWith plus the rest of the key:
     * "themex_1__dark_is" becomes "theme_dark_is". The source keys are kept.
     */
    public static void copyPrefsWithPrefix(String prefContains, String repWith) {
        Map<String,?> keys = PreferenceManager.getDefaultSharedPreferences(App.context).getAll();
        if (keys.isEmpty()) return;

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            String key = entry.getKey();
            Object val = entry.getValue();

            String type = "";
            if (val instanceof String) type = "String";
            if (val instanceof Integer) type = "Int";
            // Float, Long and string-set values leave the type empty and are not copied.
            if (val instanceof Boolean) type = "Boolean";

            if (key.startsWith(prefContains)) {
                key = key.replace(prefContains, "");
                if (type.equals("String"))
                    PrefsUtil.putString(repWith + key, (String) val);
                if (type.equals("Int"))
                    PrefsUtil.putInt(repWith + key, (int) val);
                if (type.equals("Boolean"))
                    PrefsUtil.putBoolean(repWith + key, (boolean) val);
            }
        }

        // applyTheme calls reloadThemeValues right after this method and reads the copied keys
        // through getAll.
        PrefsUtil.commit();
    }

    /**
     * Removes each pref whose key starts with prefix, then commits.
     */
    public static void clearPrefsWithPrefix(String prefix) {
        Map<String,?> keys = PreferenceManager.getDefaultSharedPreferences(App.context).getAll();
        if (keys.isEmpty()) return;

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            String key = entry.getKey();

            if (key.startsWith(prefix)) {
                PrefsUtil.remove(key);
            }
        }

        PrefsUtil.commit();
    }

    /**
     * Writes the live "theme_" values to "file_<id>.txt" in the app cache, in the asset format. It
     * then snapshots them under themePrefix() so applyTheme restores them on later launches.
     */
    public static void saveThemeFile() {
        String lines = exportTheme();

        FileUtils.writeText(FileUtils.resolveFile("app_cache:", "theme_files", "file_" + ThemeHelper.themeId + ".txt"), lines);

        copyPrefsWithPrefix("theme_", themePrefix());
    }

    /**
     * Serialises the "theme_" prefs as "key|type|value" lines, the format loadThemeValues and
     * writeThemePrefs read, and returns an empty string when there are no prefs.
     */
    public static String exportTheme() {
        Map<String,?> keys = PreferenceManager.getDefaultSharedPreferences(App.context).getAll();
        if (keys.isEmpty()) return "";

        StringBuilder lines = new StringBuilder();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            String key = entry.getKey();
            Object val = entry.getValue();

            String type = "";
            if (val instanceof String) type = "String";
            if (val instanceof Integer) type = "Int";
            if (val instanceof Boolean) type = "Boolean";

            String svals = val.toString();

            // Int values whose key contains "color" are written as ARGB hex; other ints stay
            // decimal.
            if (key.contains("color")) {
                if (val instanceof Integer) {
                    svals = ValueParser.toArgbHex((Integer) val);
                }

            }

            // The ten gradient part keys collapse into one "Grd" line emitted at the "_co1" key:
            // "theme_bg_grad_co1" gives key "theme_bg_grad" with value "or,cr,ss,sc,co1..co6",
            // with the colors in hex. The other part keys are skipped.
            if (key.contains("_grad_")) {
                if (!key.contains("_grad_co1")) continue;
                if (!(val instanceof Integer)) continue;

                type = "Grd";

                key = key.replace("_co1", "");

                svals = PrefsUtil.getIntParsed(key + "_or", 0) + "," +
                        PrefsUtil.getInt(key + "_cr", 0) + "," + PrefsUtil.getInt(key + "_ss", 0) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_sc", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co1", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co2", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co3", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co4", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co5", 0)) + "," +
                        ValueParser.toArgbHex(PrefsUtil.getInt(key + "_co6", 0));

            }

            // Prefs without the "theme_" prefix are dropped here, after the gradient handling, and
            // "theme_bg_grad" is written as "bg_grad".
            if (!key.startsWith("theme_")) continue;
            key = key.replace("theme_", "");

            lines.append(key + "|" + type + "|" + svals + "\n");
        }

        // The lines are rejoined by ArrayUtils.sortSplit, and a final newline is added.
        lines = new StringBuilder(ArrayUtils.sortSplit(lines.toString(), "\n") + "\n");

        return lines.toString();
    }

    /**
     * Must follow every change to themeValues, since the tints and contrastTextColor derive from
     * secondColor. textColor is opaque white in dark mode and opaque black otherwise.
     */
    public static void reloadColors() {
        darkMode = themeValues.getBoolean("dark_is", false);
        secondColor = themeValues.getInt("second_color");
        secondTextColor = themeValues.getInt("second_text_color");
        iconColor = themeValues.getInt("icon_color");
        contrastTextColor = ColorUtils.contrastingTextColor(secondColor);
        secondColorTint = ColorStateList.valueOf(secondColor);
        contrastColorTint = ColorStateList.valueOf(contrastTextColor);
        textColor = darkMode ? Color.WHITE : Color.BLACK;
    }

    /**
     * Opens the theme editor activity; the caller's screen is not recolored until refreshIfChanged
     * or applyTheme runs.
     */
    public static void openThemeEditor(Activity activity) {
        Intent intent = new Intent(activity, acti_thimi_edi.class);
        activity.startActivity(intent);
    }

    // Layout: orientation, corner radius, stroke width, stroke color, then the gradient colors
    public static GradientDrawable buildGradient(int[] aGrd) {

        // The array needs at least four entries, or it throws ArrayIndexOutOfBoundsException.
        int dirType = aGrd[0];
        int c_corner = aGrd[1];
        int str_w = aGrd[2];
        int str_c = aGrd[3];

        // Codes 0, 3 and unknown values give TOP_BOTTOM, 1 gives LEFT_RIGHT, 2 gives TL_BR and 4
        // gives TR_BL; code 10 keeps TOP_BOTTOM but becomes radial below.
        GradientDrawable.Orientation aDir = GradientDrawable.Orientation.TOP_BOTTOM;

        if (dirType == 1) aDir = GradientDrawable.Orientation.LEFT_RIGHT;
        if (dirType == 2) aDir = GradientDrawable.Orientation.TL_BR;
        if (dirType == 3) aDir = GradientDrawable.Orientation.TOP_BOTTOM;
        if (dirType == 4) aDir = GradientDrawable.Orientation.TR_BL;

        ArrayList<Integer> cList = new ArrayList<Integer>();

        int i = -1;
        for (int c : aGrd) {
            i = i + 1;
            // Entries from index 4 onward are the gradient stops.
            if (i < 4) continue;

            // A stop whose RGB bits are all zero is dropped whatever its alpha, so 0x00000000 and
            // 0xFF000000 never become stops.
            if ((c & 0xFFFFFF) > 0) {
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);

                // A very dark stop is turned into pure black with its alpha kept: 0xFF0A0B0C
                // becomes 0xFF000000.
                if (r < 16 && g < 16 && b < 16) {
                    cList.add(c & 0xFF000000);
                } else {
                    cList.add(c);
                }
            }
        }

        int[] c = ArrayUtils.toIntArray(cList);

        // With fewer than two stops left, the fill becomes flat grey 0xFF555555, even when a
        // single usable color was given.
        if (c.length < 2) c = new int[]{0xFF555555, 0xFF555555};

        GradientDrawable aGradient = new GradientDrawable(aDir, c);

        // A corner of -1 uses the shared cornerRadius, a positive value is its own radius in dp,
        // and 0 or other negatives leave square corners. Conversion adds 0.5: 10 dp at density 2
        // gives 20.5 px.
        if (c_corner == -1)
            aGradient.setCornerRadius(cornerRadius * density + 0.5f);
        if (c_corner > 0) aGradient.setCornerRadius(c_corner * density + 0.5f);
        // The stroke width is in dp, and the cast to int truncates the pixel value: 3 dp at
        // density 1.5 gives 4 px.
        if (str_w != 0) aGradient.setStroke((int) (str_w * density), str_c);
        // Code 10 gives a radial gradient with a fixed radius of 200 dp.
        if (dirType == 10) {
            aGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            aGradient.setGradientRadius(density * 200);
        }

        return aGradient;
    }

    public static GradientDrawable getActionBarGradient() {
        return buildGradient(themeValues.getIntArray("actionbar_grad"));
    }

    public static GradientDrawable getBg2Gradient() {
        return buildGradient(themeValues.getIntArray("bg2_grad"));
    }

    public static GradientDrawable getBgGradient() {
        return buildGradient(themeValues.getIntArray("bg_grad"));
    }

    public static GradientDrawable getDrawer1Gradient() {
        return buildGradient(themeValues.getIntArray("drawer1_grad"));
    }

    public static GradientDrawable getDrawer2Gradient() {
        return buildGradient(themeValues.getIntArray("drawer2_grad"));
    }

    public static GradientDrawable getCardGradient() {
        return buildGradient(themeValues.getIntArray("card_grad"));
    }

    /**
     * Corner, stroke width and stroke color are zeroed, so this card fill has square corners and
     * no stroke.
     */
    public static GradientDrawable getCardPaddedGradient() {
        int[] inpData = ArrayUtils.copyIntArray(themeValues.getIntArray("card_grad"));
        inpData[1] = 0;
        inpData[2] = 0;
        inpData[3] = 0;
        return buildGradient(inpData);
    }

    public static Drawable getBubble1Drawable() {
        return buildGradient(themeValues.getIntArray("bubble1_grad"));
    }

    public static Drawable getBubble2Drawable() {
        return buildGradient(themeValues.getIntArray("bubble2_grad"));
    }

    /**
     * The gradient is the bottom layer and the tiled image is drawn over it.
     */
    public static Drawable buildLayeredTile(int[] gradArr, String tileName, int color, int size) {
        GradientDrawable grad = buildGradient(gradArr);
        Drawable tile = buildTileDrawable(tileName, color, size);
        Drawable[] layers = {grad, tile};
        return new LayerDrawable(layers);
    }

    /**
     * Like buildLayeredTile, but it forces a 5 dp stroke in translucent grey (alpha 0x33) over
     * whatever stroke gradArr held.
     */
    public static Drawable buildShadowedTile(int[] gradArr, String tileName, int color, int size) {
        int[] newArr = ArrayUtils.copyIntArray(gradArr);
        newArr[2] = 5;
        newArr[3] = 0x33444444;
        GradientDrawable grad = buildGradient(newArr);
        Drawable tile = buildTileDrawable(tileName, color, size);
        Drawable[] layers = {grad, tile};
        return new LayerDrawable(layers);
    }

    /**
     * The tile image is looked up as the drawable named "tile_" + bg_tile_name.
     */
    public static Drawable getBackgroundTile() {
        return buildLayeredTile(
                themeValues.getIntArray("bg_grad"),
                "tile_" + themeValues.getString("bg_tile_name"),
                themeValues.getInt("bg_tile_color"),
                themeValues.getInt("bg_tile_size")
        );
    }

    public static Drawable getBackgroundTiled() {
        return buildShadowedTile(
                themeValues.getIntArray("bg_grad"),
                "tile_" + themeValues.getString("bg_tile_name"),
                themeValues.getInt("bg_tile_color"),
                themeValues.getInt("bg_tile_size")
        );
    }

    public static void applyCardElevation(ViewGroup view) {
        // Elevation is 5 dp, using ViewUtils.density rather than this class's density, and only on
        // API 21 and up.
        if (Build.VERSION.SDK_INT >= 21) view.setElevation(ViewUtils.density * 5.0F);
    }

    public static void applyBgBackground(View v) {
        GradientDrawable aDraw = ThemeHelper.getBgGradient();
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(aDraw);
        } else {
            v.setBackgroundDrawable(aDraw);
        }
    }

    public static void applyBg2Background(View v) {
        GradientDrawable aDraw = ThemeHelper.getBg2Gradient();
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(aDraw);
        } else {
            v.setBackgroundDrawable(aDraw);
        }
    }

    public static void refreshIfChanged(Activity activity) {
        // A pending recolor is handled first and returns. If both flags were set, themeChanged
        // stays true and is handled on a later call.
        if (recolorPending) {
            recolorPending = false;
            int recolorColor = PrefsUtil.getInt("recolor_all_do", 0);
            // A stored color of 0 means no recolor was requested. After recoloring, the "theme_"
            // keys are snapshotted under themePrefix(); otherwise applyTheme, on recreate, would
            // copy the old snapshot back over the recolored keys.
            if (recolorColor != 0) {
                recolorAll(recolorColor);
                copyPrefsWithPrefix("theme_", themePrefix());
                PrefsUtil.putInt("recolor_all_do", 0);
            }
            activity.recreate();
            return;
        }
        if (themeChanged) {
            themeChanged = false;

            // The "theme_" keys are rewritten from the current theme's asset and then overlaid
            // with that theme's saved edits before recreating.
            if (App.Flags.themeEnabled) {
                loadThemeFile();
                copyPrefsWithPrefix(themePrefix(), "theme_");
            }
            activity.recreate();
        }

    }

    /**
     * Sets each Integer "theme_" pref whose key contains "color" or "grad_co" to inColor, such as
     * "theme_second_color" or "theme_bg_grad_co3". Strings, booleans and other ints are left
     * alone. themeValues is not reloaded here.
     */
    public static void recolorAll(int inColor) {
        Map<String,?> keys = PreferenceManager.getDefaultSharedPreferences(App.context).getAll();
        if (keys.isEmpty()) return;

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            String key = entry.getKey();
            Object val = entry.getValue();

            if (!key.startsWith("theme_")) continue;
            if (key.contains("color") && (val instanceof Integer))
                PrefsUtil.putInt(key, inColor);
            if (key.contains("grad_co") && (val instanceof Integer))
                PrefsUtil.putInt(key, inColor);

        }

        PrefsUtil.commit();
    }

    public static void tintImage(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Resolves the drawable resource by name, then builds the tiled drawable from its id.
     */
    public static Drawable buildTileDrawable(String tileName, int tileColor, int tileSide) {
        int tileId = DrawableLoader.getDrawableId(tileName);
        return buildTiledDrawable(tileId, tileColor, tileSide);
    }

    /**
     * The wrapper reports a tile size of maxSide dp wide, with the height following the source's
     * aspect ratio. A 100×50 source with maxSide 40 at density 2 gives 80×40 px.
     */
    public static Drawable buildTiledDrawable(int imageId, final int tintColor, final int maxSide) {
        final Drawable source = DrawableLoader.loadDrawable(imageId);

        // Wrap Drawable to force a specific size
        Drawable resized = new ColorDrawable() {
            Drawable drawable = source;
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float ratio = height / width;

            @Override
            public void draw(Canvas canvas) {
                drawable.draw(canvas);
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) (maxSide * density);
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) (maxSide * ratio * density);
            }

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                super.setBounds(left, top, right, bottom);
                // Bounds are passed on to the source, so it draws stretched into the size the
                // wrapper reports.
                drawable.setBounds(left, top, right, bottom);
            }
        };

        Drawable[] wrap = new Drawable[1];
        wrap[0] = resized;
        LayerDrawable wrapper = new LayerDrawable(wrap);

        TiledDrawable tiled = new TiledDrawable(wrapper, Shader.TileMode.REPEAT);

        int inAlpha = Color.alpha(tintColor);
        PorterDuffColorFilter colorFilter =
                new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        // A tint whose RGB bits equal 0x000001 leaves the tile's own colors; any other tint
        // recolors it through SRC_IN.
        if ((tintColor & 0x00FFFFFF) != 1) {
            tiled.setColorFilter(colorFilter);
        }

        // The tint's alpha applies in both cases: alpha 0x80 draws the tiles at about half
        // opacity, and alpha 0 hides them.
        tiled.setAlpha(inAlpha);

        return tiled;
    }

    public static void applyThemeToTree(View view) {
        // The root must be a ViewGroup, or the cast throws ClassCastException. Only its
        // descendants are styled, not the root itself.
        applyThemeRecursive((ViewGroup) view);
    }

    /**
     * Children of a group are styled before the group itself. Groups get only applyThemeToGroup
     * and never applyThemeToView, and null children are skipped.
     */
    public static void applyThemeRecursive(ViewGroup view) {
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {

            View v = view.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                applyThemeRecursive(vg);
                applyThemeToGroup(vg);
            } else {
                if (v != null) applyThemeToView(v);
            }

        }

    }

    public static void applyThemeToGroup(ViewGroup v) {
        String tag = "";

        if (v.getTag() instanceof String)
            tag = (String) v.getTag();

        // Tags must match exactly, pipes included. "|notheme|" skips only this group's own
        // styling; its children were already styled by the recursion.
        switch (tag) {
            case "|notheme|":
                return;
            case "|thm_card|":
                v.setBackground(ThemeHelper.getCardGradient());
                ThemeHelper.applyCardElevation(v);
                break;
            case "|thm_card_p|":
                v.setBackground(ThemeHelper.getCardPaddedGradient());
                break;
            case "|thm_bg|":
                ThemeHelper.applyBgBackground(v);
                break;
            case "|thm_bg2|":
                ThemeHelper.applyBg2Background(v);
                break;
            case "|thm_bubble1|":
                v.setBackground(ThemeHelper.getBubble1Drawable());
                break;
            case "|thm_bubble2|":
                v.setBackground(ThemeHelper.getBubble2Drawable());
                break;
        }

        // For a TextInputLayout on API 23 and up, the hint and the edit field's background tint
        // use secondColor.
        if (v instanceof TextInputLayout && sdkInt >= 23) {
            TextInputLayout tlv = (TextInputLayout) v;

            tlv.setHintTextColor(secondColorTint);
            tlv.getEditText().setBackgroundTintList(secondColorTint);
            tlv.getEditText().setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }


    }

    public static void applyThemeToView(View v) {

        String tag = "";

        if (v.getTag() instanceof String)
            tag = (String) v.getTag();

        int color = 0;

        // A recognised tag takes precedence over the type-based styling below and returns early.
        // Icon tags cast to ImageView, so they throw ClassCastException on other view types.
        switch (tag) {
            case "|notheme|":
                return;
            case "|thm_sec_text|":

                if (v instanceof TextView)
                    ((TextView) v).setTextColor(secondTextColor);
                return;
            case "|thm_sec_ico|":

                ((ImageView) v).setColorFilter(secondTextColor, PorterDuff.Mode.SRC_IN);
                return;
            case "|thm_sec2_btn|":

                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(ColorUtils.shiftHue(secondColor, 10)));

                if (v instanceof Button) ((Button) v).setTextColor(contrastTextColor);
                return;
            case "|thm_green_btn|":

                // Fixed green and red bases are adjusted for darkMode, and the text color is then
                // chosen to contrast with the adjusted color.
                color = ColorUtils.adjustSaturation(0xFF27E257, darkMode);
                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(color));

                color = ColorUtils.contrastingTextColor(color);

                if (v instanceof Button) ((Button) v).setTextColor(color);
                return;
            case "|thm_red_btn|":

                color = ColorUtils.adjustSaturation(0xFFFF0000, darkMode);
                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(color));

                color = ColorUtils.contrastingTextColor(color);

                if (v instanceof Button) ((Button) v).setTextColor(color);
                return;
            case "|thm_green_fab|":

                color = ColorUtils.adjustSaturation(0xFF27E257, darkMode);
                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(color));

                ((ImageView) v).setColorFilter(contrastTextColor, PorterDuff.Mode.SRC_IN);
                return;
            case "|thm_green_ico|":

                color = ColorUtils.adjustSaturation(0xFF27E257, darkMode);
                ((ImageView) v).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                return;
            case "|thm_black_icon|":

                tintImage((ImageView) v, textColor);
                return;
            case "|thm_ico|":
                ((ImageView) v).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                return;
        }

        // Order matters: the switches and RadioButton are Button subclasses, and
        // FloatingActionButton is an ImageButton, so each must be matched before the more general
        // checks below.
        if (v instanceof SwitchCompat) {

            // Below API 23, the whole background is tinted instead of the thumb.
            if (sdkInt >= 23) {
                ((SwitchCompat) v).setThumbTintList(secondColorTint);
                ((SwitchCompat) v).setThumbTintMode(PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtils.setBackgroundTint(v, secondColor);
            }

            return;
        }

        if (v instanceof Switch) {

            if (sdkInt >= 23) {
                ((Switch) v).setThumbTintList(secondColorTint);
                ((Switch) v).setThumbTintMode(PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtils.setBackgroundTint(v, secondColor);
            }

            return;
        }

        if (v instanceof RadioButton) {

            // Below API 23, a RadioButton is left unstyled.
            if (sdkInt >= 23) {
                ((RadioButton) v).setButtonTintList(secondColorTint);
                ((RadioButton) v).setButtonTintMode(PorterDuff.Mode.SRC_IN);

                ((TextView) v).setTextColor(textColor);
            }

            return;
        }

        if (v instanceof FloatingActionButton) {

            ViewUtils.setBackgroundTint(v, iconColor);
            ((ImageButton) v).setColorFilter(ColorUtils.contrastingTextColor(iconColor), PorterDuff.Mode.SRC_IN);
            return;
        }

        if (v instanceof ImageButton) {

            ((ImageButton) v).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            return;
        }

        if (v instanceof Button) {

            if (sdkInt >= 23) {
                // A button with a transparent background keeps it, with textColor text and
                // secondColor drawables. Other buttons get a secondColor background and
                // contrastTextColor text and drawables.
                if (ViewUtils.isTransparentBackground(v)) {
                    ((Button) v).setCompoundDrawableTintMode(PorterDuff.Mode.SRC_IN);
                    ((Button) v).setCompoundDrawableTintList(secondColorTint);
                    ((Button) v).setTextColor(textColor);
                } else {
                    ViewUtils.setTextColorWithTint((Button) v, secondColor);
                    ((Button) v).setTextColor(ThemeHelper.contrastTextColor);
                    ((Button) v).setCompoundDrawableTintMode(PorterDuff.Mode.SRC_IN);
                    ((Button) v).setCompoundDrawableTintList(contrastColorTint);
                }
            } else {
                if (ViewUtils.isTransparentBackground(v)) {
                    ((Button) v).setTextColor(textColor);
                } else {
                    ViewUtils.setTextColorWithTint((Button) v, secondColor);
                    ((Button) v).setTextColor(ThemeHelper.contrastTextColor);
                }
            }

            return;
        }

        // Any other TextView gets textColor and secondColor drawable tints, but only on API 23 and
        // up.
        if (v instanceof TextView) {

            if (sdkInt >= 23) {
                ((TextView) v).setCompoundDrawableTintMode(PorterDuff.Mode.SRC_IN);
                ((TextView) v).setCompoundDrawableTintList(secondColorTint);

                ((TextView) v).setTextColor(textColor);
            }

            return;
        }

        if (v instanceof SeekBar) {

            // Progress and thumb are tinted on API 21 and up; older versions tint the background.
            if (Build.VERSION.SDK_INT >= 21) {
                ((SeekBar) v).setProgressTintList(secondColorTint);
                ((SeekBar) v).setProgressTintMode(PorterDuff.Mode.SRC_IN);
                ((SeekBar) v).setThumbTintList(secondColorTint);
                ((SeekBar) v).setThumbTintMode(PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtils.setBackgroundTint(v, secondColor);
            }

        }

    }

}
