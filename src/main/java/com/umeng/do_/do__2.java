package com.umeng.do_;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.do_.do_.class_;

public class do__2 {

    private static String else__3 = null;
    private static String goto__3 = null;
    private static String long__3 = null;

    public static String do__4 = null;
    public static String if__3 = null;
    private static int this__3 = 0;
    public static String for__3 = "";
    public static String int__3 = "";
    public static boolean new__3 = true;
    public static boolean try__3 = true;
    public static long byte__3 = 30000l;

    public static boolean case__3 = false;

    static double[] char__3 = null;

    public static String do__4(Context context) {
        return UMUtils.getAppkey(context);
    }

    /**
     * Updates the cached count and passes it on to the class_ instance.
     */
    static void do__5(Context context,int count){
        this__3=count;
        class_.do__4(context).do__5(this__3);
    }

    public static double[] do__6() {
        return char__3;
    }

    // 缓存为0时从class_读取
    public static int for__3(Context context) {
        // Zero counts as unset, so a stored zero is read from class_ again on every call.
        if (this__3 == 0) {
            this__3 = class_.do__4(context).int__3();
        }
        return this__3;
    }

    // 缓存为空时从class_读取
    public static String if__3(Context context) {
        // A null or empty cache is refilled, so an empty result is fetched again on the next call.
        if (TextUtils.isEmpty(long__3)) {
            long__3 = class_.do__4(context).for__3();
        }
        return long__3;
    }

}
