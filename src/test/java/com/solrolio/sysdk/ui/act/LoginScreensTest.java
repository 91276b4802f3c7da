/*
 * Drives the SDK's login-flow screens under Robolectric against a scripted backend, checking each
 * screen's field checks, toasts and stored accounts, and which screen comes next. Each test starts
 * the flow through a QWGame call or by opening an activity intent directly. It then runs the main
 * looper and inspects the next started activity, the latest toast, dialog or popup, and the local
 * account database. Server config keys set on backend decide the route after a login, so they are
 * set before the login screen that reads them is opened or reopened. The inherited heard callback
 * records what the game was told, such as success, fail or cancel, and the user.
 */
package com.solrolio.sysdk.ui.act;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.tap;
import static com.solrolio.sysdk.Flow.text;
import static com.solrolio.sysdk.Flow.type;
import static com.solrolio.sysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.config2.NoticeManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.widget.captcha.Captcha;
import com.solrolio.sysdk.ui.widget.loading.PictureSpinView;
import com.solrolio.sysdk.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric simulates activities, dialogs and the main looper in the JVM; game, heard and
 * backend are not declared here and come from ScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTest {

    /**
     * Switch account (re-reads the server's config) up to a fresh login screen.
     */
    private LSLoginActivity loginScreenAgain() throws Exception {
        // Switching account is expected to lead back to the login form, so the next started
        // activity is taken as a new LSLoginActivity that has read the current server config.
        QWGame.switchAccount(game);
        return Flow.openNext(LSLoginActivity.class);
    }

    /**
     * Types the account, then the password, then taps login, because the screen reads both fields
     * on the tap; empty strings are typed as they are, to reach the screen's field checks.
     */
    private void logIn(LSLoginActivity screen, String name, String password) throws Exception {
        type(screen, "et_username", name);
        type(screen, "et_pwd", password);
        tap(screen, "btn_login");
    }

    /**
     * Saves a device account whose password is "pw" plus the name and makes it the session user,
     * so screens opened straight from an intent find a logged-in user; for example,
     * loggedIn("qw850001") stores password "pwqw850001".
     */
    private UserInfo loggedIn(String name) throws Exception {
        UserInfo user = Flow.savedAccount(name, "pw" + name);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    @Test
    public void loadingDialogAndToastsUseTheirLayouts() throws Exception {
        // The init loading dialog appears before the login screen starts, so it is taken as the
        // latest dialog before openNext; it must be dismissed once the login screen opens.
        QWGame.login(game, heard);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("初始化中,请稍后...", Flow.<TextView>find(loading.getWindow().getDecorView(), "tv_hint").getText().toString());
        assertTrue(Flow.find(loading.getWindow().getDecorView(), "iv_loading") instanceof PictureSpinView);
        LSLoginActivity screen = Flow.openNext(LSLoginActivity.class);
        assertFalse(loading.isShowing());

        // With no saved account the username field is empty, so tapping login only shows the
        // account-required toast.
        tap(screen, "btn_login");
        assertEquals("请输入账号", Flow.lastToast());
    }

    @Test
    public void autoLoginShowsTheNameWaitsThreeSecondsThenRoutes() throws Exception {
        // The first login through the form stores this account; after logout, QWGame.login finds
        // it and opens the auto-login screen instead of the form.
        Flow.registered("qw810001", "pw810001");
        logIn(loginScreen(), "qw810001", "pw810001");
        Flow.assertOpened(LSBindPhoneTipsActivity.class);
        UserSession.getInstance().logout();

        QWGame.login(game, heard);
        LSAutoLoginActivity screen = Flow.openNext(LSAutoLoginActivity.class);
        assertEquals("qw810001", text(screen, "tv_username"));
        // Back is ignored while auto-login runs: the screen does not finish.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // the token login answers at once, but the screen stays 3 s
        for (int i = 0; i < 100; i++) {
            // Runs due tasks in 100 rounds with a real 10 ms sleep between them, about one second
            // of wall time, so the background token request can answer, while the looper clock
            // stays short of the 3 s hold.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Even with the answer in, no screen has started and the user is not yet logged in,
        // because the result is held until the delay passes.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(QWGame.isLogin());
        // Moving the looper clock on by 3 s releases the held step, which sets the user, routes to
        // bind-phone tips and finishes the auto-login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Flow.assertOpened(LSBindPhoneTipsActivity.class);
        assertEquals("qw810001", QWGame.getUserInfo().getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginWithARefusedTokenOrSwitchAccountOpensLogin() throws Exception {
        // Writes a saved account with a token the backend refuses, so auto-login is chosen but its
        // token login fails.
        UserInfoDao dao = new UserInfoDao(app());
        UserInfoDaoBean stale = new UserInfoDaoBean();
        stale.setUsername("qw810002");
        stale.setPwd("x");
        stale.setToken("no-such-token");
        dao.saveUser(stale);
        dao.close();
        QWGame.login(game, heard);
        LSAutoLoginActivity refused = Flow.openNext(LSAutoLoginActivity.class);
        // A refused token leads to the login form with the expired-login toast, and the auto-login
        // screen closes.
        Flow.assertOpened(LSLoginActivity.class);
        assertEquals("登录已失效，请重新登录", Flow.lastToast());
        assertTrue(refused.isFinishing());

        // A second auto-login screen, opened straight from an intent, checks that the
        // switch-account button also leads to login and closes the screen.
        LSAutoLoginActivity again = Flow.open(new Intent(app(), LSAutoLoginActivity.class));
        tap(again, "btn_switch_account");
        Flow.assertOpened(LSLoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginScreenChecksTheFieldsAndSavesTheAccount() throws Exception {
        QWGame.login(game, heard);
        // The login intent is taken without starting it so the account can be saved first; the
        // screen reads saved accounts when it is created and fills in the latest one.
        Intent loginIntent = Flow.nextScreen();
        Flow.savedAccount("qw820001", "first-pw");
        LSLoginActivity screen = Flow.open(loginIntent);
        assertEquals("qw820001", text(screen, "et_username"));
        assertEquals("first-pw", text(screen, "et_pwd"));

        // The checks run in order: an empty account is caught first, then an empty password, each
        // with its own toast; only the third call reaches the server.
        logIn(screen, "", "x");
        assertEquals("请输入账号", Flow.lastToast());
        logIn(screen, "qw820001", "");
        assertEquals("请输入密码", Flow.lastToast());
        logIn(screen, "qw820001", "wrong");
        // A wrong password makes the game hear fail, shows the server's error toast and starts no
        // screen.
        Flow.waitUntil(() -> heard.what != null);
        assertEquals("fail", heard.what);
        assertEquals("账号或密码错误", Flow.lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A good login routes on, finishes the form and stores the account with its password as
        // the latest user in the database.
        logIn(screen, "qw820001", "first-pw");
        Flow.assertOpened(LSBindPhoneTipsActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", Flow.lastToast());
        UserInfoDao dao = new UserInfoDao(app());
        UserInfoDaoBean saved = dao.getLatestUser();
        dao.close();
        assertEquals("qw820001", saved.getUsername());
        assertEquals("first-pw", saved.getPwd());
        assertTrue(QWGame.isLogin());
    }

    @Test
    public void accountDropdownEyeLinksAndBack() throws Exception {
        QWGame.login(game, heard);
        Intent loginIntent = Flow.nextScreen();
        // Two accounts are saved; the one saved later, qw830002, is filled in when the screen
        // opens.
        Flow.savedAccount("qw830001", "pw-one");
        Flow.savedAccount("qw830002", "pw-two");
        LSLoginActivity screen = Flow.open(loginIntent);
        assertEquals("qw830002", text(screen, "et_username"));

        tap(screen, "iv_more_username");
        // Lets delayed work from the tap run before the popup is read; its list holds one row per
        // saved account.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = Flow.find(popup.getContentView(), "list");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds qw830001, the older account, so picking it fills in that account's name and
        // password.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("qw830001", text(screen, "et_username"));
        assertEquals("pw-one", text(screen, "et_pwd"));

        // delete the account shown: it asks, then it is gone from the device and the fields
        View row = list.getAdapter().getView(1, null, list);
        // Deleting uses row 1's own delete icon; nothing is removed until the dialog's positive
        // button is pressed.
        Flow.find(row, "iv_del").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoDao dao = new UserInfoDao(app());
        // One account is left. Looking up the deleted name gives a bean with no user id rather
        // than null, and both fields are cleared because the deleted account was the one shown.
        assertEquals(1, dao.getAllUsers().size());
        assertNull(dao.getUserByUsername("qw830001").getUserid());
        dao.close();
        assertEquals("", text(screen, "et_username"));
        assertEquals("", text(screen, "et_pwd"));

        EditText password = view(screen, "et_pwd");
        // Each tap on the eye icon flips the password field between the visible-password and the
        // hidden-password input type.
        tap(screen, "iv_pwd_visible");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(screen, "iv_pwd_visible");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // Each link is tapped on a fresh screen built from the same saved intent, and each opens
        // its own screen.
        tap(screen, "tv_forget_pwd");
        Flow.assertOpened(LSFindBackPwdActivity.class);
        LSLoginActivity other = Flow.open(loginIntent);
        tap(other, "tv_register");
        Flow.assertOpened(LSRegisterActivity.class);

        LSLoginActivity last = Flow.open(loginIntent);
        // Back on the login form tells the game cancel.
        last.onBackPressed();
        assertEquals("cancel", heard.what);
    }

    @Test
    public void afterLoginEachRouteFollowsTheServerConfig() throws Exception {
        // loginScreen is called once before the account is saved; after that, each
        // loginScreenAgain re-reads the config set just before it.
        loginScreen();
        Flow.savedAccount("qw840001", "pw840001");
        // With realname_require at 1, a login routes to the real-name screen.
        backend.set("sdkinit", "realname_require", "1");
        logIn(loginScreenAgain(), "qw840001", "pw840001");
        Flow.assertOpened(LSRealNameAuthenticActivity.class);

        // With real name off, the next route is bind-phone tips.
        backend.set("sdkinit", "realname_require", "0");
        logIn(loginScreenAgain(), "qw840001", "pw840001");
        Flow.assertOpened(LSBindPhoneTipsActivity.class);

        // After disableRemind, and once the fresh login screen has cached the notices, the same
        // login routes to the billboard screen.
        ConfigUtils.disableRemind(app());
        LSLoginActivity noticed = loginScreenAgain();
        Flow.waitUntil(() -> ConfigUtils.isNoticeCached(app()));
        logIn(noticed, "qw840001", "pw840001");
        Flow.assertOpened(LSBillboardActivity.class);

        // With billboard_require also off, no screen follows: success and the user go straight to
        // the game.
        backend.set("sdkinit", "billboard_require", "0");
        logIn(loginScreenAgain(), "qw840001", "pw840001");
        Flow.waitUntil(() -> heard.what != null);
        assertEquals("success", heard.what);
        assertEquals("qw840001", heard.user.getUsername());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void realNameScreenChecksSubmitsOrGoesOn() throws Exception {
        // Both keys are set before loginScreen so the flow reads them from the start.
        backend.set("sdkinit", "billboard_require", "0");
        backend.set("sdkinit", "realname_require", "1");
        loginScreen();
        loggedIn("qw850001");
        LSRealNameAuthenticActivity screen = Flow.open(new Intent(app(), LSRealNameAuthenticActivity.class));
        // With only realname_require on, the cancel button offers to verify later; its label
        // changes once realname_login is on.
        assertEquals("稍后认证", text(screen, "tv_cancel"));
        // The name is checked before the ID number, each empty field giving its own toast; with
        // both filled in, the submission succeeds and the game hears success.
        tap(screen, "tv_ok");
        assertEquals("请输入姓名", Flow.lastToast());
        type(screen, "et_name", "张三");
        tap(screen, "tv_ok");
        assertEquals("请输入身份证号码", Flow.lastToast());
        type(screen, "et_id", "110101199001011234");
        tap(screen, "tv_ok");
        Flow.waitUntil(() -> heard.what != null);
        assertEquals("认证成功", Flow.lastToast());
        assertEquals("success", heard.what);

        LSRealNameAuthenticActivity later = Flow.open(new Intent(app(), LSRealNameAuthenticActivity.class));
        // Putting off the check goes on to bind-phone tips.
        tap(later, "tv_cancel");
        Flow.assertOpened(LSBindPhoneTipsActivity.class);

        // With realname_login at 1, real name is mandatory: the cancel label changes, and tapping
        // it logs the user out and returns to login.
        backend.set("sdkinit", "realname_login", "1");
        loginScreenAgain();
        loggedIn("qw850002");
        LSRealNameAuthenticActivity forced = Flow.open(new Intent(app(), LSRealNameAuthenticActivity.class));
        assertEquals("不实名", text(forced, "tv_cancel"));
        tap(forced, "tv_cancel");
        assertFalse(QWGame.isLogin());
        Flow.assertOpened(LSLoginActivity.class);
    }

    @Test
    public void bindPhoneTipsKeepTheReminderAndLeadOn() throws Exception {
        backend.set("sdkinit", "billboard_require", "0");
        loginScreen();
        loggedIn("qw860001");
        LSBindPhoneTipsActivity tips = Flow.open(new Intent(app(), LSBindPhoneTipsActivity.class));
        // The reminder box starts checked and saves its state through ConfigUtils as soon as it
        // changes; a new tips screen reads it back.
        CheckBox remind = view(tips, "cb_remind");
        assertTrue(remind.isChecked());
        remind.setChecked(false);
        assertFalse(ConfigUtils.isBindPhoneTipsEnabled(app()));

        LSBindPhoneTipsActivity again = Flow.open(new Intent(app(), LSBindPhoneTipsActivity.class));
        CheckBox remindAgain = view(again, "cb_remind");
        assertFalse(remindAgain.isChecked());
        remindAgain.setChecked(true);
        assertTrue(ConfigUtils.isBindPhoneTipsEnabled(app()));

        // OK opens the bind-phone screen, and cancel on the first tips screen tells the game
        // success.
        tap(again, "tv_ok");
        Flow.assertOpened(LSBindPhoneActivity.class);
        tap(tips, "tv_cancel");
        assertEquals("success", heard.what);
    }

    @Test
    public void bindPhoneRunsTheCaptchaThenTheSmsCode() throws Exception {
        backend.set("sdkinit", "billboard_require", "0");
        loginScreen();
        loggedIn("qw870001");
        LSBindPhoneActivity screen = Flow.open(new Intent(app(), LSBindPhoneActivity.class));
        // The account label puts a fixed prefix before the session user's name.
        assertEquals("账号：qw870001", text(screen, "tv_username"));
        // An empty phone number is rejected before any captcha is shown.
        tap(screen, "tv_get_code");
        assertEquals("请输入正确的手机号", Flow.lastToast());

        type(screen, "et_username", "13900000001");
        tap(screen, "tv_get_code");
        // A valid number opens the captcha screen; a solved slide closes it and then the SMS code
        // is requested.
        LSvVrifyCodeActivity captcha = Flow.openNext(LSvVrifyCodeActivity.class);
        Flow.slide(view(captcha, "captCha"), true);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isFinishing());
        Flow.waitUntil(() -> "短信验证码已发送到您的手机".equals(Flow.lastToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second of looper time the button shows a countdown matching 50 to 59 followed
        // by s, and it stays disabled.
        assertTrue(text(screen, "tv_get_code").matches("5\\ds"));
        assertFalse(view(screen, "tv_get_code").isEnabled());
        // Reads back the code the backend issued for this number, so the test can type it in.
        String code = backend.smsCode("13900000001", "3");

        // A number of only 7 digits fails the same check when binding.
        type(screen, "et_username", "1390000");
        tap(screen, "btn_bind_phone");
        assertEquals("请输入正确的手机号", Flow.lastToast());
        type(screen, "et_username", "13900000001");
        // An x in front makes the code wrong, giving the wrong-code toast; the real code then
        // binds, tells the game success and finishes the screen.
        type(screen, "et_code", "x" + code);
        tap(screen, "btn_bind_phone");
        Flow.waitUntil(() -> "验证码错误".equals(Flow.lastToast()));
        type(screen, "et_code", code);
        tap(screen, "btn_bind_phone");
        Flow.waitUntil(() -> heard.what != null);
        assertEquals("success", heard.what);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedCaptchaLocksTheCodeButtonAndCloseGoesOn() throws Exception {
        backend.set("sdkinit", "billboard_require", "0");
        loginScreen();
        loggedIn("qw870002");
        LSBindPhoneActivity screen = Flow.open(new Intent(app(), LSBindPhoneActivity.class));
        type(screen, "et_username", "13900000002");
        tap(screen, "tv_get_code");
        LSvVrifyCodeActivity captcha = Flow.openNext(LSvVrifyCodeActivity.class);
        Captcha puzzle = view(captcha, "captCha");
        // Sliding with false fails the puzzle; the tip counts failures, and after the third
        // failure it asks the user to wait 60 s.
        Flow.slide(view(captcha, "captCha"), false);
        assertEquals("验证失败,已失败1次", puzzle.tipView.getText().toString());
        Flow.slide(view(captcha, "captCha"), false);
        Flow.slide(view(captcha, "captCha"), false);
        assertEquals("验证失败，请稍等60s再试", puzzle.tipView.getText().toString());

        // One second into the lockout, get-code only shows a toast with the seconds left, hence
        // the regex, and opens no captcha.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(screen, "tv_get_code");
        assertTrue(Flow.lastToast(), Flow.lastToast().matches("滑动解锁失败，请稍等\\d+s再试"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The close icon skips binding and still tells the game success.
        tap(screen, "iv_close_window");
        assertEquals("success", heard.what);
    }

    @Test
    public void billboardShowsOneNoticeOpenAtATimeAndCloseLogsIn() throws Exception {
        loginScreen();
        // Waits for the notices fetched at login to be cached so the billboard reads them from the
        // cache.
        Flow.waitUntil(() -> ConfigUtils.isNoticeCached(app()));
        loggedIn("qw880001");
        LSBillboardActivity screen = Flow.open(new Intent(app(), LSBillboardActivity.class));
        ExpandableListView list = view(screen, "expandableListView");
        // Two notices arrive, with the first expanded; opening another collapses the one already
        // open.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        list.expandGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));

        // Closing tells the game success with the user and clears the notice cache in both
        // ConfigUtils and NoticeManager.
        tap(screen, "btn_close");
        assertEquals("success", heard.what);
        assertEquals("qw880001", heard.user.getUsername());
        assertFalse(ConfigUtils.isNoticeCached(app()));
        assertNull(NoticeManager.getInstance().getNoticeList());

        // not cached: the screen fetches the notices itself
        LSBillboardActivity fetched = Flow.open(new Intent(app(), LSBillboardActivity.class));
        ExpandableListView fetchedList = view(fetched, "expandableListView");
        // The fetch runs in the background, so the test waits until both groups are loaded.
        Flow.waitUntil(() -> fetchedList.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(fetchedList.isGroupExpanded(0));
    }
}
