/*
 * Runs the calculator screen acti_beta and its settings screen acti_pref end to end. It covers
 * first start, timed drops, entering a depth, time or speed, unit choices, settings round trips,
 * menus, ads, kept state and consent. setUp resets preferences, rater state, bus listeners, the ad
 * manager, the static running flag and the display strings in glo, because these survive between
 * activity instances. The helpers launch the screen, advance the main looper clock, type a value
 * into the dialog a tapped field opens, and check the three readouts. The expected figures follow
 * free fall with g close to 9.81 m/s²: airSpinner position 0 adds no drag, and position 3, the
 * default, slows the fall.
 */
package com.jaldalia.freefall.drop.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import app.core.AdManager;
import app.core.App;
import app.core.AppRater;
import app.core.EventBus;
import app.core.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaldalia.freefall.drop.calculator")
public class AppJobsTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        PrefsUtil.initPrefs();
        AppRater.initPrefs();
        EventBus.listeners.clear();
        AdManager.reset();
        acti_beta.running = false;
        glo.depthText = glo.timeText = glo.speedText = "";
        prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
    }

    static ActivityController<acti_beta> launch() {
        return Robolectric.buildActivity(acti_beta.class).setup();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Tapping a field opens an AlertDialog whose view is the EditText itself; the positive button
     * commits the value and idle(0) runs the updates it posts.
     */
    static void enter(View v, String s) {
        v.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(s);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static void shows(acti_beta a, String depth, String time, String speed) {
        assertEquals(depth, a.counterView.getText().toString());
        assertEquals("Time " + time + " s", a.timeView.getText().toString());
        assertEquals("Speed " + speed, a.speedView.getText().toString());
    }

    static PreferenceFragmentCompat screen(acti_pref p) {
        return (PreferenceFragmentCompat) p.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Selects the no-drag spinner position and marks the first start as done.
     */
    void noDrag() {
        prefs.edit().putInt("spinnerselection", 0).putBoolean("init", true).commit();
    }

    @Test
    public void firstStart() {
        acti_beta a = launch().get();
        assertEquals("Depth", a.depthView.getText().toString());
        assertEquals("0", a.counterView.getText().toString());
        assertEquals("Drop", a.toggleButton.getText().toString());
        assertEquals(3, a.airSpinner.getSelectedItemPosition());
        assertEquals(View.GONE, a.maxSpeedView.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.policy_btn).getVisibility());
        // The first start shows the welcome dialog and writes the defaults: meters, trigger key 24
        // and update speed 20.
        assertEquals(a.getString(R.string.app_firststart), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(prefs.getBoolean("init", false));
        assertEquals("meters", prefs.getString("unit_of_length", null));
        assertEquals("24", prefs.getString("keytrigger", null));
        assertEquals(20, prefs.getInt("updatespeed_seekbar", 0));
        assertEquals(R.drawable.radialback, shadowOf(a.mainLayout.getBackground()).getCreatedFromResId());
        // A second launch shows no further dialog, and exactly one app shortcut has been pinned.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        List<ShortcutInfo> s = a.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, s.size());
        assertEquals("app_shortcut", s.get(0).getId());
    }

    @Test
    public void timedFall() {
        noDrag();
        acti_beta a = launch().get();
        ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool"));
        // Volume up, key 24 and the default trigger, starts a run: a sound plays, a wake lock is
        // taken and the air choice is locked.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        assertTrue(sound.wasResourcePlayed(R.raw.glass));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(a.airSpinner.isEnabled());
        idle(1000);
        // After 1 s without drag the depth is 0.5 × 9.81 × 1² ≈ 4.90 m.
        assertEquals("4.90 m", a.counterView.getText().toString());
        // Taps on the time field are ignored while a run is going, so no entry dialog opens.
        a.timeView.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1000);
        // At 2 s the depth is 0.5 × 9.81 × 4 ≈ 19.61 m and the speed is 9.81 × 2 ≈ 19.6 m/s.
        shows(a, "19.61 m", "2.000", "19.6 m/s");
        // A second press stops the run, and the time readout then stays frozen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        String stopped = a.timeView.getText().toString();
        idle(1000);
        assertEquals(stopped, a.timeView.getText().toString());
        assertTrue(sound.wasResourcePlayed(R.raw.clav));
        assertTrue(a.airSpinner.isEnabled());

        // With drag selected, a touch down on the toggle starts a new run; after 2 s it shows less
        // depth and speed than without drag, 18.94 m against 19.61 m.
        a.airSpinner.setSelection(3);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        a.toggleButton.dispatchTouchEvent(down);
        idle(2000);
        shows(a, "18.94 m", "2.000", "18.3 m/s");
        assertEquals(View.GONE, a.maxSpeedView.getVisibility());
        // After another 30 s the max-speed label appears, as it does when the speed is pinned at
        // its limit.
        idle(30000);
        assertEquals(View.VISIBLE, a.maxSpeedView.getVisibility());
        // A second touch ends the run and releases the wake lock.
        a.toggleButton.dispatchTouchEvent(down);
        assertFalse(acti_beta.running);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void depthEntry() {
        noDrag();
        acti_beta a = launch().get();
        enter(a.counterView, "100");
        // An entered depth is solved backwards: t = √(2 × 100 / 9.81) ≈ 4.516 s and v ≈ 44.3 m/s.
        shows(a, "100.00 m", "4.516", "44.3 m/s");
        // An empty entry resets all three readouts to zero.
        enter(a.depthView, "");
        shows(a, "0.00 m", "0.000", "0.0 m/s");
    }

    @Test
    public void timeEntry() {
        // This test keeps the default drag position, hence 18.94 m rather than 19.61 m for 2 s.
        acti_beta a = launch().get();
        enter(a.timeView, "2");
        shows(a, "18.94 m", "2.000", "18.3 m/s");
    }

    @Test
    public void speedEntry() {
        noDrag();
        acti_beta a = launch().get();
        // An entered speed of 19.6 m/s gives t ≈ 1.998 s and a depth of about 19.57 m.
        enter(a.speedView, "19.6");
        shows(a, "19.57 m", "1.998", "19.6 m/s");
    }

    @Test
    public void units() {
        noDrag();
        prefs.edit().putString("unit_of_length", "feet").putString("unit_of_speed", "km/h").commit();
        acti_beta a = launch().get();
        enter(a.timeView, "2");
        // Feet are shown as whole feet plus two-digit inches, so 19.61 m ≈ 64.35 ft becomes 64 ft
        // 04 in; km/h is m/s × 3.6, so 19.6 becomes 70.6.
        shows(a, "64 ft  04 in", "2.000", "70.6 km/h");
        // In feet mode the entered depth is read in feet: 5.7 ft is 5 ft 8.4 in, shown as 5 ft 08
        // in.
        enter(a.counterView, "5.7");
        assertEquals("5 ft  08 in", a.counterView.getText().toString());
        prefs.edit().putString("unit_of_length", "meters").putString("unit_of_speed", "mph").commit();
        // loadPreferences rereads the units without relaunching the screen.
        a.loadPreferences();
        // 150 s gives 0.5 × 9.81 × 150² ≈ 110 324 m, shown in km, and about 1471 m/s ≈ 3,290 mph
        // with a grouping comma; the time shows without decimals.
        enter(a.timeView, "150");
        shows(a, "110.3 km", "150", "3,290 mph");
        prefs.edit().putString("unit_of_speed", "ft/s").commit();
        a.loadPreferences();
        // 19.61 m/s ÷ 0.3048 ≈ 64.3 ft/s.
        enter(a.timeView, "2");
        assertEquals("Speed 64.3 ft/s", a.speedView.getText().toString());
    }

    @Test
    public void settingsRoundTrip() {
        acti_beta a = launch().get();
        a.settingsButton.performClick();
        // The settings button starts acti_pref for a result and passes changes=no.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(acti_pref.class.getName(), i.getComponent().getClassName());
        assertEquals("no", i.getStringExtra("changes"));
        acti_pref p = Robolectric.buildActivity(acti_pref.class, i).setup().get();
        ((ListPreference) screen(p).findPreference("unit_of_speed")).setValue("km/h");
        // Going back after a change returns returnedData=yes, and the main screen then uses km/h
        // with drag: 18.3 m/s × 3.6 ≈ 65.9 km/h.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals("yes", shadowOf(p).getResultIntent().getStringExtra("returnedData"));
        shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        enter(a.timeView, "2");
        assertEquals("Speed 65.9 km/h", a.speedView.getText().toString());
    }

    @Test
    public void menu() {
        acti_beta a = launch().get();
        shadowOf(a).clickMenuItem(R.id.menu_info);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.app_info), shadowOf(d).getMessage().toString());
        shadowOf(a).clickMenuItem(R.id.menu_settings);
        // Settings opened from the menu uses request code 1.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(a).clickMenuItem(R.id.menu_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyButton() {
        acti_beta a = launch().get();
        a.findViewById(R.id.policy_btn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), i.getDataString());
    }

    @Test
    public void bannerLifeCycle() {
        ActivityController<acti_beta> c = launch();
        acti_beta a = c.get();
        // The banner is the first child of adContainer, and loadCount counts its ad requests.
        AdView ad = (AdView) a.adContainer.getChildAt(0);
        int loads = ad.loadCount;
        assertTrue(loads > 0);
        // Changing the air choice requests a new ad.
        a.airSpinner.setSelection(1);
        idle(0);
        assertTrue(ad.loadCount > loads);
        loads = ad.loadCount;
        a.settingsButton.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Any settings result, even returnedData=no, loads exactly one more ad.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("returnedData", "no"));
        assertEquals(loads + 1, ad.loadCount);
        // The banner follows the activity: paused on pause, resumed on resume and destroyed on
        // destroy.
        c.pause();
        assertTrue(ad.paused);
        c.resume();
        assertFalse(ad.paused);
        c.pause().stop().destroy();
        assertTrue(ad.destroyed);
    }

    @Test
    public void keptState() {
        ActivityController<acti_beta> c = launch();
        c.get().airSpinner.setSelection(0);
        enter(c.get().timeView, "2");
        c.pause().stop().destroy();
        // Depth, time, speed and the spinner choice survive destroying the screen and launching it
        // again.
        acti_beta a = launch().get();
        shows(a, "19.61 m", "2.000", "19.6 m/s");
        assertEquals(0, a.airSpinner.getSelectedItemPosition());
    }

    @Test
    public void speedAtTerminalVelocityIsPinned() {
        acti_beta a = launch().get();
        // With drag, 100 m/s is above what the fall reaches, so the speed is pinned at 42.0 m/s,
        // reached at 84.0 s and 3404.5 m, and the max-speed label shows.
        enter(a.speedView, "100");
        shows(a, "3404.5 m", "84.0", "42.0 m/s");
        assertEquals(View.VISIBLE, a.maxSpeedView.getVisibility());
    }

    @Test
    public void leavingTheScreenEndsTheRun() {
        ActivityController<acti_beta> c = launch();
        acti_beta a = c.get();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        // Pausing mid-run ends the run: running clears, the toggle unchecks, the spinner unlocks
        // and the time stops advancing.
        c.pause().resume();
        assertFalse(acti_beta.running);
        assertFalse(a.toggleButton.isChecked());
        assertTrue(a.airSpinner.isEnabled());
        String t = a.timeView.getText().toString();
        idle(1000);
        assertEquals(t, a.timeView.getText().toString());
    }

    @Test
    public void consentButtonOnlyWithConsent() {
        // The consent button stays hidden until consent has been given; declining in its dialog
        // clears the flag and stores consent_given=false.
        assertEquals(View.GONE, launch().get().findViewById(R.id.gpdr_btn).getVisibility());
        App.Config.consentGiven = true;
        View b = launch().get().findViewById(R.id.gpdr_btn);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(b.getContext().getString(R.string.consent_message), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(App.Config.consentGiven);
        assertFalse(prefs.getBoolean("consent_given", true));
    }

    @Test
    public void prefsAnswerNoUnlessChangedAndStoreIntAsInt() {
        launch();
        acti_pref p = Robolectric.buildActivity(acti_pref.class).setup().get();
        // Going back without a change still returns RESULT_OK, with returnedData=no.
        p.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("no", shadowOf(p).getResultIntent().getStringExtra("returnedData"));
        p = Robolectric.buildActivity(acti_pref.class).setup().get();
        // A string value passed to the change listener is stored as an int.
        screen(p).findPreference("updatespeed_seekbar").callChangeListener("50");
        assertEquals(50, prefs.getInt("updatespeed_seekbar", 0));
        p.onBackPressed();
        assertEquals("yes", shadowOf(p).getResultIntent().getStringExtra("returnedData"));
    }
}
