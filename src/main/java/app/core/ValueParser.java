package app.core;

import android.graphics.Color;

import java.util.Random;

public class ValueParser {
    static {
        randomId().intValue();
    }

    public static String toArgbHex(final int n) {
        return String.format("#%08X", n & 0xFFFFFFFF);
    }

    public static boolean parseBoolean(final String s) {
        try {
            if (s.equals("true")) {
                return true;
            }
            if (s.equals("TRUE")) {
                return true;
            }
            if (s.equals("True")) {
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    public static Integer parseIntOrZero(final String s) {
        Integer value = 0;
        try {
            value = Integer.parseInt(s);
        }
        catch (Exception ex) {}
        return value;
    }

    public static Integer parseIntOrDefault(final String s, final int value) {
        Integer value2;
        try {
            value2 = Integer.parseInt(s);
        }
        catch (Exception ex) {
            value2 = value;
        }
        return value2;
    }

    public static Integer parseColor(final String s) {
        Integer value = 0;
        try {
            if (s.startsWith("#")) {
                value = Color.parseColor(s);
            }
            else {
                value = Integer.parseInt(s);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static Integer randomId() {
        final Random random = new Random();
        final int id = random.nextInt(849999) + 150000;
        random.nextInt(50000);
        return id;
    }
}
