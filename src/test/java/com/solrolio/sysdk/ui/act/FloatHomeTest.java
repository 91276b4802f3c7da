/*
 * Drives the floating home screen, LSFloatHomeActivity, through its tabs and account pages using
 * the ScreenTest helpers home, page and smsCode. Before each test, login is started and its screen
 * is taken off the queue with Flow.nextScreen, so later assertOpened checks see only screens
 * opened by the test itself. The tests cover several things: each tab remembers its last page, and
 * the red dot follows a stored flag. Switch account asks for confirmation first. The password and
 * real-name forms check their fields in a fixed order. Binding or changing a mobile number needs
 * one SMS code per number, and a failed captcha starts cooldowns on the code buttons.
 */
package com.solrolio.sysdk.ui.act;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.find;
import static com.solrolio.sysdk.Flow.shownPage;
import static com.solrolio.sysdk.Flow.tap;
import static com.solrolio.sysdk.Flow.text;
import static com.solrolio.sysdk.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.account2.AccountFragment;
import com.solrolio.sysdk.ui.account2.AuthenticFragment;
import com.solrolio.sysdk.ui.account2.AuthenticInfoFragment;
import com.solrolio.sysdk.ui.account2.BindMobileFragment;
import com.solrolio.sysdk.ui.account2.ChangeBindMobileFragment;
import com.solrolio.sysdk.ui.account2.GiftListFragment;
import com.solrolio.sysdk.ui.account2.MineGiftFragment;
import com.solrolio.sysdk.ui.account2.ModifyPwdFragment;
import com.solrolio.sysdk.ui.account2.NewsFragment;
import com.solrolio.sysdk.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class FloatHomeTest extends ScreenTest {


    @Before
    public void loginStarted() throws Exception {
        // Login opens its own screen; it is consumed at once so it cannot be mistaken for a screen
        // a test opens later.
        QWGame.login(game, heard);
        Flow.nextScreen();
    }

    @Test
    public void homeTabsKeepTheirLastPageAndTheRedDotFollowsTheFlag() throws Exception {
        // The flag is set before home opens, so the red dot starts out visible.
        ConfigUtils.setRedDotVisible(app(), true);
        LSFloatHomeActivity home = home("qw920001");
        View redDot = Flow.view(home, "iv_red_point");
        assertEquals(View.VISIBLE, redDot.getVisibility());
        View account = page(home, AccountFragment.class);
        tap(account, "tv_modify_pwd");
        // The account tab now shows the password page, which it should show again when the tab is
        // selected later.
        page(home, ModifyPwdFragment.class);

        tap(home, "fl_gift");
        page(home, GiftListFragment.class);
        // Opening the gift tab hides the dot and also clears the stored flag.
        assertEquals(View.GONE, redDot.getVisibility());
        assertFalse(ConfigUtils.isRedDotVisible(app()));
        assertEquals(0xFFFA764F, Flow.<TextView>view(home, "tv_gift").getCurrentTextColor());
        // An unselected tab's text is grey with alpha 0x80, about half transparent.
        assertEquals(0x806B6B6B, Flow.<TextView>view(home, "tv_account").getCurrentTextColor());
        int giftBackground = app().getResources().getIdentifier("ls_bg_float_gift", "drawable", app().getPackageName());
        assertEquals(giftBackground, shadowOf(Flow.view(home, "fl_gift").getBackground()).getCreatedFromResId());

        tap(home, "fl_news");
        page(home, NewsFragment.class);
        assertEquals(0xFF23CCC3, Flow.<TextView>view(home, "tv_news").getCurrentTextColor());
        tap(home, "fl_account");
        // Coming back to the account tab shows the password page again, not the account page the
        // tab started on.
        page(home, ModifyPwdFragment.class);
        assertEquals(0xFF00B4FF, Flow.<TextView>view(home, "tv_account").getCurrentTextColor());

        tap(home, "iv_close_window");
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountPageShowsTheAccountAndSwitchAccountAsksFirst() throws Exception {
        final boolean[] switched = new boolean[1];
        // The lambda registered here is the switch-account callback that should run once the
        // switch is confirmed.
        QWGame.onCreate(game, () -> switched[0] = true);
        LSFloatHomeActivity home = home("qw920002");
        View account = page(home, AccountFragment.class);
        assertEquals("qw920002", text(account, "tv_nickname"));
        assertEquals("绑定手机号", text(account, "tv_bind_mobile"));
        tap(account, "ll_bind_phone");
        page(home, BindMobileFragment.class);
        // The back button on each sub-page returns to the account page, which the last page call
        // confirms.
        tap(shownPage(home).getView(), "iv_back");
        tap(account, "tv_mine_gift");
        page(home, MineGiftFragment.class);
        tap(shownPage(home).getView(), "iv_back");
        tap(account, "ll_authentic");
        page(home, AuthenticFragment.class);
        tap(shownPage(home).getView(), "iv_back");
        page(home, AccountFragment.class);

        // Tapping switch account only opens a confirmation dialog; the user stays logged in until
        // its positive button is pressed.
        tap(account, "tv_switch_account");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(QWGame.isLogin());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the click before the logout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QWGame.isLogin());
        assertTrue(switched[0]);
        Flow.assertOpened(LSLoginActivity.class);
        // Undoes the registration made by onCreate at the start of this test.
        QWGame.onDestroy(game);
    }

    @Test
    public void modifyPasswordChecksAndSavesTheNewOne() throws Exception {
        LSFloatHomeActivity home = home("qw920003");
        tap(page(home, AccountFragment.class), "tv_modify_pwd");
        View form = page(home, ModifyPwdFragment.class);
        // The empty old, new and confirm fields, and then a mismatch, are each caught locally in
        // that order; the toasts are read without waiting, so no request is involved.
        tap(form, "btn_ok");
        assertEquals("请输入旧密码", Flow.lastToast());
        type(form, "et_old_pwd", "wrong");
        tap(form, "btn_ok");
        assertEquals("请输入新密码", Flow.lastToast());
        type(form, "et_new_pwd", "new-pw");
        tap(form, "btn_ok");
        assertEquals("请输入确认密码", Flow.lastToast());
        type(form, "et_confirm_pwd", "other");
        tap(form, "btn_ok");
        assertEquals("两次密码输入不一致", Flow.lastToast());
        type(form, "et_confirm_pwd", "new-pw");
        tap(form, "btn_ok");
        // With a wrong old password the backend rejects the change, so this toast comes
        // asynchronously.
        Flow.waitUntil(() -> "原密码错误".equals(Flow.lastToast()));

        // The account that home creates for qw920003 has the password pw-qw920003.
        type(form, "et_old_pwd", "pw-qw920003");
        tap(form, "btn_ok");
        Flow.waitUntil(() -> "修改成功".equals(Flow.lastToast()));
        page(home, AccountFragment.class);
        UserInfoDao dao = new UserInfoDao(app());
        // A successful change also updates the password stored in the local user database.
        assertEquals("new-pw", dao.getUserByUsername("qw920003").getPwd());
        dao.close();
    }

    @Test
    public void realNameFormTurnsTheStatusAndTheRecordShowsIt() throws Exception {
        LSFloatHomeActivity home = home("qw920004");
        View account = page(home, AccountFragment.class);
        tap(account, "ll_authentic");
        View form = page(home, AuthenticFragment.class);
        tap(form, "btn_ok");
        assertEquals("请输入姓名", Flow.lastToast());
        type(form, "et_name", "李四");
        tap(form, "btn_ok");
        assertEquals("请输入身份证号码", Flow.lastToast());
        type(form, "et_id", "110101199202021234");
        tap(form, "btn_ok");
        Flow.waitUntil(() -> "认证成功".equals(Flow.lastToast()));
        page(home, AccountFragment.class);
        assertEquals("已认证", text(account, "tv_authentic_status"));

        tap(account, "ll_authentic");
        View record = page(home, AuthenticInfoFragment.class);
        // The ID label's own text is four characters, so a longer text means the record has
        // arrived.
        Flow.waitUntil(() -> text(record, "tv_id").length() > 4);
        assertEquals("姓名：李四", text(record, "tv_name"));
        assertEquals("身份证：110101199202021234", text(record, "tv_id"));
    }

    @Test
    public void bindThenChangeTheNumberWithACodeForEach() throws Exception {
        LSFloatHomeActivity home = home("qw920005");
        View account = page(home, AccountFragment.class);
        tap(account, "ll_bind_phone");
        View bind = page(home, BindMobileFragment.class);
        type(bind, "et_username", "13600000001");
        // smsCode taps the button, checks the toast and returns the code the backend issued for
        // this number.
        String code = smsCode(bind, "tv_get_code", "13600000001", "3", "短信验证码已发送到您的手机");
        type(bind, "et_code", code);
        tap(bind, "btn_bind_phone");
        Flow.waitUntil(() -> "恭喜您，绑定手机号成功".equals(Flow.lastToast()));
        page(home, AccountFragment.class);
        // The shown number keeps its first three and last four digits and masks the four in
        // between.
        assertEquals("136****0001", text(account, "tv_mobile"));
        assertEquals("更换手机号", text(account, "tv_bind_mobile"));
        // The new number is written both to the session's user and to the stored user row.
        assertEquals("13600000001", UserSession.getInstance().getUserInfo().getMobile());
        UserInfoDao dao = new UserInfoDao(app());
        assertEquals("13600000001", dao.getUserByUsername("qw920005").getMobile());
        dao.close();

        tap(account, "ll_bind_phone");
        View change = page(home, ChangeBindMobileFragment.class);
        type(change, "et_old_mobile", "13600000001");
        type(change, "et_new_mobile", "13600000001");
        type(change, "et_code", "1");
        type(change, "et_code_new", "2");
        tap(change, "btn_bind_phone");
        // Identical old and new numbers are refused before any code is checked, so the made-up
        // codes 1 and 2 are never sent.
        assertEquals("新手机不能和旧手机号码一样", Flow.lastToast());
        type(change, "et_new_mobile", "13600000002");
        // Each number gets its own code: one from the old-number button and one from the
        // new-number button.
        type(change, "et_code", smsCode(change, "tv_get_code", "13600000001", "3", "短信验证码已发送到您的手机"));
        type(change, "et_code_new", smsCode(change, "tv_get_new_code", "13600000002", "3", "短信验证码已发送到您的手机"));
        tap(change, "btn_bind_phone");
        Flow.waitUntil(() -> "恭喜您，成功绑定手机号".equals(Flow.lastToast()));
        page(home, AccountFragment.class);
        assertEquals("136****0002", text(account, "tv_mobile"));
    }

    @Test
    public void aFailedCaptchaLocksTheBindPage() throws Exception {
        LSFloatHomeActivity home = home("qw920006");
        tap(page(home, AccountFragment.class), "ll_bind_phone");
        View bind = page(home, BindMobileFragment.class);
        type(bind, "et_username", "13600000003");
        failCaptcha(bind, "tv_get_code");
        // One second later the cooldown is still running, so the next tap only shows a toast with
        // the seconds left.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(bind, "tv_get_code");
        assertTrue(Flow.lastToast().matches("滑动解锁失败，请稍等\\d+s再试"));
        // After the cooldown has run out, the button opens the captcha again instead of showing a
        // toast.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        tap(bind, "tv_get_code");
        Flow.assertOpened(LSvVrifyCodeActivity.class);
    }

    @Test
    public void aFailedCaptchaOnTheChangePageLeavesBothCodeButtonsWorking() throws Exception {
        LSFloatHomeActivity home = home("qw920007");
        UserSession.getInstance().getUserInfo().setMobile("13600000005");
        tap(page(home, AccountFragment.class), "ll_bind_phone");
        View change = page(home, ChangeBindMobileFragment.class);
        TextView newButton = find(change, "tv_get_new_code");
        TextView oldButton = find(change, "tv_get_code");

        // the new number's cooldown runs when the old number's captcha fails: after the wait the
        // new number's button is ready again
        type(change, "et_new_mobile", "13600000006");
        smsCode(change, "tv_get_new_code", "13600000006", "3", "短信验证码已发送到您的手机");
        type(change, "et_old_mobile", "13600000005");
        failCaptcha(change, "tv_get_code");
        // 61 seconds is longer than the new number's cooldown, which was started here by a send
        // and not by a captcha; the failure on the other button must not have stopped it.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(newButton.isEnabled());
        assertEquals("获取验证码", newButton.getText().toString());

        // the old number's cooldown counts on through a wait and ends on its own time
        smsCode(change, "tv_get_code", "13600000005", "3", "短信验证码已发送到您的手机");
        failCaptcha(change, "tv_get_new_code");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten seconds in, the old button still counts down, at 40 to 49 seconds, so the failure on
        // the new button did not reset it.
        assertTrue(oldButton.getText().toString().matches("4\\ds"));
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(oldButton.isEnabled());
        assertEquals("获取验证码", oldButton.getText().toString());
    }

    /**
     * Taps the code button to open the captcha, then slides the puzzle wrong three times in a row.
     */
    private static void failCaptcha(View page, String button) throws Exception {
        tap(page, button);
        LSvVrifyCodeActivity captcha = Flow.openNext(LSvVrifyCodeActivity.class);
        for (int i = 0; i < 3; i++) {
            Flow.slide(Flow.view(captcha, "captCha"), false);
        }
    }
}
