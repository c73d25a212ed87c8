/*
 * Shared helpers for the reward screens' tests, built on AppTest: they open the account detail
 * screen on one page, keep an activity controller to return to, find and tap views by their text,
 * read the latest toast, give dates by day offset and drag a finger over a pull-to-refresh list.
 * Every helper that acts ends by idling the main looper, so that work posted by the screen has run
 * before the test looks at it.
 */
package com.fentelor.lc.reward;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.testing.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The reward screens' tests: how they are opened, and the few moves their lists need. */
abstract class RewardTest extends AppTest {

    /** UserInfo_Detail_Activity showing one of its pages, as the account screen opens it. */
    static Intent detail(int fragmentKey) {
        // The key picks the detail screen's page, e.g. USERINFO_SIGN for the sign-in page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        intent.putExtra("FragmentKey", fragmentKey);
        return intent;
    }

    /** Starts a screen and keeps its controller, to come back to it later. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and visible; idling the looper then runs whatever the
        // screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Back on a screen after the one it opened has closed. */
    static void returnTo(ActivityController<?> controller) {
        // Steps the activity back to resumed along the same path Android takes when a screen it
        // opened closes: pause, stop, restart, start, resume.
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the view with that id, "" while there is none. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    static void click(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            // The failure lists every text on the screen, so the message shows what was there
            // instead.
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(root));
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the row or cell of a list or grid that shows the text. */
    static void tapRow(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(root));
        }
        // Walks up from the text to the view that sits directly in the AdapterView, which is the
        // row itself, and clicks that.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * day(1) is yesterday and day(-3) is three days ahead, written as yyyy-MM-dd by
     * LocalDate.toString.
     */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** A finger drags the list down from its top (up = false) or up from its end (up = true). */
    static void pull(PullToRefreshListView list, boolean up) {
        int x = list.getWidth() / 2;
        // The drag starts 10 px inside the edge and covers 400 px; for a list 800 px high, pulling
        // up runs from 790 to 390.
        int from = up ? list.getHeight() - 10 : 10;
        int to = up ? from - 400 : from + 400;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves 10 ms apart step evenly along the drag, so move 5 of the example above is at
        // 590, and the finger lifts at 120 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(getMainLooper()).idle();
    }
}
