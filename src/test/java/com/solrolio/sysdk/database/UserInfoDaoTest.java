/*
 * Tests UserInfoDao on the SDK's SQLite database under Robolectric. The first test covers a save
 * and read-back, with the password kept encrypted in the table and decrypted by PasswordCipher.
 * The second checks that the latest user follows the login time and that saving a username again
 * replaces its row. The third checks that updateUser keeps fields it was not asked to change.
 */
package com.solrolio.sysdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;

import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.utils.crypto.PasswordCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static UserInfoDaoBean account(String name, String password, String loginTime) {
        UserInfo info = new UserInfo();
        info.setUsername(name);
        info.setPassword(password);
        info.setToken_string("token-" + name);
        UserInfoDaoBean bean = new UserInfoDaoBean(info);
        bean.setLastLoginTime(loginTime);
        return bean;
    }

    /**
     * Reads the raw column through SdkDatabaseHelper, bypassing the DAO, so the stored form of the
     * password can be checked. moveToFirst assumes the row exists.
     */
    private String storedPassword(String name) {
        Cursor cursor = new SdkDatabaseHelper(new DatabaseContext(context)).getReadableDatabase()
                .rawQuery("select password from LS_User_Info where username=?", new String[]{name});
        cursor.moveToFirst();
        String stored = cursor.getString(0);
        cursor.close();
        return stored;
    }

    @Test
    public void savedAccountComesBackWithItsPasswordStoredEncrypted() {
        UserInfoDao dao = new UserInfoDao(context);
        dao.saveUser(account("qw1234567", "pa55word", "1700000000000"));

        UserInfoDaoBean latest = dao.getLatestUser();
        dao.close();

        assertEquals("qw1234567", latest.getUsername());
        assertEquals("pa55word", latest.getPwd());
        assertEquals("token-qw1234567", latest.getToken());
        String stored = storedPassword("qw1234567");
        assertNotEquals("pa55word", stored);
        // The stored value differs from the plain password, yet PasswordCipher.decrypt turns it
        // back into that password.
        assertEquals("pa55word", PasswordCipher.decrypt(stored));
    }

    @Test
    public void latestUserIsTheLastLoginAndResavingReplacesTheRow() {
        UserInfoDao dao = new UserInfoDao(context);
        dao.saveUser(account("first", "one", "1700000000001"));
        dao.saveUser(account("second", "two", "1700000000002"));
        // second carries the larger login time, so it is the latest.
        assertEquals("second", dao.getLatestUser().getUsername());

        // Saving first again with a new password and a larger login time should replace its row,
        // not add one. That makes it the latest, with the new password.
        dao.saveUser(account("first", "changed", "1700000000003"));
        UserInfoDaoBean latest = dao.getLatestUser();
        int rows = dao.getAllUsers().size();
        dao.close();

        assertEquals("first", latest.getUsername());
        assertEquals("changed", latest.getPwd());
        // A count of 2 holds only if the table starts without rows from other tests.
        assertEquals(2, rows);
    }

    @Test
    public void updatingTheMobileKeepsTheNickname() {
        UserInfoDao dao = new UserInfoDao(context);
        UserInfoDaoBean saved = account("qw7654321", "pa55word", "1700000000004");
        saved.setNickname("剑客");
        dao.saveUser(saved);

        UserInfoDaoBean bean = dao.getUserByUsername("qw7654321");
        bean.setMobile("13600000009");
        // The bean is read back from the DAO before only the mobile changes, so the update has to
        // keep the nickname saved earlier.
        dao.updateUser(bean);
        UserInfoDaoBean updated = dao.getUserByUsername("qw7654321");
        dao.close();

        assertEquals("13600000009", updated.getMobile());
        assertEquals("剑客", updated.getNickname());
    }
}
