/*
 * Shared helpers for the money tests. Each one acts as a person would and asserts along the way,
 * so a failing step names the view or toast it missed. Before each test the gateway is set to
 * refuse payment, and after it the bound-card static is reset. certified and idNumber write a
 * user's real-name and card data straight into backend.state while holding its lock.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The moves of the money screens' tests: tap what a person can tap, type, read the toast. */
abstract class MoneyTest extends AppTest {

    /** The bank and depository stand-in starts each test unpaid and unauthorised. */
    @Before
    public void gatewayRefuses() {
        backend.gateway.setPaying(false);
    }

    /** The app keeps whether a card is bound in a static; a card bound here stays in this test. */
    @After
    public void forgetTheBoundCard() {
        JptApplication.setIfBoundCard(false);
    }

    /** A tap: only on a shown, enabled, clickable view. */
    static void tap(View view) {
        // Only the view's own visibility is checked, not the visibility of its parents.
        assertEquals("visibility of " + name(view), View.VISIBLE, view.getVisibility());
        assertTrue(name(view) + " is disabled", view.isEnabled() && view.isClickable());
        view.performClick();
        // Every tap is followed by advance(0), as type is, before the next check runs.
        advance(0);
    }

    static void tap(View root, int id) {
        tap(find(root, id));
    }

    static void type(View root, int id, String text) {
        ((TextView) find(root, id)).setText(text);
        advance(0);
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        // getResourceEntryName needs a real resource id, and it lets the message name the missing
        // view by its entry name.
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    /** Waits for the toast with this text. */
    static void toastSays(String text) {
        try {
            waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The error is rethrown with the latest toast's text, so the failure shows what was
            // shown instead.
            throw new AssertionError("no toast " + text + "; the last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A user whose depository account is open with a card, as /realname-auth leaves it. */
    static State.User certified(State.User user, String cardNo) {
        // The state is written under the same lock on backend.state that the other helpers take.
        synchronized (backend.state) {
            user.realName = "张三";
            // user.id must parse as an int, and padded to seven digits it completes the 17 digits;
            // for example, id 1 gives 36010219850000001.
            user.idNo = idNumber("3601021985" + String.format("%07d", Integer.parseInt(user.id)));
            user.certified = true;
            user.certificationPhone = user.phone;
            user.card = new State.BankCard();
            user.card.id = String.valueOf(backend.state.nextId());
            user.card.bankCode = "ICBC";
            user.card.bankName = "中国工商银行";
            user.card.cardNo = cardNo;
            user.card.phone = user.phone;
        }
        return user;
    }

    /** An id number of 17 digits and its check character. */
    static String idNumber(String digits) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        // Worked example: for 36010219850000001 the weighted sum is 164, and 164 % 11 = 10;
        // charAt(10) is '2', giving 360102198500000012.
        return digits + "10X98765432".charAt(sum % 11);
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString()
                : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId());
    }
}
