/*
 * Stand-in for a class of the analytics library that no package serves under this name: the
 * store behind com.umeng.do_.do__2's cached count and string. Only the members do__2 calls are
 * here, kept in SharedPreferences.
 */
package com.umeng.do_.do_;

import android.content.Context;
import android.content.SharedPreferences;

public class class_ {

    private static class_ instance;

    private final SharedPreferences prefs;

    private class_(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_do_store", Context.MODE_PRIVATE);
    }

    public static synchronized class_ do__4(Context context) {
        if (instance == null) {
            instance = new class_(context);
        }
        return instance;
    }

    /**
     * Stores the count.
     */
    public void do__5(int count) {
        prefs.edit().putInt("count", count).apply();
    }

    /**
     * The stored count, 0 when none.
     */
    public int int__3() {
        return prefs.getInt("count", 0);
    }

    /**
     * The stored string, "" when none.
     */
    public String for__3() {
        return prefs.getString("text", "");
    }
}
