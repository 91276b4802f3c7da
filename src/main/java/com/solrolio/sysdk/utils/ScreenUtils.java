/*
 * Converts dp to whole pixels, rounding to the nearest (10 dp at density 2.75 gives 28), and reads
 * the screen width in pixels.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
