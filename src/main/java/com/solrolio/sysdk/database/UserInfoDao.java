/*
 * Stores and reads saved login accounts in LS_User_Info through SdkDatabaseHelper, which is given
 * a DatabaseContext so the database sits on external storage when it is available. Passwords go
 * through PasswordCipher: encrypted on save and update, decrypted on every read. The username is
 * the key for saving, updating, deleting and lookup. Rows are read newest-first by
 * last_login_time, so the first row counts as the latest account. close() releases the helper and
 * sets it to null, so no other method may be called on the same instance afterwards.
 */
package com.solrolio.sysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.utils.crypto.PasswordCipher;

import java.util.ArrayList;

public class UserInfoDao {

    /**
     * close() sets this to null, and every other method dereferences it.
     */
    private SdkDatabaseHelper dbHelper;

    public UserInfoDao(Context context) {
        DatabaseContext dbContext = new DatabaseContext(context);
        dbHelper = new SdkDatabaseHelper(dbContext);
    }

    public ArrayList<UserInfoDaoBean> getAllUsers() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<UserInfoDaoBean> list = new ArrayList<>();
        // last_login_time is a text column, so DESC compares strings: "9" sorts ahead of "10".
        // Stored times need a fixed-width format to come out newest-first.
        Cursor cursor = db.query("LS_User_Info", null, null, null, null, null, "last_login_time DESC");
        while (cursor.moveToNext()) {
            UserInfoDaoBean userInfo = new UserInfoDaoBean();
            userInfo.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            userInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            // The stored value goes through PasswordCipher.decrypt, so the bean carries the
            // decrypted form.
            userInfo.setPwd(PasswordCipher.decrypt(cursor.getString(cursor.getColumnIndex("password"))));
            userInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            userInfo.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
            userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
            userInfo.setChannelId(cursor.getString(cursor.getColumnIndex("chanel_id")));
            userInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("crete_time")));
            userInfo.setRegType(cursor.getString(cursor.getColumnIndex("reg_type")));
            list.add(userInfo);
        }

        cursor.close();

        return list;
    }


    public void saveUser(UserInfoDaoBean userInfo) {
        // A null bean or a blank username is ignored and no row is written.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUsername())) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Deleting any row with this username before inserting replaces the account instead of
        // tripping unique(username). The new row also gets a fresh autoincrement id.
        db.delete("LS_User_Info", "username=?", new String[]{userInfo.getUsername()});

        values.put("username", userInfo.getUsername());
        values.put("userid", userInfo.getUserid());
        values.put("nickname", userInfo.getNickname());
        // Encrypted here and decrypted in the read methods; the two calls must stay in step.
        values.put("password", PasswordCipher.encrypt(userInfo.getPwd()));
        values.put("avatar", userInfo.getAvatar());
        values.put("mobile", userInfo.getMobile());
        values.put("token", userInfo.getToken());
        values.put("last_login_time", userInfo.getLastLoginTime());
        values.put("chanel_id", userInfo.getChannelId());
        values.put("crete_time", userInfo.getCreateTime());
        values.put("reg_type", userInfo.getRegType());

        db.insert("LS_User_Info", null, values);

        values.clear();
    }

    public void deleteUser(String userName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the row with this username; an unknown name deletes nothing.
        db.delete("LS_User_Info", "username=?", new String[]{userName});
    }

    public void close() {
        // Fetching both handles opens the database if it was not already open. The isOpen checks
        // keep the second close from acting on a handle that is already closed.
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        // 关闭连接(释放内存)
        if (rdb.isOpen()) {
            rdb.close();
        }
        if (wdb.isOpen()) {
            wdb.close();
        }

        dbHelper.close();
        // After this the instance can't be used again; a new UserInfoDao is needed.
        dbHelper = null;
    }


    public UserInfoDaoBean getLatestUser() {
        ArrayList<UserInfoDaoBean> list = getAllUsers();
        // Relies on the ordering in getAllUsers, so element 0 has the greatest last_login_time
        // string. Returns null only when the table is empty.
        if (list == null || list.size() <= 0) {
            return null;
        }

        return list.get(0);

    }

    public UserInfoDaoBean getUserByUsername(String userName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ArrayList<UserInfoDaoBean> list = new ArrayList<>();

        // username is unique, so at most one row matches.
        Cursor cursor = db.query("LS_User_Info", null,
                "username=?", new String[]{userName},
                null, null, null);
        while (cursor.moveToNext()) {
            UserInfoDaoBean userInfo = new UserInfoDaoBean();
            userInfo.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            userInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            userInfo.setPwd(PasswordCipher.decrypt(cursor.getString(cursor.getColumnIndex("password"))));
            userInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            userInfo.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
            userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
            userInfo.setChannelId(cursor.getString(cursor.getColumnIndex("chanel_id")));
            userInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("crete_time")));
            userInfo.setRegType(cursor.getString(cursor.getColumnIndex("reg_type")));
            list.add(userInfo);
        }

        cursor.close();

        // With no match it returns an empty bean, not null, so callers must check a field such as
        // getUsername to detect a missing account.
        if (list.size() > 0)
            return list.get(0);
        else
            return new UserInfoDaoBean();
    }

    public void updateUser(UserInfoDaoBean userInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A null bean or a blank username makes the call a no-op.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUsername())) return;

        ContentValues values = new ContentValues();
        // Only non-empty fields are written, so an update never blanks a column, and columns left
        // out keep their stored values.
        if (!TextUtils.isEmpty(userInfo.getPwd())) {
            values.put("password", PasswordCipher.encrypt(userInfo.getPwd()));
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            values.put("nickname", userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            values.put("avatar", userInfo.getAvatar());
        }
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            values.put("mobile", userInfo.getMobile());
        }
        if (!TextUtils.isEmpty(userInfo.getUserid())) {
            values.put("userid", userInfo.getUserid());
        }
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            values.put("token", userInfo.getToken());
        }
        if (!TextUtils.isEmpty(userInfo.getLastLoginTime())) {
            values.put("last_login_time", userInfo.getLastLoginTime());
        }

        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            // username is written back unchanged because it is also the WHERE key, so this call
            // cannot rename an account.
            values.put("username", userInfo.getUsername());
        }

        if (!TextUtils.isEmpty(userInfo.getRegType())) {
            values.put("reg_type", userInfo.getRegType());
        }

        if (!TextUtils.isEmpty(userInfo.getCreateTime())) {
            values.put("crete_time", userInfo.getCreateTime());
        }

        if (!TextUtils.isEmpty(userInfo.getChannelId())) {
            values.put("chanel_id", userInfo.getChannelId());
        }

        // If no row has this username, nothing changes; unlike saveUser, this method never
        // inserts.
        db.update("LS_User_Info", values, "username=?", new String[]{userInfo.getUsername()});

        values.clear();

    }
}
