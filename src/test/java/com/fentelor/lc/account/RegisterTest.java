/*
 * Registers phones through RegistActivity against the stub backend, which keeps registered users
 * in backend.state.users and sent codes in backend.sms. askForCode fills the first step and asks
 * for a code. The tests then wait for the toast that reports the request before reading the code,
 * type it and submit. Finally they check both the backend's user record and the app's login flag
 * and preferences. One test checks only the screen's rules for enabling the send and register
 * buttons, and another opens step two directly through its intent extras.
 */
package com.fentelor.lc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.MyCouponsActivity;
import com.fentelor.lc.activity.RegistActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.util.MyConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.State;

/** Job 4: register a phone with the image captcha and the SMS code from the outbox. */
public class RegisterTest extends AccountSteps {

    /** Fills phone, password and the captcha shown, and asks for the SMS code. */
    private static RegistActivity askForCode(String phone) {
        // Always a fresh screen with the password pass1234, which the successful test later finds
        // stored on the user.
        RegistActivity regist = start(RegistActivity.class);
        type(regist.findViewById(R.id.username), phone);
        type(regist.findViewById(R.id.password), "pass1234");
        // The captcha typed is the one shown, so a refusal of the send can only be about the
        // phone.
        type(regist.findViewById(R.id.request_code), captchaShown());
        // Returns right after the click; callers wait for the toast that tells how the request
        // ended.
        regist.findViewById(R.id.smsauth_Btn).performClick();
        return regist;
    }

