/*
 * Redirects database file lookups to a fixed SDK folder under the app's external files directory
 * when external storage is ready, and otherwise uses the wrapped context's default database
 * location. getDatabasePath chooses the location and makes sure the directory and an empty file
 * exist. Both openOrCreateDatabase overrides go through it, so a database helper built on this
 * wrapper opens the redirected file.
 */
package com.solrolio.sysdk.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.solrolio.sysdk.utils.LogUtils;
import com.solrolio.sysdk.utils.ScreenshotUtils;

import java.io.File;
import java.io.IOException;

/**
 * 创建在SD卡的目
 * 录下的数据库
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public File getDatabasePath(String name) {
        File result = null;
        //判断是否存存在sd卡
        boolean sdExist = ScreenshotUtils.isExternalStorageReady();
        // Without ready external storage, the lookup stays with the wrapped context's private
        // database location.
        if (!sdExist) {//不存在sd卡就放到缓存文件夹内
            result = super.getDatabasePath(name);
        } else {//如果在SD卡的指定目录下创建数据库
            //得到整个数据库路径
            String dbDir = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "QiWanGameSdk" + File.separator + "database";
            // For a name such as "a.db", this gives <external files dir>/<sdk
            // folder>/database/a.db.
            String dbPath = dbDir + File.separator + name;
            //判断目录是否存在，不存在则创建该目录
            File dirFile = new File(dbDir);
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // failed creation shows up only when createNewFile throws below.
            if (!dirFile.exists())
                dirFile.mkdirs();
            //判断数据库文件是否存在，不存在则创建该文件
            boolean isFileCreateSuccess = false;
            result = new File(dbPath);
            // An existing file counts as success, so a stored database is reopened and not
            // recreated.
            if (!result.exists()) {
                try {
                    isFileCreateSuccess = result.createNewFile();
                } catch (IOException e) {
                    LogUtils.logError("DatabaseContext", e.getMessage());
                    // After an IO error the database opens at the internal default path, which is
                    // a different location from any earlier external copy.
                    return super.getDatabasePath(name);
                }
            } else {
                isFileCreateSuccess = true;
            }
            //返回数据库文件对象
            if (isFileCreateSuccess)
                return result;
            else
                return null;
        }
        // Only the internal-storage branch reaches this line; the external branch returns above.
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Both overrides open the file directly with a null cursor factory, so the mode, factory
        // and error handler arguments have no effect.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
