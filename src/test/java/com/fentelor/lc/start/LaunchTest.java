/*
 * Checks the splash screen's launch flow on the clock that the helpers advance. On the first
 * launch the splash shows the server's ad, lets the ad open its page, and then passes through the
 * guide to MainActivity. A stored gesture sends the launch to the unlock screen, and with the ad
 * entry emptied the splash still moves on. Each test sets its state before the splash starts,
 * because the splash picks its next screen from that state.
 */
package com.fentelor.lc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.GuideActivity;
import com.fentelor.lc.activity.SplashActivity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.gesture.UnlockGesturePasswordActivity;
import com.fentelor.lc.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Job 1: the splash shows the server's ad for 3 s, then the guide (first launch), unlock or main. */
public class LaunchTest extends Launcher {

    @Test
    public void firstLaunchShowsTheAdThenTheGuideThenTheMainScreen() {
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = launch.get();
        // Waits for the ad image to arrive; the check below also requires it to have been given a
        // positive height.
        waitUntil("the start-page ad", () -> splash.adImage.getDrawable() != null);
        assertTrue(splash.adImage.getLayoutParams().height > 0);
        // At 2900 ms, 100 ms short of the 3 s, no next screen may have been started yet.
        advance(2900);
        assertNull("left before its 3 s", shadowOf(splash).peekNextStartedActivity());

        // The ad opens its page, which holds the splash until the user comes back.
        splash.adImage.performClick();
        assertEquals("https://m.finance.example/activity/spring.html",
                shadowOf(splash).getNextStartedActivity().getStringExtra("webview_share_url"));
        advance(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Coming back from the page walks the splash through its lifecycle back to resumed, and
        // only then, 10 ms later, does it start the guide.
        launch.pause().stop().restart().start().resume();
        advance(10);

        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guidePages);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.id_enter_layout).performClick(); // the row around 进入
        follow(guide, MainActivity.class);

        // The first launch above has written the first-start mark, so this second launch goes
        // straight to main.
        follow(splashDone(), MainActivity.class);
    }

    @Test
    public void withAGestureSetTheLaunchAsksForIt() {
        launchedBefore();
        // Both are stored before the splash starts, because the splash reads them to choose the
        // unlock screen.
        GestureSettings.setGesturePassword("01258");
        GestureSettings.setUseGesture(true);
        follow(splashDone(), UnlockGesturePasswordActivity.class);
    }

    /** No ad on the server: the splash stays blank and still moves on after 3 s. */
    @Test
    public void withoutAnAdTheSplashStillMovesOn() {
        Map<String, Object> ad = home("startPage");
        // The seed map is emptied in place, because the backend reads it at each request, and
        // refilled from the copy in finally for later tests.
        Map<String, Object> kept = new java.util.HashMap<String, Object>(ad);
        ad.clear();
        try {
            launchedBefore();
            SplashActivity splash = start(SplashActivity.class);
            requestsAnswered();
            assertNull(splash.adImage.getDrawable());
            // Without an image no click listener is set either, so a tap opens nothing.
            assertFalse(splash.adImage.hasOnClickListeners());
            advance(3000);
            follow(splash, MainActivity.class);
        } finally {
            ad.putAll(kept);
        }
    }
}
