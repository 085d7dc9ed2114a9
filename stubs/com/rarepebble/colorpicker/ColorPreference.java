// Stands in for the rarepebble colorpicker library's ColorPreference: a small working colour
// preference whose own dialog takes an #AARRGGBB hex code or a swatch, stored as an int.
package com.rarepebble.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceFragmentCompat;

public class ColorPreference extends DialogPreference {

    private static final int[] SWATCHES = {
            0xFF3F51B5, 0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336, 0xFFFFFFFF, 0xFF000000};

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The XML default may be an int ("-16777216", "0xFF000000") or a hex colour ("#FF000000"). */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String s = a.getString(index);
        if (s == null) return null;
        return s.startsWith("#") ? Color.parseColor(s) : Long.decode(s).intValue();
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        persistInt(getPersistedInt(defaultValue == null ? 0 : (Integer) defaultValue));
    }

    @Override
    public CharSequence getSummary() {
        return toHex(getPersistedInt(0));
    }

    /**
     * Here requestCode is ignored and the dialog is a plain AlertDialog with swatches and a hex
     * field. The library instead opens its own dialog fragment with a colour picker view, targeted
     * at the fragment with that request code.
     */
    public void showDialog(PreferenceFragmentCompat fragment, int requestCode) {
        Context context = fragment.requireContext();
        final EditText hexText = new EditText(context);
        hexText.setSingleLine();
        hexText.setText(toHex(getPersistedInt(0)));

        LinearLayout swatches = new LinearLayout(context);
        int side = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (final int color : SWATCHES) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(0, side, 1F));
            swatch.setOnClickListener(v -> hexText.setText(toHex(color)));
            swatches.addView(swatch);
        }

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(swatches);
        box.addView(hexText);

        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(box)
                .setPositiveButton(android.R.string.ok, (d, w) -> pick(hexText.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // A code that does not parse leaves the stored colour as it was.
    private void pick(String hex) {
        int color;
        try {
            color = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (callChangeListener(color)) {
            persistInt(color);
            notifyChanged();
        }
    }

    private static String toHex(int color) {
        return String.format("#%08X", color);
    }
}
