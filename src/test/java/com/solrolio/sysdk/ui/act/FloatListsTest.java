/*
 * Tests the list pages inside the floating home screen. My gifts shows codes and copies them. The
 * gift list pages, claims, takes a used code ("tao") or opens a QQ group, and opens a detail page.
 * It also shows an empty state, an error state and a retry. News switches categories, loads more
 * pages and opens an article, and its empty state blocks taps on rows behind it. The helper rows
 * waits for rows to appear and dragToRest triggers loading of the next page. claim takes a gift
 * through ClientAPI for the session's user, so the screens later find a claimed code.
 */
package com.solrolio.sysdk.ui.act;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.find;
import static com.solrolio.sysdk.Flow.tap;
import static com.solrolio.sysdk.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.GetGiftBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.account.GiftDetailFragment;
import com.solrolio.sysdk.ui.account2.AccountFragment;
import com.solrolio.sysdk.ui.account2.BackButtonFragment;
import com.solrolio.sysdk.ui.account2.GiftListFragment;
import com.solrolio.sysdk.ui.account2.MineGiftEntryFragment;
import com.solrolio.sysdk.ui.account2.MineGiftFragment;
import com.solrolio.sysdk.ui.account2.NewsFragment;
import com.solrolio.sysdk.ui.dialog.GiftSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class FloatListsTest extends ScreenTest {



    /**
     * The list's rows once it holds count of them.
     */
    private static RecyclerView rows(View page, int count) throws Exception {
        // Polls with the main looper idled for 20 ms each round, so adapter updates and layout run
        // between checks.
        RecyclerView list = find(page, "recyclerView");
        Flow.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Both counts are required, because the adapter can already hold the items before the
            // RecyclerView has laid out their row views.
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return list;
    }

    /**
     * The player's drag of the list comes to rest: the next page is asked for.
     */
    private static void dragToRest(RecyclerView list) throws Exception {
        // setScrollState is private, so it is called through reflection; moving from dragging to
        // idle fires the scroll-state change the list uses to ask for the next page.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String claim(String giftId) throws Exception {
        StandIn.Reply<GetGiftBean> claimed = new StandIn.Reply<>();
        ClientAPI.getGift(app(), giftId, claimed);
        // Returns the code the backend issued for the claim, so the screens can be checked against
        // it.
        return claimed.await().getData().getCode();
    }

    @Test
    public void myGiftsShowTheCodesCopyThemAndOpenTheDetail() throws Exception {
        LSFloatHomeActivity home = home("qw930001");
        String code = claim("101");
        tap(page(home, AccountFragment.class), "tv_mine_gift");
        View mine = page(home, MineGiftFragment.class);
        // My gifts has pull-to-refresh turned off.
        assertFalse(Flow.<SwipeRefreshLayout>find(mine, "refreshLayout").isEnabled());
        View row = rows(mine, 1).getChildAt(0);
        Spanned label = (Spanned) Flow.<TextView>find(row, "tv_content").getText();
        assertEquals("礼包码：" + code, label.toString());
        // The label starts with a four-character prefix, so the colour span must begin at index 4,
        // where the code starts.
        assertEquals(label.toString().indexOf(code), label.getSpanStart(label.getSpans(0, label.length(), ForegroundColorSpan.class)[0]));
        tap(row, "button");
        assertEquals(code, clipboard());

        tap(row);
        View detail = page(home, GiftDetailFragment.class);
        assertEquals("礼包码：" + code, text(detail, "tv_key"));
        Flow.waitUntil(() -> text(detail, "tv_name").equals("新手礼包"));
        tap(detail, "iv_back");
        tap(page(home, MineGiftFragment.class), "iv_back");
        page(home, AccountFragment.class);
    }

    @Test
    public void giftListPagesClaimsTaosAndOpensDetails() throws Exception {
        // Another user claims gift 102 first, so for qw930002 that row offers "tao", which hands
        // out the code already taken.
        UserInfo other = Flow.registered("qw930009", "pw");
        UserSession.getInstance().setUserInfo(other);
        String taken = claim("102");
        LSFloatHomeActivity home = home("qw930002");
        tap(home, "fl_gift");
        View gifts = page(home, GiftListFragment.class);
        RecyclerView list = rows(gifts, 2);
        Button claimButton = find(list.getChildAt(0), "button");
        Button taoButton = find(list.getChildAt(1), "button");
        assertEquals("领取", claimButton.getText().toString());
        assertEquals(0xFF00B4FF, claimButton.getCurrentTextColor());
        assertEquals("淘号", taoButton.getText().toString());
        assertEquals(0xFF2DB84D, taoButton.getCurrentTextColor());
        // Reaching rest after a drag loads page 2, which adds the third row with the join-group
        // button.
        dragToRest(list);
        Button qqButton = find(rows(gifts, 3).getChildAt(2), "button");
        assertEquals("加群", qqButton.getText().toString());
        assertEquals(0xFFF0443A, qqButton.getCurrentTextColor());

        tap(claimButton);
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        View content = success.getWindow().getDecorView();
        assertEquals("领取成功", text(content, "tv_title"));
        String code = text(content, "tv_content").substring("激活码：".length());
        tap(content, "btn_copy");
        assertEquals(code, clipboard());
        // Copying also dismisses the success dialog.
        assertFalse(success.isShowing());
        tap(taoButton);
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftSuccessDialog
                && ShadowDialog.getLatestDialog() != success);
        View tao = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("淘号成功，请尽快使用", text(tao, "tv_title"));
        assertEquals("激活码：" + taken, text(tao, "tv_content"));
        tap(qqButton);
        // The first QQ tap starts a view intent whose data ends with the encoded group key.
        assertTrue(Flow.nextScreen().getData().toString().endsWith("k%3DexampleAndroidKey"));
        // Robolectric now refuses to start activities that nothing can handle, so the second tap
        // takes the path where QQ is not installed.
        shadowOf(app()).checkActivities(true);
        tap(qqButton);
        assertEquals("您的手机未安装手机QQ或安装的版本不支持", Flow.lastToast());

        // pull to refresh: page 1 again
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(find(gifts, "refreshLayout"))).onRefresh();
        rows(gifts, 2);

        tap(list.getChildAt(0));
        View detail = page(home, BackButtonFragment.class);
        Flow.waitUntil(() -> text(detail, "tv_rate").equals("80%"));
        assertEquals("永久有效", text(detail, "tv_date"));
        assertEquals("领取", text(detail, "btn_get"));
        tap(detail, "iv_back");
        tap(page(home, GiftListFragment.class), "tv_sub_title");
        tap(page(home, MineGiftEntryFragment.class), "iv_back");
        page(home, GiftListFragment.class);
    }

    @Test
    public void giftListShowsEmptyAndErrorStatesAndRetries() throws Exception {
        // Game 9999 has no gifts, so the list shows the empty state and its text.
        QWGame.Init(app(), Flow.gameInfo("1", "9999"));
        LSFloatHomeActivity empty = home("qw930003");
        tap(empty, "fl_gift");
        View gifts = page(empty, GiftListFragment.class);
        Flow.waitUntil(() -> Flow.<View>find(gifts, "stateView").getVisibility() == View.VISIBLE
                && "暂无数据".equals(((TextView) Flow.<android.view.ViewGroup>find(gifts, "stateView").getChildAt(1)).getText().toString()));

        // Flow.init restores game 1001 before the backend is closed, so the next load fails
        // instead of coming back empty.
        Flow.init();
        backend.close();
        LSFloatHomeActivity broken = Flow.open(new Intent(app(), LSFloatHomeActivity.class));
        tap(broken, "fl_gift");
        View failed = page(broken, GiftListFragment.class);
        TextView message = (TextView) Flow.<android.view.ViewGroup>find(failed, "stateView").getChildAt(1);
        Flow.waitUntil(() -> "加载失败，点击重试".equals(message.getText().toString()));
        // The new backend goes into the shared field, so the one stopped after the test is the one
        // that is running.
        backend = StandIn.start();
        // Tapping the failure text reloads the list, and the state view is hidden once rows
        // arrive.
        tap(message);
        rows(failed, 2);
        assertEquals(View.GONE, find(failed, "stateView").getVisibility());
    }

    @Test
    public void newsCategoriesPageAndOpenTheArticle() throws Exception {
        LSFloatHomeActivity home = home("qw930004");
        tap(home, "fl_news");
        View news = page(home, NewsFragment.class);
        RecyclerView list = rows(news, 2);
        assertEquals("新版本上线", text(list.getChildAt(0), "tv_title"));
        // Publish times are shown as dates in yyyy-MM-dd form.
        assertTrue(text(list.getChildAt(0), "tv_time").matches("\\d{4}-\\d{2}-\\d{2}"));
        dragToRest(list);
        rows(news, 3);

        tap(news, "tv_2");
        assertTrue(find(news, "tv_2").isSelected());
        assertFalse(find(news, "tv_1").isSelected());
        Flow.waitUntil(() -> text(rows(news, 1).getChildAt(0), "tv_title").equals("限时活动开启"));
        tap(news, "tv_4");
        Flow.waitUntil(() -> text(rows(news, 1).getChildAt(0), "tv_title").equals("停服维护通知"));
        tap(news, "tv_1");
        // Going back to category 1 reloads its first page of two rows, and tapping the first row
        // opens the article screen.
        tap(rows(news, 2).getChildAt(0));

        LSNewsDetailActivity detail = Flow.openNext(LSNewsDetailActivity.class);
        Flow.waitUntil(() -> Flow.text(detail, "tv_title").equals("新版本上线"));
        assertTrue(Flow.text(detail, "tv_info").startsWith("作者：运营团队  发布时间："));
        WebView article = Flow.view(detail, "webView");
        // The article body is loaded as HTML through loadDataWithBaseURL.
        assertEquals("<p>新版本带来全新副本，掉率提升50%。</p>", shadowOf(article).getLastLoadDataWithBaseURL().data);

        // a category with none: the empty state covers the rows before it and takes their taps
        View row = rows(news, 2).getChildAt(0);
        backend.set("articles", "", "[]");
        tap(news, "tv_3");
        ViewGroup state = find(news, "stateView");
        Flow.waitUntil(() -> "暂无数据".equals(((TextView) state.getChildAt(1)).getText().toString()));
        // The state view has an opaque white background, so it hides the rows underneath.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) state.getBackground()).getColor());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        Thread.sleep(310);
        View window = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A synthetic tap on the old row's position, five pixels in from its top-left corner.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No activity starts, so the tap went to the state view and not to the row behind it.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
