/*
 * Builds the app's dialogs and toasts. One is a text prompt whose result is posted on EventBus
 * under a key the caller chooses. The other is a yellow, scrollable dialog that shows the shared
 * headerText and opens on volume-down while debug logging is on. headerText starts as a dashed
 * timestamp line, and the dialog's Clear button resets it to a fresh one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {
    /**
     * Public and static, so it lasts for the whole process and any class can change what
     * showTextDialog displays and copies.
     */
    public static String headerText;

    static {
        DialogUtil.headerText = "-----" + DateUtils.currentTimeString() + "----";
    }

    /**
     * OK and paste each post the pairs requestKey=true and user_str=value, so listeners tell
     * requests apart by the key they passed in. Cancel posts nothing.
     */
    public static void showInputDialog(final Activity activity, final String requestKey) {
        final EditText view = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("INPUT").setView(view).setPositiveButton("OK", (dialog, which) -> {
            DialogUtil.onInputOk(view, activity, requestKey, dialog, which);
        }).setNeutralButton("paste", (dialog, which) -> {
            DialogUtil.onInputPaste(activity, view, requestKey, dialog, which);
        }).setNegativeButton("Cancel", (dialog, which) -> {
            DialogUtil.onInputCancel(activity, view, dialog, which);
        }).create().show();
        // Runs after show() so the EditText is already in a visible window when the keyboard is
        // requested.
        KeyboardUtil.showKeyboard(view);
    }

    /**
     * Returns true only when the key was used (volume down with debug logging on), so the caller
     * can skip the default volume change.
     */
    public static boolean handleVolumeKey(final Activity activity, final int keyCode) {
        if (App.Flags.debugLogEnabled && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            showTextDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * The text is checked against named strings from TextLoader to switch App.Flags modes, then
     * posted whether or not it matched.
     */
    private static void onInputOk(final EditText editText, final Activity activity, final String requestKey, final DialogInterface dialog, final int which) {
        final String value = String.valueOf(editText.getText());
        KeyboardUtil.hideKeyboard(activity, editText);
        if (value.equals(TextLoader.getStringByName(""))) {
            App.Flags.developerMode = true;
            App.Flags.debugLogEnabled = true;
        }
        if (value.equals(TextLoader.getStringByName(""))) {
            App.Flags.specialMode = true;
        }
        if (value.equals(TextLoader.getStringByName(""))) {
            App.Flags.specialMode = false;
        }
        EventBus.post(requestKey, true, "user_str", value);
    }

    private static void onInputPaste(final Activity activity, final EditText editText, final String requestKey, final DialogInterface dialog, final int which) {
        // Posts the trimmed clipboard text instead of what was typed in the box.
        final String pasted = ClipboardUtil.getClipboardText().trim();
        KeyboardUtil.hideKeyboard(activity, editText);
        EventBus.post(requestKey, true, "user_str", pasted);
    }

    private static void onInputCancel(final Activity activity, final EditText editText, final DialogInterface dialog, final int which) {
        KeyboardUtil.hideKeyboard(activity, editText);
    }

    private static void onDismissClicked(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Copies without an explicit dismiss, but AlertDialog buttons close the dialog after their
     * listener runs.
     */
    private static void onCopyClicked(final DialogInterface dialog, final int which) {
        ClipboardUtil.copyToClipboard(DialogUtil.headerText);
    }

    private static void onClearClicked(final DialogInterface dialog, final int which) {
        DialogUtil.headerText = "-----" + DateUtils.currentTimeString() + "----";
        dialog.dismiss();
    }

    public static void showTextDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(DialogUtil.headerText).setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
            onDismissClicked(dialogInterface, which);
        }).setNeutralButton("copy", (dialogInterface, which) -> {
            onCopyClicked(dialogInterface, which);
        }).setNegativeButton("Clear", (dialogInterface, which) -> {
            onClearClicked(dialogInterface, which);
        }).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        dialog.show();
        // Looked up only after show(), because the AlertDialog installs its message view when it
        // is first shown.
        final TextView textView = dialog.findViewById(android.R.id.message);
        textView.setVerticalScrollBarEnabled(true);
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.LEFT);
    }

    public static void showToast(final Context context, final String text) {
        // The application context keeps the toast from holding the passed Activity.
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
