/*
 * Two text helpers. highlightText colours the first match of a key in a string. copyText puts a
 * string on the system clipboard as plain text labelled "code".
 */
package com.solrolio.sysdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class ClipboardUtils {

    /**
     * The text with the first occurrence of key coloured.
     */
    public static CharSequence highlightText(String text, String key) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty key skips the search, and an absent key makes indexOf give -1; either
        // way the text comes back uncoloured. For example, ("gift ABC", "ABC") colours characters
        // 5 up to 8.
        int start = TextUtils.isEmpty(key) ? -1 : text.indexOf(key);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(0xFFFA764F), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("code", text));
    }
}
