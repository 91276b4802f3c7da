/*
 * Extension hook that supports no functions: isFunctionSupported is false for every code, and
 * callFunction only logs and returns an empty string.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied once when the singleton is built, so it holds the channel tag only if
     * onApplicationInit ran first.
     */
    private String logTag = ActivityAdapter.logTag;

    @Override
    public boolean isFunctionSupported(int functionCode) {
        return false;
    }

    private static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(final Activity activity, final int functionCode) {
        Log.d(logTag, "callFunction:" + functionCode);
        return "";
    }
}
