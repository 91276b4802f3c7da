/*
 * Shows text from any thread in one reused toast with a custom layout, centred on screen. Each
 * call posts work to the main looper. Under the lock, the first call inflates the layout into a
 * new Toast, and later calls only change its text and duration, so new messages replace the shown
 * one rather than queueing.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * A Toast must be built and shown on a thread with a looper. Posting to the main looper lets
     * background threads call showToast.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object lock = new Object();

    public static void showToast(final Context context, final String text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                synchronized (lock) {
                    if (toast != null) {
                        // On API 14 and older, the shown toast is cancelled before it is reused.
                        if (sdkVersion <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            toast.cancel();
                        }
                        View toastLayout = toast.getView();
                        // The layout must contain a TextView with id tv_toast; otherwise
                        // findViewById returns null.
                        TextView textView = (TextView) toastLayout.findViewById(ResourceUtils.getViewId(context, "tv_toast"));
                        textView.setText(text);
                        toast.setDuration(duration);
                    } else {
                        // The toast and its view are built from the first call's context and
                        // reused for every later call; showShortToast supplies the application
                        // context.
                        toast = new Toast(context);
                        View view = ResourceUtils.inflateLayout(context, "ls_bg_toast_layout");
                        TextView textView = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tv_toast"));
                        textView.setText(text);
                        toast.setView(view);
                        toast.setDuration(duration);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            }
        });
    }

    public static void showShortToast(String text, Context context) {
        showToast(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

}
