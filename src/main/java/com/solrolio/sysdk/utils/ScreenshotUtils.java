package com.solrolio.sysdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

public class ScreenshotUtils {

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Puts the picture in the player's gallery, so a generated account and password are kept.
     */
    public static void saveScreenshot(Activity activity, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "account_" + System.currentTimeMillis(), "account");
    }
}
