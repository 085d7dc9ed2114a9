/*
 * Turns a preference click into an app action chosen by its key, such as opening the privacy
 * policy, the consent form, sharing, the about dialog or creating a shortcut. The context given at
 * inflation is used as the Activity for these calls. Whatever the key, the click is then reported
 * on the event bus with the key attached.
 */
package com.jaldalia.lib_wiz.prefs;

import activities.ConsentActivity;

import app.core.AdManager;
import app.core.App;
import app.core.AppInfoUtils;
import app.core.AppRater;
import app.core.EventBus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.preference.Preference;

import resources.IconRes;
import resources.StringIds;

/**
 * Preference that runs a common action, chosen by its key, when clicked
 *
 */
public class b_ClickComPreference extends Preference {

    Context context;

    public b_ClickComPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    @Override
    protected void onClick() {

        // The preference has to be inflated with an Activity context, or this cast throws.
        Activity activity = (Activity) context;
        // A key has to be set; each branch compares the key with a fixed string, and unmatched
        // keys only post the event.
        String key = this.getKey();

        // com: show web policy
        if (key.equals("com show_web_policy")) {
            //open the policy page in a browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(App.Config.privacyPolicyUrl));
            // When no app can open the URL, the exception is swallowed and the click does nothing.
            try {
                getContext().startActivity(browserIntent);
            } catch (ActivityNotFoundException ignored) {
                //
            }
        }

        // com: show gdpr consent
        if (key.equals("com show_gdpr_consent")) {
            // The hosting activity has to be a ConsentActivity, since its consentInfo is passed
            // along.
            AdManager.showConsentForm(activity, ((ConsentActivity) activity).consentInfo);
        }

        // com: share app
        if (key.equals("com share_app")) {
            AppRater.shareApp(activity);
        }

        // com: show facebook page
        if (key.equals("com show_facebook")) {
            AppRater.openFacebookPage(activity, "examplestudio");
        }

        // com: about app
        if (key.equals("com about_app")) {
            AppInfoUtils.showAboutDialog(activity);
        }

        // com: shortcuts
        if (key.equals("com shortcut_app")) {
            // The shortcut points at the hosting activity's class and uses the same string for
            // both of its labels.
            AppInfoUtils.createShortcut(
                    activity.getClass(),
                    "app_shortcut",
                    StringIds.shortcut_name,
                    StringIds.shortcut_name,
                    IconRes.shortcut_icon);
        }

        // Posted after every click, whether or not a branch matched, so listeners see each key.
        EventBus.post("click_com_pref", true,
                "key", key);

    }

}
