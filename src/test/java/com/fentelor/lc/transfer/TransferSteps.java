/*
 * Test helpers that run the app under Robolectric against the stubserver backend. Setup writes
 * straight into backend.state, always while holding its monitor. Screen steps find a view by id or
 * by its shown text, assert that it is visible and enabled, click or type, and then call
 * advance(0). Waits for toasts, dialogs and captchas go through waitUntil, with a predicate over
 * Robolectric's shadows or the backend's sessions. toastSays clears the recorded toasts after a
 * match, so each call needs a toast of its own, and post reaches a served page over plain HTTP, as
 * a browser form would.
 */
package com.fentelor.lc.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentelor.lc.testing.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.Session;
import stubserver.State;

/** What the transfer, redeem and signing tests share: orders held, taps, toasts, dialogs, captchas. */
abstract class TransferSteps extends AppTest {

    /** A paid order of the product, placed so many days ago (interest runs from the day after). */
    static State.Order holds(State.User user, String productId, double amount, int daysAgo) {
        // The number from nextId() and the add to orders happen under one lock on backend.state,
        // the same monitor captchaOf holds while it reads sessions.
        synchronized (backend.state) {
            State.Order o = new State.Order();
            o.orderNo = "T" + backend.state.nextId();
            o.user = user;
            o.product = backend.state.products.get(productId);
            o.amount = amount;
            o.status = "1";
            // Stored as text in yyyy-MM-dd HH:mm:ss form; daysAgo 2 gives the current clock time
            // two days back, and 0 gives now.
            o.time = LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            backend.state.orders.add(o);
            return o;
        }
    }

    /** A tap: only on a shown, enabled view. */
    static void tap(View view) {
        // performClick runs the click listener even on a hidden or disabled view, so these checks
        // make such a tap fail the test instead of reaching code a user could not trigger.
        assertEquals("visibility of " + view, View.VISIBLE, view.getVisibility());
        assertTrue(view + " is disabled", view.isEnabled());
        view.performClick();
        advance(0);
    }

    static void tap(View root, int id) {
        tap(find(root, id));
    }

    /** Taps the shown view whose text this is. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        // On failure, texts(root) shows what the screen held instead.
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        tap(view);
    }

    /** Taps the button in the list row that shows the text. */
    static void tapInRow(View root, String rowText, int buttonId) {
        View view = withText(root, rowText);
        assertNotNull("no row \"" + rowText + "\" in " + texts(root), view);
        // The text must lie inside a list row. The loop stops at the view whose parent is the
        // AdapterView, which is the row, so find searches only that row and not the first button
        // with this id in the whole list.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        tap(view, buttonId);
    }

    static void type(View root, int id, String text) {
        TextView field = find(root, id);
        // Focus moves to the field before its text changes, the order a user's typing produces.
        field.requestFocus();
        field.setText(text);
        advance(0);
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * T is whatever type the caller assigns the result to, so a view of another class fails with
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        // Names the missing id by its resource entry name rather than its number.
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        return (T) view;
    }

    /** Waits for a toast with this text; the next wait needs a toast shown after it. */
    static void toastSays(String text) {
        try {
            // waitUntil's own failure is replaced by one that gives the latest toast text.
            waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + "; the last: " + ShadowToast.getTextOfLatestToast());
        }
        // Forgets every toast shown so far, so a second toastSays with the same text needs a new
        // toast and cannot match this one again.
        ShadowToast.reset();
    }

    /** Taps the button of the dialog shown last. */
    static void answer(String button) {
        waitUntil("a dialog with " + button, () -> dialogSays(button));
        // The button is found by its text in the dialog's decor view and goes through tap, so it
        // must be shown and enabled.
        tap(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Whether the dialog shown last says this. */
    static boolean dialogSays(String text) {
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // False before any dialog and once the latest one is dismissed; the text may be anywhere
        // in the dialog, whether in the title, the message or a button.
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The image captcha last drawn for the user's session: what the user reads off the screen. */
    static String captchaOf(State.User user) {
        synchronized (backend.state) {
            // The first session of this user that has a captcha is returned; with several such
            // sessions, the order of sessions.values() decides which.
            for (Session session : backend.state.sessions.values()) {
                if (session.user == user && session.captcha != null) {
                    return session.captcha;
                }
            }
        }
        return null;
    }

    static String captchaShown(State.User user) {
        // Waits until some session of the user holds a captcha, then reads it again under the
        // lock.
        waitUntil("the captcha", () -> captchaOf(user) != null);
        return captchaOf(user);
    }

    /** A code that is not the one sent. */
    static String wrong(String code) {
        // The result always differs from code: "123456" gives "000000", and "000000" gives
        // "111111".
        return code.equals("000000") ? "111111" : "000000";
    }

    /** What a browser sends when the page's form is filled in and its button pressed. */
    static String post(String url, String form) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
            // With output enabled, HttpURLConnection sends a POST; the form goes out as its UTF-8
            // bytes.
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws an IOException for an error status such as 404 or 500, so a
            // rejected form fails the test with an AssertionError.
            try (InputStream in = post.getInputStream()) {
                in.transferTo(body);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean started(android.app.Activity from, Class<?> screen) {
        // Peeks without removing, so a later call still sees the same next intent; the match is by
        // the started component's class name.
        android.content.Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }
}
