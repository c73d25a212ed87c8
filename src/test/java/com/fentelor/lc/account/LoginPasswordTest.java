/*
 * Drives the password screens end to end against the stub backend. Each test seeds a user or logs
 * one in under its own phone number, fills the screens through the shared step helpers, and checks
 * the outcome by logging in again through loginReply rather than by reading the backend's user
 * record. resetScreen takes the forgot-password flow up to the point where an SMS code has gone
 * out. The reset tests then only type that code and submit. The code is read from backend.sms
 * after the "SMS sent" wait, because before it the outbox may not hold one yet.
 */
package com.fentelor.lc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.application.JptApplication;

import org.junit.Test;

/** Job 6: reset the login password by SMS from the login screen, change it from the security screen. */
public class LoginPasswordTest extends AccountSteps {

    /**
     * A login counts as accepted only when the raw reply text contains SUCCESS; any other reply,
     * an error message included, counts as refused.
     */
    private static boolean logsIn(String phone, String password) {
        return loginReply(phone, password).contains("SUCCESS");
    }

    /** The reset screen as the login screen's "forgot password" opens it, filled up to the SMS code. */
    private static UserInfo_UserCount_Detail_Activity resetScreen(String phone, String newPassword) {
        LoginActivity login = start(LoginActivity.class);
        // The reset screen is reached through the login screen's forgot-password link, so the
        // route tested is the one a user takes.
        login.findViewById(R.id.forget_password).performClick();
        UserInfo_UserCount_Detail_Activity reset = follow(login, UserInfo_UserCount_Detail_Activity.class);
        type(reset.findViewById(R.id.phoneNo), phone);
        type(reset.findViewById(R.id.password), newPassword);
        // The captcha typed is whatever captchaShown reports for the image on screen, so a wrong
        // image code cannot be what stops the SMS.
        type(reset.findViewById(R.id.request_code), captchaShown());
        reset.findViewById(R.id.smsauth_Btn).performClick();
        // Returns only after the sent toast, which is why callers can read the outbox straight
        // away.
        waitUntil("SMS sent", () -> "已发送".equals(lastToast()));
        return reset;
    }

    @Test
    public void resetBySmsThenTheNewPasswordLogsIn() {
        // The seed is added while holding backend.state's monitor, so it cannot interleave with
        // other code that synchronizes on the same object.
        synchronized (backend.state) {
            backend.state.addUser("13800000021", "old12345");
        }
        UserInfo_UserCount_Detail_Activity reset = resetScreen("13800000021", "new12345");
        // The code typed is the last one the outbox holds for this phone, the one resetScreen's
        // request made it send.
        type(reset.findViewById(R.id.authcode), backend.sms.lastCode("13800000021"));
        reset.findViewById(R.id.next_step).performClick();
        // The screen closing itself is the sign the reset was accepted.
        waitUntil("reset", reset::isFinishing);
        assertEquals("修改成功", lastToast());
        // The new password must work and the old one must fail, so a reset that kept both would
        // not pass.
        assertTrue(logsIn("13800000021", "new12345"));
        assertFalse(logsIn("13800000021", "old12345"));
    }

    @Test
    public void aWrongSmsCodeResetsNothing() {
        synchronized (backend.state) {
            backend.state.addUser("13800000022", "old12345");
        }
        UserInfo_UserCount_Detail_Activity reset = resetScreen("13800000022", "new12345");
        String sent = backend.sms.lastCode("13800000022");
        // The wrong code is derived from the sent one so it can never match: if the outbox holds
        // 000000, 111111 is typed, otherwise 000000.
        type(reset.findViewById(R.id.authcode), sent.equals("000000") ? "111111" : "000000");
        reset.findViewById(R.id.next_step).performClick();
        waitUntil("refusal", () -> "短信验证码错误".equals(lastToast()));
        // The screen stays open after the refusal, and the old password still logs in, so nothing
        // was changed.
        assertFalse(reset.isFinishing());
        assertTrue(logsIn("13800000022", "old12345"));
    }

    @Test
    public void changeWhenLoggedInFromTheSecurityScreen() {
        // The extras give the security screen the phone and an account-state string, which it
        // reads from its intent.
        loggedIn("13800000023", "old12345");
        SafeCenterActivity safe = start(SafeCenterActivity.class, new Intent(JptApplication.ctx(), SafeCenterActivity.class)
                .putExtra("user_phone", "13800000023").putExtra("user_auth", "未开户"));
        safe.findViewById(R.id.id_change_user_passwd_layout).performClick();
        UserInfo_UserCount_Detail_Activity change = follow(safe, UserInfo_UserCount_Detail_Activity.class);
        // The phone appears masked to its first three and last four digits, so waiting for that
        // text also waits for whatever fills it.
        waitUntil("phone shown", () -> texts(content(change)).contains("138****0023"));

        // A wrong old password is refused first, with the toast waited for because the refusal
        // comes back from the server.
        type(change.findViewById(R.id.edit_psw), "notmine1");
        type(change.findViewById(R.id.edit_psw_new), "new12345");
        change.findViewById(R.id.change_pwd_btn).performClick();
        waitUntil("refusal", () -> "原登录密码错误".equals(lastToast()));

        type(change.findViewById(R.id.edit_psw), "old12345");
        // "short" has five characters, one under the minimum of six; the toast is asserted with no
        // wait, so it must already be shown when the click returns.
        type(change.findViewById(R.id.edit_psw_new), "short");
        change.findViewById(R.id.change_pwd_btn).performClick();
        assertEquals("新密码须为6～16位", lastToast());

        // The old password typed earlier is still in its field, so only the new one is retyped.
        type(change.findViewById(R.id.edit_psw_new), "new12345");
        change.findViewById(R.id.change_pwd_btn).performClick();
        waitUntil("changed", change::isFinishing);
        assertTrue(logsIn("13800000023", "new12345"));
        assertFalse(logsIn("13800000023", "old12345"));
    }

    /** The code-first reset screen as its host opens it by key 7 (nothing in the app asks for it). */
    @Test
    public void resetScreenWithAResentCode() {
        synchronized (backend.state) {
            backend.state.addUser("13800000024", "old12345");
        }
        // The screen is opened directly by its key and phone extra, so no captcha or earlier SMS
        // precedes it.
        UserInfo_UserCount_Detail_Activity reset = start(UserInfo_UserCount_Detail_Activity.class,
                new Intent(JptApplication.ctx(), UserInfo_UserCount_Detail_Activity.class)
                        .putExtra("key", UserInfo_UserCount_Detail_Activity.RESET_PSW_STEP2)
                        .putExtra("phone", "13800000024"));
        // Nothing was sent before this click, so the wait holds until the outbox has a code for
        // this phone.
        reset.findViewById(R.id.smsauth_Btn).performClick();
        waitUntil("code resent", () -> backend.sms.lastCode("13800000024") != null);
        type(reset.findViewById(R.id.auth_code), backend.sms.lastCode("13800000024"));
        type(reset.findViewById(R.id.edit_psw_new), "new12345");
        reset.findViewById(R.id.change_pwd_btn).performClick();
        waitUntil("reset", reset::isFinishing);
        // Only the new password is checked here; the old one is not tried.
        assertTrue(logsIn("13800000024", "new12345"));
    }
}
