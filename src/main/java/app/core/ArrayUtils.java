/*
 * Helpers for sorting delimited text and copying integer lists and arrays.
 */
package app.core;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ArrayUtils {

    /**
     * Splits text at sep, sorts the parts and joins them with sep again. Trailing empty parts are
     * dropped, as String.split does.
     */
    public static String sortSplit(String text, String sep) {
        // Pattern.quote makes sep literal, so "." splits on dots: "b.a.c" becomes b, a, c and
        // returns "a.b.c".
        String[] parts = text.split(Pattern.quote(sep));
        // Natural String order compares char codes, so "B" sorts before "a".
        Arrays.sort(parts);
        return String.join(sep, parts);
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] out = new int[list.size()];
        // A null element throws NullPointerException on unboxing.
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    public static int[] copyIntArray(int[] arr) {
        return Arrays.copyOf(arr, arr.length);
    }
}
