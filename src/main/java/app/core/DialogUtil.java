package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import events.EventRouter;

public class DialogUtil {
    public static String headerText;

    static {
        new EventRouter();
        DialogUtil.headerText = "-----" + DateUtils.currentTimeString() + "----";
    }

    public static void showInputDialog(final Activity activity, final String s) {
        final EditText view = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("INPUT").setView(view).setPositiveButton("OK", (dialogInterface, n) -> {
            DialogUtil.onInputOk(view, activity, s, dialogInterface, n);
        }).setNeutralButton("paste", (dialogInterface2, n2) -> {
            DialogUtil.onInputPaste(activity, view, s, dialogInterface2, n2);
        }).setNegativeButton("Cancel", (dialogInterface3, n3) -> {
            DialogUtil.onInputCancel(activity, view, dialogInterface3, n3);
        }).create().show();
        KeyboardUtil.showKeyboard(view);
    }

    // Key code 25 is the volume-down key.
    public static boolean handleVolumeKey(final Activity activity, final int n) {
        if (App.Flags.debugLogEnabled && n == 25) {
            showTextDialog(activity);
            return true;
        }
        return false;
    }

    private static void onInputOk(final EditText editText, final Activity activity, final String s, final DialogInterface dialogInterface, final int n) {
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
        EventBus.post(s, true, "user_str", value);
    }

    private static void onInputPaste(final Activity activity, final EditText editText, final String s, final DialogInterface dialogInterface, final int n) {
        final String trim = ClipboardUtil.getClipboardText().trim();
        KeyboardUtil.hideKeyboard(activity, editText);
        EventBus.post(s, true, "user_str", trim);
    }

    private static void onInputCancel(final Activity activity, final EditText editText, final DialogInterface dialogInterface, final int n) {
        KeyboardUtil.hideKeyboard(activity, editText);
    }

    private static void onDismissClicked(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }

    private static void onCopyClicked(final DialogInterface dialogInterface, final int n) {
        ClipboardUtil.copyToClipboard(DialogUtil.headerText);
    }

    private static void onClearClicked(final DialogInterface dialogInterface, final int n) {
        DialogUtil.headerText = "-----" + DateUtils.currentTimeString() + "----";
        dialogInterface.dismiss();
    }

    public static void showTextDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(DialogUtil.headerText).setPositiveButton(android.R.string.ok, (dialogInterface, n) -> {
            onDismissClicked(dialogInterface, n);
        }).setNeutralButton("copy", (dialogInterface2, n2) -> {
            onCopyClicked(dialogInterface2, n2);
        }).setNegativeButton("Clear", (dialogInterface3, n3) -> {
            onClearClicked(dialogInterface3, n3);
        }).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-256));
        dialog.show();
        final TextView textView = (TextView)dialog.findViewById(android.R.id.message);
        textView.setVerticalScrollBarEnabled(true);
        textView.setTextSize(12.0f);
        textView.setTextColor(-16777216);
        textView.setGravity(3);
    }

    public static void showToast(final Context context, final String text) {
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, 1);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
