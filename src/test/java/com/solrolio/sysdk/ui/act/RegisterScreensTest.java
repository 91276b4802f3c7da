/*
 * Robolectric tests that drive the registration, one-key registration, password recovery, captcha
 * and terms screens through the Flow helpers and the members inherited from ScreenTest
 * (loginScreen, backend, heard, game, smsCode). Most flows start from the login screen, tap their
 * way in and then assert toasts, view states and which activity was started next. Form screens are
 * checked one rule at a time: each test fills in one more field and expects the next toast.
 * Results that arrive asynchronously, such as heard.what or the recovery toast, are polled with
 * Flow.waitUntil before any assertion reads them.
 */
package com.solrolio.sysdk.ui.act;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.find;
import static com.solrolio.sysdk.Flow.tap;
import static com.solrolio.sysdk.Flow.text;
import static com.solrolio.sysdk.Flow.type;
import static com.solrolio.sysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.widget.captcha.Captcha;
import com.solrolio.sysdk.utils.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest extends ScreenTest {

    @Before
    public void withoutNotices() throws Exception {
        // Runs before every test, so the sdkinit reply that backend serves always carries
        // billboard_require "0".
        backend.set("sdkinit", "billboard_require", "0");
    }

    private LSRegisterActivity registerScreen() throws Exception {
        // The tap must come before openNext, because openNext takes the activity that this tap
        // started.
        tap(loginScreen(), "tv_register");
        return Flow.openNext(LSRegisterActivity.class);
    }

    private static View page(LSRegisterActivity screen, int index) {
        // Index 0 is the phone page and 1 the one-key page. getView comes from the fragment, so
        // the page must already exist. Page 1 can be used without tapping its tab because
        // ViewPager by default also creates the page next to the current one.
        return screen.getFragments().get(index).getView();
    }

    @Test
    public void registerScreenTabsSwitchPagesAndBackReopensLogin() throws Exception {
        LSRegisterActivity screen = registerScreen();
        ViewPager pager = view(screen, "viewpager");
        assertEquals(0, pager.getCurrentItem());

        // Each tab tap moves the pager and swaps the styling: the chosen tab gets colour
        // 0xff00b4ff and a VISIBLE divider, and the other tab gets 0xffa8a8a8 and an INVISIBLE
        // divider.
        tap(screen, "tv_one_key_register");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xff00b4ff, Flow.<TextView>view(screen, "tv_one_key_register").getCurrentTextColor());
        assertEquals(0xffa8a8a8, Flow.<TextView>view(screen, "tv_phone_register").getCurrentTextColor());
        assertEquals(View.VISIBLE, view(screen, "div_one_key_register").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "div_phone_register").getVisibility());

        tap(screen, "tv_phone_register");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xff00b4ff, Flow.<TextView>view(screen, "tv_phone_register").getCurrentTextColor());
        assertEquals(View.VISIBLE, view(screen, "div_phone_register").getVisibility());

        // Back does more than pop the stack: it starts the login activity again and finishes the
        // register screen.
        tap(screen, "iv_back");
        Flow.assertOpened(LSLoginActivity.class);
        assertTrue(screen.isFinishing());
    }

    /**
     * The input type of a password field shown as plain text. The masked state differs only in its
     * variation, TYPE_TEXT_VARIATION_PASSWORD, which the one-key test asserts between taps.
     */
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    /**
     * The password is a text field when shown: at first, and after masking and showing it again.
     */
    private static void assertPasswordShownAsText(View root) throws Exception {
        EditText password = find(root, "et_pwd");
        assertEquals(SHOWN, password.getInputType());
        tap(root, "iv_pwd_visible");
        tap(root, "iv_pwd_visible");
        assertEquals(SHOWN, password.getInputType());
    }

    @Test
    public void phoneRegistrationChecksInOrderThenLogsInAndSaves() throws Exception {
        LSRegisterActivity screen = registerScreen();
        View phone = page(screen, 0);
        // With the number still empty, the code button gives the same wrong-number toast as a
        // short number. The recovery screen instead has a separate toast for an empty number.
        tap(phone, "tv_get_code");
        assertEquals("请输入正确的手机号", Flow.lastToast());
        type(phone, "et_username", "13700000001");
        // The returned code is typed into et_code below. The "1" here matches the type passed to
        // backend.smsCode for the direct registration in the recovery test, while recovery itself
        // uses "2".
        String code = smsCode(phone, "tv_get_code", "13700000001", "1", "短信验证码已发送到您的手机，请注意查收");

        // A seven-digit number is rejected at register time even after a code was sent for the
        // full number, so the number is checked again on submit.
        type(phone, "et_username", "1370000");
        tap(phone, "btn_register");
        assertEquals("请输入正确的手机号", Flow.lastToast());
        type(phone, "et_username", "13700000001");
        tap(phone, "btn_register");
        assertEquals("请输入验证码", Flow.lastToast());
        type(phone, "et_code", code);
        tap(phone, "btn_register");
        assertEquals("请输入密码", Flow.lastToast());
        type(phone, "et_pwd", "phone-pw");
        assertPasswordShownAsText(phone);
        // The test sets the box both ways, so the result does not depend on its starting state.
        Flow.<CheckBox>find(phone, "cb_agreement").setChecked(false);
        tap(phone, "btn_register");
        assertEquals("请勾选用户协议", Flow.lastToast());
        Flow.<CheckBox>find(phone, "cb_agreement").setChecked(true);
        tap(phone, "btn_register");

        // The result arrives asynchronously and heard.what stays null until it does. Asserting
        // before waitUntil would read null.
        Flow.waitUntil(() -> heard.what != null);
        assertEquals("success", heard.what);
        assertEquals("13700000001", heard.user.getUsername());
        assertTrue(heard.user.isBindPhone());
        // The password is read back from the local user database, which shows that a successful
        // registration also stored the typed password. The dao is closed so the next test can open
        // the database cleanly.
        UserInfoDao dao = new UserInfoDao(app());
        assertEquals("phone-pw", dao.getLatestUser().getPwd());
        dao.close();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneKeyRegistrationKeepsAScreenshotAndShowsTheAccount() throws Exception {
        LSRegisterActivity screen = registerScreen();
        tap(screen, "tv_one_key_register");
        View oneKey = page(screen, 1);
        // The account and password are generated values, so they are checked only by pattern: "qw"
        // plus digits, and exactly eight digits.
        assertTrue(Flow.<TextView>find(oneKey, "et_username").getText().toString().matches("qw\\d+"));
        assertTrue(Flow.<TextView>find(oneKey, "et_pwd").getText().toString().matches("\\d{8}"));
        tap(oneKey, "iv_username_clear");
        assertEquals("", Flow.<TextView>find(oneKey, "et_username").getText().toString());
        EditText password = find(oneKey, "et_pwd");
        assertEquals(SHOWN, password.getInputType());
        tap(oneKey, "iv_pwd_visible");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tap(oneKey, "iv_pwd_visible");
        assertEquals(SHOWN, password.getInputType());
        // Typing fixed values over the generated ones lets the success screen's labels be asserted
        // exactly.
        type(oneKey, "et_username", "qw5550001");
        type(oneKey, "et_pwd", "55500011");
        tap(oneKey, "btn_register");

        LSRegisterSuccessActivity success = Flow.openNext(LSRegisterSuccessActivity.class);
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        // Only the first recorded insert is checked, so any image inserted earlier in this test
        // would change what index 0 holds.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("账号：qw5550001", text(success, "tv_account"));
        assertEquals("密码：55500011", text(success, "tv_pwd"));

        TextView bind = view(success, "tv_to_bind_phone");
        Spanned link = (Spanned) bind.getText();
        // The bind prompt is a ClickableSpan inside the text, not a click listener on the view.
        // The test therefore calls onClick on the first span found across the whole text.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(bind);
        Flow.assertOpened(LSBindPhoneActivity.class);

        // This success screen is opened without extras. Its OK button is what delivers "success"
        // to heard.
        LSRegisterSuccessActivity again = Flow.open(new Intent(app(), LSRegisterSuccessActivity.class));
        tap(again, "btn_ok");
        assertEquals("success", heard.what);
        // With realname_require "1" and the account switched, backing out of a success screen
        // opens the real-name screen. nextScreen takes the screen started by switchAccount off the
        // queue, so assertOpened sees the one started by the back press.
        backend.set("sdkinit", "realname_require", "1");
        QWGame.switchAccount(game);
        Flow.nextScreen();
        Flow.open(new Intent(app(), LSRegisterSuccessActivity.class)).onBackPressed();
        Flow.assertOpened(LSRealNameAuthenticActivity.class);
    }

    @Test
    public void findPasswordResetsItAndLogsInWithTheNewOne() throws Exception {
        // Creates the phone account directly through ClientAPI, awaiting each reply in turn, so
        // that recovery has an existing user with "old-pw" to reset.
        StandIn.Reply<StatusBean> sent = new StandIn.Reply<>();
        ClientAPI.sendRegisterSmsCode(app(), "13700000002", sent);
        sent.await();
        StandIn.Reply<RegisterBean> registered = new StandIn.Reply<>();
        ClientAPI.phoneRegister(app(), "13700000002", "old-pw", backend.smsCode("13700000002", "1"), registered);
        registered.await();

        tap(loginScreen(), "tv_forget_pwd");
        LSFindBackPwdActivity screen = Flow.openNext(LSFindBackPwdActivity.class);
        View root = screen.getWindow().getDecorView();
        // The number shown here is the same uin that appears in the chat URI asserted at the end
        // of this test.
        assertEquals("QQ:800012345", text(screen, "tv_qq_number"));
        // Recovery checks the fields in this order: empty number, short number, missing code,
        // missing password. Each step fixes one field and expects the next toast.
        tap(screen, "btn_ok");
        assertEquals("请输入手机号", Flow.lastToast());
        type(screen, "et_username", "1370000");
        tap(screen, "btn_ok");
        assertEquals("请输入正确的手机号", Flow.lastToast());
        type(screen, "et_username", "13700000002");
        tap(screen, "btn_ok");
        assertEquals("请输入验证码", Flow.lastToast());
        String code = smsCode(root, "tv_get_code", "13700000002", "2", "短信验证码已发送到您的手机，请注意查收");
        type(screen, "et_code", code);
        tap(screen, "btn_ok");
        assertEquals("请输入密码", Flow.lastToast());
        type(screen, "et_pwd", "new-pw");
        assertPasswordShownAsText(root);
        tap(screen, "btn_ok");
        // The reset reply is asynchronous. Only after its toast appears are the login screen and
        // the finishing state asserted.
        Flow.waitUntil(() -> "找回密码成功".equals(Flow.lastToast()));
        Flow.assertOpened(LSLoginActivity.class);
        assertTrue(screen.isFinishing());
        StandIn.Reply<LoginBean> login = new StandIn.Reply<>();
        // Logging in with "new-pw" succeeds, which shows the backend stored the reset password.
        ClientAPI.doLogin(app(), "13700000002", "new-pw", login);
        assertEquals("13700000002", login.await().getData().getUsername());

        LSFindBackPwdActivity other = Flow.open(new Intent(app(), LSFindBackPwdActivity.class));
        tap(other, "tv_connect_customer_service");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
                Flow.nextScreen().getData().toString());
        // With checkActivities(true), Robolectric throws when no activity resolves the intent. The
        // second tap therefore fails to start the chat and the screen shows the install toast
        // instead.
        shadowOf(app()).checkActivities(true);
        tap(other, "tv_connect_customer_service");
        assertEquals("请安装最新版QQ！", Flow.lastToast());
    }

    @Test
    public void captchaPassesOnTheGapCountsMissesAndLocksAtTheLimit() throws Exception {
        // A one-slot array lets the anonymous callback write the result. It holds whichever result
        // came last.
        final String[] told = new String[1];
        VerifyCallBack callBack = new VerifyCallBack() {
            @Override
            public void onSuccess() {
                told[0] = "success";
            }

            @Override
            public void onFail() {
                told[0] = "fail";
            }
        };
        ActivityNavigator.startVerifyCode(game, callBack);
        LSvVrifyCodeActivity screen = Flow.openNext(LSvVrifyCodeActivity.class);
        Captcha captcha = view(screen, "captCha");
        // slide(false) drops the piece off the gap, which shows a toast and a tip that counts
        // misses. slide(true) passes, calls onSuccess and finishes the screen.
        Flow.slide(captcha, false);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals("验证失败,已失败1次", captcha.tipView.getText().toString());
        Flow.slide(captcha, true);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("success", told[0]);
        assertTrue(screen.isFinishing());

        ActivityNavigator.startVerifyCode(game, callBack);
        LSvVrifyCodeActivity locked = Flow.openNext(LSvVrifyCodeActivity.class);
        Captcha puzzle = view(locked, "captCha");
        // The third miss calls onFail and locks the captcha. After 1 s idle the tip reads 59 s,
        // and after a further 60 s the bar is enabled again with failCount back at 0.
        Flow.slide(puzzle, false);
        Flow.slide(puzzle, false);
        Flow.slide(puzzle, false);
        assertEquals("fail", told[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("验证失败，请稍等59s再试", puzzle.tipView.getText().toString());
        // This relies on the SeekBar being the Captcha's second child view.
        SeekBar bar = (SeekBar) puzzle.getChildAt(1);
        assertFalse(bar.isEnabled());
        // Refreshing while locked leaves failCount at 3, so refresh alone does not unlock the
        // captcha.
        puzzle.refresh(0);
        assertEquals(3, puzzle.failCount);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(bar.isEnabled());
        assertEquals(0, puzzle.failCount);

        tap(locked, "iv_back");
        assertTrue(locked.isFinishing());
    }

    @Test
    public void bothAgreementLinksOpenTheTermsWithTheReferer() throws Exception {
        LSRegisterActivity screen = registerScreen();
        tap(page(screen, 1), "tv_user_agreement");
        // The one-key page's intent is only taken off the queue, while the phone page's intent is
        // opened. Both must carry the same key_url.
        Intent fromOneKey = Flow.nextScreen();
        tap(page(screen, 0), "tv_user_agreement");
        LSBaseWebViewActivity terms = Flow.openNext(LSBaseWebViewActivity.class);
        assertEquals(fromOneKey.getStringExtra("key_url"), terms.getUrl());
        assertEquals("示例游戏服务条款", text(terms, "tv_center_title"));
        WebView web = view(terms, "webview");
        assertEquals("http://api.examplegame.example/public/html/terms.html", shadowOf(web).getLastLoadedUrl());
        // The page is loaded with an extra Referer header, which the WebView shadow records along
        // with the URL.
        assertEquals("http://www.portal.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
