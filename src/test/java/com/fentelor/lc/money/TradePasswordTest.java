/*
 * Drives the trade-password screens against the stub backend: setting it on the depository's web
 * page after an SMS check, changing it with the old one, resetting it by SMS code, and the
 * dynamic-code screen. Robolectric's WebView runs no page, so submit reads the form out of the
 * loaded HTML and posts it as a person would, and the test hands the page's redirect to the
 * screen's WebViewClient. Each test checks user.payPassword on the server as well as what the
 * screen shows.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeDealPswSmsActivity;
import com.fentelor.lc.activity.JptVertifyCodeActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;

/** Job 16: the trade password, set on the depository's page, changed, reset by SMS code. */
public class TradePasswordTest extends MoneyTest {

    private static UserInfo_UserCount_Detail_Activity accountScreen(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_UserCount_Detail_Activity.class);
        // The key extra chooses the page the account detail screen shows, here EDIT_DEAL_PSW or
        // RESET_DEAL_PSW.
        intent.putExtra("key", key);
        return start(UserInfo_UserCount_Detail_Activity.class, intent);
    }

    /** What the page's form sends when a person fills it in and presses its button. */
    private static String submit(String page, String password, String confirm) throws IOException {
        // The form's action URL and hidden ticket are cut from the HTML by pattern; the assert
        // fails if either is missing, and the ticket is searched for only when the action was
        // found.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        Matcher ticket = Pattern.compile("name=\"ticket\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find() && ticket.find());
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // With output enabled and no method set, HttpURLConnection sends a POST.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The values go unencoded; the digits used here need no encoding.
            out.write(("ticket=" + ticket.group(1) + "&password=" + password + "&confirm=" + confirm)
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = post.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    @Test
    public void setsItOnTheDepositoryPageReachedWithTheSmsCode() throws IOException {
        State.User user = certified(loggedIn("13400000001", "secret"), "6222021234567899");
        user.certificationPhone = "13400000099";   // the code goes to the login phone the screen shows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeDealPswSmsActivity.class);
        intent.putExtra("phone", user.phone);
        ChangeDealPswSmsActivity sms = start(ChangeDealPswSmsActivity.class, intent);
        View root = content(sms);
        assertEquals("134****0001", text(root, R.id.id_phone_num));
        tap(root, R.id.smsauth_Btn);
        toastSays("已发送");
        type(root, R.id.auth_code, backend.sms.lastCode(user.phone));
        tap(root, R.id.confirm);
        waitUntil("the page screen", () -> shadowOf(sms).peekNextStartedActivity() != null);
        UserInfo_UserCount_Detail_Activity pageScreen = follow(sms, UserInfo_UserCount_Detail_Activity.class);
        assertEquals("修改交易密码", text(content(pageScreen), R.id.title_text));
        WebView web = find(content(pageScreen), R.id.webView1);
        // The page is HTML loaded as data, read back through the WebView's shadow.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;

        // A four-digit password is refused by the page's answer, and the same page and ticket are
        // used again for the next submit.
        assertTrue(submit(page, "1357", "1357").contains("交易密码须为6位数字"));
        String answer = submit(page, "135790", "135790");
        // The accepting answer redirects by a location.href script; the target URL is taken from
        // it.
        Matcher next = Pattern.compile("location.href='([^']+)'").matcher(answer);
        assertTrue(answer, next.find());
        // The page goes on to the callback, which the screen catches and closes on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        // Catching the callback closes both the page screen and the SMS screen that opened it.
        assertTrue(pageScreen.isFinishing());
        assertTrue(sms.isFinishing());
        assertEquals("135790", user.payPassword);
    }

    /** The change screen (no screen of the app opens key 2; started as its host allows). */
    @Test
    public void changesItOnlyWithTheOldOneAndSixCharacters() {
        State.User user = certified(loggedIn("13400000002", "secret"), "6222021234567800");
        user.payPassword = "246810";
        UserInfo_UserCount_Detail_Activity screen = accountScreen(UserInfo_UserCount_Detail_Activity.EDIT_DEAL_PSW);
        View root = content(screen);
        waitUntil("the phone", () -> text(root, R.id.phoneno).equals("134****0002"));
        type(root, R.id.edit_psw, "246810");
        // A five-character new password is refused before the old one is checked.
        type(root, R.id.edit_psw_new, "12345");
        tap(root, R.id.change_pwd_btn);
        toastSays("新交易密码不能少于6位");
        type(root, R.id.edit_psw, "111111");
        type(root, R.id.edit_psw_new, "123456");
        tap(root, R.id.change_pwd_btn);
        toastSays("原交易密码错误");
        // Only the old password is retyped; the new field keeps 123456 from the try before.
        type(root, R.id.edit_psw, "246810");
        tap(root, R.id.change_pwd_btn);
        waitUntil("the screen closed", screen::isFinishing);
        assertEquals("123456", user.payPassword);
    }

    @Test
    public void resetsItWithTheSmsCodeSentToThePhone() {
        State.User user = certified(loggedIn("13400000003", "secret"), "6222021234567801");
        user.payPassword = "246810";
        UserInfo_UserCount_Detail_Activity screen = accountScreen(UserInfo_UserCount_Detail_Activity.RESET_DEAL_PSW);
        View root = content(screen);
        // The screen sends the code on opening, so the test waits for it instead of tapping.
        waitUntil("the code sent", () -> backend.sms.lastCode(user.phone) != null);
        assertEquals("验证码已发送手机：134****0003，请按提示操作", text(root, R.id.sendmsg));
        String code = backend.sms.lastCode(user.phone);
        type(root, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        // The new password has eight digits, so the reset takes more than six.
        type(root, R.id.edit_psw_new, "97531086");
        tap(root, R.id.change_pwd_btn);
        toastSays("短信验证码错误");
        assertEquals("246810", user.payPassword);
        // Only the code is corrected; the new password stays typed.
        type(root, R.id.auth_code, code);
        tap(root, R.id.change_pwd_btn);
        toastSays("修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("97531086", user.payPassword);
    }

    /**
     * The dynamic-code screen for the trade password (no screen of the app opens it): the code
     * goes to the phone and back to the server, which takes it; the screen keeps the page answered.
     * A wrong code, and a code sent to a malformed number, are refused with the server's message.
     */
    @Test
    public void theDynamicCodeScreenSendsAndSubmitsTheCode() {
        State.User user = certified(loggedIn("13400000004", "secret"), "6222021234567802");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JptVertifyCodeActivity.class);
        intent.putExtra("title", "修改交易密码");
        intent.putExtra("phone", user.phone);
        intent.putExtra("to_where", "1");
        JptVertifyCodeActivity screen = start(JptVertifyCodeActivity.class, intent);
        View root = content(screen);
        // The code goes out as the screen starts, with no tap.
        toastSays("已发送");
        assertEquals("修改交易密码", text(root, R.id.title_text));
        // The finish button starts disabled; it is tapped only after a code is typed.
        assertFalse(find(root, R.id.id_finish_btn).isEnabled());
        String code = backend.sms.lastCode(user.phone);
        type(root, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.id_finish_btn);
        toastSays("短信验证码错误");
        type(root, R.id.auth_code, code);
        tap(root, R.id.id_finish_btn);
        // The server drops the code once it takes it, so the stub's last code for the phone
        // becomes null.
        waitUntil("the code taken", () -> backend.sms.lastCode(user.phone) == null);
        // Taking the code sets no trade password.
        assertNull(user.payPassword);
        // The same intent with a seven-digit phone starts a second screen, whose send is refused.
        intent.putExtra("phone", "1340000");
        start(JptVertifyCodeActivity.class, intent);
        toastSays("手机号格式不正确");
    }
}
