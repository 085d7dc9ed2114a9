package com.jaldalia.lib_wiz.acti;

import app.core.PrefsUtil;
import app.core.ThemeHelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rarepebble.colorpicker.ColorPreference;

import resources.IdRes;
import resources.LayoutIds;
import resources.PrefRes;

/**
 * Theme editor activity
 *
 */
public class acti_thimi_edi extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Hosts the theme editor screen; its edits are applied to the theme each time the activity
     * pauses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.acti_thimi_edi);

        // Load the Preferences Fragment

        getSupportFragmentManager()
                .beginTransaction()
                .replace(IdRes.settings_container, new SettingsFragment())
                .commit();


        // Enable back button in the action bar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // UI -----------------------------------------------------

    // Custom back button handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home, and finishing returns to
        // whichever screen started the editor.
        if (item.getItemId() == android.R.id.home) {
            finish(); // Same as back press
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every pause, including when the editor is finishing, so edits take effect as soon as
     * it leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Apply the edited theme and mark it as changed
        ThemeHelper.saveThemeFile();
        ThemeHelper.themeChanged = true;
    }
    
    /**
     * The fragment inflates the theme editor preference screen
     *  and keeps its scroll position across pauses.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(PrefRes.pref_thimi_edi, rootKey);

        }

        /**
         * The offset is negated: a saved top of -40 becomes scrollBy(0, 40), which puts the item's
         * top back 40 pixels above the list edge.
         */
        private static void scrollListBy(RecyclerView recyclerView, int offset) {
            recyclerView.scrollBy(0, -offset);
        }

        @Override
        public void onPause() {
            super.onPause();
            RecyclerView listView = getListView();
            View v = listView.getChildAt(0);
            int index = listView.getChildAdapterPosition(v);
            int top = v.getTop();

            // Stores the first visible child's adapter position and its top, which is negative
            // when the item is partly scrolled off.
            PrefsUtil.putInt("thimi_edi_pos", index);
            PrefsUtil.putInt("thimi_edi_offset", top);
            PrefsUtil.apply();
        }

        @Override
        public void onResume() {
            super.onResume();

            // Defaults of 0 open the list at its start the first time.
            int position = PrefsUtil.getInt("thimi_edi_pos", 0);
            int offset = PrefsUtil.getInt("thimi_edi_offset", 0);

            final RecyclerView listView = getListView();
            // Jumping to the position brings the item to the top first; the pixel offset can only
            // be applied once that item has been laid out.
            listView.scrollToPosition(position);
            // After a short delay, restore the offset within the item with scrollBy
            new Handler().postDelayed(() -> scrollListBy(listView, offset), 500);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {

            //overriding to customize dialog positioning

            // use the ColorPreference's own dialog
            if (preference instanceof ColorPreference) {

                ((ColorPreference) preference).showDialog(this, 0);

                // Returning here keeps the stock handler from also showing a dialog for this
                // preference.
                return;
            }

            // otherwise, use stock behavior
            super.onDisplayPreferenceDialog(preference);

        }

    }
}
