/*
 * Robolectric tests of AppRater: the rating dialog's buttons, when a prompt is shown, sharing, and
 * store and Facebook links. acti_pref serves as the host activity, and next() consumes the next
 * intent the activity tried to start, so each assertion sees only the intent from the step just
 * before it.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.jaldalia.freefall.drop.calculator.acti_pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import resources.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    Activity activity;

    @Before
    public void setUp() {
        // Preferences are set up before the activity is built.
        AppRater.initPrefs();
        activity = Robolectric.buildActivity(acti_pref.class).setup().get();
    }

    @After
    public void tearDown() {
        // These statics outlive a single test, so they are restored for the next one.
        App.Flags.forceRateDialog = false;
        App.Config.store = "gplay";
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Dialog forcedDialog() {
        // Forcing the flag makes the prompt show regardless of launch count or the dont-show flag.
        App.Flags.forceRateDialog = true;
        AppRater.maybeShowRatePrompt(activity);
        return ShadowDialog.getLatestDialog();
    }

    private boolean dontShow() {
        return AppRater.prefs.getBoolean("rate__dont_show_again", false);
    }

    @Test
    public void rateDialogButtons() {
        Dialog d = forcedDialog();
        assertEquals("♥ ♥ Rate now ♥ ♥", ((Button) d.findViewById(IdRes.rate__dial_rate)).getText().toString());
        d.findViewById(IdRes.rate__dial_remindMeLater).performClick();
        assertFalse(d.isShowing());
        // Remind later only closes the dialog: no dont-show flag and no started activity.
        assertFalse(dontShow());
        assertNull(next());

        d = forcedDialog();
        d.findViewById(IdRes.rate__dial_rate).performClick();
        assertFalse(d.isShowing());
        // Rate sets the dont-show flag and opens a store intent whose data is the package name.
        assertTrue(dontShow());
        assertEquals(activity.getPackageName(), next().getDataString());

        // Clearing the flag that Rate set lets the next check prove the third button sets it on
        // its own.
        AppRater.prefs.edit().clear().commit();
        d = forcedDialog();
        d.findViewById(IdRes.rate__dial_dontShowThis).performClick();
        assertFalse(d.isShowing());
        assertTrue(dontShow());
        assertNull(next());
    }

    @Test
    public void promptRules() {
        // 99 launches is far above rateMinLaunches and the network is up, yet none of the three
        // stores produces a dialog or stores a "rate__date_to_prompt" value.
        AppRater.prefs.edit().putLong("rate__launch_count", 99).commit();
        assertTrue(Eligibility.isNetworkAvailable());
        for (String store : new String[] {"none", "home", "gplay"}) {
            App.Config.store = store;
            AppRater.maybeShowRatePrompt(activity);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppRater.prefs.contains("rate__date_to_prompt"));
        AppRater.prefs.edit().putBoolean("rate__dont_show_again", true).commit();
        forcedDialog();
        // Exactly one dialog in total: the forced one, shown even though dont-show is set.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareAppAndOpenUrl() {
        AppRater.shareApp(activity);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share the app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the message line, the package name and two line breaks.
        assertEquals("Have a look at this app:\n" + activity.getPackageName() + "\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
        App.Config.store = "none";
        AppRater.shareApp(activity);
        // With store "none" sharing starts nothing.
        assertNull(next());
        AppRater.openUrl(activity, "https://example.com/a");
        assertEquals("https://example.com/a", next().getDataString());
    }

    @Test
    public void storeListingWithoutStoreAppFallsBack() {
        assertFalse(AppRater.openStoreListing(activity, "none", 0, ""));
        assertNull(next());
        // An empty store returns false but still starts an intent carrying the package name, while
        // "none" starts nothing.
        assertFalse(AppRater.openStoreListing(activity, "", 0, ""));
        assertEquals(activity.getPackageName(), next().getDataString());
        assertFalse(AppRater.openStore(activity, "amazon", "x.y"));
        // openStore also returns false while starting an intent carrying the given package.
        assertEquals("x.y", next().getDataString());
    }

    @Test
    public void openFacebookPage() {
        AppRater.openFacebookPage(activity, "123");
        assertEquals("https://www.facebook.com/123", next().getDataString());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fb);
        AppRater.openFacebookPage(activity, "123");
        assertEquals("fb://page/123", next().getDataString());
    }
}
