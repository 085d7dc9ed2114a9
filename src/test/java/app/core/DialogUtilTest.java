/*
 * Exercises the input, debug-log and toast helpers of DialogUtil inside a Robolectric acti_pref
 * activity. A recording listener is registered on EventBus before each test, so every answer
 * posted by the input dialog lands in got. The helper click opens a fresh dialog, types into it,
 * presses one button and drains the main looper so posts and dismissals finish before the
 * assertions run. The static App flags that the tests switch on are reset afterwards, so later
 * tests start with debug, developer and special modes off.
 */
package app.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaldalia.freefall.drop.calculator.R;
import com.jaldalia.freefall.drop.calculator.acti_pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import events.ConfigReader;
import events.EventListener;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    Activity activity;
    final List<String> got = new ArrayList<>();
    /**
     * Keeps only events that carry the ask key used by click and records their user_str; the field
     * holds the strong reference because the bus is given only a WeakReference.
     */
    final EventListener listener = e -> { if (e.getValue("ask") != null) got.add(e.getString("user_str")); };

    @Before
    public void setUp() {
        // Clearing first stops listeners left over from other test classes from receiving these
        // events.
        EventBus.listeners.clear();
        EventBus.listeners.add(new WeakReference<>(listener));
        activity = Robolectric.buildActivity(acti_pref.class).setup().get();
    }

    @After
    public void tearDown() {
        App.Flags.debugLogEnabled = App.Flags.developerMode = App.Flags.specialMode = false;
    }

    private ClipboardManager clip() {
        return (ClipboardManager) activity.getSystemService("clipboard");
    }

    private AlertDialog click(String typed, int button) {
        DialogUtil.showInputDialog(activity, "ask");
        // The typed text goes into the first child of the dialog's custom panel, where the input
        // EditText is expected.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(typed);
        d.getButton(button).performClick();
        // Idling runs the posted click handling and event delivery before the caller asserts
        // anything.
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void inputDialogPostsTypedOrPastedText() {
        // Positive posts the typed text exactly as typed, spaces kept, and closes the dialog.
        assertFalse(click(" 42 ", AlertDialog.BUTTON_POSITIVE).isShowing());
        click("", AlertDialog.BUTTON_POSITIVE);
        // An empty answer is still posted, as "", but must not switch on any of the hidden modes.
        assertFalse(App.Flags.developerMode || App.Flags.debugLogEnabled || App.Flags.specialMode);
        clip().setPrimaryClip(ClipData.newPlainText("", "  pasted "));
        // Neutral ignores the typed text and posts the clipboard text trimmed, so "  pasted "
        // arrives as "pasted".
        click("typed", AlertDialog.BUTTON_NEUTRAL);
        // Negative posts nothing, which is why got ends with only three entries.
        click("gone", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(" 42 ", "", "pasted"), got);
    }

    @Test
    public void debugLogDialogOnVolumeDownOnlyWhenEnabled() {
        // With debug logging off, even volume down (key code 25) is not consumed and no dialog
        // appears.
        assertFalse(DialogUtil.handleVolumeKey(activity, 25));
        assertNull(ShadowDialog.getLatestDialog());
        App.Flags.debugLogEnabled = true;
        // Volume up (key code 24) is not handled here even when logging is enabled.
        assertFalse(DialogUtil.handleVolumeKey(activity, 24));
        DialogUtil.headerText = "-----log line";
        assertTrue(DialogUtil.handleVolumeKey(activity, 25));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("-----log line", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Neutral copies the shown header text to the clipboard and closes the dialog.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertEquals("-----log line", clip().getPrimaryClip().getItemAt(0).getText().toString());
        DialogUtil.handleVolumeKey(activity, 25);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Negative replaces headerText with a new separator of dashes around a time stamp, so the
        // old log line is gone.
        assertTrue(DialogUtil.headerText.matches("-----\\d\\d:\\d\\d :\\d\\d----"));
    }

    @Test
    public void toastShowsTextLong() {
        DialogUtil.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // A duration of 1 is Toast.LENGTH_LONG.
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
    }
}
