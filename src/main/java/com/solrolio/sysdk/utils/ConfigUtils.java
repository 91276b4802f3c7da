package com.solrolio.sysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own flags, kept in SharedPreferences across launches.
 */
public class ConfigUtils {

    private static final String PREFS_NAME = "ls_sdk_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether notices were fetched and are held by NoticeManager.
     */
    public static void saveNoticeFlag(Context context, boolean cached) {
        prefs(context).edit().putBoolean("notice_cached", cached).apply();
    }

    public static boolean isNoticeCached(Context context) {
        return prefs(context).getBoolean("notice_cached", false);
    }

    /**
     * The bind-phone reminder is on until the player turns it off.
     */
    public static boolean isRemindDisabled(Context context) {
        return prefs(context).getBoolean("remind_disabled", false);
    }

    public static void disableRemind(Context context) {
        prefs(context).edit().putBoolean("remind_disabled", true).apply();
    }

    public static void enableRemind(Context context) {
        prefs(context).edit().putBoolean("remind_disabled", false).apply();
    }

    public static boolean isBindPhoneTipsEnabled(Context context) {
        return !isRemindDisabled(context);
    }

    public static boolean isRedDotVisible(Context context) {
        return prefs(context).getBoolean("red_dot_visible", false);
    }

    public static void setRedDotVisible(Context context, boolean visible) {
        prefs(context).edit().putBoolean("red_dot_visible", visible).apply();
    }

    /**
     * The newest gift id seen so far, 0 before the first poll.
     */
    public static int getSavedGiftId(Context context) {
        return prefs(context).getInt("gift_id", 0);
    }

    public static void saveGiftId(Context context, int giftId) {
        prefs(context).edit().putInt("gift_id", giftId).apply();
    }
}
