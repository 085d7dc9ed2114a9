/*
 * Robolectric tests for DateUtils, ValueParser, StringUtils, TextLoader, PrefsUtil, DrawableLoader
 * and Eligibility, each also checking the fallback on bad or missing input.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    /**
     * Captured per test instance; setDefault changes the JVM-wide zone, so tearDown restores it.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static long at(int month, int day, int hour, int min) {
        // GregorianCalendar months are zero-based, so month 2 is the third month.
        return new GregorianCalendar(2024, month, day, hour, min).getTimeInMillis();
    }

    @Test
    public void daysBetweenCountsMidnights() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Two minutes apart across midnight count as one day, and the reverse order gives -1, so
        // calendar days are counted, not 24-hour spans.
        assertEquals(1, DateUtils.daysBetween(at(2, 10, 23, 59), at(2, 11, 0, 1)));
        assertEquals(-1, DateUtils.daysBetween(at(2, 11, 0, 1), at(2, 10, 23, 59)));
        // Month 0 day 1 to month 6 day 1 spans 31 + 29 + 31 + 30 + 31 + 30 = 182 days.
        assertEquals(182, DateUtils.daysBetween(at(0, 1, 12, 0), at(6, 1, 12, 0)));
    }

    @Test
    public void parsersFallBack() {
        // Matching ignores case; "yes" and null are false.
        assertTrue(ValueParser.parseBoolean("True"));
        assertFalse(ValueParser.parseBoolean("yes") || ValueParser.parseBoolean(null));
        assertEquals(0, (int) ValueParser.parseIntOrZero("x"));
        assertEquals(3, (int) ValueParser.parseIntOrDefault(null, 3));
        assertEquals(Color.RED, (int) ValueParser.parseColor("#FF0000"));
        // A string without "#" is read as a plain integer, and malformed hex gives 0.
        assertEquals(12, (int) ValueParser.parseColor("12"));
        assertEquals(0, (int) ValueParser.parseColor("#bad"));
        assertEquals("#80FF0000", ValueParser.toArgbHex(0x80FF0000));
        // toArgbHex pads to eight hex digits, alpha first: 255 becomes "#000000FF".
        assertEquals("#000000FF", ValueParser.toArgbHex(255));
        assertEquals("def", StringUtils.takeLast("abcdef", 3));
        // Asking for more characters than exist returns the whole string.
        assertEquals("ab", StringUtils.takeLast("ab", 5));
    }

    @Test
    public void stringsPrefsDrawables() {
        TextLoader.stringCache.clear();
        // Unknown names return "-loc-" and are not cached; found names are.
        assertEquals("-loc-", TextLoader.getStringByName("no_such_name"));
        assertFalse(TextLoader.stringCache.containsKey("no_such_name"));
        assertEquals("Share the app", TextLoader.getStringByName("ci_sharingTheApp"));
        assertEquals("Share the app", TextLoader.stringCache.get("ci_sharingTheApp"));
        PrefsUtil.initPrefs();
        PrefsUtil.putString("n", "12");
        PrefsUtil.putString("bad", "x");
        PrefsUtil.commit();
        assertEquals(12, PrefsUtil.getIntParsed("n", 5));
        // Unparsable and missing values both fall back to the default.
        assertEquals(5, PrefsUtil.getIntParsed("bad", 5));
        assertEquals(5, PrefsUtil.getIntParsed("missing", 5));
        assertEquals(0, DrawableLoader.getDrawableId("no_such_drawable"));
        // Id 0 loads as a black ColorDrawable.
        assertEquals(Color.BLACK, ((ColorDrawable) DrawableLoader.loadDrawable(0)).getColor());
    }

    @Test
    public void networkEligibility() {
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService("connectivity");
        // No active network means unavailable; a connected Wi-Fi network means available.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Eligibility.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Eligibility.isNetworkAvailable());
    }
}
