/*
 * Exercises MainActivity after Launcher's launch: switching the four tabs, the maintenance banner
 * at each resume, the update dialog for a higher server version, and the account tab's two bag
 * prompts. Tests edit the backend's seed entries or user state before launching, because the
 * screen reads them through requests, and put shared values back afterwards. The helpers tap a tab
 * and let 100 ms pass, find the update dialog that is showing by its text, and return the single
 * visible fragment in the content container.
 */
package com.fentelor.lc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.HomeFragment;
import com.fentelor.lc.fragment.MoreInfoFragment;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.fragment.UserInfoFragment;
import com.fentelor.lc.home.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.State;

/** Job 2: the main screen's tabs, the maintenance banner, the update offer and the bag prompts. */
public class MainScreenTest extends Launcher {

    @Test
    public void theFourTabsSwitchAndNoUpdateIsOfferedForTheSameVersion() {
        MainActivity main = launchToHome();
        // With the seed's version left unchanged, no dialog carrying the offer's text is shown.
        assertNull(updateOffer());
        assertFalse(shown(main, R.id.id_server_status_layout));

        tab(main, R.id.radio1);
        assertEquals(ProduceFragment.class, visibleTab(main));
        tab(main, R.id.radio2);
        assertEquals(UserInfoFragment.class, visibleTab(main));
        tab(main, R.id.radio3);
        assertEquals(MoreInfoFragment.class, visibleTab(main));
        assertNotNull(withText(content(main), main.getString(R.string.more_about_us)));
        tab(main, R.id.radio0);
        assertEquals(HomeFragment.class, visibleTab(main));
        assertNotNull(withText(content(main), "汇盈4期"));
    }

    @Test
    public void theMaintenanceBannerFollowsTheServerAtEachResume() {
        Map<String, Object> maintenance = home("maintenance");
        // Set before launch so the first request reports maintenance; it is put back to "0" below
        // before the test ends.
        maintenance.put("status", "1");
        ActivityController<MainActivity> main = launchToMain();
        waitUntil("the maintenance banner", () -> shown(main.get(), R.id.id_server_status_layout));
        assertEquals(maintenance.get("message"),
                ((TextView) main.get().findViewById(R.id.id_server_content)).getText().toString());

        maintenance.put("status", "0");
        // A pause and resume alone must fetch the status again, since nothing else in the test
        // asks for it.
        main.pause().resume();
        waitUntil("the banner gone", () -> !shown(main.get(), R.id.id_server_status_layout));
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        Map<String, Object> version = home("appVersion");
        // A version of 2 against the seed's 1 makes the server newer, and finally puts 1 back for
        // later tests.
        version.put("version", 2);
        try {
            launchToHome();
            waitUntil("the update offer", () -> updateOffer() != null);
            Dialog offer = updateOffer();
            // Tapping the button that puts the update off must dismiss the dialog.
            withText(offer.getWindow().getDecorView(), "以后再说").performClick();
            assertFalse(offer.isShowing());
        } finally {
            version.put("version", 1);
        }
    }

    /** The bags pop on the account tab and open once each; a second open is refused. */
    @Test
    public void theBagPromptsOpenOnceForALoggedInUser() {
        State.User user = loggedIn("13800000001", "pass1234");
        MainActivity main = launchToHome();
        tab(main, R.id.radio2);
        waitUntil("the bags", () -> shown(main, R.id.id_lucky_bag_layout) && shown(main, R.id.open_new_year_bag));

        main.findViewById(R.id.open_new_year_bag).performClick();
        // The hint for an already opened bag stays hidden on the bag's first open.
        assertFalse(shown(main, R.id.id_opened_hint_tv));
        waitUntil("the award", () -> shown(main, R.id.id_award_tv) && text(main, R.id.id_award_tv).length() > 0);
        // The amount and unit views are joined, and the backend user's beans must also have
        // reached 88.
        assertEquals("88 金豆", text(main, R.id.id_award_tv) + text(main, R.id.id_unit_tv));
        assertEquals(88, user.beans);
        main.findViewById(R.id.close_new_year_bag).performClick();
        assertFalse(shown(main, R.id.id_new_year_bag_layout));

        // Two quick taps: the server gives the bag's coupon once.
        main.findViewById(R.id.id_lucky_bag_layout).performClick();
        // The second tap comes before any answer arrives, and the user still gets exactly one
        // coupon, worth 5.
        main.findViewById(R.id.lucky_bag_level_img).performClick();
        // Each check advances the clock 100 ms, so the 3 s close delay passes within the wait.
        waitUntil("the bag opened and closed 3 s later", () -> {
            advance(100);
            return !shown(main, R.id.id_lucky_bag_layout);
        });
        assertEquals(1, user.coupons.size());
        assertEquals(5.0, user.coupons.get(0).value, 0);

        // Leaving the account tab and coming back must not show either bag again once both have
        // been opened.
        tab(main, R.id.radio0);
        tab(main, R.id.radio2);
        advance(1000);
        requestsAnswered(); // what it asked for, if anything, is answered
        assertFalse(shown(main, R.id.id_lucky_bag_layout));
        assertFalse(shown(main, R.id.id_new_year_bag_layout));
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        advance(100);
    }

    private static Dialog updateOffer() {
        // Dialogs that were shown stay in this list after they close, so isShowing is checked as
        // well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), "发现新版本，是否立即更新？") != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Class<?> visibleTab(MainActivity main) {
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the R.id.content container count, and finding a second visible one
            // fails the test.
            if (f.isVisible() && f.getId() == R.id.content) {
                assertNull("two tabs shown", visible);
                visible = f.getClass();
            }
        }
        return visible;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
