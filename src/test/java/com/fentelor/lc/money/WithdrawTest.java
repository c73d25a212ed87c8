/*
 * Checks the withdraw mode of the detail screen. It covers the balance, free quota, fee and net
 * amount the screen shows as an amount is typed, the cases in which the next button stays
 * disabled, and what a paying or refusing gateway does to the user's balance and bills.
 * withdrawScreen opens the screen as the account tab would for a user with a bound card and waits
 * for the card to load.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 15: withdrawal, from the account tab's withdraw button. */
public class WithdrawTest extends MoneyTest {

    private static UserInfo_Detail_Activity withdrawScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo_Detail_Activity.class);
        intent.putExtra("FragmentKey", UserInfo_Detail_Activity.USERINFO_GETCASH);
        // Here the bound card is passed as an extra, whereas recharge sets the static instead.
        intent.putExtra("isBoundCard", true);
        UserInfo_Detail_Activity screen = start(UserInfo_Detail_Activity.class, intent);
        waitUntil("the card", () -> text(content(screen), R.id.bank_name).equals("中国工商银行"));
        return screen;
    }

    @Test
    public void withdrawsWithTheFeeShownAndLowersTheBalance() {
        State.User user = certified(loggedIn("13500000001", "secret"), "6222021234567897");
        user.balance = 1000;
        UserInfo_Detail_Activity screen = withdrawScreen();
        View root = content(screen);
        assertEquals("1,000.00元", text(root, R.id.balance));
        assertEquals("50,000.00元", text(root, R.id.free_getcash_amount));
        assertEquals("尾号7897", text(root, R.id.bank_no));
        type(root, R.id.money_amount, "300");
        assertEquals("2.00元", text(root, R.id.pay_money_value));
        // Typing 300 gives a 2.00 fee and 298.00 received, which is 300 − 2.
        assertEquals("298.00元", text(root, R.id.real_get_moeny));
        backend.gateway.setPaying(true);
        tap(root, R.id.next_setmonty);
        waitUntil("the result page", () -> screen.findViewById(R.id.webView1) != null);
        WebView page = find(content(screen), R.id.webView1);
        // On success the screen swaps in a WebView whose loaded HTML carries the amount and the
        // fee.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("提现300.00元，手续费2.00元，预计"));
        assertEquals(700, user.balance, 0.001);
        // The bill records a withdrawal as a negative amount.
        assertEquals(-300, user.bills.get(0).amount, 0.001);
        assertEquals("withdraw", user.bills.get(0).type);
    }

    @Test
    public void tooMuchOrTooLittleKeepsNextOffAndAnUnpaidBankWithdrawsNothing() {
        State.User user = certified(loggedIn("13500000002", "secret"), "6222021234567898");
        user.balance = 1000;
        UserInfo_Detail_Activity screen = withdrawScreen();
        View root = content(screen);
        // One cent over the 1000 balance is already enough to disable next.
        type(root, R.id.money_amount, "1000.01");
        assertEquals("输入金额超出账户余额", text(root, R.id.left_money_name));
        assertFalse(find(root, R.id.next_setmonty).isEnabled());
        // An amount of 1 is at or below the fee, so it is refused as well.
        type(root, R.id.money_amount, "1");
        assertEquals("提现金额小于等于手续费", text(root, R.id.left_money_name));
        assertFalse(find(root, R.id.next_setmonty).isEnabled());
        type(root, R.id.money_amount, "1000");
        assertEquals("账户余额:", text(root, R.id.left_money_name));
        // 1000 passes both checks and the label goes back to the balance, but the gateway still
        // refuses, so nothing is paid out.
        tap(root, R.id.next_setmonty);
        toastSays("银行处理失败，请稍后再试");
        assertEquals(1000, user.balance, 0.001);
        assertTrue(user.bills.isEmpty());
    }

    @Test
    public void anAmountReachingIntoFrozenMoneyKeepsNextOff() {
        State.User user = certified(loggedIn("13500000003", "secret"), "6222021234567899");
        user.balance = 1000;
        user.frozen = 800;
        View root = content(withdrawScreen());
        type(root, R.id.money_amount, "300");
        // With 800 frozen only 200 is free, so 300 reaches into frozen money.
        assertEquals("提现金额包含临时冻结资金", text(root, R.id.left_money_name));
        assertFalse(find(root, R.id.next_setmonty).isEnabled());
    }
}
