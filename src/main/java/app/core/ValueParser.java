/*
 * Lenient converters that catch parse errors and fall back to false, zero or a given default, plus
 * a random six-digit id generator.
 */
package app.core;

import android.graphics.Color;

import java.util.Random;

public class ValueParser {
    public static String toArgbHex(final int color) {
        // %08X prints the int as unsigned hex with eight digits, keeping alpha: 0xFFFF0000 gives
        // "#FFFF0000" and 0xFF gives "#000000FF".
        return String.format("#%08X", color & 0xFFFFFFFF);
    }

    /**
     * Only these three spellings count. "yes", "1" or null give false, and null's exception is
     * caught.
     */
    public static boolean parseBoolean(final String text) {
        try {
            if (text.equals("true")) {
                return true;
            }
            if (text.equals("TRUE")) {
                return true;
            }
            if (text.equals("True")) {
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    public static Integer parseIntOrZero(final String text) {
        Integer value = 0;
        try {
            // No trimming, so " 5" and null both fail and give 0.
            value = Integer.parseInt(text);
        }
        catch (Exception ex) {}
        return value;
    }

    public static Integer parseIntOrDefault(final String text, final int defaultValue) {
        Integer value;
        try {
            value = Integer.parseInt(text);
        }
        catch (Exception ex) {
            value = defaultValue;
        }
        return value;
    }

    public static Integer parseColor(final String text) {
        Integer value = 0;
        try {
            if (text.startsWith("#")) {
                // Expects #RRGGBB or #AARRGGBB; other text is read as a decimal int, so
                // "-16777216" is opaque black 0xFF000000. A failure prints a stack trace and
                // returns 0.
                value = Color.parseColor(text);
            }
            else {
                value = Integer.parseInt(text);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static Integer randomId() {
        final Random random = new Random();
        // nextInt(849999) yields 0..849998, so ids fall in 150000..999998. A new Random on each
        // call and no record of issued ids means repeats can happen.
        final int id = random.nextInt(849999) + 150000;
        return id;
    }
}
