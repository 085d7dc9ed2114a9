/*
 * Layout resource ids for activities, fragments and a dialog, gathered from R.
 */
package resources;

import com.jaldalia.freefall.drop.calculator.R;

public class LayoutIds {
    public static final int acti_thimi_edi = R.layout.acti_thimi_edi;
    public static final int fg_dtime_picker = R.layout.fg_dtime_picker;
    public static final int fg_promo = R.layout.fg_promo;
    public static final int rate_dialog = R.layout.rate_dialog;
}
