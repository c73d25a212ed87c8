/*
 * Drives the auto-tender and auto-transfer authorisation screens under Robolectric against the
 * stub backend, and checks both what the screens show and the flags on the backend's State.User.
 * Each test first makes a certified user whose trade password is 135790. It then opens a screen
 * with the extras that screen reads and steps through taps, toasts and dialogs using the
 * TransferSteps helpers. signOnThePage plays the depository's web page: it reads the form given to
 * the WebView, posts it to the backend, and hands the redirect URL back to the page's
 * WebViewClient, which closes the page.
 */
package com.fentelor.lc.transfer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.AccountContractActivity;
import com.fentelor.lc.activity.AntoSignWebPageActivity;
import com.fentelor.lc.activity.AutoSignWebViewActivity;
import com.fentelor.lc.activity.AutoSign_MsmCode_Activity;
import com.fentelor.lc.activity.AutonSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;

/** Job 30: the auto-tender and auto-transfer authorisations, signed on the depository's page and cancelled. */
public class AutoSignTest extends TransferSteps {

    /** A user whose depository account is open and whose trade password is set. */
    private static State.User certified(String phone) {
        State.User user = loggedIn(phone, "secret88");
        // The change is made under the State monitor because Backend.serve runs every handler
        // synchronized on the same object, so no request can see this user half-updated.
        synchronized (backend.state) {
            user.certified = true;
            user.certificationPhone = phone;
            // signOnThePage posts this same password with the depository form, so the two values
            // must match.
            user.payPassword = "135790";
        }
        return user;
    }

