/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {

    boolean isFunctionSupported(int functionCode);

    String callFunction(Activity activity, int functionCode);
}
