/*
 * Edits an integer through a numeric keyboard and keeps it in preferences as an int instead of a
 * string. Each change is parsed and posted on the event bus with its key, and is shown as the
 * summary. The listener returns false, so the preference does not store the value itself; the
 * persist overrides turn strings into ints on the way in and back into strings on the way out.
 */
package com.jaldalia.lib_wiz.prefs;

import app.core.EventBus;
import app.core.ValueParser;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

/**
 * Edit text preference for integer values
 *
 */
public class b_IntEditTextPreference extends EditTextPreference {

    //only number pad
    //persist as int

    public b_IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        //number keyboard only
        this.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));

        // Runs before any save; its return value decides whether the new text is kept.
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // send message to the activity

                String key = b_IntEditTextPreference.this.getKey();
                // The text is parsed by ValueParser.parseIntOrZero before it is posted, while the
                // summary shows the raw text.
                Integer value = ValueParser.parseIntOrZero((String) newValue);
                EventBus.post("click_com__int_edit", true,
                        "key", key,
                        "value", value
                );

                // set the summary
                preference.setSummary( String.valueOf( newValue ) );

                //false: the preference state is not updated here
                return false;

            }
        });

    }

    @Override
    protected String getPersistedString(String defaultValue) {
        // Reads the stored int and returns it as text; the default string is parsed first so it
        // can serve as the int default.
        return String.valueOf(getPersistedInt(ValueParser.parseIntOrZero(defaultValue)));
    }

    @Override
    protected boolean persistString(String restoreValue) {
        // Stores the parsed int, so "42" is saved as the int 42.
        return persistInt(ValueParser.parseIntOrZero(restoreValue));
    }

}
