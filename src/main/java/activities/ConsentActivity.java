package activities;

import androidx.appcompat.app.AppCompatActivity;

// A screen from which the consent form can be shown (b_ClickComPreference's consent command).
public class ConsentActivity extends AppCompatActivity {
    // What AdManager.showConsentForm takes: the banner to reload after the answer, or null for the
    // current one.
    public Object consentInfo;
}