    /** The contract screen as the account screens open it, kept to come back to. */
    private static ActivityController<AccountContractActivity> contracts() {
        // The screen is started here directly, so the intent is built with the where and isAuth
        // extras that the account screens pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountContractActivity.class);
        intent.putExtra("where", 1);
        intent.putExtra("isAuth", "1");
        ActivityController<AccountContractActivity> controller =
                Robolectric.buildActivity(AccountContractActivity.class, intent).setup();
        // Idling the main looper runs the work that setup posted before the caller inspects the
        // screen.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The depository's page shown: its form filled in with the trade password, then its next page. */
    private static void signOnThePage(Activity from) {
        AntoSignWebPageActivity page = follow(from, AntoSignWebPageActivity.class);
        WebView web = find(content(page), R.id.webView1);
        // The shadow records the HTML last passed to loadDataWithBaseURL, which holds the
        // depository form the page was given.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The action URL and the hidden ticket are taken from that HTML so that the post below can
        // replay the form's submission with the trade password.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        Matcher ticket = Pattern.compile("name=\"ticket\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find() && ticket.find());
        // The reply to the posted form is expected to send the browser on through a location.href
        // script, which the next match extracts.
        String next = post(action.group(1), "ticket=" + ticket.group(1) + "&password=135790");
        Matcher href = Pattern.compile("location.href='([^']+)'").matcher(next);
        assertTrue(next, href.find());
        // Handing that URL to the client's onPageStarted stands in for the navigation the shadow
        // WebView does not perform; the page is expected to finish on it.
        shadowOf(web).getWebViewClient().onPageStarted(web, href.group(1), null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void autoTenderIsSignedWithTheSmsCodeOnTheDepositoryPageAndCancelled() {
        State.User user = certified("13500000021");
        ActivityController<AccountContractActivity> controller = contracts();
        AccountContractActivity contracts = controller.get();
        View root = content(contracts);
        // The status label is filled from a backend reply, so the test waits for 未开启 before
        // tapping the row.
        waitUntil("the state", () -> text(root, R.id.id_auto_sign_status).equals("未开启"));
        tap(root, R.id.auto_sign_layout);
        AutonSignActivity sms = follow(contracts, AutonSignActivity.class);
        View form = content(sms);
        // The phone shows its first three and last four digits only, so 13500000021 reads
        // 135****0021.
        assertEquals("135****0021", text(form, R.id.id_phone_num));
        tap(form, R.id.smsauth_Btn);
        toastSays("已发送");
        type(form, R.id.auth_code, backend.sms.lastCode(user.phone));
        tap(form, R.id.confirm);
        // Confirming the right code opens the depository page rather than showing a result on this
        // screen.
        waitUntil("the depository's page", () -> started(sms, AntoSignWebPageActivity.class));
        signOnThePage(sms);
        assertTrue(user.autoTenderSigned);

        // The status is expected to show 已开启 only after the contract screen pauses and resumes and
        // the clock moves on 2000 ms.
        controller.pause().resume();
        advance(2000);
        waitUntil("signed", () -> text(root, R.id.id_auto_sign_status).equals("已开启"));
        tap(root, R.id.auto_sign_layout);
        waitUntil("the question", () -> dialogSays(RuntimeEnvironment.getApplication()
                .getString(R.string.cancel_account_contract_notice)));
        // Answering 是 to the cancel notice opens the code screen used for cancelling.
        answer("是");
        AutoSign_MsmCode_Activity cancel = follow(contracts, AutoSign_MsmCode_Activity.class);
        View page = content(cancel);
        // The request code must be typed before an SMS is sent; captchaShown supplies the value
        // this user's screen expects.
        type(page, R.id.request_code, captchaShown(user));
        tap(page, R.id.smsauth_Btn);
        toastSays("已发送");
        String code = backend.sms.lastCode(user.phone);
        // A wrong code is refused with a toast and leaves autoTenderSigned set. Only the right
        // code clears the flag and finishes the screen.
        type(page, R.id.auth_code, wrong(code));
        tap(page, R.id.id_finish_btn);
        toastSays("短信验证码错误");
        assertTrue(user.autoTenderSigned);
        type(page, R.id.auth_code, code);
        tap(page, R.id.id_finish_btn);
        toastSays("关闭成功");
        assertTrue(cancel.isFinishing());
        assertFalse(user.autoTenderSigned);
    }

    /** The agreement page (nothing in the app opens it; started as it reads its extra) signs auto-transfer. */
    @Test
    public void autoTransferIsSignedFromTheAgreementPage() {
        State.User user = certified("13500000022");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoSignWebViewActivity.class);
        // With contract_type 1 the page signs auto-transfer: the assertions below expect
        // autoTransferSigned set and autoTenderSigned untouched.
        intent.putExtra("contract_type", "1");
        intent.putExtra("title", "自动债权转让授权");
        AutoSignWebViewActivity agreement = start(AutoSignWebViewActivity.class, intent);
        tap(content(agreement), R.id.auto_confirm);
        waitUntil("the depository's page", () -> started(agreement, AntoSignWebPageActivity.class));
        signOnThePage(agreement);
        assertTrue(user.autoTransferSigned);
        assertFalse(user.autoTenderSigned);
    }

    /** Opened without the auto-sign flag, the page shows the supplied form and closes on the depository's return. */
    @Test
    public void thePageWithoutTheAutoSignFlagStaysOpenUntilTheReturnUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntoSignWebPageActivity.class);
        // The form arrives HTML-escaped in the result extra, and its action points at the
        // backend's auto-sign path.
        intent.putExtra("result", "&lt;form action=&quot;" + backend.url() + "/jx/auto-sign.lahtml&quot;&gt;&lt;/form&gt;");
        intent.putExtra("title", "存管");
        AntoSignWebPageActivity page = start(AntoSignWebPageActivity.class, intent);
        WebView web = find(content(page), R.id.webView1);
        // The supplied HTML, loaded with no base URL, starts as about:blank; then its form posts.
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        shadowOf(web).getWebViewClient().onPageStarted(web, backend.url() + "/jx/auto-sign.lahtml", null);
        // The form's own post URL is not the return URL, so the page must stay open.
        assertFalse(page.isFinishing());
        // The account page URL is the depository's return, and reaching it finishes the page.
        shadowOf(web).getWebViewClient().onPageStarted(web, backend.url() + "/self/myAccount.html", null);
        assertTrue(page.isFinishing());
    }

    /** Nothing is cancelled while a bid waits on the authorisation, nor what was never signed. */
    @Test
    public void cancellingIsRefusedWhileABidWaitsOrWhenNotSigned() {
        State.User user = certified("13500000023");
        // A signed authorisation combined with a held order makes the contract screen answer the
        // tap with the bidding refusal instead of the cancel notice.
        user.autoTenderSigned = true;
        holds(user, "P001", 1000, 0);
        AccountContractActivity contracts = contracts().get();
        View root = content(contracts);
        waitUntil("signed", () -> text(root, R.id.id_auto_sign_status).equals("已开启"));
        tap(root, R.id.auto_sign_layout);
        waitUntil("the refusal", () -> dialogSays("您有投标中的资产，暂不能关闭自动投标授权"));

        // The account screen's switch opens the code screen itself, whatever the state is now.
        user.autoTenderSigned = false;
        // The code screen is started directly with type 1 and the phone, so it is reached even
        // though nothing is signed now.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoSign_MsmCode_Activity.class);
        intent.putExtra("type", 1);
        intent.putExtra("phone", user.phone);
        View page = content(start(AutoSign_MsmCode_Activity.class, intent));
        type(page, R.id.request_code, captchaShown(user));
        tap(page, R.id.smsauth_Btn);
        // The backend refuses to send a code for an unsigned authorisation, so no SMS code is
        // recorded for the phone.
        toastSays("您尚未开通自动投标授权");
        assertNull(backend.sms.lastCode(user.phone));
    }
}
