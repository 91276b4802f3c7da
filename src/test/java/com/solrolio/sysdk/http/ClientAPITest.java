/*
 * Tests ClientAPI and HttpHelper against the forked backend from StandIn, which is started before
 * each test and stopped after it. The first test covers register, password login, token login and
 * a refused login. It also checks the scheme the backend recorded for each request. The second
 * fetches a gift list page from an https URL through the proxy.
 */
package com.solrolio.sysdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.GameGiftItemBean;
import com.solrolio.sysdk.bean.GameGiftListBean;
import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ClientAPITest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn.Forked backend;

    @Before
    public void startBackend() throws Exception {
        // Started per test; @After stops it even when the test fails.
        backend = StandIn.start();
    }

    @After
    public void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void oneKeyAccountLogsInByPasswordThenByToken() throws Exception {
        StandIn.Reply<RegisterBean> registered = new StandIn.Reply<>();
        // await fails the test if the registration is refused, so the login below runs against an
        // account that exists.
        ClientAPI.onekeyRegister(context, "qw700123", "58203917", registered);
        registered.await();

        StandIn.Reply<LoginBean> login = new StandIn.Reply<>();
        ClientAPI.doLogin(context, "qw700123", "58203917", login);
        UserInfo user = login.await().getData();
        assertEquals("qw700123", user.getUsername());
        assertFalse(user.getToken_string().isEmpty());
        // the password and the token go over TLS only
        assertEquals("https", backend.last("/user/register").get("(scheme)").getAsString());
        assertEquals("https", backend.last("/user/login").get("(scheme)").getAsString());

        StandIn.Reply<LoginBean> byToken = new StandIn.Reply<>();
        ClientAPI.doTokenLogin(context, user.getToken_string(), byToken);
        // A login by the token from the password login resolves to the same user id.
        assertEquals(user.getUserid(), byToken.await().getData().getUserid());
        assertEquals("https", backend.last("/user/loginByToken").get("(scheme)").getAsString());

        // a code "0" reply reaches onResponseError with the server's message
        StandIn.Reply<LoginBean> wrong = new StandIn.Reply<>();
        ClientAPI.doLogin(context, "qw700123", "wrong", wrong);
        // awaitError returns the message from the refusal and fails the test if the login
        // succeeds.
        assertEquals("账号或密码错误", wrong.awaitError());
    }

    @Test
    public void giftListPageArrivesOverHttpsThroughTheTunnel() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("game_id", "1001");
        StandIn.Reply<GameGiftListBean> page = new StandIn.Reply<>();
        // An https URL requested while http.proxyHost is set reaches the backend through the
        // proxy.
        HttpHelper.get(context, "https://www.sdkhost.example/sdk/gift/getgamegiftlist", params,
                GameGiftListBean.class, page);

        List<GameGiftItemBean> gifts = page.await().getDataList();
        // The page must hold the backend's two gifts, checked by the first gift's name and status.
        assertEquals(2, gifts.size());
        assertEquals("新手礼包", gifts.get(0).getGift_name());
        assertEquals(2, gifts.get(0).getGift_status());
    }
}
