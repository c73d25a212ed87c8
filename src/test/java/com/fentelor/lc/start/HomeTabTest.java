/*
 * Drives MainActivity's home tab against the backend's seeded data, reached through
 * Launcher.launchToHome. One test reads the banners, notices, themes, product rows and pop-up ad,
 * then taps rows and checks the intents they ask for. Another advances the clock to watch the
 * banner pager turn. A third edits the backend state, pulls the list down and waits for the
 * change, and the last logs a user in first and checks the sign-in icon. The helpers find a window
 * laid over the screen, tap a product row and fake a downward drag.
 */
package com.fentelor.lc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import android.support.v4.view.ViewPager;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Rrj_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import stubserver.State;

/** Job 3: the home tab from the server; pulled down it asks again; a product opens its detail. */
public class HomeTabTest extends Launcher {

    @Test
    public void theHomeTabShowsTheServersHomeAndAProductOpensItsDetail() {
        MainActivity main = launchToHome();
        View home = content(main);
        ViewGroup banner = main.findViewById(R.id.ad_view);
        // Child 0 of the banner is the pager, as the banner test reads it, and child 1 is the dot
        // row.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount()); // a dot per banner
        assertNotNull(withText(home, "关于春节期间回款安排的公告"));
        assertNotNull(withText(home, "活动专区"));
        assertNotNull(withText(home, "2")); // transfers on sale, on the 转让专区 theme
        assertTrue(shown(main, R.id.id_activities_pager)); // the server's activities
        // The ad's panel is a window of its own and not part of the activity's content, so it is
        // found through overlay. Each check advances the clock 100 ms so the ad's delay can pass.
        waitUntil("the pop-up ad", () -> {
            advance(100);
            return overlay(R.id.id_home_ad_img) != null;
        });
        for (String shown : new String[] {"汇盈4期", "9.00", "180", "60", "国有银行承兑", "汇聚1期", "定盈融6期",
                "金日成10期", "100", "元起投"}) {
            assertNotNull(shown, withText(home, shown));
        }

        // Each opened call taps one row and takes the next started intent, so every tap is checked
        // against its own intent. The 金日成 row opens a different detail activity from the other two
        // products.
        Intent detail = opened(main, "汇盈4期");
        assertEquals("P004", detail.getStringExtra("productId"));
        assertEquals(1, detail.getIntExtra("productType", 0));
        assertEquals(Product_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, opened(main, "定盈融6期").getIntExtra("productType", 0));
        assertEquals(Rrj_Product_Detail_Activity.class.getName(),
                opened(main, "金日成10期").getComponent().getClassName());
    }

    @Test
    public void theBannersPlayOnByThemselvesAndTheFirstFollowsTheLast() {
        MainActivity main = launchToHome();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        // The starting index only has to be a multiple of 3, which is the first banner, and turns
        // are counted from it.
        int first = pager.getCurrentItem();
        assertEquals(0, first % 3);
        advance(2000); // the first turn, then one every 3 s
        assertEquals(first + 1, pager.getCurrentItem());
        // Over 2000 ms plus 6000 ms more, the pager turns at 2, 5 and 8 s, which is three turns,
        // and lands on first + 3: the first banner again.
        advance(6000);
        assertEquals(0, pager.getCurrentItem() % 3); // the three banners, and the first again
        assertEquals(first + 3, pager.getCurrentItem());
    }

    @Test
    public void pullingDownShowsWhatChangedOnTheServer() {
        MainActivity main = launchToHome();
        State.Product p = backend.state.products.get("P004");
        // Both the old remaining amount and the notice list are kept so the finally block can
        // restore the shared state for later tests.
        double remain = p.remain;
        List<Map<String, Object>> notices = homeList("notices");
        synchronized (backend.state) {
            p.remain = 0;
            // Map.of gives an immutable entry. It goes in at index 0 so it is the one that
            // remove(0) takes out below.
            notices.add(0, Map.<String, Object>of("id", "N004", "title", "新增转让专区公告", "summary", ""));
        }
        try {
            pullDown(main.findViewById(R.id.id_listview));
            // remain set to 0 must show 售罄 on the row, which proves the products were fetched
            // again and not only the notices.
            waitUntil("the refreshed home", () -> withText(content(main), "新增转让专区公告") != null
                    && withText(content(main), "售罄") != null);
        } finally {
            synchronized (backend.state) {
                p.remain = remain;
                notices.remove(0);
            }
        }
    }

    /** A new account (no trade password yet) stays logged in, and today's sign-in is marked. */
    @Test
    public void aNewAccountStaysLoggedInWithTodaysSignIn() {
        // The certified flag and today's sign-in day are set before launch, so the first requests
        // already see them.
        State.User user = loggedIn("13800000041", "pass1234");
        synchronized (backend.state) {
            user.certified = true;
            user.rewards.signDays.add(State.today());
        }
        MainActivity main = launchToHome();
        requestsAnswered();
        assertTrue(Constant.isLogin);
        // getCreatedFromResId is the Robolectric shadow's record of the drawable resource the
        // background was built from.
        assertEquals(R.drawable.icon_has_signin_white,
                shadowOf(main.findViewById(R.id.id_signin_img).getBackground()).getCreatedFromResId());
    }

    /** The root of a window laid over the screen (as the home ad's panel) holding the view, or null. */
    private static View overlay(int id) {
        // Searches every window root held by the window manager, including those of dialogs and
        // popups, and returns the first one that has the view.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /** Taps the row of the named product; the screen it asked for. */
    private static Intent opened(MainActivity main, String product) {
        View row = withText(content(main), product);
        // Climbs from the text view through its parents up to the row layout that carries the
        // click.
        while (row.getId() != R.id.id_finance_item_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getNextStartedActivity also removes the intent, so the next tap reads only its own.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger drawn down over the product rows (below the header's swiping pagers). */
    private static void pullDown(View view) {
        // All events share the down time t, with move times from t+20 to t+200 ms and the lift at
        // t+300.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts three quarters of the way down the list so the drag begins on product rows, then
        // moves 200 px in ten steps of 20 px.
        int top = view.getHeight() * 3 / 4;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int dy = 20; dy <= 200; dy += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, top + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, top + 200, 0));
    }
}
