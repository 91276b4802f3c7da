/*
 * Forwards the host activity's lifecycle to the channel's QWGame SDK and keeps state that the rest
 * of the package shares. onApplicationInit has to run first. It stores the application context
 * used by getResId and builds logTag from the configured channel name, and ExtendAdapter and
 * PayAdapter copy that tag when they are created. onCreate, onResume, onPause and onDestroy pass
 * through to QWGame, while the other callbacks only log.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.solrolio.sysdk.callback.SwitchAccountCallBack;
import com.solrolio.sysdk.main.QWGame;

public class ActivityAdapter implements IActivityAdapter {

    private static Context context;
    public static String logTag = "";
    private static class AdapterHolder {
        static ActivityAdapter instance = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(logTag, "onCreate");
        // An account switch inside the channel SDK is reported to the game as a logout through
        // UserAdapter.
        QWGame.onCreate(activity, new SwitchAccountCallBack() {
            @Override
            public void onSwitchAccount() {
                UserAdapter.getInstance().logoutSuccessed();
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(logTag, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(logTag, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(logTag, "onResume");
        QWGame.onResume(activity);
    }

    @Override
    public void onApplicationInit(Context application) {
        context = application;
        logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(logTag, "onApplicationInit");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(logTag, "onPause");
        QWGame.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(logTag, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(logTag, "onDestroy");
        // After this, getResId throws a NullPointerException until onApplicationInit runs again.
        context = null;
        QWGame.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");
    }

    /**
     * Looks up a resource id by name and type in the app's own package; it returns 0 when no such
     * resource exists.
     */
    public static int getResId(String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }
}
