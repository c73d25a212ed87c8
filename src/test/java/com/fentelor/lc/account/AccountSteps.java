/*
 * Static helpers that the account tests call on top of AppTest. They read the app's saved cookie
 * to find the matching session in the stub backend and wait for asynchronous results with
 * waitUntil. They also drive views by setting text and clicking, send requests through the app's
 * own AnsynHttpUtilsRequest, and build touch sequences for a 3 by 3 lock pattern.
 */
package com.fentelor.lc.account;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.gesture.LockPatternView;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.testing.AppTest;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Session;

/** The moves the account tests share: cookies of a fresh process, the captcha the user reads, a tap, a drawn gesture. */
abstract class AccountSteps extends AppTest {

    /** Logged in as the login screen leaves it: the session, and the phone kept as the login name. */
    static void loggedInAs(String phone, String password) {
        loggedIn(phone, password);
        // Saved in the "commen" preferences under the key "phone".
        MyConfig.putSharePre(JptApplication.ctx(), "commen", "phone", phone);
    }

    /** The server session that the app's saved cookie names, or null. */
    static Session savedSession() {
        String cookie = MyConfig.getSharePreStr(JptApplication.ctx(), "commen", "cookie");
        if (cookie == null) {
            return null;
        }
        // Cookie text such as "a=1; JSESSIONID=xyz" is split on ';', and each pair on its first
        // '=', so a value containing '=' stays whole.
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                // The sessions map is read while holding backend.state's lock.
                synchronized (backend.state) {
                    return backend.state.sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    /** What the captcha image that the screen shows reads. */
    static String captchaShown() {
        // Waits until the saved cookie names a session and that session has a captcha set.
        waitUntil("captcha", () -> savedSession() != null && savedSession().captcha != null);
        return savedSession().captcha;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** Taps the view showing the text. */
    static void tap(View root, String text) {
        TextView view = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
    }

    /** The reply to a login with these credentials, sent as the login screen sends it. */
    static String loginReply(String phone, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("password", password);
        params.put("captcha", "");
        return reply(JptApplication.ctx(), "/login.lahtml", params);
    }

    /**
     * The body of the app's request from the screen (POST with params, else GET), or the failure's
     * message (e.g. "Unauthorized").
     */
    static String reply(Context screen, String path, Map<String, String> params) {
        // A one-element array, so the anonymous callback can store the reply in a local variable
        // that the method reads afterwards.
        final String[] reply = new String[1];
        ObserverCallBack2 callback = new ObserverCallBack2() {
            @Override
            public void back(String data, int url) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, int type) {
                reply[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg, int type) {
                // On failure the message is stored in place of a body, so callers tell the two
                // cases apart by content.
                reply[0] = msg;
            }
        };
        if (params == null) {
            AnsynHttpUtilsRequest.requestByGet(screen, path, callback, 0, null, false, false);
        } else {
            AnsynHttpUtilsRequest.requestByPost(screen, path, callback, 0, params, false, false);
        }
        // Waits until either callback has stored something.
        waitUntil("reply of " + path, () -> reply[0] != null);
        return reply[0];
    }

    /** Draws a pattern through the cells (row * 3 + column) with one finger. */
    static void draw(LockPatternView view, int... cells) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 is row 1, column 2: x = width*5/6 and y = height*3/6, the centre of that cell
            // in a 3 by 3 grid.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share the DOWN time and are 20 ms apart, so the view sees one continuous
            // stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y, 0));
            if (i == cells.length - 1) {
                // The finger lifts 10 ms after the last move, at the same point, which ends the
                // pattern.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
