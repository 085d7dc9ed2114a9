/*
 * Shows or hides the soft keyboard for a given view.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    public static void showKeyboard(final View view) {
        // Uses the application context, so no activity is needed to show the keyboard.
        final InputMethodManager inputMethodManager = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must hold focus for showSoftInput to target it.
        view.requestFocus();
        // Runs once the view's window is attached.
        view.post(() -> inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    /**
     * Works through the view's window token, so the view should be attached to a window.
     */
    public static void hideKeyboard(final Activity activity, final View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
