/*
 * String resource ids gathered from R; ci_sharingTheApp resolves to "Share the app", as
 * CoreUtilsTest checks.
 */
package resources;

import com.jaldalia.freefall.drop.calculator.R;

public class StringIds {
    public static final int ci_shareAppMsg = R.string.ci_shareAppMsg;
    public static final int ci_sharingTheApp = R.string.ci_sharingTheApp;
    public static final int days = R.string.days;
    public static final int rate__dial_rateNow = R.string.rate__dial_rateNow;
    public static final int shortcut_name = R.string.shortcut_name;
}
