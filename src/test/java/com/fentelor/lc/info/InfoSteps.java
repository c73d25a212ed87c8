/*
 * Base for the information tests, built on AppTest. It resets main-screen statics before each test
 * and supplies steps that act the way a user does. tap refuses views a finger could not reach, and
 * open chains a tap with the screen that tap starts. pull sends a synthetic drag through a
 * pull-to-refresh list. rows reads the data rows back as text so they can be compared.
 */
package com.fentelor.lc.info;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.testing.AppTest;
import com.fentelor.lc.version.VersionManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The moves the information tests share: the more tab, a tap, a pulled list, a web page's address. */
abstract class InfoSteps extends AppTest {

    /** Statics of the main screen that outlive a test in the shared sandbox. */
    @Before
    public void freshMainScreen() {
        // Reset before every test, because these statics would otherwise carry over from an
        // earlier test in the same process.
        Constant.isClick = false;
        Constant.isLogOut = false;
        VersionManager.bIsUpdate = false;
        MainActivity.goProductDetail = false;
        MainActivity.goUserPage = false;
    }

    /** The main screen on its fourth tab (更多), as the user opens it. */
    static MainActivity moreTab() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.radio3).performClick();
        // The more page's views are looked up only after the tab switch has put them in the
        // window.
        waitUntil("the more tab", () -> main.findViewById(R.id.id_more_about_layout) != null);
        return main;
    }

    /** Taps a view as a finger would: only a shown, enabled one reacts. */
    static void tap(View view) {
        assertNotNull(view);
        // A hidden or disabled view fails the test here, since performClick alone would run the
        // listener in either case.
        assertTrue("not tappable: " + view, view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** Taps the row of a screen and opens the screen it asked for. */
    static <T extends Activity> T open(Activity from, int row, Class<T> next) {
        tap(from.findViewById(row));
        return follow(from, next);
    }

    /** The address the web view was last told to load. */
    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger pulling the list up from its end (or down from its top) and letting go. */
    static void pull(PullToRefreshListView list, boolean up) {
        ListView rows = list.getRefreshableView();
        if (up) {
            // An up pull loads more only from the list's end. So the last row is selected first,
            // and the clock is moved 50 ms for the selection to take effect.
            rows.setSelection(rows.getCount() - 1);
            advance(50);
        }
        // The drag starts at 80% of the height for an up pull and 20% for a down pull, and travels
        // 200 dp in pixels. On a list 1000 px tall at density 2, an up pull runs from y 800 to y
        // 400.
        float x = list.getWidth() / 2f, y0 = up ? list.getHeight() * 0.8f : list.getHeight() * 0.2f;
        float travel = (up ? -1 : 1) * 200 * list.getResources().getDisplayMetrics().density;
        // All events share one down time, so the list reads them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y0);
        // Ten moves of a tenth each, so the list sees a steady drag rather than a jump.
        for (int i = 1; i <= 10; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y0 + travel * i / 10);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y0 + travel);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Each event is returned to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** The rows a list holds now (its headers and footers left out), each row's texts joined. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // The index skips the headers at the front and the footers at the end. Each row's view is
        // built fresh from the adapter, with no recycled view.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
