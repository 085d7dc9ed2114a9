/*
 * Gives two small string helpers: Base64 decoding into UTF-8 text and taking a string's trailing
 * characters.
 */
package app.core;

import android.util.Base64;

public class StringUtils {
    public static String decodeBase64(String str){
        String str_;
        byte[] barr;

        // Malformed input makes Base64.decode throw, and that is not caught here.
        barr = Base64.decode(str, Base64.DEFAULT);
        // Stays empty if the UTF-8 conversion fails.
        str_ = "";
        try {
            str_ = new String(barr, "UTF-8");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return str_;
    }

    /**
     * For example, ("abcdef", 3) gives "def", while a string no longer than cnt comes back whole.
     */
    public static String takeLast(String str, int cnt) {
        int len = str.length();
        if(len == cnt) {
            return str;
        }
        else if(len > cnt) {
            return str.substring(len - cnt);
        }
        return str;
    }
}
