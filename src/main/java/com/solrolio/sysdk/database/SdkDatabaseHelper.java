/*
 * Defines the SDK's local account store: one database file at schema version 1 holding a single
 * table of saved logins, created the first time it is opened.
 */
package com.solrolio.sysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SdkDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "QWSDK_SY.db";
    private static final int DB_VERSION = 1;

    public SdkDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statement uses "if not exists", so running it against a database that already has
        // the table does nothing.
        StringBuffer s = new StringBuffer();
        s.append("create table if not exists ").append("LS_User_Info(");
        s.append("id integer primary key autoincrement,");
        s.append("username text not null,");
        s.append("password text not null,");
        s.append("nickname text,");
        s.append("userid text,");
        s.append("avatar text,");
        s.append("mobile text,");
        s.append("token text,");
        s.append("crete_time text,");
        s.append("chanel_id text,");
        s.append("reg_type text,");
        s.append("last_login_time text,");
        // The unique constraint makes a second insert with an existing username fail, which is why
        // saveUser deletes the old row first.
        s.append("unique(username));");
        db.execSQL(s.toString());
    }

    /**
     * This is empty, so raising DB_VERSION would run it without altering the existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
