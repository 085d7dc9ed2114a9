/*
 * Drives ThemeHelper through launches of the ExampleHost activity to check how theme preferences
 * are seeded, saved, reset, exported, recoloured and applied to views. Each test starts from fresh
 * preferences and cleared static theme state, because ThemeHelper keeps its current values and
 * pending flags in static fields that outlive a single activity. host() builds and resumes an
 * activity, then drains the main looper so theme work posted during start-up has run. light()
 * reads the isLightTheme attribute to tell which theme the activity received.
 */
package app.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.freefall.drop.calculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import events.ConfigReader;
import example.ExampleHost;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {
    /**
     * X is an arbitrary test colour; ACCENT is the default second colour the tests expect to be
     * seeded.
     */
    static final int X = 0xFF112233, ACCENT = 0xFF3F51B5;
    SharedPreferences p;

    @Before
    public void setUp() {
        p = PrefsUtil.initPrefs();
        ThemeHelper.themeChanged = ThemeHelper.recolorPending = false;
        ThemeHelper.themeValues = new ConfigReader();
        EventBus.listeners.clear();
    }

    static ActivityController<ExampleHost> host() {
        ActivityController<ExampleHost> c = Robolectric.buildActivity(ExampleHost.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static boolean light(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.isLightTheme, v, true);
        return v.data != 0;
    }

    @Test
    public void applyThemeSeedsKeepsEditsAndResets() {
        // A first launch seeds the light theme and writes its values into the theme_ preferences.
        assertTrue(light(host().get()));
        assertEquals(ACCENT, p.getInt("theme_second_color", 0));
        assertEquals(-1, p.getInt("theme_card_grad_cr", 0));
        assertEquals(ACCENT, ThemeHelper.secondColor);

        p.edit().putInt("theme_second_color", X).putBoolean("theme_dark_is", true).commit();
        // Saving keeps the edits, so the zeroed preference below is restored from the saved copy
        // on the next launch rather than left at 0.
        ThemeHelper.saveThemeFile();
        p.edit().putInt("theme_second_color", 0).commit();
        Activity a = host().get();
        assertEquals(X, p.getInt("theme_second_color", 0));
        assertEquals(X, ThemeHelper.secondColor);
        assertTrue(ThemeHelper.darkMode);
        assertFalse(light(a));

        // reset_theme_do makes the next launch restore the defaults, remove the saved themex_ copy
        // and clear the flag.
        p.edit().putBoolean("reset_theme_do", true).commit();
        a = host().get();
        assertEquals(ACCENT, p.getInt("theme_second_color", 0));
        assertEquals(ACCENT, ThemeHelper.secondColor);
        assertFalse(p.contains("themex_1__second_color"));
        assertFalse(p.getBoolean("reset_theme_do", true));
        assertTrue(light(a));
    }

    @Test
    public void exportedLinesReadBackToSameValues() {
        host();
        ThemeHelper.themeValues = new ConfigReader();
        // The freshly loaded asset values are the reference that the export must reproduce.
        ThemeHelper.loadThemeValues();
        ConfigReader asset = ThemeHelper.themeValues;
        String out = ThemeHelper.exportTheme();
        // The export has one key|type|value line per theme key, 15 lines in all.
        assertEquals(15, out.split("\n").length);
        assertTrue(out.contains("\nsecond_color|Int|#FF3F51B5\n"));
        for (String line : out.split("\n")) {
            String[] f = line.split("\\|");
            // Each gradient value must parse back to the same int array that was loaded.
            if (f[1].equals("Grd")) assertArrayEquals(f[0], asset.getIntArray(f[0]), ThemeHelper.parseGradient(f[2]));
        }
        // Clearing the preferences shows that the values read back come only from the exported
        // text.
        p.edit().clear().commit();
        ThemeHelper.writeThemePrefs(out);
        ThemeHelper.reloadThemeValues();
        for (String k : "dark_is second_color bg_tile_name bg_tile_color bg_tile_size".split(" "))
            assertEquals(k, asset.getValue(k), ThemeHelper.themeValues.getValue(k));
        for (String k : "bg_grad card_grad actionbar_grad".split(" "))
            assertArrayEquals(k, asset.getIntArray(k), ThemeHelper.themeValues.getIntArray(k));
    }

    @Test
    public void applyThemeToTreeStylesByTagAndType() {
        Activity a = host().get();
        LinearLayout root = new LinearLayout(a), card = new LinearLayout(a);
        TextView plain = new TextView(a), sec = new TextView(a), none = new TextView(a);
        Button btn = new Button(a);
        card.setTag("|thm_card|");
        sec.setTag("|thm_sec_text|");
        none.setTag("|notheme|");
        none.setTextColor(X);
        card.addView(sec);
        root.addView(card);
        root.addView(plain);
        root.addView(none);
        root.addView(btn);
        // Tags in pipes choose a role: thm_card gets a white-to-pale gradient and elevation,
        // thm_sec_text gets the secondary text colour and notheme is left alone; untagged text
        // turns black, and buttons get the accent tint with white text.
        ThemeHelper.applyThemeToTree(root);
        assertArrayEquals(new int[]{Color.WHITE, 0xFFF7F9FC}, ((GradientDrawable) card.getBackground()).getColors());
        assertTrue(card.getElevation() > 0);
        assertEquals(0xFF303F9F, sec.getCurrentTextColor());
        assertEquals(Color.BLACK, plain.getCurrentTextColor());
        assertEquals(X, none.getCurrentTextColor());
        assertEquals(ACCENT, btn.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.WHITE, btn.getCurrentTextColor());
    }

    @Test
    public void pendingRecolorChangesColourKeysSavesAndRecreates() {
        ActivityController<ExampleHost> c = host();
        Activity a = c.get();
        // The card stroke colour is recorded to show that recolouring leaves it unchanged.
        int stroke = p.getInt("theme_card_grad_sc", 0);
        // recolor_all_do holds the colour to apply; with recolorPending set, the next resume
        // applies it.
        p.edit().putInt("recolor_all_do", X).commit();
        ThemeHelper.recolorPending = true;
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        // The activity is recreated, so c.get() now returns a new instance.
        assertNotSame(a, c.get());
        for (String k : "second_color bg_tile_color bg_grad_co2".split(" "))
            assertEquals(k, X, p.getInt("theme_" + k, 0));
        assertEquals(stroke, p.getInt("theme_card_grad_sc", 0));
        // Keys that are not colours, such as the tile size, keep their value of 24.
        assertEquals(24, p.getInt("theme_bg_tile_size", 0));
        assertEquals(X, p.getInt("themex_1__second_color", 0));
        // The request is consumed: recolor_all_do is reset to 0, and the new colour is also saved
        // to the themex_1_ slot.
        assertEquals(0, p.getInt("recolor_all_do", -1));
        assertEquals(X, ThemeHelper.secondColor);
    }

    @Test
    public void textScaleIsAPercentage() {
        Activity a = host().get();
        // app__text_size is a percentage, so 125 gives a font scale of 1.25.
        p.edit().putInt("app__text_size", 125).commit();
        ThemeHelper.applyTextScale(a);
        assertEquals(1.25F, a.getResources().getConfiguration().fontScale, 0.001F);
    }
}
