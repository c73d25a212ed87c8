/*
 * Covers recharging from three places: the detail screen opened for recharge, the SMS step screen,
 * and the result page that looks a recharge up by its trade number. Each test makes a certified,
 * logged-in user, drives the screen with taps and typed text, then checks the user's balance and
 * bills in backend.state. The gateway refuses until a test turns paying on, so where setPaying
 * falls relative to the final tap decides between success and failure.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.RechargeVertifyActivity;
import com.fentelor.lc.activity.SinaPay_Result_Activity;
import com.fentelor.lc.activity.TransferAccountActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.application.JptApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** Job 14: recharge, from the account tab's recharge button. */
public class RechargeTest extends MoneyTest {

    /** The recharge screen as the account tab opens it for a user with a bound card. */
    private static UserInfo_Detail_Activity rechargeScreen(State.User user) {
        // The bound-card static is set before start, and MoneyTest's @After clears it again.
        JptApplication.setIfBoundCard(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        intent.putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_PUTCASH);
        // money formats with two decimals, so a balance of 0 is passed as 0.00.
        intent.putExtra("remains", money(user.balance));
        UserInfo_Detail_Activity screen = start(UserInfo_Detail_Activity.class, intent);
        // The screen counts as ready only once the card's bank name, which certified set, has
        // appeared.
        waitUntil("the card", () -> text(content(screen), R.id.bank_name).equals("中国工商银行"));
        return screen;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** Types the amount, asks for the depository's SMS and types the code it sent. */
    private static View amountAndCode(UserInfo_Detail_Activity screen, String amount, String phone) {
        View root = content(screen);
        type(root, R.id.money_amount, amount);
        tap(root, R.id.smsauth_Btn);
        // The code is read only after the sent toast appears, so lastCode returns the code this
        // tap asked for.
        toastSays("已发送");
        type(root, R.id.auth_code, backend.sms.lastCode(phone));
        return root;
    }

    @Test
    public void rechargesWithTheSmsCodeAndShowsTheTransferAccount() {
        State.User user = certified(loggedIn("13600000001", "secret"), "6222021234567894");
        UserInfo_Detail_Activity screen = rechargeScreen(user);
        View root = content(screen);
        // The screen shows the card's last four digits and the login phone masked in the middle.
        assertEquals("尾号7894", text(root, R.id.bank_no));
        assertEquals("136****0001", text(root, R.id.id_phone_num));

        tap(root, R.id.id_recharge_notify);
        TransferAccountActivity transfer = follow(screen, TransferAccountActivity.class);
        waitUntil("the e-account", () -> text(content(transfer), R.id.id_user_name).equals("张三"));
        // The e-account is 623059 followed by the user id padded to 13 digits; for example, id 5
        // gives 6230590000000000005.
        assertEquals("623059" + String.format("%013d", Long.parseLong(user.id)),
                text(content(transfer), R.id.id_user_card_no));

        amountAndCode(screen, "500", "13600000001");
        // Paying is turned on only after the SMS step, so only the final tap reaches a paying
        // gateway.
        backend.gateway.setPaying(true);
        tap(root, R.id.next_setmonty);
        toastSays("充值成功");
        assertTrue(screen.isFinishing());
        // The whole 500 lands on the balance, and the first bill records it as a recharge.
        assertEquals(500, user.balance, 0.001);
        State.Bill bill = user.bills.get(0);
        assertEquals("recharge", bill.type);
        assertEquals(500, bill.amount, 0.001);

        // The result page the web recharge ends on looks the recharge up by its trade number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaPay_Result_Activity.class);
        intent.putExtra("no", bill.orderNo);
        intent.putExtra("title", "充值");
        SinaPay_Result_Activity result = start(SinaPay_Result_Activity.class, intent);
        waitUntil("the result", () -> text(content(result), R.id.result_text).equals("成功"));
    }

    @Test
    public void aWrongCodeAnUnpaidBankOrATooSmallAmountRechargeNothing() {
        State.User user = certified(loggedIn("13600000002", "secret"), "6222021234567895");
        UserInfo_Detail_Activity screen = rechargeScreen(user);
        View root = amountAndCode(screen, "500", "13600000002");
        String code = backend.sms.lastCode("13600000002");
        // Whichever code was sent, this one differs from it: 000000, unless the sent code is
        // 000000, in which case 111111.
        type(root, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.next_setmonty);
        toastSays("短信验证码错误");
        type(root, R.id.auth_code, code);
        // The right code, with the gateway still refusing, gets the bank's refusal instead.
        tap(root, R.id.next_setmonty);
        toastSays("银行扣款未成功，请确认银行卡余额及支付授权");
        type(root, R.id.money_amount, "0.5");
        // With 0.5 as the amount any code will do, because the minimum-amount check is what the
        // test expects to answer.
        type(root, R.id.auth_code, "123456");
        tap(root, R.id.next_setmonty);
        toastSays("充值金额不能低于1.00元");
        // None of the three attempts closes the screen, moves the balance or writes a bill.
        assertFalse(screen.isFinishing());
        assertEquals(0, user.balance, 0.001);
        assertTrue(user.bills.isEmpty());
    }

    /** The SMS step screen of a two-step recharge and its result page (no screen of the app opens it). */
    @Test
    public void rechargesOnTheSmsStepScreenUntilTheBankPays() {
        State.User user = certified(loggedIn("13600000003", "secret"), "6222021234567896");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeVertifyActivity.class);
        // The ticket starts empty, and the later wait relies on that to tell when the send answer
        // has arrived.
        intent.putExtra("ticket", "");
        intent.putExtra("outTradeNo", "");
        intent.putExtra("money", "300");
        intent.putExtra("password", "");
        intent.putExtra("phone", user.card.phone);
        RechargeVertifyActivity screen = start(RechargeVertifyActivity.class, intent);
        View root = content(screen);
        assertEquals("136****0003", text(root, R.id.id_phone_num));
        // A minute passes before the send button is tapped, and tap asserts that the button is
        // enabled and clickable by then.
        advance(60000);
        tap(root, R.id.smsauth_Btn);
        // The answer's ticket, which the next step sends, is kept by the screen and shown nowhere.
        waitUntil("the code and its ticket", () -> backend.sms.lastCode("13600000003") != null
                && !"".equals(ReflectionHelpers.getField(screen, "mTicket")));
        String code = backend.sms.lastCode("13600000003");
        type(root, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.id_finish_btn);
        toastSays("验证码错误，请重新输入");
        // A wrong code also clears the code field.
        assertEquals("", text(root, R.id.auth_code));
        type(root, R.id.auth_code, code);
        backend.gateway.setPaying(true);
        tap(root, R.id.id_finish_btn);
        // The result appears inside this same screen, so the wait looks for result_text to show up
        // there.
        waitUntil("the result page", () -> screen.findViewById(R.id.result_text) != null);
        assertEquals("充值成功", text(root, R.id.result_text));
        assertEquals(300, user.balance, 0.001);

        // Unpaid, the next recharge ends on the failure page with the bank's answer.
        backend.gateway.setPaying(false);
        // The same intent, empty ticket included, starts a fresh screen for the second recharge.
        RechargeVertifyActivity again = start(RechargeVertifyActivity.class, intent);
        advance(60000);
        tap(content(again), R.id.smsauth_Btn);
        waitUntil("a new code and its ticket", () -> backend.sms.lastCode("13600000003") != null
                && !"".equals(ReflectionHelpers.getField(again, "mTicket")));
        type(content(again), R.id.auth_code, backend.sms.lastCode("13600000003"));
        tap(content(again), R.id.id_finish_btn);
        waitUntil("the result page", () -> again.findViewById(R.id.result_text) != null);
        assertEquals("充值失败", text(content(again), R.id.result_text));
        assertEquals("银行扣款未成功，请确认银行卡余额及支付授权", text(content(again), R.id.result_notic));
        // The failed recharge leaves the 300 from the first one untouched.
        assertEquals(300, user.balance, 0.001);
    }
}
