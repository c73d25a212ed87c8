/*
 * Simulates a user's hands on the device for the product tests under Robolectric: it switches
 * touch mode, fakes the active network, and drags a finger over a list with real MotionEvents
 * dispatched to the view. Finger holds one gesture's down time and origin, so its events form a
 * single down, move, up (or cancel) sequence; pull wraps that into one stroke. The other helpers
 * read back the rows a list holds, scroll it to its end, find a visible view by the text it
 * carries, and check which activity a screen asked to start.
 */
package com.fentelor.lc.product;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.bean.ProductsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a person does with the phone in the product tests: pull lists, lose the network, tap. */
final class Phone {

    private Phone() {
    }

    /** A phone used by touch is in touch mode: lists lay out from their first (header) row. */
    static void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** No connection (null), or a connected Wi-Fi / mobile network. */
    static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type clears the active network, so connectivity checks see no connection; any
        // other type becomes a connected, available NetworkInfo of that type, for example
        // ConnectivityManager.TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A finger moved over the list by dp (down when positive) and lifted: one pull. */
    static void pull(View list, float dp) {
        // A positive dp is a pull down, which starts a quarter of the way down the view so there
        // is room to travel downward; a negative dp starts three quarters down and travels up.
        Finger finger = new Finger(list, dp > 0);
        finger.move(dp);
        finger.up();
    }

    /** A finger on a view: put down near its top (for a pull down) or its bottom. */
    static final class Finger {
        private final View view;
        /**
         * Every event of this finger shares one down time, so the view treats them as one gesture;
         * each event's own time is taken when it is sent.
         */
        private final long down = SystemClock.uptimeMillis();
        private final float x;
        private final float y0;
        private float y;

        Finger(View view, boolean nearTop) {
            this.view = view;
            x = view.getWidth() / 2f;
            // y0 is the fixed origin that every move is measured from, while y follows the finger.
            y0 = y = nearTop ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
            send(MotionEvent.ACTION_DOWN);
        }

        /** Moves to dp away from where it went down, in small steps. */
        void move(float dp) {
            // The target is measured from the down point, not from the current position: move(30)
            // then move(90) ends 90 dp from the start, not 120. At density 2 on an 800 px tall
            // view, y0 is 200 and move(30) aims at 260.
            float target = y0 + dp * view.getResources().getDisplayMetrics().density;
            float from = y;
            // Ten equal steps from the current y (200 to 260 goes in 6 px steps), so the list sees
            // a drag rather than a jump.
            for (int i = 1; i <= 10; i++) {
                y = from + (target - from) * i / 10;
                send(MotionEvent.ACTION_MOVE);
            }
        }

        void up() {
            send(MotionEvent.ACTION_UP);
        }

        void cancel() {
            send(MotionEvent.ACTION_CANCEL);
        }

        private void send(int action) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            // The event goes back to the shared pool once dispatch has returned, so it must not be
            // used after this.
            event.recycle();
        }
    }

    /** The rows a product list holds now: product titles, and the divider's text. */
    static List<String> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<String> rows = new ArrayList<String>();
        // The adapter count includes any header and footer rows; their items are neither products
        // nor strings and are skipped, so only product titles and String items such as the divider
        // text are returned, in list order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof ProductsBean.Data) {
                rows.add(((ProductsBean.Data) item).getTitle());
            } else if (item instanceof String) {
                rows.add((String) item);
            }
        }
        return rows;
    }

    /** Scrolls the list to its last row and lets it lay out. */
    static void scrollToEnd(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        // Running the main looper for 50 ms lets the layout pass for the new selection finish
        // before the caller pulls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shown view (under root) of the given class with a child showing this text. */
    static <T extends View> T holding(View root, Class<T> type, String text) {
        // A matching root still lets its children match first, so the innermost visible view of
        // the type that shows the text wins over the views around it.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE && shows(root, text)) {
            T inner = null;
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount() && inner == null; i++) {
                    inner = holding(group.getChildAt(i), type, text);
                }
            }
            return inner != null ? inner : type.cast(root);
        }
        // A root that does not match is searched child by child, in child order, and the first hit
        // is returned.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = holding(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // An invisible view hides its whole subtree, so no text under it counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text must be equal to the whole text of the view; a substring does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen the given one asked for last, which must be of the given class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity also removes the intent from the queue, so each started activity
        // is checked once; the tests' waits use peekNextStartedActivity to look without consuming
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
