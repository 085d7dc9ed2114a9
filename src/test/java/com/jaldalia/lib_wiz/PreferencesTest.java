/*
 * Checks the custom preferences on the acti_pref settings screen. setUp clears bus state,
 * reinitialises preferences, registers recorder to capture every post, and then opens the screen.
 * open() builds the activity, idles the main looper and finds the preference fragment in
 * android.R.id.content. click() performs a preference click and returns the activity it started,
 * or null when the click only shows a dialog.
 */
package com.jaldalia.lib_wiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.jaldalia.freefall.drop.calculator.acti_pref;
import com.jaldalia.lib_wiz.prefs.b_IntEditTextPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.App;
import app.core.AppRater;
import app.core.EventBus;
import app.core.PrefsUtil;
import events.ConfigReader;
import events.EventListener;
import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    final List<ConfigReader> posts = new ArrayList<>();
    /**
     * Held in a field because the bus is given only a weak reference.
     */
    final EventListener recorder = posts::add;
    ActivityController<acti_pref> ctl;
    PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        EventBus.listeners.clear();
        EventBus.bus.rows.clear();
        PrefsUtil.initPrefs();
        AppRater.initPrefs();
        EventBus.listeners.add(new WeakReference<>(recorder));
        open();
    }

    void open() {
        ctl = Robolectric.buildActivity(acti_pref.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragmentCompat) ctl.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    Intent click(String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ctl.get()).getNextStartedActivity();
    }

    @Test
    public void commandPreferencesRunTheirActionsAndPost() {
        // Keys starting with "com " are commands, and each one runs its action when clicked.
        Intent policy = click("com show_web_policy");
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(App.Config.privacyPolicyUrl, policy.getDataString());

        // Consent and about open dialogs instead of starting an activity, and they are two
        // separate dialogs.
        assertNull(click("com show_gdpr_consent"));
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());

        // Sharing wraps an ACTION_SEND intent in a chooser.
        Intent share = click("com share_app");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertEquals("https://www.facebook.com/examplestudio", click("com show_facebook").getDataString());

        assertNull(click("com about_app"));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, about);
        assertTrue(about.isShowing());

        // The shortcut command pins the app shortcut.
        click("com shortcut_app");
        assertEquals("app_shortcut", ctl.get().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getId());

        List<Object> keys = new ArrayList<>();
        // Every command click also posts click_com_pref with its key, and the keys arrive in click
        // order.
        for (ConfigReader post : posts) if (post.getValue("click_com_pref") != null) keys.add(post.getValue("key"));
        assertEquals(Arrays.asList("com show_web_policy", "com show_gdpr_consent", "com share_app",
                "com show_facebook", "com about_app", "com shortcut_app"), keys);
    }

    @Test
    public void intPreferenceStoresIntPostsAndKeepsIt() {
        String key = "updatespeed_seekbar";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctl.get());
        // The default value is stored as an Integer, not as a String.
        assertEquals(20, prefs.getAll().get(key));

        b_IntEditTextPreference pref = fragment.findPreference(key);
        pref.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog.getDialog();
        EditText edit = alert.findViewById(android.R.id.edit);
        // The edit dialog accepts numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.setText("35");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The entered text is saved as the int 35, shown as the summary, and posted as
        // click_com__int_edit with value 35.
        assertEquals(35, prefs.getAll().get(key));
        assertEquals("35", pref.getSummary().toString());
        ConfigReader post = posts.get(posts.size() - 1);
        assertEquals(true, post.getValue("click_com__int_edit"));
        assertEquals(35, post.getValue("value"));

        // After the screen is recreated, the preference still shows 35 and the stored value is
        // still an int.
        ctl.pause().stop().destroy();
        open();
        assertEquals("35", ((b_IntEditTextPreference) fragment.findPreference(key)).getText());
        assertEquals(35, prefs.getAll().get(key));
    }
}
