/*
 * Covers logging in through the login screen against the stub backend. Users are seeded through
 * user(), and the screen is filled and submitted by logIn. Results are read from three places: the
 * static Constant.isLogin flag, the backend session matched to the stored cookie (savedSession),
 * and the activity the login screen starts next. Since the flag is static, a test that logs in
 * more than once clears it by hand between attempts. Logout is checked on both sides: the cookie
 * leaves the app's preferences, the session loses its user, and a later base-info request is
 * refused as Unauthorized.
 */
package com.fentelor.lc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Session;
import stubserver.State;

/** Job 5: log in from the login screen, the session cookie kept and sent, log out from the account screen. */
public class LoginTest extends AccountSteps {

    /**
     * Adds the user under backend.state's monitor and returns the record, so a test can mark it
     * certified or invested before logging in.
     */
    private static State.User user(String phone, String password) {
        synchronized (backend.state) {
            return backend.state.addUser(phone, password);
        }
    }

    /**
     * Starts a fresh login screen from the given intent; extras such as product and proId change
     * where a successful login goes. It returns without waiting, so callers wait on isFinishing or
     * the flag.
     */
    private static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity login = start(LoginActivity.class, intent);
        type(login.findViewById(R.id.username), phone);
        type(login.findViewById(R.id.password), password);
        login.findViewById(R.id.login_action).performClick();
        return login;
    }

    private static Intent loginIntent() {
        return new Intent(JptApplication.ctx(), LoginActivity.class);
    }

    @Test
    public void logInThenLogOutFromTheAccountScreen() {
        State.User user = user("13800000051", "pass5151");
        LoginActivity login = logIn(loginIntent(), "13800000051", "pass5151");
        waitUntil("logged in", login::isFinishing);
        assertTrue(Constant.isLogin);
        // A plain login, with no product extras, opens MainActivity next.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // assertSame checks that the session for the stored cookie points at the very user object
        // seeded above, not merely a user with the same phone.
        Session session = savedSession();
        assertSame("the saved cookie names the logged-in session", user, session.user);

        // the account screen asks for the base info with that cookie
        UserInfo_Detail_Activity account = start(UserInfo_Detail_Activity.class,
                new Intent(JptApplication.ctx(), UserInfo_Detail_Activity.class)
                        .putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_USERCOUNT));
        // Waiting for the phone to reach the commen preferences shows the base-info request went
        // out with the cookie and was answered for this user.
        waitUntil("base info", () -> "13800000051".equals(
                MyConfig.getSharePreStr(account, "commen", "certificationPhone")));

        // Quitting asks for confirmation in an alert dialog, and its yes button 是 is tapped to go
        // through with it.
        account.findViewById(R.id.id_quit_login).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "是");
        waitUntil("logged out", account::isFinishing);
        assertFalse(Constant.isLogin);
        assertNull(MyConfig.getSharePreStr(account, "commen", "cookie"));
        // The session object taken before logout is checked after it, so the server must clear its
        // user, not just stop matching the cookie.
        assertNull("the server ended the session", session.user);
        assertEquals("Unauthorized", reply(account, "/self/baseinfo.lahtml", null));
    }

    @Test
    public void afterLoginForAProductTheBaseInfoRoutes() {
        State.User fresh = user("13800000052", "pass5252");
        State.User certified = user("13800000053", "pass5353");
        certified.certified = true;
        State.User invested = user("13800000054", "pass5454");
        invested.certified = true;
        invested.hasInvested = true;
        // The same intent, product 1 with proId hq1, is reused for all three users, so only each
        // user's state decides the route.
        Intent forNewcomers = loginIntent().putExtra("product", 1).putExtra("proId", "hq1");

        LoginActivity login = logIn(forNewcomers, fresh.phone, "pass5252");
        waitUntil("routed", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A user who is not certified goes to the account screen keyed ACCOUNT_CERTIFICATION, with
        // streamEndPoint 3 passed along.
        assertEquals("no account yet: open one first", UserInfo_UserCount_Detail_Activity.class.getName(),
                next.getComponent().getClassName());
        assertEquals(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION, next.getIntExtra("key", 0));
        assertEquals(3, next.getIntExtra("streamEndPoint", 0));

        // Constant.isLogin is still true from the previous login, so it is cleared before the next
        // one.
        Constant.isLogin = false;
        login = logIn(forNewcomers, certified.phone, "pass5353");
        waitUntil("routed", login::isFinishing);
        next = shadowOf(login).getNextStartedActivity();
        // A certified user who has not invested goes straight to ConfirmInvestActivity with the
        // same proId.
        assertEquals(ConfirmInvestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hq1", next.getStringExtra("proId"));

        Constant.isLogin = false;
        login = logIn(forNewcomers, invested.phone, "pass5454");
        waitUntil("routed", login::isFinishing);
        // A user who has invested gets no next activity at all; the screen only finishes.
        assertNull("not a newcomer: no newcomer product", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordsShowTheMessageThenTheCaptchaIsAsked() {
        user("13800000055", "pass5555");
        LoginActivity login = start(LoginActivity.class);
        View captchaRow = login.findViewById(R.id.img_code_layout);
        // Three wrong passwords in a row; the third refusal is told apart by the captcha row it is
        // expected to reveal.
        for (int i = 1; i <= 3; i++) {
            type(login.findViewById(R.id.password), "wrong" + i);
            type(login.findViewById(R.id.username), "13800000055");
            ShadowToast.reset(); // the same message again must be this attempt's
            login.findViewById(R.id.login_action).performClick();
            final int attempt = i;
            // For attempts one and two the wait needs both the refusal toast and a failure count
            // in the saved session equal to the attempt, e.g. 2 after the second; attempt three
            // waits only for the captcha row to become visible.
            waitUntil("refusal " + i, () -> attempt == 3 ? captchaRow.getVisibility() == View.VISIBLE
                    : "手机号或密码错误".equals(lastToast()) && savedSession() != null
                    && Integer.valueOf(attempt).equals(savedSession().values.get("loginFailures")));
        }
        // The third refusal still shows the same message as the first two.
        assertEquals("手机号或密码错误", lastToast());
        assertFalse(Constant.isLogin);

        // the right password alone is not enough now: the captcha shown must be typed
        captchaShown(); // the first image drawn, so the one after the refusal is the next
        type(login.findViewById(R.id.password), "pass5555");
        // The right password with no captcha typed is refused for the captcha, and the user stays
        // logged out.
        login.findViewById(R.id.login_action).performClick();
        waitUntil("captcha refusal", () -> "图片验证码错误".equals(lastToast()));
        assertFalse(Constant.isLogin);

        // The code is read only after the captcha refusal, then typed together with the password
        // again.
        String code = captchaShown();
        type(login.findViewById(R.id.request_code), code);
        type(login.findViewById(R.id.password), "pass5555");
        login.findViewById(R.id.login_action).performClick();
        waitUntil("logged in", () -> Constant.isLogin);
    }
}
