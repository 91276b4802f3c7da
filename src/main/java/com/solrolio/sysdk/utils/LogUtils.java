/*
 * Thin wrappers over android.util.Log. Each one reads GameConfig.debugMode on every call, so
 * switching the mode affects the very next line.
 */
package com.solrolio.sysdk.utils;

import android.util.Log;

import com.solrolio.sysdk.config.GameConfig;

/**
 * SDK log lines. All of them stay quiet unless QWGame.setDebugMode(true) was called.
 */
public class LogUtils {

    private static final String TAG = "gamesdk";

    public static void log(String msg) {
        if (GameConfig.debugMode) {
            // Joining with "" turns a null msg into the text "null" before it reaches Log.
            Log.i(TAG, "" + msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (GameConfig.debugMode) {
            Log.d(tag, "" + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (GameConfig.debugMode) {
            Log.e(tag, "" + msg);
        }
    }

    public static void logEvent(String event, String msg) {
        if (GameConfig.debugMode) {
            // The event and the message share the common tag, joined by a colon, e.g. login:ok.
            Log.i(TAG, event + ":" + msg);
        }
    }
}
