/*
 * Owns the single floating overlay view through a lazy singleton. createFloatView builds the view
 * and registers its show/hide receiver, show and hide act only once the view exists, and
 * destroyFloatView releases it and drops the reference. Calling show before create logs a reminder
 * instead of showing anything.
 */
package com.solrolio.sysdk.config2;

import android.content.Context;

import com.solrolio.sysdk.ui.widget.FloatView;
import com.solrolio.sysdk.utils.LogUtils;

import java.lang.ref.WeakReference;

public class FloatViewManager {
    private static FloatViewManager instance;
    private FloatView floatView;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }
    public void createFloatView(Context context) {
        WeakReference weakReference = new WeakReference(context);
        this.floatView = new FloatView((Context) weakReference.get());
        floatView.registerShowHideReceiver(context);
    }
    public void hideFloatView() {
        if (floatView != null) {
            floatView.hide();
        }
    }
    public void showFloatView() {
        if (floatView != null) {
            floatView.show();
        } else {
            LogUtils.log("请在游戏主Activity的OnCreate()方法中调用 QWGame.OnCrete()方法");
        }
    }
    public void destroyFloatView(Context context) {
        if (floatView != null) {
            floatView.release(context);
            // Clearing the field makes later show calls log the reminder, and hide calls do
            // nothing, until createFloatView runs again.
            floatView = null;
        }
    }
}
