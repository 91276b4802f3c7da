/*
 * Looks up resource ids by name and type in the app's own package at runtime, so code can refer to
 * resources without generated fields, and inflates layouts by name.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceUtils {

    public static int getStyleId(Context context, String resId) {
        // getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
        // rather than an exception. The same holds for each lookup below.
        return context.getResources().getIdentifier(resId, "style", context.getPackageName());
    }

    public static int getViewId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "color", context.getPackageName());
    }

    public static int getStringId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "layout", context.getPackageName());
    }

    public static View inflateLayout(Context context, String resId) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A missing layout name gives id 0, and getLayout then throws Resources.NotFoundException.
        XmlResourceParser xmlResourceParser = context.getResources().getLayout(getLayoutId(context, resId));
        // With a null root, the inflated view has no parent, and its root layout parameters aren't
        // applied.
        return layoutInflater.inflate(xmlResourceParser, null);
    }
}
