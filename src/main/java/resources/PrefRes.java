/*
 * Preference XML resource id gathered from R.
 */
package resources;

import com.jaldalia.freefall.drop.calculator.R;

public class PrefRes {
    public static final int pref_thimi_edi = R.xml.pref_thimi_edi;
}
