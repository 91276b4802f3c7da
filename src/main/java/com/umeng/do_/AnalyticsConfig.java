package com.umeng.do_;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.common.b;

public class AnalyticsConfig {

    private static String else__3 = null;
    private static String goto__3 = null;
    private static String secretKey = null;

    public static String mWrapperType = null;
    public static String mWrapperVersion = null;
    private static int verticalType = 0;
    public static String GPU_VENDER = "";
    public static String GPU_RENDERER = "";
    public static boolean CHANGE_CATCH_EXCEPTION_NOTALLOW = true;
    public static boolean CATCH_EXCEPTION = true;
    public static long kContinueSessionMillis = 30000l;

    public static boolean CLEAR_EKV_BL = false;

    static double[] location = null;

    public static String getAppkey(Context context) {
        return UMUtils.getAppkey(context);
    }

    /**
     * Updates the cached vertical type and passes it on to the library's store, b.
     */
    static void setVerticalType(Context context,int type){
        verticalType=type;
        b.a(context).a(verticalType);
    }

    public static double[] getLocation() {
        return location;
    }

    // 缓存为0时从b读取
    public static int getVerticalType(Context context) {
        // Zero counts as unset, so a stored zero is read from b again on every call.
        if (verticalType == 0) {
            verticalType = b.a(context).d();
        }
        return verticalType;
    }

    // 缓存为空时从b读取
    public static String getSecretKey(Context context) {
        // A null or empty cache is refilled, so an empty result is fetched again on the next call.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = b.a(context).c();
        }
        return secretKey;
    }

}
