/*
 * Places one banner in a layout container, reloads it, and asks for ad consent through a
 * two-button dialog. createAdView stores the banner in a static field, so refresh reloads
 * whichever banner was created last until reset clears it. A consent answer is saved both in
 * App.Config.consentGiven and under "consent_given" in the default preferences, which App.onCreate
 * reads back at the next start, and then a banner is reloaded.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.jaldalia.freefall.drop.calculator.R;

public class AdManager {
    // The banner shown now, reloaded by refresh and after the consent answer.
    private static AdView adView;

    public static void initAds(final Activity activity) {
        // The stand-in ads SDK needs no start-up work.
    }

    public static AdView createAdView(final Activity activity, final int containerId) {
        final ViewGroup container = activity.findViewById(containerId);
        adView = new AdView(activity);
        // Clearing first means repeated calls leave only the newest banner in the container.
        container.removeAllViews();
        // Height is 50 dp in pixels: at density 2.0 that is 100 px; the width fills the container.
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
        return adView;
    }

    public static void showBanner(final Activity activity, final AdView banner) {
        banner.loadAd();
    }

    public static void refresh(final Activity activity) {
        // Null before any createAdView or after reset, and then nothing is reloaded.
        if (adView != null) {
            adView.loadAd();
        }
    }

    public static void reset() {
        adView = null;
    }

    // consentInfo: the banner to reload after the answer; any other value reloads the current one.
    public static void showConsentForm(final Activity activity, final Object consentInfo) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_agree, (dialog, which) -> onConsentAnswer(activity, consentInfo, true))
                .setNegativeButton(R.string.consent_decline, (dialog, which) -> onConsentAnswer(activity, consentInfo, false))
                .create().show();
    }

    private static void onConsentAnswer(final Activity activity, final Object consentInfo, final boolean given) {
        App.Config.consentGiven = given;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("consent_given", given).apply();
        // instanceof is false for null and for non-banner values, so those reload the stored
        // banner instead.
        if (consentInfo instanceof AdView) {
            showBanner(activity, (AdView) consentInfo);
        } else {
            refresh(activity);
        }
    }
}
