/*
 * Soft keyboard helpers. hideKeyboard closes the keyboard for the focused view. getKeyboardState
 * judges whether the keyboard is up from how much of the window lies below the visible frame.
 */
package com.solrolio.sysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * "keyboard_show" while the soft keyboard covers more than a quarter of the window, else
     * "keyboard_hide".
     */
    public static String getKeyboardState(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // For example, with a root 2000 px high and a visible bottom of 1200, covered is 800. That
        // is more than 500, so the result is keyboard_show.
        int covered = root.getHeight() - visible.bottom;
        return covered > root.getHeight() / 4 ? "keyboard_show" : "keyboard_hide";
    }
}
