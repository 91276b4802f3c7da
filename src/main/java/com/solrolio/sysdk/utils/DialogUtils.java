/*
 * Helpers that show the SDK's blocking loading dialog and a titled message dialog.
 */
package com.solrolio.sysdk.utils;

import android.app.Activity;
import android.content.Context;

import com.solrolio.sysdk.ui.dialog.GiftSuccessDialog;
import com.solrolio.sysdk.ui.dialog.LoadingDialog;

public class DialogUtils {
    public static LoadingDialog showLoadingDialog(Context ctx,String text) {
        LoadingDialog loadingDialog = new LoadingDialog(ctx, text);
        // Once shown, the dialog can't be dismissed by back or outside touch. The caller must keep
        // the returned dialog to dismiss it.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    public static void showMessageDialog(Activity activity, String title, String message) {

        // The message text is passed as the dialog's code field.
        GiftSuccessDialog.create(activity).setTitle(title)
                .setCode(message)
                .show();
    }
}
