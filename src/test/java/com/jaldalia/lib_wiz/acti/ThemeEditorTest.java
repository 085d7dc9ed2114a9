/*
 * Robolectric tests of the theme editor activity acti_thimi_edi. One follows a colour edit from
 * the example host's launch, through the preference dialog, to the host being rebuilt. The other
 * checks that the list's scroll survives a fresh editor instance and that the up arrow finishes.
 * Both share static state in ThemeHelper, EventBus and the PrefsUtil preferences, which setUp
 * resets before each test.
 */
package com.jaldalia.lib_wiz.acti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalia.freefall.drop.calculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.core.EventBus;
import app.core.PrefsUtil;
import app.core.ThemeHelper;
import events.ConfigReader;
import example.ExampleHost;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {
    /**
     * The colour the first test enters: the hex "#FF112233" typed into the dialog parses to this
     * same ARGB int.
     */
    static final int X = 0xFF112233;
    SharedPreferences p;

    @Before
    public void setUp() {
        p = PrefsUtil.initPrefs();
        // These statics outlive any activity, so without this reset one test's theme change or
        // listeners would carry into the next.
        ThemeHelper.themeChanged = ThemeHelper.recolorPending = false;
        ThemeHelper.themeValues = new ConfigReader();
        EventBus.listeners.clear();
    }

    static ActivityController<acti_thimi_edi> editor(Intent i) {
        ActivityController<acti_thimi_edi> c = Robolectric.buildActivity(acti_thimi_edi.class, i).setup();
        // Moves the main looper clock on 600 ms, so work the editor posts with a delay during
        // setup has run before a test reads its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return c;
    }

    static RecyclerView list(ActivityController<acti_thimi_edi> c) {
        return ((PreferenceFragmentCompat) c.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container)).getListView();
    }

    @Test
    public void editedColourSavedOnPauseAndBroughtBackByHost() {
        ActivityController<ExampleHost> hc = Robolectric.buildActivity(ExampleHost.class).setup();
        ExampleHost host = hc.get();
        host.openThemeEditor();
        // Robolectric records the host's startActivity intent instead of launching it, so the test
        // builds the editor itself from that same intent.
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(acti_thimi_edi.class.getName(), i.getComponent().getClassName());
        hc.pause();
        ActivityController<acti_thimi_edi> ec = editor(i);
        ((PreferenceFragmentCompat) ec.get().getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference("theme_second_color").performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(1)).setText("#FF112233");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(X, p.getInt("theme_second_color", 0));

        ec.pause();
        assertTrue(ThemeHelper.themeChanged);
        assertEquals(X, p.getInt("themex_1__second_color", 0));
        hc.resume();
        ShadowLooper.idleMainLooper();
        // The host's onResume calls ThemeHelper.refreshIfChanged. A different instance here shows
        // the host was recreated, and the following checks show the flag was consumed and the new
        // colour loaded.
        assertNotSame(host, hc.get());
        assertFalse(ThemeHelper.themeChanged);
        assertEquals(X, ThemeHelper.secondColor);
    }

    @Test
    public void scrollPositionKeptAndUpArrowFinishes() {
        ActivityController<acti_thimi_edi> ec = editor(null);
        // Scrolling 500 px moves the list past its first item, as pos > 0 confirms, so the later
        // match cannot come from simply being at the top.
        list(ec).scrollBy(0, 500);
        View first = list(ec).getChildAt(0);
        int pos = list(ec).getChildAdapterPosition(first), top = first.getTop();
        assertTrue(pos > 0);
        ec.pause();
        // The new controller receives no saved instance state, so a matching position and pixel
        // offset show the editor brings back the scroll from what it kept on pause.
        ec = editor(null);
        first = list(ec).getChildAt(0);
        assertEquals(pos, list(ec).getChildAdapterPosition(first));
        assertEquals(top, first.getTop());

        assertTrue(ec.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(ec.get().isFinishing());
    }
}
