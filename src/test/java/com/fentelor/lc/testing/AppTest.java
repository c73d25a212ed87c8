package com.fentelor.lc.testing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.http.SingleHttp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.State;

/**
 * Base of the app's tests: a fresh backend per test class (started before any app class reads
 * its URL), and the few moves a person makes on the phone: start a screen, wait for the server,
 * read what is shown, follow the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
    }

    /** Each test starts as a fresh process would: logged out, no cookies, no main screen yet. */
    @Before
    public void freshProcess() {
        Constant.isLogin = false;
        MainActivity.FLG = false;
        ((DefaultHttpClient) SingleHttp.getInstance(RuntimeEnvironment.getApplication()).getHttpClient())
                .getCookieStore().clear();
    }

    /**
     * The answers to what a test's screens asked end within that test: one run later would land on
     * the next test's main looper (its toasts, its cookie store).
     */
    @After
    public void answersStayInTheirTest() {
        requestsAnswered();
    }

    /** Runs the main looper until the condition holds; background work runs for real. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every request the app sent (through xUtils' HttpUtils) is answered
     * and its callback has run: for a screen whose answer shows nothing, or before the next test.
     */
    protected static void requestsAnswered() {
        ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
        int[] quiet = {0};
        // Twice in a row, with every pooled thread parked: a request just handed to a pooled thread
        // is not yet counted as active, but its thread is no longer waiting for work.
        waitUntil("the app's requests answered", () -> {
            quiet[0] = http.getActiveCount() == 0 && httpThreadsParked() && shadowOf(getMainLooper()).isIdle()
                    ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        });
    }

    private static boolean httpThreadsParked() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().equals("HttpUtils") && state != Thread.State.WAITING
                    && state != Thread.State.TIMED_WAITING) {
                return false;
            }
        }
        return true;
    }

    /** Lets time pass on the main looper (delayed messages, animations). */
    protected static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A connected Wi-Fi network, or none. */
    protected static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Drags the pull-to-refresh view up (at the list's end: the next page) or down (a refresh). */
    protected static void pull(View view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * (up ? 0.8f : 0.2f);
        float step = view.getHeight() * 0.05f * (up ? -1 : 1);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    /** A user on the server, logged in through the app's own request path as the login screen does. */
    protected static State.User loggedIn(String phone, String password) {
        State.User user;
        synchronized (backend.state) {
            user = backend.state.users.get(phone);
            if (user == null) {
                user = backend.state.addUser(phone, password);
            }
        }
        final String[] code = new String[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("password", password);
        AnsynHttpUtilsRequest.requestByPost(RuntimeEnvironment.getApplication(), "/login.lahtml",
                new ObserverCallBack2() {
                    @Override
                    public void back(String data, int url) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, int type) {
                        code[0] = responseInfo.result;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg, int type) {
                        code[0] = msg;
                    }
                }, 0, params, false, false);
        waitUntil("login", () -> code[0] != null);
        if (!code[0].contains("SUCCESS")) {
            fail("login refused: " + code[0]);
        }
        Constant.isLogin = true;
        return user;
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text equals the given one. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null; // nor what a hidden layout holds (its placeholder texts)
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
