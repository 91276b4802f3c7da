/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.ex;

import android.util.Log;

/**
 * Collects the adapters' errors; this stand-in writes them to the log.
 */
public class ExCollector {

    public static void reportError(Throwable error, ExNode node) {
        Log.e("QuickSDK", "error in " + node, error);
    }
}
