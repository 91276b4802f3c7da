/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The host forwards its game Activity's lifecycle through this.
 */
public interface IActivityAdapter {

    void onApplicationInit(Context application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
