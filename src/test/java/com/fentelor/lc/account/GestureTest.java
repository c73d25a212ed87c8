/*
 * Drives the gesture-lock screens under Robolectric against the stub backend. The security screen
 * opens the create screen when its switch is turned on, and the unlock screen checks drawings
 * against the stored pattern. Turning the lock off, or failing five times, asks for the login
 * password or a new login. Patterns are lists of cells 0 to 8 passed to draw; the stored password
 * "0125" is cells 0, 1, 2 and 5 written as digits. Each test logs in a different phone number so
 * sessions do not mix.
 */
package com.fentelor.lc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.gesture.CreateGesturePasswordActivity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.gesture.LockPatternView;
import com.fentelor.lc.gesture.UnlockGesturePasswordActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Session;

/** Job 7: the gesture lock set from the security screen, asked for at start, switched off with the login password. */
public class GestureTest extends AccountSteps {

    private static SafeCenterActivity safeCenter() {
        // The "user_auth" extra starts the screen with the account-not-opened status.
        return start(SafeCenterActivity.class, new Intent(JptApplication.ctx(), SafeCenterActivity.class)
                .putExtra("user_auth", "未开户"));
    }

    private static LockPatternView lockView(Activity screen, int id) {
        return (LockPatternView) screen.findViewById(id);
    }

    private static String header(UnlockGesturePasswordActivity unlock) {
        return ((TextView) unlock.findViewById(R.id.gesture_password_unlock_text)).getText().toString();
    }

    @Test
    public void aGestureSetFromTheSecurityScreenUnlocksAndAWrongOneDoesNot() {
        loggedInAs("13800000031", "pass3131");
        SafeCenterActivity safe = safeCenter();
        ((CompoundButton) safe.findViewById(R.id.gesture_passwd_btn)).setChecked(true);
        // The switch set on just above fires its listener as a tap would, which leads to the
        // create screen.
        CreateGesturePasswordActivity create = follow(safe, CreateGesturePasswordActivity.class);
        LockPatternView pad = lockView(create, R.id.gesture_password_create_lockview);
        // Top row, then middle right; the screen asks for the pattern once more.
        draw(pad, 0, 1, 2, 5);
        assertTrue(texts(content(create)).contains("请再次绘制手势密码"));
        // Differs only in the last cell, so the screen reports a mismatch.
        draw(pad, 0, 1, 2, 4);
        assertTrue(texts(content(create)).contains("与上次绘制不一致，请重新绘制"));
        advance(2000);
        draw(pad, 0, 1, 2, 5);
        // Repeating the first pattern closes the screen with RESULT_OK, and the gesture lock is
        // now required.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(GestureSettings.isNeedConfirmGesturePassword());

        UnlockGesturePasswordActivity unlock = start(UnlockGesturePasswordActivity.class);
        // The welcome text shows the phone number with its middle four digits masked.
        waitUntil("welcome", () -> texts(content(unlock)).contains("欢迎回来，138****0031"));
        LockPatternView lock = lockView(unlock, R.id.gesture_password_unlock_lockview);
        // Left column, then bottom middle: one wrong try leaves four more.
        draw(lock, 0, 3, 6, 7);
        assertEquals("手势密码错误，还可以再输入4次", header(unlock));
        assertFalse(unlock.isFinishing());
        advance(2000);
        draw(lock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        // The right pattern opens the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTraceSwitchHidesTheTraceAndSwitchingOffNeedsTheLoginPassword() {
        loggedInAs("13800000032", "pass3232");
        // The lock is set up directly instead of through the create screen.
        GestureSettings.setGesturePassword("0125");
        GestureSettings.setUseGesture(true);
        SafeCenterActivity safe = safeCenter();
        assertEquals(View.VISIBLE, safe.findViewById(R.id.display_gesture_pw).getVisibility());
        ((CompoundButton) safe.findViewById(R.id.display_gesture_passwd_btn)).setChecked(false);
        // With the trace switch set off just above, a new unlock screen's lock view is in stealth
        // mode, checked through its private mInStealthMode field.
        UnlockGesturePasswordActivity unlock = start(UnlockGesturePasswordActivity.class);
        assertTrue("no trace drawn", (Boolean) ReflectionHelpers.getField(
                lockView(unlock, R.id.gesture_password_unlock_lockview), "mInStealthMode"));

        ((CompoundButton) safe.findViewById(R.id.gesture_passwd_btn)).setChecked(false);
        // Switching the lock off just above shows a popup asking for the login password, fetched
        // here as the application's latest popup.
        PopupWindow popup = shadowOf(safe.getApplication()).getLatestPopupWindow();
        assertTrue("the login password is asked", popup.isShowing());
        type(popup.getContentView().findViewById(R.id.password_input_area), "pass0000");
        popup.getContentView().findViewById(R.id.ok).performClick();
        // A wrong password gives a toast and leaves the lock on.
        waitUntil("refusal", () -> "登录密码错误".equals(lastToast()));
        assertTrue(GestureSettings.isNeedConfirmGesturePassword());

        // The same popup is used again for the right password.
        type(popup.getContentView().findViewById(R.id.password_input_area), "pass3232");
        popup.getContentView().findViewById(R.id.ok).performClick();
        waitUntil("switched off", () -> !popup.isShowing());
        // The lock is off, its stored pattern is gone and the trace option is hidden.
        assertFalse(GestureSettings.isUseGesture());
        assertNull(GestureSettings.getGesturePassword());
        assertEquals(View.GONE, safe.findViewById(R.id.display_gesture_pw).getVisibility());
    }

    @Test
    public void fiveWrongPatternsThenLogInAgainEndsTheSession() {
        loggedInAs("13800000033", "pass3333");
        // Saved before the failures so the server side can be checked after logout.
        Session session = savedSession();
        GestureSettings.setGesturePassword("0125");
        GestureSettings.setUseGesture(true);
        UnlockGesturePasswordActivity unlock = start(UnlockGesturePasswordActivity.class);
        waitUntil("welcome", () -> texts(content(unlock)).contains("欢迎回来，138****0033"));
        LockPatternView lock = lockView(unlock, R.id.gesture_password_unlock_lockview);
        // Three cells are fewer than the required four, and the countdown below still starts at
        // four.
        draw(lock, 0, 1, 2);
        assertEquals("too short: not counted", "至少连接4个点，请重新绘制", header(unlock));
        for (int i = 4; i >= 1; i--) {
            advance(2000);
            // Bottom row, then middle right, wrong each time: the header counts down 4, 3, 2, 1.
            draw(lock, 6, 7, 8, 5);
            assertEquals("手势密码错误，还可以再输入" + i + "次", header(unlock));
        }
        advance(2000);
        // The fifth wrong try opens a dialog, and its login button starts the logout.
        draw(lock, 6, 7, 8, 5);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.login).performClick();

        // Logout ends with LoginActivity started for a result.
        waitUntil("logged out", () -> shadowOf(unlock).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The server session has no user, the app's login flag and gesture lock are off, and the
        // saved cookie is removed.
        assertNull("the server ended the session", session.user);
        assertFalse(Constant.isLogin);
        assertFalse(GestureSettings.isUseGesture());
        assertNull(MyConfig.getSharePreStr(unlock, "commen", "cookie"));
    }
}
