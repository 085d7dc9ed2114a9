/*
 * Colour helpers that work in HSV or on a weighted brightness; ViewUtils uses contrastingTextColor
 * to pick readable text.
 */
package app.core;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Turns the hue by degrees on the colour wheel; alpha, saturation and value stay.
     */
    public static int shiftHue(int color, float degrees) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The double modulo keeps the hue in [0, 360) for negative shifts: hue 10 turned by -30
        // gives -20 % 360 = -20, plus 360 = 340.
        hsv[0] = ((hsv[0] + degrees) % 360 + 360) % 360;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * In dark mode a colour is muted (less saturated, a little darker) so it does not glare; in
     * light mode it is returned as it is.
     */
    public static int adjustSaturation(int color, boolean dark) {
        if (!dark) return color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A fully saturated, full-value colour ends at saturation 0.7 and value 0.8.
        hsv[1] = hsv[1] * 0.7F;
        hsv[2] = hsv[2] * 0.8F;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Opaque black on light colours, opaque white on dark ones.
     */
    public static int contrastingTextColor(int color) {
        // Weighted channel sum with alpha ignored: yellow (255, 255, 0) gives about 225.9, above
        // 150, so black text; pure red gives about 76.2, so white.
        double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luma > 150 ? Color.BLACK : Color.WHITE;
    }
}