    @Test
    @Config(qualifiers = "h1300dp")
    public void registerWithTheSmsCodeAndARecommender() {
        // The recommender must already be a user, so it is seeded before the new phone registers.
        synchronized (backend.state) {
            backend.state.addUser("13800000010", "friend10");
        }
        RegistActivity regist = askForCode("13800000011");
        waitUntil("SMS sent", () -> "已发送".equals(lastToast()));
        type(regist.findViewById(R.id.authcode), backend.sms.lastCode("13800000011"));
        regist.findViewById(R.id.textView1).performClick();
        type(regist.findViewById(R.id.push_no), "13800000010");
        regist.findViewById(R.id.button1).performClick();

        waitUntil("welcome dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // The welcome text is matched whole, so any change in its amounts or wording fails the
        // test.
        assertTrue(texts(dialog).contains("28,888元体验金+588元红包已发送至您账户。"));
        State.User user = backend.state.users.get("13800000011");
        assertEquals("pass1234", user.password);
        assertEquals("13800000010", user.recommender);
        // Registering also logs in: the saved session names the new user, the static flag is set
        // and the phone is kept in the commen preferences.
        assertSame("registered and logged in", user, savedSession().user);
        assertTrue(Constant.isLogin);
        assertEquals("13800000011", MyConfig.getSharePreStr(regist, "commen", "phone"));

        // The dialog's 去开户 button opens the account screen keyed ACCOUNT_CERTIFICATION and
        // finishes the register screen.
        tap(dialog, "去开户");
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserInfo_UserCount_Detail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserInfo_UserCount_Detail_Activity.ACCOUNT_CERTIFICATION, next.getIntExtra("key", 0));
        assertTrue(regist.isFinishing());

        // The 588元 are red packets, which my coupons then list.
        MyCouponsActivity coupons = follow(start(UserInfo_Detail_Activity.class, new Intent(regist,
                UserInfo_Detail_Activity.class).putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_COUPON)),
                MyCouponsActivity.class);
        // The five amounts waited for add up to the 588 in the welcome text: 8 + 30 + 50 + 100 +
        // 400 = 588.
        waitUntil("the red packets", () -> texts(content(coupons)).containsAll(List.of("8", "30", "50", "100", "400")));
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeRegistersNothing() {
        synchronized (backend.state) {
            backend.state.addUser("13800000012", "taken12");
        }
        // A phone already registered is refused before any code goes out, so the outbox holds
        // nothing for it.
        askForCode("13800000012");
        waitUntil("refusal", () -> "该手机号已注册".equals(lastToast()));
        assertNull(backend.sms.lastCode("13800000012"));

        RegistActivity regist = askForCode("13800000013");
        waitUntil("SMS sent", () -> "已发送".equals(lastToast()));
        String sent = backend.sms.lastCode("13800000013");
        // The wrong code is derived from the sent one so it can never match: 111111 if 000000 was
        // sent, otherwise 000000.
        type(regist.findViewById(R.id.authcode), sent.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.button1).performClick();
        waitUntil("refusal", () -> "短信验证码错误".equals(lastToast()));
        // The refusal leaves no user record, no login and no welcome dialog behind.
        assertFalse(backend.state.users.containsKey("13800000013"));
        assertFalse(Constant.isLogin);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sendAndRegisterWaitForEveryFieldTheyNeed() {
        // Only the screen's own enabling rules are checked; the buttons are never clicked.
        RegistActivity regist = start(RegistActivity.class);
        View send = regist.findViewById(R.id.smsauth_Btn);
        View register = regist.findViewById(R.id.button1);
        type(regist.findViewById(R.id.username), "13800000014");
        type(regist.findViewById(R.id.password), "pass1234");
        // Send needs phone, password and captcha: with the captcha empty it is not clickable, and
        // typing "1234" makes it clickable.
        assertFalse("no captcha typed", send.isClickable());
        type(regist.findViewById(R.id.request_code), "1234");
        assertTrue(send.isClickable());
        // Five characters is one under the six-character minimum, so send turns unclickable again.
        type(regist.findViewById(R.id.password), "12345");
        assertFalse("password under 6", send.isClickable());
        type(regist.findViewById(R.id.password), "pass1234");
        // Register also waits for the SMS code; then the agreement box, ticked at the start, is
        // clicked once to untick and once more to tick again.
        assertFalse("no SMS code typed", register.isEnabled());
        type(regist.findViewById(R.id.authcode), "123456");
        assertTrue(register.isEnabled());
        regist.findViewById(R.id.checkBox1).performClick();
        assertFalse("agreement not ticked", register.isEnabled());
        regist.findViewById(R.id.checkBox1).performClick();
        assertTrue(register.isEnabled());
        // Ten digits, one short of eleven, disables register again.
        type(regist.findViewById(R.id.username), "1380000001");
        assertFalse("phone under 11 digits", register.isEnabled());
    }

    /** Step two as RegistActivity opens it by "FragmentKey" 2 (nothing in the app asks for it). */
    @Test
    public void stepTwoSendsItsOwnCodeAndRegisters() {
        // Step two gets everything step one would pass: phone, password, captcha text and an empty
        // recommender.
        Intent intent = new Intent(JptApplication.ctx(), RegistActivity.class)
                .putExtra("FragmentKey", RegistActivity.REGIST_STEP2)
                .putExtra("phone", "13800000015").putExtra("password", "pass1515")
                .putExtra("imageAuthCode", "1234").putExtra("recommender", "");
        RegistActivity regist = start(RegistActivity.class, intent);
        // Opening step two sends the code by itself, with no button pressed, so the wait holds
        // until the outbox has it.
        waitUntil("code sent", () -> backend.sms.lastCode("13800000015") != null);
        // The sent notice shows the phone masked to its first three and last four digits.
        waitUntil("sent to", () -> texts(content(regist)).contains("验证码已发送手机：138****0015，请按提示操作"));
        type(regist.findViewById(R.id.authcode), backend.sms.lastCode("13800000015"));
        regist.findViewById(R.id.registBtn).performClick();
        waitUntil("registered", regist::isFinishing);
        assertNotNull(backend.state.users.get("13800000015"));
        // After registering, step two finishes and opens the account screen next.
        assertEquals(UserInfo_UserCount_Detail_Activity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
    }
}
