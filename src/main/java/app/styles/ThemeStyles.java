/*
 * Holds the style resource ids for the light and dark app themes in reassignable static fields.
 */
package app.styles;

import com.jaldalia.freefall.drop.calculator.R;

public class ThemeStyles {
    public static int light = R.style.AppTheme_Light;
    public static int dark = R.style.AppTheme_Dark;
}
