/*
 * Robolectric test that follows the floating button window the SDK adds to the game's window
 * manager. The button appears only after a login succeeds and shows a red point when a gift poll
 * reports a new id. A tap opens the float home, after which the button fades and snaps to the left
 * edge, and a short drag opens nothing. It then follows the show and hide broadcasts and stops
 * reacting once onDestroy has run. Windows are told apart by whether they contain an iv_logo view.
 */
package com.solrolio.sysdk.ui.widget;

import static com.solrolio.sysdk.Flow.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.act.LSFloatHomeActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;
import com.solrolio.sysdk.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class FloatViewTest extends ScreenTest {


    @Before
    public void quickPollWithoutNotices() throws Exception {
        backend.set("sdkinit", "billboard_require", "0");
        // libaointervel "1" keeps the poll interval short, so several polls fit into the 2.5 s
        // wait below.
        backend.set("sdkinit", "libaointervel", "1");
    }

    /**
     * The windows that hold the floating button.
     */
    private List<View> windows() {
        // Every view added to the game's window manager is searched for iv_logo, with the id
        // resolved by name at run time. Only matching windows count, so other windows never affect
        // size().
        ShadowWindowManagerImpl manager = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        List<View> floating = new ArrayList<>();
        for (View window : manager.getViews()) {
            if (window.findViewById(app().getResources().getIdentifier("iv_logo", "id", app().getPackageName())) != null) {
                floating.add(window);
            }
        }
        return floating;
    }

    private static int logo(View floatButton) {
        ImageView logo = Flow.find(floatButton, "iv_logo");
        // Gives the resource id the logo drawable was created from, to compare with
        // drawable(name). getIdentifier returns 0 for a name it does not know.
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void floatButtonFollowsTheLoginPollsGiftsAndSnapsToAnEdge() throws Exception {
        Flow.Heard heard = new Flow.Heard();
        QWGame.login(game, heard);
        LSLoginActivity login = Flow.openNext(LSLoginActivity.class);
        // onCreate runs while the login screen is open, but no window exists yet because no login
        // has succeeded.
        QWGame.onCreate(game, () -> { });
        assertTrue(windows().isEmpty());

        Flow.registered("qw910001", "pw910001");
        Flow.type(login, "et_username", "qw910001");
        Flow.type(login, "et_pwd", "pw910001");
        Flow.tap(login, "btn_login");
        Flow.waitUntil(() -> windows().size() == 1);
        View floatButton = windows().get(0);

        // the poll sees gift 103 above the saved 0: red point shown and the id saved
        View redPoint = Flow.find(floatButton, "iv_red_point");
        Flow.waitUntil(() -> redPoint.getVisibility() == View.VISIBLE);
        // The gift id is stored through ConfigUtils, so later polls that bring the same 103 do not
        // count as new.
        assertEquals(103, ConfigUtils.getSavedGiftId(app()));
        assertTrue(ConfigUtils.isRedDotVisible(app()));
        // the next polls (one a second) bring the same id: the point stays until the gift is seen
        long later = System.currentTimeMillis() + 2500;
        Flow.waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        // A down and up at the same point counts as a click. It opens the float home and hides the
        // red point.
        touch(floatButton, MotionEvent.ACTION_DOWN, 30, 200);
        touch(floatButton, MotionEvent.ACTION_UP, 30, 200);
        Flow.assertOpened(LSFloatHomeActivity.class);
        assertEquals(View.GONE, redPoint.getVisibility());
        assertEquals(1f, floatButton.getAlpha(), 0f);
        // After 3 s idle the alpha drops from 1 to 0.6, the logo switches to its left variant and
        // x becomes 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0.6f, floatButton.getAlpha(), 0.001f);
        assertEquals(drawable("ls_float_logo_left"), logo(floatButton));
        assertEquals(0, ((WindowManager.LayoutParams) floatButton.getLayoutParams()).x);

        // a short sideways drag within the button moves it and opens nothing
        shadowOf(app()).clearNextStartedActivities();
        touch(floatButton, MotionEvent.ACTION_DOWN, 5, 10);
        touch(floatButton, MotionEvent.ACTION_MOVE, 35, 12);
        touch(floatButton, MotionEvent.ACTION_UP, 35, 12);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app()).getNextStartedActivity());

        QWGame.switchAccount(game);
        assertTrue(windows().isEmpty());
        game.sendBroadcast(new Intent("action_show_float_view"));
        Flow.waitUntil(() -> windows().size() == 1);
        // The check reads the earlier floatButton reference, so it expects the same view to be
        // added back.
        assertEquals(drawable("ls_float_logo"), logo(floatButton));
        game.sendBroadcast(new Intent("action_hide_float_view"));
        Flow.waitUntil(() -> windows().isEmpty());

        QWGame.onDestroy(game);
        game.sendBroadcast(new Intent("action_show_float_view"));
        ShadowLooper.idleMainLooper();
        assertTrue(windows().isEmpty());
        // After onDestroy no receiver for the show action remains, so the broadcast adds no
        // window.
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("action_show_float_view")));
    }
}
