/*
 * View helpers for text scale, background tint and background checks; setTextColorWithTint pairs a
 * tint with ColorUtils.contrastingTextColor so text stays readable on it.
 */
package app.core;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class ViewUtils {
    /**
     * Read once, when the class loads, from the system resources, so later density changes are not
     * reflected here.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Scales the activity's text: 1.0F is the normal size. Views inflated afterwards use it.
     */
    public static void applyTextScale(Activity activity, float scale) {
        Resources res = activity.getResources();
        // A copy is edited so the current configuration object is not changed in place before
        // updateConfiguration applies it.
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = scale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void setBackgroundTint(View v, int color) {
        // A single-colour list tints every view state the same.
        ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(color));
    }

    /**
     * True when the view draws no background of its own: none at all or a fully transparent colour.
     */
    public static boolean isTransparentBackground(View v) {
        Drawable bg = v.getBackground();
        if (bg == null) return true;
        // Any other drawable, such as a gradient or a bitmap, counts as drawing a background even
        // if its pixels are clear.
        return bg instanceof ColorDrawable && Color.alpha(((ColorDrawable) bg).getColor()) == 0;
    }

    /**
     * Fills the view's background with color and gives it text that reads on that colour.
     */
    public static void setTextColorWithTint(TextView v, int color) {
        setBackgroundTint(v, color);
        v.setTextColor(ColorUtils.contrastingTextColor(color));
    }
}
