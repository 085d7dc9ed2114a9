/*
 * Reads and writes plain text on the system clipboard through App.context.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    // Empty when the clipboard holds no text.
    public static String getClipboardText() {
        final ClipData clip = ((ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // A null clip, an empty clip or a first item with no text, such as one holding only a URI,
        // all give an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        // Only the first item is read, and toString drops any styling spans.
        return clip.getItemAt(0).getText().toString();
    }

    public static void copyToClipboard(final String text) {
        ((ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
