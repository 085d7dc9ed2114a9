/*
 * Builds the list once from resources; names and entries share indexes, so the clicked position
 * maps to its own package.
 */
package promo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.core.AppRater;

import com.jaldalia.freefall.drop.calculator.R;

/**
 * Lists the promo entries ("name|package", R.array.promo_apps); a click opens the entry's store
 * listing.
 */
public class PromoHelper {

    public void attach(Fragment fragment, ListView listView) {
        final Context context = fragment.requireContext();
        final String[] entries = context.getResources().getStringArray(R.array.promo_apps);
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The pipe is escaped because split takes a regex: "Calc|com.x.calc" shows "Calc".
            names[i] = entries[i].split("\\|")[0];
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // Each entry needs a "|" followed by a package; part 1 of the split is passed to
        // AppRater.openStoreListing.
        listView.setOnItemClickListener((parent, view, position, id) ->
                AppRater.openStoreListing(context, "", 0, entries[position].split("\\|")[1]));
    }
}
