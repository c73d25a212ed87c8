/*
 * Shared base of the start and home tests, run on a tall screen so the products show below the
 * header. It resets the start screens' static flags before each test and gives tests the backend
 * seed's home entries to edit in place. It also offers a launch path: launchedBefore marks the
 * first start as done, splashDone starts the splash and advances 3 s, and launchToMain sets
 * MainActivity up with the intent the splash asked for, then waits for the seeded products.
 */
package com.fentelor.lc.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentelor.lc.activity.SplashActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.testing.AppTest;
import com.fentelor.lc.version.VersionManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * Base of the start and home tests: the app launched from its splash, the seed's home data. A tall
 * screen shows the home list's products below its header.
 */
@Config(qualifiers = "w360dp-h1300dp")
public abstract class Launcher extends AppTest {

    /** Statics of the start screens that outlive a test in the shared sandbox. */
    @Before
    public void freshStartScreens() {
        // Without this reset, a flag set by one test's screens would still be set in the next test
        // and could change how its screens behave.
        Constant.isClick = false;
        Constant.isLogOut = false;
        VersionManager.bIsUpdate = false;
        VersionManager.isDownloading = false;
        MainActivity.goProductDetail = false;
        MainActivity.goUserPage = false;
    }

    /** The seed's "home" entry, which the backend reads at each request. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> home(String key) {
        // Both casts are unchecked: a missing "home" entry throws NullPointerException here, while
        // a missing key returns null and fails only where the result is used.
        return (Map<String, Object>) ((Map<String, Object>) backend.state.seed.get("home")).get(key);
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> homeList(String key) {
        return (List<Map<String, Object>>) ((Map<String, Object>) backend.state.seed.get("home")).get(key);
    }

    /** As after an earlier launch: the splash's first-start mark is already written. */
    protected static void launchedBefore() {
        // commit writes synchronously, so a splash started right after this reads false.
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE)
                .edit().putBoolean("firststart", false).commit();
    }

    /** Starts the launcher screen and lets its 3 s pass; returns it (the next screen is asked for). */
    protected static SplashActivity splashDone() {
        SplashActivity splash = start(SplashActivity.class);
        advance(3000);
        return splash;
    }

    /** A later launch that lands on the main screen, its home tab filled from the server. */
    protected static MainActivity launchToHome() {
        return launchToMain().get();
    }

    /** As launchToHome, keeping the main screen's controller (to pause and resume it). */
    protected static ActivityController<MainActivity> launchToMain() {
        launchedBefore();
        // getNextStartedActivity takes the intent the splash asked for, and MainActivity is built
        // from it as Android would.
        Intent next = shadowOf(splashDone()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start, postCreate and resume and makes it
        // visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // 汇盈4期 is a seeded product, so its row showing means the home request has been answered.
        waitUntil("the home products", () -> withText(content(main.get()), "汇盈4期") != null);
        return main;
    }

    protected static boolean shown(Activity activity, int id) {
        // isShown is false when the view or any ancestor is not visible, and an id absent from the
        // screen throws NullPointerException.
        return activity.findViewById(id).isShown();
    }
}
