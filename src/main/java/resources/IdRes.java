/*
 * View id constants from R gathered in one class so code in other packages can refer to them.
 */
package resources;

import com.jaldalia.freefall.drop.calculator.R;

public class IdRes {
    public static final int date_picker = R.id.date_picker;
    public static final int nav_host = R.id.nav_host;
    public static final int offset_text = R.id.offset_text;
    public static final int promo_list = R.id.promo_list;
    public static final int promo_text = R.id.promo_text;
    /**
     * The three buttons of the rating dialog, which AppRaterTest finds and clicks.
     */
    public static final int rate__dial_dontShowThis = R.id.rate__dial_dontShowThis;
    public static final int rate__dial_rate = R.id.rate__dial_rate;
    public static final int rate__dial_remindMeLater = R.id.rate__dial_remindMeLater;
    public static final int refresh_button = R.id.refresh_button;
    public static final int save_fab = R.id.save_fab;
    public static final int settings_container = R.id.settings_container;
    public static final int time_picker = R.id.time_picker;
    public static final int weekday_text = R.id.weekday_text;
}
